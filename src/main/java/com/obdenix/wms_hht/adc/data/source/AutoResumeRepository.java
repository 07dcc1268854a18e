/*
 * Single entry point for auto-resume requests: a cached instance wraps the remote source and
 * forwards each call to it after null checks.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.AutoResume;

public class AutoResumeRepository implements AutoResumeDataSource {

    private static AutoResumeRepository INSTANCE = null;

    /**
     * Fixed at construction; because getInstance caches the first repository, this stays the first
     * remote source passed in.
     */
    private final AutoResumeRemoteDataSource mAutoResumeRemoteDataSource;

    // Prevent direct instantiation.
    private AutoResumeRepository(@NonNull AutoResumeRemoteDataSource autoResumeRemoteDataSource) {
        mAutoResumeRemoteDataSource = Preconditions.checkNotNull(autoResumeRemoteDataSource);
    }

    public static AutoResumeRepository getInstance(AutoResumeRemoteDataSource autoResumeRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new AutoResumeRepository(autoResumeRemoteDataSource);
        }
        return INSTANCE;
    }


    /**
     * Throws NullPointerException on a null request or callback before any network work starts.
     */
    public void autoResume(@NonNull AutoResume.RequestValues requestValues, @NonNull AutoResumeCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mAutoResumeRemoteDataSource.autoResume(requestValues, callback);

    }
}
