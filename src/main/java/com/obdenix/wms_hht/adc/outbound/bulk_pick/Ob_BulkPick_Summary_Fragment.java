/*
 * Shows a bulk-pick wave summary and leads the user on to location scanning or to the drop
 * summary. newInstance puts two JSON strings into the argument bundle, onCreate reads them back,
 * and initView fills the summary views from the first record of the msg list. The start button
 * either shows an order-info dialog or goes straight to Ob_BulkPick_ScanLoc_Fragment, and both
 * routes fetch printers into Ob_BulkPick_Activity.ptList. State is shared with the host activity
 * through its static fields (ON_HAND, isAllPickDone, totitem, tqty, skiplist, ptList) and through
 * the bulk-pick shared preferences.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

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
import com.obdenix.wms_hht.adc.outbound.wave_pick.Ob_WavePick_Summary_Fragment;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_BulkPick_Summary_Fragment extends WavePickBaseFragment {
    private static String FRAG = Ob_BulkPick_Summary_Fragment.class.getSimpleName();
    /**
     * Bundle key for the order-info JSON; it differs from FRAG, so both strings can sit in the
     * same arguments bundle.
     */
    private static String FRAG_ORDER_INFO = Ob_WavePick_Summary_Fragment.class.getSimpleName() + "_ORDER_INFO";
    private String msg;
    private TextView tv_wkq_wv, tv_scheduled, tv_priority, tv_users, tv_waveId, tv_total_orders, tv_total_qty, tv_onHand;
    private Button btn_start;
    private ImageView iv_drop, iv_summary;
    private String orderInfo;

    /**
     * Both strings are stored as Serializable under FRAG and FRAG_ORDER_INFO, and onCreate reads
     * them back with the same keys.
     */
    public static Ob_BulkPick_Summary_Fragment newInstance(String msg, String orderInfo) {
        Ob_BulkPick_Summary_Fragment fragment = new Ob_BulkPick_Summary_Fragment();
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
        return R.layout.ob_bulkpick_summary_fragment;
    }

    /**
     * On the first resume after creation, initView has already filled the screen, so only the
     * pick-done check runs; isOnCreate is then cleared so that every later resume (returning from
     * a child fragment) refreshes the drop icon and on-hand count and clears skiplist.
     */
    @Override
    public void onResume() {
        // When the activity flags every pick as done, the start button is disabled again on each
        // resume.
        if (Ob_BulkPick_Activity.isAllPickDone) {
            setBtnStartDisable();
        }
        if (!isOnCreate) {
            if (Ob_BulkPick_Activity.ON_HAND > 0) {
                iv_drop.setAlpha(1F);
                iv_drop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addFragmentWithAnim(Ob_BulkPick_DropSummary_Fragment.newInstance(""));
                    }
                });
            }
            getOnhand();
            // The text shows ON_HAND as it stands once getOnhand returns.
            if (tv_onHand != null)
                tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
            Ob_BulkPick_Activity.skiplist = "";
        }
        isOnCreate = false;
        super.onResume();
    }


    /**
     * Dims the start button to 20% opacity and disables it; nothing in this class enables it
     * again.
     */
    public void setBtnStartDisable() {
        btn_start.setAlpha(0.2F);
        btn_start.setEnabled(false);
    }

    /**
     * Results from started activities are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        tv_onHand = view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
        iv_drop = view.findViewById(R.id.iv_drop);
        tv_wkq_wv = view.findViewById(R.id.tv_wkq_wav);
        tv_scheduled = view.findViewById(R.id.tv_sch_on_data);
        tv_priority = view.findViewById(R.id.tv_priority_data);
        tv_total_orders = view.findViewById(R.id.tv_orders_data);
        tv_total_qty = view.findViewById(R.id.tv_qty_data);
        tv_users = view.findViewById(R.id.tv_usr_data);
        tv_waveId = view.findViewById(R.id.tv_wave_data);

        iv_summary = view.findViewById(R.id.iv_picking_summary);
        iv_summary.setAlpha(1F);
        // Only the first record of this list is read below; the start listener captures the list,
        // so the same parsed data is used for every click.
        List<Map<String, String>> so = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "json: " + so.toString());

        btn_start = view.findViewById(R.id.function_hht_button_picking_startpick);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i(FRAG_ORDER_INFO, "json: " + orderInfo);
                // orderInfo is parsed again on each click rather than once at setup.
                List<Map<String, String>> orderInfoList = gson.fromJson(orderInfo, List.class);
                Logger.i(FRAG, "json: " + orderInfoList.toString());
                // Example: if orderInfoList holds 2 entries and the first summary record has
                // showorderinfo "TRUE" (case is ignored), the dialog opens; an empty order list,
                // an empty summary or any other flag value goes straight to location scanning.
                if ((orderInfoList.size() > 0) && !so.isEmpty() && "true".equalsIgnoreCase(so.get(0).get("showorderinfo"))) {
                    showOrderInfoList(orderInfoList);
                } else {
                    addFragmentWithAnim(Ob_BulkPick_ScanLoc_Fragment.newInstance(""));
                    getPrinterList();
                }
            }
        });

        if (!so.isEmpty()) {
            tv_waveId.setText(so.get(0).get("wvid"));
            tv_wkq_wv.setText(so.get(0).get("wkqid") + " / " + so.get(0).get("wvid"));
            tv_total_orders.setText(so.get(0).get("tordno"));
            // Keeps the text before the first space, so a date-time value shows only its date
            // part.
            tv_scheduled.setText(so.get(0).get("duedt").split(" ")[0]);
            tv_users.setText(so.get(0).get("curusr") + " / " + so.get(0).get("maxusr"));
            // Shows picked over total; for example, pqty 30 and tqty 50 display as "30/50".
            tv_total_qty.setText(Func.toInt(so.get(0).get("pqty")) + "/" + Func.toInt(so.get(0).get("tqty")));
            tv_priority.setText(so.get(0).get("wkqpri"));
            // Stores the work-queue id in the bulk-pick preferences, where later steps can read
            // it.
            BaseActivity.sp_bulkpick.edit().putString("wkqid", so.get(0).get("wkqid")).apply();
            Ob_BulkPick_Activity.totitem = Func.toInt(so.get(0).get("titem"));
            Ob_BulkPick_Activity.tqty = Func.toInt(so.get(0).get("tqty"));
            // A fully picked wave (for example, pqty 50 and tqty 50) disables start; when tqty is
            // 0 the button stays enabled even if pqty is also 0.
            if (Func.toInt(so.get(0).get("pqty")) == Ob_BulkPick_Activity.tqty && Ob_BulkPick_Activity.tqty > 0)
                setBtnStartDisable();

        }
        // The drop icon only becomes opaque and clickable when stock is on hand; otherwise it
        // keeps its layout look and has no listener.
        if (Ob_BulkPick_Activity.ON_HAND > 0) {
            iv_drop.setAlpha(1F);
            iv_drop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addFragmentWithAnim(Ob_BulkPick_DropSummary_Fragment.newInstance(""));
                    getPrinterList();
                }
            });

        }


    }

    /**
     * SimpleAdapter binds the keys soid, delcmt and delcmt2 of each order map to the three row
     * text views. Pressing OK continues to location scanning and fetches printers, while
     * cancelling only closes the dialog and stays on the summary.
     */
    public void showOrderInfoList(List<Map<String, String>> orderInfoList) {
        Logger.i(FRAG, "json: " + orderInfoList.toString());
        SimpleAdapter adapter = new SimpleAdapter(mActivity, orderInfoList, R.layout.adc_simple_adapter_item, new String[]{"soid", "delcmt", "delcmt2"}, new int[]{R.id.tv_orderno, R.id.tv_comment1, R.id.tv_comment2});

        Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "LIST");
        dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
        dialog_box_warning.setListAdapter(adapter);

        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog_box_warning.dismiss();
            }
        });

        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_warning.dismiss();
                addFragmentWithAnim(Ob_BulkPick_ScanLoc_Fragment.newInstance(""));
                getPrinterList();
            }
        });
        dialog_box_warning.show();
    }

    /**
     * The isProcessing flag drops calls that arrive while a request is in flight, and both
     * callbacks clear it. On success the activity's shared printer list is replaced; on failure
     * the previous list is kept and the error is logged. The warehouse id falls back to an empty
     * string if none is stored.
     */
    public void getPrinterList() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;

        Logger.i(FRAG, "getPrinterList() start");

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        String whid = BaseActivity.sp_bulkpick.getString("whid", "");
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                Ob_BulkPick_Activity.ptList = printerResultList;
                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail\n" + errormsg);
            }
        });
    }
}
