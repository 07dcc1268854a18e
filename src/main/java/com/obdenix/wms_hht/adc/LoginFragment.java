/*
 * The login screen. It checks that both fields are filled, then sends a login request built from
 * the device id, the app version and the token, company id and server URL stored in the profile
 * preferences. On success it saves the user globally, loads captions for the current language,
 * starts LoginedActivity and finishes the host activity. The isProcessing flag blocks a second
 * request while one is pending, and each login response callback clears it. Login failures show a
 * WARN dialog whose message is mapped from the server's error key.
 */
package com.obdenix.wms_hht.adc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.data.source.CaptionDataSource;
import com.obdenix.wms_hht.adc.data.source.CaptionRepository;
import com.obdenix.wms_hht.adc.usecase.GetCaptions;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.vo.User;
import com.obdenix.wms_hht.util.ActivityUtils;
import com.obdenix.wms_hht.util.DeviceUtils;
import com.obdenix.wms_hht.util.LocaleHelper;

import java.util.Map;

/**
 * login screen: sends the login request and loads the captions
 */
public class LoginFragment extends Fragment {

    private static String FRAG = LoginFragment.class.getSimpleName();

    // UI references.
    private EditText mUserView;
    private EditText mPasswordView;
    private String mUsrid;
    private String mPwd;

    //UI references.
    private TextView mAPKVersion;
    /**
     * Profile preferences opened in onCreateView. They supply the token, company id and base URL
     * for the request.
     */
    public SharedPreferences sp_profile;
    /**
     * Set to true when a request is sent and back to false in each login callback, so attemptLogin
     * ignores extra presses in between.
     */
    private boolean isProcessing = false;
    /**
     * Keeps only the most recently created progress dialog, which is the one
     * setLoadingIndicator(false) dismisses.
     */
    private ProgressDialog progressDialog = null;

    public static LoginFragment newInstance() {

        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // mUserView is assigned in onCreateView, which the fragment lifecycle runs before
        // onResume.
        super.onResume();

        //set auto focus
        mUserView.requestFocus();

    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aIntent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_login, container, false);

        // Mode 0 is Context.MODE_PRIVATE.
        sp_profile = getActivity()
                .getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(),0);

        mUserView = (EditText) root.findViewById(R.id.et_username);
        mPasswordView = (EditText) root.findViewById(R.id.et_password);

        mAPKVersion = (TextView)root.findViewById(R.id.apk_version);
        mAPKVersion.setText(getResources().getString(R.string.app_version_name)+"3.0.27.0");

        ActivityUtils.checkUpdate(getContext(),false);

        //bind login event
        root.findViewById(R.id.btn_Login)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        attemptLogin();
                    }

                });

        mUserView.requestFocus();
        mPasswordView
                .setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // onKey fires on both key down and key up for Enter. The down event sets
                        // isProcessing synchronously inside sendLoginRequest, so the up event
                        // returns early unless the response has already arrived. Returning false
                        // lets the EditText handle the key as well.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            attemptLogin();
                        }
                        return false;
                    }
                });

        return root;
    }

    public void attemptLogin() {
        // Guards against a second request while one is still pending.
        if (isProcessing) {
            return;
        }

        // Reset errors.
        mUserView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        mUsrid = mUserView.getText().toString();
        mPwd = mPasswordView.getText().toString();


        // Only the first empty field is flagged: with both fields empty, only the username gets
        // the error and the focus.
        boolean cancel = false;
        View focusView = null;

        // Check that userid and password are entered.
        if (Func.isEmptyStr(mUsrid)) {
            mUserView.setError(getString(R.string.ew_field_required));
            focusView = mUserView;
            cancel = true;
        }else if (Func.isEmptyStr(mPwd)) {
            mPasswordView.setError(getString(R.string.ew_field_required));
            focusView = mPasswordView;
            cancel = true;
        }//end of else if

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            sendLoginRequest(false);

        }

    }

    /**
     * set isProcessing=true to suspend sending request
     */
    public void sendLoginRequest(boolean forceClearLstdev) {
        // Set before the call is made so any re-entry during the request is rejected.
        isProcessing = true;

        DCCaller caller = new DCCaller();

        RequestObject req = new RequestObject();
        req.setDevid(DeviceUtils.getDeviceId(getContext()));
        req.setVersion( getResources().getString(R.string.app_version_name));
        req.setPassword(mPwd);
        req.setUsername(mUsrid);
        // Missing preference keys become empty strings. The request address is the stored URL with
        // the login path appended.
        req.setToken(sp_profile.getString("token",""));
        req.setCompid(sp_profile.getString("compid",""));
        req.setReqip(sp_profile.getString("url","")+Pubvar.ApiLink.LOGIN_HHT);
        req.setCap_lstupd("2019-01-02 00:00:00");


        Logger.i(FRAG,"req.getReqip()"+req.getReqip());

        caller.DC_Call(getContext(), req,
                new ResponseReturnedAdapter() {

                    @Override
                    public void onProcessSuccess(Context aContext, ResponseObject aBody) {
                        // Cleared first so a new attempt is possible once this response has
                        // arrived.
                        isProcessing = false;
                        //store usrid and pwd into global user,
                        //after that call getcaptionlist
                        User user = new User();
                        user.setUsrid(mUsrid);
                        user.setPwd(mPwd);
                        // The user and password are kept in Pubvar, and the id also goes to the
                        // application object. getCaptionList sets that id again before leaving the
                        // screen.
                        Pubvar.setLoginUser(user);
                        ((MyApplication)getActivity().getApplication()).setUsrid(mUsrid);
                        getCaptionList();
                    }

                    @Override
                    public void onConnectionFailure(Context aContext,
                                                    ResponseObject aBody) {
                        // The flag is reset before the adapter's default failure handling runs.
                        isProcessing = false;
                        super.onConnectionFailure(aContext, aBody);
                    }

                    @Override
                    public void onProcessFailure(Context aContext, ResponseObject aBody) {
                        isProcessing = false;
                        String showMssage = "";
                        String showContent = "";
                        // Three known error keys map to localized strings, and only the
                        // not-granted key adds a detail text. Any other key is shown as received.
                        // A null body or a null base key shows the generic login error.
                        if (aBody != null && aBody.getErrors().getBase()!=null) {
                            switch (aBody.getErrors().getBase()) {
                                case "message.hht.alert.common.accountnotfound":
                                    showMssage = getResources().getString(R.string.msg_account_not_found);
                                    break;
                                case "message.hht.alert.common.invalidpassword":
                                    showMssage = getResources().getString(R.string.msg_invaild_password);
                                    break;
                                case "message.web.common.not.granted.access.hht":
                                    showMssage = getResources().getString(R.string.msg_account_not_grated);
                                    showContent = getResources().getString(R.string.msg_account_not_grated_detail);
                                    break;
                                default:
                                    showMssage = aBody.getErrors().getBase();
                                    break;
                            }//end of switch
                        }else{
                            showMssage = getResources().getString(R.string.msg_login_error);
                        }

                        // Uses the context passed into the callback for the dialog and its sound.
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(aContext,"WARN");
                        dialog_box_warning.setMessage(showMssage);
                        dialog_box_warning.setContent(showContent);
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.setCancelable(false);
                        dialog_box_warning.show();

                    }

                }
        );

    }//end of sendLoginRequest

    /**
     * Shows the progress dialog, then asks the caption repository for captions in the current
     * language. The login only moves on to the next screen once these captions have loaded.
     */
    public void getCaptionList(){
        Logger.i(FRAG,"getCaptionList() start:");
        setLoadingIndicator(true);
        CaptionRepository captionRepository = Injection.provideCaptionRepository(getContext());
        GetCaptions.RequestValues requestValues = new GetCaptions.RequestValues();
        requestValues.setLang(LocaleHelper.getLanguage(getContext()));
        captionRepository.getCaptions(requestValues,new CaptionDataSource.CaptionCallback(){
            @Override
            public void onSuccess(Map<String, String> captionList) {
                // The caption map is stored before LoginedActivity starts, so its screens can
                // resolve captions from it.
                Captions.setCaptionMap(captionList);
                Intent in = new Intent(getContext(),LoginedActivity.class);
                setLoadingIndicator(false);
                startActivity(in);
                ((MyApplication)getActivity().getApplication()).setUsrid(mUsrid);
                // Finishing the login activity removes it from the back stack, so Back does not
                // return to this screen.
                getActivity().finish();

            }

            @Override
            public void onFailure(String errormsg) {
                // The progress dialog is closed before the warning appears. The error text is used
                // as both the message and the content.
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(),"WARN");
                dialog_box_warning.setMessage(errormsg);
                dialog_box_warning.setContent(errormsg);
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        });
    }

    /**
     * Each call with true creates a new non-cancelable progress dialog; false dismisses only the
     * last one created.
     */
    public void setLoadingIndicator(boolean active) {
        if (active) {
            progressDialog = ProgressDialog.show(getContext(), "",getContext().getString(R.string.loading_message), false, false);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


}
