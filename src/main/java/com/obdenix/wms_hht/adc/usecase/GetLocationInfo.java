/*
 * Looks up one location in a warehouse through a LocationInfoDataSource and reports the
 * LocationInfoResponse to the use-case callback. RequestValues captures the session credentials
 * from MyApplication plus the warehouse and location identifiers, and rejects nulls with
 * NullPointerException. executeUseCase forwards it with a callback that either wraps the response
 * in a ResponseValue or sends a captioned error to onError. Unlike the other use cases in this
 * package, it depends on a data source type directly rather than on a repository.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.LocationInfoDataSource;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.LocationInfoResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class GetLocationInfo extends UseCase<GetLocationInfo.RequestValues, GetLocationInfo.ResponseValue> {

    private final LocationInfoDataSource mLocationInfoDataSource;

    public GetLocationInfo(@NonNull LocationInfoDataSource locationInfoDataSource) {
        // checkNotNull fails fast with this message if no data source is supplied.
        mLocationInfoDataSource = checkNotNull(locationInfoDataSource, "locationInfoDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The callback reads getUseCaseCallback() only when the data source answers.
        mLocationInfoDataSource.getLocationInfo(requestValues, new LocationInfoDataSource.LocationInfoCallback() {
            @Override
            public void onSuccess(LocationInfoResponse locationInfoResponse) {
                ResponseValue responseValue = new ResponseValue(locationInfoResponse);

                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // Both arguments to getCaption are the raw error text.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        /**
         * Both identifiers are final, so a request's warehouse and location cannot change after
         * construction.
         */
        private final String whid;
        private final String locid;

        public RequestValues(GetLocationInfoRequest getLocationInfoRequest) {
            // Any null session value throws NullPointerException here, before a request object
            // exists.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // A null warehouse or location id throws NullPointerException without a message.
            this.whid = checkNotNull(getLocationInfoRequest.getWarehouseId());
            this.locid = checkNotNull(getLocationInfoRequest.getLocationId());
        }

        public String getWhid() {
            return whid;
        }

        public String getLocid() {
            return locid;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private LocationInfoResponse locationInfoResponse;

        public ResponseValue(@NonNull LocationInfoResponse locationInfoResponse) {
            this.locationInfoResponse = locationInfoResponse;
        }

        public LocationInfoResponse getLocationInfoResponse() {
            return locationInfoResponse;
        }
    }
}
