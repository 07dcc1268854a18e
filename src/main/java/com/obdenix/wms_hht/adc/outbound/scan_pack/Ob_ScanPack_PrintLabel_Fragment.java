/*
 * Drives the carton-label print step of scan-and-pack: the user picks a network printer and a
 * quantity, then prints or skips. Choosing a printer in the spinner fetches a ZPL label template
 * for the carton, and only a successful fetch enables the print button. Printing fills the
 * quantity tag in the template, records the printer as last used and sends the text over a socket,
 * then opens the success fragment. Skipping either lists cartons for the drop step when everything
 * is packed or returns to item scanning. The printer list is cached in
 * Ob_ScanPack_Activity.ptList, and the three network calls share the base fragment's isProcessing
 * flag, so a call made while another is running returns at once.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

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
import com.obdenix.wms_hht.adc.entity.ShipmentCartonLabelPrintRequest;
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

public class Ob_ScanPack_PrintLabel_Fragment extends PackingBaseFragment{
    /**
     * Serves both as the log tag and as the argument key under which newInstance stores the carton
     * id and onCreate reads it back.
     */
    private static String FRAG = Ob_ScanPack_PrintLabel_Fragment.class.getSimpleName();
    /**
     * Position 0 holds the select-printer caption; position n maps to ptList entry n - 1, an
     * offset getPrintLabelTemplate relies on.
     */
    private Spinner spin_printer;
    /**
     * slide_in plays when tv_print_qty opens the quantity pad, slide_out when enter accepts a
     * quantity or close hides it.
     */
    Animation slide_in,slide_out;
    private EditText mQtyField; // Numeric Pad
    private LinearLayout numericpad;

    private TextView tv_onHand;
    private ImageView iv_packing_drop;
    private Button btn_printer_skip;
    private Button btn_printer_print;
    private TextView tv_print_qty;
    private ImageView img_qty_add, img_qty_minus;

    /**
     * Label text returned for the selected printer; it still holds the <#print_qty#> tag and is
     * overwritten by each successful template fetch.
     */
    private String zplContent;
    /**
     * Copy of zplContent with the quantity filled in, rebuilt on every print so the tagged
     * template in zplContent stays reusable for a later print with another quantity.
     */
    private String zplContent2;
    /**
     * Handling-unit id sent with the label request and passed on to the success fragment; it stays
     * null if the fragment has no arguments.
     */
    private String cartonid;

    /**
     * Packs the carton id into the argument bundle so it survives fragment recreation; onCreate
     * unpacks it into cartonid.
     */
    public static Ob_ScanPack_PrintLabel_Fragment newInstance(String param1) {
        Ob_ScanPack_PrintLabel_Fragment fragment = new Ob_ScanPack_PrintLabel_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, param1);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cartonid = (String) getArguments().getSerializable(FRAG);
        }
    }

    /**
     * Binds views and listeners. Every pad key shares one Outbound_Numpad_OnClickListeners
     * instance, so its held operand and operator persist across key presses until enter or close
     * resets them. The spinner is filled from the cached printer list when there is one, otherwise
     * from a getPrinterList request, and the last used printer for this warehouse, owner, process,
     * label type and user is restored through PrinterHistoryHandler.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        // One listener handles all numeric pad buttons
        Outbound_Numpad_OnClickListeners numpad_onClickListeners = new Outbound_Numpad_OnClickListeners();

        ((View) view.findViewById(R.id.numpad_0)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_1)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_2)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_3)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_4)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_5)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_6)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_7)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_8)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_9)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_button_back)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_button_multiply)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_button_division)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_button_enter)).setOnClickListener(numpad_onClickListeners);
        ((View) view.findViewById(R.id.numpad_button_close)).setOnClickListener(numpad_onClickListeners);

        slide_in= AnimationUtils.loadAnimation(mActivity,R.anim.slide_in);
        slide_out= AnimationUtils.loadAnimation(mActivity,R.anim.slide_out);



        spin_printer = (AppCompatSpinner) view.findViewById(R.id.spin_select_printer);
        tv_print_qty = (TextView) view.findViewById(R.id.tv_print_qty);
        img_qty_add = (ImageView) view.findViewById(R.id.btn_qty_add);
        img_qty_minus = (ImageView) view.findViewById(R.id.btn_qty_minus);
        iv_packing_drop = (ImageView) view.findViewById(R.id.iv_packing_drop);

        btn_printer_skip = (Button) view.findViewById(R.id.function_common_button_skip);
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // Shows the activity's static ON_HAND count as it stands when the view is built; nothing
        // here refreshes it later.
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));
        iv_packing_drop.setAlpha((float) 1);

        // When the spinner has selected, le's get the label template
        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection change disables printing first, so a template fetched for an
                // earlier printer cannot be sent after switching; only the success callback of
                // getPrintLabelTemplate enables the button again. If that fetch is skipped by its
                // busy guard, the button stays disabled until a printer is selected again.
                if (spin_printer.getSelectedItemPosition() > 0){
                    btn_printer_print.setAlpha((float) .2);
                    btn_printer_print.setEnabled(false);
                    getPrintLabelTemplate();
                }else{
                    btn_printer_print.setAlpha((float) .2);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // If printer list is empty, get a new printer list
        if (Ob_ScanPack_Activity.ptList.isEmpty()){
            getPrinterList();
        } else{ // otherwise, just load the last used printer
            // Caption first, then each printer's dcpn in ptList order, which keeps the position n
            // to entry n - 1 mapping that getPrintLabelTemplate uses.
            List<String> printersName = new ArrayList<>();
            printersName.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
            for (PrinterResult pt : Ob_ScanPack_Activity.ptList) {
                printersName.add(Func.parseNull(pt.getDcpn()));
            }
            ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, printersName);
            printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spin_printer.setAdapter(printer_Adapter);
            PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_packingb2b.getString("whid", ""), BaseActivity.sp_packingb2b.getString("ownid", ""), PrintProcess.STANDARDPACK.getCode(), PrintLabelType.CARTONLABEL.getCode(), MyApplication.getUsrid(), spin_printer, Ob_ScanPack_Activity.ptList,mActivity);
        }

        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No upper limit is applied; the text parses as an int because it starts at "1"
                // and is changed only by these buttons or by the pad after its whole-number check.
                int print_qty = Integer.parseInt(tv_print_qty.getText().toString());
                print_qty++;
                tv_print_qty.setText(print_qty+"");
            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Keeps the quantity at least 1: from "1" the check computes 0 < 1 and returns
                // without changing the text.
                if (Integer.parseInt(tv_print_qty.getText().toString()) - 1 < 1){
                    return;
                }
                int print_qty = Integer.parseInt(tv_print_qty.getText().toString());
                print_qty--;
                tv_print_qty.setText(print_qty + "");
            }
        });

        // Starting quantity; the +/- handlers and the print step all read this text, so it must
        // stay a plain integer.
        tv_print_qty.setText("1");
        // When Print qty is clicked No.Pad will appear
        tv_print_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad opens with an empty field; the quantity already shown is not copied in,
                // so the user types a complete new value.
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });

        // Skip printing
        btn_printer_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllPacked decides the next screen: listCarton loads cartons for the drop step,
                // otherwise this fragment is replaced by a fresh scan-item fragment to continue
                // packing.
                if (Ob_ScanPack_Activity.isAllPacked) { // if all item has packed no.
                    listCarton();
                } else { // otherwise, continue the packing
                    removeFragment();
                    addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));
                }
            }
        });

        btn_printer_print = (Button) view.findViewById(R.id.function_common_button_ok);
        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before printing, let's make sure the printer is selected
                if (spin_printer.getSelectedItemPosition() == 0) { // 0 is default value.
                    return;// no printer has been selected.
                }
                // The loading indicator is cleared only in the socket callbacks below; the early
                // return above happens before it is switched on.
                setLoadingIndicator(true);

                // Locate the printer and needs its prop for printing
                String printerIP = "";
                int printerPort = 0;
                String mPrinterId = "";
                // Matches the spinner text to each printer's dcpn ignoring case; the loop does not
                // stop at a match, so if two printers share a name the last one wins, and if none
                // matches the IP stays empty and the port 0.
                for (PrinterResult pt : Ob_ScanPack_Activity.ptList) {
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.getDcpn()))) {
                        printerIP = pt.getIp();
                        printerPort = Integer.parseInt(pt.getPort());
                        mPrinterId = pt.getPrinterId();
                    }
                }

                // Update tag value in zpl template
                zplContent2 = zplContent;
                zplContent2 = zplContent2.replace("<#print_qty#>", tv_print_qty.getText().toString());

                // Record the last used printer for future use
                PrinterHistoryHandler.saveLastUsedPrinter(BaseActivity.sp_packingb2b.getString("whid", ""), BaseActivity.sp_packingb2b.getString("ownid", ""), PrintProcess.STANDARDPACK.getCode(), PrintLabelType.CARTONLABEL.getCode(), MyApplication.getUsrid(), mPrinterId, mActivity);
                // Use TCP/IP, socket to complish printing
                SocketUtils.sendSocket(mActivity, printerIP, printerPort, new String[]{zplContent2}, new SocketUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(FRAG, "sendSocket onSuccess");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop the loading indicator
                                setLoadingIndicator(false);
                                // The success fragment is added without removeFragment, unlike the
                                // skip path, which removes this fragment first.
                                addFragmentWithAnim(Ob_ScanPack_PrintSuccess_Fragment.newInstance(cartonid));
                            }
                        });
                    }
                    @Override
                    public void onFailure(String message) {
                        Logger.i(FRAG, "sendSocket onFailure");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stop the loading indicator
                                setLoadingIndicator(false);
                                //Displaying the warning dialog
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                                // The caption's {?} placeholder is replaced by the selected
                                // printer name; the print button stays enabled, so the user can
                                // retry after dismissing.
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", spin_printer.getSelectedItem().toString()));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_box_warning.dismiss(); //Dismissing the dialog box
                                    }
                                });
                                dialog_box_warning.show();//showing the  dialog box
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_sp_fragment_print;
    }

    // Load all available printers, to be displayed at the Spinner
    public void getPrinterList() {
        // Requests the printers of the warehouse stored in sp_packingb2b, replaces the shared
        // ptList with the result and rebuilds the spinner from it.
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        setLoadingIndicator(true);
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(BaseActivity.sp_packingb2b.getString("whid", ""));
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                // Save printer list
                Ob_ScanPack_Activity.ptList = printerResultList;
                // Spinner array
                List<String> printersName = new ArrayList<>();
                // The caption entry makes position 0 a non-printer, which the selection and print
                // handlers treat as nothing selected.
                printersName.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
                for (PrinterResult pt : printerResultList) {
                    printersName.add(Func.parseNull(pt.getDcpn()));
                }

                ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, printersName);
                printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);

                // isProcessing is cleared before loadLastUsedPrinter, so if restoring the last
                // printer changes the spinner selection, the template request that follows is not
                // turned away by the busy guard.
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");

                PrinterHistoryHandler.loadLastUsedPrinter(BaseActivity.sp_packingb2b.getString("whid", ""), BaseActivity.sp_packingb2b.getString("ownid", ""), PrintProcess.STANDARDPACK.getCode(), PrintLabelType.CARTONLABEL.getCode(), MyApplication.getUsrid(), spin_printer, printerResultList, mActivity);
            }
            @Override
            public void onFailure(String errormsg) {
                // On failure the spinner keeps whatever adapter it had and no message is shown;
                // only the flag and indicator are reset so the user can act again.
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
            }
        });
    }

    /**
     * Builds a carton-label request from the shipment, owner and warehouse ids in sp_packingb2b,
     * the selected printer's label size, dpi and printer id, and cartonid. It returns at once when
     * busy or when no printers are cached. The printer entry is read at position minus one because
     * position 0 is the caption, so it needs a real printer selected; the spinner listener calls
     * it only for positions above 0.
     */
    public void getPrintLabelTemplate() {
        if (isProcessing || Ob_ScanPack_Activity.ptList.isEmpty()) return;
        isProcessing = true;
        Logger.i(FRAG, "getPrintLabelTemplate Start:");
        setLoadingIndicator(true);
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        ShipmentCartonLabelPrintRequest shipmentCartonLabelPrintRequest = new ShipmentCartonLabelPrintRequest();
        shipmentCartonLabelPrintRequest.setShipmentId(BaseActivity.sp_packingb2b.getString("spid",""));
        shipmentCartonLabelPrintRequest.setOwnerId(BaseActivity.sp_packingb2b.getString("ownid",""));
        shipmentCartonLabelPrintRequest.setWarehouseId(BaseActivity.sp_packingb2b.getString("whid",""));
        shipmentCartonLabelPrintRequest.setLabelSize(Func.parseNull(Ob_ScanPack_Activity.ptList.get(spin_printer.getSelectedItemPosition() - 1).getLbsz()));
        shipmentCartonLabelPrintRequest.setDesiredDpi(Ob_ScanPack_Activity.ptList.get(spin_printer.getSelectedItemPosition()- 1).getDpi());
        shipmentCartonLabelPrintRequest.setHandingUnitId(cartonid);
        shipmentCartonLabelPrintRequest.setDeviceId(Ob_ScanPack_Activity.ptList.get(spin_printer.getSelectedItemPosition()- 1).getPrinterId());
        GetCartonLabel.RequestValues requestValues= new GetCartonLabel.RequestValues(shipmentCartonLabelPrintRequest);
        printingRepository.getCartonLabel(requestValues, new PrintingDataSource.PrintCartonLabelCallback() {
            @Override
            public void onSuccess(LabelContent labelResult) {
                // Stores the template for the print handler; this is the only place the print
                // button is enabled again after a selection change.
                zplContent = labelResult.getTemplate();
                Logger.i(FRAG, "zpl: " + zplContent);

                isProcessing = false;
                btn_printer_print.setAlpha((float) 1);
                btn_printer_print.setEnabled(true);
                setLoadingIndicator(false);
            }
            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                setLoadingIndicator(false);
                //Displaying the warning dialog
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                // errormsg is passed as both caption key and fallback for the message, and
                // errormsg with an ":INFO" suffix is looked up for the detail text; the print
                // button stays disabled until another printer is chosen.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss(); //Dismissing the dialog box
                    }
                });
                dialog_box_warning.show();//showing the  dialog box
            }
        });
    }

    /**
     * Asks the PACKINGB2B endpoint under the profile's base url for the shipment's cartons,
     * sending the LISTCARTON type with warehouse, owner and shipment ids. On success the response
     * data, a map of lists of row maps, is turned into JSON with gson and handed to the
     * box-to-drop fragment, which replaces this one. Both failure paths defer to the adapter's
     * default handling and only clear the busy flag.
     */
    public void listCarton() { // get carton list, then show the boxes to drop
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "listCarton() start...");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_packingb2b.getString("spid", ""));
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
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
                Map<String, List<Map<String, Object>>> datas = (Map<String, List<Map<String, Object>>>)response.getData();
                String cartonData = gson.toJson(datas);
                removeFragment();
                addFragmentWithAnim(Ob_ScanPack_BoxToDrop_Fragment.newInstance(cartonData));
                isProcessing = false;
            }
        });
    }

    // The keypad
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        /**
         * A small calculator behind the quantity pad: digit keys append to mQtyField, '*' and '/'
         * fold the field into a running value, and enter either shows a pending result or
         * validates and accepts the typed quantity. valueOne is NaN while no first operand is
         * held.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * Operator waiting for its second operand; it is '\0' before first use and set to '0'
         * after enter or close, neither of which matches an operator computeCalculation applies.
         */
        private char CURRENT_ACTION;
        /**
         * At most one decimal place, with Locale.US so the separator is always '.', which
         * Double.parseDouble reads back when the result is validated. Example: 10 / 3 is shown as
         * 3.3.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * With an operand held, parses the field as the second operand, clears the field and
         * applies CURRENT_ACTION to valueOne; an empty field leaves everything unchanged. With
         * none held, the field becomes the first operand, and an empty or unparsable field is
         * ignored so valueOne stays NaN. Example: "4" then '*' sets valueOne to 4; "3" then enter
         * makes it 12.
         */
        private void computeCalculation() {
            if ( !Double.isNaN(valueOne) ) {
                if (mQtyField.getText().toString().isEmpty()) return;
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+') {
                    valueOne += valueTwo;
                } else if (CURRENT_ACTION == '-') {
                    valueOne -= valueTwo;
                } else if (CURRENT_ACTION == '*') {
                    valueOne *= valueTwo;
                } else if (CURRENT_ACTION == '/') {
                    valueOne /=valueTwo;
                }
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {}
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Digit keys are recognized by the "number_button" tag rather than by id and append
            // their own label text, so they need no case in the switch below.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }

            switch (v.getId()) {
                case R.id.numpad_button_close:
                    // Close drops the held operand and operator and hides the pad without touching
                    // tv_print_qty.
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                case R.id.numpad_button_back: {
                    // Deletes only the last character; an empty field is left as it is.
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                }
                case R.id.numpad_button_multiply:
                    // Folds the field into valueOne before recording the new operator, so chains
                    // run left to right: "2 * 3 * 4" holds 2, becomes 6 at the second '*', and 24
                    // on enter.
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_division:
                    // Same folding for division; dividing by 0 leaves valueOne infinite or NaN,
                    // which enter then shows as an empty field.
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_enter:
                    // A press while the pad is hidden is ignored, so enter cannot change the
                    // quantity then.
                    if (numericpad.getVisibility() == View.GONE) {
                        break;
                    }

                    // With an operation pending, enter only evaluates it and shows the result,
                    // keeping the pad open; a second enter validates that result as the quantity.
                    // Example: 7 / 2 shows 3.5, which the second enter rejects as a fraction.
                    if ( !Double.isNaN(valueOne) && CURRENT_ACTION != '\0' ) {
                        computeCalculation();
                        mQtyField.setText(Double.isNaN(valueOne) || Double.isInfinite(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // Quantity must be a positive whole number
                        if (mQtyField.getText().toString().equalsIgnoreCase("") ||
                                Double.parseDouble(mQtyField.getText().toString()) <= 0 ||
                                Double.parseDouble(mQtyField.getText().toString()) > Integer.MAX_VALUE ||
                                Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString()))) {

                            // Reached when the field is empty, zero or less, too large, or has a fraction.
                            // For example, "2.5" fails because its ceiling 3 differs from its
                            // floor 2. The empty check runs first, so parseDouble never sees an
                            // empty string.
                            new AlertDialog.Builder(mActivity).setMessage(Captions.getCaption("message.hht.alert.invalidqty")).setNeutralButton(Captions.getCaption("function.common.button.ok", "OK"), new DialogInterface.OnClickListener() {
                                // Only closes the dialog; the pad stays open with the rejected
                                // text so it can be corrected.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).create().show();
                        } else {
                            // The accepted text is copied as typed; the Integer.MAX_VALUE bound
                            // lets the Integer.parseInt calls in the +/- handlers read it.
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);
                            tv_print_qty.setText(mQtyField.getText().toString());
                        }
                    }
                    break;
            }
        }
    }
}
