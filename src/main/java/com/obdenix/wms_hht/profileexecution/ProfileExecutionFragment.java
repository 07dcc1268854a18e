/*
 * Android fragment acting as the view for the profile execution screen, driven by a presenter that
 * must be injected through setPresenter before onResume runs. On each resume it passes the device
 * id and calls start(). The presenter then either shows a profile here or redirects to the network
 * test or profiles screens. Showing a profile saves its connection values to SharedPreferences and
 * to MyApplication, then asks the presenter for the APK version check. The start button hands off
 * to the login activity and closes the host activity.
 */
package com.obdenix.wms_hht.profileexecution;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.wms_hht.Dialog_UpdateAppActivity;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.login.LogonLoginActivity;
import com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status.NetworkTestStatusActicity;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.profiles.ProfilesActivity;
import com.obdenix.wms_hht.profiles.domain.model.Profile;
import com.obdenix.wms_hht.util.DeviceUtils;
import com.obdenix.wms_hht.util.LocaleHelper;

/**
 * Main UI.
 */
public class ProfileExecutionFragment extends Fragment implements ProfileExecutionContract.View{

    private ProfileExecutionContract.Presenter mPresenter;

    /**
     * Last profile passed to showProfileExecutionScreen, read back to fill the preferences and
     * application fields.
     */
    private Profile mActiveProfile;

    private TextView mDescriptionView;
    private TextView mUrlView;
    private TextView mCenAdminURL;
    private TextView mDeviceName;
    private TextView mMessage;
    private TextView mReleaseVersion;
    private Button mStartButton;
    private View mExecutionView;
    /**
     * Holds the dialog opened by setLoadingIndicator(true) so the matching false call can dismiss
     * it; stays null until the first true call.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Filled in onCreateView, which runs before onResume, so a value is in place when it is handed
     * to the presenter.
     */
    private String mDeviceId;

    public static ProfileExecutionFragment newInstance(){
        return new ProfileExecutionFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // mPresenter must already be set or these calls throw; setDeviceId comes first so the id
        // is known before start() triggers the profile load.
        super.onResume();
        mPresenter.setDeviceId(mDeviceId);
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull ProfileExecutionContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request and result codes are forwarded; the returned Intent is not passed on.
        mPresenter.result(requestCode, resultCode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_execution, container, false);
        // The whole details block stays hidden until showProfileExecutionScreen makes it visible,
        // so an empty or failed load never shows blank fields.
        mExecutionView = (ConstraintLayout) root.findViewById(R.id.profile_executionLL);
        // set the default to not visible until data is loaded
        mExecutionView.setVisibility(View.GONE);


        // Set up profile screen.
        mDescriptionView = (TextView) root.findViewById(R.id.profile_detail_description);
        mUrlView = (TextView) root.findViewById(R.id.profile_detail_url);
        mDeviceName = (TextView) root.findViewById(R.id.profile_detail_device_name);
        mCenAdminURL = (TextView) root.findViewById(R.id.profile_detail_cenadmin_url);
        mMessage = (TextView) root.findViewById(R.id.profile_detail_message);

        mReleaseVersion = (TextView) root.findViewById(R.id.master_version);

        // Set up the button to open the login screen
        mStartButton = (Button) root.findViewById(R.id.btn_start_profile);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Opens the login screen and finishes the host activity, so pressing back from
                // login does not return here.
                Intent intent = new Intent(getContext(), LogonLoginActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });


        // Read once per view creation and passed to the presenter on the next resume.
        mDeviceId = DeviceUtils.getDeviceId(getActivity());

        setHasOptionsMenu(false);

        return root;
    }
    @Override
    public void showProfileExecutionScreen(Profile activeProfile) {
        mActiveProfile = activeProfile;


        Logger.i("profile:",new Gson().toJson(mActiveProfile).toString());

        // Persists the active profile's connection values under the PROFILE preferences file,
        // where the other screens can read them by these keys.
        SharedPreferences sp2 = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp2.edit();
        editor.putString("url",mActiveProfile.getUrl());
        editor.putString("compid",mActiveProfile.getCompid());
        editor.putString("token",mActiveProfile.getToken());
        editor.putString("devicename",mActiveProfile.getDeviceName());
        editor.putString("adcid", DeviceUtils.getDeviceId(getContext()));
        // apply() writes to disk in the background; the same values are then copied into
        // MyApplication fields, along with the current language from LocaleHelper.
        editor.apply();

        ((MyApplication) getActivity().getApplication()).setCompid(mActiveProfile.getCompid());
        ((MyApplication) getActivity().getApplication()).setToken(mActiveProfile.getToken());
        ((MyApplication) getActivity().getApplication()).setReqip(mActiveProfile.getUrl());
        ((MyApplication) getActivity().getApplication()).setDevid(DeviceUtils.getDeviceId(getContext()));
        ((MyApplication) getActivity().getApplication()).setLang(LocaleHelper.getLanguage(getContext()));


        Log.e("MYAPP:::",
                MyApplication.getCompid() + "\n" +
                        MyApplication.getDevid() + "\n" +
                        MyApplication.getReqip() + "\n" +
                        MyApplication.getLang() +"\n"
        );

        // Reveals the details block hidden in onCreateView; only the description, URL and device
        // name are shown here.
        mExecutionView.setVisibility(View.VISIBLE);
        mDescriptionView.setText(activeProfile.getDescription());
        mUrlView.setText(activeProfile.getUrl());
        mDeviceName.setText(activeProfile.getDeviceName());

        // The version check starts only after a profile has been shown; its result either opens
        // the update dialog or fills mReleaseVersion.
        this.mPresenter.getApkVersion();
    }

    @Override
    public void switchToProfilesScreen() {
        Intent intent = new Intent(getContext(), ProfilesActivity.class);
        startActivity(intent);
    }

    @Override
    public void showLoadingProfilesError() {
        // The error snackbar is shown and the profiles screen is started straight after, without
        // finishing this activity.
        showMessage(getString(R.string.loading_profiles_error));

        Intent intent = new Intent(getContext(), ProfilesActivity.class);
        startActivity(intent);

    }

    /**
     * Shows a message in a snackbar.
     * @param message
     */
    private void showMessage(String message) {
        // getView() must be non-null, so this relies on the view still existing when an error
        // arrives.
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before every UI update, so callbacks that arrive after the
        // fragment is detached are dropped.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Each true call creates a new indeterminate dialog and keeps only the newest one in
            // progressDialog.
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getString(R.string.loading_profiles_message), true);
        } else {
            // A false call before any true call finds null and does nothing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showUpdateDialog(String url, String version) {
        Intent intent = new Intent(getContext(), Dialog_UpdateAppActivity.class);
        // NEW_TASK lets the update activity start from this context; the URL and version travel as
        // the "url" and "newversion" extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("newversion", version);

        startActivity(intent);
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(),"WARN");
        dialog_box_warning.setMessage(message);
        dialog_box_warning.setPositveButton(getString(R.string.okay2), new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog_box_warning.dismiss();
            }
        });
        // Not cancelable, so the OK button is the only way to close the warning.
        dialog_box_warning.setCancelable(false);
        dialog_box_warning.show();
    }

    @Override
    public void setReleaseVersion(String version) {

        // Shows the master version string, which the presenter sets only when no newer version was
        // found.
        mReleaseVersion.setText(version);
    }

    @Override
    public void doNetworkTest() {
        // Sends the user to the network test screen and finishes the host activity; the presenter
        // calls this when no profiles exist and the network has not been tested yet.
        Intent intent = new Intent(getContext(), NetworkTestStatusActicity.class);
        startActivity(intent);
        getActivity().finish();
    }

}
