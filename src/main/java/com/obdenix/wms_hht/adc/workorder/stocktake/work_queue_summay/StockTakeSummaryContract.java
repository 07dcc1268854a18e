/*
 * Declares the calls between the summary presenter and its view. The presenter can fetch a summary
 * by work-queue key. The view shows that summary, shows warnings, toggles a loading indicator and
 * returns to the scan-work-queue screen.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;

public interface StockTakeSummaryContract {

    interface Presenter extends BasePresenter {

        void getValidateWorkQueueSummary(WorkQueueOrderKey workQueueOrderKey);

    }

    interface View extends BaseView<Presenter> {

        void showScanWorkQueueScreen();
        void showWorkQueueSummary(StockTakeWorkQueueSummary stockTakeWorkQueueSummary);

        void showWarningMessage(String string);

        void setLoadingIndicator(boolean active);

    }
}
