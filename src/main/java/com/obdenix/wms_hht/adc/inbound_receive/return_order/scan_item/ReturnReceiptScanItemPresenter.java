/*
 * Each public method follows the same pattern. It turns on the loading indicator, wraps its
 * arguments in the use case's RequestValues, and runs it through the UseCaseHandler. On success it
 * clears the indicator and routes the result to one view method, and every failure goes through
 * showWarningMessage. The presenter keeps no mutable state besides its final collaborators, so
 * each call is independent of the last. postReceipt also stores the returned receipt id in
 * ReturnReceiptScanItemActivity's static return preferences, so that activity must have been
 * created first.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;

/**
 * Listens to user actions from the UI ({@link ReturnReceiptScanItemContract.View}), retrieves the data and updates the
 * UI as required.
 */
public class ReturnReceiptScanItemPresenter implements ReturnReceiptScanItemContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final ReturnReceiptScanItemContract.View mView;
    private final ReturnReceiptValidateReceipt mReturnReceiptValidateReceipt;
    private final ReturnReceiptPostReceipt mReturnReceiptPostReceipt;
    private final GetLocationInfo mGetLocationInfo;
    private final CheckSrlnoInStatusExists mCheckSrlnoInStatusExists;

    public ReturnReceiptScanItemPresenter(@NonNull UseCaseHandler useCaseHandler,
                                          @NonNull ReturnReceiptScanItemContract.View returnReceiptScanItemView,
                                          @NonNull ReturnReceiptValidateReceipt returnReceiptValidateReceipt,
                                          @NonNull ReturnReceiptPostReceipt returnReceiptPostReceipt,
                                          @NonNull GetLocationInfo getLocationInfo,
                                          @NonNull CheckSrlnoInStatusExists checkSrlnoInStatusExists ) {
        // checkNotNull throws at construction with the given message, so missing wiring fails here
        // rather than later inside a callback.
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(returnReceiptScanItemView, "View cannot be null!");
        mReturnReceiptValidateReceipt = Preconditions.checkNotNull(returnReceiptValidateReceipt, "ReturnReceiptValidateReceipt cannot be null!");
        mReturnReceiptPostReceipt = Preconditions.checkNotNull(returnReceiptPostReceipt, "ReturnReceiptPostReceipt cannot be null!");
        mGetLocationInfo = Preconditions.checkNotNull(getLocationInfo, "GetLocationInfo cannot be null!");
        mCheckSrlnoInStatusExists = Preconditions.checkNotNull(checkSrlnoInStatusExists, "CheckSrlnoInStatusExists cannot be null!");
        // Runs after every field is assigned, so the view never receives a partly built presenter.
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded up front; all work starts from view calls.
     */
    @Override
    public void start() {}



    @Override
    public void validateReceipt(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);
        ReturnReceiptValidateReceipt.RequestValues requestValues = new ReturnReceiptValidateReceipt.RequestValues(receiptPostRequest);
        mUseCaseHandler.execute(mReturnReceiptValidateReceipt, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptValidateReceipt.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptValidateReceipt.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        // When more than one item validates, the user must pick one. Suggested
                        // location, line info, rule prompts and the class check are all skipped on
                        // this pass.
                        if (response.getReceiptValidationResponse().getValidatedItems().size() > 1) {
                            mView.showSelectItem(response.getReceiptValidationResponse());
                            return;
                        } else {
                            // Reached with zero or one validated item. The suggestions are pushed
                            // first so they are set even when a rule prompt below returns early.
                            mView.setSuggestLocation(response.getReceiptValidationResponse().getSuggestedDropLocation());
                            mView.setSuggestLocationClass(response.getReceiptValidationResponse().getSuggestedDropLocationClass());

                            //check if the line info option is checked
                            if (response.getReceiptValidationResponse().isShowLineInfo() && !response.getReceiptValidationResponse().getLineRemark().equalsIgnoreCase(""))
                                mView.showLineInfo(response.getReceiptValidationResponse().getLine(), response.getReceiptValidationResponse().getLineRemark());

                            // An unplanned item is checked before over-receipt, so an item that is
                            // both only gets the ALLOW_UNPLANNED_ITEM prompt. Returning skips both
                            // the scan-data step and the class check.
                            if (response.getReceiptValidationResponse().isUnplannedItem()) {
                                mView.confirmInboundRule(
                                            response.getReceiptValidationResponse(),
                                            Captions.getCaption("message.hht.info.inbound.pieces.unplanneditem", "Unplanned Item"),
                                            Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule", "Do you confirm to proceed and not alert in this receive process?"),
                                            Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM
                                    );
                                return;
                            }
                            else {
                                // The over-receipt prompt needs a line number above zero. For
                                // example, line "2" with isOverReceived prompts for
                                // ALLOW_OVER_RECEIPT, while line "0" falls through to
                                // showNeedScanItemData.
                                if (response.getReceiptValidationResponse().isOverReceived() && Func.toInt(response.getReceiptValidationResponse().getLine(),0) > 0) {
                                    mView.confirmInboundRule(
                                            response.getReceiptValidationResponse(),
                                            Captions.getCaption("message.hht.info.inbound.pieces.overrecptitem", "Over Receipt Item"),
                                            Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule", "Do you confirm to proceed and not alert in this receive process?"),
                                            Pubvar.InboundRule.ALLOW_OVER_RECEIPT
                                    );
                                    return;
                                }
                                else
                                    mView.showNeedScanItemData(response.getReceiptValidationResponse(), 0);
                            }
                        }

                        //check item suggested class match
                        mView.checkItemSuggestedClassMatch();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The "<itmid>" placeholder in the server message is replaced with the
                        // request's item id. For example, "Item <itmid> not found" becomes "Item
                        // A100 not found" for item A100.
                        showWarningMessage(errorMsg.replace("<itmid>", receiptPostRequest.getItemId()));
                    }
                });
    }

    @Override
    public void postReceipt(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);

        ReturnReceiptPostReceipt.RequestValues requestValues = new ReturnReceiptPostReceipt.RequestValues(receiptPostRequest);
        mUseCaseHandler.execute(mReturnReceiptPostReceipt, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptPostReceipt.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptPostReceipt.ResponseValue response) {
                        mView.setLoadingIndicator(false);

                        //save receipt id
                        ReturnReceiptScanItemActivity.sp_return.edit().putString("rcpid", response.getInboundOrderSummary().getReceiptId()).apply();

                        //go to print label screen
                        mView.showPrintLabelScreen(receiptPostRequest, response.getInboundOrderSummary().getReceiptId(), response.getInboundOrderSummary().isAllItemsReceived());

                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    @Override
    public void getLocaitonInfo(final GetLocationInfoRequest getLocationInfoRequest) {
        mView.setLoadingIndicator(true);
        GetLocationInfo.RequestValues requestValues = new GetLocationInfo.RequestValues(getLocationInfoRequest);
        mUseCaseHandler.execute(mGetLocationInfo, requestValues,
                new UseCase.UseCaseCallback<GetLocationInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetLocationInfo.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        // The presenter does not judge the location itself. It forwards the
                        // entered location, its class and the existence flag for the view to
                        // compare against the suggestions.
                        mView.checkInputLocationInfo(
                                response.getLocationInfoResponse().getInputLocation(),
                                response.getLocationInfoResponse().getInputLocationClass(),
                                response.getLocationInfoResponse().isLocationExist()
                        );
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * Shared failure path for all four use cases. Because onSuccess never runs on failure, the
     * loading indicator must be cleared here. Func.parseNull is applied only to the logged copy,
     * and the view receives the message unchanged.
     */
    public void showWarningMessage(String message) {
        Logger.i("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }

    @Override
    public void checkSrlnoStatusInWarehouse(final String warehouseId, final String ownerId, final String itemId, final String serialNumber, final String status) {
        mView.setLoadingIndicator(true);
        // The final request value is always an empty string from this screen, so only the other
        // five arguments vary.
        CheckSrlnoInStatusExists.RequestValues requestValues = new CheckSrlnoInStatusExists.RequestValues(warehouseId, ownerId, itemId, serialNumber, status, "");
        mUseCaseHandler.execute(mCheckSrlnoInStatusExists, requestValues,
                new UseCase.UseCaseCallback<CheckSrlnoInStatusExists.ResponseValue>() {
                    @Override
                    public void onSuccess(CheckSrlnoInStatusExists.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        // Status must be non-null because isEmpty is called on it. For example,
                        // status "" routes the result to updateSerialInputListWithCheck, while any
                        // other status routes it to updateSerialInputList; both receive the
                        // success flag and the scanned serial.
                        if (status.isEmpty())
                            mView.updateSerialInputListWithCheck(response.isSuccess(), serialNumber);
                        else
                            mView.updateSerialInputList(response.isSuccess(), serialNumber);
                    }

                    @Override
                    public void onError(String message) {
                        showWarningMessage(message);
                    }
                });
    }
}
