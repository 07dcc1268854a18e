/*
 * Loads one profile by id and turns the repository's callback outcome into success or error on the
 * use case callback. The repository answers from its cache when the id is cached and otherwise
 * asks local storage. A null profile and onDataNotAvailable both become the same error message.
 * ResponseValue rejects null, which is why the null check comes before it is built.
 */
package com.obdenix.wms_hht.addeditprofile.domain.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.data.source.ProfilesDataSource;
import com.obdenix.wms_hht.data.source.ProfilesRepository;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

/**
 * Use cases are the entry point to the domain layer.
 *
 */
public class GetProfile extends UseCase<GetProfile.RequestValues, GetProfile.ResponseValue> {

    private final ProfilesRepository mProfilesRepository;

    public GetProfile(@NonNull ProfilesRepository profilesRepository) {
        mProfilesRepository =
                Preconditions.checkNotNull(profilesRepository, "profilesRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        mProfilesRepository.getProfile(requestValues.getProfileId(), new ProfilesDataSource.GetProfileCallback() {
            @Override
            public void onProfileLoaded(Profile profile) {
                // A source may report a null profile instead of calling onDataNotAvailable.
                // Without this check, ResponseValue's checkNotNull would throw instead of an error
                // being reported.
                if (profile != null) {
                    GetProfile.ResponseValue responseValue = new GetProfile.ResponseValue(profile);
                    getUseCaseCallback().onSuccess(responseValue);
                } else {
                    getUseCaseCallback().onError("Failed to load profile!");
                }
            }

            @Override
            public void onDataNotAvailable() {
                // Same text as the null-profile case, so callers cannot tell a missing profile
                // from a failed load.
                getUseCaseCallback().onError("Failed to load profile!");
            }
        });
    }


    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final String mProfileId;

        public RequestValues(@NonNull String profileId) {
            mProfileId = Preconditions.checkNotNull(profileId, "profileId cannot be null!");
        }

        public String getProfileId() {
            return mProfileId;
        }
    }

    /**
     * Data received from a request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Never null, because the constructor rejects null and nothing reassigns the field
         * afterwards.
         */
        private Profile mProfile;

        public ResponseValue(@NonNull Profile profile) {
            mProfile = Preconditions.checkNotNull(profile, "profile cannot be null!");
        }

        public Profile getProfile() {
            return mProfile;
        }
    }
}
