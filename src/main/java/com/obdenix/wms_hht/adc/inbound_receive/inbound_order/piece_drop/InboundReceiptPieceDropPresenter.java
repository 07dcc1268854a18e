/*
 * Turns view requests into use case runs on the shared UseCaseHandler and maps each response onto
 * view calls. Every call first turns the loading indicator on, and both the success and error
 * paths turn it off again, with errors going through showWarningMessage. A successful drop-off
 * decrements the inbound "onhand" counter held in the activity's static preferences and uses the
 * new value to choose between the next scan and leaving the drop step. The constructor registers
 * this presenter with the view, so the view can call back as soon as construction ends.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;

public class InboundReceiptPieceDropPresenter implements InboundReceiptPieceDropContract.Presenter {

    private final InboundReceiptPieceDropContract.View mView;
    private final UseCaseHandler mUseCaseHandler;
    private final InboundReceiptValidateOnhandItem mInboundReceiptValidateOnhandItem;
    private final InboundReceiptPostPiecesDropOff mInboundReceiptPostPiecesDropOff;
    private final GetLocationInfo mGetLocationInfo;


    public InboundReceiptPieceDropPresenter(@NonNull UseCaseHandler useCaseHandler,
                                            @NonNull InboundReceiptPieceDropContract.View receiptReceiptScanItemView,
                                            @NonNull InboundReceiptValidateOnhandItem inboundReceiptValidateOnhandItem,
                                            @NonNull InboundReceiptPostPiecesDropOff inboundReceiptPostPiecesDropOff,
                                            @NonNull GetLocationInfo getLocationInfo) {

        // Each dependency is checked right away, so a missing one fails here with a
        // NullPointerException and not later inside a callback.
        this.mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        this.mView = Preconditions.checkNotNull(receiptReceiptScanItemView, "View cannot be null!");
        mInboundReceiptValidateOnhandItem = Preconditions.checkNotNull(inboundReceiptValidateOnhandItem, "request cannot be null!");
        mInboundReceiptPostPiecesDropOff = Preconditions.checkNotNull(inboundReceiptPostPiecesDropOff, "request cannot be null!");
        mGetLocationInfo = Preconditions.checkNotNull(getLocationInfo, "request cannot be null!");

        // Hands this presenter to the view, which is how the fragment gets its presenter.
        mView.setPresenter(this);
    }

    /**
     * Nothing to load on start; all work begins from view calls.
     */
    @Override
    public void start() {
    }

    @Override
    public void validateOnhandItem(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);

        InboundReceiptValidateOnhandItem.RequestValues requestValues =
                new InboundReceiptValidateOnhandItem.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mInboundReceiptValidateOnhandItem, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptValidateOnhandItem.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptValidateOnhandItem.ResponseValue response) {
                        mView.setLoadingIndicator(false);

                        // More than one matching item means the user must pick one; with one or
                        // none, the suggested location and classes are pushed to the view
                        // directly.
                        if(response.getOnhandValidationResponse().getValidatedItems().size()>1) {
                            mView.showSelectItem(response.getOnhandValidationResponse());
                        }
                        else {
                            mView.setSuggestLocation(response.getOnhandValidationResponse().getSuggestedDropLocation());
                            mView.setSuggestLocationClass(response.getOnhandValidationResponse().getSuggestedDropLocationClass());
                            // The whole validation response goes to the view with existMark 0.
                            mView.showNeedScanItemData(response.getOnhandValidationResponse(),0);
                        }

                        // Runs after either branch, so the class check always sees the latest
                        // suggestion.
                        mView.checkItemSuggestedClassMatch();
                    }

                    @Override
                    public void onError(String message) {
                        // Server messages may contain the "<itmid>" placeholder, which is replaced
                        // with the scanned item id before display.
                        showWarningMessage(message.replace("<itmid>", receiptPostRequest.getItemId()));
                    }
                });
    }

    @Override
    public void postPiecesDropOff(final ReceiptPostRequest receiptPostRequest) {
        mView.setLoadingIndicator(true);

        InboundReceiptPostPiecesDropOff.RequestValues requestValues =
                new InboundReceiptPostPiecesDropOff.RequestValues(receiptPostRequest);

        mUseCaseHandler.execute(mInboundReceiptPostPiecesDropOff, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptPostPiecesDropOff.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptPostPiecesDropOff.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        // The decrement is applied in memory at once, even though apply() writes
                        // to disk asynchronously, so the read below sees it; for example, 3
                        // becomes 2 and scanning continues, while 1 becomes 0 and the drop step
                        // ends. There is no lower bound, so a starting value of 0 would give -1.
                        InboundReceiptPieceDropActivity.sp_inbound.edit().putInt("onhand",InboundReceiptPieceDropActivity.sp_inbound.getInt("onhand",0)-1).apply();
                        mView.showDroppedMessage(receiptPostRequest.getItemId(),receiptPostRequest.getDropLocationId());
                        // The zero check uses the value just written, so it decides whether this
                        // was the last piece.
                        if(InboundReceiptPieceDropActivity.sp_inbound.getInt("onhand",0)==0) {
                            // The expected-location flag is cleared once all pieces are dropped,
                            // before the receive screen is shown.
                            InboundReceiptPieceDropActivity.sp_inbound.edit().putBoolean("haveExpectedLocation",false).apply();
                            mView.showPiecesReceiveScreen();
                        }
                        else {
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
                        // Passes the input location, its class, and whether the location exists
                        // into the view's isSuggested parameter.
                        mView.checkInputLocationInfo(response.getLocationInfoResponse().getInputLocation(), response.getLocationInfoResponse().getInputLocationClass(),response.getLocationInfoResponse().isLocationExist());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * Shared error path for all three calls: it logs the message through Func.parseNull, stops the
     * loading indicator and shows the warning.
     */
    public void showWarningMessage(String message){
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }

}
