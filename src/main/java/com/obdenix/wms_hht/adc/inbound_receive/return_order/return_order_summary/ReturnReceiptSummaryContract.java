/*
 * Pairs the return summary view and presenter: the presenter validates a return order by its key,
 * and the view shows loading, warnings and the resulting order summary.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;

public interface ReturnReceiptSummaryContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void showWarningMessage(String message);

        void showReturnOrderSummary(InboundOrderSummary inboundOrderSummary);

    }

    interface Presenter extends BasePresenter {

        void getValidateReturnOrderSummary(InboundOrderKey inboundOrderKey);

    }
}
