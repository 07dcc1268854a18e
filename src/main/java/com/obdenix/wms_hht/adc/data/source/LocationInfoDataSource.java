/*
 * Declares how location information is fetched: the result comes back only through
 * LocationInfoCallback, as either the response object or an error message string.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.entity.LocationInfoResponse;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;

public interface LocationInfoDataSource {
    interface LocationInfoCallback {
        void onSuccess(LocationInfoResponse res);
        void onFailure(String errMsg);
    }

    void getLocationInfo(@NonNull GetLocationInfo.RequestValues requestValues,
                         @NonNull LocationInfoCallback callback);
}
