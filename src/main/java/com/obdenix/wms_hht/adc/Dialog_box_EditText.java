/*
 * Builds an input dialog with a text field and confirm and cancel buttons. When the type is "qty",
 * it also offers an on-screen numeric pad with a small multiply and divide calculator. The title,
 * the initial text and both buttons' text and listeners are stored by setters and applied in
 * onCreate, so they must be set before show(). The keypad image either opens the numpad or toggles
 * the system keyboard. The numpad's enter key checks the result and copies it into the main field,
 * where getInput() reads it.
 */
package com.obdenix.wms_hht.adc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Dialog_box_EditText extends Dialog {
    private String title;
    private String message;
    private EditText etmessage;
    private String btn_confirm_text;
    private String btn_cancel_text;
    private Button btn_confirm;
    private Button btn_cancel;
    private ImageView iv_keyboard_dialog;
    private int icon = 0;
    private View.OnClickListener btnConfirmListener = null;
    private View.OnClickListener btnCancelListener = null;
    private String type;
    /**
     * Scratch field of the numpad, where digits and calculation results appear before being copied
     * to etmessage.
     */
    private EditText mQtyField;
    /**
     * Numpad container whose visibility acts as the mode switch: while it is visible, the confirm
     * and cancel buttons are hidden.
     */
    private LinearLayout numericpad;

    public Dialog_box_EditText(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advancedcontrol_dialog_box);

        iv_keyboard_dialog = (ImageView) findViewById(R.id.iv_keyboard_dialog);
        mQtyField = (EditText) findViewById(R.id.numpad_qty);
        numericpad = (LinearLayout) findViewById(R.id.numpad);

        // One listener instance serves every key, so its calculator state (valueOne,
        // CURRENT_ACTION) is shared across presses.
        Numpad_OnClickListeners numpad_OnClickListeners = new Numpad_OnClickListeners();
        findViewById(R.id.numpad_0).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_1).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_2).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_3).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_4).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_5).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_6).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_7).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_8).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_9).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_button_back).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_button_division).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_OnClickListeners);
        findViewById(R.id.numpad_button_close).setOnClickListener(numpad_OnClickListeners);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_dialog);
        tv_title.setText(getTitle());
        etmessage = (EditText) findViewById(R.id.et_input_dialog);
        etmessage.setText(getMessage());
        // Selecting everything on focus lets the next typed or scanned value replace the old one
        // instead of being appended to it.
        etmessage.setSelectAllOnFocus(true);
        // The system keyboard is kept from opening on focus. It only appears through the keypad
        // image handler below.
        etmessage.setShowSoftInputOnFocus(false);

        // The type is compared ignoring case, so "QTY" also gets the numpad icon and behaviour.
        // type must not be null, since equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase("qty")) {
            iv_keyboard_dialog.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_numpad));
        }

        btn_confirm = (Button) findViewById(R.id.btn_yes);
        btn_confirm.setOnClickListener(btnConfirmListener);
        btn_confirm.setText(btn_confirm_text);

        btn_cancel = (Button) findViewById(R.id.btn_no);
        btn_cancel.setOnClickListener(btnCancelListener);
        btn_cancel.setText(btn_cancel_text);

        iv_keyboard_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Numpad mode hides both dialog buttons, so it can only be left through the
                // numpad's enter or close key. It starts with an empty scratch field.
                if (type.equalsIgnoreCase("qty")) {
                    btn_cancel.setVisibility(View.GONE);
                    btn_confirm.setVisibility(View.GONE);
                    mQtyField.setText("");
                    numericpad.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED is used because soft input on focus was turned off above.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        etmessage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter with a non-empty field fires the confirm listener as if the button were
                // pressed, then reselects the text so a following scan overwrites it. Returning
                // false still passes the key event on to default handling.
                if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(etmessage.getText().toString())) {
                    btn_confirm.callOnClick();
                    etmessage.selectAll();
                }
                return false;
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads the live field, unlike getMessage, which returns only the preset text. Valid only
     * after onCreate has assigned etmessage.
     */
    public String getInput() {
        return etmessage.getText().toString();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the text and listener for onCreate to apply. Once the dialog has been shown, further
     * calls do not change the button.
     */
    public void setPositveButton(String yes, View.OnClickListener onClickListener) {
        this.btn_confirm_text = yes;
        this.btnConfirmListener = onClickListener;
        dismiss();
    }

    public void setNegativeButton(String no, View.OnClickListener onClickListener) {
        this.btn_cancel_text = no;
        this.btnCancelListener = onClickListener;
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Two-operand calculator state: valueOne holds the running result, with NaN meaning no operand
     * yet, and CURRENT_ACTION holds the pending operator. Each operator key folds the field into
     * valueOne before recording its own operator.
     */
    public class Numpad_OnClickListeners implements View.OnClickListener {
        private double valueOne = Double.NaN;
        private double valueTwo;
        private char CURRENT_ACTION;
        /**
         * Formats results with at most one decimal and a dot separator whatever the device locale:
         * 10/4 shows 2.5 and 10/3 shows 3.3.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * With a stored operand and text in the field, applies the pending operator and clears the
         * field: valueOne 12, action '*' and field 3 give 36. Otherwise the field text becomes the
         * first operand, and empty or unparsable text leaves valueOne as it was.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);

                if (CURRENT_ACTION == '+') valueOne = valueOne + valueTwo;
                else if (CURRENT_ACTION == '-')
                    valueOne = valueOne - valueTwo;
                else if (CURRENT_ACTION == '*')
                    valueOne = valueOne * valueTwo;
                else if (CURRENT_ACTION == '/') valueOne = valueOne / valueTwo;
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Digit keys are recognised by their tag rather than their id, and each appends its
            // own label text to the field.
            if ((v.getTag() != null)
                    && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }
            switch (v.getId()) {
                case R.id.numpad_button_enter:
                    // Enter keypresses are ignored while the numpad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }

                    // Completes a pending operation: 12, then *, then 3, then enter shows 36.
                    // Division by zero gives Infinity and 0/0 gives NaN, and both show as an empty
                    // field. valueOne is then reset, so a second enter falls to the checks below
                    // and accepts the shown value.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isNaN(valueOne) || Double.isInfinite(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                        break;
                    } else if (mQtyField.getText().toString().equalsIgnoreCase("") || Double.parseDouble(mQtyField.getText().toString()) <= 0) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                .setNeutralButton(Captions.getCaption("function.common.button.ok", "OK"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        break;
                    } else {
                        // An accepted value leaves numpad mode, restores both buttons and moves
                        // the text into the main field for getInput().
                        numericpad.setVisibility(View.GONE);
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_confirm.setVisibility(View.VISIBLE);
                        etmessage.setText(mQtyField.getText().toString());
                        break;
                    }
                case R.id.numpad_button_close://close the numpad
                    numericpad.setVisibility(View.GONE);
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_confirm.setVisibility(View.VISIBLE);
                case R.id.numpad_button_back://delete one character
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    // Skips the delete on an empty field, so the start index never goes negative.
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                case R.id.numpad_button_division:
                    // Operators chain left to right: 12 * 3 / 2 computes 36 when / is pressed,
                    // then 18 on enter.
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
            }
        }
    }
}
