/*
 * Contract for asking whether a serial number exists with a given status, with the answer returned
 * asynchronously.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;

public interface SerialPoolDataSource {

    interface CheckSrlnoInStatusExistsCallback {

        /**
         * Receives the boolean answer that the remote source reads from the response body.
         */
        void onSuccess(boolean entity);

        void onFailure(String errString);
    }

    void checkSrlnoInStatusExists(@NonNull CheckSrlnoInStatusExists.RequestValues requestValues, @NonNull CheckSrlnoInStatusExistsCallback callback);
}
