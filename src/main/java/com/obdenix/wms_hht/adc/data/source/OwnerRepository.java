/*
 * Singleton facade that null-checks owner selection requests and hands them unchanged to the
 * remote data source, which reports the result through the callback.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.GetOwners;

public class OwnerRepository implements OwnerDataSource {
    private static OwnerRepository INSTANCE = null;

    private final OwnerRemoteDataSource mOwnerRemoteDataSource;

    private OwnerRepository(@NonNull OwnerRemoteDataSource ownerRemoteDataSource) {
        mOwnerRemoteDataSource = Preconditions.checkNotNull(ownerRemoteDataSource);
    }

    /**
     * Only the first call's data source is kept; later arguments are ignored.
     */
    public static OwnerRepository getInstance(OwnerRemoteDataSource ownerRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new OwnerRepository(ownerRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * A null argument throws NullPointerException here, before any network call is made.
     */
    public void getOwnerSelection(@NonNull GetOwners.RequestValues requestValues, @NonNull GetOwnerSelectionCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mOwnerRemoteDataSource.getOwnerSelection(requestValues, callback);
    }

}
