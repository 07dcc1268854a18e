/*
 * Drives the carton-label printing step of sort-to-pack for one carton. The user picks a printer,
 * the screen fetches a ZPL label template for that printer and carton, then sends it with the
 * chosen copy count to the printer over a socket. The printer list is kept in the static
 * Ob_SortToPack_Activity.ptList, so later instances of this screen reuse it instead of fetching it
 * again. Printing needs a prior successful template fetch, which is what enables the print button.
 * The isProcessing flag inherited from the base fragment keeps the network calls from overlapping,
 * and skipping leads to either the next item suggestion or the carton list.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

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
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.ShipmentCartonLabelPrintRequest;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.usecase.GetCartonLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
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

public class Ob_SortToPack_PrintLabel_Fragment extends SortToPackBaseFragment {
    /**
     * Serves as both the log tag and the argument key under which newInstance stores the carton
     * id.
     */
    private static String FRAG = Ob_SortToPack_PrintLabel_Fragment.class.getSimpleName();
    Animation slide_in,slide_out;
    private LinearLayout numericpad;
    private EditText mQtyField;
    private Spinner spin_printer;
    private ImageView iv_packing_drop,img_qty_add,img_qty_minus;
    private TextView tv_print_qty,tv_onHand;
    private Button btn_printer_print,btn_printer_skip;
    /**
     * Template as returned by the server, still holding the <#print_qty#> placeholder; it is set
     * only by a successful getPrintLabelTemplate.
     */
    private String zplContent;
    /**
     * Copy of the template with the copy count filled in, rebuilt on every print so zplContent
     * keeps its placeholder for later prints.
     */
    private String zplContent2;
    /**
     * Handling-unit id, sent in the template request and passed on to the success screen.
     */
    private String cartonid;

    /**
     * Puts the carton id into the fragment arguments, where onCreate reads it back, including when
     * Android recreates the fragment from its arguments.
     */
    public static Ob_SortToPack_PrintLabel_Fragment newInstance(String cartonid) {

        Ob_SortToPack_PrintLabel_Fragment fragment = new Ob_SortToPack_PrintLabel_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, cartonid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cartonid = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sort_to_pack_printlabel_fragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        numericpad = (LinearLayout) v.findViewById(R.id.numpad);
        mQtyField = (EditText) v.findViewById(R.id.numpad_qty);
        // One listener instance is shared by every pad key, so its running calculation state
        // carries from one key press to the next.
        Outbound_Numpad_OnClickListeners numpad_onClickListeners = new Outbound_Numpad_OnClickListeners();
        v.findViewById(R.id.numpad_0).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_1).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_2).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_3).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_4).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_5).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_6).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_7).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_8).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_9).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_button_back).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_button_division).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_onClickListeners);
        v.findViewById(R.id.numpad_button_close).setOnClickListener(numpad_onClickListeners);
        // Loaded once and reused each time the pad is shown or hidden.
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);

        spin_printer = (AppCompatSpinner) v.findViewById(R.id.spin_select_printer);
        tv_print_qty = (TextView) v.findViewById(R.id.tv_print_qty);
        img_qty_add = (ImageView) v.findViewById(R.id.btn_qty_add);
        img_qty_minus = (ImageView) v.findViewById(R.id.btn_qty_minus);
        iv_packing_drop = (ImageView) v.findViewById(R.id.iv_packing_drop);
        btn_printer_skip = (Button) v.findViewById(R.id.function_common_button_skip);

        tv_onHand = (TextView)v.findViewById((R.id.tv_onhand));
        // The on-hand figure comes from a static value on the activity, not from this screen's
        // requests.
        tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));
        iv_packing_drop.setAlpha(1F);

        // Any new selection disables printing until a template for that printer has arrived.
        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select printer" placeholder, so only positions above 0 are
                // real printers.
                if (spin_printer.getSelectedItemPosition() > 0) {
                    btn_printer_print.setAlpha(0.2F);
                    btn_printer_print.setEnabled(false);
                    // The print button is re-enabled only in the success callback of this fetch.
                    getPrintLabelTemplate();
                }else {
                    btn_printer_print.setAlpha(0.2F);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // for rebinding the printer list...
        if (Ob_SortToPack_Activity.ptList.isEmpty()){
            // With an empty cache the list is fetched, and the callback fills both ptList and the
            // spinner.
            getPrinterList();
        }else{
            // Same list layout as in getPrinterList: the placeholder first, then one display name
            // per printer in ptList order, so spinner position n maps to ptList index n-1.
            List<String> list = new ArrayList<String>();
            list.add(Captions.getCaption("function.hht.common.selectprinter","Printer"));
            for(PrinterResult pt: Ob_SortToPack_Activity.ptList)
            {
                list.add(Func.parseNull(pt.getDcpn()));
            }
            final ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
            printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spin_printer.setAdapter(printer_Adapter);
            // Uses the same warehouse, owner, process, label-type and user key that the print
            // button saves with, so the last printer used for carton labels can be restored.
            PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_sorttopack.getString("whid",""),BaseActivity.sp_sorttopack.getString("ownid",""), PrintProcess.STANDARDPACK.getCode(),PrintLabelType.CARTONLABEL.getCode(),MyApplication.getUsrid(),spin_printer, Ob_SortToPack_Activity.ptList, mActivity);
        }

        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one to the shown count, with no upper limit.
                int qty =  Integer.parseInt(tv_print_qty.getText().toString()) + 1;
                tv_print_qty.setText("" + qty);
            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at 1 or more: with "1" shown, 1-1=0 is below 1 so nothing
                // changes, while "3" becomes "2".
                if (Integer.parseInt(tv_print_qty.getText().toString()) - 1 < 1)
                    return;

                int qty =  Integer.parseInt(tv_print_qty.getText().toString()) - 1;
                tv_print_qty.setText("" + qty);
            }
        });

        // Each visit starts at one copy.
        tv_print_qty.setText("1");
        tv_print_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad field starts empty; its value reaches the count label only after a valid
                // Enter.
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);

            }
        });

        btn_printer_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // outStandingItem is refreshed by each getNextItemSuggestion response; while items
                // remain the flow returns to sorting, otherwise it moves on to the cartons to
                // drop.
                if (Ob_SortToPack_Activity.outStandingItem){
                    getNextItemSuggestion();
                }else{
                    listCarton();
                }
            }
        });


        btn_printer_print = (Button) v.findViewById(R.id.function_common_button_ok);
        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is printed while the placeholder is selected.
                if(spin_printer.getSelectedItemPosition() == 0)
                    return;

                // The indicator is cleared in both socket callbacks.
                setLoadingIndicator(true);
                String ptIP = "";
                int ptPort = 0;
                String ptPrinterID = "";
                // Matches the spinner text against each printer's display name, ignoring case;
                // with duplicate names the last match wins, and with no match the IP stays empty
                // and the port stays 0.
                for(PrinterResult pt: Ob_SortToPack_Activity.ptList)
                {
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.getDcpn()))){
                        ptIP = pt.getIp();
                        // The port is stored as text and parsed here, so a non-numeric port throws
                        // at this point.
                        ptPort = Integer.parseInt(pt.getPort());
                        ptPrinterID = pt.getPrinterId();
                    }
                }
                // String.replace returns a new string, so zplContent keeps its placeholder; for
                // example "...<#print_qty#>..." with a count of 3 becomes "...3..." only in
                // zplContent2.
                zplContent2 = zplContent;
                zplContent2 = zplContent2.replace("<#print_qty#>", tv_print_qty.getText().toString());

                // Saved before sending, so the choice is remembered even when the send fails.
                PrinterHistoryHandler.saveLastUsedPrinter(BaseActivity.sp_sorttopack.getString("whid",""),BaseActivity.sp_sorttopack.getString("ownid",""), PrintProcess.STANDARDPACK.getCode(),PrintLabelType.CARTONLABEL.getCode(),MyApplication.getUsrid(),ptPrinterID, mActivity);
                // Both callbacks switch to the UI thread through runOnUiThread before touching any
                // views.
                SocketUtils.sendSocket(mActivity, ptIP, ptPort, new String[] {zplContent2}, new SocketUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(FRAG, "sendSocket onSuccess");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingIndicator(false);
                                // A successful send moves on to the success screen for the same
                                // carton.
                                addFragmentWithAnim(Ob_SortToPack_PrintSuccess_Fragment.newInstance(cartonid));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        Logger.i(FRAG, "sendSocket onFailure");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingIndicator(false);
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                                // The {?} marker in the caption is replaced with the selected
                                // printer's name.
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", spin_printer.getSelectedItem().toString()));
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

    /**
     * Handles the pop-up pad. Digit keys append to the field, multiply and divide chain a
     * calculation, and Enter either shows the result of a pending calculation or validates the
     * field and copies it into the copy count.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener{
        /**
         * NaN means that no left operand is pending.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        private char CURRENT_ACTION;
        /**
         * Formats with at most one decimal and a dot separator whatever the device locale: 12.0
         * shows as "12", 2.5 as "2.5", and 10/3 as "3.3".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * With a pending left operand, parses the field as the right operand and folds it into
         * valueOne using CURRENT_ACTION; without one, the field becomes the left operand. For
         * example, typing 4, pressing ×, typing 3 and pressing Enter gives valueOne 12.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne)){
                try {
                    valueTwo = Double.parseDouble(mQtyField.getText().toString());
                } catch (NumberFormatException e) {
                    // An unparsable field, such as an empty one, leaves the pending state
                    // untouched.
                    return;
                }
                // Clears the right operand once it has been used.
                mQtyField.setText(null);

                if(CURRENT_ACTION == '+')
                    valueOne = valueOne + valueTwo;
                else if(CURRENT_ACTION == '-')
                    valueOne = valueOne - valueTwo;
                else if(CURRENT_ACTION == '*')
                    valueOne = valueOne * valueTwo;
                else if(CURRENT_ACTION == '/')
                    valueOne = valueOne / valueTwo;

            }else{
                // If the field does not parse, valueOne stays NaN and no calculation is started.
                try{
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                }
                catch (Exception e){

                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Digit keys are recognised by their "number_button" tag and append their own label
            // text; every other key is handled by id below.
            if(v.getTag() != null && "number_button".equals(v.getTag())){
                mQtyField.append((((TextView)v).getText()));
                return;
            }

            switch (v.getId()){
                case R.id.numpad_button_close:
                    // Close drops any pending calculation and hides the pad before the back-space
                    // step runs.
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                    // falls through to the back-space handling
                case R.id.numpad_button_back:
                    // Removes only the last character, and does nothing on an empty field.
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if( charCount > 0 ) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;

                case R.id.numpad_button_multiply:
                    // Folds the current field into the running value, so 2 × 3 × leaves valueOne
                    // at 6, then clears the field for the next operand.
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;

                case R.id.numpad_button_division:
                    // Works like multiply; dividing by zero gives an infinite or NaN valueOne,
                    // which Enter shows as an empty field.
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;

                case R.id.numpad_button_enter:
                    // Enter is ignored while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        break;
                    } else if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isNaN(valueOne) || Double.isInfinite(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                        break;
                    } else if (mQtyField.getText().toString().equalsIgnoreCase("") || Double.parseDouble(mQtyField.getText().toString()) <= 0
                            || Double.parseDouble(mQtyField.getText().toString()) > Integer.MAX_VALUE
                            || Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                        // Reached when the field is empty, zero or negative, above
                        // Integer.MAX_VALUE, or fractional: 2.5 gives ceil 3 and floor 2, which
                        // differ. The dialog only informs, and the pad stays open with the value.
                        new AlertDialog.Builder(mActivity)
                                .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                .setNeutralButton(Captions.getCaption("function.common.button.ok", "OK"), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                        break;
                    }

                    // Only a positive whole number gets this far; it closes the pad and becomes
                    // the copy count.
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                    tv_print_qty.setText(mQtyField.getText().toString());
                    break;
            }
        }

    }

    /**
     * Fetches the warehouse's printers, stores them in ptList, rebuilds the spinner with the
     * placeholder first, then restores the last printer used.
     */
    public void getPrinterList() {

        // Returns at once while another request of this screen is running.
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(BaseActivity.sp_sorttopack.getString("whid", ""));
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                // Get Printer List, update the list via spinner ...
                Ob_SortToPack_Activity.ptList = printerResultList;
                List<String> list = new ArrayList<String>();
                list.add(Captions.getCaption("function.hht.common.selectprinter","Printer"));
                for(PrinterResult pt: printerResultList)
                {
                    list.add(Func.parseNull(pt.getDcpn()));
                }
                final ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
                printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);
                // Cleared before loadLastUsedPrinter, so any template fetch set off by a printer
                // selection is not turned away by the isProcessing guard.
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
                PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_sorttopack.getString("whid",""),BaseActivity.sp_sorttopack.getString("ownid",""), PrintProcess.STANDARDPACK.getCode(),PrintLabelType.CARTONLABEL.getCode(),MyApplication.getUsrid(),spin_printer, printerResultList, mActivity);
            }

            @Override
            public void onFailure(String errormsg) {
                // ptList and the spinner keep whatever they held before this call.
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");

            }
        });
    }

    /**
     * Requests the carton label template for this shipment, owner and warehouse from the session
     * preferences, using the selected printer's label size, DPI and id and this carton's id. On
     * success it stores the template and enables printing; on failure printing stays disabled and
     * a warning is shown.
     */
    public void getPrintLabelTemplate() {

        // The empty-list check keeps the ptList lookups below from indexing an empty list.
        if (isProcessing || Ob_SortToPack_Activity.ptList.isEmpty()) return;
        isProcessing = true;
        Logger.i(FRAG, "getPrintLabelTemplate Start:");
        setLoadingIndicator(true);
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        ShipmentCartonLabelPrintRequest shipmentCartonLabelPrintRequest = new ShipmentCartonLabelPrintRequest();
        shipmentCartonLabelPrintRequest.setShipmentId(BaseActivity.sp_sorttopack.getString("spid", ""));
        shipmentCartonLabelPrintRequest.setOwnerId(BaseActivity.sp_sorttopack.getString("ownid", ""));
        shipmentCartonLabelPrintRequest.setWarehouseId(BaseActivity.sp_sorttopack.getString("whid", ""));
        // Position minus one turns the spinner position into a ptList index, so position 2 reads
        // ptList.get(1); this holds only while the spinner was built from this same ptList.
        shipmentCartonLabelPrintRequest.setLabelSize(Func.parseNull(Ob_SortToPack_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
        shipmentCartonLabelPrintRequest.setDesiredDpi(Ob_SortToPack_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi());
        shipmentCartonLabelPrintRequest.setHandingUnitId(cartonid);
        shipmentCartonLabelPrintRequest.setDeviceId(Ob_SortToPack_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getPrinterId());
        GetCartonLabel.RequestValues requestValues = new GetCartonLabel.RequestValues(shipmentCartonLabelPrintRequest);
        printingRepository.getCartonLabel(requestValues, new PrintingDataSource.PrintCartonLabelCallback() {

            @Override
            public void onSuccess(LabelContent labelContent) {
                // The stored template still contains the copy-count placeholder, which is filled
                // in when printing.
                zplContent = labelContent.getTemplate();
                Logger.i(FRAG, "zpl: " + zplContent);
                isProcessing = false;
                btn_printer_print.setAlpha(1F);
                btn_printer_print.setEnabled(true);
                setLoadingIndicator(false);


            }

            @Override
            public void onFailure(String errormsg) {
                // The print button is disabled, since no template matches the selected printer.
                btn_printer_print.setAlpha(0.2F);
                btn_printer_print.setEnabled(false);
                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                // The error text is used both as a caption key and as its fallback, and the key
                // with ":INFO" appended supplies the detail text.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg +":INFO"));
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
     * Asks the packing API for the shipment's cartons and, on success, replaces this screen with
     * the box-to-drop screen, which receives the data as JSON.
     */
    public void listCarton() {

        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "listCarton() start...");
        DCCaller Caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Builds the endpoint from the server URL in the profile preferences plus the packing
        // path.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_sorttopack.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_sorttopack.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_sorttopack.getString("spid", ""));
        Caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                // The flag is reset on every outcome, so the user can press skip again after a
                // failure.
                super.onConnectionFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                super.onProcessFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                @SuppressWarnings("unchecked")
                Map<String, List<Map<String, Object>>> datas = (Map<String, List<Map<String, Object>>>) response.getData();
                String cartonData = gson.toJson(datas);
                // Removes this screen before adding the next, so it does not stay underneath.
                removeFragment();
                addFragmentWithAnim(Ob_SortToPack_BoxToDrop_Fragment.newInstance(cartonData));
                isProcessing = false;
            }
        });
    }

    /**
     * Asks for the next item to sort, sending the activity's skiplist, and updates outStandingItem
     * from the reply. When a suggestion comes back it opens the scan-item screen with the reply as
     * JSON; otherwise it shows a last-pick message.
     */
    public void getNextItemSuggestion() {

        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getNextItemSuggestion() start");
        setLoadingIndicator(true);

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValues = new OutboundSortToPackGetItemSuggestionForSorting.RequestValues(BaseActivity.sp_sorttopack.getString("whid", ""), BaseActivity.sp_sorttopack.getString("ownid", ""),BaseActivity.sp_sorttopack.getString("spid", ""), Ob_SortToPack_Activity.skiplist);
        outbound_sortToPackRepository.getItemSuggestionForSorting(requestValues, new Outbound_SortToPackDataSource.GetItemSuggestionForSortingCallback() {
            @Override
            public void onSuccess(SortToPackItemSuggestionResponse sortToPackItemSuggestionResponse) {
                // Updated before the branch, so a later skip uses the latest answer.
                Ob_SortToPack_Activity.outStandingItem = sortToPackItemSuggestionResponse.getHasOutstandingItems();

                // no item suggestion left, inform the user
                if(sortToPackItemSuggestionResponse.getItemSuggestion() == null){
                    // With no skipped items the message only informs. With skipped items, closing
                    // it in either way clears skiplist and asks again with the empty list.
                    if ( Ob_SortToPack_Activity.skiplist.isEmpty()){
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick:info"));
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
                    }else{

                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Reset current status
                                dialog_box_warning.dismiss();
                                // Cancelling does the same as OK: the list is reset and the
                                // request is repeated.
                                Ob_SortToPack_Activity.skiplist = new ArrayList<>();
                                getNextItemSuggestion();
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                                Ob_SortToPack_Activity.skiplist = new ArrayList<>();
                                getNextItemSuggestion();
                            }
                        });
                        dialog_box_warning.show();
                    }

                }else{
                    // run another fragment
                    removeFragment();
                    addFragmentWithAnim(Ob_SortToPack_ScanItem_Fragment.newInstance(gson.toJson(sortToPackItemSuggestionResponse)));
                }

                // Cleared after the dialog or the navigation is set up; the repeat request inside
                // the dialog runs later on a user action, by which time the flag is already false,
                // so the guard does not block it.
                isProcessing = false;
                setLoadingIndicator(false);

            }

            @Override
            public void onFailure(String errormsg) {
                // The failure text is logged before the warning is shown to the user.
                Logger.i(FRAG,"getNextItemSuggestion process fail\n" + errormsg);
                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // Uses the same caption-key pattern as the template failure, with ":INFO" giving
                // the detail text.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg +":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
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
