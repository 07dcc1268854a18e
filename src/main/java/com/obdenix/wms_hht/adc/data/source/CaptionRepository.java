/*
 * Cached facade over CaptionRemoteDataSource that null-checks caption requests and forwards them
 * unchanged.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.GetCaptions;

public class CaptionRepository implements CaptionDataSource {

    private static CaptionRepository INSTANCE = null;

    /**
     * Set once; since getInstance caches the first repository, this remains the first remote
     * source passed in.
     */
    private final CaptionRemoteDataSource mCaptionRemoteDataSource;

    // Prevent direct instantiation.
    private CaptionRepository(@NonNull CaptionRemoteDataSource captionRemoteDataSource) {
        mCaptionRemoteDataSource = Preconditions.checkNotNull(captionRemoteDataSource);
    }

    public static CaptionRepository getInstance(CaptionRemoteDataSource captionRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new CaptionRepository(captionRemoteDataSource);
        }
        return INSTANCE;
    }


    /**
     * Fails fast with NullPointerException on null arguments; otherwise the remote source does all
     * the work.
     */
    public void getCaptions(@NonNull GetCaptions.RequestValues requestValues, @NonNull CaptionCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mCaptionRemoteDataSource.getCaptions(requestValues, callback);

    }
}
