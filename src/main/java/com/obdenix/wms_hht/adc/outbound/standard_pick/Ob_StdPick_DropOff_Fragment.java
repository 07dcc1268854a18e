/*
 * Handles the drop-off of picked items. It shows the on-hand count and either a suggested drop
 * location passed in as msg or a free drop panel, then sends a DROPOST request with the scanned
 * location. Scanning is handled by a key listener on Enter. When a suggestion is present, the scan
 * must match it case-insensitively before anything is sent. On success it clears the shared
 * picking state held in Ob_StdPick_Activity and the "byclass" preference. It then returns to the
 * summary, or restarts at the SO scan screen when all picking is done.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.Map;

public class Ob_StdPick_DropOff_Fragment extends StdPickBaseFragment {

    /**
     * Used both as the log tag and as the argument key under which newInstance stores msg.
     */
    private static String FRAG = Ob_StdPick_DropOff_Fragment.class.getSimpleName();
    private TextView tv_onHand, tv_suggestion_ost;
    private ImageView iv_drop, iv_keyboard;
    private EditText et_input;
    private ConstraintLayout consolost, drop_ost;
    /**
     * Suggested drop location; when empty or containing Pubvar.FORK no particular location is
     * enforced and any scanned value is sent.
     */
    private String msg;
    /**
     * Assigned in initView after the keyboard icon's listener is registered; that listener reads
     * it only on click, by which time it is set.
     */
    InputMethodManager imm;

    public static Ob_StdPick_DropOff_Fragment newInstance(String msg) {
        Ob_StdPick_DropOff_Fragment fragment = new Ob_StdPick_DropOff_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stdpick_dropoff;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * setShowSoftInputOnFocus is available only from API 21, hence the target annotation.
     */
    @TargetApi(21)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        tv_onHand = (TextView)view.findViewById(R.id.tv_onhand);
        iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
        et_input = (EditText) view.findViewById(R.id.et_input);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        consolost = (ConstraintLayout) view.findViewById(R.id.consolost);
        drop_ost = (ConstraintLayout) view.findViewById(R.id.drop_ost);
        tv_suggestion_ost = (TextView) view.findViewById(R.id.tv_suggest_ost);

        tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));

        // The soft keyboard stays hidden so input comes from the scanner; the keyboard icon
        // toggles it on demand.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        iv_drop.setImageResource(R.drawable.ob_stdpick_btn_drop);
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanost"));

        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(),0);

        // Chooses the panel: the free drop panel when no location is enforced, otherwise the
        // suggestion panel showing the expected location.
        if(Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK))
        {
            drop_ost.setVisibility(View.VISIBLE);
        }
        else
        {
            consolost.setVisibility(View.VISIBLE);
            // The whole uppercased suggestion is coloured blue, from index 0 to its length.
            Spannable ost = new SpannableString(msg.toUpperCase());
            ost.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ost.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_suggestion_ost.setText(ost);
        }

        et_input.requestFocus();

        // Acts only on Enter with non-empty text; it always returns false so the key event still
        // reaches the default handling.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                String input = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input))
                {
                    // No enforced location, so any scanned value is submitted.
                    if(Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK))
                    {
                        dropOST();
                    }
                    else if (!input.equalsIgnoreCase(msg))
                    {
                        // A scan that differs from the suggestion is rejected before any request
                        // is sent; e.g. with suggestion "A-01", scanning "a-01" is submitted but
                        // "A-02" shows this dialog.
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION"));
                        dialog_box_warning.setContent(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                        return false;
                    }
                    else
                    {
                        dropOST();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sends the drop request and turns the reply into a dialog; isProcessing stops a second Enter
     * from starting another call while one is pending.
     */
    public void dropOST() {

        if (isProcessing) {
            return;
        }

        isProcessing = true;

        Logger.i(FRAG, "dropOST() start");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setType(Pubvar.ApiType.DROPOST);
        req.setSubtyp("STD");
        req.setActbt(BaseActivity.sp_pickingb2b.getString("actbt",""));
        req.setWvid(BaseActivity.sp_pickingb2b.getString("wvid", ""));
        // The destination is read from the input box when the request is built, uppercased to
        // match what was validated.
        req.setDestloc(et_input.getText().toString().toUpperCase());

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(final Context context, final ResponseObject response) {

                // Any result other than "fail" (case-insensitive) is handled as a successful drop.
                String result = ((Map<String, String>) response.getData()).get("result");

                if (result.equalsIgnoreCase("fail")) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "WARN");
                    // "{?}" in the caption is replaced with the scanned location so the message
                    // names it.
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.droptoostfail").replace("{?}", et_input.getText().toString().toUpperCase()));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            et_input.selectAll();
                        }
                    });
                    dialog_box_warning.show();
                }
                else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.droptoostsuccess").replace("{?}", et_input.getText().toString().toUpperCase()));
                    // Shared state is cleared as soon as success arrives, before the user closes
                    // the dialog; totitem and tqty are not touched here.
                    BaseActivity.sp_pickingb2b.edit().putBoolean("byclass", false).apply();
                    Ob_StdPick_Activity.ON_HAND = 0;
                    Ob_StdPick_Activity.skiplist = "";
                    Ob_StdPick_Activity.selectedLocationClass = "";
                    // The cancel listener repeats the OK handler so dismissing with back or an
                    // outside tap navigates the same way as pressing OK.
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // With picks remaining it returns to the summary. Otherwise it clears
                            // the done flag, finishes the host activity (whose onDestroy resets
                            // the other statics) and opens the SO scan screen.
                            if (!Ob_StdPick_Activity.isAllPickDone) {
                                dialog_box_warning.dismiss();
                                removeFragment(Ob_StdPick_Summary_Fragment.class.getSimpleName(), 0);
                            } else {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.isAllPickDone = false;
                                mActivity.finish();
                                Intent intent = new Intent(mActivity, Ob_StdPick_ScanSO_Activity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (!Ob_StdPick_Activity.isAllPickDone) {
                                dialog_box_warning.dismiss();
                                removeFragment(Ob_StdPick_Summary_Fragment.class.getSimpleName(), 0);
                            } else {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.isAllPickDone = false;
                                mActivity.finish();
                                Intent intent = new Intent(mActivity, Ob_StdPick_ScanSO_Activity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog_box_warning.show();
                }

                // Cleared only after the dialog is shown, so Enter presses arriving before the
                // reply are ignored.
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(final Context context, final ResponseObject response) {
                // Cleared before the base handler runs, so the user can retry the drop after a
                // connection error.
                isProcessing = false;
                super.onConnectionFailure(context, response);
            }
            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                isProcessing = false;
                // Selecting the text lets the next scan overwrite the rejected location instead of
                // appending to it.
                et_input.selectAll();
                super.onProcessFailure(context, response);
            }
        });
    }
}
