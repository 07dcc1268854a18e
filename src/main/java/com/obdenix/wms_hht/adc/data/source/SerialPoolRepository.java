/*
 * Forwards serial-status checks to a single SerialPoolRemoteDataSource after null-checking the
 * request and the callback. One instance is shared and fixed by the first getInstance call.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;

/**
 * Concrete implementation of a data source.
 * <p>
 * This is a mediator that forwards requests to the remote data source.
 */
public class SerialPoolRepository implements SerialPoolDataSource {

    /**
     * Set on the first getInstance call. Later arguments are ignored.
     */
    private static SerialPoolRepository INSTANCE = null;
    
    private final SerialPoolRemoteDataSource mSerialPoolRemoteDataSource;

    // Prevent direct instantiation.
    private SerialPoolRepository(@NonNull SerialPoolRemoteDataSource serialPoolRemoteDataSource) {
        // A null source throws here, leaving INSTANCE unset.
        mSerialPoolRemoteDataSource = Preconditions.checkNotNull(serialPoolRemoteDataSource);
    }

    public static SerialPoolRepository getInstance(SerialPoolRemoteDataSource serialPoolRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new SerialPoolRepository(serialPoolRemoteDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void checkSrlnoInStatusExists(@NonNull CheckSrlnoInStatusExists.RequestValues requestValues, @NonNull CheckSrlnoInStatusExistsCallback callback) {
        // Null arguments fail here, before any network work starts.
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mSerialPoolRemoteDataSource.checkSrlnoInStatusExists(requestValues, callback);
    }
}
