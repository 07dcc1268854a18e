/*
 * Shows one wave's summary, read from a JSON list, and leads the user either into picking or to
 * the drop summary. newInstance puts the summary JSON and the order-info JSON in the arguments,
 * and onCreate reads them back. initView fills the labels from the first summary entry, disables
 * start when the wave is fully picked, and sets up the start and drop buttons. Start either opens
 * an order-info dialog, whose OK goes on to the scan-location screen, or goes there directly; both
 * paths then load printers into Ob_WavePick_Activity.ptList. Static fields of Ob_WavePick_Activity
 * carry on-hand, totals and the all-done flag between screens.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.outbound.standard_pick.Ob_StdPick_Activity;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_WavePick_Summary_Fragment extends WavePickBaseFragment {

    /**
     * Bundle keys for the summary JSON and the order-info JSON; FRAG is also the log tag.
     */
    private static String FRAG = Ob_WavePick_Summary_Fragment.class.getSimpleName();
    private static String FRAG_ORDER_INFO = Ob_WavePick_Summary_Fragment.class.getSimpleName()+"_ORDER_INFO";
    private String msg;
    private String orderInfo;
    private ImageView iv_summary;
    private TextView tv_wkq_wv;
    private TextView tv_scheduled;
    private TextView tv_priority;
    private TextView tv_total_orders;
    private TextView tv_total_qty;
    private TextView tv_users;
    private TextView tv_waveId;
    private TextView tv_onHand;
    private Button btn_start;
    private ImageView iv_drop;

    /**
     * Both arguments are JSON arrays held as plain strings; initView parses msg and the start
     * button parses orderInfo.
     */
    public static Ob_WavePick_Summary_Fragment newInstance(String msg, String orderInfo) {
        Ob_WavePick_Summary_Fragment fragment = new Ob_WavePick_Summary_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        bundle.putSerializable(FRAG_ORDER_INFO, orderInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
            orderInfo = (String) getArguments().getSerializable(FRAG_ORDER_INFO);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.function_adc_ob_wave_pick_summary;
    }


    @Override
    public void onResume() {
        // A finished wave pick keeps the start button disabled every time the screen returns.
        if(Ob_WavePick_Activity.isAllPickDone){
            setBtnStartDisable();
        }
        // The block runs only once isOnCreate has been cleared below, so the first resume after
        // creation relies on initView, and later returns to this screen refresh the drop button
        // and on-hand.
        if(!isOnCreate) {
            if(Ob_WavePick_Activity.ON_HAND > 0){
                iv_drop.setAlpha(1);
                iv_drop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFragmentWithAnim(Ob_WavePick_DropSummary_Fragment.newInstance(""));
                    }
                });
            }
            // getOnhand answers in a callback, so the text set next shows ON_HAND as it stood
            // before this request.
            getOnhand();
            if (tv_onHand != null) {
                tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));
            }
            // Clears the shared skip list each time the summary screen comes back.
            Ob_WavePick_Activity.skiplist = "";
        }
        isOnCreate = false;
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));
        iv_drop = (ImageView) view.findViewById(R.id.iv_drop);
        tv_wkq_wv  = (TextView) view.findViewById(R.id.tv_wkq_wav);
        tv_scheduled = (TextView) view.findViewById(R.id.tv_sch_on_data);
        tv_priority = (TextView) view.findViewById(R.id.tv_priority_data);
        tv_total_orders = (TextView) view.findViewById(R.id.tv_orders_data);
        tv_total_qty = (TextView) view.findViewById(R.id.tv_qty_data);
        tv_users = (TextView) view.findViewById(R.id.tv_usr_data);
        tv_waveId = (TextView) view.findViewById(R.id.tv_wave_data);
        iv_summary = (ImageView) view.findViewById(R.id.iv_picking_summary);
        iv_summary.setAlpha(1);
        // Gson parses this as a raw List whose entries act as string maps; only the first entry is
        // read below.
        List<Map<String,String>> summaryList= gson.fromJson(msg, List.class);
        Logger.i(FRAG,"json: "+summaryList.toString());

        btn_start =(Button) view.findViewById(R.id.function_hht_button_picking_startpick);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(FRAG_ORDER_INFO,"json: "+ orderInfo);
                // Order info is parsed at click time, not when the view is built.
                List<Map<String,String>> orderInfoList= gson.fromJson(orderInfo, List.class);
                Logger.i(FRAG,"json: "+ orderInfoList.toString());
            // The dialog appears only if there is at least one order-info entry and the first
            // summary entry has showorderinfo equal to "true" in any letter case; otherwise
            // picking starts directly.
            if(orderInfoList.size() >0 && !summaryList.isEmpty() && "true".equalsIgnoreCase(summaryList.get(0).get("showorderinfo"))){
                showOrderInfoList(orderInfoList);
            }else {
                addFragmentWithAnim(Ob_WavePick_ScanLoc_Fragment.newInstance(""));
                // The printer list loads after the scan-location screen is added, so that screen
                // opens before ptList is filled.
                getPrinterList();
              }
            }
        });

        if (!summaryList.isEmpty()) {
            tv_waveId.setText(summaryList.get(0).get("wvid"));
            tv_wkq_wv.setText(summaryList.get(0).get("wkqid") + " / " + summaryList.get(0).get("wvid"));
            tv_total_orders.setText(summaryList.get(0).get("tordno"));
            // Keeps the text before the first space, e.g. "A B" becomes "A", which drops any time
            // part after the date.
            tv_scheduled.setText(summaryList.get(0).get("duedt").split(" ")[0]);
            tv_users.setText(summaryList.get(0).get("curusr") + " / " + summaryList.get(0).get("maxusr"));
            // Shows picked over total as integers, e.g. pqty "3" and tqty "10" give "3/10".
            tv_total_qty.setText(Func.toInt(summaryList.get(0).get("pqty")) + "/" + Func.toInt(summaryList.get(0).get("tqty")));
            tv_priority.setText(summaryList.get(0).get("wkqpri"));
            // Saves the work queue id in the picking preferences.
            BaseActivity.sp_pickingb2c.edit().putString("wkqid",summaryList.get(0).get("wkqid")).apply();
            // Totals go into static fields of Ob_WavePick_Activity.
            Ob_WavePick_Activity.totitem = Func.toInt(summaryList.get(0).get("titem"));
            Ob_WavePick_Activity.tqty = Func.toInt(summaryList.get(0).get("tqty"));
            // Disables start when this wave's picked quantity equals its total and the total is
            // above zero.
            if (Func.toInt(summaryList.get(0).get("pqty")).intValue() == Ob_WavePick_Activity.tqty && Ob_WavePick_Activity.tqty > 0) {
                setBtnStartDisable();
            }
        }
        // The drop icon is fully opaque and clickable only when on-hand stock is above zero at
        // build time.
        if(Ob_WavePick_Activity.ON_HAND > 0 ){
            iv_drop.setAlpha(1);
            iv_drop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFragmentWithAnim(Ob_WavePick_DropSummary_Fragment.newInstance(""));
                    getPrinterList();
                }
            });
        }
      }

    /**
     * Dims the button to 20% opacity and disables it; both initView and onResume call it, so a
     * finished wave stays blocked.
     */
    public void setBtnStartDisable(){
        btn_start.setAlpha(0.2f);
        btn_start.setEnabled(false);
    }

    /**
     * Each row binds the soid, delcmt and delcmt2 keys to the order number and two comment views.
     * Cancel only dismisses and leaves the user on the summary; OK continues exactly like a direct
     * start.
     */
    public void showOrderInfoList(List<Map<String, String>> extlist ) {
        Logger.i(FRAG,"json: "+extlist.toString());
        SimpleAdapter adapter = new SimpleAdapter(mActivity, extlist, R.layout.function_adc_adapter_order_info, new String[]{"soid", "delcmt", "delcmt2"}, new int[]{R.id.tv_orderno, R.id.tv_comment1, R.id.tv_comment2});
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "LIST");
        dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
        dialog_box_warning.setListAdapter(adapter);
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
                addFragmentWithAnim(Ob_WavePick_ScanLoc_Fragment.newInstance(""));
                getPrinterList();
            }
        });

        dialog_box_warning.show();
    }

    /**
     * isProcessing keeps a second request from starting while one is pending, and both callbacks
     * clear it. The warehouse id comes from the picking preferences, with an empty string as
     * default.
     */
    public  void getPrinterList(){
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG,"getPrinterList() start");
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        String whid = BaseActivity.sp_pickingb2c.getString("whid", "");
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback(){

            @Override
            public void onSuccess(List<PrinterResult> result) {
                // On success the result replaces the shared printer list; on failure the earlier
                // list stays.
                Ob_WavePick_Activity.ptList = result;
                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG,"getPrinterList process fail\n"+errormsg);
            }
        });
    }

}
