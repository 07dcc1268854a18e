/*
 * Checks a scanned location against a stock-take work queue. RequestValues takes the location,
 * owner, warehouse and work-queue ids as separate strings, plus the session fields from
 * MyApplication. executeUseCase passes it to StockTakeRepository.validateLocation, which answers
 * with a LocationValidationResponse. On success that response is wrapped in a ResponseValue, and
 * on failure the message goes through Captions to onError.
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
import com.obdenix.wms_hht.adc.entity.LocationValidationResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class StockTakeValidateLocation extends UseCase<StockTakeValidateLocation.RequestValues, StockTakeValidateLocation.ResponseValue> {
    private final StockTakeRepository mStockTakeRepository;

    public StockTakeValidateLocation(@NonNull StockTakeRepository stockTaekRepository) {
        mStockTakeRepository = Preconditions.checkNotNull(stockTaekRepository, "stockTakeRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // Nothing is returned here; the result arrives later through getUseCaseCallback().
        mStockTakeRepository.validateLocation(requestValues, new StockTakeDataSource.StockTakeValidateLocationCallback() {
            @Override
            public void onSuccess(LocationValidationResponse locationValidationResponse) {
                // The repository's response object is carried through unchanged.
                StockTakeValidateLocation.ResponseValue responseValue = new StockTakeValidateLocation.ResponseValue(locationValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw error text goes to Captions.getCaption as both arguments, and its return
                // value becomes the onError message.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        /**
         * Each field is non-null once construction succeeds and is read back through the getters
         * below.
         */
        private final String whid;
        private final String locid;
        private final String wkqid;
        private final String ownid;

        public String getWhid() {
            return whid;
        }

        public String getLocid() {
            return locid;
        }

        public String getWkqid() {
            return wkqid;
        }

        public String getOwnid() {
            return ownid;
        }

        /**
         * The id parameters come in the order locid, ownid, whid, wkqid, which is not the field
         * order; all are Strings, so a swapped pair still compiles.
         */
        public RequestValues(
                RequestObject requestObject,
                String locid,
                String ownid,
                String whid,
                String wkqid) {
            // The session values are checked before the ids, and each null one throws
            // NullPointerException with its own message.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // The ids are checked in the order warehouse, location, work queue, owner. For
            // example, if the location id and the owner id are both null, the message names the
            // location id.
            this.whid = Preconditions.checkNotNull(whid, "warehouse id cannot be null");
            this.locid = Preconditions.checkNotNull(locid, "location id cannot be null");
            this.wkqid = Preconditions.checkNotNull(wkqid, "workqueue id cannot be null");
            this.ownid = Preconditions.checkNotNull(ownid, "owner id cannot be null");

        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private LocationValidationResponse locationValidationResponse;

        public ResponseValue(@NonNull LocationValidationResponse locationValidationResponse) {
            this.locationValidationResponse = locationValidationResponse;
        }

        public LocationValidationResponse getLocationValidationResponse() {
            return locationValidationResponse;
        }
    }
}
