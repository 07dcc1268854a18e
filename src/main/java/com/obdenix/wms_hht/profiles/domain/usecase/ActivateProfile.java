/*
 * Marks a profile active through the repository, using the id string carried in the request, then
 * reports success with an empty response.
 */
package com.obdenix.wms_hht.profiles.domain.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.data.source.ProfilesRepository;

public class ActivateProfile extends UseCase<ActivateProfile.RequestValues, ActivateProfile.ResponseValue>
{
	private final ProfilesRepository mProfilesRepository;

	public ActivateProfile(@NonNull ProfilesRepository profilesRepository)
	{
		mProfilesRepository = Preconditions
				.checkNotNull(profilesRepository, "profilesRepository cannot be null!");
	}

	@Override
	protected void executeUseCase(ActivateProfile.RequestValues values)
	{
		String activeProfile = values.getActivateProfile();
		// Success is reported as soon as activateProfile returns, and its outcome isn't checked
		// here.
		mProfilesRepository.activateProfile(activeProfile);

		getUseCaseCallback().onSuccess(new ActivateProfile.ResponseValue());
	}

	public static final class RequestValues implements UseCase.RequestValues
	{
		private final String mActivateProfile;

		/**
		 * A null id fails here with a NullPointerException, before the use case ever runs.
		 */
		public RequestValues(@NonNull String activateProfile)
		{
			mActivateProfile = Preconditions
					.checkNotNull(activateProfile, "activateProfile cannot be null!");
		}

		public String getActivateProfile()
		{
			return mActivateProfile;
		}

	}

	/**
	 * Carries no data, so only the onSuccess call itself tells the caller anything.
	 */
	public static final class ResponseValue implements UseCase.ResponseValue
	{
		// No response values are needed
	}
}
