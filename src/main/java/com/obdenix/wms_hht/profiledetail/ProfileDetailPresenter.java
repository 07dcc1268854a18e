/*
 * Loads one profile by id, pushes its description, URL and active flag into the detail view, and
 * carries out the edit, activate and delete actions the view forwards. Each data operation is a
 * use case run through the shared UseCaseHandler, with results returned to anonymous callbacks.
 * The load and delete callbacks check view.isActive first so nothing is drawn on a detached
 * fragment. The view must call start, which it does on each resume, for the profile to appear.
 */
package com.obdenix.wms_hht.profiledetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.DeleteProfile;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.GetProfile;
import com.obdenix.wms_hht.profiles.domain.model.Profile;
import com.obdenix.wms_hht.profiles.domain.usecase.ActivateProfile;

/**
 * <h1>ProfileDetailPresenter</h1>
 * <p>
 * Implementation of presenter for the profile detail, interfaces with the view and execution use cases.
 */
public class ProfileDetailPresenter implements ProfileDetailContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final ProfileDetailContract.View mProfileDetailView;
    private final GetProfile mGetProfile;
    private final ActivateProfile mActivateProfile;
    private final DeleteProfile mDeleteProfile;
    @Nullable
    private String mProfileId;

    public ProfileDetailPresenter(@NonNull UseCaseHandler useCaseHandler,
                                  @Nullable String profileId,
                                  @NonNull ProfileDetailContract.View profileDetailView,
                                  @NonNull GetProfile getProfile,
                                  @NonNull ActivateProfile activateProfile,
                                  @NonNull DeleteProfile deleteProfile) {
        mProfileId = profileId;
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null!");
        mProfileDetailView = Preconditions.checkNotNull(profileDetailView, "profileDetailView cannot be null!");
        mGetProfile = Preconditions.checkNotNull(getProfile, "getProfile cannot be null!");
        mActivateProfile = Preconditions.checkNotNull(activateProfile, "activateProfile cannot be null!");
        mDeleteProfile = Preconditions.checkNotNull(deleteProfile, "deleteProfile cannot be null!");
        // Registering here lets the view call start as soon as it resumes.
        mProfileDetailView.setPresenter(this);
    }

    @Override
    public void start() {
        openProfile();
    }

    private void openProfile() {
        if (null == mProfileId || mProfileId.isEmpty()) {
            mProfileDetailView.showMissingProfile();
            return;
        }

        // The loading text is shown before the fetch; onSuccess turns it off before filling in the
        // fields.
        mProfileDetailView.setLoadingIndicator(true);
        mUseCaseHandler.execute(mGetProfile, new GetProfile.RequestValues(mProfileId), new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
            @Override
            public void onSuccess(GetProfile.ResponseValue response) {
                Profile profile = response.getProfile();

                // The fragment may have been detached while the fetch ran.
                if (!mProfileDetailView.isActive()) {
                    return;
                }

                mProfileDetailView.setLoadingIndicator(false);
                showProfile(profile);
            }

            @Override
            public void onError(String message) {
                if (!mProfileDetailView.isActive()) {
                    return;
                }

                // Any error from the fetch is shown the same way as a missing id.
                mProfileDetailView.showMissingProfile();
            }
        });
    }

    @Override
    public void editProfile() {
        if (null == mProfileId || mProfileId.isEmpty()) {
            mProfileDetailView.showMissingProfile();
            return;
        }
        mProfileDetailView.showEditProfile(mProfileId);
    }

    @Override
    public void deleteProfile() {
        // Unlike opening, editing and activating, there is no id check here, so a null or empty id
        // goes straight to the DeleteProfile use case.
        mUseCaseHandler.execute(mDeleteProfile, new DeleteProfile.RequestValues(mProfileId), new UseCase.UseCaseCallback<DeleteProfile.ResponseValue>() {
            @Override
            public void onSuccess(DeleteProfile.ResponseValue response) {
                if (!mProfileDetailView.isActive()) {
                    return;
                }
                mProfileDetailView.showProfileDeleted();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void activateProfile() {
        if (null == mProfileId || mProfileId.isEmpty()) {
            mProfileDetailView.showMissingProfile();
            return;
        }

        mUseCaseHandler.execute(mActivateProfile, new ActivateProfile.RequestValues(mProfileId), new UseCase.UseCaseCallback<ActivateProfile.ResponseValue>() {
            @Override
            public void onSuccess(ActivateProfile.ResponseValue response) {
                // On the fragment, showing the confirmation also sets RESULT_OK and finishes the
                // host activity.
                mProfileDetailView.showProfileMarkedActive();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void showProfile(Profile profile) {
        String description = profile.getDescription();
        String url = profile.getUrl();

        // Only an empty string hides a field, and null is passed on to the show method; for
        // example a description of "" hides the field, while null calls showDescription(null).
        if (null != description && description.isEmpty()) {
            mProfileDetailView.hideDescription();
        } else {
            mProfileDetailView.showDescription(description);
        }

        if (null != url && url.isEmpty()) {
            mProfileDetailView.hideUrl();
        } else {
            mProfileDetailView.showUrl(url);
        }

        mProfileDetailView.showActiveStatus(profile.isActive());
    }
}
