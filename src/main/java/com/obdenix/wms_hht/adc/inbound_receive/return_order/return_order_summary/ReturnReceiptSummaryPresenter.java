/*
 * Connects the summary view to the validate-open-return-order use case. The constructor registers
 * this presenter with the view after every field is set. start pushes the summary given at
 * construction to the view, which calls back getValidateReturnOrderSummary when it is null.
 * Validation runs through UseCaseHandler: success hides the loading indicator and sends the
 * response summaries to the view, while an error hides it and shows the message.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptReleaseReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOpenReturnOrder;
import com.obdenix.wms_hht.adc.utils.Logger;

/**
 * Listens to user actions from the UI ({@link ReturnReceiptSummaryFragment}), retrieves the data and updates the
 * UI as required.
 */
public class ReturnReceiptSummaryPresenter implements ReturnReceiptSummaryContract.Presenter {

    private final ReturnReceiptSummaryContract.View mView;
    private final ReturnReceiptValidateOpenReturnOrder mReturnReceiptValidateOpenReturnOrder;
    private final ReturnReceiptReleaseReturnOrder mReturnReceiptReleaseReturnOrder;
    private final UseCaseHandler mUseCaseHandler;
    /**
     * May be null, which the view takes as the cue to validate from saved keys; a validation
     * result is passed straight to the view and not stored here.
     */
    private InboundOrderSummary mInboundOrderSummary;

    public ReturnReceiptSummaryPresenter(@NonNull UseCaseHandler useCaseHandler,
                                          @NonNull ReturnReceiptSummaryContract.View returnReceiptSummaryContractView,
                                          @NonNull InboundOrderSummary inboundOrderSummary,
                                          @NonNull ReturnReceiptValidateOpenReturnOrder  returnReceiptValidateOpenReturnOrder,
                                          @NonNull ReturnReceiptReleaseReturnOrder returnReceiptReleaseReturnOrder) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(returnReceiptSummaryContractView, "View cannot be null!");
        // This argument is not null-checked, because a null summary is a valid state that leads
        // the view to validate.
        mInboundOrderSummary = inboundOrderSummary;
        mReturnReceiptValidateOpenReturnOrder = Preconditions.checkNotNull(returnReceiptValidateOpenReturnOrder, "use case cannot be null");
        mReturnReceiptReleaseReturnOrder = Preconditions.checkNotNull(returnReceiptReleaseReturnOrder, "use case cannot be null");

        // Registration comes last, so the view holds a fully built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Called from the view's onResume, so the construction-time summary is shown again on
        // every resume.
        showReturnOrderSummary(mInboundOrderSummary);
    }

    public void showReturnOrderSummary(InboundOrderSummary inboundOrderSummary){
        mView.showReturnOrderSummary(inboundOrderSummary);
    }

    @Override
    public void getValidateReturnOrderSummary(InboundOrderKey inboundOrderKey) {
        // The indicator is shown before the use case runs; both callbacks turn it off.
        mView.setLoadingIndicator(true);
        ReturnReceiptValidateOpenReturnOrder.RequestValues requestValues = new ReturnReceiptValidateOpenReturnOrder.RequestValues(inboundOrderKey);

        mUseCaseHandler.execute(mReturnReceiptValidateOpenReturnOrder, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptValidateOpenReturnOrder.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptValidateOpenReturnOrder.ResponseValue response) {
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);
                        // The response summaries go back through the view, which stores and
                        // displays them. A null value would make the view start validation again.
                        showReturnOrderSummary(response.getSummaries());
                    }

                    @Override
                    public void onError(String message) {
                        // Goes through showWarningMessage so the loading indicator is hidden
                        // before the warning appears.
                        showWarningMessage(message);
                    }
                });
    }

    /**
     * Hides the loading indicator, then shows the message.
     */
    public void  showWarningMessage(String message) {
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
