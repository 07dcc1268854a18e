/*
 * Lets the packer set the total carton count for the current quick-pack order and confirms it with
 * the server. The count lives in tv_carton_qty. The plus and minus images change it, or it can be
 * typed on a slide-up numeric pad whose listener also does one-step multiply and divide. Pressing
 * OK sends the count with the warehouse, owner, order and spid values from the quick-pack
 * preferences. On success the count is saved and the carton detail fragment is shown with the
 * response data.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Ob_QuickPack_TotalCarton_Fragment extends QuickPackBaseFragment {

    /**
     * Used as the argument key, so newInstance and onCreate must use the same key for the message
     * string.
     */
    private static String FRAG = Ob_QuickPack_TotalCarton_Fragment.class.getSimpleName();
    private TextView tv_carton_qty;
    private ImageView img_qty_add, img_qty_minus,iv_packing_packing;
    private Button btn_ok;
    private String msg;
    private EditText mQtyField;
    private LinearLayout numericpad;
    Animation slide_in, slide_out;

    /**
     * Puts param into the arguments bundle under FRAG, so it is kept when the fragment is
     * recreated and is read back into msg in onCreate.
     */
    public static Ob_QuickPack_TotalCarton_Fragment newInstance(String param) {
        Ob_QuickPack_TotalCarton_Fragment fragment = new Ob_QuickPack_TotalCarton_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, param);
        fragment.setArguments(args);
        return fragment;
    }

    public Ob_QuickPack_TotalCarton_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wms_hht_outbound_quickpack_total_carton;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        numericpad = (LinearLayout) rootView.findViewById(R.id.numpad);
        mQtyField = (EditText) rootView.findViewById(R.id.numpad_qty);
        // 初始化numPad的按钮事件
        Outbound_Numpad_OnClickListeners numpad_onClickListeners = new Outbound_Numpad_OnClickListeners();
        rootView.findViewById(R.id.numpad_0).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_1).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_2).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_3).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_4).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_5).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_6).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_7).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_8).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_9).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_button_back).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_button_division).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_onClickListeners);
        rootView.findViewById(R.id.numpad_button_close).setOnClickListener(numpad_onClickListeners);
        // Slide-in is played when tapping the count shows the pad, and slide-out when close or a
        // valid enter hides it.
        slide_in = AnimationUtils.loadAnimation(mActivity,
                R.anim.wms_hht_slide_in_from_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity,
                R.anim.wms_hht_slide_out_to_bottom);
        tv_carton_qty = (TextView) rootView.findViewById(R.id.tv_carton_qty);
        img_qty_add = (ImageView) rootView.findViewById(R.id.btn_qty_add);
        img_qty_minus = (ImageView) rootView.findViewById(R.id.btn_qty_minus);
        iv_packing_packing = (ImageView) rootView.findViewById(R.id.iv_packing_packing);
        iv_packing_packing.setAlpha(1f);
        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = Integer.parseInt(tv_carton_qty.getText().toString());
                qty += 1;
                tv_carton_qty.setText(qty + "");

            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = Integer.parseInt(tv_carton_qty.getText().toString());

                // Keeps the count at 1 or more: from 1 a minus press returns without change, and
                // from 2 it drops to 1.
                if ((qty - 1) < 1) {
                    return;
                }

                qty -= 1;
                tv_carton_qty.setText(qty + "");
            }
        });
        // Starts each visit with one carton, which is also what OK sends if the user changes
        // nothing.
        tv_carton_qty.setText("1");

        tv_carton_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pad field so a new value is typed from scratch instead of appending
                // to the previous entry.
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });
        btn_ok = (Button) rootView.findViewById(R.id.function_common_button_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               checkCarton();
            }
        });
    }

    /**
     * Sends the count for server validation. isProcessing blocks repeated OK taps until one of the
     * three callbacks clears it.
     */
    public void checkCarton() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        DCCaller dcCaller = new DCCaller();
        RequestObject requestObject = ActivityUtils.setRequestObjectGeneral(mActivity);

        // Order context is read from the quick-pack preferences, and a missing key is sent as an
        // empty string.
        requestObject.setWhid(BaseActivity.sp_quickpack.getString("whid", ""));
        requestObject.setOwnid(BaseActivity.sp_quickpack.getString("ownid", ""));
        requestObject.setSoid(BaseActivity.sp_quickpack.getString("soid", ""));
        requestObject.setTotctn(tv_carton_qty.getText().toString());
        requestObject.setSpid(BaseActivity.sp_quickpack.getString("spid", ""));
        // The endpoint is the saved base URL with the packing path appended, and the type selects
        // the carton-check operation.
        requestObject.setReqip(BaseActivity.sp_profile.getString("url","")+ Pubvar.ApiLink.PACKINGB2B);
        requestObject.setType(Pubvar.ApiType.CHECKCARTON);

        dcCaller.DC_Call(mActivity, requestObject, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // The response data is serialized back to JSON so it can be handed to the carton
                // detail fragment as its string argument.
                String json = gson.toJson(response.getData());

                // Saves the count the server accepted, so it can be read from the quick-pack
                // preferences under totctn.
                BaseActivity.sp_quickpack.edit().putString("totctn",tv_carton_qty.getText().toString()).apply();

            removeFragment();

                addFragmentWithAnim(Ob_QuickPack_Input_Carton_Detail_Fragment.newInstance(json));

                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                // Lets the base adapter handle the failure first, then re-enables OK so the user
                // can retry.
                super.onProcessFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                super.onConnectionFailure(context, response);
                isProcessing = false;
            }


        });
        return;
    }

    /**
     * Drives the pad. Digit buttons append, multiply or divide store the first operand and
     * operator, and back deletes one character. Enter either finishes a pending calculation or
     * validates the field and applies it to the count.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        /**
         * NaN means no first operand is pending. computeCalculation fills it and a completed
         * calculation on enter resets it.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;

        /**
         * Pending operator. It starts as the zero char, and the multiply and divide buttons set it
         * to '*' or '/'.
         */
        private char CURRENT_ACTION;
        /**
         * Uses at most one fractional digit and a dot separator whatever the device locale, so 10
         * / 3 shows as 3.3.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Digit buttons are recognised by their tag rather than their id, and each appends its
            // own label to the field.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }

            switch (v.getId()) {
                case R.id.numpad_button_close:
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                case R.id.numpad_button_back:
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                case R.id.numpad_button_enter:
                    // Ignores enter while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }
                    // Example: 4, multiply, 3, enter sets valueOne to 4, then 12, and the field
                    // shows 12 while the pad stays open. A second enter then validates and applies
                    // 12. Dividing by zero gives infinity, which empties the field.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isNaN(valueOne) || Double.isInfinite(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                        // check not integer
                    } else if (mQtyField.getText().toString().equalsIgnoreCase("") || Double.parseDouble(mQtyField.getText().toString()) <= 0 || Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                        // Reached for empty input, zero or below, or a fraction. For 2.5, ceil is
                        // 3 and floor is 2, so it is refused, while 3 passes. The dialog only
                        // informs and leaves the pad open.
                        new AlertDialog.Builder(mActivity).setMessage(Captions.getCaption("message.hht.alert.invalidqty")).setNeutralButton(Captions.getCaption("function.common.button.ok", "OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).create().show();
                    }else {
                        numericpad.setVisibility(View.GONE);
                        numericpad.startAnimation(slide_out);

                        // Only a validated, positive, whole-valued entry reaches the count that OK
                        // sends.
                        tv_carton_qty.setText(mQtyField.getText().toString() + "");
                    }
                    break;
                case R.id.numpad_button_division:
                    // Makes the field the first operand, or folds it into a pending one, before
                    // the new operator is stored and the field cleared for the second operand.
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                default:
                    break;
            }
        }

        /**
         * With a pending first operand and a non-empty field, applies the stored operator to both
         * and keeps the result in valueOne. Otherwise it parses the field as the first operand,
         * leaving valueOne unchanged if the field is empty or not a number.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());

                mQtyField.setText(null);
                if (CURRENT_ACTION == '+') {
                    valueOne = (valueOne + valueTwo);
                } else if (CURRENT_ACTION == '-') {
                    valueOne = (valueOne - valueTwo);
                } else if (CURRENT_ACTION == '*') {
                    valueOne = (valueOne * valueTwo);
                } else if (CURRENT_ACTION == '/') {
                    valueOne = (valueOne / valueTwo);
                }
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {
                }
            }
        }
    }

}
