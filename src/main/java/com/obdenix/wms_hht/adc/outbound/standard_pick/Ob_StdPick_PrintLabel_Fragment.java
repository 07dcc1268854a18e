/*
 * Runs the standard-pick step where the picker either prints shipment-slip labels or skips
 * printing and moves on to drop-off. Printers come from the activity's shared static ptList, or
 * from getPrinterList when that list is empty. Choosing a printer in the spinner fetches its ZPL
 * template through getPrintLabelTemplate, whose success enables the print button. Printing fills
 * the template's quantity placeholder, remembers the printer and sends the text over a socket
 * before showing the success screen. The inherited isProcessing flag keeps the printer, template
 * and location calls from overlapping, and the inner numpad listener edits the print quantity.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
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

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.ShipmentSlipLabelPrintRequest;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetShipmentSlip;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;
import com.obdenix.wms_hht.util.SocketUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_StdPick_PrintLabel_Fragment extends StdPickBaseFragment {
    /**
     * Serves both as the log tag and as the argument key under which newInstance stores the
     * message and onCreate reads it back.
     */
    private static String FRAG = Ob_StdPick_PrintLabel_Fragment.class.getSimpleName();
    Animation slide_in, slide_out;

    private ImageView img_qty_add, img_qty_minus, iv_drop;
    private TextView tv_print_qty, tv_onHand;
    private EditText mQtyField;
    private LinearLayout numericpad;
    private Button btn_printer_skip, btn_printer_print;
    private Spinner spin_printer;
    /**
     * zplContent holds the template as the server returned it, with its quantity placeholder
     * intact. zplContent2 is the per-print copy with the quantity filled in, so the template can
     * be reused for later prints with another quantity. msg is only handed on to the success
     * screen.
     */
    private String zplContent,zplContent2, msg;

    /**
     * The message is stored as a Serializable under FRAG, and a String is Serializable, so
     * onCreate can cast it straight back.
     */
    public static Ob_StdPick_PrintLabel_Fragment newInstance(String msg) {
        Ob_StdPick_PrintLabel_Fragment fragment = new Ob_StdPick_PrintLabel_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ob_stdpick_printlabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments msg stays null and is passed on to the success screen as null.
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        // One listener instance serves every key, so the pending operand and operator it holds are
        // shared across all of them for the life of this view.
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
        view.findViewById(R.id.numpad_button_back).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_division).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_close).setOnClickListener(numpad_onClickListeners);

        // slide_in plays when the pad opens from the quantity label; slide_out plays when enter or
        // close hides it.
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_to_top);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);

        spin_printer = (AppCompatSpinner) view.findViewById(R.id.spin_select_printer);
        tv_print_qty = (TextView) view.findViewById(R.id.tv_print_qty);
        img_qty_add = (ImageView) view.findViewById(R.id.btn_qty_add);
        img_qty_minus = (ImageView) view.findViewById(R.id.btn_qty_minus);
        iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);

        btn_printer_skip = (Button) view.findViewById(R.id.function_common_button_skip);
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // The on-hand figure is read from the activity's static field, not fetched here.
        tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));

        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the caption entry, not a printer, so only a real printer triggers
                // a template fetch. Choosing the caption again greys out and disables printing, so
                // no template is sent until another printer is chosen.
                if (spin_printer.getSelectedItemPosition() > 0)
                    getPrintLabelTemplate();
                if (spin_printer.getSelectedItemPosition() == 0) {
                    btn_printer_print.setAlpha((float) 0.2);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Load printer List to spinner
        if (!Ob_StdPick_Activity.ptList.isEmpty()) {
            // The spinner's list is the caption first, then each printer's name in ptList order,
            // so spinner position n maps to ptList index n - 1 elsewhere in this class.
            List<String> list = new ArrayList<>();
            list.add(Captions.getCaption("function.hht.common.selectprinter","Printer"));
            for (PrinterResult pt : Ob_StdPick_Activity.ptList) {
                list.add(Func.parseNull(pt.getDcpn()));
            }

            ArrayAdapter<String> printer_Adapter = new ArrayAdapter<>(mActivity,
                    android.R.layout.simple_list_item_1, list);

            printer_Adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spin_printer.setAdapter(printer_Adapter);

            // Restores the printer this user last chose for this warehouse, owner, process and
            // label type. If it selects one, the listener above fetches that printer's template.
            PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_pickingb2b.getString("whid", ""),
                    BaseActivity.sp_pickingb2b.getString("ownid", ""),
                    PrintProcess.STANDARDPICK.getCode(),
                    PrintLabelType.SHIPMENTSLIP.getCode(),
                    MyApplication.getUsrid(),
                    spin_printer,
                    Ob_StdPick_Activity.ptList, mActivity);
        } else {
            // With an empty shared list the printers are fetched from the server, which fills both
            // the spinner and the shared list on success.
            getPrinterList();
        }

        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A quantity at the top of the int range or beyond is left as it is.
                if (Func.toDouble(tv_print_qty.getText().toString()) >= Integer.MAX_VALUE) return;
                // Example: a quantity of "4" becomes "5".
                int qty = Integer.parseInt(tv_print_qty.getText().toString()) + 1;
                tv_print_qty.setText("" + qty);
            }

        });
        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The print quantity never drops below 1; one beyond the int range is left as it is.
                if (Func.toDouble(tv_print_qty.getText().toString()) > Integer.MAX_VALUE) return;
                if (Integer.parseInt(tv_print_qty.getText().toString()) - 1 < 1) return;
                // Example: "1" would give 0, below 1, so it stays "1"; "3" becomes "2".
                int qty = Integer.parseInt(tv_print_qty.getText().toString()) - 1;
                tv_print_qty.setText("" + qty);
            }

        });
        // Each time the view is built the print quantity starts at 1.
        tv_print_qty.setText("1");
        tv_print_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pad opens with an empty field rather than the current quantity, so the user
                // types the new quantity from scratch.
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }

        });

        iv_drop.setImageResource(R.drawable.ic_pallet_image_small);
        // Skipping printing goes straight to the location lookup in getOST, whose success replaces
        // this screen with the drop-off screen.
        btn_printer_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //START get OST
                getOST();
            }
        });

        btn_printer_print = (Button) view.findViewById(R.id.function_common_button_ok);
        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The caption entry is not a printer, so nothing is sent.
                if (spin_printer.getSelectedItemPosition() == 0) return;

                setLoadingIndicator(true);

                String ip = "";
                int port = 0;
                String printerId = "";
                // Matches the selected name against each printer case-insensitively. If several
                // printers share a name, the last one in the list supplies the address, port and
                // id.
                for (PrinterResult pt : Ob_StdPick_Activity.ptList) {
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.getDcpn()))) {
                        ip = pt.getIp();
                        port = Integer.parseInt(pt.getPort());
                        printerId = pt.getPrinterId();
                    }
                }
                // The template is copied before the placeholder is replaced, so zplContent keeps
                // its placeholder for a reprint with another quantity. String.replace fills every
                // occurrence; with quantity "3", each placeholder becomes 3.
                zplContent2 = zplContent;
                zplContent2 = zplContent2.replace("<#print_qty#>", tv_print_qty.getText().toString());

                // The printer is remembered before the send, so it is restored next time even if
                // the send fails.
                PrinterHistoryHandler.saveLastUsedPrinter(BaseActivity.sp_pickingb2b.getString("whid", ""),
                        BaseActivity.sp_pickingb2b.getString("ownid", ""),
                        PrintProcess.STANDARDPICK.getCode(),
                        PrintLabelType.SHIPMENTSLIP.getCode(),
                        MyApplication.getUsrid(), printerId, mActivity);

                // Both callbacks post their work with runOnUiThread because they change views and
                // fragments, which must happen on the UI thread. Each path first clears the
                // loading indicator that was shown above.
                SocketUtils.sendSocket(mActivity, ip, port, new String[]{zplContent2}, new SocketUtils.Callback() {
                            @Override
                            public void onSuccess() {
                                Logger.i(FRAG, "sendSocket onSuccess");
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setLoadingIndicator(false);
                                        // The message received in newInstance is handed on to the
                                        // success screen.
                                        addFragmentWithAnim(Ob_StdPick_PrintSuccess_Fragment.newInstance(msg));
                                    }
                                });

                            }

                            @Override
                            public void onFailure(String message) {
                                Logger.i(FRAG, "sendSocket onFailure");
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setLoadingIndicator(false);
                                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                                        // The {?} token in the caption is replaced with the
                                        // selected printer's name.
                                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter")
                                                .replace("{?}", spin_printer.getSelectedItem().toString()));
                                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog_box_warning.dismiss();
                                            }
                                        });
                                        dialog_box_warning.show();
                                    }
                                });
                            }
                        }
                );

            }
        });

    }

    /**
     * Handles every numpad key. Tagged keys append their text, multiply and divide start a
     * two-operand calculation, enter either finishes that calculation or commits the field as the
     * print quantity, and close hides the pad. Between keys it keeps the first operand in valueOne
     * (NaN when none is pending) and the operator in CURRENT_ACTION.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {

        private double valueOne = Double.NaN;
        private double valueTwo;
        private char CURRENT_ACTION;
        private DecimalFormat decimalFormat;

        public Outbound_Numpad_OnClickListeners() {
            // US symbols keep the decimal separator a dot, so a formatted result such as 3.5 can
            // be parsed back by Double.parseDouble on enter. The pattern keeps at most one decimal
            // place, so 10 / 3 shows as 3.3.
            this.decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        }

        /**
         * With a pending operand and a typed value, this applies CURRENT_ACTION to the field value
         * and keeps the result in valueOne. Otherwise the field value becomes the first operand. If the field is
         * empty or unparsable, the exception is swallowed and valueOne keeps its value.
         */
        private void computeCalculation() {
            if (!Double.isNaN(this.valueOne) && mQtyField.getText().length() > 0) {
                this.valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (this.CURRENT_ACTION == '+') {
                    this.valueOne += this.valueTwo;
                } else if (this.CURRENT_ACTION == '-') {
                    this.valueOne -= this.valueTwo;
                } else if (this.CURRENT_ACTION == '*') {
                    this.valueOne *= this.valueTwo;
                } else if (this.CURRENT_ACTION == '/') {
                    // Dividing by zero gives Infinity, or NaN for 0 / 0, rather than an exception;
                    // enter then shows an empty field.
                    this.valueOne /= this.valueTwo;
                }
            } else {
                try {
                    this.valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Keys tagged number_button append their own label text, so they need no case in the
            // switch below.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append((((TextView) v).getText()));
            } else {
                switch (v.getId()) {
                    case R.id.numpad_button_division:
                        // Whatever is typed so far is folded into valueOne first, so chained
                        // operators apply left to right. Example: 6 / 2 * 5 holds 3 after *, then
                        // shows 15 on enter.
                        computeCalculation();
                        this.CURRENT_ACTION = '/';
                        mQtyField.setText(null);
                        break;
                    case R.id.numpad_button_multiply:
                        computeCalculation();
                        this.CURRENT_ACTION = '*';
                        mQtyField.setText(null);
                        break;
                    case R.id.numpad_button_close:
                        // Closing discards any pending operand and operator so the next
                        // calculation starts fresh.
                        this.valueOne = Double.NaN;
                        this.CURRENT_ACTION = '0';
                        numericpad.setVisibility(View.GONE);
                        numericpad.startAnimation(slide_out);
                    case R.id.numpad_button_back:
                        Editable editable = mQtyField.getText();
                        int stringLength = editable.length();
                        if (stringLength > 0)
                            editable.delete(stringLength - 1, stringLength);
                        break;
                    case R.id.numpad_button_enter:
                        // Enter does nothing while the pad is hidden.
                        if (numericpad.getVisibility() == View.GONE) return;
                        if (!Double.isNaN(this.valueOne) && CURRENT_ACTION != 0) {
                            // With an operator pending, enter computes and shows the result but
                            // does not commit it; a second enter validates and commits it.
                            // Example: 6, *, 4, enter shows 24, then another enter sets the print
                            // quantity to 24.
                            computeCalculation();
                            // An infinite or NaN result, such as from dividing by zero, clears the
                            // field instead of showing it.
                            mQtyField.setText(Double.isInfinite(this.valueOne) || Double.isNaN(this.valueOne)
                                    ? "" : this.decimalFormat.format(this.valueOne));
                            this.valueOne = Double.NaN;
                            this.CURRENT_ACTION = '0';
                        } else {
                            // The quantity must be a whole number above zero. An empty field, 0,
                            // or 3.5 (ceil 4 differs from floor 3) raises the alert and leaves the
                            // pad open with its text for correction.
                            if (mQtyField.getText().toString().equalsIgnoreCase("")
                                    || Double.parseDouble(mQtyField.getText().toString()) <= 0
                                    || Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                                new AlertDialog.Builder(mActivity)
                                        .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                        .setNeutralButton(Captions.getCaption("function.common.button.ok","OK"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        })
                                        .create().show();
                                break;
                            }
                            // Only a valid quantity hides the pad and replaces the print quantity
                            // shown on the screen.
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);
                            tv_print_qty.setText(mQtyField.getText().toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fetches the warehouse's printers and stores them in the activity's shared ptList, so later
     * visits to this screen skip the fetch. It then rebuilds the spinner with the caption first
     * and restores the last used printer. It returns at once while another call is in progress.
     */
    public void getPrinterList() {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(BaseActivity.sp_pickingb2b.getString("whid", ""));
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                Ob_StdPick_Activity.ptList = printerResultList;

                List<String> list = new ArrayList<>();
                list.add(Captions.getCaption("function.hht.common.selectprinter","Printer"));
                for (PrinterResult pt : printerResultList) {
                    list.add(Func.parseNull(pt.getDcpn()));
                }

                ArrayAdapter<String> printer_Adapter = new ArrayAdapter<>(mActivity,
                        android.R.layout.simple_list_item_1, list);

                printer_Adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);

                // The flag is cleared before the last printer is restored, so a template fetch
                // started by any selection the restore makes is not stopped by the isProcessing
                // guard.
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");


                PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_pickingb2b.getString("whid", ""),
                        BaseActivity.sp_pickingb2b.getString("ownid", ""),
                        PrintProcess.STANDARDPICK.getCode(),
                        PrintLabelType.SHIPMENTSLIP.getCode(),
                        MyApplication.getUsrid(),
                        spin_printer,
                        printerResultList, mActivity);

            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The error text is looked up as a caption key, falling back to the raw text; the
                // detail line uses the same key with :INFO appended.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });

    }

    /**
     * Requests the shipment-slip template for the current order, sized for the selected printer's
     * label size, DPI and device id. On success it keeps the template in zplContent and enables
     * the print button. It reads ptList at the spinner position minus 1, so it must run only while
     * a real printer at position 1 or higher is selected, as the spinner listener ensures;
     * position 2 picks ptList index 1.
     */
    public void getPrintLabelTemplate() {
        // An empty shared list means no printer can be selected, so there is nothing to fetch.
        if (isProcessing || Ob_StdPick_Activity.ptList.isEmpty()) return;
        isProcessing = true;
        Logger.i(FRAG, "getPrintLabelTemplate Start:");
        setLoadingIndicator(true);
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        ShipmentSlipLabelPrintRequest shipmentSlipLabelPrintRequest = new ShipmentSlipLabelPrintRequest();
        shipmentSlipLabelPrintRequest.setOrderId(BaseActivity.sp_pickingb2b.getString("soid", ""));
        shipmentSlipLabelPrintRequest.setOwnerId(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        shipmentSlipLabelPrintRequest.setWarehouseId(BaseActivity.sp_pickingb2b.getString("whid", ""));
        shipmentSlipLabelPrintRequest.setLabelSize(Func.parseNull(Ob_StdPick_Activity.ptList.get(spin_printer.getSelectedItemPosition() - 1).getLbsz()));
        shipmentSlipLabelPrintRequest.setDesiredDpi(Ob_StdPick_Activity.ptList.get(spin_printer.getSelectedItemPosition() - 1).getDpi());
        shipmentSlipLabelPrintRequest.setDeviceId(Ob_StdPick_Activity.ptList.get(spin_printer.getSelectedItemPosition() - 1).getPrinterId());
        GetShipmentSlip.RequestValues requestValues = new GetShipmentSlip.RequestValues(shipmentSlipLabelPrintRequest);

        printingRepository.getShipmentSlip(requestValues, new PrintingDataSource.PrintShipmentSlipCallback() {
            @Override
            public void onSuccess(LabelContent labelContent) {
                // Kept with its placeholder intact; the print button fills in the quantity on a
                // copy.
                zplContent = labelContent.getTemplate();
                Logger.i(FRAG, "zpl: " + zplContent);

                isProcessing = false;
                btn_printer_print.setAlpha((float) 1.0);
                btn_printer_print.setEnabled(true);
                setLoadingIndicator(false);

            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                setLoadingIndicator(false);
                // No template for the selected printer: the one of an earlier printer is not sent.
                btn_printer_print.setAlpha((float) 0.2);
                btn_printer_print.setEnabled(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });
    }

    /**
     * Asks the picking service for the drop-off location of the current order. On success it swaps
     * this screen for the drop-off screen, passing the location id in upper case. The flag is
     * cleared on success and on both failure paths, and each failure path then defers to the
     * adapter's default handling. Unlike the printer calls, this one shows no loading indicator.
     */
    public void getOST() {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getOST Start:");

        DCCaller md = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setSoid(BaseActivity.sp_pickingb2b.getString("soid", ""));
        req.setType(Pubvar.ApiType.GETOST);

        md.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject resp) {
                // The response data is read as a map of strings, and its locid entry becomes the
                // drop-off screen's argument.
                Map<String, String> data = (Map<String, String>) resp.getData();
                // This screen is removed before the drop-off screen is added in its place.
                removeFragment();
                addFragmentWithAnim(Ob_StdPick_DropOff_Fragment.newInstance(Func.parseNull(data.get("locid")).toUpperCase()));
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject resp) {
                isProcessing = false;
                super.onConnectionFailure(context, resp);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject resp) {
                isProcessing = false;
                super.onProcessFailure(context, resp);
            }
        });


    }

}
