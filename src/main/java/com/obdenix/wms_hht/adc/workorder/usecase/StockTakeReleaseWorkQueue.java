/*
 * Sends a release request for one stock-take work queue, identified by a WorkQueueOrderKey.
 * RequestValues joins that key with the session fields read from MyApplication. executeUseCase
 * passes it to StockTakeRepository.releaseWorkQueue and turns the repository's callback into an
 * empty ResponseValue or a Captions-mapped error message.
 */
package com.obdenix.wms_hht.adc.workorder.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.StockTakeDataSource;
import com.obdenix.wms_hht.adc.data.source.StockTakeRepository;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;
import com.obdenix.wms_hht.adc.utils.Captions;

public class StockTakeReleaseWorkQueue extends UseCase<StockTakeReleaseWorkQueue.RequestValues, StockTakeReleaseWorkQueue.ResponseValue> {
    private final StockTakeRepository mStockTakeRepository;

    public StockTakeReleaseWorkQueue(@NonNull StockTakeRepository stockTaekRepository) {
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stocktakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // No payload comes back on success, so ResponseValue below is empty.
        mStockTakeRepository.releaseWorkQueue(requestValues, new StockTakeDataSource.StockTakeReleaseWorkQueueCallback() {
            @Override
            public void onSuccess() {
                StockTakeReleaseWorkQueue.ResponseValue responseValue = new StockTakeReleaseWorkQueue.ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw error text goes to Captions.getCaption as both arguments.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        /**
         * The only request-specific data; none of its fields are checked here.
         */
        private final WorkQueueOrderKey workQueueOrderKey;

        public RequestValues(WorkQueueOrderKey workQueueOrderKey) {

            // Each session value is read from MyApplication and checked in turn, and the first
            // null one throws with its message.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // Checked after the session fields, and without a message.
            this.workQueueOrderKey = Preconditions.checkNotNull(workQueueOrderKey);
        }

        public WorkQueueOrderKey getWorkQueueOrderKey() {
            return workQueueOrderKey;
        }
    }

    /**
     * Has no fields; the success callback alone tells the caller that the release went through.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
