/*
 * Declares the view and presenter interfaces for the profile execution screen. The presenter loads
 * the active profile and checks the app version, and the view shows the outcome, either the
 * profile details, an update dialog, a warning, or a redirect to another screen.
 */
package com.obdenix.wms_hht.profileexecution;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ProfileExecutionContract {

    /**
     * Implemented by ProfileExecutionFragment, which the presenter drives from its use case
     * callbacks.
     */
    interface View extends BaseView<Presenter> {

        void switchToProfilesScreen();

        boolean isActive();

        void showLoadingProfilesError();

        void showProfileExecutionScreen(Profile activeProfile);

        void setLoadingIndicator(boolean active);

        void showUpdateDialog(String url, String version);

        void showWarningMessage(String message);

        void setReleaseVersion(String version);

        void doNetworkTest();
    }

    /**
     * The presenter's start() begins the profile load, and getApkVersion() is called back by the
     * view once a profile is shown.
     */
    interface Presenter extends BasePresenter {
        /**
         * The presenter's implementation does nothing with these codes.
         */
        void result(int requestCode, int resultCode);

        void setDeviceId(String deviceId);

        void getApkVersion();
    }
}
