package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.usecase.GetApkVersion;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Concrete implementation to load the APK version.
 */
public class VersionRepository implements VersionDataSource {

    private static VersionRepository INSTANCE = null;

    private final VersionRemoteDataSource mVersionRemoteDataSource;

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param versionRemoteDataSource the backend data source
     * @return the {@link VersionRepository} instance
     */
    public static VersionRepository getInstance(VersionRemoteDataSource versionRemoteDataSource) {
        // Only the first call creates the instance. Later calls return it and ignore the data
        // source argument.
        if (INSTANCE == null) {
            INSTANCE = new VersionRepository(versionRemoteDataSource);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private VersionRepository(@NonNull VersionRemoteDataSource versionRemoteDataSource) {
        mVersionRemoteDataSource = checkNotNull(versionRemoteDataSource);
    }

    /**
     * A null request or callback throws before any network call. Otherwise both go unchanged to
     * the remote source, which answers through the callback.
     */
    public void getApkVersion(@NonNull GetApkVersion.RequestValues data, @NonNull GetApkVersionCallback callback) {
        checkNotNull(data);
        checkNotNull(callback);

        mVersionRemoteDataSource.getApkVersion(data, callback);
    }

}
