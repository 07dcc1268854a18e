/*
 * Registers this device from a QR code and then saves the resulting profile. A scan, the fallback
 * scanner activity or pasted text supplies JSON that parseQRCodeContents turns into a presenter
 * registerDevice call. On success the presenter calls showDeviceRegistrationSuccess, which keeps
 * the profile and posts to its authorize-hht endpoint to fetch a token. Only after that token
 * arrives are the result and the save button shown; saving copies the typed description and device
 * name into the profile and hands it to the presenter. newProfile links these steps and is cleared
 * when the token step fails.
 */
package com.obdenix.wms_hht.addeditprofile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obdenix.wms_hht.AsyncTaskResult;
import com.obdenix.wms_hht.HttpPostAsyncTask2;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;
import com.obdenix.wms_hht.profiles.domain.model.Profile;
import com.obdenix.wms_hht.util.DeviceUtils;

import org.json.JSONObject;

/**
 * Main UI for the add profile screen. Users can enter a profile description and device name.
 */
public class AddEditProfileFragment extends Fragment implements AddEditProfileContract.View {

    /**
     * Kept so that setLoadingIndicator(false) can dismiss the dialog shown by the last
     * setLoadingIndicator(true).
     */
    private ProgressDialog progressDialog;
    private AddEditProfileContract.Presenter mPresenter;
    private TextView mDescription;
    private TextView mDeviceName;
    private FloatingActionButton mSaveButton;
    private Button mScanButton;
    private ConstraintLayout mResultLayout;
    private TextView mResultMessageTextView;
    private TextView mDeviceNameTextView;

    /**
     * Set by showDeviceRegistrationSuccess, given its token in getToken, and cleared to null
     * whenever the token step fails.
     */
    private Profile newProfile;

    /**
     * Read in onCreateView and sent both with the registration request and with the token request.
     */
    private String mDeviceId;

    public static AddEditProfileFragment newInstance() {
        return new AddEditProfileFragment();
    }

    /**
     * Runs on every resume; edit mode loads the description on the first one only. The presenter
     * must already be set, which its constructor does in the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull AddEditProfileContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These views are looked up through the activity, which finds them once the fragment's
        // view is attached; the save button starts hidden and is shown only after a token is
        // received.
        mSaveButton = (FloatingActionButton) getActivity().findViewById(R.id.fab_edit_profile_done);
        mSaveButton.setImageResource(R.drawable.ic_done);
        mSaveButton.setVisibility(View.GONE);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button is visible only after newProfile has been set with a token, so
                // reaching this throw means save was pressed without a registered profile.
                if (newProfile == null) throw new RuntimeException("Profile undefined!");

                // The values typed into the fields replace whatever the registration returned just
                // before the profile goes to the presenter.
                newProfile.setDescription(mDescription.getText().toString());
                newProfile.setDeviceName(mDeviceName.getText().toString());
                mPresenter.saveProfile(newProfile);
            }
        });

        mScanButton = (Button) getActivity().findViewById(R.id.btn_add_profile_scan);

        // Long press allows pasting the QR code content manually
        mScanButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mResultMessageTextView.setText("");
                popupQrTextInput();
                return true;
            }
        });
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultMessageTextView.setText("");
                // Devices reporting a camera use the ZXing scanner; the rest open
                // ScanQRCodeActivity, whose result is read in onActivityResult.
                if (hasCamera()) {
                    IntentIntegrator.forSupportFragment(AddEditProfileFragment.this).initiateScan();
                } else {
                    scanQRCodeWithBarcodeScanner();
                }
            }
        });

        mResultLayout = (ConstraintLayout) getActivity().findViewById(R.id.registerResultLL);
        mResultLayout.setVisibility(View.GONE);

        mResultMessageTextView = (TextView) getActivity().findViewById(R.id.register_msg);
        mDeviceNameTextView = (TextView) getActivity().findViewById(R.id.device_name);

    }

    private void popupQrTextInput() {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alert.setTitle("Please paste the QR Code content to here");
        final EditText input = new EditText(getActivity());
        // The password variation hides the pasted QR content on screen while it is entered.
        input.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String qrText = input.getText().toString();
                parseQRCodeContents(qrText);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    private void scanQRCodeWithBarcodeScanner() {
        Intent i = new Intent(getActivity(), ScanQRCodeActivity.class);
        // The same request code is checked in onActivityResult, and only after the ZXing parser
        // has declined the result.
        startActivityForResult(i, 49375);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ZXing parser returns null for request codes it does not own, which sends other
        // results to the branches below; null contents means the scan was cancelled, so nothing
        // happens.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                return;
            } else {
                parseQRCodeContents(result.getContents());
            }
        } else if (requestCode == 49375) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanner activity's text is read from the RESULT extra and only when it
                // finished with RESULT_OK; other result codes are ignored.
                String content = data.getStringExtra("RESULT");
                Logger.i("profile", "content: " + content);
                parseQRCodeContents(content);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void parseQRCodeContents(String contents) {
        try {
            // The content must be a JSON object such as
            // {"registerModuleUrl":"A","encryptedMessage":"B"}; a missing key makes getString
            // throw, an empty value throws below, and every such failure ends in the toast in the
            // catch block.
            JSONObject json = new JSONObject(contents);
            String regUrl = json.getString("registerModuleUrl");
            String message = json.getString("encryptedMessage");

            if (TextUtils.isEmpty(regUrl) || TextUtils.isEmpty(message)) {
                throw new RuntimeException("Register content incomplete!");
            }

            Logger.i("regUrl", regUrl);

            // The device name is read from the text field at the moment of the scan, so it should
            // be typed before scanning.
            mPresenter.registerDevice(regUrl, mDeviceId, mDeviceName.getText().toString(), message);

        } catch (Exception e) {
            Logger.i("profile", e.getMessage());
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.addeditprofile_frag, container, false);

        mDescription = (TextView) root.findViewById(R.id.add_profile_description);
        mDeviceName = (TextView) root.findViewById(R.id.add_profile_device_name);

        mDeviceId = DeviceUtils.getDeviceId(getActivity());

        setHasOptionsMenu(true);
        // Retaining the instance keeps newProfile and the presenter across configuration changes,
        // and the activity then finds this fragment and skips creating a new one.
        setRetainInstance(true);
        return root;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Each true call shows a new dialog and overwrites the reference, so only the most
            // recent dialog can be dismissed.
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getString(R.string.loading), true);

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showDeviceRegistrationSuccess(Profile profile) {
        newProfile = profile;

        Logger.i("devid", mDeviceId);
        Logger.i("url", profile.getUrl());

        // No separator is added, so a profile URL "X/" with compid "C1" becomes
        // "X/authorize-hht?compid=C1"; the base URL has to end with a slash for the path to be
        // formed.
        String url = profile.getUrl() + "authorize-hht?compid=" + newProfile.getCompid();
        getToken(url, mDeviceId);
    }

    public void getToken(String url, String devid) {
        HttpPostAsyncTask2 validateTask = new HttpPostAsyncTask2(url, devid) {
            @Override
            protected void onPostExecute(AsyncTaskResult<String> result) {
                // The request can finish after the fragment is detached, when the views and
                // getString would no longer be usable, so the result is dropped.
                if (!isActive()) {
                    return;
                }
                if (result != null && result.getError() == null) {
                    JSONObject responseJson = null;
                    try {
                        responseJson = new JSONObject(result.getResult());

                        // The response must hold status and data objects; a status description
                        // equal to success in any letter case stores data.token in newProfile, and
                        // any other description is thrown and handled by the catch below.
                        JSONObject status = (JSONObject) responseJson.get("status");
                        JSONObject data = (JSONObject) responseJson.get("data");

                        if (status != null && status.get("description").toString().equalsIgnoreCase("success")) {
                            Logger.i("Token::", "token received");
                            newProfile.setToken(data.get("token").toString());

                            mResultMessageTextView.setText(getActivity().getString(R.string.register_device_success));
                            mDeviceNameTextView.setText(newProfile.getDeviceName());
                            mResultLayout.setVisibility(View.VISIBLE);
                            mSaveButton.setVisibility(View.VISIBLE);
                            // After a successful registration the scan button is hidden and the
                            // save button shown, so the only next step is saving this profile.
                            mScanButton.setVisibility(View.GONE);
                        } else {
                            throw new RuntimeException(status.get("description").toString());
                        }

                    } catch (Exception e) {
                        // Clearing the profile means a failed token step leaves nothing for the
                        // save button to save.
                        newProfile = null;
                        mResultMessageTextView.setText(getString(R.string.register_device_failed));
                        Toast.makeText(getContext(), "Fail\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    newProfile = null;
                    mResultMessageTextView.setText(getString(R.string.register_device_failed));
                    new android.app.AlertDialog.Builder(getContext())
                            .setTitle("Error")
                            .setMessage(result == null ? "No Response!" : result.getError().getMessage())
                            .create().show();
                }
            }
        };
        validateTask.execute();
    }

    @Override
    public void showDeviceRegistrationError(String message) {
        // A failed registration hides the result and save button and leaves the scan button
        // visible for another try.
        mResultMessageTextView.setText(getString(R.string.register_device_failed) + "\n" + message);
        mResultLayout.setVisibility(View.GONE);
        mSaveButton.setVisibility(View.GONE);
        mScanButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyProfileError() {
        Snackbar.make(mDescription, getString(R.string.empty_profile_message), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showProfileList() {
        // Used after an existing profile is updated: the activity finishes and returns RESULT_OK
        // to its caller.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showProfileExecutionScreen() {
        Intent intent = new Intent(getContext(), ProfileExecutionActivity.class);
        // Used after a new profile is created; this starts the execution screen without finishing
        // the current activity.
        startActivity(intent);
    }

    @Override
    public void setDescription(String description) {
        mDescription.setText(description);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    private boolean hasCamera() {
        // A camera counts only when the device reports the camera feature and Camera also reports
        // at least one camera.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return false;
        } else {
            int numberOfCameras = Camera.getNumberOfCameras();
            return (numberOfCameras == 0) ? false : true;
        }
    }

}
