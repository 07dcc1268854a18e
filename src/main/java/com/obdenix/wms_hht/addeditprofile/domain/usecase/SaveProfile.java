/*
 * Saves a profile through ProfilesRepository and reports success with a response holding the same
 * profile instance. The repository writes to local storage and then to its cache. If the profile
 * ends up as the only cached entry, the repository also makes it the active one. Success is
 * reported as soon as saveProfile returns.
 */
package com.obdenix.wms_hht.addeditprofile.domain.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.data.source.ProfilesRepository;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

/**
 * Use cases are the entry point to the domain layer.
 *
 */
public class SaveProfile extends UseCase<SaveProfile.RequestValues, SaveProfile.ResponseValue> {

    private final ProfilesRepository mProfilesRepository;

    public SaveProfile(@NonNull ProfilesRepository profilesRepository) {
        mProfilesRepository =
                Preconditions.checkNotNull(profilesRepository, "profilesRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(SaveProfile.RequestValues requestValues) {
        Profile profile = requestValues.getProfile();

        mProfilesRepository.saveProfile(profile);

        // Returns the caller's own Profile instance, so any later change the repository makes to
        // that object is visible through it.
        getUseCaseCallback().onSuccess(new SaveProfile.ResponseValue(profile));
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final Profile mProfile;

        public RequestValues(@NonNull Profile profile) {
            mProfile = Preconditions.checkNotNull(profile, "profile cannot be null!");
        }

        public Profile getProfile() {
            return mProfile;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final Profile mProfile;

        public ResponseValue(@NonNull Profile profile) {
            mProfile = Preconditions.checkNotNull(profile, "profile cannot be null!");
        }
    }
}
