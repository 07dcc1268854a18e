/*
 * Presenter for the profile execution screen; it runs use cases through UseCaseHandler and reports
 * the results to the view. start() loads active profiles; the first one is shown, and an empty
 * list leads to the network test screen or the profiles screen, depending on
 * MyApplication.isNetworktested(). Once a profile is shown, the view calls getApkVersion(), which
 * compares the server's version with a fixed local version string and opens the update dialog or
 * shows the master version. Each callback returns early when the view is no longer active.
 */
package com.obdenix.wms_hht.profileexecution;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.usecase.GetApkVersion;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.addeditprofile.domain.usecase.RegisterDevice;
import com.obdenix.wms_hht.profiles.ProfilesFilterType;
import com.obdenix.wms_hht.profiles.domain.model.Profile;
import com.obdenix.wms_hht.profiles.domain.usecase.GetProfiles;

import java.util.List;

/**
 * Listens to user actions from the UI ({@link ProfileExecutionFragment}), retrieves the data and updates
 * the UI as required.
 */

public class ProfileExecutionPresenter implements ProfileExecutionContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;

    private final ProfileExecutionContract.View mExecutionView;

    private final GetProfiles mGetProfiles;
    private final RegisterDevice mRegisterDevice;
    private final GetApkVersion mGetApkVersion;


    private String mDeviceId;

    /**
     * Always requests active profiles; nothing in this class changes the filter.
     */
    private ProfilesFilterType mCurrentFiltering = ProfilesFilterType.ACTIVE_PROFILES;

    /**
     * True only until the first getActiveProfile(boolean) call, so the first load always forces a
     * refresh.
     */
    private boolean mFirstLoad = true;

    public ProfileExecutionPresenter(@NonNull UseCaseHandler useCaseHandler,
                           @NonNull ProfileExecutionContract.View profileExecutionView,
                           @NonNull GetProfiles getProfiles,
                           @NonNull RegisterDevice registerDevice,
                           @NonNull GetApkVersion getApkVersion) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mExecutionView = Preconditions.checkNotNull(profileExecutionView, "ProfilesView cannot be null!");
        mGetProfiles = Preconditions.checkNotNull(getProfiles, "getProfile cannot be null!");
        mRegisterDevice = Preconditions.checkNotNull(registerDevice, "registerDevice cannot be null!");
        mGetApkVersion = Preconditions.checkNotNull(getApkVersion, "getApkVersion cannot be null!");

        // The presenter registers itself with the view, so building this object is what wires the
        // fragment to it.
        mExecutionView.setPresenter(this);
    }


    @Override
    public void start() {
        // Called on every fragment resume; only the first call forces an update, and later calls
        // pass forceUpdate false.
        getActiveProfile(false);
    }

    @Override
    public void result(int requestCode, int resultCode) {
    }

    public void getActiveProfile(boolean forceUpdate) {
        // A reload is forced on first load.
        getActiveProfile(forceUpdate || mFirstLoad, true);
        // Cleared after the request is queued, so a second call made before the first callback
        // arrives still does not force an update.
        mFirstLoad = false;
    }

    @Override
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * @param forceUpdate Pass in true to refresh the profile data
     * @param showLoadingUI Pass in true to display a loading icon in the UI
     */
    private void getActiveProfile(boolean forceUpdate, final boolean showLoadingUI) {

        // Combines the refresh flag with the active-profile filter for the GetProfiles use case.
        GetProfiles.RequestValues requestValue = new GetProfiles.RequestValues(forceUpdate, mCurrentFiltering);

        mUseCaseHandler.execute(mGetProfiles, requestValue,
                new UseCase.UseCaseCallback<GetProfiles.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfiles.ResponseValue response) {
                        List<Profile> profiles = response.getProfiles();

                        // The view may not be able to handle UI updates anymore
                        if (!mExecutionView.isActive()) {
                            return;
                        }

                        // Reached only while the view is still attached.
                        processProfiles(profiles);
                    }

                    @Override
                    public void onError(String message) {
                        if (!mExecutionView.isActive()) {
                            return;
                        }
                        // Any load error sends the user to the profiles screen after a snackbar.
                        mExecutionView.showLoadingProfilesError();
                    }
                });
    }

    private void processProfiles(List<Profile> profiles) {
        if (profiles.isEmpty()) {
            // With no profiles, the user goes to the profiles screen if the network has been
            // tested, and to the network test screen otherwise.
            if (MyApplication.isNetworktested()){
                mExecutionView.switchToProfilesScreen();
            } else {
                mExecutionView.doNetworkTest();
            }

        } else {
            // Only the first profile in the list is used; any others are ignored.
            mExecutionView.showProfileExecutionScreen(profiles.get(0));

        }
    }


    @Override
    public void getApkVersion() {
        // The dialog opened here is closed on success; on error, showWarningMessage closes it.
        mExecutionView.setLoadingIndicator(true);
        GetApkVersion.RequestValues requestValues = new GetApkVersion.RequestValues();

        mUseCaseHandler.execute(mGetApkVersion, requestValues,
                new UseCase.UseCaseCallback<GetApkVersion.ResponseValue>() {
                    @Override
                    public void onSuccess(GetApkVersion.ResponseValue response) {
                        // The view may not be able to handle UI updates anymore
                        if (!mExecutionView.isActive()) {
                            return;
                        }
                        // apk version check start
                        mExecutionView.setLoadingIndicator(false);

                        // Any parsing failure below, such as missing data, fewer than three
                        // version parts or a non-numeric part, is caught and shown as a warning.
                        try {

                            String masterVer = response.getApkVersion().getData().getMasterVersion();

                            // Strips the "app_v" prefix and splits on dots; for example
                            // "app_v3.0.28" gives 3, 0 and 28, with the fourth part defaulting to
                            // 0.
                            String newVersion = response.getApkVersion().getData().getVersion().replace("app_v","");
                            String[] newVersionParts = newVersion.split("\\.");
                            int newMajor = Integer.parseInt(newVersionParts[0]);
                            int newMinor = Integer.parseInt(newVersionParts[1]);
                            int newPatch = Integer.parseInt(newVersionParts[2]);
                            int newBeta = 0;
                            if (newVersionParts.length > 3)
                                newBeta = Integer.parseInt(newVersionParts[3]);

                            // Fixed local version used for the comparison, parsed the same way as
                            // the server version.
                            String localVersion = "3.0.27.0";
                            String[] localVersionParts = localVersion.split("\\.");
                            int localMajor = Integer.parseInt(localVersionParts[0]);
                            int localMinor = Integer.parseInt(localVersionParts[1]);
                            int localPatch = Integer.parseInt(localVersionParts[2]);
                            int localBeta = 0;
                            if (localVersionParts.length > 3)
                                localBeta = Integer.parseInt(localVersionParts[3]);

                            boolean isNewVersion = false;
                            if(newMajor > localMajor ) {
                                isNewVersion = true;
                            } else if( newMajor == localMajor ) {
                                if (newMinor > localMinor) {
                                    isNewVersion = true;
                                } else if (newMinor == localMinor) {
                                    if (newPatch > localPatch) {
                                        isNewVersion = true;
                                    } else if (newPatch == localPatch) {
                                        if (newBeta > localBeta) {
                                            isNewVersion = true;
                                        }
                                    }
                                }
                            }

                            if (isNewVersion) {
                                Logger.i("haveNewVersion","true");
                                // The dialog receives the raw version string, including any
                                // "app_v" prefix, along with the download URL.
                                mExecutionView.showUpdateDialog(response.getApkVersion().getData().getUrl(), response.getApkVersion().getData().getVersion());
                            } else {
                                // The release label is updated only when no update is offered.
                                mExecutionView.setReleaseVersion(masterVer);
                            }

                        } catch (Exception e) {
                            Logger.i("getApkVersion","onSuccess catch Exception\n" + e.toString());
                            // The exception text, passed through Func.parseNull, is shown in the
                            // warning dialog with a trailing ellipsis.
                            showWarningMessage(Func.parseNull(e.toString()) + "...");
                        }
                        // apk version check finished
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (!mExecutionView.isActive()) {
                            return;
                        }
                        // Unlike the success path, errors go through showWarningMessage, which
                        // also closes the loading dialog.
                        showWarningMessage(errorMsg);
                    }
                });
    }

    public void showWarningMessage(String message) {
        // Logs the message, closes any loading dialog, then shows the warning; the view's
        // isActive() is not checked here, so callers perform that check.
        Log.e("onError:", Func.parseNull(message));
        mExecutionView.setLoadingIndicator(false);
        mExecutionView.showWarningMessage(message);
    }
}
