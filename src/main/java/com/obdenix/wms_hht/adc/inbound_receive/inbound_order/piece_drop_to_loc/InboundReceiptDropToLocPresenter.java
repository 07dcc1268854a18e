/*
 * Connects the drop-to-location view with the drop-all use case. start only asks the view to load
 * on-hand items. dropToLocation shows the loading indicator and runs the use case through the
 * handler; on success it clears the expected-location flag and zeroes "onhand" in the inbound
 * preferences, then shows the dropped notice and opens the scan screen, and on error it hides the
 * indicator and shows a warning.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop_to_loc;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.utils.Logger;

/**
 * Listens to user actions from UI ({@link InboundReceiptDropToLocFragment}), retrieves the data and updates
 * the UI as required.
 */

public class InboundReceiptDropToLocPresenter implements InboundReceiptDropToLocContract.Presenter {

    private final InboundReceiptDropToLocContract.View mView;
    private final InboundReceiptPostPiecesDropAll mInboundReceiptPostPiecesDropAll;

    private final UseCaseHandler mUseCaseHandler;

    public InboundReceiptDropToLocPresenter(@NonNull UseCaseHandler useCaseHandler, @NonNull InboundReceiptDropToLocContract.View inboundReceiptSummaryContractView, @NonNull InboundReceiptPostPiecesDropAll inboundReceiptPostPiecesDropAll) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(inboundReceiptSummaryContractView, "View cannot be null!");
        mInboundReceiptPostPiecesDropAll = Preconditions.checkNotNull(inboundReceiptPostPiecesDropAll, "use case cannot be null");

        // Registering in the constructor gives the fragment its presenter, so the presenter must
        // be built before the fragment's onResume calls start.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        showOnHandItem();
    }

    public void showOnHandItem() {
        mView.showOnHandItem();
    }

    public void showWarningMessage(String msg) {
        // Hides the spinner first so it does not stay over the warning.
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(msg);
    }

    @Override
    public void dropToLocation(final PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest) {
        mView.setLoadingIndicator(true);
        // Wraps the fragment's shared request object, so the location read in onSuccess is
        // whatever that object holds when the drop completes.
        InboundReceiptPostPiecesDropAll.RequestValues requestValues = new InboundReceiptPostPiecesDropAll.RequestValues(piecesReceiptPostDropAllRequest);
        Logger.i("piecesReceiptPostDropAllRequest : " + piecesReceiptPostDropAllRequest);

        mUseCaseHandler.execute(mInboundReceiptPostPiecesDropAll, requestValues,
                new UseCase.UseCaseCallback<InboundReceiptPostPiecesDropAll.ResponseValue>() {
                    @Override
                    public void onSuccess(InboundReceiptPostPiecesDropAll.ResponseValue response) {
                        // The indicator is hidden before any preference write or navigation.
                        mView.setLoadingIndicator(false);

//                      Update expected location
                        InboundReceiptDropToLocActivity.sp_inbound.edit().putBoolean("haveExpectedLocation", false).apply();
                        // Resets the count locally so the back-to-home check allows leaving
                        // without a reload. This writes through this screen's own static
                        // sp_inbound, which its onCreate sets.
                        InboundReceiptDropToLocActivity.sp_inbound.edit().putInt("onhand", 0).apply();
                        // Shows the notice before navigating; a toast stays visible after the
                        // activity is finished.
                        mView.showDroppedMessage(piecesReceiptPostDropAllRequest.getDropLocationId());
                        mView.showPiecesScanItemScreen();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error text is handed on as a caption key, falling back to itself
                        // when no caption exists.
                        showWarningMessage(errorMsg);
                    }

                });
    }
}
