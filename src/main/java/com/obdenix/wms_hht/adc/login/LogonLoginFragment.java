/*
 * Renders the login screen and forwards user input to the presenter, which calls back into it to
 * show field errors, progress, warnings and the next screen. Both the button and Enter on the
 * password field route to checkLogin, and when validation passes the presenter calls attemptLogin,
 * which builds a UserCredential and sends it. On success the typed user id and the returned user
 * name and fork location are stored on MyApplication, the caption map is installed,
 * LoginedActivity starts and this activity finishes. The presenter's busy flag is cleared from
 * here whenever an attempt ends in a field error or a dismissed warning.
 */
package com.obdenix.wms_hht.adc.login;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.LoginedActivity;
import com.obdenix.wms_hht.adc.entity.UserCredential;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.Map;

/**
 * Main UI for the Login.
 */
public class LogonLoginFragment extends BaseFragment2 implements LogonLoginContract.View{
    /**
     * Profile preferences, opened in initView with mode 0 (private) and exposed statically; it
     * stays null until a view has been initialised.
     */
    public static SharedPreferences sp_profile;
    private Button mLoginButton;
    private EditText mUserView;
    private EditText mPasswordView;
    /**
     * Set through setPresenter, which the presenter's constructor calls; onResume and every
     * listener here assume it is already set.
     */
    private LogonLoginContract.Presenter mPresenter;
    private TextView mAPKVersion;
    private ProgressDialog progressDialog;

    public static LogonLoginFragment newInstance() {
        return new LogonLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;

    }

    @Override
    protected void getList() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull LogonLoginContract.Presenter presenter) {
        // Throws at once on null, so a missing presenter fails here instead of later inside a
        // listener.
        mPresenter = Preconditions.checkNotNull(presenter);

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);

        mUserView = (EditText) view.findViewById(R.id.et_username);
        mPasswordView = (EditText) view.findViewById(R.id.et_password);
        mAPKVersion = (TextView) view.findViewById(R.id.apk_version);
        mAPKVersion.setText(getResources().getString(R.string.app_version_name) + "3.0.27.0");
        mLoginButton = (Button) view.findViewById(R.id.btn_Login);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.checkLogin(mUserView.getText().toString(), mPasswordView.getText().toString());
            }
        });
        mUserView.requestFocus();
        mPasswordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (ActivityUtils.isEnterClick(keyEvent, i)) {
                    mPresenter.checkLogin(mUserView.getText().toString(), mPasswordView.getText().toString());
                }
                 // Returning false leaves the key event unconsumed, so the field still handles it
                 // normally.
                 return false;
            }
        });

        setHasOptionsMenu(false); //disabled Option Menu
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_more).setVisible(false);
    }

    @Override
    public void attemptLogin() {
        UserCredential data = new UserCredential();
        data.setUsername(mUserView.getText().toString());
        data.setPassword(mPasswordView.getText().toString());
        mPresenter.sendLoginRequest(data);

    }

    @Override
    public void setUserViewError() {
        mUserView.setError(getString(R.string.ew_field_required));
        mUserView.requestFocus();
        // checkLogin marked an attempt as running before validating; clearing the flag lets the
        // user submit again after fixing the field.
        mPresenter.setIsProcessing(false);
    }

    @Override
    public void setPasswordViewError() {
        mPasswordView.setError(getString(R.string.ew_field_required));
        mPasswordView.requestFocus();
        // Same reset as for the user field.
        mPresenter.setIsProcessing(false);
    }

    /**
     * The stored user id is the typed user name in upper case, while the display name and fork
     * location come from the server's login result.
     */
    @Override
    public void setUserInfo(String username, String forkLocation) {
        ((MyApplication) getActivity().getApplication()).setUsrid(mUserView.getText().toString().toUpperCase());
        ((MyApplication) getActivity().getApplication()).setUserName(username);
        ((MyApplication) getActivity().getApplication()).setForkLocation(forkLocation);
    }

    @Override
    public void showLoginedScreen(Map<String,String> captionList) {
        // Captions are installed before LoginedActivity starts so that screen can read them;
        // finishing afterwards keeps Back from returning to the login form.
        Captions.setCaptionMap(captionList);
        Intent intent = new Intent(getContext(), LoginedActivity.class);
        startActivity(intent);
        ((MyApplication) getActivity().getApplication()).setUsrid(mUserView.getText().toString().toUpperCase());
        getActivity().finish();
    }

    @Override
    public void showWarningMessage(String errMsg) {

        final Dialog_box_Warning dialog_box_snooze = new Dialog_box_Warning(getActivity(), "WARN");
        // The error text doubles as a caption key: the message uses its caption or, failing that,
        // the text itself, and the content uses the same key with an ":INFO" suffix.
        dialog_box_snooze.setMessage(Captions.getCaption(errMsg, errMsg));
        dialog_box_snooze.setContent(Captions.getCaption(errMsg + ":INFO"));
        dialog_box_snooze.setPositveButton(getString(R.string.button_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the busy flag here, in a dialog that cannot be cancelled, ties the next
                // login attempt to the user acknowledging this warning.
                mPresenter.setIsProcessing(false);
                dialog_box_snooze.dismiss();
            }
        });
        dialog_box_snooze.setCancelable(false);
        dialog_box_snooze.show();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Each show builds a new indeterminate dialog and keeps it so a later false call can
            // dismiss it; a false call before any show does nothing.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
