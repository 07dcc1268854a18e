/*
 * Runs the step where a packed carton is dropped at an OST location, reached with a suggested OST
 * string as its argument. initView shows either a free-entry panel or a suggestion panel and waits
 * for an Enter key on the scan field. A valid scan calls dropOST, which sends a DROPOST request
 * built from the PACKINGB2B preferences plus the scanned location. A successful drop resets the
 * shared static on-hand count in Ob_ScanPack_Activity. It then either starts the sales-order scan
 * activity (when its static isAllPacked flag is set) or swaps in a fresh item-scan fragment. The
 * inherited isProcessing flag keeps a second request from starting while one is pending.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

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

public class Ob_ScanPack_DropOff_Fragment extends PackingBaseFragment{

    /**
     * Serves both as the log tag and as the bundle key, so newInstance and onCreate must keep
     * using the same key for the argument to round-trip.
     */
    private static String FRAG = Ob_ScanPack_DropOff_Fragment.class.getSimpleName();
    private TextView tv_onHand;
    private ImageView iv_drop,iv_keyboard;
    InputMethodManager imm ;
    private EditText et_input;
    private ConstraintLayout consolost,drop_ost;
    private TextView tv_suggestion_ost;
    /**
     * The suggested OST; when it is empty or contains Pubvar.FORK, no target is enforced and any
     * scanned location is accepted.
     */
    private String msg;

    public static Ob_ScanPack_DropOff_Fragment newInstance(String msg) {

        Ob_ScanPack_DropOff_Fragment fragment = new Ob_ScanPack_DropOff_Fragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_pack_dropoff_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments msg keeps its default null, and both branches below then take the
        // free-entry path whenever Func.isEmptyStr treats that as empty.
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Results from activities started elsewhere are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @TargetApi(21)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        tv_onHand = view.findViewById(R.id.tv_onhand);
        iv_drop = view.findViewById(R.id.iv_packing_drop);
        et_input = view.findViewById(R.id.et_input);
        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        tv_suggestion_ost = view.findViewById(R.id.tv_suggest_ost);
        consolost = view.findViewById(R.id.consolost);
        drop_ost = view.findViewById(R.id.drop_ost);

        // On-hand count comes from the static ON_HAND in Ob_ScanPack_Activity, which dropOST sets
        // back to 0 after a successful drop.
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));

        // The soft keyboard starts hidden and does not open on focus, so scanner input lands in
        // et_input without the keyboard covering the screen; setShowSoftInputOnFocus needs API 21,
        // matching the @TargetApi(21) on this method.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        iv_drop.setAlpha((float) 1.0);
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.packing.scanost"));

        // imm is read only when the icon is clicked, and it is assigned a few lines below before
        // any click can be delivered.
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Exactly one panel is made visible: the drop panel for free entry, or the suggestion
        // panel showing msg uppercased in blue, e.g. "a01" is shown as "A01".
        if(Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK)) {
            drop_ost.setVisibility(View.VISIBLE);
        }else{
            consolost.setVisibility(View.VISIBLE);
            // Show the suggested OST in blue
            Spannable ost = new SpannableString(msg.toUpperCase());
            ost.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ost.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_suggestion_ost.setText(ost);
        }
        et_input.requestFocus();
        // Fires on every key event; it acts only on Enter with non-empty text, and it returns
        // false on all paths, so the event is never consumed here.
        et_input.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                String input = et_input.getText().toString().toUpperCase();

                if(ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(input)) {
                    if (Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK)) {
                        dropOST();
                    }else {
                        // Case-insensitive match, so a suggestion "a01" accepts a scan of "A01";
                        // on a mismatch a warning is shown, the text stays and no request is sent.
                        if (input.equalsIgnoreCase(msg)) {
                            dropOST();
                        } else {
                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION"));
                            dialog_box_warning.setContent(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v1) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.show();
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Re-entry guard: repeated Enter presses while a call is pending return at once; each of the
     * three callbacks below clears the flag again.
     */
    public void dropOST() {

        if(isProcessing)
            return;

        isProcessing = true;

        Logger.i(FRAG, "dropOST() start");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Endpoint is the profile's "url" plus the packing path; warehouse, owner, actbt and wave
        // ids come from PACKINGB2B preferences and default to an empty string when absent.
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setWhid(mActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(mActivity.sp_packingb2b.getString("ownid", ""));
        req.setType(Pubvar.ApiType.DROPOST);
        req.setActbt(mActivity.sp_packingb2b.getString("actbt", ""));
        req.setWvid(mActivity.sp_packingb2b.getString("wvid", ""));
        // The scanned text is read again and uppercased here rather than taken from the key
        // listener.
        req.setDestloc(et_input.getText().toString().toUpperCase());
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onProcessSuccess(final Context mContext, ResponseObject ro) {

                Map<String, String> map = (Map<String, String>) ro.getData();

                // Only a "result" of "fail" (any case) counts as rejection; any other value is
                // handled as a successful drop.
                if (map.get("result").equalsIgnoreCase("fail")) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mContext,"WARN");
                    // The {?} placeholder in the caption is replaced with the scanned location.
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.droptoostfail").replace("{?}", et_input.getText().toString().toUpperCase()));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        public void onClick(View v1)
                        {
                            dialog_box_warning.dismiss();
                            // Selecting the text lets the next scan overwrite it directly.
                            et_input.selectAll();

                        }
                    });
                    dialog_box_warning.show();
                } else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mContext,"INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.droptoostsuccess").replace("{?}", et_input.getText().toString().toUpperCase()));
                    // The cancel listener and the OK button run the same steps, so closing the
                    // dialog by cancelling navigates exactly as OK does.
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog_box_warning.dismiss();
                            // When every item is packed, the count and flag are reset, this
                            // activity finishes and the sales-order scan screen starts for the
                            // next order; otherwise only the count is reset and this fragment is
                            // replaced by a new item-scan fragment.
                            if(Ob_ScanPack_Activity.isAllPacked){
                                Ob_ScanPack_Activity.ON_HAND = 0;
                                Ob_ScanPack_Activity.isAllPacked = false;
                                mActivity.finish();
                                Intent intent = new Intent(mActivity, Ob_ScanPack_ScanSO_Activity.class);
                                startActivity(intent);

                            }else{
                                Ob_ScanPack_Activity.ON_HAND = 0;
                                removeFragment();
                                addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));

                            }
                        }
                    });
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        public void onClick(View v1)
                        {
                            dialog_box_warning.dismiss();
                            if(Ob_ScanPack_Activity.isAllPacked){
                                Ob_ScanPack_Activity.ON_HAND = 0;
                                Ob_ScanPack_Activity.isAllPacked = false;
                                mActivity.finish();
                                Intent intent = new Intent(mActivity, Ob_ScanPack_ScanSO_Activity.class);
                                startActivity(intent);

                            }else{
                                Ob_ScanPack_Activity.ON_HAND = 0;
                                removeFragment();
                                addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));

                            }
                        }
                    });
                    dialog_box_warning.show();
                }
                // Cleared as soon as the dialog is shown; the navigation happens later, when the
                // user closes the dialog.
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context mContext, ResponseObject ro) {
                isProcessing = false;
                super.onConnectionFailure(mContext, ro);
            }

            @Override
            public void onProcessFailure(Context mContext, ResponseObject ro) {
                isProcessing = false;
                // After a processing failure the input is selected so the location can be
                // rescanned straight away.
                et_input.selectAll();
                super.onProcessFailure(mContext, ro);
            }
        });
    }

}
