/*
 * Pairs the order-info view with its presenter. The view shows an order summary, warnings and a
 * loading indicator. The presenter adds one call that validates an order key and loads its
 * summary.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.order_info;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;

public interface InboundOrderInfoContract {

    /**
     * View contract operation
     */
    interface View extends BaseView<InboundOrderInfoContract.Presenter> {

        void showReceiptOrderSummary(InboundOrderSummary summary);

        void showWarningMessage(String messageId);

        void setLoadingIndicator(boolean active);

    }

    /**
     * presenter contract operation
     */
    interface Presenter extends BasePresenter {
        /**
         * In InboundOrderInfoPresenter, the result comes back to the view through
         * showReceiptOrderSummary on success or showWarningMessage on error.
         */
        void getValidateReceiptOrderSummary(InboundOrderKey inboundOrderKeyKey);
    }
}
