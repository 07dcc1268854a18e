/*
 * Fragment screen for printing item labels during inbound receipt, driven by an
 * InboundReceiptPrintLabelContract presenter. The presenter loads printers for the warehouse id
 * kept in the sp_inbound preferences, and showPrinterList puts them in a spinner behind a
 * placeholder at position 0, so every presenter call passes position minus one. The print quantity
 * is changed with plus and minus buttons or typed on a slide-in numeric pad that can also multiply
 * and divide. Print passes the quantity and printer index to the presenter, which calls back into
 * sendSocketPrintLabel; that sends the ZPL over a socket and moves to the next screen on success.
 * setPresenter must run before onResume, because onResume and every listener use mPresenter.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.print_label;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item.InboundReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order.InboundReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.SocketUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class InboundReceiptPrintLabelFragment extends BaseFragment2 implements InboundReceiptPrintLabelContract.View {

    /**
     * Static, so it is shared by all instances; initView assigns it, and getList,
     * sendSocketPrintLabel and showPrinterList read "whid" and "ownid" from it, so they depend on
     * initView having run in this or an earlier instance.
     */
    public static SharedPreferences sp_inbound;

    private InboundReceiptPrintLabelContract.Presenter mPresenter;
    /**
     * Holds the dialog shown by setLoadingIndicator(true), so that a later
     * setLoadingIndicator(false) can dismiss that same dialog.
     */
    private ProgressDialog progressDialog = null;
    private Spinner spin_printer;
    private TextView tv_print_qty;
    private ImageView img_qty_add, img_qty_minus;
    private Button btn_printer_print, btn_printer_skip;
    private LinearLayout numericpad;

    private ImageView iv_progressbar_receive;
    /**
     * Display field of the numeric pad; it holds the typed digits and calculator results until
     * Enter copies a valid value into tv_print_qty.
     */
    private EditText mQtyField;

    /**
     * Chooses the success path in sendSocketPrintLabel: when true, an all-items-received dialog is
     * shown instead of asking the presenter for the next screen.
     */
    private boolean isAllRecieved = false;

    /**
     * Loaded in initView and reused each time the numeric pad is shown (slide_in) or hidden
     * (slide_out).
     */
    Animation slide_in;
    Animation slide_out;

    public static InboundReceiptPrintLabelFragment newInstance() {
        return new InboundReceiptPrintLabelFragment();
    }

    public InboundReceiptPrintLabelFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the presenter to begin its work each time the fragment becomes visible, so a null
        // presenter fails here.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inbound_print_label;
    }

    @Override
    protected void getList() {
        // An empty string is passed as the warehouse id when no "whid" is stored.
        mPresenter.getPrinters(sp_inbound.getString("whid", ""));
    }

    @Override
    public void setPresenter(@NonNull InboundReceiptPrintLabelContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @TargetApi(21)
    @Override
    public @Nullable
    void initView(View view, Bundle savedInstanceState) {
        // Assigned before any view lookup so that code run after initView finds the shared inbound
        // preferences.
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);
        iv_progressbar_receive = (ImageView) view.findViewById(R.id.receive);
        iv_progressbar_receive.setImageResource(R.drawable.selector_receive_scanitem);


        numericpad =  (LinearLayout)view.findViewById(R.id.numpad);


        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);

        // A single listener instance serves every pad key, so the pending operand and operator
        // stay shared across keys until Enter or Close resets them.
        Numpad_OnClickListeners numpad_onClickListeners = new Numpad_OnClickListeners();
        view.findViewById(R.id.numpad_0).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_1).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_2).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_3).
                setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_4).
                setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_5).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_6).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_7).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_8).
                setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_9).
                setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_back).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_button_multiply).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_button_division).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_button_enter).
                setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_button_close).
                setOnClickListener(numpad_onClickListeners);


        // The names look swapped, but slide_in is the animation used when the pad is shown and
        // slide_out the one used when it is hidden.
        slide_in = AnimationUtils.loadAnimation(getContext(), R.anim.fab_slide_out_from_right);
        slide_out = AnimationUtils.loadAnimation(getContext(), R.anim.fab_slide_out_to_right);

        spin_printer = (Spinner) view.findViewById(R.id.spin_select_printer);
        // Selecting position n greater than 0 asks the presenter for the label of printer n - 1;
        // for example, the third row (position 2) maps to printerResultList index 1.
        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select printer" placeholder
                if (spin_printer.getSelectedItemPosition() > 0)
                    mPresenter.getItemLabel(spin_printer.getSelectedItemPosition() - 1);

                // Returning to the placeholder greys out and disables Print; it is enabled again
                // only through showPrintLabelButtonEnable.
                if (spin_printer.getSelectedItemPosition() == 0) {
                    btn_printer_print.setAlpha(0.2f);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        tv_print_qty = (TextView) view.findViewById(R.id.tv_print_qty);

        img_qty_add = (ImageView) view.findViewById(R.id.btn_qty_add);
        img_qty_minus = (ImageView) view.findViewById(R.id.btn_qty_minus);

        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label always holds a whole number here because it is set to "1" at start and
                // otherwise only gets validated pad input or values from these buttons.
                int qty = Integer.parseInt(tv_print_qty.getText().toString());
                qty++;
                showPrintQty(Func.parseNull(qty));
            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = Integer.parseInt(tv_print_qty.getText().toString());
                // Keeps the quantity at 1 or more: at 1, pressing minus returns without any
                // change.
                if (qty - 1 < 1)
                    return;

                qty--;
                showPrintQty(Func.parseNull(qty));
            }
        });


        // Starting value, so the plus and minus handlers always have a number to parse.
        tv_print_qty.setText("1");
        tv_print_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the pad display on each opening; the value already shown in tv_print_qty
                // is kept until Enter accepts a new one.
                mQtyField.setText("");

                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);

            }
        });

        btn_printer_skip = (Button) view.findViewById(R.id.function_common_button_skip);
        btn_printer_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showNextScreen();
            }
        });

        btn_printer_print = (Button) view.findViewById(R.id.function_common_button_ok);
        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against printing while only the placeholder is selected, in addition to
                // the disabled button.
                if (spin_printer.getSelectedItemPosition() == 0) {
                    return;
                }

                // Sends the quantity as the raw label text, with the printer index shifted past
                // the placeholder row.
                mPresenter.sendSocketPrintLabel(tv_print_qty.getText().toString(), spin_printer.getSelectedItemPosition() - 1);

            }
        });

        setHasOptionsMenu(false);
    }


    public void showPrintQty(String value) {
        tv_print_qty.setText(value);
    }


    @Override
    public void sendSocketPrintLabel(String zpl, String ip, final int port, String printerId) {
        // Non-cancellable progress dialog, held in a final local so that both callbacks can
        // dismiss it.
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "", Captions.getCaption("message.hht.loading.message"), false, false);
        pd.setCanceledOnTouchOutside(false);

        // Records the chosen printer before the send, so it is stored as last used even when the
        // connection later fails; showPrinterList reloads it with the same warehouse, owner,
        // process, label type and user keys.
        PrinterHistoryHandler.saveLastUsedPrinter(sp_inbound.getString("whid", ""), sp_inbound.getString("ownid", ""), PrintProcess.INBOUNDRECEIPT.getCode(), PrintLabelType.ITEMLABEL.getCode(), MyApplication.getUsrid(), printerId,getContext());

        // The ZPL is sent as a one-element array; both callbacks move to the UI thread with
        // runOnUiThread before touching dialogs or views.
        SocketUtils.sendSocket(getContext(), ip, port, new String[]{zpl}, new SocketUtils.Callback() {
            @Override
            public void onSuccess() {
                Logger.i(InboundReceiptPrintLabelFragment.class.getSimpleName(), "sendSocket: onSuccess");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        if (isAllRecieved) {
                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.allitemreceived"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.allitemreceived:info"));
                            dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    showScanReceiptOrderScreen();
                                }
                            });
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showScanReceiptOrderScreen();
                                }
                            });
                            dialog_box_warning.show();
                        } else {
                            mPresenter.showNextScreen();
                        }

                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                Logger.i(InboundReceiptPrintLabelFragment.class.getSimpleName(), "sendSocket: onFailure");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
                        // The "{?}" placeholder in the caption is replaced with the printer name
                        // currently shown in the spinner, and the socket error text is shown as
                        // the dialog's detail.
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", "" + spin_printer.getSelectedItem().toString()));
                        dialog_box_warning.setContent(msg);
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                    }
                });
            }
        });

    }

    @Override
    public void showWarningMessage(String text) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The text is used as a caption key, and the detail line comes from the same key with
        // ":INFO" appended.
        dialog_box_warning.setMessage(Captions.getCaption(text, text));
        dialog_box_warning.setContent(Captions.getCaption(text + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();

    }

    @Override
    public void showScanItemScreen() {
        // finish() only schedules the teardown, so getContext() still returns the activity when
        // the Intent is built just after it.
        getActivity().finish();
        Intent intent = new Intent(getContext(), InboundReceiptScanItemActivity.class);
        startActivity(intent);
    }

    @Override
    public void showPieceScanItemScreen() {

        getActivity().finish();
        Intent intent = new Intent(getContext(), InboundReceiptPieceScanItemActivity.class);
        startActivity(intent);

    }

    @Override
    public void showPrintLabelButtonEnable() {
        // Undoes the 0.2 alpha and the disabled state that the spinner listener sets for the
        // placeholder.
        btn_printer_print.setAlpha(1);
        btn_printer_print.setEnabled(true);
    }

    @Override
    public void showScanReceiptOrderScreen() {
        // Both OK and cancel end this activity and open the open-order scan screen, so dismissing
        // the dialog in either way leaves this screen.
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.allitemreceived"));
        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.allitemreceived:info"));
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
                Intent intent = new Intent(getContext(), InboundReceiptScanOpenOrderActivity.class);
                startActivity(intent);
            }
        });
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                Intent intent = new Intent(getContext(), InboundReceiptScanOpenOrderActivity.class);
                startActivity(intent);
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void showPrinterList(List<PrinterResult> printerResultList) {

        List<String> list = new ArrayList<String>();
        // Placeholder row at position 0; this is why the spinner and print handlers subtract one
        // from the selected position.
        list.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
        for (PrinterResult pt : printerResultList) {
            list.add(Func.parseNull(pt.getDcpn()));
        }

        ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list);
        printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_printer.setAdapter(printer_Adapter);

        // Runs after setAdapter because it receives the spinner together with the printer list;
        // the last-used printer is looked up with the same keys that sendSocketPrintLabel saves.
        PrinterHistoryHandler.loadLastUsedPrinter(sp_inbound.getString("whid", ""), sp_inbound.getString("ownid", ""), PrintProcess.INBOUNDRECEIPT.getCode(), PrintLabelType.ITEMLABEL.getCode(), MyApplication.getUsrid(), spin_printer, printerResultList,getContext());
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // The dialog message comes from a string resource, while the other dialogs in this
            // screen use Captions.
            progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.message_loading), false, false);
        } else {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_refresh).setVisible(true);
    }

    /**
     * Small calculator behind the pad. valueOne is NaN while no first operand is stored,
     * CURRENT_ACTION holds the pending operator, and valueTwo is the operand read when that
     * operator is applied.
     */
    public class Numpad_OnClickListeners implements View.OnClickListener {
        private char CURRENT_ACTION;
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * Formats results with at most one decimal and a dot separator whatever the device locale;
         * for example, 10 / 3 shows as "3.3".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * With no stored operand, the display becomes valueOne. Otherwise the display is parsed as
         * valueTwo and folded in with the pending operator; for example, valueOne 6 with '*' and
         * display "4" gives 24. An unparsable display leaves every value unchanged.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne)) {
                try {
                    valueTwo = Double.parseDouble(mQtyField.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The display is cleared only after a successful parse, so the result is seen only
                // when Enter writes it back.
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
                    valueOne = (Double.parseDouble(mQtyField.getText().toString()));
                } catch (Exception e) {
                }
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            // Digit keys are recognised by their "number_button" tag rather than by id, and their
            // own label text is appended to the display.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }

            switch (v.getId()) {

                // Stores or folds the current display into valueOne, then waits for the second
                // operand on a cleared display.
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;

                case R.id.numpad_button_division:
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;

                case R.id.numpad_button_enter:


                    // Ignores Enter while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }

                    // With a stored operand and an operator, Enter computes and shows the result
                    // without closing the pad. For example, 6 * 4 shows "24", and 5 / 0 gives
                    // infinity and shows an empty display.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isNaN(valueOne) || Double.isInfinite(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {

                        // Quantity must be a positive whole number
                        if (mQtyField.getText().toString().equalsIgnoreCase("") == true ||
                                Double.parseDouble(mQtyField.getText().toString()) <= 0
                                || Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        } else {
                            // A valid value hides the pad and becomes the print quantity shown on
                            // the label.
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);
                            showPrintQty(mQtyField.getText().toString());
                        }
                    }
                    break;

                case R.id.numpad_button_close: {
                    // Drops any pending operand and operator so the next opening of the pad starts
                    // a fresh calculation.
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                }
                case R.id.numpad_button_back:
                    // Removes the last character of the display and does nothing when it is empty.
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
