/*
 * Defines the two sides of the open-work-queue screen: the presenter loads or validates queues for
 * a request, and the view builds requests and shows lists, warnings, loading state and the chosen
 * summary.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;

import java.util.List;

public interface StockTakeScanOpenWorkQueueContract {
    interface Presenter extends BasePresenter {
        void getOpenWorkQueue(StockTakePostRequest stockTakePostRequest);

        void validateWorkQueue(WorkQueueOrderKey workQueueOrderKey);
    }

    interface View extends BaseView<Presenter> {
        /**
         * The fragment builds a request from stored owner and warehouse ids and passes it back to
         * getOpenWorkQueue.
         */
        void getWorkQueueList();

        /**
         * The given list holds only queues; the fragment adds its own prompt entry ahead of them.
         */
        void refreshWorkQueueList(List<StockTakeWorkQueueSummary> workQueueList);

        void showWarningMessage(String message);

        void showWorkQueueSummaryScreen(StockTakeWorkQueueSummary summaries);

        void setLoadingIndicator(boolean active);
    }
}
