package com.obdenix.wms_hht.adc.inbound_receive.return_order.order_info;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;

/**
 * This specifies the contract between the return order information view and the presenter.
 * Implemented by ReturnOrderInfoFragment and ReturnOrderInfoPresenter
 */
public interface ReturnOrderInfoContract {

    /**
     * Pre-defined View interface of MVP architecture
     * View will display UI and forward the user interactions to Presenter class
     */
    interface View extends BaseView<Presenter>{
        /**
         * A null summary means the view must load the order itself through
         * getValidateReturnOrderSummary.
         */
        void showReturnOrderSummary(InboundOrderSummary summary);
        /**
         * The presenter calls this with true before a request and with false on both success and
         * error.
         */
        void setLoadingIndicator(boolean active);
        void showWarningMessage(String message);
    }

    /**
     * Pre-defined Presenter interface of MVP architecture
     * Presenter class would process the logics and returns the status to View class
     */
    interface Presenter extends BasePresenter{
        /**
         * The key carries owner, warehouse and order id.
         */
        void getValidateReturnOrderSummary(InboundOrderKey inboundOrderKey);
    }
}
