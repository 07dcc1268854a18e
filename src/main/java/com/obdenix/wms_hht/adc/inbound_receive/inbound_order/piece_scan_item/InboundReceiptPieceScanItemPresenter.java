/*
 * Drives the piece-scan screen. validateReceipt runs the validation use case through the use case
 * handler and turns its response into the next prompt for the view. postReceipt runs the post use
 * case and, on success, updates the shared inbound store and resets the screen. Both turn the
 * loading indicator on and off again in either callback. Both success paths write to the
 * activity's static sp_inbound, so that field must already be assigned.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;

public class InboundReceiptPieceScanItemPresenter implements InboundReceiptPieceScanItemContract.Presenter {
    @NonNull
    private final InboundReceiptPieceScanItemContract.View mView;

    @NonNull
    private final InboundReceiptValidateReceipt mInboundReceiptValidateReceipt;

    @NonNull
    private final InboundReceiptPostPiecesReceipt mInboundReceiptPostPiecesReceipt;

    @NonNull
    private final UseCaseHandler mUseCaseHandler;

    /**
     * The presenter registers itself with the view only after every argument passes Preconditions;
     * a null argument throws before that.
     */
    public InboundReceiptPieceScanItemPresenter(@NonNull UseCaseHandler useCaseHandler,
                                                @NonNull InboundReceiptPieceScanItemContract.View
                                                        receiptReceiptScanItemView,
                                                @NonNull InboundReceiptValidateReceipt
                                                        receiptReceiptValidateReceipt,
                                                @NonNull InboundReceiptPostPiecesReceipt receiptReceiptPostPiecesReceipt) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(receiptReceiptScanItemView, "View cannot be null!");
        mInboundReceiptValidateReceipt = Preconditions.checkNotNull(receiptReceiptValidateReceipt, "request cannot be null!");
        mInboundReceiptPostPiecesReceipt = Preconditions.checkNotNull(receiptReceiptPostPiecesReceipt, "request cannot be null!");
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // start only prepares the view for a new scan; nothing is loaded until validateReceipt is
        // called.
        mView.initScanItemScreen();
    }

    @Override
    public void validateReceipt(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);
        InboundReceiptValidateReceipt.RequestValues requestValues = new InboundReceiptValidateReceipt.RequestValues(receiptPostRequest);
        mUseCaseHandler.execute(mInboundReceiptValidateReceipt, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptValidateReceipt.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptValidateReceipt.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        Logger.i("validate receipt response: " + response.getReceiptValidationResponse());

                        // The flag is only ever set to true here, so a response without a location
                        // leaves an earlier true in place.
                        if (response.getReceiptValidationResponse().isLocationSpecified()) {
                            InboundReceiptPieceScanItemActivity.sp_inbound.edit().putBoolean("haveExpectedLocation", true).apply();
                        }

                        // With two or more matched items the user picks one, and no rule or serial
                        // check runs on this response; with one or zero items the checks below
                        // run.
                        if (response.getReceiptValidationResponse().getValidatedItems().size() > 1) {
                            // More than one item matched; prompt user to select one
                            mView.showSelectItem(response.getReceiptValidationResponse());
                        } else {
                            // Show line info
                            if (response.getReceiptValidationResponse().isShowLineInfo() &&
                                    !response.getReceiptValidationResponse().getLineRemark().equalsIgnoreCase("")) {
                                // Line info is shown alongside the branch that follows, not
                                // instead of it, and only when the remark is non-empty.
                                mView.showLineInfo(response.getReceiptValidationResponse());
                            }

                            // The checks run in order: unplanned item, then over receipt, then
                            // voided serial. A response that is both unplanned and over-received
                            // asks only about ALLOW_UNPLANNED_ITEM. Over receipt is asked about
                            // only when Func.toInt of getLine, with 0 as its second argument, is
                            // above zero; otherwise the case falls through to the serial check.
                            if (response.getReceiptValidationResponse().isUnplannedItem()) {
                                // Unplanned Item
                                mView.confirmInboundRule(response.getReceiptValidationResponse(),
                                        Captions.getCaption("message.hht.info.inbound.pieces.unplanneditem", "Unplanned Item"),
                                        Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule",
                                                "Do you confirm to proceed and not alert in this receive process?"),
                                        Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM);
                            } else if (response.getReceiptValidationResponse().isOverReceived() &&
                                    Func.toInt(response.getReceiptValidationResponse().getLine(), 0) > 0) {
                                // Over Receipt Item
                                mView.confirmInboundRule(response.getReceiptValidationResponse(),
                                        Captions.getCaption("message.hht.info.inbound.pieces.overrecptitem", "Over Receipt Item"),
                                        Captions.getCaption("message.hht.info.inbound.pieces.askconfirminboundrule",
                                                "Do you confirm to proceed and not alert in this receive process?"),
                                        Pubvar.InboundRule.ALLOW_OVER_RECEIPT);
                            } else {
                                // Both caption arguments use the same key, so the view receives
                                // identical text for both.
                                if (response.getReceiptValidationResponse().isSerialIsVoided()) {
                                    // Serial is already voided
                                    mView.confirmVoidedSerialNumber(response.getReceiptValidationResponse(),
                                            Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"),
                                            Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"));
                                } else {
                                    // Ordinary planned item
                                    mView.showNeedScanItemData(response.getReceiptValidationResponse(), 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Error text may contain the placeholder <itmid>, which is replaced with
                        // the scanned item id; a null item id makes replace throw.
                        showWarningMessage(errorMsg.replace("<itmid>", receiptPostRequest.getItemId()));
                    }
                });
    }

    @Override
    public void postReceipt(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);
        InboundReceiptPostPiecesReceipt.RequestValues requestValues = new InboundReceiptPostPiecesReceipt.RequestValues(receiptPostRequest);
        mUseCaseHandler.execute(mInboundReceiptPostPiecesReceipt, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptPostPiecesReceipt.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptPostPiecesReceipt.ResponseValue response) {
                        mView.setLoadingIndicator(false);

                        // Reads onhand and writes it back one higher, for example 0 to 1, which
                        // blocks the activity's back-to-home exit while it stays above 0. Each of
                        // the two separate apply calls writes asynchronously.
                        InboundReceiptPieceScanItemActivity.sp_inbound.edit().putInt("onhand", InboundReceiptPieceScanItemActivity.sp_inbound.getInt("onhand", 0) + 1).apply();
                        // The receipt id from the response replaces any earlier rcpid, so the
                        // store holds the id from the latest successful post.
                        InboundReceiptPieceScanItemActivity.sp_inbound.edit().putString("rcpid", response.getInboundOrderSummary().getReceiptId()).apply();
                        mView.showReceiveMessage(receiptPostRequest.getItemId());
                        // The success message is shown first, then the screen is reset for the
                        // next piece.
                        mView.initScanItemScreen();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Post errors are shown as given, without the <itmid> substitution used
                        // for validation errors.
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * Shared error path for both use cases: it logs the message through Func.parseNull, then turns
     * off the loading indicator before showing the warning.
     */
    public void showWarningMessage(String message) {
        Logger.i("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
