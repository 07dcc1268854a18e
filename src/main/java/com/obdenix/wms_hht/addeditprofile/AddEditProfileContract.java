/*
 * Defines what the add/edit profile view and its presenter offer each other: the presenter saves a
 * profile and registers the device, while the view shows loading, registration results, errors and
 * the next screen.
 */
package com.obdenix.wms_hht.addeditprofile;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

public interface AddEditProfileContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void showDeviceRegistrationSuccess(Profile profile);

        void showDeviceRegistrationError(String error);

        void showEmptyProfileError();

        void showProfileList();
        
        void showProfileExecutionScreen();

        void setDescription(String description);

        /**
         * Checked by the presenter and the fragment before they touch the view after an
         * asynchronous result, since the view may be detached by then.
         */
        boolean isActive();

    }

    interface Presenter extends BasePresenter {
    	
        void saveProfile(Profile deviceName);
        
        void registerDevice(String url, String deviceId, String deviceName, String message);
    }

}
