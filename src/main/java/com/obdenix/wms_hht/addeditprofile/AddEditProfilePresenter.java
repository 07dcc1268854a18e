/*
 * Drives the add/edit profile screen by running three use cases through the UseCaseHandler and
 * passing their results to the view. A null mProfileId means add mode: nothing is loaded, and
 * saving creates the profile and opens the execution screen. A non-null id means edit mode: start
 * loads the profile's description once, and saving rebuilds the profile under that id and returns
 * to the profile list. Device registration shows a loading indicator, runs RegisterDevice and
 * hands the registered profile or the error message to the view.
 */
package com.obdenix.wms_hht.addeditprofile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.GetProfile;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.RegisterDevice;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.SaveProfile;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

public class AddEditProfilePresenter implements AddEditProfileContract.Presenter {

    private final GetProfile mGetProfile;

    private final SaveProfile mSaveProfile;

    private final RegisterDevice mRegisterDevice;

    private final AddEditProfileContract.View mAddProfileView;

    private final UseCaseHandler mUseCaseHandler;

    @Nullable
    private String mProfileId;

    /**
     * Starts true so the first start() in edit mode loads the profile; it is set back to true when
     * loading fails or the view is inactive when the result arrives, so the next start() loads
     * again.
     */
    private boolean mIsDataMissing = true;

    public AddEditProfilePresenter(@NonNull UseCaseHandler useCaseHandler,
                                   @Nullable String profileId,
                                   @NonNull AddEditProfileContract.View addProfileView,
                                   @NonNull GetProfile getProfile,
                                   @NonNull SaveProfile saveProfile,
                                   @NonNull RegisterDevice registerDevice) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null!");
        mProfileId = profileId;
        mAddProfileView = Preconditions.checkNotNull(addProfileView, "addProfileView cannot be null!");
        mGetProfile = Preconditions.checkNotNull(getProfile, "getProfile cannot be null!");
        mSaveProfile = Preconditions.checkNotNull(saveProfile, "saveProfile cannot be null!");
        mRegisterDevice = Preconditions.checkNotNull(registerDevice, "registerDevice cannot be null!");

        // Registering with the view here is what links the two, since the activity keeps no
        // reference to the presenter.
        mAddProfileView.setPresenter(this);
    }

    @Override
    public void start() {
        // Only edit mode loads an existing profile, and only once, so a later resume (for example
        // after the scanner) keeps what was typed.
        if (mProfileId != null && mIsDataMissing) {
            mIsDataMissing = false;
            populateProfile();
        }
    }

    @Override
    public void saveProfile(Profile profile) {
        if (isNewProfile()) {
            createProfile(profile);
        } else {
            updateProfile(profile);
        }
    }

    public void populateProfile() {
        if (mProfileId == null) {
            // Guards against loading in add mode, where there is no id to pass to GetProfile.
            throw new RuntimeException("populateProfile() was called but profile is new.");
        }
        mUseCaseHandler.execute(mGetProfile, new GetProfile.RequestValues(mProfileId),
                new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        showProfile(response.getProfile());
                    }

                    @Override
                    public void onError(String message) {
                        // Resetting the flag lets the next start() retry the load after a failure.
                        mIsDataMissing = true;
                        showEmptyProfileError();
                    }
                });
    }

    private void showProfile(Profile profile) {
        if (mAddProfileView.isActive()) {
            mAddProfileView.setDescription(profile.getDescription());
        } else {
            // The result arrived while the view was detached, so the flag is reset and the
            // description is loaded again on the next start().
            mIsDataMissing = true;
        }
    }

    private void showSaveError() {
    }

    private void showEmptyProfileError() {
        if (mAddProfileView.isActive()) {
            mAddProfileView.showEmptyProfileError();
        }
    }

    private boolean isNewProfile() {
        return mProfileId == null;
    }

    private void createProfile(Profile newProfile) {
        // A profile that Profile.isEmpty() reports as empty is not saved; the view shows the empty
        // profile error instead.
        if (newProfile.isEmpty()) {
            mAddProfileView.showEmptyProfileError();
        } else {
            mUseCaseHandler.execute(mSaveProfile, new SaveProfile.RequestValues(newProfile),
                    new UseCase.UseCaseCallback<SaveProfile.ResponseValue>() {
                        @Override
                        public void onSuccess(SaveProfile.ResponseValue response) {
                            mAddProfileView.showProfileExecutionScreen();
                        }

                        @Override
                        public void onError(String message) {
                            showSaveError();
                        }
                    });
        }
    }

    private void updateProfile(Profile profile) {
        if (mProfileId == null) {
            throw new RuntimeException("updateProfile() was called but profile is new.");
        }

        // Every field is copied from the view's profile except the id, which is always mProfileId,
        // so the save updates the profile being edited.
        Profile newProfile = new Profile(mProfileId, profile.getDeviceName(), profile.getDescription(), profile.getCompid(), profile.getUrl(), profile.getCentralAdminURL(),profile.getMessage(), profile.isActive(), profile.getToken());

        mUseCaseHandler.execute(mSaveProfile, new SaveProfile.RequestValues(newProfile),
                new UseCase.UseCaseCallback<SaveProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(SaveProfile.ResponseValue response) {
                        mAddProfileView.showProfileList();
                    }

                    @Override
                    public void onError(String message) {
                        showSaveError();
                    }
                });
    }

    @Override
    public void registerDevice(String registerUrl, String deviceId, String deviceName, String message) {
        // Both callbacks below hide the loading indicator before passing on the result, so it is
        // never left showing after registration finishes.
        mAddProfileView.setLoadingIndicator(true);
        mUseCaseHandler.execute(mRegisterDevice, new RegisterDevice.RequestValues(registerUrl, deviceId, deviceName, message),
                new UseCase.UseCaseCallback<RegisterDevice.ResponseValue>() {
                    @Override
                    public void onSuccess(RegisterDevice.ResponseValue response) {
                        Logger.i("res.url", response.getProfile().getUrl());
                        mAddProfileView.setLoadingIndicator(false);
                        // The view then uses this profile's URL and compid to request the device
                        // token before saving is allowed.
                        mAddProfileView.showDeviceRegistrationSuccess(response.getProfile());
                    }

                    @Override
                    public void onError(String message) {
                        mAddProfileView.setLoadingIndicator(false);
                        mAddProfileView.showDeviceRegistrationError(message);
                    }
                });
    }
}
