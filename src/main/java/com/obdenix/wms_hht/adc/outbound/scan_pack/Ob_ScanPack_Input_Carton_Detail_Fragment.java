/*
 * Collects a packing carton's dimensions and weight on a handheld screen and sends them to close
 * the carton. The carton list arrives as JSON text in the fragment arguments. The carton-type
 * spinner chooses between a standard carton picked from that list, where only weight is keyed, and
 * a custom carton, where length, width, height and weight are keyed in turn. Entry follows the
 * `process` step list and the `processing` index: the pad's Enter or a hardware Enter hands
 * et_input to beforeSwitch, which writes it into the current field and recomputes volume, and
 * switchToNext moves on. Once the needed fields hold text the close button is enabled, and
 * closeCarton posts the values through DCCaller and on success passes the carton id to the
 * label-printing fragment.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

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

public class Ob_ScanPack_Input_Carton_Detail_Fragment extends PackingBaseFragment {
    /**
     * Serves as both the log tag and the argument key under which newInstance stores the carton
     * JSON and onCreate reads it back, so both sides rely on the same key.
     */
    private static String FRAG = Ob_ScanPack_Input_Carton_Detail_Fragment.class.getSimpleName();
    /**
     * msg is the JSON text later parsed in initView and closeCarton; both read a "cartonList"
     * array whose entries carry ctmid, len, wdt, hgt, cbm and ctncap.
     */
    public static Ob_ScanPack_Input_Carton_Detail_Fragment newInstance(String msg) {
        Ob_ScanPack_Input_Carton_Detail_Fragment frag = new Ob_ScanPack_Input_Carton_Detail_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        frag.setArguments(args);
        return frag;
    }
    private String msg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before initView, which parses msg; without arguments msg stays null.
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    private ImageView iv_close_carton;
    private TextView tv_onHand;
    private ImageView iv_keyboard;
    private ConstraintLayout scan_area;
    private TextView tv_lwh_title;
    private ConstraintLayout cv_lwh;
    private EditText mQtyField;
    private LinearLayout numericpad;
    private TextView tv_length;
    private TextView tv_width;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_cbm;
    private EditText et_input;
    private AppCompatSpinner spin_cartonType;
    private AppCompatSpinner spin_carton;

    private Button btn_start;

    Animation slide_in;
    Animation slide_out;
    InputMethodManager imm;

    private boolean isfinish = false;
    private List<String> bcdList = new ArrayList<>();
    private List<Map<String, String>> so = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ob_function_hht_configuration_packing_detail_input_dim_fragment;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Keeps the system keyboard hidden, because values are entered through the on-screen
        // numeric pad instead.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //initial component in the view
        iv_close_carton = (ImageView) view.findViewById(R.id.iv_packing_close_carton);
        iv_close_carton.setAlpha((float) 1.0);
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // The on-hand figure is read once from the activity's static field when the view is built;
        // later changes to it are not shown here.
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));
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
        mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","InputWeight"));
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);

        //bind click listener
        Outbound_Numpad_OnClickListeners numpad_onClickListeners = new Outbound_Numpad_OnClickListeners();
        //bind number button click listener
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
        //bind others buttons click listener
        view.findViewById(R.id.numpad_button_dp).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_back).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_division).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_close).setOnClickListener(numpad_onClickListeners);

        et_input = (EditText) view.findViewById(R.id.et_input);
        // setShowSoftInputOnFocus needs API 21, hence the Lollipop target annotation on initView;
        // focusing et_input then does not raise the soft keyboard.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","Input Weight"));
        et_input.requestFocus();
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        spin_cartonType = (AppCompatSpinner) view.findViewById(R.id.spin_select_carton_type);
        // Position 0 is the standard carton and position 1 the custom carton; switchToNext and
        // closeCarton test these positions directly, so the order of the two entries must not
        // change.
        List<String> cartontypeList = new ArrayList<String>();
        cartontypeList.add(Captions.getCaption("function.hht.dropdown.packing.standardcarton","StandardCarton"));
        cartontypeList.add(Captions.getCaption("function.hht.dropdown.packing.customcarton","Custom"));
        Logger.i(FRAG,"cartontypeList:" + cartontypeList.size());
        ArrayAdapter<String> cartontype_Adapter = new ArrayAdapter<>(this.mActivity,android.R.layout.simple_list_item_1, cartontypeList);
                cartontype_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_cartonType.setAdapter(cartontype_Adapter);
        spin_cartonType.setSelection(0);
        spin_cartonType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Volume from the previous type is dropped. For a standard carton closeCarton
                // re-reads it from the carton list; for a custom one beforeSwitch recomputes it
                // once all three dimensions are keyed.
                tv_cbm.setText("0");
                // Close waits until the values for the new type are keyed again.
                btn_start.setAlpha((float) .2);
                btn_start.setEnabled(false);
                // The step list is rebuilt for the chosen type: standard keys weight (3) then
                // finishes (4), custom keys length, width, height and weight (0 to 3) then
                // finishes. Both lists end in 4, so the step after weight always exists.
                process = new ArrayList<>();
                if (spin_cartonType.getSelectedItemPosition() == 0) {
                    spin_carton.setVisibility(View.VISIBLE);
                    tv_lwh_title.setVisibility(View.INVISIBLE);
                    cv_lwh.setVisibility(View.INVISIBLE);
                    process.add(3);
                    process.add(4);
                    processing = 3;
                    // reset() clears every highlight before weight is highlighted again below,
                    // since custom mode may have left length highlighted.
                    reset();
                    mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","InputWeight"));
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","InputWeight"));
                    // clear text
                    tv_length.setText("");
                    tv_width.setText("");
                    tv_height.setText("");
                    tv_weight.setText("");
                    tv_weight.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                } else {
                    spin_carton.setVisibility(View.INVISIBLE);
                    tv_lwh_title.setVisibility(View.VISIBLE);
                    cv_lwh.setVisibility(View.VISIBLE);
                    process.add(0);
                    process.add(1);
                    process.add(2);
                    process.add(3);
                    process.add(4);
                    processing = 0;
                    mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength","Input Length"));
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength","Input Length"));
                    tv_length.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                    tv_weight.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
                    // Typed dimensions are kept but weight is cleared, so close stays disabled
                    // until weight is keyed again.
                    tv_weight.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        List<String> cartonList = new ArrayList<String>();
        // Gson parses the JSON into a generic map; the ids under "cartonList" fill the carton
        // spinner in JSON order.
        final Map<String, List<Map<String,String>>> cartons = gson.fromJson(msg, Map.class);
        for (Map<String,String> carton : cartons.get("cartonList")) {
            cartonList.add(carton.get("ctmid"));
        }
        ArrayAdapter<String> carton_Adapter = new ArrayAdapter<>(this.mActivity,android.R.layout.simple_list_item_1, cartonList);
        carton_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_carton.setAdapter(carton_Adapter);
        spin_carton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,  int position,long id) {
                // Finds the selected id case-insensitively and copies that carton's dimensions,
                // volume and capacity into the fields closeCarton sends. The loop does not stop at
                // a match, so if two entries share an id the later one wins.
                for (Map<String,String> carton : cartons.get("cartonList")) {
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
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //init set to weight field for standard carton
        process.add(3);
        process.add(4);
        processing = 3;
        tv_weight.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));

        // Tapping a field jumps straight to that step and opens the pad. It sets processing
        // directly and does not commit whatever et_input holds for the step being left. The other
        // three field listeners below work the same way.
        tv_length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength","Input Length"));
                tv_length.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength","Input Length"));
                processing = 0;
                iv_keyboard.callOnClick();
            }
        });

        tv_width.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth","Input Width"));
                tv_width.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth","Input Width"));
                processing = 1;
                iv_keyboard.callOnClick();
            }
        });

        tv_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight","Input Height"));
                tv_height.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight","Input Height"));
                processing = 2;
                iv_keyboard.callOnClick();
            }
        });

        tv_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","Input Weight"));
                tv_weight.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","Input Weight"));
                processing = 3;
                iv_keyboard.callOnClick();
            }
        });

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if (ActivityUtils.isEnterClick(event,keyCode)) {
                    if (!Func.isEmptyStr(et_input.getText().toString())) {
                        // The next step is the entry after processing in process. If processing is
                        // not in the list, indexOf gives -1 and the next step is process.get(0).
                        // Here only emptiness is checked: no number check or rounding is applied,
                        // unlike the pad's Enter.
                        switchToNext(process.get(process.indexOf(processing) + 1));
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText's default
                // handling still runs.
                return false;
            }
        });

        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the pad's own field but not et_input; the pad writes et_input only when
                // its Enter accepts a value.
                et_input.requestFocus();
                mQtyField.setText("");
                mQtyField.selectAll();
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });

        //slide
        btn_start = (Button) view.findViewById(R.id.function_hht_button_packing_closecarton);
        // Loaded after the listeners that use them are created; they are read only when a click
        // happens.
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCarton();
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void reset() {
        tv_length.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
        tv_width.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
        tv_height.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
        tv_weight.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private String ctmid;
    private String ctncap;
    private String length;
    private String width;
    private String height;
    public void closeCarton() {
        // isProcessing blocks a second request while one is in flight. Every callback below clears
        // it, so a failed call lets the user press close again.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG,"closeCarton Start:");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(this.mActivity);
        req.setType(Pubvar.ApiType.CLOSECARTON);
        // The endpoint is the profile's base url plus the packing path. The ids come from the
        // packing preferences shared with the rest of the packing flow.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
        req.setSpid(BaseActivity.sp_packingb2b.getString("spid", ""));
        // If no batch id is stored, a fresh UUID is used for this request only; it is not written
        // back.
        req.setActbt(BaseActivity.sp_packingb2b.getString("actbt", Func.getUUID()));
        req.setCartonid(BaseActivity.sp_packingb2b.getString("cartonid", ""));
        // A custom carton sends blank carton id and capacity. Its length, width and height are the
        // strings beforeSwitch stored from keyed input.
        if (spin_cartonType.getSelectedItemPosition() == 1) {
            ctmid = "";
            ctncap = "";
        } else {
            // For a standard carton the list is parsed again, and the selected entry overwrites
            // the fields and the volume text. This keeps the request in step with the spinner even
            // when the type change reset tv_cbm to 0 without the carton handler running again.
            for (Map<String, String> carton : (List<Map<String, String>>) gson.fromJson(msg, Map.class).get("cartonList")) {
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
        req.setCtmid(Func.parseNull(ctmid));
        req.setCtncap(Func.parseNull(ctncap));
        req.setLen(Func.parseNull(length));
        req.setWdt(Func.parseNull(width));
        req.setHgt(Func.parseNull(height));
        // Weight comes only from the text view, since beforeSwitch keeps no separate weight field;
        // volume likewise comes from tv_cbm.
        req.setWeight(tv_weight.getText().toString());
        req.setCbm(tv_cbm.getText().toString());
        caller.DC_Call(this.mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject res) {
                // The base adapter handles the failure; here only the busy flag is cleared so
                // close can be pressed again.
                super.onConnectionFailure(context, res);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject res) {
                super.onProcessFailure(context, res);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject res) {
                // The carton id is read from preferences for the label fragment before the next
                // line blanks it, so this order must be kept.
                removeFragment();
                addFragmentWithAnim(Ob_ScanPack_PrintLabel_Fragment.newInstance(BaseActivity.sp_packingb2b.getString("cartonid","")));
                BaseActivity.sp_packingb2b.edit().putString("cartonid","").apply();
                isProcessing = false;
            }
        });
    }

    /**
     * Step codes are 0 length, 1 width, 2 height, 3 weight and 4 finish. processing never keeps 4,
     * because the finish case sets it back to 3, so process.indexOf(processing) + 1 stays inside
     * the list.
     */
    private int processing = 0;//0=length 1=width 2=height 3=weight
    /**
     * Ordered steps for the current carton type; the carton-type handler rebuilds it on each type
     * change.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void switchToNext(int pro) {
        // beforeSwitch must run while processing still names the step being left, because it uses
        // processing to pick the field that receives et_input's text.
        beforeSwitch();
        processing = pro;
        // et_input is then refilled with the target field's earlier text, so returning to a step
        // shows its old value and pressing Enter again keeps it.
        et_input.getText().clear();
        switch(processing) {
            case 0:
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength","Input Length"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputlength","Input Length"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_length.getText().toString());
                tv_length.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                break;
            case 1:
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth","Input Width"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputwidth","Input Width"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_width.getText().toString());
                tv_width.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                break;
            case 2:
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight","Input Height"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputheight","Input Height"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_height.getText().toString());
                tv_height.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                break;
            case 3:
                mQtyField.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","Input Weight"));
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputweight","Input Weight"));
                et_input.requestFocus();
                et_input.selectAll();
                et_input.setText(tv_weight.getText().toString());
                tv_weight.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_highlight_edittext));
                break;
            case 4:
                // Finish step. Weight stays current, so reopening the pad edits weight and another
                // Enter from weight ends here again. The pad hides; close is enabled here for a
                // standard carton, and for a custom one by the check below.
                processing = 3;
                isfinish = true;
                numericpad.setVisibility(View.GONE);
                numericpad.startAnimation(slide_out);
                if (spin_cartonType.getSelectedItemPosition()==0) {
                    btn_start.setAlpha((float) 1.0);
                    btn_start.setEnabled(true);
                }
                break;
            default: break;
        }
        // These checks run after every step change, not only at finish. Only the presence of text
        // is checked: standard mode needs weight, and custom mode needs all four fields.
        if (spin_cartonType.getSelectedItemPosition()==0 && !tv_weight.getText().toString().isEmpty()) {
            btn_start.setEnabled(true);
            btn_start.setAlpha((float) 1.0);
        }
        if (spin_cartonType.getSelectedItemPosition()==1 && !tv_length.getText().toString().isEmpty() && !tv_width.getText().toString().isEmpty() && !tv_height.getText().toString().isEmpty() && !tv_weight.getText().toString().isEmpty()) {
            btn_start.setEnabled(true);
            btn_start.setAlpha((float) 1.0);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void beforeSwitch() {
        switch(processing) {
            case 0:
                tv_length.setText(et_input.getText().toString());
                tv_length.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
                length = et_input.getText().toString();
                break;
            case 1:
                tv_width.setText(et_input.getText().toString());
                tv_width.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
                width = et_input.getText().toString();
                break;
            case 2:
                tv_height.setText(et_input.getText().toString());
                tv_height.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
                height = et_input.getText().toString();
                break;
            case 3:
                tv_weight.setText(et_input.getText().toString());
                tv_weight.setBackground(getResources().getDrawable(R.drawable.outbound_ratangle_rounded_edittext));
                break;
            default: break;
        }
        // Volume is length times width times height divided by one million. Example: 50, 40 and 30
        // become 50.0, 40.0 and 30.0, the product is 60000.000 and the result is 0.060. Dividing
        // by a power of ten always terminates, so the exact divide without a rounding mode does
        // not throw.
        if (!tv_length.getText().toString().isEmpty() && !tv_width.getText().toString().isEmpty() && !tv_height.getText().toString().isEmpty()) {
            BigDecimal length = BigDecimal.valueOf(Func.toDouble(tv_length.getText().toString()).doubleValue());
            BigDecimal width = BigDecimal.valueOf(Func.toDouble(tv_width.getText().toString()).doubleValue());
            BigDecimal height = BigDecimal.valueOf(Func.toDouble(tv_height.getText().toString()).doubleValue());
            BigDecimal  cbm = length.multiply(width).multiply(height).divide(BigDecimal.valueOf(1000000));
            tv_cbm.setText(String.valueOf(cbm));
        }
    }



    /**
     * Needs one or more digits, optionally followed by a point and more digits: "12", "12.5" and
     * "12." match, while ".5" and "-1" do not.
     */
    final String DOUBLE_PATTERN = "[0-9]+(\\.)?[0-9]*";
    final String INTEGER_PATTERN = "\\d+";

    // class listener numberpad
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * Gives at most two decimals, no trailing zeros and a dot separator whatever the device
         * locale, so its output still matches DOUBLE_PATTERN and parses with Double.parseDouble.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        /**
         * Starts as '\0'; a finished calculation and the close key set it to the character '0'
         * instead.
         */
        private char CURRENT_ACTION;
        // get values and calculate the value of valueOne and valueTwo
        private void computeCalculation() {
            if(!Double.isNaN(valueOne) && mQtyField.getText().length() > 0 ) {
                try {
                    valueTwo = Double.parseDouble(mQtyField.getText().toString());
                } catch (NumberFormatException ex) {
                    // Ignore input that is not a number
                    return;
                }
                // clear text
                mQtyField.setText(null);

                // compare input operator and perform operation
                if(CURRENT_ACTION == '+')
                    valueOne += valueTwo;
                else if(CURRENT_ACTION == '-')
                    valueOne -= valueTwo;
                else if(CURRENT_ACTION == '*')
                    valueOne *= valueTwo;
                else if(CURRENT_ACTION == '/')
                    valueOne /= valueTwo;
            }
            else {
                try {
                    // Empty or unparseable text leaves valueOne unchanged. So pressing a second
                    // operator on an empty field only replaces the operator.
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch(Exception e){
                }
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            // Digit keys are recognised by their tag rather than their id, and they append their
            // label text.
            if(v.getTag()!=null && "number_button".equals(v.getTag()))
            {
                // show numbers when click numeric numpad
                mQtyField.append(((TextView)v).getText());
                return;
            }

            switch (v.getId()) {
                case R.id.numpad_button_multiply:
                    // A pending operation is folded in first, so 2 * 3 * 4 gives 6 at the second *
                    // and 24 at Enter.
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_back:
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    // Deletes the last character only when there is one.
                    if(charCount > 0)
                    {
                        editable.delete(charCount-1,charCount);
                    }
                    break;
                case R.id.numpad_button_enter:
                    // Enter is ignored while the pad is hidden.
                    if (numericpad.getVisibility()==View.GONE) {
                        return;
                    }
                    // check calculate operator
                    if(!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // Rejects text that matches neither pattern, empty text, and values not
                        // above zero. Because || short-circuits, parseDouble runs only on text
                        // that already matched a pattern.
                        if (!Pattern.matches(DOUBLE_PATTERN, mQtyField.getText().toString()) &&
                                !Pattern.matches(INTEGER_PATTERN, mQtyField.getText().toString())
                                || mQtyField.getText().toString().equalsIgnoreCase("")
                                || Double.parseDouble(mQtyField.getText().toString())<=0) {
                            {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidqty:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog_box_warning.dismiss();
                                            }
                                        });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            }
                        } else {
                            BigDecimal bd;
                            // Weight is rounded half-up to two decimals and dimensions to one,
                            // then formatted without trailing zeros. Weight 12.345 becomes
                            // "12.35", length 12.345 becomes "12.3", and length 12.04 becomes
                            // "12".
                            if (processing==3) bd = BigDecimal.valueOf(Double.parseDouble(mQtyField.getText().toString())).setScale(2, RoundingMode.HALF_UP);
                            else bd = BigDecimal.valueOf(Double.parseDouble(mQtyField.getText().toString())).setScale(1, RoundingMode.HALF_UP);
                            // et_input must be set before switchToNext, because beforeSwitch
                            // copies et_input into the field of the step being left.
                            et_input.setText(decimalFormat.format(bd));

                            switchToNext(process.get(process.indexOf(processing) + 1));
                            mQtyField.setText(null);
                        }
                    }
                    break;
                case R.id.numpad_button_division:
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_close:
                    // Closing drops any pending operand, operator and typed text, so reopening
                    // starts a fresh calculation; values already committed to the fields are kept.
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    mQtyField.setText("");
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                default:
                    break;
            }
        }
    }
}
