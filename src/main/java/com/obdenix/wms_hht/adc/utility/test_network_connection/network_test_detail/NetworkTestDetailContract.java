/*
 * Pairs the network test screen with its presenter. The presenter pings a target address and
 * resets the packet counter. The view shows a loading state, warnings, and the sent, received,
 * loss and latency figures, and it enables or disables the test button.
 */
package com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_detail;

import android.content.Context;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;

public interface NetworkTestDetailContract {
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void showWarningMessage(String warning);

        void setPingResponse(String sent, String received, String loss, String min, String max, String avg);

        void enableTestButton();

        void disableTestButton();
    }

    interface Presenter extends BasePresenter {
        void pingLogiCloudIP(Context context, String targetIP);

        void resetPacketNumber();
    }
}
