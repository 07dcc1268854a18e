/*
 * Defines the two-way contract between the order-selection screen and its presenter. The view
 * shows loading, warnings, the open-order list and the summary hand-off, and the presenter loads
 * open orders for a warehouse and owner and validates one chosen order.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;

import java.util.List;

public interface InboundReceiptScanOpenOrderContract {

    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void refreshInboundOrderList(List<InboundOrderSummary> inboundOrderKey);

        void showWarningMessage(String message);

        void getInboundOrderList();

        void showInboundOrderSummaryScreen(InboundOrderSummary inboundOrderSummaryList);
    }

    interface Presenter extends BasePresenter {
        void getOpenInboundOrder(String whid, String ownid);

        void validateInboundOrder(InboundOrderKey inboundOrderKey);
    }
}
