/*
 * Defines the two halves of this screen's presenter–view pair. The presenter loads open return
 * orders for a warehouse and owner and validates one chosen order key. The view asks for the list
 * and renders the dropdown, warning dialogs and the loading state, and it opens the order summary
 * screen once validation succeeds.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;

import java.util.List;

public interface ReturnReceiptScanOpenOrderContract {


    interface Presenter extends BasePresenter {
        void getOpenReturnOrder(String whid, String ownid);

        void validateReturnOrder(InboundOrderKey inboundOrderKey);
    }


    interface View extends BaseView<Presenter> {

        void getReturnOrderList();

        void showWarningMessage(String msg);

        void showReturnOrderSummaryScreen(InboundOrderSummary summaries);

        void setLoadingIndicator(boolean active);

        void refreshReturnOrderList(List<InboundOrderSummary> summaries);
    }
}
