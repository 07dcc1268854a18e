/*
 * Shows a summary of an order passed in as a JSON array, filled from its first entry, and starts
 * packing when the start button is pressed. initView writes the order fields to the screen and
 * saves wkqid and locid to sp_quickpack. The button either shows the order's delivery comments in
 * a dialog first or goes straight on. Both routes add Ob_QuickPack_TotalCarton_Fragment and call
 * getPrinterList(), which loads the warehouse's printers into Ob_QuickPack_Activity.ptList and is
 * guarded by the inherited isProcessing flag.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_QuickPack_Summary_Fragment extends QuickPackBaseFragment {

    private static String FRAG = Ob_QuickPack_Summary_Fragment.class.getSimpleName();

    public static List<Map<String, Object>> onHandCartons = new ArrayList<>();

    private ImageView iv_m3_menu;
    private TextView tv_onHand;

    private TextView tv_etd;
    private TextView tv_so;
    private TextView tv_spid_data;
    private TextView tv_customer;
    private TextView tv_total_released;
    private TextView tv_total_reserved;
    private TextView tv_total_qty;
    private ImageView iv_summary;

    private Button btn_start;
    private String msg;

    /**
     * The message is stored with the class's simple name as its key and read back in onCreate.
     */
    public static Ob_QuickPack_Summary_Fragment newInstance(String msg) {
        Ob_QuickPack_Summary_Fragment fragment = new Ob_QuickPack_Summary_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quick_pack_summary_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // The on-hand count is read from the activity's static ON_HAND once, when the view is
        // built.
        tv_onHand.setText(String.valueOf(Ob_QuickPack_Activity.ON_HAND));

        iv_m3_menu = (ImageView) view.findViewById(R.id.iv_m3_menu);

        tv_etd = (TextView) view.findViewById(R.id.tv_etd_data);
        tv_so = (TextView) view.findViewById(R.id.tv_order_data);
        tv_spid_data = (TextView) view.findViewById(R.id.tv_spid_data);
        tv_customer = (TextView) view.findViewById(R.id.tv_customer_data);
        tv_total_released = (TextView) view.findViewById(R.id.tv_released_line_data);
        tv_total_reserved = (TextView) view.findViewById(R.id.tv_reserved_line_data);
        tv_total_qty = (TextView) view.findViewById(R.id.tv_qty_data);
        iv_summary = (ImageView) view.findViewById(R.id.iv_packing_summary);

        iv_summary.setAlpha(1.0f);

        // msg is expected to be a JSON array of order maps, and only its first entry is read
        // below.
        final List<Map<String, String>> so = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "json: " + so.toString());

        btn_start = (Button) view.findViewById(R.id.function_hht_button_packing_startpack);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the order info first when enabled and a delivery comment is present
                if ( !so.isEmpty() && "true".equalsIgnoreCase(so.get(0).get("showorderinfo")) && ((so.get(0).get("delcmt") != null && !"".equalsIgnoreCase(so.get(0).get("delcmt"))) || (so.get(0).get("delcmt2") != null && !"".equalsIgnoreCase(so.get(0).get("delcmt2")))) ) {
                    // This branch is skipped when both delcmt and delcmt2 are absent or empty.
                    showOrderInfo(msg);
                } else {
                    // Same steps as the dialog's OK button: add the carton fragment, then fetch
                    // printers.
                    addFragmentWithAnim(Ob_QuickPack_TotalCarton_Fragment.newInstance(""));
                    getPrinterList();
                }
            }
        });


        // When the list is empty, the fields keep their layout defaults.
        if (so.size() != 0) {
            // The shipment ID comes from the value the scan screen saved to sp_quickpack, not from
            // msg.
            tv_spid_data.setText(BaseActivity.sp_quickpack.getString("spid", ""));
            tv_so.setText(so.get(0).get("soid"));
            // Only the text before the first space is shown, so a date-time value keeps its date
            // part.
            tv_etd.setText(so.get(0).get("etd").split(" ")[0]);
            // Released and reserved lines both come from titem; the reserved one is passed through
            // Func.toInt first.
            tv_total_released.setText(so.get(0).get("titem"));
            tv_total_reserved.setText(Func.toInt(so.get(0).get("titem")).toString());
            tv_customer.setText(so.get(0).get("custid") + " - " + so.get(0).get("custname"));
            // Shown as kqty over tqty, so kqty 3 and tqty 10 give "3/10".
            tv_total_qty.setText(Func.toInt(so.get(0).get("kqty")) + "/" + Func.toInt(so.get(0).get("tqty")));

            //save to session storage
            BaseActivity.sp_quickpack.edit().putString("wkqid", so.get(0).get("wkqid")).apply();
            // Overwrites the locid that the scan screen stored with this order's value.
            BaseActivity.sp_quickpack.edit().putString("locid", so.get(0).get("locid")).apply();
        }
    }

    public void showOrderInfo( String msg ) {
        // Parses msg again, separately from initView's copy.
        final List<Map<String, String>> so = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "json: " + so.toString());

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning( mActivity, "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
        // Both comments are shown, separated by a blank line.
        dialog_box_warning.setContent(so.get(0).get("delcmt") + "\n\n" + so.get(0).get("delcmt2") );
        // Cancelling only closes the dialog and leaves the operator on the summary without
        // starting packing.
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // OK continues the same way as a start press on an order without comments.
                dialog_box_warning.dismiss();
                addFragmentWithAnim(Ob_QuickPack_TotalCarton_Fragment.newInstance(""));
                getPrinterList();
            }
        });
        dialog_box_warning.show();
    }

    public void getPrinterList() {
        // A repeated call is ignored while a request is running; the flag is cleared in both
        // callbacks.
        if ( isProcessing ) { return; }
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        // Printers are requested for the warehouse saved in sp_quickpack.
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(BaseActivity.sp_quickpack.getString("whid", ""));
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                // The result is kept in a static field of Ob_QuickPack_Activity.
                Ob_QuickPack_Activity.ptList = printerResultList;
                isProcessing = false;
            }
            @Override
            public void onFailure(String errormsg) {
                // A failure is only logged, and ptList keeps whatever it held before.
                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail\n" + errormsg);
            }
        });
    }

}
