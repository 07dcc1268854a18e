package com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status;

import android.content.Context;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;

/**
 * Contract between the network test status screen and NetworkTestStatusPresenter. The presenter
 * runs the internet and server checks in the background and reports through the view's setters.
 */
public interface NetworkTestStatusContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        /**
         * Moves the progress text to the step that is running now.
         */
        void updateLoadingMessage();

        void setInternetStatus(boolean hasConnect, String internetStatus);

        void setLogi_CloudStatus(boolean hasConnect, String logiStatus);

        void setInternetiReady(boolean ready);

        void setLogiCloudReady(boolean ready);

        /**
         * Called when the last check has finished, to turn the button into "Go" or "Retry".
         */
        void checkButtonStatus();
    }

    interface Presenter extends BasePresenter {

        boolean checkNetworkConnection(Context context);

        void stopConnectionTest();
    }
}
