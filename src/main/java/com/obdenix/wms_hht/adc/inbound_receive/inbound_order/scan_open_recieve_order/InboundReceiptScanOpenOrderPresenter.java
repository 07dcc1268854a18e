/*
 * Mediates between the order-selection view and two use cases: one loads the open inbound orders
 * for a warehouse and owner, and the other validates a single order key. Each request turns the
 * view's loading indicator on and runs through the UseCaseHandler; on success it hides the
 * indicator before handing the result to the view. Both error paths share showWarningMessage,
 * which logs, hides the indicator and shows the message. The constructor registers this presenter
 * with the view, so creating it is all the wiring the activity needs.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptGetOpenReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOpenReceiptOrder;
import com.obdenix.wms_hht.adc.utils.Logger;

public class InboundReceiptScanOpenOrderPresenter implements InboundReceiptScanOpenOrderContract.Presenter {

    private final InboundReceiptGetOpenReceiptOrder mInboundReceiptGetOpenReceiptOrder;
    private final InboundReceiptValidateOpenReceiptOrder mValidateOpenReceiptOrder;
    private final InboundReceiptScanOpenOrderContract.View mView;
    private final UseCaseHandler mUseCaseHandler;

    public InboundReceiptScanOpenOrderPresenter(@NonNull UseCaseHandler useCaseHandler
            , @NonNull InboundReceiptScanOpenOrderContract.View view
            , @NonNull InboundReceiptGetOpenReceiptOrder inboundReceiptgetOpenReceiptOrder
            , @NonNull InboundReceiptValidateOpenReceiptOrder inboundReceiptValidateOpenReceiptOrder) {
        // Each dependency is checked here, so a null fails at construction with a
        // NullPointerException rather than later inside a callback.
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(view, "View cannot be null!");
        mInboundReceiptGetOpenReceiptOrder = Preconditions.checkNotNull(inboundReceiptgetOpenReceiptOrder, "use case cannot be null!");
        mValidateOpenReceiptOrder = Preconditions.checkNotNull(inboundReceiptValidateOpenReceiptOrder, "use case cannot be null");
        // Registering last means the view only receives a fully built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // start only triggers the list load, and the view supplies the warehouse and owner ids
        // from its preferences.
        mView.getInboundOrderList();
    }

    @Override
    public void validateInboundOrder(InboundOrderKey inboundOrderKey) {

        mView.setLoadingIndicator(true);

        InboundReceiptValidateOpenReceiptOrder.RequestValues requestValues = new InboundReceiptValidateOpenReceiptOrder.RequestValues(inboundOrderKey);

        mUseCaseHandler.execute(mValidateOpenReceiptOrder, requestValues, new UseCase.UseCaseCallback<InboundReceiptValidateOpenReceiptOrder.ResponseValue>() {
            @Override
            public void onSuccess(InboundReceiptValidateOpenReceiptOrder.ResponseValue response) {
                Logger.i("ResponseValue", new Gson().toJson(response));
                // The indicator is hidden before navigating, so the progress dialog does not stay
                // up over the finishing activity.
                mView.setLoadingIndicator(false);
                // The validated order's summary is passed on, and the view forwards it to the
                // summary screen.
                mView.showInboundOrderSummaryScreen(response.getSummaries());
            }

            @Override
            public void onError(String errorMsg) {
                showWarningMessage(errorMsg);
            }
        });
    }

    @Override
    public void getOpenInboundOrder(String whid, String ownid) {
        mView.setLoadingIndicator(true);

        InboundReceiptGetOpenReceiptOrder.RequestValues requestValues = new InboundReceiptGetOpenReceiptOrder.RequestValues(whid, ownid);

        mUseCaseHandler.execute(mInboundReceiptGetOpenReceiptOrder, requestValues, new UseCase.UseCaseCallback<InboundReceiptGetOpenReceiptOrder.ResponseValue>() {
            @Override
            public void onSuccess(InboundReceiptGetOpenReceiptOrder.ResponseValue response) {
                Logger.i("ResponseValue", new Gson().toJson(response));
                mView.setLoadingIndicator(false);
                // The result replaces the spinner contents; an empty list leaves only the prompt
                // entry.
                mView.refreshInboundOrderList(response.getSummaries());
            }

            @Override
            public void onError(String errorMsg) {
                showWarningMessage(errorMsg);
            }
        });
    }

    public void showWarningMessage(String message) {
        // Every failure from either use case is logged at error level before the view is updated.
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
