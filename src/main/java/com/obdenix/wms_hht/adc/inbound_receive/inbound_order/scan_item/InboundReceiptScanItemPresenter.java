/*
 * Turns scan-screen requests into use-case runs on the shared UseCaseHandler and routes each
 * result back to the view. Each request method first turns the loading indicator on and wraps its
 * input in the use case's RequestValues. Each success callback turns the indicator off before
 * updating the view, and every error goes through showWarningMessage, which logs it, clears the
 * indicator and shows the text. Validation results lead to one of three outcomes: item selection,
 * an inbound-rule confirmation, or the scan-data prompt. A successful post stores the receipt id
 * in the activity's static inbound preferences before the label screen opens. The class keeps no
 * mutable state, only its final dependencies.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;

public class InboundReceiptScanItemPresenter implements InboundReceiptScanItemContract.Presenter {

    @NonNull
    private final InboundReceiptScanItemContract.View mView;

    @NonNull
    private final UseCaseHandler mUseCaseHandler;

    @NonNull
    private final InboundReceiptValidateReceipt mInboundReceiptValidateReceipt;

    @NonNull
    private final InboundReceiptPostReceipt mInboundReceiptPostReceipt;

    @NonNull
    private final GetLocationInfo mGetLocationInfo;

    @NonNull
    private final CheckSrlnoInStatusExists mCheckSrlnoInStatusExists;

    public InboundReceiptScanItemPresenter(@NonNull UseCaseHandler useCaseHandler,
                                           @NonNull InboundReceiptScanItemContract.View receiptReceiptScanItemView,
                                           @NonNull InboundReceiptValidateReceipt receiptReceiptValidateReceipt,
                                           @NonNull InboundReceiptPostReceipt receiptReceiptPostReceipt,
                                           @NonNull GetLocationInfo getLocationInfo,
                                           @NonNull CheckSrlnoInStatusExists checkSrlnoInStatusExists) {
        // Each dependency is checked here, so a missing one throws a NullPointerException with the
        // given message at construction rather than later inside a callback.
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(receiptReceiptScanItemView, "View cannot be null!");
        mInboundReceiptValidateReceipt = Preconditions.checkNotNull(receiptReceiptValidateReceipt, "InboundReceiptValidateReceipt cannot be null!");
        mInboundReceiptPostReceipt = Preconditions.checkNotNull(receiptReceiptPostReceipt, "InboundReceiptPostReceipt cannot be null!");
        mGetLocationInfo = Preconditions.checkNotNull(getLocationInfo, "GetLocationInfo cannot be null!");
        mCheckSrlnoInStatusExists = Preconditions.checkNotNull(checkSrlnoInStatusExists, "CheckSrlnoInStatusExists cannot be null!");

        // Called last, after every field is assigned, so the view only ever receives a fully built
        // presenter.
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded on start; all work begins when the view calls one of the request methods.
     */
    @Override
    public void start() {

    }

    /**
     * To validate the receipt may want to place into this location
     *
     * @param receiptPostRequest
     */
    @Override
    public void validateReceipt(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);

        InboundReceiptValidateReceipt.RequestValues requestValues =
                new InboundReceiptValidateReceipt.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mInboundReceiptValidateReceipt, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptValidateReceipt.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptValidateReceipt.ResponseValue response) {
                        mView.setLoadingIndicator(false);

                        // When more than one item matches, the user picks one. In this case no
                        // suggested location is set and no inbound rule or class checks run.
                        if (response.getReceiptValidationResponse().getValidatedItems().size() > 1) {
                            mView.showSelectItem(response.getReceiptValidationResponse());
                            return;
                        }
                        else {
                            mView.setSuggestLocation(response.getReceiptValidationResponse().getSuggestedDropLocation());
                            mView.setSuggestLocationClass(response.getReceiptValidationResponse().getSuggestedDropLocationClass());

                            // A blank remark suppresses the line-info popup even when the flag is
                            // set; this popup does not end the flow, so a rule check or the scan
                            // prompt still follows.
                            if (response.getReceiptValidationResponse().isShowLineInfo() &&
                                    !response.getReceiptValidationResponse().getLineRemark().equalsIgnoreCase("")) {
                                mView.showLineInfo(response.getReceiptValidationResponse().getLine(),
                                        response.getReceiptValidationResponse().getLineRemark());
                            }

                            // The unplanned check runs first, so an item flagged both unplanned
                            // and over-received only asks about the unplanned rule.
                            if (response.getReceiptValidationResponse().isUnplannedItem()) {
                                mView.confirmInboundRule(response.getReceiptValidationResponse(),
                                        Captions.getCaption("message.hht.info.inbound.pieces.unplanneditem", "Unplanned Item"),
                                        Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule", "Do you confirm to proceed and not alert in this receive process?"),
                                        Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM);
                                return;
                            }
                            else if (response.getReceiptValidationResponse().isOverReceived() && Func.toInt(response.getReceiptValidationResponse().getLine(), 0) > 0) {
                                mView.confirmInboundRule(response.getReceiptValidationResponse(),
                                        Captions.getCaption("message.hht.info.inbound.pieces.overrecptitem", "Over Receipt Item"),
                                        Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule", "Do you confirm to proceed and not alert in this receive process?"),
                                        Pubvar.InboundRule.ALLOW_OVER_RECEIPT);
                                return;
                            }
                            else {
                                mView.showNeedScanItemData(response.getReceiptValidationResponse(), 0);
                            }
                        }

                        // Reached on the plain scan path only, never after an item selection or a
                        // rule confirmation.
                        mView.checkItemSuggestedClassMatch();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Fills the "<itmid>" placeholder with the scanned item id; for example,
                        // "Item <itmid> not found" with item A1 becomes "Item A1 not found".
                        showWarningMessage(errorMsg.replace("<itmid>", receiptPostRequest.getItemId()));
                    }
                });
    }

    @Override
    public void postReceipt(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);

        InboundReceiptPostReceipt.RequestValues requestValues =
                new InboundReceiptPostReceipt.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mInboundReceiptPostReceipt, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptPostReceipt.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptPostReceipt.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        // The receipt id is saved before the label screen opens, so later inbound
                        // screens can read "rcpid"; this needs the activity's static sp_inbound to
                        // be assigned already.
                        InboundReceiptScanItemActivity.sp_inbound.edit().putString("rcpid", response.getInboundOrderSummary().getReceiptId()).apply();

                        // The summary's all-items-received flag is passed as isOrderCompleted.
                        mView.showPrintLabelScreen(receiptPostRequest,
                                response.getInboundOrderSummary().getReceiptId(),
                                response.getInboundOrderSummary().isAllItemsReceived());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    @Override
    public void getLocaitonInfo(GetLocationInfoRequest getLocationInfoRequest) {
        mView.setLoadingIndicator(true);

        GetLocationInfo.RequestValues requestValues =
                new GetLocationInfo.RequestValues(getLocationInfoRequest);

        mUseCaseHandler.execute(mGetLocationInfo, requestValues,
                new UseCase.UseCaseCallback<GetLocationInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetLocationInfo.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        mView.checkInputLocationInfo(response.getLocationInfoResponse().getInputLocation(),
                                response.getLocationInfoResponse().getInputLocationClass(), response.getLocationInfoResponse().isLocationExist());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * Public so that all four error callbacks share it; clearing the indicator here keeps the
     * screen from staying blocked after a failure.
     */
    public void showWarningMessage(String message) {
        Logger.i("onError:", Func.parseNull(message));

        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }

    @Override
    public void checkSrlnoStatusInWarehouse(final String warehouseId,
                                            final String ownerId, final String itemId,
                                            final String serialNumber, final String status) {
        mView.setLoadingIndicator(true);

        CheckSrlnoInStatusExists.RequestValues requestValues =
                new CheckSrlnoInStatusExists.RequestValues(warehouseId, ownerId, itemId, serialNumber, status, "");

        mUseCaseHandler.execute(mCheckSrlnoInStatusExists, requestValues,
                new UseCase.UseCaseCallback<CheckSrlnoInStatusExists.ResponseValue>() {
                    @Override
                    public void onSuccess(CheckSrlnoInStatusExists.ResponseValue response) {
                        mView.setLoadingIndicator(false);

                        // The status string picks the view callback: an empty status goes to
                        // updateSerialInputListWithCheck, and any other status goes to
                        // updateSerialInputList, both with the success flag and the scanned
                        // serial.
                        if (status.isEmpty()) {
                            mView.updateSerialInputListWithCheck(response.isSuccess(), serialNumber);
                        }
                        else {
                            mView.updateSerialInputList(response.isSuccess(), serialNumber);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        showWarningMessage(message);
                    }
                });
    }
}
