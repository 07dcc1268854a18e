/*
 * Sends a release-location request for one stock-take location. RequestValues reads the session
 * fields from MyApplication, checks that the location, owner, warehouse and work-queue ids of a
 * StockTakeLocationRequest are non-null, and keeps that request. executeUseCase passes the
 * RequestValues to StockTakeRepository.releaseLocation and turns the repository's callback into an
 * empty ResponseValue or a Captions-mapped error for the UseCase callback.
 */
package com.obdenix.wms_hht.adc.workorder.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.StockTakeDataSource;
import com.obdenix.wms_hht.adc.data.source.StockTakeRepository;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class StockTakeReleaseLocation extends UseCase<StockTakeReleaseLocation.RequestValues, StockTakeReleaseLocation.ResponseValue> {
    private final StockTakeRepository mStockTakeRepository;

    public StockTakeReleaseLocation(@NonNull StockTakeRepository stockTaekRepository) {
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stocktakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The result reaches the caller only through getUseCaseCallback(), from one of the two
        // repository callbacks.
        mStockTakeRepository.releaseLocation(requestValues, new StockTakeDataSource.StockTakeReleaseLocationCallback() {
            @Override
            public void onSuccess() {
                StockTakeReleaseLocation.ResponseValue responseValue = new StockTakeReleaseLocation.ResponseValue();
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

        private final StockTakeLocationRequest stockTakeLocationRequest;

        /**
         * Each id is assigned only after its null check and is never read again in this class.
         */
        private final String locid;
        private final String ownid;
        private final String whid;
        private final String wkqid;

        public RequestValues(
                RequestObject requestObject,
                StockTakeLocationRequest stockTakeLocationRequest) {

            // The session values are checked first, so a missing device id is reported before
            // anything about the location.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // These checks carry no message, so a null id gives a NullPointerException with no
            // text. They run in the order location, owner, warehouse, work queue.
            this.locid = Preconditions.checkNotNull(stockTakeLocationRequest.getLocationId());
            this.ownid = Preconditions.checkNotNull(stockTakeLocationRequest.getOwnerId());
            this.whid = Preconditions.checkNotNull(stockTakeLocationRequest.getWarehouseId());
            this.wkqid = Preconditions.checkNotNull(stockTakeLocationRequest.getWorkQueueId());

            // Stored by reference, while the ids above keep their construction-time values.
            this.stockTakeLocationRequest = Preconditions.checkNotNull(stockTakeLocationRequest);
        }

        public StockTakeLocationRequest getStockTakeLocationRequest() {
            return stockTakeLocationRequest;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
