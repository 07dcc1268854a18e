/*
 * Collects a carton's dimensions and weight on a handheld screen and submits a close-carton
 * request. A JSON list of standard cartons, passed through newInstance, fills one spinner. A
 * carton-type spinner picks either Standard (weight only) or Custom (length, width, height and
 * weight), and sets up the ordered list of input steps that `process` holds, with `processing` as
 * the current step. The numpad listener validates and rounds each entry into et_input, and then
 * calls switchToNext, whose beforeSwitch stores the value in its field and recomputes CBM. The
 * close button runs closeCarton, which builds the request from shared preferences and the fields,
 * and on success replaces this screen with the print-label fragment.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Ob_SortToPack_Input_Carton_Detail_Fragment extends SortToPackBaseFragment {
    /**
     * Serves both as the log tag and as the Bundle key that newInstance and onCreate use to pass
     * `msg`.
     */
    private static String FRAG = Ob_SortToPack_Input_Carton_Detail_Fragment.class.getSimpleName();
    /**
     * JSON text whose "cartonList" array feeds the standard-carton spinner; initView and
     * closeCarton both parse it again from this string.
     */
    private String msg;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort_to_pack_input_carton_detail;
    }

    /**
     * The only way the carton JSON reaches the fragment: it is stored under FRAG so that onCreate
     * can read it back before initView parses it.
     */
    public static Ob_SortToPack_Input_Carton_Detail_Fragment newInstance(String msg) {
        Ob_SortToPack_Input_Carton_Detail_Fragment frag = new Ob_SortToPack_Input_Carton_Detail_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments `msg` stays null, and initView would then have no carton list to
        // iterate.
        if (getArguments() != null) {
            this.msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    InputMethodManager imm;
    private TextView tv_onHand;
    private ImageView iv_keyboard;
    private ImageView iv_close_carton;
    private ConstraintLayout cv_lwh;
    private TextView tv_lwh_title;
    private TextView tv_length;
    private TextView tv_width;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_cbm;
    private AppCompatSpinner spin_carton;
    /**
     * Numpad's own entry field, where digits and the multiply and divide arithmetic happen; only a
     * validated, rounded result is copied into et_input.
     */
    private EditText mQtyField;
    private LinearLayout numericpad;
    private AppCompatSpinner spin_cartonType;
    /**
     * Holds the value for the current step; beforeSwitch reads it into the field that `processing`
     * names.
     */
    private EditText et_input;
    /**
     * Requires a leading digit, so "12." and "12.5" match but ".5" does not.
     */
    final String DOUBLE_PATTERN = "[0-9]+(\\.)?[0-9]*";
    final String INTEGER_PATTERN = "\\d+";
    private Button btn_start;
    /**
     * Loaded near the end of initView, after the keyboard click listener is attached; the listener
     * reads it only when clicked, by which time it is set.
     */
    Animation slide_in;
    Animation slide_out;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, Bundle savedInstanceState) {
        // The soft keyboard is kept hidden so that entry comes from the custom numpad or a
        // hardware Enter key; setShowSoftInputOnFocus below needs API 21, hence the TargetApi on
        // this method.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        iv_close_carton = view.findViewById(R.id.iv_packing_close_carton);
        iv_close_carton.setAlpha(1f);
        tv_onHand = view.findViewById(R.id.tv_onhand);
        // Shows a static count kept by the activity, not a value from `msg`.
        tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));
        iv_keyboard = view.findViewById(R.id.iv_keyboard);

        tv_lwh_title = view.findViewById(R.id.function_hht_caption_packing_lwh);
        cv_lwh = view.findViewById(R.id.lwh_data);
        tv_length = view.findViewById(R.id.tv_length);
        tv_width = view.findViewById(R.id.tv_width);
        tv_height = view.findViewById(R.id.tv_height);
        tv_weight = view.findViewById(R.id.tv_weight);
        tv_cbm = view.findViewById(R.id.tv_cbm);
        iv_keyboard = view.findViewById(R.id.iv_keyboard);

        spin_carton = view.findViewById(R.id.spin_select_carton);

        mQtyField = view.findViewById(R.id.numpad_qty);
        mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "InputWeight"));

        numericpad = view.findViewById(R.id.numpad);
        // One listener instance serves every numpad key, so its pending operand and operator are
        // shared across all keys.
        Outbound_Numpad_OnClickListeners numpad_onClickListeners = new Outbound_Numpad_OnClickListeners();
        view.findViewById(R.id.numpad_0).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_1).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_2).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_3).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_4).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_5).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_6).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_7).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_8).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_9).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_dp).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_back).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_division).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_close).setOnClickListener(numpad_onClickListeners);

        et_input = view.findViewById(R.id.et_input);
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));

        // Focus is placed on et_input first so that the hide call below uses its window token.
        et_input.requestFocus();
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Position 0 is Standard and position 1 is Custom; closeCarton, switchToNext and this
        // listener all branch on these positions.
        spin_cartonType = (AppCompatSpinner) view.findViewById(R.id.spin_select_carton_type);
        List<String> cartonTypeList = new ArrayList<String>();
        cartonTypeList.add(Captions.getCaption("function.hht.dropdown.packing.standardcarton", "StandardCarton"));
        cartonTypeList.add(Captions.getCaption("function.hht.dropdown.packing.customcarton", "Custom"));

        Logger.i(FRAG, "cartontypeList:" + cartonTypeList.size());
        final ArrayAdapter<String> cartontype_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, cartonTypeList);
        cartontype_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_cartonType.setAdapter(cartontype_Adapter);
        spin_cartonType.setSelection(0);
        spin_cartonType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching type discards the previous CBM and rebuilds the step list from
                // scratch, so old steps never mix with the new type.
                tv_cbm.setText("0");
                process = new ArrayList<Integer>();

                // Standard steps are [3, 4]: weight, then finish. The length, width and height box
                // is hidden and its texts cleared, so a stale custom value cannot enable the close
                // button.
                if(spin_cartonType.getSelectedItemPosition() == 0){  //StandardCarton

                    spin_carton.setVisibility(View.VISIBLE);
                    tv_lwh_title.setVisibility(View.INVISIBLE);
                    cv_lwh.setVisibility(View.INVISIBLE);

                    process.add(3);
                    process.add(4);
                    processing = 3;
                    reset();
                    mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "InputWeight"));
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "InputWeight"));
                    tv_length.setText("");
                    tv_width.setText("");
                    tv_height.setText("");
                    tv_weight.setText("");
                    tv_weight.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                }else{  //Custom

                    spin_carton.setVisibility(View.INVISIBLE);
                    tv_lwh_title.setVisibility(View.VISIBLE);
                    cv_lwh.setVisibility(View.VISIBLE);
                    // Custom steps are [0, 1, 2, 3, 4]: length, width, height, weight, then
                    // finish, starting at length.
                    process.add(0);
                    process.add(1);
                    process.add(2);
                    process.add(3);
                    process.add(4);
                    processing = 0;
                    mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                    tv_length.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                    tv_weight.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
                    tv_weight.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        List<String> cartonList = new ArrayList<String>();

        // Each cartonList entry is read as a map with string keys ctmid, len, wdt, hgt, cbm and
        // ctncap; only ctmid is shown in the spinner.
        Map<String, List<Map<String, String>>> cartons = gson.fromJson(msg, Map.class);

        for (Map map : cartons.get("cartonList")) {
            cartonList.add((String)map.get("ctmid"));
        }
        final ArrayAdapter<String> carton_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, cartonList);
        carton_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_carton.setAdapter(carton_Adapter);

        spin_carton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The match is case-insensitive and the loop does not stop early, so if two
                // entries match, the later one's values win.
                for (Map<String, String> carton : cartons.get("cartonList")){
                    if(carton.get("ctmid").equalsIgnoreCase(spin_carton.getSelectedItem().toString())){
                        ctmid = carton.get("ctmid");
                        length = carton.get("len");
                        width = carton.get("wdt");
                        height = carton.get("hgt");
                        tv_cbm.setText(Func.parseNull(carton.get("cbm")));
                        ctncap = carton.get("ctncap");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Seeds the Standard step list so that `process` is not empty before any carton-type
        // selection callback rebuilds it.
        process.add(3);
        process.add(4);
        processing = 3;
        tv_weight.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));

        // Tapping a field jumps straight to its step and opens the numpad through the keyboard
        // icon's click handler.
        tv_length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                tv_length.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                processing = 0;
                iv_keyboard.callOnClick();
            }
        });
        tv_width.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));
                tv_width.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));
                processing = 1;
                iv_keyboard.callOnClick();
            }
        });
        tv_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));
                tv_height.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));
                processing = 2;
                iv_keyboard.callOnClick();
            }
        });
        tv_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
                tv_weight.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
                processing = 3;
                iv_keyboard.callOnClick();
            }
        });

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    if (!Func.isEmptyStr(et_input.getText().toString())) {
                        // Advances to the step after the current one in `process`. For example,
                        // Custom with `processing` 1 gives indexOf 1, and get(2) is 2 (height);
                        // Standard with 3 gives index 0, and get(1) is 4 (finish). If `processing`
                        // is not in the list, indexOf returns -1 and the first step is chosen.
                        switchToNext(process.get(process.indexOf(processing) + 1));
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it normally.
                return false;
            }
        });

        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_input.requestFocus();
                // The numpad field is cleared each time it opens, so nothing left from the
                // previous entry is included in the next one.
                mQtyField.setText("");
                mQtyField.selectAll();
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });

        btn_start = (Button)view.findViewById(R.id.function_hht_button_packing_closecarton);
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCarton();
            }
        });
    }

    /**
     * Removes the orange highlight from all four fields; callers then highlight the one field that
     * is active.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void reset(){
        tv_length.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
        tv_width.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
        tv_height.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
        tv_weight.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private boolean isfinish = false;
    /**
     * Ordered step ids for the current carton type: 0 length, 1 width, 2 height, 3 weight, 4
     * finish.
     */
    private ArrayList<Integer> process = new ArrayList();
    /**
     * Current step id; beforeSwitch uses it to decide which field receives et_input's text.
     */
    private int processing = 0;
    private String ctmid;
    /**
     * Dimension strings sent with the request; beforeSwitch sets them from typed input, and a
     * standard carton selection sets them from the JSON.
     */
    private String length;
    private String width;
    private String height;
    private String ctncap;
    private List<Map<String, String>> so = new ArrayList<Map<String, String>>();


    /**
     * isProcessing blocks a second request while one is in flight; every callback path clears it
     * again.
     */
    public void closeCarton() {
        if(isProcessing){
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "closeCarton Start:");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setType(Pubvar.ApiType.CLOSECARTON);
        // The endpoint is the profile's base URL with the packing path appended; the owner,
        // warehouse, spid and carton id come from the sort-to-pack preferences, and actbt falls
        // back to a fresh UUID when it is not stored.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setOwnid(BaseActivity.sp_sorttopack.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_sorttopack.getString("whid", ""));
        req.setSpid(BaseActivity.sp_sorttopack.getString("spid", ""));
        req.setActbt(BaseActivity.sp_sorttopack.getString("actbt", Func.getUUID()));
        req.setCartonid(BaseActivity.sp_sorttopack.getString("cartonid", ""));
        // Custom sends the typed dimensions with empty ctmid and ctncap. Standard looks the
        // selected carton up again in `msg`, so the values sent match the spinner even if its
        // selection callback has not run.
        if (spin_cartonType.getSelectedItemPosition() == 1) {
            ctmid = "";
            ctncap = "";
            length = tv_length.getText().toString();
            width = tv_width.getText().toString();
            height = tv_height.getText().toString();
        } else {
            Map<String, List<Map<String, String>>> cartons = gson.fromJson(msg, Map.class);
            for (Map<String, String> carton : cartons.get("cartonList")) {
                if (carton.get("ctmid").equalsIgnoreCase(spin_carton.getSelectedItem().toString())) {
                    ctmid = carton.get("ctmid");
                    length = carton.get("len");
                    width = carton.get("wdt");
                    height = carton.get("hgt");
                    tv_cbm.setText(Func.parseNull(carton.get("cbm")));
                    ctncap = carton.get("ctncap");
                }
            }
        }
        // parseNull is applied to the carton fields, while weight and CBM are sent exactly as the
        // text views show them.
        req.setCtmid(Func.parseNull(ctmid));
        req.setCtncap(Func.parseNull(ctncap));
        req.setLen(Func.parseNull(length));
        req.setWdt(Func.parseNull(width));
        req.setHgt(Func.parseNull(height));
        req.setWeight(tv_weight.getText().toString());
        req.setCbm(tv_cbm.getText().toString());

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context mContext, ResponseObject respObj) {
                super.onConnectionFailure(mContext, respObj);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context mContext, ResponseObject respObj) {
                super.onProcessFailure(mContext, respObj);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context mContext, ResponseObject respObj) {
                // The carton id is read for the print-label fragment before it is cleared in
                // preferences; swapping the order would pass an empty id.
                removeFragment();
                addFragmentWithAnim(Ob_SortToPack_PrintLabel_Fragment.newInstance(BaseActivity.sp_sorttopack.getString("cartonid", "")));
                BaseActivity.sp_sorttopack.edit().putString("cartonid", "").apply();
                isProcessing = false;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void switchToNext(int pro) {
        // Stores the value of the step being left before `processing` changes; otherwise the input
        // would land in the wrong field.
        beforeSwitch();
        processing = pro;
        // et_input is cleared and then refilled from the target field, so a step that is visited
        // again shows its stored value for editing.
        et_input.getText().clear();
        switch (processing) {
            case 0: //Length
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_length.getText().toString());
                tv_length.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                break;

            case 1: //Width
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_width.getText().toString());
                tv_width.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                break;

            case 2: //Height
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_height.getText().toString());
                tv_height.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                break;

            case 3: //Weight
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_weight.getText().toString());
                tv_weight.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_frame_no_fill_orange));
                break;

            // Finish returns `processing` to weight, so a later Enter or field tap continues from
            // a real input step; the numpad hides, and for Standard the close button is enabled
            // directly.
            case 4: //Finish
                processing = 3;
                isfinish = true;
                numericpad.setVisibility(View.GONE);
                numericpad.startAnimation(slide_out);
                if (spin_cartonType.getSelectedItemPosition() == 0) {
                    btn_start.setAlpha(1f);
                    btn_start.setEnabled(true);
                }
                break;
        }


        // The close button is enabled once the fields the carton type needs are filled: weight for
        // Standard, all four for Custom. Reaching the finish step also enables it for Standard.
        if(spin_cartonType.getSelectedItemPosition() == 0){ //Standard Carton
            if(!tv_weight.getText().toString().isEmpty()){
                btn_start.setEnabled(true);
                btn_start.setAlpha(1f);
            }
        }
        if(spin_cartonType.getSelectedItemPosition() == 1) { //Custom
            if(!tv_length.getText().toString().isEmpty() && !tv_width.getText().toString().isEmpty()
                    && !tv_height.getText().toString().isEmpty() && !tv_weight.getText().toString().isEmpty()) {
                btn_start.setEnabled(true);
                btn_start.setAlpha(1f);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void beforeSwitch() {
        switch (processing) {
            case 0: //Length
                // Length, width and height are also copied into the request fields; weight is kept
                // only in its text view, which closeCarton reads.
                tv_length.setText(et_input.getText().toString());
                tv_length.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
                this.length = et_input.getText().toString();
                break;

            case 1: //Width
                tv_width.setText(et_input.getText().toString());
                tv_width.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
                this.width = et_input.getText().toString();
                break;

            case 2: //Height
                tv_height.setText(et_input.getText().toString());
                tv_height.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
                this.height = et_input.getText().toString();
                break;

            case 3: //Weight
                tv_weight.setText(et_input.getText().toString());
                tv_weight.setBackground(getResources().getDrawable(R.drawable.shape_rounded_corner_no_fill_shadow));
                break;
            default:
                break;
        }
        // CBM is recomputed only when all three dimensions are present. For example, 50, 40 and 30
        // give 60000.000 / 1000000 = 0.060. Dividing by a power of ten always terminates, so this
        // exact BigDecimal divide cannot throw.
        if (!tv_length.getText().toString().isEmpty() && !tv_width.getText().toString().isEmpty() && !tv_height.getText().toString().isEmpty()) {
            BigDecimal length = BigDecimal.valueOf(Func.toDouble(tv_length.getText().toString()));
            BigDecimal width = BigDecimal.valueOf(Func.toDouble(tv_width.getText().toString()));
            BigDecimal height = BigDecimal.valueOf(Func.toDouble(tv_height.getText().toString()));

            tv_cbm.setText(String.valueOf(((length.multiply(width)).multiply(height)).divide(BigDecimal.valueOf(1000000))));
        }
    }




    /**
     * A small calculator for the numpad field: `valueOne` holds the pending left operand (NaN when
     * there is none) and CURRENT_ACTION holds the pending operator.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        private double valueOne = Double.NaN;
        private double valueTwo;

        private char CURRENT_ACTION;

        /**
         * Uses US symbols so the decimal separator is always '.', which DOUBLE_PATTERN and
         * parseDouble expect; "#.##" drops trailing zeros, so 12.0 shows as "12".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        /**
         * With an operand pending, the field is parsed as the right operand and the result is
         * folded into `valueOne`. With none pending, the field becomes the new left operand. Text
         * that does not parse leaves the state unchanged.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                try {
                    valueTwo = Double.parseDouble(mQtyField.getText().toString());
                } catch (NumberFormatException ex) {
                    // Ignore input that is not a number
                    return;
                }

                mQtyField.setText(null);

                if (CURRENT_ACTION == '+')
                    this.valueOne = (this.valueOne + valueTwo);
                else if (CURRENT_ACTION == '-')
                    this.valueOne = (this.valueOne - valueTwo);
                else if (CURRENT_ACTION == '*')
                    this.valueOne = (this.valueOne * valueTwo);
                else if (CURRENT_ACTION == '/')
                    this.valueOne = (this.valueOne / valueTwo);
            } else {
                try {
                    this.valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception ex) {
                    // Ignore input that is not a number
                }
            }

        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            // Keys tagged "number_button" append their own label to the field and skip the
            // operator handling.
            if (view.getTag() != null && "number_button".equals(view.getTag())) {
                mQtyField.append(((TextView) view).getText());
                return;
            }

            switch (view.getId()) {
                // Example: type 12 and press multiply, so `valueOne` becomes 12, the operator
                // becomes '*' and the field clears; then type 3 and press Enter, and the field
                // shows "36".
                case R.id.numpad_button_multiply: {
                    // mathematical operation
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    // Clear the operator field
                    mQtyField.setText(null);
                    break;
                }

                case R.id.numpad_button_division: {
                    // mathematical operation
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    // Clear the operator field
                    mQtyField.setText(null);
                    break;
                }

                case R.id.numpad_button_enter: {

                    // Enter does nothing while the numpad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        break;
                    }

                    // With a pending operand, Enter only shows the computed result and clears the
                    // pending state; a second Enter is needed to validate and store it. Dividing
                    // by zero gives Infinity or NaN, which then fails the pattern check on that
                    // second Enter.
                    if (Double.isNaN(valueOne) == false && CURRENT_ACTION != '\0') {
                        // mathematical operation
                        computeCalculation();
                        mQtyField.setText(decimalFormat.format(valueOne));
                        this.valueOne = Double.NaN;
                        this.CURRENT_ACTION = '0';
                    } else {
                        // Accepts only plain positive decimals: empty text, zero, a leading '.',
                        // and signs are rejected, and the warning dialog is shown instead.
                        if ((Pattern.matches(DOUBLE_PATTERN, mQtyField.getText().toString()) || Pattern.matches(INTEGER_PATTERN, mQtyField.getText().toString())) && !mQtyField.getText().toString().equalsIgnoreCase("") && Double.parseDouble(mQtyField.getText().toString()) > 0) {
                            BigDecimal bd;
                            // Weight is rounded half-up to two decimals and dimensions to one. For
                            // example, 12.345 kg becomes "12.35", and a length of 12.35 becomes
                            // "12.4".
                            if (processing == 3) {
                                bd = BigDecimal.valueOf(Double.parseDouble(mQtyField.getText().toString())).setScale(2, RoundingMode.HALF_UP);
                            } else {
                                bd = BigDecimal.valueOf(Double.parseDouble(mQtyField.getText().toString())).setScale(1, RoundingMode.HALF_UP);
                            }

                            et_input.setText(decimalFormat.format(bd));
                        } else {
                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidqty:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                            // Leaving here keeps the numpad open on the same step, so the user can
                            // correct the value.
                            break;
                        }
                        // The validated value now in et_input is stored by switchToNext's
                        // beforeSwitch, and the next step in `process` is opened.
                        switchToNext(process.get(process.indexOf(processing) + 1));
                        // Clear the operator field
                        mQtyField.setText(null);
                    }

                    break;
                }

                case R.id.numpad_button_back: {
                    Editable text = mQtyField.getText();
                    int length = text.length();

                    if (length > 0) {
                        text.delete(length - 1, length);
                    }

                    break;
                }
                // Discards any pending calculation and hides the numpad; et_input and the current
                // step are left unchanged.
                case R.id.numpad_button_close: {

                    // Reset the pending calculation and hide the numpad
                    this.valueOne = Double.NaN;
                    this.CURRENT_ACTION = '0';
                    mQtyField.setText("");
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                }
                break;
                default:

                    break;
            }
        }
    }

}
