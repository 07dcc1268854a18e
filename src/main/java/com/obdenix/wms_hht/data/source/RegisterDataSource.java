/*
 * Declares the callback through which device registration reports either the resulting profile or
 * an error message.
 */
package com.obdenix.wms_hht.data.source;

import com.obdenix.wms_hht.profiles.domain.model.Profile;

public interface RegisterDataSource {

    interface RegisterDeviceCallback {
        void onDeviceRegistrationSuccess(Profile profile);

        void onDeviceRegistrationFailure(String errorMessage);
    }

}
