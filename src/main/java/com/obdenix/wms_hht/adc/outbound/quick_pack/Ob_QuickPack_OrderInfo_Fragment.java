/*
 * Shows the delivery comments of the current quick-pack order and moves on to the total-carton
 * step. The JSON list comes from the arguments under the class's simple name and is parsed in
 * initView; the order id comes from the quick-pack preferences. The next button adds
 * Ob_QuickPack_TotalCarton_Fragment and fetches printers into Ob_QuickPack_Activity.ptList for the
 * later print step.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_QuickPack_OrderInfo_Fragment extends QuickPackBaseFragment {

    private static String FRAG = Ob_QuickPack_OrderInfo_Fragment.class.getSimpleName();
    private String msg;
    private TextView orderId, comment1, comment2;
    private Button btn_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are expected under the class's simple name; msg stays null if no arguments
            // were set.
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        comment1 = view.findViewById(R.id.comment1);
        comment2 = view.findViewById(R.id.comment2);
        orderId = view.findViewById(R.id.tv_order_data);
        btn_next = view.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.order_selected_bg);
        // The next step is added before printers are requested, so navigation does not wait for
        // the printer call.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragmentWithAnim(Ob_QuickPack_TotalCarton_Fragment.newInstance(""));
                getPrinterList();
            }
        });

        // The list must hold at least one entry, since its first record is read without a check.
        List<Map<String, String>> so = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "json: " + so.toString());

        // The order id is read from the preferences rather than from the JSON and is blank if no
        // soid is stored.
        orderId.setText(BaseActivity.sp_quickpack.getString("soid", ""));
        comment1.setText(so.get(0).get("delcmt"));
        comment2.setText(so.get(0).get("delcmt2"));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_quickpack_order_info_fragment;
    }

    /**
     * The isProcessing flag ignores repeat taps while a request runs, and both callbacks reset it.
     * Success replaces the activity's static printer list, while failure keeps the old list and
     * only logs. The warehouse id comes from the quick-pack preferences, with an empty string as
     * the fallback.
     */
    public void getPrinterList() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;

        Logger.i(FRAG, "getPrinterList() start");

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        String whid = BaseActivity.sp_quickpack.getString("whid", "");
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                Ob_QuickPack_Activity.ptList = printerResultList;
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
