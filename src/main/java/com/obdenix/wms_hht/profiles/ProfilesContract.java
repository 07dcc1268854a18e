/*
 * Contract for the profiles screen: the view shows profiles, a loading indicator, errors, and add
 * or detail screens, while the presenter takes user actions and activity results and loads
 * profiles.
 */
package com.obdenix.wms_hht.profiles;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter
 */
public interface ProfilesContract
{
	interface  View extends BaseView<Presenter>
	{
		/**
		 * ProfilesPresenter checks this before every update from a finished load, so a view that
		 * is gone receives no further calls.
		 */
		boolean isActive();

		void showProfiles(List<Profile> profiles);

		void setLoadingIndicator(boolean active);

		void showLoadingProfilesError();

		void showNoProfiles();

		void showAddProfile();

		void showProfileDetailsUi(String profileId);

		void showSuccessfullySavedMessage();

		void showAllFilterLabel();

	}

	interface Presenter extends BasePresenter
	{
		void result(int requestCode, int resultCode);

		void loadProfiles(boolean forceUpdate);

		void addNewProfile();

		void openProfileDetails(@NonNull Profile requestedProfile);


	}
}
