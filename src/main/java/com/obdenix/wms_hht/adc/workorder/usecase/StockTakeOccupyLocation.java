/*
 * Sends an occupy-location request for one stock-take location to the repository. RequestValues
 * takes the session fields from MyApplication and the warehouse, location, work-queue and owner
 * ids from a StockTakeLocationRequest, and rejects any null. executeUseCase hands the whole
 * RequestValues to StockTakeRepository.occupyLocation. Success carries no data, so an empty
 * ResponseValue is sent. A failure message passes through Captions to onError.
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

public class StockTakeOccupyLocation extends UseCase<StockTakeOccupyLocation.RequestValues, StockTakeOccupyLocation.ResponseValue> {
    private final StockTakeRepository mStockTakeRepository;

    public StockTakeOccupyLocation(@NonNull StockTakeRepository stockTaekRepository) {
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stockTakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The repository reports success without a payload, which is why ResponseValue below has
        // no fields.
        mStockTakeRepository.occupyLocation(requestValues, new StockTakeDataSource.StockTakeOccupyLocationCallback() {
            @Override
            public void onSuccess() {
                StockTakeOccupyLocation.ResponseValue responseValue = new StockTakeOccupyLocation.ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw error text is given to Captions.getCaption as both the first and second
                // argument, and its result becomes the onError text.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    /**
     * Holds no fields; receiving it is itself the success signal.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        /**
         * These four ids are only assigned, each after a non-null check; outside code reads the
         * request through getStockTakeLocationRequest.
         */
        private final String whid;
        private final String locid;
        private final String ownid;
        private final String wkqid;

        private final StockTakeLocationRequest stockTakeLocationRequest;

        public RequestValues(
                RequestObject requestObject,
                StockTakeLocationRequest stockTakeLocationRequest) {

            // The four session values are checked before any id, so a missing token fails
            // construction even when the location request is complete.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // Each check throws NullPointerException naming the missing id. For example, a request
            // with a null work-queue id fails at the third check and never reaches the repository.
            this.whid = Preconditions.checkNotNull(stockTakeLocationRequest.getWarehouseId(), "warehouse id cannot be null");
            this.locid = Preconditions.checkNotNull(stockTakeLocationRequest.getLocationId(), "location id cannot be null");
            this.wkqid = Preconditions.checkNotNull(stockTakeLocationRequest.getWorkQueueId(), "workqueue id cannot be null");
            this.ownid = Preconditions.checkNotNull(stockTakeLocationRequest.getOwnerId(), "owner id cannot be null");

            // Kept by reference, while the ids above keep the values they had at construction.
            this.stockTakeLocationRequest = stockTakeLocationRequest;
        }

        public StockTakeLocationRequest getStockTakeLocationRequest() {
            return stockTakeLocationRequest;
        }
    }
}
