package com.obdenix.wms_hht.profiles;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.profiles.domain.model.Profile;
import com.obdenix.wms_hht.profiles.domain.usecase.ActivateProfile;
import com.obdenix.wms_hht.profiles.domain.usecase.GetProfiles;

import java.util.List;

/**
 * Loads profiles through GetProfiles via the use case handler and turns the result into view
 * calls: a list, the empty state or an error.
 */
public class ProfilesPresenter implements ProfilesContract.Presenter
{

	private final UseCaseHandler mUseCaseHandler;
	private final ProfilesContract.View mProfilesView;
	private final GetProfiles mGetProfiles;
	private final ActivateProfile mActivateProfile;
	private ProfilesFilterType mCurrentFiltering = ProfilesFilterType.ALL_PROFILES;
	/**
	 * True until the first public loadProfiles call, which therefore always forces a refresh
	 * whatever the caller passed.
	 */
	private boolean mFirstLoad = true;

	public ProfilesPresenter(@NonNull UseCaseHandler useCaseHandler,
	                         @NonNull ProfilesContract.View ProfilesView, @NonNull GetProfiles getProfiles,
	                         @NonNull ActivateProfile activateProfile)
	{
		mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler,
				"usecaseHandler cannot be null");
		mProfilesView = Preconditions.checkNotNull(ProfilesView, "ProfilesView cannot be null!");
		mGetProfiles = Preconditions.checkNotNull(getProfiles, "getProfile cannot be null!");
		mActivateProfile = Preconditions.checkNotNull(activateProfile,
				"activateProfile cannot be null!");

		// Runs last, so every field is already set before the view holds this presenter and can
		// call back into it.
		mProfilesView.setPresenter(this);
	}

	@Override
	public void start()
	{
		loadProfiles(false);
	}

	/**
	 * Shows the saved message when request 1 finished with a successful result.
	 * */
	@Override
	public void result(int requestCode, int resultCode)
	{
		// Only request code 1 with RESULT_OK shows the message. Any other pair, including a
		// cancelled result, is ignored.
		if(1 == requestCode && Activity.RESULT_OK == resultCode)
		{
			mProfilesView.showSuccessfullySavedMessage();
		}
	}
	/**
	 * @param forceUpdate   Pass in true to refresh the data in the {@link GetProfiles}
	 */
	@Override
	public void loadProfiles(boolean forceUpdate)
	{
		// A reload is forced on first load.
		loadProfiles(forceUpdate || mFirstLoad, true);
		// Cleared after the request is handed to the handler. Later starts pass false and reuse
		// repository data unless a caller forces a refresh.
		mFirstLoad = false;
	}

	/**
	 * @param forceUpdate      Pass in true to refresh the data in the {@link GetProfiles}
	 * @param showLoadingUI Pass in true to display a loading icon in the UI
	 */
	private void loadProfiles(boolean forceUpdate, final boolean showLoadingUI)
	{
		if(showLoadingUI)
		{
			mProfilesView.setLoadingIndicator(true);
		}

		GetProfiles.RequestValues requestValue = new GetProfiles.RequestValues(forceUpdate,
				mCurrentFiltering);

		// The callback may run after the view has gone, so both branches check isActive first.
		// showLoadingUI is final so the anonymous callback can read it.
		mUseCaseHandler.execute(mGetProfiles, requestValue,
				new UseCase.UseCaseCallback<GetProfiles.ResponseValue>()
				{
					@Override
					public void onSuccess(GetProfiles.ResponseValue response)
					{
						List<Profile> profiles = response.getProfiles();

						// The view may not be able to handle UI updates anymore
						if(!mProfilesView.isActive())
						{
							return;
						}

						if(showLoadingUI)
						{
							mProfilesView.setLoadingIndicator(false);
						}

						processProfiles(profiles);
					}

					@Override
					public void onError(String message)
					{
						// The view may not be able to handle UI updates anymore
						if(!mProfilesView.isActive())
						{
							return;
						}
						if(showLoadingUI)
						{
							mProfilesView.setLoadingIndicator(false);
						}
						mProfilesView.showLoadingProfilesError();
					}
				});
	}

	private void processProfiles(List<Profile> profiles)
	{
		// An empty list shows the no-profiles state rather than an error. This includes the one
		// GetProfiles sends when no data is available.
		if(profiles.isEmpty())
		{
			// Show a message indicating there are no profiles for that filter type.
			processEmptyProfiles();
		} else
		{
			// Show the list of profiles
			mProfilesView.showProfiles(profiles);
			// Set the filter label's text.
			showFilterLabel();
		}
	}

	private void showFilterLabel()
	{
		switch (mCurrentFiltering)
		{
			case ACTIVE_PROFILES:
				mProfilesView.showAllFilterLabel();
				break;
			default:
				mProfilesView.showAllFilterLabel();
				break;
		}
	}

	private void processEmptyProfiles()
	{
		switch (mCurrentFiltering)
		{
			case ACTIVE_PROFILES:
			case ALL_PROFILES:
			default:
				mProfilesView.showNoProfiles();
				break;
		}
	}

	@Override
	public void addNewProfile()
	{
		mProfilesView.showAddProfile();
	}

	@Override
	public void openProfileDetails(@NonNull Profile requestedProfile)
	{
		// Fails with NullPointerException on a null profile before the view is touched.
		Preconditions.checkNotNull(requestedProfile, "requestedProfile cannot be null!");
		mProfilesView.showProfileDetailsUi(requestedProfile.getId());
	}

}
