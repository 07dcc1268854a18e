/*
 * Lets the user choose a printer and a label quantity, then prints a bulk-pick label by sending a
 * ZPL template to the printer over a socket. The printer list comes from the activity's cached
 * Ob_BulkPick_Activity.ptList, or from getPrinterList when that cache is empty. Selecting a real
 * printer in the spinner calls getPrintLabelTemplate, which stores the template in zplContent and
 * enables the print button. Printing fills in the quantity, remembers the printer, sends the label
 * and then opens the success screen or shows a warning; skip goes straight to drop-off. The
 * isProcessing flag keeps the two network requests from overlapping, and the inner numpad listener
 * edits the quantity.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.annotation.SuppressLint;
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
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.WaveLabelPrintRequest;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
import com.obdenix.wms_hht.adc.usecase.GetBulkPickLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.util.SocketUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class Ob_BulkPick_PrintLabel_Fragment extends WavePickBaseFragment{
    /**
     * Used both as the log tag and as the bundle key under which newInstance stores msg and
     * onCreate reads it back.
     */
    private static String FRAG = Ob_BulkPick_PrintLabel_Fragment.class.getSimpleName();
    private ImageView iv_drop,img_qty_minus, img_qty_add;
    private Spinner spin_printer;
    private Button btn_printer_print, btn_printer_skip;
    /**
     * zplContent keeps the fetched template with its quantity marker untouched, and starts empty
     * until a template arrives. zplContent2 is the copy actually sent. msg is handed on to the
     * success fragment.
     */
    private String zplContent="", zplContent2, msg;
    private EditText mQtyField;
    private TextView tv_print_qty, tv_onHand;
    private LinearLayout numericpad;
    Animation slide_in, slide_out;

    /**
     * msg travels in the argument bundle so that onCreate can recover it when the fragment is
     * recreated.
     */
    public static Ob_BulkPick_PrintLabel_Fragment newInstance(String msg) {
        Ob_BulkPick_PrintLabel_Fragment fragment = new Ob_BulkPick_PrintLabel_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, msg stays null and that null is what the success fragment
            // receives.
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        // A single listener instance serves every pad button, so its pending operand and operator
        // carry over from one press to the next.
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

        // Both animations are loaded once and reused each time the pad opens or closes.
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);

        spin_printer = (AppCompatSpinner) view.findViewById(R.id.spin_select_printer);
        tv_print_qty = (TextView) view.findViewById(R.id.tv_print_qty);
        img_qty_add = (ImageView) view.findViewById(R.id.btn_qty_add);
        img_qty_minus = (ImageView) view.findViewById(R.id.btn_qty_minus);
        iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
        btn_printer_skip = (Button) view.findViewById(R.id.function_common_button_skip);
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
        // Position 0 is the "select printer" caption, so a real printer at spinner position p is
        // ptList entry p-1.
        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spin_printer.getSelectedItemPosition()>0){
                    getPrintLabelTemplate();
                }

                // Choosing the caption again greys out and disables print, so no template from an
                // earlier printer can be sent.
                if(spin_printer.getSelectedItemPosition()==0){
                    btn_printer_print.setAlpha(0.2f);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // fetch the printer list only if it is not cached yet
        if(Ob_BulkPick_Activity.ptList.isEmpty())
            getPrinterList();
        else{
            // Builds the same list as getPrinterList does: the caption first, then each printer's
            // getDcpn value in ptList order, which keeps the position-to-index offset at exactly
            // one.
            List<String> printers = new ArrayList<String>();
            printers.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
            for (PrinterResult pt : Ob_BulkPick_Activity.ptList) {
                printers.add(Func.parseNull(pt.getDcpn()));
            }
            ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, printers);
            printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spin_printer.setAdapter(printer_Adapter);
            // Receives the spinner and the list so it can restore the printer saved for this
            // warehouse, owner, process code, label type and user.
            PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_bulkpick.getString("whid", ""),
                    BaseActivity.sp_bulkpick.getString("ownid", ""),
                    PrintProcess.BULKPICK.getCode(),
                    PrintLabelType.BULKPICKLABEL.getCode(),
                    MyApplication.getUsrid(),
                    spin_printer, Ob_BulkPick_Activity.ptList, mActivity);
        }

        // Text that does not parse as an int is left as it is, and the press is ignored.
        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tmp_qty;
                try {
                    tmp_qty = Integer.parseInt(tv_print_qty.getText().toString())+1;
                } catch (NumberFormatException e) {
                    return;
                }
                tv_print_qty.setText(tmp_qty+"");
            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never goes below 1. A press at 1, or beyond the int range, is ignored.
                try {
                    Integer.parseInt(tv_print_qty.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if(Integer.parseInt(tv_print_qty.getText().toString())-1 < 1){
                    return;
                }
                else{
                    int tmp_qty = Integer.parseInt(tv_print_qty.getText().toString())-1;
                    tv_print_qty.setText(tmp_qty+"");
                }
            }
        });
        // Every time the view is set up, the quantity starts at 1.
        tv_print_qty.setText("1");
        tv_print_qty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The pad opens with an empty field; the current quantity is not copied into it.
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });

        iv_drop.setAlpha(1.0f);

        btn_printer_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for drop-off without printing. This fragment is removed first, unlike
                // after a successful print.
                removeFragment();
                addFragmentWithAnim(Ob_BulkPick_DropOff_Fragment.newInstance(""));
            }
        });



        btn_printer_print = (Button) view.findViewById(R.id.function_common_button_ok);
        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the caption selected there is no printer to send to.
                if(spin_printer.getSelectedItemPosition() == 0)
                    return;

                // loading indicator
                setLoadingIndicator(true);
                String tmpIP ="";
                int tmpPort = 0;
                String printerId = "";
                // The printer is matched by its display name, case-insensitively. If several
                // match, the last one wins; if none match, the IP stays empty and the port stays
                // 0.
                for (PrinterResult pt : Ob_BulkPick_Activity.ptList) {
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.getDcpn()))) {
                        tmpIP = pt.getIp();
                        tmpPort = Integer.parseInt(pt.getPort());
                        printerId = pt.getPrinterId();
                    }
                }

                // The marker is replaced in a copy, so zplContent keeps "<#print_qty#>" for a
                // later print with a different quantity. For example, a quantity of 3 turns every
                // marker into "3".
                zplContent2 = zplContent;
                zplContent2 = zplContent2.replace("<#print_qty#>", tv_print_qty.getText().toString());

                // The printer is saved before the send, so it is remembered even when the
                // connection fails.
                PrinterHistoryHandler.saveLastUsedPrinter(BaseActivity.sp_bulkpick.getString("whid", ""),
                        BaseActivity.sp_bulkpick.getString("ownid", ""),
                        PrintProcess.BULKPICK.getCode(),
                        PrintLabelType.BULKPICKLABEL.getCode(),
                        MyApplication.getUsrid(),
                        printerId, mActivity);


                // Each callback hands its view work to the UI thread through runOnUiThread before
                // it touches the loading indicator, fragments or dialogs.
                SocketUtils.sendSocket(mActivity, tmpIP, tmpPort, new String[]{zplContent2}, new SocketUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(FRAG, "sendSocket onSuccess");
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                setLoadingIndicator(false);
                                // The success screen is added on top without removing this
                                // fragment.
                                addFragmentWithAnim(Ob_BulkPick_PrintSuccess_Fragment.newInstance(msg));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.i(FRAG, "sendSocket onFailure");
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                setLoadingIndicator(false);
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                                // This local msg shadows the field. The caption's "{?}" is
                                // replaced with the selected printer's name.
                                String msg = Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", spin_printer.getSelectedItem().toString());
                                dialog_box_warning.setMessage(msg);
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
                });
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_bulkpick_printlabel_fragment;
    }



    /** Get Printer List  **/
    public void getPrinterList(){
        // While another request is running, the call is dropped rather than queued.
        if (isProcessing) {
            return;
        }

        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");

        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        // Printers are requested for the warehouse id stored in the bulk-pick preferences.
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(BaseActivity.sp_bulkpick.getString("whid", ""));

        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(final List<PrinterResult> printerResultList) {
                // The result is cached on the activity, so later instances of this fragment build
                // the spinner from it without fetching again.
                Ob_BulkPick_Activity.ptList = printerResultList;

                List<String> printers = new ArrayList<String>();
                printers.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
                for (PrinterResult pt : printerResultList) {
                    printers.add(Func.parseNull(pt.getDcpn()));
                }
                ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, printers);
                printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);
                // getPrintLabelTemplate returns at once while isProcessing is set, so the flag is
                // cleared before the saved printer is restored below.
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");

                PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_bulkpick.getString("whid", ""),
                        BaseActivity.sp_bulkpick.getString("ownid", ""),
                        PrintProcess.BULKPICK.getCode(),
                        PrintLabelType.BULKPICKLABEL.getCode(),
                        MyApplication.getUsrid(),
                        spin_printer, printerResultList, mActivity);
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
                // The error text is used as the caption key, with itself as the fallback, and the
                // key plus ":INFO" supplies the detail text.
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(),"WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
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
     * Fetches the label template for the selected printer. The wave, owner and warehouse ids come
     * from the bulk-pick preferences; label size, DPI and device id come from the selected
     * printer's ptList entry. For example, spinner position 2 reads ptList.get(1). It does nothing
     * while busy or when no printers are cached.
     */
    public void getPrintLabelTemplate(){
        if (isProcessing || Ob_BulkPick_Activity.ptList.isEmpty()) {
            return;
        }

        isProcessing = true;
        Logger.i(FRAG, "getPrintLabelTemplate Start:");

        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        WaveLabelPrintRequest waveLabelPrintRequest = new WaveLabelPrintRequest();
        waveLabelPrintRequest.setWaveId(BaseActivity.sp_bulkpick.getString("wvid", ""));
        waveLabelPrintRequest.setOwnerId(BaseActivity.sp_bulkpick.getString("ownid", ""));
        waveLabelPrintRequest.setLabelSize(Func.parseNull(Ob_BulkPick_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
        waveLabelPrintRequest.setDesiredDpi(Ob_BulkPick_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi());
        waveLabelPrintRequest.setWarehouseId(BaseActivity.sp_bulkpick.getString("whid", ""));
        waveLabelPrintRequest.setDeviceId(Ob_BulkPick_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getPrinterId());
        GetBulkPickLabel.RequestValues requestValues = new GetBulkPickLabel.RequestValues(waveLabelPrintRequest);


        printingRepository.getBulkPickLabel(requestValues, new PrintingDataSource.PrintBulkPickLabelCallback() {
            @Override
            public void onSuccess(LabelContent labelContent) {
                // Print is enabled only after a template arrives. On failure it is switched off,
                // so no earlier printer's template is sent.
                zplContent = labelContent.getTemplate();
                // Logs the whole template text.
                Logger.i(FRAG, "zpl: "+zplContent);
                isProcessing = false;
                btn_printer_print.setAlpha(1.0f);
                btn_printer_print.setEnabled(true);

                setLoadingIndicator(false);
            }

            @Override
            public void onFailure(String errormsg) {
                // The flag is cleared on failure as well, so selecting a printer again can retry.
                isProcessing = false;
                setLoadingIndicator(false);
                btn_printer_print.setAlpha(0.2f);
                btn_printer_print.setEnabled(false);

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(),"WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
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
     * Works like a small calculator on mQtyField. valueOne holds the first operand, with NaN
     * meaning none yet. CURRENT_ACTION holds the pending operator, starting as '\0' and reset to
     * '0'.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {

        private double valueOne = Double.NaN;
        private double valueTwo;
        private char CURRENT_ACTION;
        /**
         * Formats with at most one decimal and a dot as separator. For example, 12/4 shows "3",
         * 7/2 shows "3.5" and 10/3 shows "3.3".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        @SuppressLint("NewApi")
        public void onClick(View v) {
            // A button whose view tag is "number_button" has its own label appended to the field.
            // All other buttons are handled by id below.
            if(v.getTag()!= null && "number_button".equals(v.getTag())){
                mQtyField.append(((TextView)v).getText());
                return;
            }

            switch (v.getId()) {
                // The earlier operand or pending operation is folded into valueOne before the new
                // operator is recorded. The field is then cleared for the second number. For
                // example, typing 12 and pressing / leaves valueOne at 12 with an empty field.
                case R.id.numpad_button_division:
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                // With no break here, the code runs on into the back case, so closing the pad also
                // deletes the last character of the field.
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
                    // The enter key does nothing while the pad is hidden.
                    if(numericpad.getVisibility() == View.GONE){
                        return;
                    }
                    // With an operand and an operator pending, enter only shows the result and
                    // leaves the pad open; a second enter then checks that result. For example, 12
                    // / 4 then enter shows "3", and enter again sets the quantity to 3. After 12 *
                    // then enter with an empty field, the field shows "12".
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        // Whole results are shown without ".0", so an accepted result stays
                        // readable by the plus and minus buttons' Integer.parseInt.
                        mQtyField.setText(decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // The field is accepted only if it is not empty, above 0 and a whole
                        // number. Text that is no number, such as "∞" after a division by 0,
                        // counts as 0. For example, "0", "2.5" and "3.5" are all refused.
                        if(!mQtyField.getText().toString().equalsIgnoreCase("")
                                && Func.toDouble(mQtyField.getText().toString(), 0) > 0
                                && !(Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString())) )
                        ){
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);
                            // The accepted text is copied as it is into the quantity used for
                            // "<#print_qty#>".
                            tv_print_qty.setText(mQtyField.getText().toString());
                        }
                        else {
                            // The refusal alert's button only dismisses it. The pad stays open
                            // with the rejected text, so the user can correct it.
                            new AlertDialog.Builder(mActivity)
                                    .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                    .setNeutralButton(Captions.getCaption("function.common.button.ok",
                                                                         "OK"),
                                                      new DialogInterface.OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface dialogInterface,
                                                                              int i) {
                                                          }
                                                      })
                                    .create().show();
                        }

                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * With no first operand yet, the field becomes valueOne; if it does not parse, such as
         * when it is empty, valueOne stays NaN. Otherwise the field is read as the second operand,
         * cleared, and the pending operator is applied. An empty field leaves everything
         * unchanged, and dividing by 0 gives an infinite value.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne)) {
                if (mQtyField.getText().toString().isEmpty()) return;
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+'){
                    valueOne += valueTwo;
                }else if (CURRENT_ACTION == '-') {
                    valueOne -= valueTwo;
                }else if (CURRENT_ACTION == '*') {
                    valueOne *= valueTwo;
                }else if (CURRENT_ACTION == '/') {
                    valueOne /= valueTwo;
                }
            }
            else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {

                }
            }
        }
    }
}
