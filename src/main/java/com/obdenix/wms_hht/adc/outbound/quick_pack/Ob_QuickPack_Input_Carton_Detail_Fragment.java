/*
 * Collects the details of one quick-pack carton, posts them, and passes the server's reply to the
 * label-printing screen. The argument JSON supplies the packed and total carton counts and a
 * cartonList of carton entries. A standard carton takes its dimensions and cbm from the chosen
 * entry; a custom carton has its length, width and height typed in and its cbm computed. Input
 * runs through the step codes in process, with processing marking the current one: the numpad
 * Enter, or Enter on et_input, commits et_input into the current field through switchToNext and
 * beforeSwitch, then moves on, and step 4 closes the pad. The confirm button calls postQuickPack,
 * which checks isProcessing, builds the request from shared preferences and the fields, and on
 * success stores the returned cartonid before navigating.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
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

public class Ob_QuickPack_Input_Carton_Detail_Fragment extends QuickPackBaseFragment {
    /**
     * Used both as the log tag and as the Bundle key under which newInstance stores the argument
     * JSON and onCreate reads it back.
     */
    private static String FRAG = Ob_QuickPack_Input_Carton_Detail_Fragment.class.getSimpleName();
    private TextView tv_packed_carton, tv_total_carton, tv_length, tv_width, tv_height, tv_weight, tv_cbm, tv_lwh_title;
    private ImageView iv_keyboard, iv_packing_packing;
    private EditText mQtyField;
    private LinearLayout numericpad;
    private EditText et_input;
    private String msg;
    Animation slide_in, slide_out;
    private AppCompatSpinner spin_cartonType, spin_carton;
    private ConstraintLayout scan_area, cv_lwh;
    private Button btn_start;
    /**
     * Carton values that postQuickPack sends. The carton spinner fills them from a cartonList
     * entry, and beforeSwitch overwrites length, width and height with typed values. postQuickPack
     * sets them again for the selected carton type just before sending.
     */
    private String ctmid, length, width, height, ctncap;
    private boolean isfinish = false;
    /**
     * Ordered step codes for the current carton type: 0 length, 1 width, 2 height, 3 weight, 4
     * finish. The Enter key and the numpad Enter both pick the next step as the element after
     * processing in this list.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Current step code, looked up by value in process. If it is absent, indexOf returns -1 and
     * the next step becomes process.get(0); for example, processing 0 with process [3, 4] moves to
     * step 3.
     */
    private int processing = 0;
    private List<String> bcdList = new ArrayList<>();
    private List<Map<String, String>> so = new ArrayList<>();
    InputMethodManager imm;
    /**
     * Matches digits, an optional dot, then optional digits: "12", "12." and "12.5" match, while
     * ".5" and "" do not.
     */
    final String DOUBLE_PATTERN = "[0-9]+(\\.)?[0-9]*"; // Regex for Double value
    final String INTEGER_PATTERN = "\\d+"; // Regex for Integer value

    public Ob_QuickPack_Input_Carton_Detail_Fragment() {
        // Required empty public constructor
    }

    /**
     * Stores the argument JSON in the fragment's arguments, so it is kept when the fragment is
     * recreated; onCreate reads it back into msg before initView parses it.
     */
    public static Ob_QuickPack_Input_Carton_Detail_Fragment newInstance(String msg) {
        Ob_QuickPack_Input_Carton_Detail_Fragment fragment = new Ob_QuickPack_Input_Carton_Detail_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment should be created through newInstance: without arguments msg stays null,
        // and initView parses it unchecked.
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quick_pack_carton_detail_fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, Bundle savedInstanceState) {
        // Keeps the system keyboard hidden, since numbers come from the numpad in the layout or
        // from key events.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        iv_packing_packing = (ImageView) view.findViewById(R.id.iv_packing_packing);
        iv_packing_packing.setAlpha(1f);

        // msg is parsed with gson into a map. packedctn and totctn fill the two counters, and
        // totctn is later sent back as the request's total carton count.
        Map<String, String> dict = gson.fromJson(msg, Map.class);
        tv_packed_carton = (TextView) view.findViewById(R.id.tv_packed_carton);
        tv_total_carton = (TextView) view.findViewById(R.id.tv_total_carton);


        tv_packed_carton.setText(Func.parseNull(dict.get("packedctn")));
        tv_total_carton.setText(Func.parseNull(dict.get("totctn")));


        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);
        tv_lwh_title = (TextView) view.findViewById(R.id.function_hht_caption_packing_lwh);
        cv_lwh = (ConstraintLayout) view.findViewById(R.id.lwh_data);
        tv_length = (TextView) view.findViewById(R.id.tv_length);
        tv_width = (TextView) view.findViewById(R.id.tv_width);
        tv_height = (TextView) view.findViewById(R.id.tv_height);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        tv_cbm = (TextView) view.findViewById(R.id.tv_cbm);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        spin_carton = (AppCompatSpinner) view.findViewById(R.id.spin_select_carton);
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "InputWeight"));
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);

        // A single listener instance serves every numpad button, so its pending operand and
        // operator are shared by all of them.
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
        et_input = (EditText) view.findViewById(R.id.et_input);
        // Needs API 21, hence the TargetApi on this method. Together with requestFocus and the
        // hide call below, it lets key input and Enter reach et_input without the on-screen
        // keyboard opening.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
        et_input.requestFocus();
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        spin_cartonType = (AppCompatSpinner) view.findViewById(R.id.spin_select_carton_type);
        // Position 0 is the standard carton and position 1 the custom carton. Other code tests
        // these positions directly, so the order of the two entries matters.
        final List<String> cartontypeList = new ArrayList<>();
        cartontypeList.add(Captions.getCaption("function.hht.dropdown.packing.standardcarton", "StandardCarton"));
        cartontypeList.add(Captions.getCaption("function.hht.dropdown.packing.customcarton", "Custom"));
        Logger.i(FRAG, "cartontypeList:" + cartontypeList.size());
        ArrayAdapter<String> cartontype_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, cartontypeList);
        cartontype_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_cartonType.setAdapter(cartontype_Adapter);
        spin_cartonType.setSelection(0);
        spin_cartonType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each carton type change rebuilds the step list from scratch: standard runs
                // weight then finish ([3, 4]); custom runs length, width, height, weight, finish
                // ([0, 1, 2, 3, 4]).
                tv_cbm.setText("0");
                process = new ArrayList<>();
                if (spin_cartonType.getSelectedItemPosition() == 0) {
                    spin_carton.setVisibility(View.VISIBLE);
                    tv_lwh_title.setVisibility(View.INVISIBLE);
                    cv_lwh.setVisibility(View.INVISIBLE);

                    process.add(3);
                    process.add(4);
                    processing = 3;
                    reset();

                    mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "InputWeight"));
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "InputWeight"));
                    // Clearing the dimensions stops beforeSwitch from recomputing cbm from them.
                    // cbm was set to 0 above, and postQuickPack restores the selected carton's cbm
                    // from msg before sending.
                    tv_length.setText("");
                    tv_width.setText("");
                    tv_height.setText("");
                    tv_weight.setText("");
                    tv_weight.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));
                } else {
                    spin_carton.setVisibility(View.INVISIBLE);
                    tv_lwh_title.setVisibility(View.VISIBLE);
                    cv_lwh.setVisibility(View.VISIBLE);

                    process.add(0);
                    process.add(1);
                    process.add(2);

                    process.add(3);
                    process.add(4);
                    // Custom mode starts at the length step, and the weight field is emptied so it
                    // must be typed again.
                    processing = 0;
                    mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                    tv_length.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));
                    tv_weight.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
                    tv_weight.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> cartonList = new ArrayList<>();
        // msg is parsed again to read cartonList, a list of carton entries with ctmid, len, wdt,
        // hgt, cbm and ctncap. The spinner shows each entry's ctmid in list order.
        final Map<String, List<Map<String, String>>> cartons = gson.fromJson(msg, Map.class);

        for (Map<String, String> c : cartons.get("cartonList")) {
            cartonList.add(c.get("ctmid"));
        }
        ArrayAdapter<String> carton_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, cartonList);
        carton_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_carton.setAdapter(carton_Adapter);
        spin_carton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Checks every entry and compares ctmid without regard to case, so when ids
                // repeat, the last match supplies the values.
                for (Map<String, String> c : cartons.get("cartonList")) {
                    if (c.get("ctmid").equalsIgnoreCase(spin_carton.getSelectedItem().toString())) {
                        ctmid = c.get("ctmid");
                        length = c.get("len");
                        width = c.get("wdt");
                        height = c.get("hgt");
                        tv_cbm.setText(Func.parseNull(c.get("cbm")));
                        ctncap = c.get("ctncap");

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The starting steps match carton type position 0, selected above: weight, then finish.
        process.add(3);
        process.add(4);
        processing = 3;

        tv_weight.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));

        tv_length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a field jumps straight to its step and opens the numpad. The value
                // committed there still moves along process from this step.
                reset();

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                tv_length.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                processing = 0;
                iv_keyboard.callOnClick();
            }
        });
        tv_width.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));
                tv_width.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));
                processing = 1;
                iv_keyboard.callOnClick();
            }
        });
        tv_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));
                tv_height.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));
                processing = 2;
                iv_keyboard.callOnClick();
            }
        });
        tv_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
                tv_weight.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
                processing = 3;
                iv_keyboard.callOnClick();
            }
        });

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on et_input commits the text as typed and advances one step, and empty
                // input does nothing. Unlike the numpad Enter, this path neither rounds nor checks
                // for a positive number.
                if (ActivityUtils.isEnterClick(event, keyCode)) {
                    if (!Func.isEmptyStr(et_input.getText().toString())) {
                        switchToNext(process.get(process.indexOf(processing) + 1));
                    }
                }
                // Returning false leaves the key event unconsumed, so default handling still runs.
                return false;
            }
        });
        // slide_in is assigned further down in initView, but this listener only reads it when
        // clicked, which happens after initView has finished.
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the pad clears its display, so digits left from an earlier entry do not
                // carry into this one.
                et_input.requestFocus();
                mQtyField.setText("");
                mQtyField.selectAll();
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);


            }
        });
        btn_start = (Button) view.findViewById(R.id.function_hht_button_packing_confirm);
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postQuickPack();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void reset() {
        tv_length.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
        tv_width.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
        tv_height.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
        tv_weight.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Submits at most one request at a time: isProcessing blocks repeat taps until one of the
     * three callbacks below clears it.
     */
    public void postQuickPack() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "postQuickPack() Start:");
        DCCaller reqProcessor = new DCCaller();
        RequestObject requestObject = ActivityUtils.setRequestObjectGeneral(mActivity);
        requestObject.setType(Pubvar.ApiType.POSTQUICKPACK);
        // The endpoint is the profile's saved base url plus the packing path. The order and
        // location keys come from the quick-pack preferences and default to empty strings.
        requestObject.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        requestObject.setOwnid(mActivity.sp_quickpack.getString("ownid", ""));
        requestObject.setWhid(mActivity.sp_quickpack.getString("whid", ""));
        requestObject.setSpid(mActivity.sp_quickpack.getString("spid", ""));
        requestObject.setSoid(mActivity.sp_quickpack.getString("soid", ""));
        requestObject.setWvid(mActivity.sp_quickpack.getString("wvid", ""));
        requestObject.setLocid(mActivity.sp_quickpack.getString("locid", ""));

        // When no actbt is stored, each call sends a fresh UUID, because nothing in this method
        // saves it back.
        requestObject.setActbt(mActivity.sp_quickpack.getString("actbt", Func.getUUID()));
        requestObject.setTotctn(tv_total_carton.getText().toString());
        if (spin_cartonType.getSelectedItemPosition() == 1) {
            // Custom carton: no carton master id and no capacity; the dimensions are the ones typed in
            ctmid = "";
            ctncap = "";
            length = tv_length.getText().toString();
            width = tv_width.getText().toString();
            height = tv_height.getText().toString();
        } else {
            // Standard carton: the entry matching spin_carton is looked up in msg again. Any
            // length, width and height typed earlier in custom mode are replaced by the carton's
            // own values, and its cbm and capacity are restored.
            Map<String, List<Map<String, String>>> cartons = gson.fromJson(msg, Map.class);
            for (Map<String, String> c : cartons.get("cartonList")) {
                if (c.get("ctmid").equalsIgnoreCase(spin_carton.getSelectedItem().toString())) {
                    ctmid = c.get("ctmid");
                    length = c.get("len");
                    width = c.get("wdt");
                    height = c.get("hgt");
                    tv_cbm.setText(Func.parseNull(c.get("cbm")));
                    ctncap = c.get("ctncap");
                }
            }
        }
        requestObject.setCtmid(Func.parseNull(ctmid));
        requestObject.setCtncap(Func.parseNull(ctncap));
        requestObject.setLen(Func.parseNull(length));
        requestObject.setWdt(Func.parseNull(width));
        requestObject.setHgt(Func.parseNull(height));
        // Weight and cbm are sent as the text shown. cbm is the carton entry's value for a
        // standard carton, or the value beforeSwitch last computed for a custom one.
        requestObject.setWeight(tv_weight.getText().toString());
        requestObject.setCbm(tv_cbm.getText().toString());

        reqProcessor.DC_Call(mActivity, requestObject, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context ctx, ResponseObject response) {
                super.onConnectionFailure(ctx, response);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context ctx, ResponseObject response) {
                super.onProcessFailure(ctx, response);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(final Context ctx, ResponseObject response) {

                // The reply data is serialized once and passed whole to the label fragment; its
                // cartonid is also stored in sp_quickpack.
                final String json = gson.toJson(response.getData());
                mActivity.sp_quickpack.edit().putString("cartonid", (String) ((Map) response.getData()).get("cartonid")).apply();
                // Boolean.valueOf is true only for the text "true", in any case, so a missing or
                // different allpack value goes straight to the label screen.
                if (Boolean.valueOf((String) ((Map) response.getData()).get("allpack"))) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(ctx, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.packing.allpickeditempacked"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.packing.allpickeditempacked:info"));
                    // Cancelling the dialog and pressing OK lead to the same navigation, so the
                    // label screen opens either way.
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog_box_warning.dismiss();
                            removeFragment();
                            addFragmentWithAnim(Ob_QuickPack_PrintLabel_Fragment.newInstance(json));


                        }
                    });

                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                            removeFragment();
                            addFragmentWithAnim(Ob_QuickPack_PrintLabel_Fragment.newInstance(json));
                        }
                    });
                    dialog_box_warning.show();
                } else {
                    removeFragment();
                    addFragmentWithAnim(Ob_QuickPack_PrintLabel_Fragment.newInstance(json));
                }
                // Cleared as soon as navigation starts or the dialog is shown, not when the dialog
                // closes.
                isProcessing = false;
            }
        });
    }

    /**
     * Makes pro the current step and loads its saved value into et_input. Step 4 closes the pad
     * instead, and confirm is enabled once the fields the carton type needs are filled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void switchToNext(int pro) {
        // Must run before processing changes, because beforeSwitch saves et_input into the field
        // of the step being left.
        beforeSwitch();
        processing = pro;
        et_input.getText().clear();
        switch (processing) {
            case 0:

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));

                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength", "Input Length"));
                et_input.requestFocus();
                et_input.selectAll();
                // Loads the field's saved value, so returning to a filled step shows what was
                // committed there.
                et_input.setText(tv_length.getText().toString());
                tv_length.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));

                break;
            case 1:

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));

                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth", "Input Width"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_width.getText().toString());
                tv_width.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));

                break;
            case 2:

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));

                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight", "Input Height"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_height.getText().toString());
                tv_height.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));
                break;
            case 3:

                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));

                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight", "Input Weight"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_weight.getText().toString());
                tv_weight.setBackground(getResources().getDrawable(R.drawable.quickpack_field_highlight));

                break;
            case 4:
                // Step 4 only marks the end. processing goes back to 3, so a later Enter finds
                // indexOf(3) + 1 and lands on 4 again in either step list, and no field is loaded.
                processing = 3;
                isfinish = true;
                numericpad.setVisibility(View.GONE);
                numericpad.startAnimation(slide_out);
                if (spin_cartonType.getSelectedItemPosition() == 0) {
                    btn_start.setAlpha(1.0f);
                    btn_start.setEnabled(true);
                }
                break;
            default:
                break;
        }
        // Confirm is enabled for a standard carton once weight is filled, and for a custom carton
        // once length, width, height and weight are all filled.
        if (spin_cartonType.getSelectedItemPosition() == 0 && !tv_weight.getText().toString().isEmpty()) {

            btn_start.setEnabled(true);
            btn_start.setAlpha(1.0f);
        }
        if ((spin_cartonType.getSelectedItemPosition() == 1) && !tv_length.getText().toString().isEmpty()
                && !tv_width.getText().toString().isEmpty() && !tv_height.getText().toString().isEmpty()
                && !tv_weight.getText().toString().isEmpty()) {

            btn_start.setEnabled(true);
            btn_start.setAlpha(1.0f);

        }


    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void beforeSwitch() {
        // Copies et_input into the field of the step being left and clears that field's highlight.
        // The three dimension steps also update length, width and height, while weight stays only
        // in tv_weight, where postQuickPack reads it.
        switch (processing) {
            case 0:

                tv_length.setText(et_input.getText().toString());
                tv_length.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
                length=et_input.getText().toString();
                break;
            case 1:
                tv_width.setText(et_input.getText().toString());
                tv_width.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
                width=et_input.getText().toString();
                break;
            case 2:
                tv_height.setText(et_input.getText().toString());
                tv_height.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
                height=et_input.getText().toString();
                break;
            case 3:
                tv_weight.setText(et_input.getText().toString());
                tv_weight.setBackground(getResources().getDrawable(R.drawable.quickpack_field_normal));
                break;
            default:
                break;
        }

        if (!tv_length.getText().toString().isEmpty() && !tv_width.getText().toString().isEmpty()
                && !tv_height.getText().toString().isEmpty()) {

            BigDecimal l = BigDecimal.valueOf(Func.toDouble(tv_length.getText().toString()));
            BigDecimal w = BigDecimal.valueOf(Func.toDouble(tv_width.getText().toString()));
            BigDecimal h = BigDecimal.valueOf(Func.toDouble(tv_height.getText().toString()));
            BigDecimal cbm = l.multiply(w).multiply(h).divide(BigDecimal.valueOf(1000000));
            tv_cbm.setText(String.valueOf(cbm));
        }
    }


    /**
     * Calculator behind the numpad. Digits build a number in mQtyField, × and ÷ chain operations
     * on a pending operand, and Enter either finishes a pending operation or validates, rounds and
     * commits the number.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        private char CURRENT_ACTION;
        /**
         * valueOne is NaN when no operand is pending. That NaN test, not CURRENT_ACTION, decides
         * whether Enter computes, because the resets set CURRENT_ACTION to '0' rather than its
         * initial '\0'.
         */
        private double valueOne = Double.NaN, valueTwo;
        /**
         * Uses US symbols, so the decimal separator is a dot whatever the device locale, and
         * trailing zeros are dropped: 40.0 becomes "40".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));


        /**
         * With an operand pending and digits typed, applies CURRENT_ACTION to valueOne and the
         * typed value; otherwise the typed value becomes the first operand. Pressing × and then ÷
         * with nothing typed leaves valueOne unchanged, since parsing the empty field fails and is
         * ignored, so only the operator changes.
         */
        private void computeCalculation() {

            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                try {
                    valueTwo = Double.parseDouble(mQtyField.getText().toString());
                } catch (NumberFormatException ex) {
                    // Ignore input that is not a number
                    return;
                }

                // Clears the display after the second operand is read; callers then set the next
                // operator or show the result.
                mQtyField.setText(null);

                if (CURRENT_ACTION == '+')
                    valueOne = (valueOne + valueTwo);

                else if (CURRENT_ACTION == '-')
                    valueOne = (valueOne - valueTwo);

                else if (CURRENT_ACTION == '*')
                    valueOne = (valueOne * valueTwo);


                else if (CURRENT_ACTION == '/')
                    valueOne = (valueOne / valueTwo);

            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {
                    // Not a number yet; the first operand stays unset
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {

            // Buttons tagged "number_button" append their label text to the display and need no
            // further handling.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }


            switch (v.getId()) {

                // Close discards any pending operation and hides the pad. Having no break, it
                // continues into the back case, whose delete finds nothing because the field was
                // just cleared.
                case R.id.numpad_button_close:
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    mQtyField.setText("");
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                case R.id.numpad_button_back:
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;

                // Any pending operation is folded into valueOne first, so 12 × 3 ÷ 4 works left to
                // right: pressing ÷ turns valueOne into 36, and Enter after 4 gives 9.
                case R.id.numpad_button_division:
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);

                    break;

                case R.id.numpad_button_enter:

                    // Enter is ignored while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }
                    // With an operation pending, Enter only shows the result; for example, 12 × 3
                    // shows "36", and a second Enter validates and commits it. Division by zero
                    // gives an infinite double, which fails the number pattern on that second
                    // Enter.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // Rejects text that is not a plain number, empty text, and values at or
                        // below zero, such as ".5" or "0". The pattern test comes first and
                        // short-circuits, so parseDouble only ever sees text that matched.
                        if (!(Pattern.matches(DOUBLE_PATTERN, mQtyField.getText().toString())
                                || Pattern.matches(INTEGER_PATTERN, mQtyField.getText().toString()))
                                || mQtyField.getText().toString().equalsIgnoreCase("") || Double.parseDouble(mQtyField.getText().toString()) <= 0.0) {

                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");

                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidqty:info"));

                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_box_warning.dismiss();
                                    }
                                });

                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                                    // Leaves the switch without advancing, so the rejected text
                                    // stays in the display for correction.
                                    break;


                        }

                        BigDecimal decimal;
                                // Weight is rounded half up to two decimals and dimensions to one:
                                // 12.345 becomes "12.35" as a weight but "12.3" as a length after
                                // formatting.
                                if( processing==3){
                                    decimal = BigDecimal.valueOf(Double.parseDouble(mQtyField.getText().toString())).setScale(2, RoundingMode.HALF_UP);
                                }else{
                                    decimal = BigDecimal.valueOf(Double.parseDouble(mQtyField.getText().toString())).setScale(1, RoundingMode.HALF_UP);
                                }
                        et_input.setText(decimalFormat.format(decimal));
                        // switchToNext copies et_input into the current field through
                        // beforeSwitch, then moves to the step that follows processing in process.
                        switchToNext(process.get(process.indexOf(processing) + 1));
                        mQtyField.setText(null);
                    }
                    break;

                // Works like division: any pending operation is applied first, then × becomes the
                // operator and the display clears for the next operand.
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);

                    break;

                default:
                    break;
            }
        }
    }
}
