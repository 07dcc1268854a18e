/*
 * Drives the drop-off flow for return-receipt pieces by running three use cases through the
 * UseCaseHandler and turning each outcome into view calls. Every request switches the loading
 * indicator on first, and both the success paths and the shared warning helper switch it off
 * again. A successful drop decrements the shared "onhand" counter in the activity's static return
 * store. Once that counter reaches 0, it clears the expected-location flag and sends the view back
 * to receiving; otherwise it resets the view to scan the next item.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop;

import android.support.annotation.NonNull;
import android.util.Log;

import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.obdenix.Utility.Func.parseNull;
import static com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop.ReturnReceiptPieceDropActivity.sp_return;

public class ReturnReceiptPieceDropPresenter implements ReturnReceiptPieceDropContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;

    private final ReturnReceiptPieceDropContract.View mView;

    private final ReturnReceiptValidateOnhandItem mReturnReceiptValidateOnhandItem;

    private final ReturnReceiptPostPiecesDropOff mReturnReceiptPostPiecesDropOff;

    private final GetLocationInfo mGetLocationInfo;

    public ReturnReceiptPieceDropPresenter(@NonNull UseCaseHandler useCaseHandler,
                                           @NonNull ReturnReceiptPieceDropContract.View receiptReceiptScanItemView,
                                           @NonNull ReturnReceiptValidateOnhandItem returnReceiptValidateOnhandItem,
                                           @NonNull ReturnReceiptPostPiecesDropOff returnReceiptPostPiecesDropOff,
                                           @NonNull GetLocationInfo getLocationInfo) {

        // checkNotNull throws NullPointerException with the given message, so a missing dependency
        // fails at construction rather than at first use.
        mUseCaseHandler = checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = checkNotNull(receiptReceiptScanItemView, "View cannot be null!");
        mReturnReceiptValidateOnhandItem = checkNotNull(returnReceiptValidateOnhandItem, "request cannot be null!");
        mReturnReceiptPostPiecesDropOff = checkNotNull(returnReceiptPostPiecesDropOff, "request cannot be null!");
        mGetLocationInfo = checkNotNull(getLocationInfo, "request cannot be null!");

        // Registers itself on the view during construction, so the view must already be able to
        // accept the presenter when it is passed in.
        mView.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void validateOnhandItem(final ReceiptPostRequest receiptPostRequest) {

        mView.setLoadingIndicator(true);

        ReturnReceiptValidateOnhandItem.RequestValues requestValues =
                new ReturnReceiptValidateOnhandItem.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mReturnReceiptValidateOnhandItem, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptValidateOnhandItem.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptValidateOnhandItem.ResponseValue response) {
                        mView.setLoadingIndicator(false);

                        // With more than one validated item, the view lets the user choose among
                        // them. With one item or none, the suggested drop location and class are
                        // shown directly and index 0 is passed.
                        if (response.getOnhandValidationResponse().getValidatedItems().size() > 1) {

                            mView.showSelectItem(response.getOnhandValidationResponse());

                        } else {
                            mView.setSuggestLocation(response.getOnhandValidationResponse().getSuggestedDropLocation());
                            mView.setSuggestLocationClass(response.getOnhandValidationResponse().getSuggestedDropLocationClass());
                            mView.showNeedScanItemData(response.getOnhandValidationResponse(), 0);
                        }

                        // Runs after either branch, so the class check happens even while the user
                        // still has to pick an item.
                        mView.checkItemSuggestedClassMatch();
                    }

                    @Override
                    public void onError(String message) {

                        // The error text may contain an "<itmid>" placeholder, which is filled
                        // with the request's item id before the message is shown.
                        showWarningMessage(message.replace("<itmid>", receiptPostRequest.getItemId()));
                    }

                });
    }

    @Override
    public void postPiecesDropOff(final ReceiptPostRequest receiptPostRequest) {

        mView.setLoadingIndicator(true);

        ReturnReceiptPostPiecesDropOff.RequestValues requestValues =
                new ReturnReceiptPostPiecesDropOff.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mReturnReceiptPostPiecesDropOff, requestValues,
                new UseCase.UseCaseCallback<ReturnReceiptPostPiecesDropOff.ResponseValue>() {
                    @Override
                    public void onSuccess(ReturnReceiptPostPiecesDropOff.ResponseValue response) {

                        mView.setLoadingIndicator(false);
                        // The counter is read, decremented and written back. For example, 3 on
                        // hand becomes 2 and the else branch resets the scan screen, while 1
                        // becomes 0 and the flow returns to receiving. apply() updates the
                        // in-memory store at once, so the read below sees the new value.
                        sp_return.edit().putInt("onhand", sp_return.getInt("onhand", 0) - 1).apply();
                        mView.showDroppedMessage(receiptPostRequest.getItemId(), receiptPostRequest.getDropLocationId());

                        if (sp_return.getInt("onhand", 0) == 0) {
                            // Clears haveExpectedLocation once the last on-hand piece has been
                            // dropped, before the view switches to the receive screen.
                            sp_return.edit().putBoolean("haveExpectedLocation", false).apply();
                            mView.showPiecesReceiveScreen();
                        } else {
                            mView.initScanItemScreen();
                        }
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
                        // Passes the location id, class and existence flag from the lookup
                        // response to the view, which checks them against the input.
                        mView.checkInputLocationInfo(response.getLocationInfoResponse().getInputLocation(), response.getLocationInfoResponse().getInputLocationClass(), response.getLocationInfoResponse().isLocationExist());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * Shared error path for all three use cases: it logs the message through parseNull, stops the
     * loading indicator the request started and shows the message unchanged, so callers must fill
     * any placeholders beforehand.
     */
    public void showWarningMessage(String msg) {
        Log.e("onError:", parseNull(msg));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(msg);
    }
}
