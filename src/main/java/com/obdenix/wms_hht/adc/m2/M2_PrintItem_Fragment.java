/*
 * Lets the user choose a printer, fetches label content for that printer according to the action
 * type, lets them set a print quantity, then sends the content to the printer's IP and port over a
 * socket. The printer list is shared through the static M2_Activity.ptList, and the spinner holds
 * a caption at position 0, so spinner position p always maps to ptList index p-1. Choosing a
 * printer starts a template fetch that disables Print until it succeeds and fills zplContent.
 * Pressing Print copies that content, substitutes the quantity and sends it. The isProcessing flag
 * is shared by the list load and the template fetch, so only one of them runs at a time.
 */
package com.obdenix.wms_hht.adc.m2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.ListView;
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
import com.obdenix.wms_hht.adc.entity.ItemLabelPrintRequest;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.ShipmentSlipLabelPrintRequest;
import com.obdenix.wms_hht.adc.entity.WaveLabelPrintRequest;
import com.obdenix.wms_hht.adc.outbound.scan_pack.Ob_ScanPack_Activity;
import com.obdenix.wms_hht.adc.usecase.GetBulkPickLabel;
import com.obdenix.wms_hht.adc.usecase.GetItemLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.GetWaveShipmentSlip;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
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

/**
 * A single screen whose behaviour is chosen by actionType. That value sets the title, which
 * quantity controls are shown, the keys used for printer history, and the request made when a
 * printer is picked.
 */
public class M2_PrintItem_Fragment extends M2BaseFragment {

    /**
     * Log tag used by every Logger call in this class.
     */
    private static String  FRAG = M2_PrintItem_Fragment.class.getSimpleName();
    /**
     * actionType is compared case-insensitively against MenuType codes everywhere below. soid
     * holds an order id for shipment slips and waybills, and a wave id for the wave slip and bulk
     * pick requests.
     */
    private String  actionType;
    private String  soid;
    private String  itmid;
    private String  lotno;
    private String  dtcd;

    private ImageView iv_close;
    private TextView tv_header_printer_title;

    private AppCompatSpinner spin_printer;

    private ImageView img_qty_add, img_qty_minus;
    private TextView tv_print_qty;

    private Button	btn_printer_print;
    private ListView lv;

    /**
     * Template text last fetched for the selected printer. It is kept with its quantity
     * placeholder intact, so later prints can substitute a different count.
     */
    private String zplContent   = "";
    /**
     * Copy of zplContent with the quantity substituted, built fresh on each Print press and sent
     * as the only socket payload.
     */
    private String zplContent2  = "";

    private LinearLayout        numericpad;
    private EditText            mQtyField;
    Animation slide_in, slide_out;
    
    /**
     * Key values for printer history, set in initView from actionType. Both stay empty for action
     * types not mapped there.
     */
    private String printProcess     = "";
    private String printLabelType   = "";

    /**
     * Factory for the order or wave based actions. The item keys are not put into the Bundle, so
     * onCreate reads them back as null.
     */
    public static M2_PrintItem_Fragment newInstance(String actionType,String soid) {
        M2_PrintItem_Fragment f = new M2_PrintItem_Fragment();
        Bundle args = new Bundle();
        args.putSerializable("actionType", actionType);
        args.putSerializable("soid", soid);
        f.setArguments(args);
        return f;
    }

    /**
     * Factory for item labels. soid is left out, so it reads back as null.
     */
    public static M2_PrintItem_Fragment newInstance(String actionType,String itmid,String lotno,String dtcd) {
        M2_PrintItem_Fragment f = new M2_PrintItem_Fragment();
        Bundle args = new Bundle();
        args.putSerializable("actionType", actionType);
        args.putSerializable("itmid", itmid);
        args.putSerializable("lotno", lotno);
        args.putSerializable("dtcd", dtcd);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads all five keys whichever factory was used. A key that was not put reads back as
        // null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionType	= (String) getArguments().getSerializable("actionType");
            soid        = (String) getArguments().getSerializable("soid");
            itmid       = (String) getArguments().getSerializable("itmid");
            lotno       = (String) getArguments().getSerializable("lotno");
            dtcd        = (String) getArguments().getSerializable("dtcd");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m2_print_item_fragment;
    }

    /**
     * Binds the views, then adapts the screen to actionType. It registers the numpad, spinner,
     * quantity and print listeners, and fills the printer spinner either from the cached list or
     * through getPrinterList.
     */
    @TargetApi(21)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        iv_close                    = view.findViewById(R.id.iv_close);
        tv_header_printer_title	    = view.findViewById(R.id.tv_header_printer_title);
        numericpad                  = view.findViewById(R.id.numpad);
        mQtyField                   = view.findViewById(R.id.numpad_qty);
        spin_printer                = view.findViewById(R.id.spin_select_printer);
        tv_print_qty                = view.findViewById(R.id.tv_print_qty);
        img_qty_add                 = view.findViewById(R.id.btn_qty_add);
        img_qty_minus               = view.findViewById(R.id.btn_qty_minus);
        btn_printer_print           = view.findViewById(R.id.function_common_button_ok);
        lv                          = view.findViewById(R.id.listview);

        // Title choice. PrintItmLabel and PrintCartonLabel have no branch of their own and get the
        // generic print label caption.
        if(actionType.equalsIgnoreCase(MenuType.PrintSpmSlipLabel.getCode())){
            tv_header_printer_title.setText(Captions.getCaption("function.hht.m2.printshipmentslip"));
        }else if(actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode())){
            tv_header_printer_title.setText(Captions.getCaption("function.hht.m2.printwaybilllabel", "print"));
            // Waybill prints send the fetched content without the quantity substitution, so the
            // quantity controls and their caption are hidden.
            img_qty_add.setVisibility(View.GONE);
            img_qty_minus.setVisibility(View.GONE);
            tv_print_qty.setVisibility(View.GONE);
            view.findViewById(R.id.function_hht_caption_common_qty).setVisibility(View.INVISIBLE);
        }else if(actionType.equalsIgnoreCase(MenuType.PrintBulkPickLabel.getCode())){
            tv_header_printer_title.setText(Captions.getCaption("function.hht.m2.printbulkpicklabel"));
        }else if(actionType.equalsIgnoreCase(MenuType.PrintWaveSpmSlipLabel.getCode())){
            tv_header_printer_title.setText(Captions.getCaption("function.hht.m2.printwavespmsliplabel"));
        }else{
            tv_header_printer_title.setText(Captions.getCaption("function.hht.m2.printlabel"));
        }
        
        // Reset before the mapping below, so an unmatched actionType leaves both history keys
        // empty rather than holding values from an earlier view.
        printProcess	= "";
        printLabelType	= "";

        if(actionType.equalsIgnoreCase(MenuType.PrintItmLabel.getCode())){
            printProcess	= PrintProcess.M2REPRINTITEMLABEL.getCode();
            printLabelType	= PrintLabelType.ITEMLABEL.getCode();
        }else if(actionType.equalsIgnoreCase(MenuType.PrintSpmSlipLabel.getCode())){
            printProcess	= PrintProcess.M2REPRINTSHIPMENTSLIP.getCode();
            printLabelType	= PrintLabelType.SHIPMENTSLIP.getCode();
        }else if(actionType.equalsIgnoreCase(MenuType.PrintCartonLabel.getCode())){
            printProcess	= PrintProcess.M2CARTONLABEL.getCode();
            printLabelType	= PrintLabelType.CARTONLABEL.getCode();
        }else if(actionType.equalsIgnoreCase(MenuType.PrintBulkPickLabel.getCode())){
            printProcess	= PrintProcess.M2BULKPICKLABEL.getCode();
            printLabelType	= PrintLabelType.BULKPICKLABEL.getCode();
        }else if(actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode())){
            printProcess	= PrintProcess.M2WAYBILLLABELLING.getCode();
            printLabelType	= PrintLabelType.WAYBILLLABEL.getCode();
        }else if(actionType.equalsIgnoreCase(MenuType.PrintWaveSpmSlipLabel.getCode())){
            printProcess	= PrintProcess.M2REPRINTSHIPMENTSLIP.getCode();
            printLabelType	= PrintLabelType.SHIPMENTSLIP.getCode();
        }


        // Numpad Listeners
        M2_Numpad_OnClickListeners clickListener = new M2_Numpad_OnClickListeners();

        // One listener instance serves every key, so its pending operand and operator persist
        // across presses until close or enter resets them.
        view.findViewById(R.id.numpad_0).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_1).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_2).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_3).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_4).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_5).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_6).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_7).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_8).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_9).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_button_back).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_button_multiply).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_button_division).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_button_enter).setOnClickListener(clickListener);
        view.findViewById(R.id.numpad_button_close).setOnClickListener(clickListener);

        //Animation
        slide_in  = AnimationUtils.loadAnimation(mActivity,R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity,R.anim.slide_out_bottom);

        // Picking a real printer triggers the template fetch for the action types that
        // getPrintLabelTemplate handles. Going back to the caption row disables Print, so nothing
        // can be sent without a printer.
        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                // Position 0 is the caption, so only positions of 1 or more are real printers.
                if(spin_printer.getSelectedItemPosition()>0){
                    getPrintLabelTemplate();
                }

                if(spin_printer.getSelectedItemPosition() == 0){
                    btn_printer_print.setAlpha(0.2f);
                    btn_printer_print.setEnabled(false);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The list fetched by getPrinterList is kept in the static M2_Activity.ptList. Once it is
        // filled, later screens build the spinner from it without another network call.
        if(M2_Activity.ptList.isEmpty()){
            getPrinterList();
        }else{
            // The caption goes first, so printer i of ptList sits at spinner position i+1. For
            // example, ptList.get(1) is shown at position 2.
            List<String> list = new ArrayList<String>();
            list.add(Captions.getCaption("function.hht.common.selectprinter"));
            for(PrinterResult pt:M2_Activity.ptList){
                list.add(Func.parseNull(pt.getDcpn()));
            }

            ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
            printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spin_printer.setAdapter(printer_Adapter);

            // Passes the spinner and the printer list along with the same warehouse, owner,
            // process, label type and user keys that the print handler uses when saving history.
            PrinterHistoryHandler.loadLastUsedPrinter(Pubvar.getWhid(),Pubvar.getOwnid(),printProcess,printLabelType,MyApplication.getUsrid(),spin_printer,M2_Activity.ptList,mActivity);
        }

        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound on the quantity. A press is ignored when the label holds no int,
                // such as a number beyond the int range accepted on the pad.
                int qty;
                try {
                    qty = Integer.parseInt(tv_print_qty.getText().toString())+1;
                } catch (NumberFormatException e) {
                    return;
                }
                tv_print_qty.setText(""+ qty);
            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never drops below 1. At 1, or beyond the int range, pressing minus
                // leaves it as it is.
                try {
                    Integer.parseInt(tv_print_qty.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if((Integer.parseInt(tv_print_qty.getText().toString()) - 1) < 1){
                    return;
                }
                int qty = Integer.parseInt(tv_print_qty.getText().toString())-1;
                tv_print_qty.setText(""+ qty);
            }
        });

        // The quantity starts at 1 each time the view is built.
        tv_print_qty.setText("1");
        tv_print_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry field is cleared on open, so an earlier entry does not carry over into
                // a new one.
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });

        // Sends the current template to the selected printer. The steps are: look up the address
        // by the displayed name, substitute the quantity, save the printer choice, then send on
        // the socket with result dialogs.
        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for the caption row. The loading indicator has not been shown yet, so
                // returning here leaves nothing to undo.
                if(spin_printer.getSelectedItemPosition() == 0){
                    return;
                }

                setLoadingIndicator(true);

                String ip       = "";
                int port        = 0;
                String printerId= "";

                // The address is looked up by comparing display names, not by position. With
                // duplicate names the last matching entry wins. With no match, the empty ip and
                // port 0 are passed on.
                for(PrinterResult pt:M2_Activity.ptList){
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.getDcpn()))){
                        ip	        = pt.getIp();
                        port	    = Integer.parseInt(pt.getPort());

                        printerId   = pt.getPrinterId();
                    }
                }

                // The substitution works on a copy, so zplContent keeps its placeholder and a
                // second press with another quantity still finds it. For example, a quantity of 3
                // replaces every "<#print_qty#>" with "3".
                zplContent2 = zplContent;
                if(!actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode()))
                    zplContent2 = zplContent2.replace("<#print_qty#>",tv_print_qty.getText().toString());

                // Save printer history
                PrinterHistoryHandler.saveLastUsedPrinter(Pubvar.getWhid(),Pubvar.getOwnid(),printProcess,printLabelType,MyApplication.getUsrid(),printerId,mActivity);

                // The payload is a one-element array holding the whole content, including wave
                // slips that were concatenated from several labels.
                SocketUtils.sendSocket(mActivity, ip, port, new String[] {zplContent2}, new SocketUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(FRAG, "sendSocket onSuccess");
                        // The callbacks post their work with runOnUiThread, so the indicator and
                        // dialogs are touched on the main thread whatever thread SocketUtils calls
                        // back on.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                setLoadingIndicator(false);

                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"INFO");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.sendtoprintersuccess").replace("{?}",spin_printer.getSelectedItem().toString()));

                                // After a successful send, dismissing by either cancel or OK
                                // closes the activity.
                                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        mActivity.finish();
                                    }
                                });
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_box_warning.dismiss();
                                        mActivity.finish();
                                    }
                                });
                                dialog_box_warning.show();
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

                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"INFO");
                                dialog_box_warning.setMessage((Captions.getCaption("message.hht.info.common.failtoconnectprinter")).replace("{?}",spin_printer.getSelectedItem().toString()));

                                // After a failed send, the dialog only closes and the screen
                                // stays, so the user can press Print again or choose another
                                // printer.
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
        });

        // Closes the hosting activity, not only this fragment.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * Loads the warehouse's printers, caches them in M2_Activity.ptList and builds the spinner
     * from them. On failure it shows a warning whose OK closes the activity, since no printer can
     * be chosen.
     */
    public void getPrinterList(){
        // While another load or template fetch is running, the call is dropped. isProcessing is
        // cleared in both callbacks below.
        if (isProcessing == true) return;
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        com.obdenix.wms_hht.adc.usecase.GetPrinters.RequestValues requestValues
                = new GetPrinters.RequestValues(Pubvar.getWhid());

        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<com.obdenix.wms_hht.adc.entity.PrinterResult> printerResultList) {
                // Caching here is what lets initView skip this call on the next screen.
                M2_Activity.ptList = printerResultList;

                // Same layout as in initView, with the caption at position 0 and printers shifted
                // up by one.
                List<String> list = new ArrayList<String>();
                list.add(Captions.getCaption("function.hht.common.selectprinter","Printer"));
                for(PrinterResult pt:printerResultList){
                    list.add(Func.parseNull(pt.getDcpn()));
                }

                ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
                printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);

                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");

                // Runs after isProcessing is cleared. If this selects a printer, the spinner
                // listener's template fetch is not blocked by the guard.
                PrinterHistoryHandler.loadLastUsedPrinter(Pubvar.getWhid(),Pubvar.getOwnid(),printProcess,printLabelType,MyApplication.getUsrid(),spin_printer,printerResultList,mActivity);
            }

            @Override
            public void onFailure(String errormsg) {
                // The flag is cleared before the dialog, so it never stays set after a failure.
                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail\n" + errormsg);
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");

                // The error text doubles as a caption key. Its message falls back to the raw text,
                // and the detail uses the key with ":INFO" appended.
                final Dialog_box_Warning dbw = new Dialog_box_Warning(mActivity,"WARN");
                dbw.setMessage(Captions.getCaption(errormsg,errormsg));
                dbw.setContent(Captions.getCaption(errormsg+":INFO"));
                dbw.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dbw.dismiss();
                        mActivity.finish();
                    }
                });
                dbw.show();
            }
        });
    }

    /**
     * Fetches label content for the selected printer, passing its label size, dpi and device id
     * from ptList at position minus one. The content is stored in zplContent. On success
     * isProcessing is cleared and Print is enabled; on failure the flag is cleared and a warning
     * is shown.
     */
    public void getPrintLabelTemplate(){
        // A selection made while a fetch or list load is running returns here, before the button
        // is disabled, and starts no fetch.
        if (isProcessing == true) {
            return;
        }
        isProcessing = true;
        // Print stays off until this printer's template arrives, so a failed fetch cannot send
        // the template of the printer chosen before.
        btn_printer_print.setAlpha(0.2f);
        btn_printer_print.setEnabled(false);

        Logger.i(FRAG, "getPrintLabelTemplate Start:");
        setLoadingIndicator(true);

        // Repository access used by every branch below except the waybill branch, which calls
        // through DCCaller.
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);

        if(actionType.equalsIgnoreCase(MenuType.PrintItmLabel.getCode())){
            ItemLabelPrintRequest itemLabelPrintRequest = new ItemLabelPrintRequest();
            itemLabelPrintRequest.setOrderId("");
            itemLabelPrintRequest.setOwnerId(Pubvar.getOwnid());
            itemLabelPrintRequest.setWarehouseId(Pubvar.getWhid());
            itemLabelPrintRequest.setItemId(itmid);
            itemLabelPrintRequest.setLotNumber(lotno);
            itemLabelPrintRequest.setDateCode(dtcd);
            // The request asks for a quantity of 1. The count chosen on screen reaches the printer
            // only through the placeholder substitution in the Print handler.
            itemLabelPrintRequest.setQuantity(1);
            // The spinner index minus one skips the caption row. This runs only from the listener
            // when the position is above 0, so the index is at least 0.
            itemLabelPrintRequest.setDesiredDpi(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi());

            itemLabelPrintRequest.setLabelSize(Func.parseNull(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
            itemLabelPrintRequest.setDeviceId(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getPrinterId());

            GetItemLabel.RequestValues requestValues = new GetItemLabel.RequestValues(itemLabelPrintRequest);
            printingRepository.getItemLabel(requestValues, new PrintingDataSource.PrintItemLabelCallback() {
                @Override
                public void onSuccess(LabelContent labelContent) {
                    zplContent = labelContent.getTemplate();
                    Logger.i(FRAG, "zpl: " + zplContent);
                    isProcessing = false;
                    btn_printer_print.setAlpha(1.0f);
                    btn_printer_print.setEnabled(true);
                    setLoadingIndicator(false);
                }

                @Override
                public void onFailure(String errormsg) {
                    isProcessing = false;
                    setLoadingIndicator(false);
                    // A template failure only dismisses the dialog, so another printer can be
                    // chosen. The print button stays off.
                    final Dialog_box_Warning dbw = new Dialog_box_Warning(getActivity(),"WARN");
                    dbw.setMessage(Captions.getCaption(errormsg,errormsg));
                    dbw.setContent(Captions.getCaption(errormsg+":INFO"));
                    dbw.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dbw.dismiss();
                        }
                    });
                    dbw.show();
                }
            });

        } else if(actionType.equalsIgnoreCase(MenuType.PrintSpmSlipLabel.getCode())){
            ShipmentSlipLabelPrintRequest shipmentSlipLabelPrintRequest = new ShipmentSlipLabelPrintRequest();
            shipmentSlipLabelPrintRequest.setOrderId(soid);
            shipmentSlipLabelPrintRequest.setOwnerId(Pubvar.getOwnid());
            shipmentSlipLabelPrintRequest.setWarehouseId(Pubvar.getWhid());
            shipmentSlipLabelPrintRequest.setLabelSize(Func.parseNull(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
            shipmentSlipLabelPrintRequest.setDesiredDpi(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi());
            shipmentSlipLabelPrintRequest.setDeviceId(String.valueOf(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getPrinterId()));

            GetShipmentSlip.RequestValues requestValues = new GetShipmentSlip.RequestValues(shipmentSlipLabelPrintRequest);
            printingRepository.getShipmentSlip(requestValues, new PrintingDataSource.PrintShipmentSlipCallback() {
                @Override
                public void onSuccess(LabelContent labelContent) {
                    zplContent      = labelContent.getTemplate();
                    Logger.i(FRAG, "zpl: " + zplContent);
                    isProcessing    = false;
                    btn_printer_print.setAlpha(1.0f);
                    btn_printer_print.setEnabled(true);
                    setLoadingIndicator(false);
                }

                @Override
                public void onFailure(String errormsg) {
                    isProcessing    = false;
                    setLoadingIndicator(false);
                    final Dialog_box_Warning dbw = new Dialog_box_Warning(getActivity(),"WARN");
                    dbw.setMessage(Captions.getCaption(errormsg,errormsg));
                    dbw.setContent(Captions.getCaption(errormsg+":INFO"));
                    dbw.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dbw.dismiss();
                        }
                    });
                    dbw.show();
                }
            });
        }else if(actionType.equalsIgnoreCase(MenuType.PrintWaveSpmSlipLabel.getCode())){
            WaveLabelPrintRequest waveLabelPrintRequest = new WaveLabelPrintRequest();
            waveLabelPrintRequest.setWaveId(soid);
            waveLabelPrintRequest.setOwnerId(Pubvar.getOwnid());
            waveLabelPrintRequest.setWarehouseId(Pubvar.getWhid());
            waveLabelPrintRequest.setLabelSize(Func.parseNull(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
            waveLabelPrintRequest.setDesiredDpi(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi());
            waveLabelPrintRequest.setDeviceId(String.valueOf(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getPrinterId()));

            GetWaveShipmentSlip.RequestValues requestValues = new GetWaveShipmentSlip.RequestValues(waveLabelPrintRequest);
            printingRepository.getWaveShipmentSlip(requestValues, new PrintingDataSource.PrintWaveShipmentSlipCallback() {
                @Override
                public void onSuccess(List<LabelContent> labelContent) {
                    // Resets the content before concatenating, so labels from an earlier fetch are
                    // not kept. The templates are joined in list order with no separator, and an
                    // empty list leaves the content empty.
                    zplContent      = "";
                    for(LabelContent zpl : labelContent){
                        zplContent      = zplContent + zpl.getTemplate();
                    }
                    Logger.i(FRAG, "zpl: " + zplContent);
                    isProcessing    = false;
                    btn_printer_print.setAlpha(1.0f);
                    btn_printer_print.setEnabled(true);
                    setLoadingIndicator(false);
                }

                @Override
                public void onFailure(String errormsg) {
                    isProcessing    = false;
                    setLoadingIndicator(false);
                    final Dialog_box_Warning dbw = new Dialog_box_Warning(getActivity(),"WARN");
                    dbw.setMessage(Captions.getCaption(errormsg,errormsg));
                    dbw.setContent(Captions.getCaption(errormsg+":INFO"));
                    dbw.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dbw.dismiss();
                        }
                    });
                    dbw.show();
                }
            });
        }else if(actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode())){
            // Waybill content comes from a general API call rather than the printing repository.
            // The endpoint is built from the saved "url" profile value plus the waybill path.
            DCCaller caller = new DCCaller();
            RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
            req.setOwnid(Pubvar.getOwnid());
            req.setWhid(Pubvar.getWhid());
            req.setActbt(Func.getUUID());
            req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.WAYBILLLABELLING);
            req.setSoid(soid);
            req.setType(Pubvar.ApiType.PRINTLABEL);
            req.setLbsz(Func.parseNull(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
            req.setDpi(Integer.parseInt(Func.parseNull(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi())));

            caller.DC_Call(mActivity, req, new ResponseReturnedAdapter(){
                @Override
                public void onProcessSuccess(Context context, ResponseObject response) {
                    // actionType is already the waybill code in this branch, so the zplList path
                    // is the one taken. Its strings are concatenated in order.
                    if(actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode())){
                        Logger.i("size::",""+((List<String>)((Map)response.getData()).get("zplList")).size());
                        zplContent = "";
                        for(String zpl : (List<String>)((Map)response.getData()).get("zplList")){
                            zplContent = zplContent + zpl;
                        }
                    }else{
                        zplContent = ((String) ((Map)response.getData()).get("zpl"));
                    }
                    isProcessing   = false;
                    btn_printer_print.setAlpha(1.0f);
                    btn_printer_print.setEnabled(true);
                    setLoadingIndicator(false);
                }
                // Both failure paths clear isProcessing and leave Print disabled. The error
                // handling itself is left to the ResponseReturnedAdapter superclass.
                @Override
                public void onConnectionFailure(Context context, ResponseObject response) {
                    isProcessing    = false;
                    super.onConnectionFailure(context, response);
                    setLoadingIndicator(false);
                }
                @Override
                public void onProcessFailure(Context context, ResponseObject response) {
                    isProcessing    = false;
                    super.onProcessFailure(context, response);
                    setLoadingIndicator(false);
                }
            }, false);
        }else if(actionType.equalsIgnoreCase(MenuType.PrintBulkPickLabel.getCode())){
            WaveLabelPrintRequest waveLabelPrintRequest = new WaveLabelPrintRequest();
            waveLabelPrintRequest.setWaveId(soid);
            waveLabelPrintRequest.setOwnerId(Pubvar.getOwnid());
            waveLabelPrintRequest.setWarehouseId(Pubvar.getWhid());
            waveLabelPrintRequest.setLabelSize(Func.parseNull(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
            waveLabelPrintRequest.setDesiredDpi(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi());
            waveLabelPrintRequest.setDeviceId(String.valueOf(M2_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getPrinterId()));

            GetBulkPickLabel.RequestValues requestValues = new GetBulkPickLabel.RequestValues(waveLabelPrintRequest);
            printingRepository.getBulkPickLabel(requestValues, new PrintingDataSource.PrintBulkPickLabelCallback() {
                @Override
                public void onSuccess(LabelContent labelContent) {
                    zplContent      = labelContent.getTemplate();
                    Logger.i(FRAG, "zpl: " + zplContent);
                    isProcessing    = false;
                    btn_printer_print.setAlpha(1.0f);
                    btn_printer_print.setEnabled(true);
                    setLoadingIndicator(false);
                }

                @Override
                public void onFailure(String errormsg) {
                    isProcessing    = false;
                    setLoadingIndicator(false);
                    final Dialog_box_Warning dbw = new Dialog_box_Warning(getActivity(),"WARN");
                    dbw.setMessage(Captions.getCaption(errormsg,errormsg));
                    dbw.setContent(Captions.getCaption(errormsg+":INFO"));
                    dbw.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dbw.dismiss();
                        }
                    });
                    dbw.show();
                }
            });
        }
    }

    /**
     * Drives the numeric pad for the quantity. Digit keys append to mQtyField, multiply and divide
     * store a left operand and operator, and enter either finishes a pending operation or
     * validates the entry and copies it to the quantity label.
     */
    public class M2_Numpad_OnClickListeners implements View.OnClickListener {
        /**
         * valueOne is the pending left operand, and NaN means no operation is pending. valueTwo is
         * the right operand, read only when an operation is completed.
         */
        private double valueOne = Double.NaN, valueTwo;
        private DecimalFormat decimalFormat;
        /**
         * Starts as '\0'. Close and enter later set it to '0', but in both cases valueOne is also
         * NaN, so the enter check still treats them as having no operation.
         */
        private char CURRENT_ACTION;

        M2_Numpad_OnClickListeners() {
            // Locale.US fixes '.' as the decimal separator, so results shown in the field parse
            // back with Double.parseDouble. The pattern has no grouping and keeps at most one
            // decimal, so 12 shows as "12" and 10/3 as "3.3".
            decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        }

        /**
         * Folds the field into the pending operation, or takes the field as the first operand when
         * none is pending. With "2", multiply, "3", multiply, "4", enter, valueOne goes 2, then 6,
         * then 24.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne)) {
                // An empty field leaves the operand and operator unchanged. Pressing multiply
                // twice after "3" keeps valueOne at 3.
                if (mQtyField.getText().toString().isEmpty()) return;
                valueTwo = Double.parseDouble(mQtyField.getText().toString());

                // Clearing the field after reading it lets the next digits form the next operand.
                mQtyField.setText(null);

                if (CURRENT_ACTION == '+')
                    valueOne += valueTwo;
                else if (CURRENT_ACTION == '-')
                    valueOne -= valueTwo;
                else if (CURRENT_ACTION == '*')
                    valueOne *= valueTwo;
                else if (CURRENT_ACTION == '/')
                    valueOne /= valueTwo;

            } else {
                // When the field does not parse, valueOne stays NaN, so no operation becomes
                // pending.
                try{
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                }catch (Exception e){}
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {

            // Digit keys are recognised by their "number_button" tag instead of by id, and append
            // their own label text.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }

            switch (v.getId()) {
                // Clearing valueOne and the operator drops any half-entered operation. The pad is
                // hidden without changing the quantity label.
                case R.id.numpad_button_close:
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                    // falls through to also remove the last character
                case R.id.numpad_button_back:
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                // Enter has two roles. With an operation pending, it shows the result in the field
                // and keeps the pad open. Otherwise it validates the field and applies it.
                case R.id.numpad_button_enter:

                    // Ignores enter once the pad has been hidden.
                    if (numericpad.getVisibility() == View.GONE)
                        return;

                    // After "3", multiply, "4", the first enter shows "12" and clears the
                    // operation. A second enter then validates "12" and copies it to the quantity.
                    if (Double.isNaN(valueOne) || CURRENT_ACTION == '\0') {

                        // Rejects an empty field, text that is no number (such as "∞" after a
                        // division by 0), zero or negative values, and fractions. "2.5" is
                        // rejected because ceil gives 3 and floor gives 2. On rejection the pad
                        // stays open with the entry unchanged.
                        if((mQtyField.getText().toString().equalsIgnoreCase("")
                                || Func.toDouble(mQtyField.getText().toString(), 0) <= 0
                                || Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString())))
                        ) {
                            new AlertDialog.Builder(mActivity)
                                    .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                    .setNeutralButton(Captions.getCaption("function.common.button.ok", "OK"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                            break;
                        }

                        // The quantity label receives the field text as typed. A whole number
                        // written with a decimal part, such as "4.0", passes the checks and is
                        // stored that way.
                        numericpad.setVisibility(View.GONE);
                        numericpad.startAnimation(slide_out);
                        tv_print_qty.setText(mQtyField.getText().toString());
                        break;
                    } else {
                        // Finishes the pending operation. For example, "7", divide, "2" gives 3.5
                        // and shows "3.5", which the next enter rejects as a fraction.
                        computeCalculation();
                        // The result is formatted back into the field so the user sees it.
                        // Resetting the operand and operator afterwards means the next enter
                        // validates instead of computing again.
                        mQtyField.setText(decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    }
                    break;
                // Stores the field as the left operand, or folds it into a pending operation, then
                // clears the field for the next operand.
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                // Same as multiply. Dividing by 0 yields an infinite value, which the validation
                // then rejects.
                case R.id.numpad_button_division:
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
            }

        }
    }

}
