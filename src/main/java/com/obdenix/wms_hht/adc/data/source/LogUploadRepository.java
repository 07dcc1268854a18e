/*
 * Single shared repository that null-checks log upload requests and forwards them to the remote
 * data source fixed on first creation. It calls uploadLog on the concrete remote class, because
 * the interface does not declare that method.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.LogUpload;

public class LogUploadRepository implements LogUploadDataSource {
    private static LogUploadRepository INSTANCE = null;
    private final LogUploadRemoteDataSource mLogUploadRemoteDataSource;

    private LogUploadRepository(@NonNull LogUploadRemoteDataSource logUploadRemoteDataSource) {
        mLogUploadRemoteDataSource = Preconditions.checkNotNull(logUploadRemoteDataSource);
    }

    /**
     * The first argument wins; later calls return the same repository.
     */
    public static LogUploadRepository getInstance(LogUploadRemoteDataSource logUploadRemoteDataSource) {
        if (INSTANCE == null)
            INSTANCE = new LogUploadRepository(logUploadRemoteDataSource);

        return INSTANCE;
    }

    public void uploadLog(@NonNull LogUpload.RequestValues requestValues,
                          @NonNull LogUploadCallback callback) {
        // A null request or callback throws NullPointerException here, before the upload starts.
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mLogUploadRemoteDataSource.uploadLog(requestValues, callback);
    }
}
