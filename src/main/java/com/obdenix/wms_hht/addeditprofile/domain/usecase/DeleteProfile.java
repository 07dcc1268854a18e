/*
 * Deletes a stored profile by id through ProfilesRepository, which removes it from local storage
 * and from its in-memory cache, then reports success with an empty response. Success is signalled
 * right after the repository call returns, with no confirmation from the data source.
 */
package com.obdenix.wms_hht.addeditprofile.domain.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.data.source.ProfilesRepository;

/**
 * Use cases are the entry point to the domain layer.
 *
 */
public class DeleteProfile extends UseCase<DeleteProfile.RequestValues, DeleteProfile.ResponseValue> {

    private final ProfilesRepository mProfilesRepository;

    public DeleteProfile(@NonNull ProfilesRepository profilesRepository) {
        mProfilesRepository =
                Preconditions.checkNotNull(profilesRepository, "profilesRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(DeleteProfile.RequestValues requestValues) {
        mProfilesRepository.deleteProfile(requestValues.getProfileId());
        getUseCaseCallback().onSuccess(new DeleteProfile.ResponseValue());
    }

    /**
     * Data passed to a request.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * The constructor rejects null, so executeUseCase never passes a null id to the
         * repository.
         */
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
    }
}
