/*
 * Lets the user pick a network printer, fetches the waybill label content for the current SO at
 * that printer's dpi, and sends it over a socket. initView wires the spinner and the print button,
 * loads the printers through getPrinterList and shows the booking popup. Picking a printer
 * disables print and calls getPrintLabelTemplate, whose success fills zplContent and enables the
 * button again. Print finds that printer's address in the shared ptList, saves the printer as last
 * used and sends the content, then moves to the success screen or shows a warning. Both server
 * calls share the isProcessing flag, so a call made while another is pending returns without doing
 * anything.
 */
package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;
import com.obdenix.wms_hht.util.SocketUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_WaybillLabelling_PrintLabel_Fragment extends WaybillLabellingBaseFragment {
    private static String FRAG = Ob_WaybillLabelling_PrintLabel_Fragment.class.getSimpleName();
    /**
     * The SO JSON string from the activity. It is passed unchanged to the success fragment.
     */
    private String msg;
    private Button btn_printer_print;
    /**
     * The label text that gets sent. It is cleared on each printer choice with a positive dpi and
     * built up by the template fetch, then sent as a single string on print.
     */
    private String zplContent = "";
    private Spinner spin_printer;

    /**
     * Stores param1 under this class's simple name, which onCreate reads back. A null value is
     * allowed.
     */
    public static Ob_WaybillLabelling_PrintLabel_Fragment newInstance(String param1) {
        Ob_WaybillLabelling_PrintLabel_Fragment fragment = new Ob_WaybillLabelling_PrintLabel_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg= (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.waybill_labelling_printlabel_fragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        btn_printer_print = (Button) v.findViewById(R.id.function_common_button_ok);
        spin_printer = (AppCompatSpinner) v.findViewById(R.id.spin_select_printer);
        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder caption, so spinner positions are one ahead of
                // ptList: position 2 maps to ptList index 1. parseInt throws if that row's dpi is
                // missing or not a number. A dpi of zero or less leaves both the button and the
                // old zplContent as they were.
                if (spin_printer.getSelectedItemPosition() > 0){
                    int dpi = Integer.parseInt(Ob_WaybillLabelling_Activity.ptList.get(position-1).get("dpi"));
                    if (dpi > 0) {
                        zplContent = "";
                        btn_printer_print.setAlpha(0.2f);
                        btn_printer_print.setEnabled(false);
                        // If another call is pending, this returns at once and leaves print
                        // disabled with empty content until the user picks again.
                        getPrintLabelTemplate(dpi);
                    }
                }
                // Choosing the placeholder always disables print.
                if (spin_printer.getSelectedItemPosition()== 0){
                    btn_printer_print.setAlpha(0.2f);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The listener is attached before the list loads, so selections made after the adapter is
        // set reach it.
        getPrinterList();

        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guards against the placeholder even though the button is disabled then.
                if (spin_printer.getSelectedItemPosition() == 0) return;
                setLoadingIndicator(true);
                // get the printer by spinner
                String ip = "";
                int port = 0;
                String printerId = "";

                // Matches the selected display name without regard to case. If several rows share
                // a name, the last one wins. If none match, ip stays empty and port stays 0.
                // parseInt throws if the matched row has no numeric port.
                for (Map<String, String> pt: Ob_WaybillLabelling_Activity.ptList) {
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.get("dcpn")))){
                        ip = pt.get("ip");
                        port = Integer.parseInt(pt.get("port"));
                        printerId = pt.get("printerId");
                    }
                }
                // save printer to local
                PrinterHistoryHandler.saveLastUsedPrinter(
                        BaseActivity.sp_waybilllabelling.getString("whid",""),
                        BaseActivity.sp_waybilllabelling.getString("ownid",""),
                        PrintProcess.WAYBILLLABELLING.getCode(),
                        PrintLabelType.WAYBILLLABEL.getCode(),
                        MyApplication.getUsrid(),
                        printerId,
                        mActivity
                );
                Logger.i("before send printer::",""+ip+" "+port+" "+zplContent.length());
                // zplContent goes out as one array element. Both callbacks switch to the UI thread
                // with runOnUiThread before they touch views, and each clears the loading
                // indicator set above.
                SocketUtils.sendSocket(mActivity, ip, port, new String[]{zplContent}, new SocketUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(FRAG,"sendSocket onSuccess");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingIndicator(false);
                                // On success the success screen is pushed with the same msg, so
                                // this fragment stays below it for a reprint.
                                addFragmentWithAnim(Ob_WaybillLabelling_PrintSuccess_Fragment.newInstance(msg));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        Logger.i(FRAG,"sendSocket onFailure");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingIndicator(false);
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                                // The {?} placeholder in the caption is replaced with the selected
                                // printer name.
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}",spin_printer.getSelectedItem().toString()));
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
        showWaybillInfoScreen(BaseActivity.sp_waybilllabelling.getString("book_waybill_by", ""),BaseActivity.sp_waybilllabelling.getString("no_of_waybill",""));
    }

    public void getPrinterList(){
        // If another server call is pending, this returns without loading and the spinner keeps
        // its old adapter.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");

        final DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url","") + Pubvar.ApiLink.PRINTER);
        req.setWhid(BaseActivity.sp_waybilllabelling.getString("whid",""));
        caller.DC_Call(mActivity,req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject responseObject) {
                // The response data must hold a ptList of string maps, which replaces the shared
                // list before the spinner is rebuilt from it.
                Ob_WaybillLabelling_Activity.ptList = (List<Map<String, String>>) ((Map) responseObject.getData()).get("ptList");
                final List<String> list = new ArrayList<>();
                final List<PrinterResult> printerResultList = new ArrayList<>();
                // The placeholder goes in first, which is why spinner positions are offset by one
                // from ptList.
                list.add(Captions.getCaption("function.hht.common.selectprinter","Printer"));
                for (Map<String, String> pt: Ob_WaybillLabelling_Activity.ptList) {
                    list.add(Func.parseNull(pt.get("dcpn")));
                    PrinterResult printerResult = new PrinterResult();
                    printerResult.setDcpn(Func.parseNull(pt.get("dcpn")));
                    printerResult.setIp(Func.parseNull(pt.get("ip")));
                    printerResult.setLbsz(Func.parseNull(pt.get("lbsz")));
                    printerResult.setPort(Func.parseNull(pt.get("port")));
                    printerResult.setWhid(Func.parseNull(pt.get("whid")));
                    // parseInt throws here if a row's dpi is not numeric.
                    printerResult.setDpi(Integer.parseInt(Func.parseNull(pt.get("dpi"))));
                    printerResult.setPrinterId(Func.parseNull(pt.get("printerId")));
                    printerResultList.add(printerResult);
                }
                //Adapter for spinner
                ArrayAdapter<String> printer_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, list);
                printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);
                // The flag is cleared before loadLastUsedPrinter runs, so a template fetch started
                // from the spinner afterwards is not blocked by this call.
                isProcessing = false;
                PrinterHistoryHandler.loadLastUsedPrinter(
                        BaseActivity.sp_waybilllabelling.getString("whid",""),
                        BaseActivity.sp_waybilllabelling.getString("ownid",""),
                        PrintProcess.WAYBILLLABELLING.getCode(),
                        PrintLabelType.WAYBILLLABEL.getCode(),
                        MyApplication.getUsrid(),
                        spin_printer,
                        printerResultList,
                        mActivity);
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject responseObject) {
                // The flag is cleared before the base failure handling, so later calls are not
                // locked out.
                isProcessing = false;
                super.onConnectionFailure(context, responseObject);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject responseObject) {
                isProcessing = false;
                super.onProcessFailure(context, responseObject);
            }
        });
    }

    public void getPrintLabelTemplate(int dpi){
        // With a pending call or an empty printer list, this returns silently and print stays
        // disabled.
        if (isProcessing || Ob_WaybillLabelling_Activity.ptList.isEmpty())  return;
        isProcessing = true;
        Logger.i(FRAG, "getPrintLabelTemplate Start:");
        final DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url","") + Pubvar.ApiLink.WAYBILLLABELLING);
        req.setOwnid(BaseActivity.sp_waybilllabelling.getString("ownid",""));
        req.setWhid(BaseActivity.sp_waybilllabelling.getString("whid",""));
        req.setSoid(BaseActivity.sp_waybilllabelling.getString("soid",""));
        // The dpi comes from the chosen printer, while the SO, owner and warehouse come from the
        // preferences.
        req.setDpi(dpi);
        req.setType(Pubvar.ApiType.PRINTLABEL);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject responseObject) {
                // The strings are appended in order, for example ["A","B"] becomes "AB". Clearing
                // happens only on selection, not here.
                List<String> zplList = (List<String>) ((Map) responseObject.getData()).get("zplList");
                Logger.i("size::",""+zplList.size());
                for (String zpl: zplList) {
                    zplContent += zpl;
                }
                isProcessing = false;
                // This is the only place the print button is enabled again.
                btn_printer_print.setAlpha(1.0f);
                btn_printer_print.setEnabled(true);
            }
            @Override
            public void onConnectionFailure(Context context, ResponseObject responseObject) {
                // On failure the print button stays disabled, as the selection left it.
                isProcessing = false;
                super.onConnectionFailure(context, responseObject);
            }
            @Override
            public void onProcessFailure(Context context, ResponseObject responseObject) {
                // As with the connection failure, print stays disabled.
                isProcessing = false;
                super.onProcessFailure(context, responseObject);
            }
        });
    }

    // Popup telling how the waybills are booked
    public void showWaybillInfoScreen(String bookWaybillby , String noOfWaybill){
        // The comparison is case sensitive. Any other value, including the empty default, takes
        // the order branch. For example, CTN with no_of_waybill "3" puts 3 into {?1}.
        String popupMsg ;
        if(bookWaybillby.equals("CTN")){
            popupMsg = Captions.getCaption("message.WMS.hht.info.commom.bookwbbycarton").replace("{?1}",noOfWaybill);
        }else{
            popupMsg = Captions.getCaption("message.WMS.hht.info.commom.bookwbbyorder");
        }

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
        // The heading is fixed text, and the chosen caption goes in the content.
        dialog_box_warning.setMessage("Information");
        dialog_box_warning.setContent(popupMsg);
        dialog_box_warning.setPositveButton(getString(R.string.button_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }
}
