/*
 * Defines the two sides of the login screen and how they call each other: the view reports input
 * and renders results, while the presenter validates credentials, sends requests and tracks
 * whether an attempt is in progress.
 */
package com.obdenix.wms_hht.adc.login;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.UserCredential;

import java.util.Map;

public interface LogonLoginContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void setUserViewError();

        void setPasswordViewError();

        void setUserInfo(String username, String forkLocation);

        void attemptLogin();

        void showWarningMessage(String errMsg);

        void showLoginedScreen(Map<String,String> captionList);

    }

    interface Presenter extends BasePresenter {

        void checkLogin(String username, String password);

        void sendLoginRequest(UserCredential data);

        void setIsProcessing(boolean isProcessing);
    }
}
