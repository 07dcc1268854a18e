/*
 * Validates a scanned return item and then posts it, running two use cases on the UseCaseHandler
 * and reporting every result to the view. A validation result leads to item selection when more
 * than one item matches. Otherwise it shows optional line info plus one of an inbound-rule
 * confirmation, a voided-serial confirmation or the scan-data prompt. A successful post raises the
 * "onhand" count and stores the receipt id in the activity's static return preferences, which the
 * activity reads before letting the user leave. Errors from both use cases go through
 * showWarningMessage, which also clears the loading indicator.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item;

import android.support.annotation.NonNull;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;

import static com.google.common.base.Preconditions.checkNotNull;

public class ReturnReceiptPieceScanItemPresenter implements ReturnReceiptPieceScanItemContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final ReturnReceiptPieceScanItemContract.View mView;

    private final ReturnReceiptValidateReceipt mReturnReceiptValidateReceipt;
    private final ReturnReceiptPostPiecesReceipt mReturnReceiptPostPiecesReceipt;

    public ReturnReceiptPieceScanItemPresenter(@NonNull UseCaseHandler useCaseHandler,
                                                 @NonNull ReturnReceiptPieceScanItemContract.View receiptReceiptScanItemView,
                                                 @NonNull ReturnReceiptValidateReceipt returnReceiptValidateReceipt,
                                                 @NonNull ReturnReceiptPostPiecesReceipt returnReceiptPostPiecesReceipt) {
        mUseCaseHandler = checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = checkNotNull(receiptReceiptScanItemView, "View cannot be null!");

        mReturnReceiptValidateReceipt = checkNotNull(returnReceiptValidateReceipt, "request cannot be null!");
        mReturnReceiptPostPiecesReceipt = checkNotNull(returnReceiptPostPiecesReceipt, "request cannot be null!");

        // The view keeps this presenter from here on, so construction must come before the view
        // calls start or validate.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Starting only resets the scan screen; no request is sent until the view calls
        // validateReceipt.
        mView.initScanItemScreen();
    }

    @Override
    public void validateReceipt(final ReceiptPostRequest receiptPostRequest) {
        // Each callback path turns the indicator off again: onSuccess directly, onError through
        // showWarningMessage.
        mView.setLoadingIndicator(true);

        ReturnReceiptValidateReceipt.RequestValues requestValue = new ReturnReceiptValidateReceipt.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mReturnReceiptValidateReceipt, requestValue, new UseCase.UseCaseCallback<ReturnReceiptValidateReceipt.ResponseValue>() {
            @Override
            public void onSuccess(@NonNull ReturnReceiptValidateReceipt.ResponseValue response) {
                mView.setLoadingIndicator(false);
                Logger.i("validate receipt response: " + response.getReceiptValidationResponse());
                //SET isLocationSpecified
                if (response.getReceiptValidationResponse().isLocationSpecified()) {
                    // The flag is only ever set to true here; a response without a location leaves
                    // the stored value as it was.
                    ReturnReceiptPieceScanItemActivity.sp_return.edit().putBoolean("haveExpectedLocation", true).apply();
                }

                // With more than one matching item the user must pick one, and the rule checks
                // below are skipped; zero or one item falls to the else branch.
                if (response.getReceiptValidationResponse().getValidatedItems().size() > 1) {
                    mView.showSelectItem(response.getReceiptValidationResponse());
                } else {

                    // Line info is shown on top of whichever prompt follows, and only when the
                    // remark is not empty.
                    if (response.getReceiptValidationResponse().isShowLineInfo() && !response.getReceiptValidationResponse().getLineRemark().equalsIgnoreCase("")) {
                        mView.showLineInfo(response.getReceiptValidationResponse());
                    }

                    // At most one prompt below is shown, in this order; e.g. a response that is
                    // both unplanned and over-received only asks about the unplanned item.
                    if (response.getReceiptValidationResponse().isUnplannedItem()) {

                        mView.confirmInboundRule(response.getReceiptValidationResponse(),
                                Captions.getCaption("message.hht.info.inbound.pieces.unplanneditem", "Unplanned Item"),
                                Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule", "Do you confirm to proceed and not alert in this receive process?"),
                                Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM);

                    } else if (response.getReceiptValidationResponse().isOverReceived() &&
                            Func.toInt(response.getReceiptValidationResponse().getLine(), 0) > 0) {

                        // Reached only when isOverReceived is true and Func.toInt turns the line
                        // value into a number above 0; otherwise the voided-serial check is tried
                        // next.
                        mView.confirmInboundRule(response.getReceiptValidationResponse(),
                                Captions.getCaption("message.hht.info.inbound.pieces.overrecptitem", "Over Receipt Item"),
                                Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule", "Do you confirm to proceed and not alert in this receive process?"),
                                Pubvar.InboundRule.ALLOW_OVER_RECEIPT);

                    } else if (response.getReceiptValidationResponse().isSerialIsVoided()) {

                        // The same caption is passed for both the confirm text and the void text.
                        mView.confirmVoidedSerialNumber(response.getReceiptValidationResponse(),
                                Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"),
                                Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"));
                    } else {
                        // No rule or serial issue applies, so the view is asked for the remaining
                        // scan data, starting from zero scanned serials.
                        mView.showNeedScanItemData(response.getReceiptValidationResponse(), 0);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Fills the "<itmid>" placeholder with the scanned item, e.g. "Item <itmid> not
                // found" for item "A1" becomes "Item A1 not found".
                showWarningMessage(errorMsg.replace("<itmid>", receiptPostRequest.getItemId()));
            }
        });
    }

    @Override
    public void postReceipt(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);

        ReturnReceiptPostPiecesReceipt.RequestValues requestValue = new ReturnReceiptPostPiecesReceipt.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mReturnReceiptPostPiecesReceipt, requestValue, new UseCase.UseCaseCallback<ReturnReceiptPostPiecesReceipt.ResponseValue>() {
            @Override
            public void onSuccess(@NonNull ReturnReceiptPostPiecesReceipt.ResponseValue response) {
                mView.setLoadingIndicator(false);

                // The count goes up by one per posted piece, e.g. 2 becomes 3; the activity blocks
                // leaving while it is not 0.
                int onhandQty = ReturnReceiptPieceScanItemActivity.sp_return.getInt("onhand", 0);
                ReturnReceiptPieceScanItemActivity.sp_return.edit().putInt("onhand", onhandQty + 1).apply();
                // Each successful post overwrites "rcpid" with the receipt id from that post's
                // summary.
                ReturnReceiptPieceScanItemActivity.sp_return.edit().putString("rcpid", response.getInboundOrderSummary().getReceiptId()).apply();
                mView.showReceiveMessage(receiptPostRequest.getItemId());
                // Resets the screen for the next piece after the receive message is shown.
                mView.initScanItemScreen();
            }

            @Override
            public void onError(String errorMsg) {
                showWarningMessage(errorMsg);
            }
        });
    }

    /**
     * Shared error path for both use cases: it logs the message, clears the loading indicator and
     * then shows the warning on the view.
     */
    public void showWarningMessage(String message) {
        Logger.i("onError:", Func.parseNull(message));

        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
