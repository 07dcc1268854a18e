/*
 * Fetches the open stock-take work queues for one warehouse and owner. A caller builds a
 * RequestValues from a StockTakePostRequest; that fills the device, company, token and user fields
 * from MyApplication and copies the warehouse and owner ids. executeUseCase passes the
 * RequestValues to StockTakeRepository.getOpenWorkQueue. The repository's callback is turned into
 * the UseCase callback: on success the summary list is wrapped in a ResponseValue, and on failure
 * the message goes through Captions before onError.
 */
package com.obdenix.wms_hht.adc.workorder.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.StockTakeDataSource;
import com.obdenix.wms_hht.adc.data.source.StockTakeRepository;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class StockTakeGetOpenWorkQueue extends UseCase<StockTakeGetOpenWorkQueue.RequestValues, StockTakeGetOpenWorkQueue.ResponseValue> {
    /**
     * Set once in the constructor and never null after it, because checkNotNull throws
     * NullPointerException with the quoted message instead of returning null.
     */
    private final StockTakeRepository mStockTakeRepository;

    public StockTakeGetOpenWorkQueue(@NonNull StockTakeRepository stockTaekRepository) {
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stockTakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // Nothing is returned here; the result reaches the caller only through
        // getUseCaseCallback(), from whichever of the two repository callbacks fires.
        mStockTakeRepository.getOpenWorkQueue(requestValues, new StockTakeDataSource.StockTakeGetOpenWorkQueueCallback() {
            @Override
            public void onSuccess(List<StockTakeWorkQueueSummary> summaries) {
                StockTakeGetOpenWorkQueue.ResponseValue responseValue = new StockTakeGetOpenWorkQueue.ResponseValue(summaries);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw error text is passed to Captions.getCaption as both arguments, and
                // onError receives whatever that returns.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        private final String whid;
        private final String ownid;

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public RequestValues(StockTakePostRequest stockTakePostRequest) {
            // The session fields are read from MyApplication's static getters while the object is
            // being built. If any of them is still null, construction throws NullPointerException
            // with the matching message before the warehouse and owner ids are looked at.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            // If stockTakePostRequest itself is null, the getter call throws a plain
            // NullPointerException without this message.
            this.whid = Preconditions.checkNotNull(stockTakePostRequest.getWarehouseId(), "warehouse id cannot be null!");
            this.ownid = Preconditions.checkNotNull(stockTakePostRequest.getOwnerId(), "owner id cannot be null!");
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<StockTakeWorkQueueSummary> summaries;

        public ResponseValue(@NonNull List<StockTakeWorkQueueSummary> summaries) {
            this.summaries = summaries;
        }

        public List<StockTakeWorkQueueSummary> getSummaries() {
            return summaries;
        }
    }
}
