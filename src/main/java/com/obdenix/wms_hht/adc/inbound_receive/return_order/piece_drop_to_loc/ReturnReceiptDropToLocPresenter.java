/*
 * Connects the drop view to the drop-all use case. start only triggers the view's on-hand reload.
 * dropToLocation shows the loading indicator and runs the use case through the handler. On success
 * it clears "haveExpectedLocation" and "onhand" in the return preferences, shows the dropped
 * location and returns to the piece scan screen. On error it hides the indicator and shows the
 * message as a warning.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop_to_loc;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.utils.Logger;

public class ReturnReceiptDropToLocPresenter implements ReturnReceiptDropToLocContract.Presenter {
    private final UseCaseHandler mUseCaseHandler;
    private final ReturnReceiptDropToLocContract.View mView;
    private final ReturnReceiptPostPiecesDropAll mReturnReceiptPostPiecesDropAll;

    public ReturnReceiptDropToLocPresenter(@NonNull UseCaseHandler useCaseHandler
            , @NonNull ReturnReceiptDropToLocContract.View inboundReceiptSummaryContractView
            , @NonNull ReturnReceiptPostPiecesDropAll returnReceiptPostPiecesDropAll) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(inboundReceiptSummaryContractView, "View cannot be null!");
        mReturnReceiptPostPiecesDropAll = Preconditions.checkNotNull(returnReceiptPostPiecesDropAll, "use case cannot be null");
        // Registers with the view during construction, so the fragment has its presenter before
        // onResume calls start.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        showOnHandItem();
    }

    public void showOnHandItem() {
        mView.showOnHandItem();
    }

    public void showWarningMessage(String message){
        // Hides the loading indicator first, so an error never leaves the spinner showing.
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
    @Override
    public void dropToLocation(final PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest) {
        mView.setLoadingIndicator(true);
        ReturnReceiptPostPiecesDropAll.RequestValues requestValues = new ReturnReceiptPostPiecesDropAll.RequestValues(piecesReceiptPostDropAllRequest);
        Logger.i("piecesReceiptPostDropAllRequest : "+piecesReceiptPostDropAllRequest);

        mUseCaseHandler.execute(mReturnReceiptPostPiecesDropAll, requestValues, new UseCase.UseCaseCallback<ReturnReceiptPostPiecesDropAll.ResponseValue>() {
            @Override
            public void onSuccess(ReturnReceiptPostPiecesDropAll.ResponseValue response) {
                mView.setLoadingIndicator(false);
                // Goes through the activity's static sp_return, which is set only in the
                // activity's onCreate. Zeroing onhand matches the emptied fork, so any screen that
                // reads the count sees nothing left to drop.
                ReturnReceiptDropToLocActivity.sp_return.edit().putBoolean("haveExpectedLocation", false).apply();
                ReturnReceiptDropToLocActivity.sp_return.edit().putInt("onhand", 0).apply();
                // Uses the location stored on the request when the user confirmed.
                mView.showDroppedMessage(piecesReceiptPostDropAllRequest.getDropLocationId());
                mView.showPiecesScanItemScreen();
            }

            @Override
            public void onError(String errorMsg) {
                showWarningMessage(errorMsg);
            }
        });
    }
}
