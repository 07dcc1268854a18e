/*
 * Connects the fragment to two use cases, one that lists open work queues and one that validates a
 * chosen queue, and runs each through the shared UseCaseHandler. Every request shows the loading
 * indicator first. On success the indicator is hidden and the result goes to the view. Any error
 * goes through showWarningMessage, which logs it, hides the indicator and shows a warning. The
 * constructor registers the presenter with its view, so creating it is enough to wire the screen.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeGetOpenWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateOpenWorkQueue;

public class StockTakeScanOpenWorkQueuePresenter implements StockTakeScanOpenWorkQueueContract.Presenter {
    private final UseCaseHandler mUseCaseHandler;

    private final StockTakeGetOpenWorkQueue mGetOpenWorkQueue;
    private final StockTakeValidateOpenWorkQueue mValidateOpenWorkQueue;

    private final StockTakeScanOpenWorkQueueContract.View mView;

    public StockTakeScanOpenWorkQueuePresenter(@NonNull UseCaseHandler useCaseHandler,
                                               @NonNull StockTakeScanOpenWorkQueueContract.View stockTakeScanWorkOrderView,
                                               @NonNull StockTakeGetOpenWorkQueue stockTakeGetOpenWorkQueue,
                                               @NonNull StockTakeValidateOpenWorkQueue stockTakeValidateOpenWorkQueue) {
        // Each checkNotNull throws NullPointerException with the given message on a null argument.
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");

        mView = Preconditions.checkNotNull(stockTakeScanWorkOrderView, "View cannot be null!");

        mGetOpenWorkQueue = Preconditions.checkNotNull(stockTakeGetOpenWorkQueue, "use case cannot be null!");

        mValidateOpenWorkQueue = Preconditions.checkNotNull(stockTakeValidateOpenWorkQueue, "use case cannot be null");
        // Registering last means the view only ever receives a presenter whose fields are all set.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Called from the fragment's onResume; the view builds a request from its stored ids and
        // calls back into getOpenWorkQueue.
        mView.getWorkQueueList();
    }

    @Override
    public void validateWorkQueue(WorkQueueOrderKey workQueueOrderKey) {
        mView.setLoadingIndicator(true);
        StockTakeValidateOpenWorkQueue.RequestValues requestValues = new StockTakeValidateOpenWorkQueue.RequestValues(workQueueOrderKey);
        mUseCaseHandler.execute(mValidateOpenWorkQueue, requestValues,
                new UseCase.UseCaseCallback<StockTakeValidateOpenWorkQueue.ResponseValue>() {
                    @Override
                    public void onSuccess(StockTakeValidateOpenWorkQueue.ResponseValue response) {
                        // The whole response is serialized to JSON with Gson for the info log
                        // before the UI is touched.
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);
                        // The indicator is hidden before navigating, because the view then starts
                        // the summary screen and finishes its activity.
                        mView.showWorkQueueSummaryScreen(response.getSummaries());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Both use cases share this error path, so a failed load and a failed
                        // validation look the same to the operator.
                        showWarningMessage(errorMsg);
                    }
                });

    }


    @Override
    public void getOpenWorkQueue(StockTakePostRequest stockTakePostRequest) {
        mView.setLoadingIndicator(true);
        StockTakeGetOpenWorkQueue.RequestValues requestValues = new StockTakeGetOpenWorkQueue.RequestValues(stockTakePostRequest);
        mUseCaseHandler.execute(mGetOpenWorkQueue, requestValues,
                new UseCase.UseCaseCallback<StockTakeGetOpenWorkQueue.ResponseValue>() {
                    @Override
                    public void onSuccess(StockTakeGetOpenWorkQueue.ResponseValue response) {
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);
                        mView.refreshWorkQueueList(response.getSummaries());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });

    }

    public void showWarningMessage(String message) {
        // The raw message is logged here, and the view then uses the same string as the caption
        // key for its warning text.
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }

}
