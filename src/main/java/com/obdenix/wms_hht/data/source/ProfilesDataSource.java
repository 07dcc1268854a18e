/*
 * Defines profile storage operations: list, save, activate, fetch by id and delete. Reads deliver
 * results through callbacks with separate paths for success and for no data. Writes return nothing
 * and give no completion signal. ProfilesRepository implements this interface and also wraps
 * another implementation as its local store.
 */
package com.obdenix.wms_hht.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.List;

/**
 * Main entry point for accessing profiles data.
 * <p/>
 */
public interface ProfilesDataSource {

    interface LoadProfilesCallback {

        void onProfilesLoaded(List<Profile> profiles);

        void onDataNotAvailable();
    }

    interface GetProfileCallback {

        void onProfileLoaded(Profile profile);

        void onDataNotAvailable();
    }

    void getProfiles(@NonNull LoadProfilesCallback callback);

    void saveProfile(@NonNull Profile profile);

    void activateProfile(@NonNull Profile profile);

    void getProfile(@NonNull String profileId, @NonNull GetProfileCallback callback);

    void deleteProfile(@NonNull String profileId);

}
