/*
 * Presenter for the receipt summary screen. It holds the summary given at construction, pushes it
 * to the view on start, and registers itself with the view in its constructor. When the view asks
 * for validation, it runs the validate use case through the use case handler with a loading
 * indicator shown. On success it forwards the returned summary to the view; on error it passes the
 * error code to the view's warning dialog.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptReleaseReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOpenReceiptOrder;
import com.obdenix.wms_hht.adc.utils.Logger;

public class InboundReceiptSummaryPresenter implements InboundReceiptSummaryContract.Presenter {
    private final UseCaseHandler mUseCaseHandler;
    private final InboundReceiptSummaryContract.View mView;
    private final InboundReceiptValidateOpenReceiptOrder mInboundReceiptValidateOpenReceiptOrder;
    /**
     * Set only in the constructor and never replaced, so start always delivers the same object,
     * including null.
     */
    private InboundOrderSummary mInboundOrderSummary;
    private final InboundReceiptReleaseReceiptOrder mInboundReceiptReleaseReceiptOrder;

    public InboundReceiptSummaryPresenter(@NonNull UseCaseHandler useCaseHandler,
                                      @NonNull InboundReceiptSummaryContract.View inboundReceiptSummaryContractView,
                                          @NonNull InboundOrderSummary inboundOrderSummary,
                                          @NonNull InboundReceiptValidateOpenReceiptOrder inboundReceiptValidateOpenReceiptOrder,
                                          @NonNull InboundReceiptReleaseReceiptOrder inboundReceiptReleaseReceiptOrder) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(inboundReceiptSummaryContractView, "View cannot be null!");
        mInboundOrderSummary = inboundOrderSummary;
        mInboundReceiptValidateOpenReceiptOrder = Preconditions.checkNotNull(inboundReceiptValidateOpenReceiptOrder, "use case cannot be null");
        mInboundReceiptReleaseReceiptOrder = Preconditions.checkNotNull(inboundReceiptReleaseReceiptOrder, "use case cannot be null");
        // Registering here gives the view its presenter before the view's onResume calls start.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        showReceiptOrderSummary(mInboundOrderSummary);
    }

    public void showReceiptOrderSummary(InboundOrderSummary inboundOrderSummary) {
        mView.showReceiptOrderSummary(inboundOrderSummary);
    }

    @Override
    public void getValidateReceiptOrderSummary(InboundOrderKey inboundOrderKey) {
        // The indicator is switched on before the request, and both callbacks switch it off:
        // onSuccess directly and onError through showWarningMessage.
        mView.setLoadingIndicator(true);
        InboundReceiptValidateOpenReceiptOrder.RequestValues requestValues = new InboundReceiptValidateOpenReceiptOrder.RequestValues(inboundOrderKey);
        mUseCaseHandler.execute(mInboundReceiptValidateOpenReceiptOrder, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptValidateOpenReceiptOrder.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptValidateOpenReceiptOrder.ResponseValue response) {
                        // Logs the full response serialized to JSON.
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);
                        // The fetched summary goes to the view only and is not stored in
                        // mInboundOrderSummary.
                        showReceiptOrderSummary(response.getSummaries());
                    }
                    @Override
                    public void onError(String errorCode) {
                        showWarningMessage(errorCode);
                    }
                });
    }

    public void showWarningMessage(String message){
        // The indicator is hidden before the warning dialog opens, so the two dialogs never show
        // together.
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
