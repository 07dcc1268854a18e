/*
 * Validates an open stock take work queue and returns its summary by handing a request to the
 * stock take repository and converting the repository's callback into this use case's callback.
 * The request combines session values from MyApplication with the warehouse, owner and work queue
 * ids of a WorkQueueOrderKey, and null checks reject a request built without any of them. On
 * success the summary is wrapped in a ResponseValue and passed to the callback from
 * getUseCaseCallback(). On failure the repository's message is passed through Captions before it
 * is reported as an error.
 */
package com.obdenix.wms_hht.adc.workorder.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.StockTakeDataSource;
import com.obdenix.wms_hht.adc.data.source.StockTakeRepository;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;
import com.obdenix.wms_hht.adc.utils.Captions;

/**
 * Validate work queue and get stock take summary
 */

public class StockTakeValidateOpenWorkQueue extends UseCase<StockTakeValidateOpenWorkQueue.RequestValues, StockTakeValidateOpenWorkQueue.ResponseValue> {

    private final StockTakeRepository mStockTakeRepository;

    public StockTakeValidateOpenWorkQueue(@NonNull StockTakeRepository stockTaekRepository) {
        // The repository is checked once here, so a missing dependency fails at construction with
        // a NullPointerException rather than later inside executeUseCase.
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stockTakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final StockTakeValidateOpenWorkQueue.RequestValues requestValues) {

        mStockTakeRepository.validateOpenWorkQueue(requestValues, new StockTakeDataSource.StockTakeValidateOpenWorkQueueCallback() {
            @Override
            public void onSuccess(StockTakeWorkQueueSummary summaries) {
                StockTakeValidateOpenWorkQueue.ResponseValue responseValue = new StockTakeValidateOpenWorkQueue.ResponseValue(summaries);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // No ResponseValue is built on this path; the caller gets only the caption text
                // produced from the repository's message.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });


    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String whid;
        private final String ownid;
        private final String wkqid;
        private final WorkQueueOrderKey workQueueOrderKey;

        public RequestValues(WorkQueueOrderKey workQueueOrderKey) {

            // All four session values come from MyApplication, and a null in any of them makes the
            // constructor throw NullPointerException with the given message, so a request cannot
            // be built before the session holds these values.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // A null workQueueOrderKey already throws here when getWarehouseId() is called;
            // otherwise each of the three ids must be non-null or the matching message is thrown.
            whid = Preconditions.checkNotNull(workQueueOrderKey.getWarehouseId(), "warehouse id cannot be null!");
            ownid = Preconditions.checkNotNull(workQueueOrderKey.getOwnerId(), "owner id cannot be null!");
            wkqid = Preconditions.checkNotNull(workQueueOrderKey.getWorkQueueId(), "work queue id cannot be null!");

            this.workQueueOrderKey = workQueueOrderKey;
        }

        public WorkQueueOrderKey getWorkQueueOrderKey() {
            return workQueueOrderKey;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * The summary returned by the repository on success; it is the whole payload of the
         * response.
         */
        private StockTakeWorkQueueSummary summaries;

        public ResponseValue(@NonNull StockTakeWorkQueueSummary summaries) {
            this.summaries = summaries;
        }

        public StockTakeWorkQueueSummary getSummaries() {
            return summaries;
        }
    }
}
