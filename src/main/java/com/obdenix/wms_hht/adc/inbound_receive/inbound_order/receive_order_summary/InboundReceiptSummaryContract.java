/*
 * Sets the contract for the receipt-summary screen: the view shows loading, warnings and the order
 * summary, while the presenter validates the receipt order identified by an InboundOrderKey.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;

public interface InboundReceiptSummaryContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void showWarningMessage(String message);

        void showReceiptOrderSummary(InboundOrderSummary inboundOrderSummary);
    }

    interface Presenter extends BasePresenter {

        void getValidateReceiptOrderSummary(InboundOrderKey inboundOrderKey);
    }
}
