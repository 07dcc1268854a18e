/*
 * Binds one row per handling unit, showing its id and a print button, and sends that unit's carton
 * label to the printer chosen on M2_Packing_PrintCartonLabel_Fragment. A tap runs two asynchronous
 * steps. First PrintingRepository fetches the label template for the shipment, owner, warehouse,
 * unit and printer settings. Then SocketUtils sends that template to the printer's IP and port.
 * Printer details come from the static M2_Activity.ptList, matched by name against the static
 * spin_selectedPrinter. The isProcessing flag and a non-cancelable progress dialog guard against
 * overlapping taps, and each outcome closes the progress dialog and shows a result dialog.
 */
package com.obdenix.wms_hht.adc.m2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.ShipmentCartonLabelPrintRequest;
import com.obdenix.wms_hht.adc.usecase.GetCartonLabel;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.SocketUtils;

import java.util.List;
import java.util.Map;

public class M2_RePrint_CartonListAdapter extends BaseAdapter {
    private static String FRAG = M2_RePrint_CartonListAdapter.class.getSimpleName();
    /**
     * keyString[i] names the map key whose value goes into view valueViewID[i]. Only keyString[0]
     * is read, while both view ids are used.
     */
    private String[] keyString;
    private int[] valueViewID;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mList;
    private int listrowLayout;
    private String spid;
    private BaseActivity mActivity;
    /**
     * Holds the holder of the most recently bound row, not one per row. The click listener reads
     * only its button id, which every row shares because all rows come from the same layout.
     */
    private buttonViewHolder holder;
    /**
     * Set when a tap starts a label request, and cleared when the template fetch succeeds or
     * fails.
     */
    private boolean isProcessing = false;

    public M2_RePrint_CartonListAdapter(
            BaseActivity a,
            String spid,
            List<Map<String, Object>> list,
            int listrowLayout,
            String[] sT,
            int[] vT) {
        mList = list;
        Logger.i("list",""+list.size());
        mActivity = a;
        this.listrowLayout = listrowLayout;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The arrays are copied, so later changes to the caller's arrays do not affect binding. sT
        // must have at least one element, because index 0 is logged right away.
        keyString = new String[sT.length];
        valueViewID = new int[vT.length];
        System.arraycopy(sT, 0, this.keyString, 0, sT.length);
        System.arraycopy(vT, 0, this.valueViewID, 0, vT.length);
        Logger.i("keyString", keyString[0]);
        this.spid = spid;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows reuse the holder kept in the view tag, so findViewById runs only when a row is
     * first inflated.
     */
    public View getView(int position, View view, ViewGroup listView) {
        if (view != null) {
            holder = (buttonViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(listrowLayout, null);
            holder = new buttonViewHolder();
            this.holder.cartonID= (TextView) view.findViewById(valueViewID[0]);
            this.holder.tv_btn_print= (TextView) view.findViewById(valueViewID[1]);
            view.setTag(holder);
        }

        Map<String, Object> cartoninfo = mList.get(position);
        Logger.i("cartoninfo",new Gson().toJson(cartoninfo).toString());
        if (cartoninfo != null) {
            String cartonid = (String) cartoninfo.get(this.keyString[0]);
            holder.cartonID.setText(cartonid);
            // A new listener is set on every bind because a recycled row may now show a different
            // position. The listener keeps only that position and looks the unit up in mList on
            // tap.
            holder.tv_btn_print.setOnClickListener(new lvButtonListener(position));
        }

        return view;
    }
    // Print button listener
    class lvButtonListener implements View.OnClickListener
    {
        private int position;
        lvButtonListener(int pos)
        {
            position = pos;
        }
        public void onClick(View v) {
            if(v.getId()== holder.tv_btn_print.getId())
            {
                getPrintLabelTemplate(mList.get(position).get("btid").toString());
            }
        }

        public void getPrintLabelTemplate(String btid){
            // A tap does nothing while a request is running, before printers are loaded or while
            // no printer is chosen.
            if (isProcessing ||M2_Activity.ptList.isEmpty() || M2_Packing_PrintCartonLabel_Fragment.spin_selectedPrinter.isEmpty()) {
                return;
            }
            // Set before the dialog and the request, so a repeated tap returns early. The progress
            // dialog cannot be cancelled and stays until one of the outcomes dismisses it.
            isProcessing =  true;
            Logger.i(FRAG,"getPrintLabelTemplate Start:");
            ProgressDialog pd = ProgressDialog.show(mActivity,
                    "", Captions.getCaption("message.hht.loading.message"),
                    false, false);
            pd.setCanceledOnTouchOutside(false);
            PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
            ShipmentCartonLabelPrintRequest shipmentCartonLabelPrintRequest = new ShipmentCartonLabelPrintRequest();
            shipmentCartonLabelPrintRequest.setShipmentId(spid);
            shipmentCartonLabelPrintRequest.setOwnerId(Pubvar.getOwnid());
            shipmentCartonLabelPrintRequest.setWarehouseId(Pubvar.getWhid());
            shipmentCartonLabelPrintRequest.setHandingUnitId(btid);

            // Finds the chosen printer by name, ignoring case. With duplicate names the last match
            // wins, and with no match the label size, DPI and device id are not set on the
            // request.
            for (PrinterResult p: M2_Activity.ptList) {
                if (Func.parseNull(p.getDcpn()).equalsIgnoreCase(M2_Packing_PrintCartonLabel_Fragment.spin_selectedPrinter)){
                    shipmentCartonLabelPrintRequest.setLabelSize(p.getLbsz());
                    shipmentCartonLabelPrintRequest.setDesiredDpi(p.getDpi());
                    shipmentCartonLabelPrintRequest.setDeviceId(p.getPrinterId());
                }
            }

            // Recorded under the same warehouse, owner, process, label type and user keys that the
            // fragment passes to loadLastUsedPrinter. It happens before the fetch, so the choice
            // is saved even if the request then fails.
            PrinterHistoryHandler.saveLastUsedPrinter(Pubvar.getWhid(),Pubvar.getOwnid(),PrintProcess.M2CARTONLABEL.getCode(),PrintLabelType.CARTONLABEL.getCode(),MyApplication.getUsrid(),shipmentCartonLabelPrintRequest.getDeviceId(), mActivity);
            GetCartonLabel.RequestValues requestValues = new GetCartonLabel.RequestValues(shipmentCartonLabelPrintRequest);
            printingRepository.getCartonLabel(requestValues, new PrintingDataSource.PrintCartonLabelCallback() {
                @Override
                public void onSuccess(LabelContent labelContent) {
                    String zplContent = labelContent.getTemplate();
                    Logger.i(FRAG,"zpl: "+zplContent);
                    // Cleared as soon as the template arrives, before the socket send; the
                    // progress dialog still covers the screen until the send reports back.
                    isProcessing =  false;
                    String ip="";
                    int port=0;
                    // Repeats the name match to get the address. port must hold digits, because
                    // Integer.parseInt throws NumberFormatException otherwise. Without a match, ip
                    // stays empty and port stays 0.
                    for (PrinterResult pt: M2_Activity.ptList){
                        if (M2_Packing_PrintCartonLabel_Fragment.spin_selectedPrinter.equalsIgnoreCase(Func.parseNull(pt.getDcpn()))){
                            ip = pt.getIp();
                            port = Integer.parseInt(pt.getPort());
                        }
                    }
                    String rest_qty="1";
                    // The template carries a <#print_qty#> placeholder for the copy count, and
                    // replacing it with "1" prints one label per tap.
                    zplContent=zplContent.replace("<#print_qty#>",rest_qty);
                    final boolean[] isSuccessget = {false};
                    SocketUtils.sendSocket(mActivity,ip, port, new String[]{zplContent},new SocketUtils.Callback() {
                        @Override
                        public void onSuccess() {
                            isSuccessget[0] =true;
                            Logger.i("onSuccess", String.valueOf(isSuccessget[0]));
                            // Dialog work is posted through runOnUiThread so it runs on the UI
                            // thread, whichever thread SocketUtils calls back on.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Dialog_box_Warning okDialog = new Dialog_box_Warning(mActivity, "INFO");
                                    // {?} in the caption is replaced with the printer name; for
                                    // example, a caption "Sent to {?}" with printer P1 reads "Sent
                                    // to P1".
                                    okDialog.setMessage(Captions.getCaption("message.hht.info.common.sendtoprintersuccess").replace("{?}", M2_Packing_PrintCartonLabel_Fragment.spin_selectedPrinter));
                                    okDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                                        public void onCancel(DialogInterface dialog) {
                                            okDialog.dismiss();
                                        }});
                                    okDialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            okDialog.dismiss();
                                        }
                                    });
                                    // The progress dialog is closed on each of the three outcomes
                                    // (send success, send failure, fetch failure), each time just
                                    // before its result dialog appears.
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    okDialog.show();
                                }});
                        }

                        @Override
                        public void onFailure(String message) {
                            isSuccessget[0]=false;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final Dialog_box_Warning okDialog = new Dialog_box_Warning(mActivity, "INFO");
                                    okDialog.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", M2_Packing_PrintCartonLabel_Fragment.spin_selectedPrinter));
                                    // The socket error text goes into the dialog body, beneath the
                                    // headline that names the printer.
                                    okDialog.setContent(message);
                                    okDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                                        public void onCancel(DialogInterface dialog) {
                                            okDialog.dismiss();
                                        }});
                                    okDialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            okDialog.dismiss();
                                        }
                                    });
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    okDialog.show();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(String errormsg) {
                    // Cleared here too, so the user can tap print again after a failed fetch; no
                    // socket send happens on this path.
                    isProcessing =  false;
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                    // As in the fragment, errormsg serves as the caption key with itself as
                    // fallback. Here, though, OK only closes the dialog and leaves the list open
                    // for another try.
                    dialog.setMessage(Captions.getCaption(errormsg, errormsg));
                    dialog.setContent(Captions.getCaption(errormsg + ":INFO"));
                    dialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

        }
    }


    /**
     * Caches the two TextViews of a row, so getView can rebind a recycled row without looking them
     * up again.
     */
    private class buttonViewHolder {
        TextView cartonID, tv_btn_print;
    }


}
