/*
 * A single process-wide instance that forwards device registration requests to a remote data
 * source. Every argument is checked for null first, so a null fails with a NullPointerException
 * before any remote work starts. The callback is passed through unchanged, so the outcome comes
 * straight from the remote source.
 */
package com.obdenix.wms_hht.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.data.source.remote.RegisterRemoteDataSource;

public class RegisterRepository implements RegisterDataSource {

    private static RegisterRepository INSTANCE = null;

    private final RegisterRemoteDataSource mRegisterRemoteDataSource;

    private RegisterRepository(@NonNull RegisterRemoteDataSource registerRemoteDataSource) {
        mRegisterRemoteDataSource = Preconditions.checkNotNull(registerRemoteDataSource);
    }

    /**
     * The argument is ignored after the first call, so the first remote data source supplied stays
     * in use.
     */
    public static RegisterRepository getInstance(RegisterRemoteDataSource registerRemoteDataSource) {

        if (INSTANCE == null) {
            INSTANCE = new RegisterRepository(registerRemoteDataSource);
        }
        return INSTANCE;
    }

    public void registerDevice(@NonNull String registerUrl, @NonNull String deviceId,
                               @NonNull String deviceName, @NonNull String message, @NonNull RegisterDeviceCallback callback) {
        Preconditions.checkNotNull(registerUrl);
        Preconditions.checkNotNull(deviceId);
        Preconditions.checkNotNull(deviceName);
        Preconditions.checkNotNull(message);
        Preconditions.checkNotNull(callback);

        mRegisterRemoteDataSource.registerDevice(registerUrl,deviceId, deviceName, message, callback);
    }

}
