package com.obdenix.wms_hht.adc.inbound_receive.return_order.order_info;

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
 * Listens to user actions from the UI ({@link ReturnOrderInfoFragment}), retrieves the data and updates the
 * UI as required.
 *
 * Return Order Information - Presenter Layer
 * Pass the below done actions
 *      Start/Refresh Return order information
 */
public class ReturnOrderInfoPresenter implements ReturnOrderInfoContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final ReturnOrderInfoContract.View mView;
    private final ReturnReceiptValidateOpenReturnOrder mReturnReceiptValidateOpenReturnOrder;
    private final ReturnReceiptReleaseReturnOrder mReturnReceiptReleaseReturnOrder;
    private InboundOrderSummary mInboundOrderSummary;


    /**
     * Initialize mUseCaseHandler, mView & usecase instances which is passed on as a parameter
     * Render the View
     * @param useCaseHandler UseCaseHandler
     * @param returnReceiptSummaryContractView ReturnOrderInfoContract.View
     * @param inboundOrderSummary InboundOrderSummary - Details to be displayed
     * @param returnReceiptValidateOpenReturnOrder usecase to validate/pull the details of selected return
     * @param returnReceiptReleaseReturnOrder usecase to release the return order
     */
    public ReturnOrderInfoPresenter(
            @NonNull UseCaseHandler useCaseHandler,
            @NonNull ReturnOrderInfoContract.View returnReceiptSummaryContractView,
            @NonNull InboundOrderSummary inboundOrderSummary,
            @NonNull ReturnReceiptValidateOpenReturnOrder returnReceiptValidateOpenReturnOrder,
            @NonNull ReturnReceiptReleaseReturnOrder returnReceiptReleaseReturnOrder) {

        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(returnReceiptSummaryContractView, "View cannot be null!");

        // Stored without a null check. Null is expected after recreation and makes the view fetch
        // the order itself.
        mInboundOrderSummary = inboundOrderSummary;

        mReturnReceiptValidateOpenReturnOrder = Preconditions.checkNotNull(returnReceiptValidateOpenReturnOrder, "use case cannot be null");
        mReturnReceiptReleaseReturnOrder = Preconditions.checkNotNull(returnReceiptReleaseReturnOrder, "use case cannot be null");

        // The view calls start() from onResume, so it must receive the presenter here, while the
        // activity is still in onCreate.
        mView.setPresenter(this);
    }

    /**
     * Shows the return order summary held by the presenter
     */
    @Override
    public void start() {
        // Passes the summary given at construction, or the latest one fetched since, which is
        // stored here before it is sent to the view.
        showReturnOrderSummary(mInboundOrderSummary);
    }

    /**
     * The view is rendered again which loads the return order information
     * The layout is refreshed with InboundOrderSummary data
     * @param inboundOrderSummary InboundOrderSummary - The details on the screen to be displayed
     */
    public void showReturnOrderSummary(InboundOrderSummary inboundOrderSummary){
        mView.showReturnOrderSummary(inboundOrderSummary);
    }

    /**
     * Set the boolean value to display the progress bar on the screen
     * Validate the return order with the given key
     * once the data is received, the visibility of the progress bar is reset and the screen is refreshed again
     * @param inboundOrderKey InboundOrderKey - Inbound order details which is to be displayed
     */
    @Override
    public void getValidateReturnOrderSummary(InboundOrderKey inboundOrderKey) {
        mView.setLoadingIndicator(true);
        // The key is sent as given, including any empty ids read from preferences.
        ReturnReceiptValidateOpenReturnOrder.RequestValues requestValues = new ReturnReceiptValidateOpenReturnOrder.RequestValues(inboundOrderKey);

        mUseCaseHandler.execute(mReturnReceiptValidateOpenReturnOrder, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptValidateOpenReturnOrder.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptValidateOpenReturnOrder.ResponseValue response) {
                        // Logs the whole response serialized as JSON.
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        // Hides the dialog before the view may start another request for a null
                        // summary.
                        mView.setLoadingIndicator(false);
                        mInboundOrderSummary = response.getSummaries();
                        showReturnOrderSummary(mInboundOrderSummary);
                    }

                    @Override
                    public void onError(String message) {
                        // Also hides the loading dialog, so the indicator is cleared on both
                        // outcomes.
                        showWarningMessage(message);
                    }
                });
    }

    /**
     * If any error message exists, the progress bar is hidden and the error is displayed on the screen
     * @param message String
     */
    public void  showWarningMessage(String message){
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }

}
