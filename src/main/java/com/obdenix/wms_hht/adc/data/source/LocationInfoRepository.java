/*
 * Single shared repository that null-checks location info requests and forwards them to the remote
 * data source it was built with. The callback is passed straight through, so this layer adds no
 * caching or transformation.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;

public class LocationInfoRepository implements LocationInfoDataSource {
    private static LocationInfoRepository INSTANCE = null;
    private final LocationInfoRemoteDataSource mLocationInfoRemoteDataSource;

    private LocationInfoRepository(@NonNull LocationInfoRemoteDataSource locationInfoRemoteDataSource) {
        mLocationInfoRemoteDataSource = Preconditions.checkNotNull(locationInfoRemoteDataSource);
    }

    /**
     * Later calls return the first repository and ignore their argument.
     */
    public static LocationInfoRepository getInstance(LocationInfoRemoteDataSource locationInfoRemoteDataSource) {
        if (INSTANCE == null)
            INSTANCE = new LocationInfoRepository(locationInfoRemoteDataSource);

        return INSTANCE;
    }

    @Override
    public void getLocationInfo(@NonNull GetLocationInfo.RequestValues requestValues,
                                @NonNull LocationInfoCallback callback) {
        // A null request or callback throws NullPointerException before the remote call.
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mLocationInfoRemoteDataSource.getLocationInfo(requestValues, callback);
    }
}
