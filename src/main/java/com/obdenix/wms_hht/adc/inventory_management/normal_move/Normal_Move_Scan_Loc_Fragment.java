/*
 * Screen where the user scans a location to pick from or drop to; the PICK or DROP type argument
 * picks the section title and is passed on to the item-scan screen. Enter from a keyboard or
 * handheld scanner calls validateLocation. It sends the warehouse from normal-move preferences and
 * the upper-cased input to the inventory repository. On success the location is saved under
 * "locid" and the item-scan fragment is added; on rejection or failure a warning is shown and the
 * field cleared. The inherited isProcessing flag stops a second request while one is pending, and
 * the soft keyboard stays hidden unless the keyboard icon toggles it.
 */
package com.obdenix.wms_hht.adc.inventory_management.normal_move;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.InventoryDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateLocation;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.util.ActivityUtils;

public class Normal_Move_Scan_Loc_Fragment extends NormalMoveBaseFragment{


    /**
     * Used both as the log tag and as the argument key that newInstance and onCreate share.
     */
    private static String FRAG = Normal_Move_Scan_Loc_Fragment.class.getSimpleName();
    private EditText et_input;
    private ImageView iv_keyboard;
    private TextView tv_onHand, tv_section_title;
    InputMethodManager imm;
    private String type;


    /**
     * The type is stored as a Serializable under FRAG and read back in onCreate.
     */
    public static Normal_Move_Scan_Loc_Fragment newInstance(String type) {
        Normal_Move_Scan_Loc_Fragment fragment = new Normal_Move_Scan_Loc_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG,type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // type stays null when the fragment was created without arguments.
            type = ((String)getArguments().getSerializable(FRAG));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.normal_move_scan_loc_fragment;
    }

    @Override
    public void onResume() {
        // On the first resume initView has just set focus and the count, so this is skipped; on
        // later resumes, for example after the item-scan screen is removed, the field gets focus
        // again and the on-hand count is redrawn, since it may have changed.
        if (!isOnCreate) {
            if (et_input != null ) {
                et_input.requestFocus();
            }
            if (tv_onHand != null ) {
                tv_onHand.setText(String.valueOf(Normal_Move_Activity.ON_HAND));
            }
        }
        isOnCreate = false;
        super.onResume();
    }

    /**
     * Overridden empty, so results delivered to this fragment are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * setShowSoftInputOnFocus below needs API level 21 (Lollipop).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = (TextView)view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Normal_Move_Activity.ON_HAND));

        tv_section_title = (TextView)view.findViewById(R.id.tv_section_title);
        // A type other than PICK or DROP leaves the title as the layout defines it.
        if(type.equalsIgnoreCase(Normal_Move_Activity.PICK)){
            tv_section_title.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.section.scanlocationtopick"));
        }else if(type.equalsIgnoreCase(Normal_Move_Activity.DROP)){
            tv_section_title.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.section.scanlocationtodrop"));
        }


        // Keeps the on-screen keyboard from opening on its own, so scanner input does not bring it
        // up.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        et_input = (EditText) view.findViewById(R.id.et_input);
        // Focusing the field does not open the keyboard; only the icon below does.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inventorymanagement.normalmove.inputhints.scanlocation", "ScanLocation"));
        iv_keyboard = (ImageView)view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imm is assigned further down in this method, before any click can be handled.
                // The toggle shows the keyboard if hidden and hides it if shown.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard left open from the previous screen.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(),0);
        et_input.requestFocus();
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                /** Check Enter Key from KeyBoard, Handheld device or Enterspace **/
                if(ActivityUtils.isEnterClick(keyEvent, keyCode)){
                    // An Enter with an empty field sends nothing.
                    if(!Func.isEmptyStr(et_input.getText().toString())){
                        validateLocation();
                    }
                }
                // Returning false does not consume the key, so the field still handles it
                // normally.
                return false;
            }
        });

    }


    public void validateLocation() {
        // Repeated Enter presses while a request is pending are dropped; the flag is cleared in
        // both callbacks.
        if(isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "validateLocation() start");
        setLoadingIndicator(true);
        final InventoryRepository inventoryRepository = Injection.provideInventoryRepository(mActivity);
        // Validated against the warehouse saved in normal-move preferences, in upper case as it is
        // stored below.
        final String locid = et_input.getText().toString().toUpperCase();
        NormalMoveValidateLocation.RequestValues requestValues = new NormalMoveValidateLocation.RequestValues(
                BaseActivity.sp_normal_move.getString("whid",""),
                locid
        );
        // Each callback turns the loading indicator off.
        inventoryRepository.validateLocation(requestValues, new InventoryDataSource.ValidateLocationCallback() {
            @Override
            public void onSuccess(boolean isSuccess) {
                /** Stop the loading Icon **/
                setLoadingIndicator(false);
                /** go on to item scan, if the location is valid **/
                if(isSuccess){
                    // Saved under "locid" in upper case, as validated. It is the value that was
                    // sent for validation.
                    BaseActivity.sp_normal_move.edit().putString("locid", locid).apply();
                    // Cleared so the field is empty when this screen is resumed after the item
                    // scan.
                    et_input.setText("");
                    // The same PICK or DROP type goes on to the item-scan screen.
                    addFragmentWithAnim(Normal_Move_ScanItem_Fragment.newInstance(type));
                }else{
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.inbound.invalidlocation"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.inbound.invalidlocation:INFO"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok" ,"OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            et_input.setText("");
                        }
                    });
                    dialog_box_warning.show();
                }
                // Cleared only after the dialog or next screen is set up, so a new scan cannot
                // start in between.
                isProcessing = false;
            }

            @Override
            public void onFailure(String error) {
                // Cleared first, so the user can scan again once the dialog is dismissed.
                isProcessing = false;
                Logger.i(FRAG, "validateLocation process fail"+"\n" +error);
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The error text is looked up as a caption key and is its own fallback, so an
                // error with no caption shows the raw text; the detail line uses the same key with
                // ":INFO" appended.
                dialog_box_warning.setMessage(Captions.getCaption(error, error));
                dialog_box_warning.setContent(Captions.getCaption(error+":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                        et_input.setText("");
                    }
                });
                dialog_box_warning.show();
            }
        });
    }


}
