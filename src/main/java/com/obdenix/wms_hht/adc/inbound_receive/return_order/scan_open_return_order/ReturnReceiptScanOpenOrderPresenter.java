/*
 * Connects the fragment to two use cases run through the UseCaseHandler: one loads open return
 * orders for a warehouse and owner, and the other validates a chosen order key. Each request turns
 * the view's loading indicator on first. Success turns it off and passes the result to the view,
 * either as a list refresh or as the summary screen. Every error goes through showWarningMessage,
 * which logs, turns loading off and shows the message. The constructor registers this presenter
 * with the view, so the view can call back into it.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptGetOpenReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOpenReturnOrder;
import com.obdenix.wms_hht.adc.utils.Logger;

public class ReturnReceiptScanOpenOrderPresenter implements ReturnReceiptScanOpenOrderContract.Presenter {

    private final ReturnReceiptScanOpenOrderContract.View mView;
    private final UseCaseHandler mUseCaseHandler;
    private final ReturnReceiptGetOpenReturnOrder mReturnReceiptGetOpenReturnOrder;
    private final ReturnReceiptValidateOpenReturnOrder mValidateOpenReturnOrder;

    /**
     * Each dependency is null-checked and a missing one throws NullPointerException with a
     * message. The final call passes this presenter to the view.
     */
    public ReturnReceiptScanOpenOrderPresenter(
            @NonNull UseCaseHandler useCaseHandler, @NonNull ReturnReceiptScanOpenOrderContract.View returnReceiptScanReturnOrderView,
            @NonNull ReturnReceiptGetOpenReturnOrder returnReceiptGetOpenReturnOrder,
            @NonNull ReturnReceiptValidateOpenReturnOrder returnReceiptValidateOpenReturnOrder) {
        mUseCaseHandler = Preconditions
                .checkNotNull(useCaseHandler, "useCaseHandler cannot be null");

        mView = Preconditions.checkNotNull(returnReceiptScanReturnOrderView, "View cannot be null!");

        mReturnReceiptGetOpenReturnOrder = Preconditions.checkNotNull(returnReceiptGetOpenReturnOrder, "use case cannot be null!");

        mValidateOpenReturnOrder = Preconditions.checkNotNull(returnReceiptValidateOpenReturnOrder, "use case cannot be null");

        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Starting only asks the view to request the list, and the view calls back into
        // getOpenReturnOrder with its stored warehouse and owner.
        mView.getReturnOrderList();
    }

    @Override
    public void validateReturnOrder(InboundOrderKey inboundOrderKey) {
        mView.setLoadingIndicator(true);

        ReturnReceiptValidateOpenReturnOrder.RequestValues requestValues =
                new ReturnReceiptValidateOpenReturnOrder.RequestValues(inboundOrderKey);

        // The validate response carries one summary, which the view uses to open that order's
        // summary screen.
        mUseCaseHandler.execute(mValidateOpenReturnOrder, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptValidateOpenReturnOrder.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptValidateOpenReturnOrder.ResponseValue response) {
                        // The full response is logged as JSON before the view is updated.
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);
                        mView.showReturnOrderSummaryScreen(response.getSummaries());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    @Override
    public void getOpenReturnOrder(String whid, String ownid) {
        mView.setLoadingIndicator(true);

        ReturnReceiptGetOpenReturnOrder.RequestValues requestValues =
                new ReturnReceiptGetOpenReturnOrder.RequestValues(whid, ownid);

        // The list response's summaries replace the dropdown contents in the view.
        mUseCaseHandler.execute(mReturnReceiptGetOpenReturnOrder, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptGetOpenReturnOrder.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptGetOpenReturnOrder.ResponseValue response) {
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);
                        mView.refreshReturnOrderList(response.getSummaries());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }


    /**
     * Shared error path for both use cases. The raw message goes to the view, which treats it as a
     * caption key.
     */
    public void showWarningMessage(String message) {
        Log.e("onError:", Func.parseNull(message));
        // Clearing the indicator here matters because the error callbacks never do so themselves.
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
