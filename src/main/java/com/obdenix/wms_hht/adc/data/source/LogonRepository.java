package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.Login;
import com.obdenix.wms_hht.adc.usecase.Logout;

/**
 * Singleton repository that forwards logon requests to the remote data source.
 */
public class LogonRepository implements LogonDataSource {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static LogonRepository INSTANCE = null;

    private final LogonRemoteDataSource mLogonRemoteDataSource;
    
    // Prevent direct instantiation.
    private LogonRepository(@NonNull LogonRemoteDataSource logonRemoteDataSource) {
        // Fails fast on a null source, so the problem shows at construction rather than at the
        // first login.
        mLogonRemoteDataSource = Preconditions.checkNotNull(logonRemoteDataSource);
    }

    /**
     * Returns a {@link LogonRepository} with instance of {@link LogonRemoteDataSource}
     * as a cached repository.
     * @param logonRemoteDataSource the backend data source
     * @return the {@link LogonRepository} instance
     */
    public static LogonRepository getInstance(LogonRemoteDataSource logonRemoteDataSource) {
        // Only the first call's argument is used. Later calls return the existing instance and
        // ignore the source passed in.
        if (INSTANCE == null) {
            INSTANCE = new LogonRepository(logonRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Login.
     */
    public void login(@NonNull Login.RequestValues requestValue, @NonNull LoginCallback callback) {
        // Both arguments are checked before forwarding. The result arrives only through the
        // callback.
        Preconditions.checkNotNull(requestValue);
        Preconditions.checkNotNull(callback);

        mLogonRemoteDataSource.login(requestValue, callback);
    }

    /**
     * Logout.
     */
    public void logout(@NonNull Logout.RequestValues requestValue, @NonNull LogoutCallback callback) {
        Preconditions.checkNotNull(requestValue);
        Preconditions.checkNotNull(callback);

        mLogonRemoteDataSource.logout(requestValue, callback);
    }
}
