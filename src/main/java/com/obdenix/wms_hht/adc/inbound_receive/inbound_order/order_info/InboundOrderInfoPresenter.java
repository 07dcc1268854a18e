/*
 * Drives the order-info view. start shows the summary given at construction.
 * getValidateReceiptOrderSummary runs InboundReceiptValidateOpenReceiptOrder through the
 * UseCaseHandler with the given order key. On success the returned summary replaces the stored one
 * and is passed to the view; on error the loading indicator is cleared and a warning is shown. The
 * constructor registers this presenter with the view once all fields are set.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.order_info;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOpenReceiptOrder;
import com.obdenix.wms_hht.adc.utils.Logger;

public class InboundOrderInfoPresenter implements InboundOrderInfoContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final InboundOrderInfoContract.View mView;
    private final InboundReceiptValidateOpenReceiptOrder mInboundReceiptValidateOpenReceiptOrder;
    /**
     * Not final, because each successful validation replaces it and a later start then shows the
     * loaded summary.
     */
    private InboundOrderSummary mInboundOrderSummary;

    public InboundOrderInfoPresenter(@NonNull UseCaseHandler useCaseHandler, @NonNull InboundOrderInfoContract.View inboundReceiptSummaryContractView, @NonNull InboundOrderSummary  inboundOrderSummary,
                                     @NonNull InboundReceiptValidateOpenReceiptOrder inboundReceiptValidateOpenReceiptOrder) {


        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(inboundReceiptSummaryContractView, "View cannot be null!");

        // Unlike the other arguments, this one is stored without a check; a null here makes the
        // view's showReceiptOrderSummary load the order itself.
        mInboundOrderSummary = inboundOrderSummary;
        mInboundReceiptValidateOpenReceiptOrder = Preconditions.checkNotNull(inboundReceiptValidateOpenReceiptOrder, "use case cannot be null");
        // Registration comes after every field is set, so the view can call back right away.
        mView.setPresenter(this);
    }
    @Override
    public void start() {
        showReceiptOrderSummary(mInboundOrderSummary);
    }
    /**
     * show Receipt Order information
     *
     * @param summary
     *            object you want to show
     */
    public void showReceiptOrderSummary(InboundOrderSummary summary) {
        mView.showReceiptOrderSummary(summary);
    }
    /**
     * Validate the open receipt order for the given key and show its summary
     */
    @Override
    public void getValidateReceiptOrderSummary(InboundOrderKey inboundOrderKeyKey) {

        // The indicator is switched on before the use case runs; both callbacks switch it off,
        // onError through showWarningMessage.
        mView.setLoadingIndicator(true);

        InboundReceiptValidateOpenReceiptOrder.RequestValues requestValues = new InboundReceiptValidateOpenReceiptOrder.RequestValues(inboundOrderKeyKey);
        mUseCaseHandler.execute(mInboundReceiptValidateOpenReceiptOrder, requestValues, new UseCase.UseCaseCallback<InboundReceiptValidateOpenReceiptOrder.ResponseValue>() {
            @Override
            public void onSuccess(InboundReceiptValidateOpenReceiptOrder.ResponseValue response) {

                Logger.i("ResponseValue", new Gson().toJson(response));
                mView.setLoadingIndicator(false);

                // Update ReceiptOrder data
                mInboundOrderSummary = response.getSummaries();
                showReceiptOrderSummary(mInboundOrderSummary);
            }

            @Override
            public void onError(String errmsg) {


                // The view treats the error text as a caption id when it builds the warning.
                showWarningMessage(errmsg);

            }
        });
    }
    /**
     * show warning information
     *
     * @param message
     *            caption id of the message
     */
    public void showWarningMessage(String message) {

        // The loading dialog is closed first so it does not stay open over the warning.
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
