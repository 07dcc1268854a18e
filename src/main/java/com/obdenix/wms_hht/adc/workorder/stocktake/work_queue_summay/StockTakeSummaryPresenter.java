/*
 * Coordinates the summary screen between its view and two use cases run through the use-case
 * handler. start hands the summary given at construction to the view. The view shows it, or, if it
 * is null, asks for the open work queue to be validated; the summary that validation returns goes
 * back to the view. releaseWorkQueue runs the release use case and, on success, sends the view to
 * the scan-work-queue screen. Both requests turn the loading indicator on first and off in their
 * callbacks, and errors go through showWarningMessage.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateOpenWorkQueue;

public class StockTakeSummaryPresenter implements StockTakeSummaryContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final StockTakeSummaryContract.View mView;
    private StockTakeWorkQueueSummary mStockTakeWorkQueueSummary;
    private final StockTakeValidateOpenWorkQueue mValidateOpenWorkQueue;
    private final StockTakeReleaseWorkQueue mReleaseWorkQueue;

    /**
     * The summary is stored without a null check, since null is a valid input that makes the view
     * request the summary itself. Calling setPresenter binds the view, so the presenter is ready
     * as soon as it is constructed.
     */
    public StockTakeSummaryPresenter(@NonNull UseCaseHandler useCaseHandler,
                                         @NonNull StockTakeSummaryContract.View stockTakeSummaryView,
                                         @NonNull StockTakeWorkQueueSummary stockTakeWorkQueueSummary,
                                         @NonNull StockTakeValidateOpenWorkQueue stockTakeValidateOpenWorkQueue,
                                         @NonNull StockTakeReleaseWorkQueue stockTakeReleaseWorkQueue) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(stockTakeSummaryView, "View cannot be null!");
        mStockTakeWorkQueueSummary = stockTakeWorkQueueSummary;
        mValidateOpenWorkQueue = Preconditions.checkNotNull(stockTakeValidateOpenWorkQueue, "use case cannot be null");
        mReleaseWorkQueue = Preconditions.checkNotNull(stockTakeReleaseWorkQueue, "use case cannot be null");
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        showWorkQueueSummary(mStockTakeWorkQueueSummary);

    }

    public void showWorkQueueSummary(StockTakeWorkQueueSummary workQueueSummary) {
        mView.showWorkQueueSummary(workQueueSummary);
    }

    @Override
    public void getValidateWorkQueueSummary(WorkQueueOrderKey workQueueOrderKey) {

        mView.setLoadingIndicator(true);

        StockTakeValidateOpenWorkQueue.RequestValues requestValues = new StockTakeValidateOpenWorkQueue.RequestValues(workQueueOrderKey);

        mUseCaseHandler.execute(mValidateOpenWorkQueue, requestValues, new UseCase.UseCaseCallback<StockTakeValidateOpenWorkQueue.ResponseValue>() {

            @Override
            public void onSuccess(StockTakeValidateOpenWorkQueue.ResponseValue response) {

                Logger.i("ResponseValue", new Gson().toJson(response));

                // The loader is hidden before the summary reaches the view, so the list is not
                // drawn under the progress dialog.
                mView.setLoadingIndicator(false);
                showWorkQueueSummary(response.getSummaries());

            }

            @Override
            public void onError(String message) {
                showWarningMessage(message);
            }

        });
    }

    public void releaseWorkQueue(WorkQueueOrderKey workQueueOrderKey) {

        mView.setLoadingIndicator(true);

        StockTakeReleaseWorkQueue.RequestValues requestValues = new StockTakeReleaseWorkQueue.RequestValues(workQueueOrderKey);

        mUseCaseHandler.execute(mReleaseWorkQueue, requestValues, new UseCase.UseCaseCallback<StockTakeReleaseWorkQueue.ResponseValue>() {

            @Override
            public void onSuccess(StockTakeReleaseWorkQueue.ResponseValue response) {

                mView.setLoadingIndicator(false);
                // The view starts the scan-work-queue screen and finishes its activity.
                mView.showScanWorkQueueScreen();

            }

            @Override
            public void onError(String errorMsg) {
                showWarningMessage(errorMsg);
            }

        });
    }

    /**
     * Both error callbacks use this. Hiding the loader first keeps the loading dialog from
     * covering the warning.
     */
    public void showWarningMessage(String message) {
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }

}
