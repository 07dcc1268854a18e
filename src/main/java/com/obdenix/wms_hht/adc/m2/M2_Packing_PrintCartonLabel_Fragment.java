/*
 * Lists the handling units of one shipment, each with a print button, beneath a dropdown of
 * warehouse printers. The shipment id and a JSON array of carton entries arrive as fragment
 * arguments. initView parses that array, drops entries located at Pubvar.FORK, and hands the btid
 * values to M2_RePrint_CartonListAdapter. Printers come from the static M2_Activity.ptList and are
 * fetched through PrintingRepository only when that list is empty. The chosen printer name is kept
 * in the static spin_selectedPrinter, which the adapter reads when a print button is tapped.
 */
package com.obdenix.wms_hht.adc.m2;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.adc.utils.Pubvar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M2_Packing_PrintCartonLabel_Fragment extends M2BaseFragment{
    //  initialise class member
    //basic
    private static String FRAG = M2_Packing_PrintCartonLabel_Fragment.class.getSimpleName();
    /**
     * spid is the shipment id sent with each label request; msg is the raw JSON array of carton
     * entries that initView parses.
     */
    private String msg,spid;
    //view
    private ImageView iv_close;
    private ListView lv;
    private Spinner spin_printer;
    //object or value
    public  static  String spin_selectedPrinter;


    /**
     * Arguments go into a Bundle so they survive the fragment being recreated; onCreate reads them
     * back under the same keys "spid" and "msg".
     */
    public static M2_Packing_PrintCartonLabel_Fragment newInstance(String callFrom,String spid, String msg) {
        M2_Packing_PrintCartonLabel_Fragment newFragment = new M2_Packing_PrintCartonLabel_Fragment();
        Bundle args = new Bundle();
        args.putSerializable("spid", spid);
        args.putSerializable("msg", msg);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spid = (String) getArguments().getSerializable("spid");
            msg = (String) getArguments().getSerializable("msg");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adc_m2_packing_print_carton_label;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View mainContentView, Bundle savedInstanceState) {
        //  init Button and Listener of the view
        iv_close = (ImageView) mainContentView.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        this.spin_printer = (Spinner) mainContentView.findViewById(R.id.spin_select_printer);
        // With three printers and a history placeholder row the spinner holds four rows, so
        // position 0 yields an empty name. With no placeholder the count equals the list size, and
        // position 0 is the first printer.
        this.spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The "select printer" row that the printer history puts at 0 names no printer.
                spin_selectedPrinter = arg2 == 0 && spin_printer.getCount() > M2_Activity.ptList.size() ? "" : M2_Packing_PrintCartonLabel_Fragment.this.spin_printer.getSelectedItem().toString();

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        lv= (ListView) mainContentView.findViewById(R.id.listview);
        // A list left by an earlier fetch is shown at once, and only an empty list triggers a
        // network request.
        if ( M2_Activity.ptList.isEmpty()){
            getPrinterList();
        }else {
            setDropdownList();
        }
        // msg must be a JSON array of objects, which Gson turns into maps keyed by field name.
        // Each entry needs a locid, because that value is converted with toString before the
        // filter test.
        List<Map<String, Object>> mylist  = gson.fromJson(msg, List.class);
        int i=0;
        List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
        for(Map<String, Object> me:mylist){
            // Entries whose location contains the Pubvar.FORK marker are left out, so they get no
            // print button.
            if (me.get("locid").toString().contains(Pubvar.FORK)){
                continue;
            }
            Logger.i(FRAG, "i: "+i++);
            // Only btid is copied, because the adapter binds just that key to the carton id text
            // and reads it back on tap.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("btid",me.get("btid"));
            Logger.i("btid:", ""+ me.get("btid"));
            datalist.add(map);
        }
        // The key and view-id arrays pair by index: btid goes to tv_carton_id, and the second pair
        // gives the adapter the id of the print button.
        M2_RePrint_CartonListAdapter adapter = new M2_RePrint_CartonListAdapter(this.mActivity,spid,datalist,
                R.layout.adc_m2_packing_reprint_carton_list_item_layout,
                new String[]{"btid","btn_print"},
                new int[]{R.id.tv_carton_id,R.id.tv_btn_print});
        lv.setAdapter(adapter);
    }

    /**
     * Called only once ptList holds at least one printer (both call sites check), so
     * getSelectedItem has a row to return. Names pass through Func.parseNull, the same form the
     * adapter uses when it matches the selection back to a printer.
     */
    public void setDropdownList(){
        List<String> printer_list = new ArrayList<String>();
        for(PrinterResult pt: M2_Activity.ptList){
            printer_list.add(Func.parseNull(pt.getDcpn()));
        }
        ArrayAdapter<String> printer_Adapter= new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_list_item_1, printer_list);
        printer_Adapter.setDropDownViewResource(
                android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_printer.setAdapter(printer_Adapter);
        //selected printer
        spin_selectedPrinter = spin_printer.getSelectedItem().toString();
        PrinterHistoryHandler.loadLastUsedPrinter(Pubvar.getWhid(),Pubvar.getOwnid(), PrintProcess.M2CARTONLABEL.getCode(), PrintLabelType.CARTONLABEL.getCode(), MyApplication.getUsrid(),spin_printer,M2_Activity.ptList,mActivity);
    }

    /**
     * isProcessing comes from the base fragment and stops a second request from starting while one
     * is running; both callbacks clear it.
     */
    public void getPrinterList() {
        if (isProcessing){
            return;
        }
        isProcessing =  true;
        Logger.i(FRAG,"getPrinterList() start");
        setLoadingIndicator(true);
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(Pubvar.getWhid());
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                setLoadingIndicator(false);
                // Stored in the static list that the adapter also reads, so printing and later
                // initView calls use the same printers.
                M2_Activity.ptList = printerResultList;
                // Without printers the screen cannot print, so the warning's OK button closes the
                // activity.
                if (M2_Activity.ptList.isEmpty()) {
                    final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                    dialog.setMessage(Captions.getCaption("message.hht.alert.common.printernotfound"));
                    dialog.setContent(Captions.getCaption("message.hht.alert.common.printernotfound:info"));
                    dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });
                    dialog.show();
                }else {
                    setDropdownList();
                }
                Logger.i(FRAG, "getPrinterList() finish...");
                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail\n" + errormsg);
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
                final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                // errormsg doubles as a caption key: when no caption exists, the raw message is
                // shown, and the ":INFO" key supplies the detail text.
                dialog.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
                dialog.show();
            }
        });
    }
}
