/*
 * Keeps an insertion-ordered in-memory map of profiles keyed by id in front of a local
 * ProfilesDataSource, as a single process-wide instance. Reads answer from the map when they can;
 * otherwise they load from the local source and rebuild the map. Writes go to the local source
 * first and then update the map. refreshProfiles only sets a dirty flag, so the next getProfiles
 * reloads everything.
 */
package com.obdenix.wms_hht.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation to load profiles from the data sources into a cache.
 */
public class ProfilesRepository implements ProfilesDataSource {

    /**
     * getInstance ignores its argument after the first call, so the first data source it receives
     * is used for the rest of the process.
     */
    private static ProfilesRepository INSTANCE = null;

    private final ProfilesDataSource mProfilesLocalDataSource;

    private ProfilesRepository(@NonNull ProfilesDataSource tasksLocalDataSource) {
        mProfilesLocalDataSource = Preconditions.checkNotNull(tasksLocalDataSource);
    }

    public static ProfilesRepository getInstance(ProfilesDataSource tasksLocalDataSource) {

        if (INSTANCE == null) {
            INSTANCE = new ProfilesRepository(tasksLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Null until the first load or write. LinkedHashMap keeps the order in which ids were first
     * inserted, so lists come back in that order.
     */
    Map<String, Profile> mCachedProfiles;

    /**
     * Marks the cache as invalid, to force an update the next time data is requested.
     */
    boolean mCacheIsDirty = false;

    @Override
    public void getProfiles(@NonNull final LoadProfilesCallback callback) {
        Preconditions.checkNotNull(callback);

        // Is the cache available?
        if (mCachedProfiles != null && !mCacheIsDirty) {
            // A new list is built on each call, so changing it does not alter the map, but the
            // Profile objects themselves are shared with the cache.
            callback.onProfilesLoaded(new ArrayList<>(mCachedProfiles.values()));
            return;
        }

        // Query the local storage
        mProfilesLocalDataSource.getProfiles(new LoadProfilesCallback() {
            @Override
            public void onProfilesLoaded(List<Profile> profiles) {
                refreshCache(profiles);
                callback.onProfilesLoaded(new ArrayList<>(mCachedProfiles.values()));
            }

            @Override
            public void onDataNotAvailable() {
                // After no data arrives, the cache is empty and marked clean. Later calls then
                // return an empty list through onProfilesLoaded, not onDataNotAvailable, until
                // refreshProfiles is called.
                refreshCache(new ArrayList<Profile>());
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void saveProfile(@NonNull Profile profile) {
        Preconditions.checkNotNull(profile);
        mProfilesLocalDataSource.saveProfile(profile);

        // Do in memory cache update to keep the app UI up to date
        if (mCachedProfiles == null) {
            mCachedProfiles = new LinkedHashMap<>();
        }
        mCachedProfiles.put(profile.getId(), profile);

        // Size 1 after the put means this is the only cached profile. For example, saving into a
        // null cache creates a new map holding just this one, and it gets activated even if
        // storage already holds other profiles.
        if (mCachedProfiles.size() == 1)
            activateProfile(profile);
    }

    @Override
    public void activateProfile(@NonNull Profile profile) {
        Preconditions.checkNotNull(profile);
        mProfilesLocalDataSource.activateProfile(profile);

        // Do in memory cache update to keep the app UI up to date
        if (mCachedProfiles == null) {
            mCachedProfiles = new LinkedHashMap<>();
        }

        // Cached instances are changed in place, so Profile objects already handed to callers also
        // show inactive.
        for (Profile p : mCachedProfiles.values()) {
            p.setActive(false);
        }

        // The map gets an active copy rather than the caller's object being changed. The passed-in
        // profile keeps its own active value, and the old map entry is replaced.
        Profile newProfile =
                new Profile(profile.getId(), profile.getDeviceName(), profile.getDescription(),
                        profile.getCompid(), profile.getUrl(), profile.getCentralAdminURL(), profile.getMessage(), true, profile
                        .getToken());

        mCachedProfiles.put(profile.getId(), newProfile);
    }


    /**
     * Looks only in the cache. For an uncached id, getProfileWithId returns null and the
     * overload's checkNotNull throws a NullPointerException.
     */
    public void activateProfile(@NonNull String profileId) {
        Preconditions.checkNotNull(profileId);

        activateProfile(getProfileWithId(profileId));
    }

    @Override
    public void getProfile(@NonNull final String profileId, @NonNull final GetProfileCallback callback) {
        Preconditions.checkNotNull(profileId);
        Preconditions.checkNotNull(callback);

        Profile cachedProfile = getProfileWithId(profileId);

        // Respond immediately with cache if available
        if (cachedProfile != null) {
            callback.onProfileLoaded(cachedProfile);
            return;
        }

        // Profiles loaded here are not added to the cache, so repeated lookups of an uncached id
        // go to local storage every time.
        mProfilesLocalDataSource.getProfile(profileId, new GetProfileCallback() {
            @Override
            public void onProfileLoaded(Profile profile) {
                callback.onProfileLoaded(profile);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }

    public void refreshProfiles() {
        mCacheIsDirty = true;
    }

    @Override
    public void deleteProfile(@NonNull String profileId) {
        mProfilesLocalDataSource.deleteProfile(Preconditions.checkNotNull(profileId));
        if (mCachedProfiles != null) {
            mCachedProfiles.remove(profileId);
        }
    }

    /**
     * Replaces the whole map's contents and clears the dirty flag. If the list has duplicate ids,
     * the last profile wins, but it keeps the position of the first one.
     */
    private void refreshCache(List<Profile> profiles) {
        if (mCachedProfiles == null) {
            mCachedProfiles = new LinkedHashMap<>();
        }
        mCachedProfiles.clear();
        for (Profile profile : profiles) {
            mCachedProfiles.put(profile.getId(), profile);
        }
        mCacheIsDirty = false;
    }

    @Nullable
    private Profile getProfileWithId(@NonNull String id) {
        Preconditions.checkNotNull(id);
        // An empty or null map gives null, the same result as an id that is missing.
        if (mCachedProfiles == null || mCachedProfiles.isEmpty()) {
            return null;
        } else {
            return mCachedProfiles.get(id);
        }
    }
}
