/*
 * Runs the test-print screen UI: a warehouse spinner and a printer spinner, each with a prompt
 * entry at position 0, and a print button that is dimmed and disabled while the printer prompt is
 * selected. Choosing a warehouse saves its id and asks the presenter for that warehouse's
 * printers. The presenter calls back with lists and warnings, and on print it passes the chosen
 * printer's IP and port. The fragment then builds a ZPL test label from the current spinner texts
 * and the printer's label size, sends it over a socket, and reports the outcome in a dialog on the
 * UI thread.
 */
package com.obdenix.wms_hht.adc.utility.test_print_label.select_printer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.WarehouseSummary;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.print_label.ReturnReceiptPrintLabelFragment;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.vo.Warehouse;
import com.obdenix.wms_hht.util.SocketUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectTestPrinterFragment extends BaseFragment2 implements SelectTestPrinterContract.View {

    private ImageView iv_select_warehouse;
    private ImageView iv_select_printer;
    private Spinner spin_select_warehouse;
    private Spinner spin_select_printer;
    private Button btn_test_print;
    private SelectTestPrinterContract.Presenter mPresenter;
    private ProgressDialog progressDialog = null;
    /**
     * Maps a printer's display name to its label size code and is filled by showPrinterList.
     * Printers that share a name keep the size of the last one added. Lookups use the selected
     * spinner text.
     */
    private HashMap<String, String> LableSizeMap;

    public SelectTestPrinterFragment()
    {

    }

    public static SelectTestPrinterFragment newInstance()
    {
        return new SelectTestPrinterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Warehouses are reloaded on every resume, so mPresenter must already be set by the
        // presenter's constructor before the fragment resumes.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull SelectTestPrinterContract.Presenter presenter)
    {
        // Throws NullPointerException on a null presenter, so this never stores null.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_select_test_printer;
    }

    @Override
    protected void getList()
    {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {
        LableSizeMap = new HashMap<>();
        iv_select_warehouse = (ImageView) view.findViewById(R.id.iv_select_warehouse);
        iv_select_printer = (ImageView) view.findViewById(R.id.iv_select_printer);
        spin_select_warehouse = (Spinner) view.findViewById(R.id.spin_select_warehouse);
        spin_select_printer = (Spinner) view.findViewById(R.id.spin_select_printer);
        btn_test_print = (Button) view.findViewById(R.id.btn_test_print);

        spin_select_warehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The prompt at position 0 counts as no warehouse chosen.
                if(spin_select_warehouse.getSelectedItemPosition()==0){
                    // The button is disabled and printers are reloaded with an empty warehouse id
                    // only when the printer prompt is also selected. Otherwise the current printer
                    // choice is left as it is.
                    if(spin_select_printer.getSelectedItemPosition()==0){
                        btn_test_print.setAlpha((float)0.2);
                        btn_test_print.setEnabled(false);
                        mPresenter.getPrinters("");
                    }
                } else {
                    // The chosen id is saved under "whid" in the common preferences so
                    // showWarehouseSummary can preselect it next time. Then the printers for that
                    // warehouse are requested.
                    String whid = ((Warehouse) spin_select_warehouse.getSelectedItem()).getWarehouseId();
                    SharedPreferences sp_common = getActivity().getSharedPreferences(SharedPreferencesMain.COMMON.getCode(),
                            Context.MODE_PRIVATE);
                    sp_common.edit().
                            putString("whid", ((Warehouse) spin_select_warehouse.getSelectedItem()).getWarehouseId()).apply();
                    mPresenter.getPrinters(whid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spin_select_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the prompt, so any higher position is a real printer and
                    // enables the button. The prompt dims the button to 0.2 alpha and disables it.
                    if(spin_select_printer.getSelectedItemPosition()>0){
                        showPrintLabelButtonEnable();
                    }
                    else{
                        btn_test_print.setAlpha((float)0.2);
                        btn_test_print.setEnabled(false);
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_test_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the prompt entry is selected.
                if (spin_select_printer.getSelectedItemPosition() == 0) {
                    return;
                }
                // Subtracts one to skip the prompt: the third spinner entry, at position 2, is
                // printer index 1 in the presenter's list. The first argument is always "1".
                mPresenter.sendSocketPrintLabel("1", spin_select_printer.getSelectedItemPosition()-1);
            }
        });



    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Each true call shows a new non-cancelable dialog and keeps only the latest one in
        // progressDialog. A false call dismisses that one if it exists.
        if (active) {
            progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.message_hht_loading), false, false);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showWarningMessage(String message)
    {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(
                getActivity(),
                "WARN");
        // The message string serves both as a caption key and as its own fallback text. The detail
        // line is looked up under the same key plus ":INFO".
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
        dialog_box_warning.show();
    }

    @Override
    public void showPrinterList(List<PrinterResult> printerResultList) {
        // Entry 0 is the printer prompt, so spinner positions run one ahead of printerResultList
        // indexes. The same parsed name is used as the spinner text and as the map key, so lookups
        // by the selected text match.
        List<String> list = new ArrayList<String>();
        list.add(Captions.getCaption("function.hht.common.selectprinter","Printer"));
        for(PrinterResult pt : printerResultList)
        {
            list.add(Func.parseNull(pt.getDcpn()));
            LableSizeMap.put(Func.parseNull(pt.getDcpn()),pt.getLbsz());
        }
        ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list);
        printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spin_select_printer.setAdapter(printer_Adapter);
    }

    @Override
    public void showWarehouseSummary(List<WarehouseSummary> WarehouseSummaryList) {
        List<Warehouse> warehouseList = new ArrayList<>();
        // The prompt warehouse sits at position 0, so listIndex starts at 1 to match each
        // summary's spinner position.
        warehouseList.add(new Warehouse(Captions.getCaption("function.hht.common.selectwarehouse","Warehouse"), ""));
        int listIndex = 1;
        int lastSelectwarehouse = 0;
        SharedPreferences sp_common = getActivity().getSharedPreferences(SharedPreferencesMain.COMMON.getCode(),
                Context.MODE_PRIVATE);
        for(WarehouseSummary ws : WarehouseSummaryList)
        {
            Warehouse warehouse = new Warehouse(ws.getWarehouseId(),ws.getWarehouseName());
            warehouseList.add(warehouse);
            // Matches the saved id without regard to case. For example, if it equals the second
            // summary's id, lastSelectwarehouse becomes 2. With no match it stays 0, the prompt;
            // with several matches the last one wins.
            if(sp_common.getString("whid", "").equalsIgnoreCase(ws.getWarehouseId()))//last working warehouse from SharedPreferences
                lastSelectwarehouse = listIndex;
            listIndex++;
        }

        ArrayAdapter<Warehouse> warehouse_Adapter= new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                warehouseList);
        warehouse_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);

        spin_select_warehouse.setAdapter(warehouse_Adapter);//warehouse spinner
        // Selecting the saved warehouse makes the selection listener run for it, which loads that
        // warehouse's printers without user input.
        spin_select_warehouse.setSelection(lastSelectwarehouse);


    }

    @Override
    public void sendSocketPrintLabel(String zplContent, String ip, int port) {

        // This dialog is separate from progressDialog and is dismissed by whichever socket
        // callback fires.
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "", Captions.getCaption("message.hht.loading.message"), false, false);
        pd.setCanceledOnTouchOutside(false);

        String labelContent = "";
        // A "4X2" size code gets a short frame about 769 by 380 dots, and any other code gets a
        // tall frame about 765 by 1160. In ZPL, ^XA and ^XZ open and close the label, ^FO sets a
        // field origin, ^GB draws a box of a given width, height and line thickness, and ^A0N with
        // ^FD prints a line of text. The text here comes from the current spinner selections.
        if(LableSizeMap.get(spin_select_printer.getSelectedItem().toString()).equals("4X2")) {
            labelContent = "^XA\n" +
                    "^FO20,13^GB1,380,10^FS\n" +
                    "^FO779,13^GB1,380,10^FS\n" +
                    "^FO20,11^GB769,1,10^FS\n" +//top line
                    "^FO20,387^GB769,1,10^FS\n" +//Bottom line
                    "^FO72,80^A0N,0,34^FDThis is a testing label for^FS\n" +
                    "^FO72,140^A0N,0,34^FDWarehouse: " + spin_select_warehouse.getSelectedItem().toString() + "^FS\n" +
                    "^FO72,200^A0N,0,34^FDPrinter: " + spin_select_printer.getSelectedItem().toString() + "^FS\n" +
                    "^FO72,260^A0N,0,34^FDSize: " + LableSizeMap.get(spin_select_printer.getSelectedItem().toString()) + "^FS\n" +
                    "^XZ";
        }
        else{
            labelContent = "^XA\n" +
                    "^FO20,1180^GB765,1,10^FS\n" +//Bottom line
                    "^FO20,30^GB765,1,10^FS\n" +//top line
                    "^FO20,30^GB1,1160,10^FS\n" +
                    "^FO785,30^GB1,1160,10^FS\n" +
                    "^FO120,500^A0N,0,34^FDThis is a testing label for^FS\n" +
                    "^FO120,600^A0N,0,34^FDWarehouse: " + spin_select_warehouse.getSelectedItem().toString() + "^FS\n" +
                    "^FO120,700^A0N,0,38^FDPrinter: " + spin_select_printer.getSelectedItem().toString() + "^FS\n" +
                    "^FO120,800^A0N,0,38^FDSize: " + LableSizeMap.get(spin_select_printer.getSelectedItem().toString()) + "^FS\n" +
                    "^XZ";

        }
        // The label is sent as a one-element array. The callbacks read the spinners again when
        // they run, so they report whichever printer is selected at that moment.
        SocketUtils.sendSocket(getContext(), ip, port, new String[]{labelContent}, new SocketUtils.Callback() {
            @Override
            public void onSuccess() {
                Logger.i(SelectTestPrinterFragment.class.getSimpleName(), "sendSocket: onSuccess");

                // Socket callback thread!
                final Activity activity = getActivity();
                // A detached fragment has no activity, so the callback returns without touching
                // the UI.
                if (activity == null) {
                    return;
                }
                // Dialogs and views are touched only on the main thread, so the work is posted
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(
                                getContext(),
                                "IMAGE");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.labelprinttest.checklabellooklike"));
                        // A "4X6" size code shows the small sample image; every other code, "4X2"
                        // included, shows the other image.
                        if(LableSizeMap.get(spin_select_printer.getSelectedItem().toString()).equals("4X6")) {
                            dialog_box_warning.setImageContent(R.drawable.image_label_this_are_small);
                        }
                        else{
                            dialog_box_warning.setImageContent(R.drawable.image_label_this_are);
                        }
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog_box_warning.dismiss();
                                    }
                                });
                        dialog_box_warning.show();

                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                Logger.i(ReturnReceiptPrintLabelFragment.class.getSimpleName(), "sendSocket: onFailure");
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(
                                getContext(),
                                "WARN");
                        // The {?} placeholder in the caption is replaced with the selected
                        // printer's name.
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", spin_select_printer.getSelectedItem().toString()));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.labelprinttest.cannotconnectprinter"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),
                                new View.OnClickListener() {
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

    /**
     * Restores full opacity and enables the button, undoing the 0.2-alpha disabled state.
     */
    public void showPrintLabelButtonEnable(){
        btn_test_print.setAlpha((float)1.0);
        btn_test_print.setEnabled(true);
    }
}
