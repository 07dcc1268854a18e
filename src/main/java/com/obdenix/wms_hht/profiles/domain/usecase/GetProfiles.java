/*
 * Loads profiles from the repository, refreshing it first when asked, narrows them with the filter
 * for the requested type and passes the result to the use-case callback. ProfilesPresenter builds
 * the request from its force flag and current filter and reads the filtered list back from the
 * response.
 */
package com.obdenix.wms_hht.profiles.domain.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.data.source.ProfilesDataSource;
import com.obdenix.wms_hht.data.source.ProfilesRepository;
import com.obdenix.wms_hht.profiles.ProfilesFilterType;
import com.obdenix.wms_hht.profiles.domain.filter.FilterFactory;
import com.obdenix.wms_hht.profiles.domain.filter.ProfileFilter;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class GetProfiles extends UseCase<GetProfiles.RequestValues, GetProfiles.ResponseValue>
{
	private final ProfilesRepository mProfilesRepository;
	private final FilterFactory mFilterFactory;

	public GetProfiles(@NonNull ProfilesRepository profilesRepository,
	                   @NonNull FilterFactory filterFactory)
	{
		mProfilesRepository = Preconditions
				.checkNotNull(profilesRepository, "profilesRepository cannot be null!");
		mFilterFactory = Preconditions
				.checkNotNull(filterFactory, "filterFactory cannot be null!");
	}

	@Override
	protected void executeUseCase(final RequestValues values)
	{
		// The refresh must run before getProfiles, so that the load that follows sees the
		// refreshed state.
		if(values.isForceUpdate())
		{
			mProfilesRepository.refreshProfiles();
		}

		mProfilesRepository.getProfiles(new ProfilesDataSource.LoadProfilesCallback()
		{
			@Override
			public void onProfilesLoaded(List<Profile> profiles)
			{
				// The filter is picked on each load from the request. For example, three loaded
				// profiles with two active give those two for ACTIVE_PROFILES, and a copy of all
				// three for ALL_PROFILES.
				ProfilesFilterType currentFiltering = values.getCurrentFiltering();
				ProfileFilter profileFilter = mFilterFactory.create(currentFiltering);
				List<Profile> profilesFiltered = profileFilter.filter(profiles);
				ResponseValue responseValue = new ResponseValue(profilesFiltered);
				getUseCaseCallback().onSuccess(responseValue);
			}

			// Missing data is reported as success with an empty list rather than as an error, so
			// the presenter shows its no-profiles message instead of the loading error.
			@Override
			public void onDataNotAvailable()
			{
				List<Profile> profilesFiltered = new ArrayList<>();
				ResponseValue responseValue = new ResponseValue(profilesFiltered);
				getUseCaseCallback().onSuccess(responseValue);
			}
		});
	}

	public static final class RequestValues implements UseCase.RequestValues
	{
		private final boolean mForceUpdate;
		private final ProfilesFilterType mCurrentFiltering;

		public RequestValues(boolean forceUpdate,
		                     @NonNull ProfilesFilterType currentFiltering)
		{
			mForceUpdate = forceUpdate;
			mCurrentFiltering = Preconditions
					.checkNotNull(currentFiltering, "currentFiltering cannot be null!");
		}

		public boolean isForceUpdate()
		{
			return mForceUpdate;
		}

		public ProfilesFilterType getCurrentFiltering()
		{
			return mCurrentFiltering;
		}

	}

	public static final class ResponseValue implements UseCase.ResponseValue
	{
		private final List<Profile> mProfiles;

		/**
		 * Null is rejected here, so getProfiles never returns null and callers can call isEmpty on
		 * it directly.
		 */
		public ResponseValue(@NonNull List<Profile> profiles)
		{
			mProfiles = Preconditions
					.checkNotNull(profiles, "profiles cannot be null!");
		}

		public List<Profile> getProfiles()
		{
			return mProfiles;
		}

	}

}
