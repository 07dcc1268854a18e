/*
 * Shows an order's delivery comments before packing starts. It reads a JSON list from the fragment
 * argument and the sales-order id from PACKINGB2B preferences. The Next button adds the item-scan
 * fragment and, in the same click, starts loading the warehouse's printer list. A successful load
 * is stored in the static Ob_ScanPack_Activity.ptList, and the inherited isProcessing flag blocks
 * a second concurrent load.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_ScanPack_OrderInfo_Fragment extends PackingBaseFragment{

    private static String FRAG = Ob_ScanPack_OrderInfo_Fragment.class.getSimpleName();

    private String msg;
    private Button btn_next;
    private TextView comment1, comment2, orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The argument is stored under FRAG as a JSON string that initView parses.
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        comment1 = view.findViewById(R.id.comment1);
        comment2 = view.findViewById(R.id.comment2);
        orderId = view.findViewById(R.id.tv_order_data);
        btn_next = view.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.packing_orderinfo_next_bg);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item-scan fragment is added first; the printer request then runs, and its
                // result arrives later through the callback.
                addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));
                getPrinterList();
            }
        });

        // Gson parses msg into a list whose elements are maps, and only the first element is used,
        // so msg must hold at least one object with delcmt and delcmt2 fields.
        List<Map<String, String>> so = gson.fromJson(msg, List.class);

        Logger.i(FRAG, "json: "+so.toString());
        orderId.setText(mActivity.sp_packingb2b.getString("soid", ""));
        comment1.setText(so.get(0).get("delcmt"));
        comment2.setText(so.get(0).get("delcmt2"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.packing_orderinfo_fragment;
    }

    public void getPrinterList() {

        // Returns at once while a printer load is still running, so repeated Next presses do not
        // start parallel loads.
        if(isProcessing)
            return;

        isProcessing = true;

        Logger.i(FRAG, "getPrinterList() start");

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        String whid = mActivity.sp_packingb2b.getString("whid", "");
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {

                // Stored in a static field of the activity so other packing screens can read it;
                // on failure only a log line is written and ptList keeps its previous value.
                Ob_ScanPack_Activity.ptList = printerResultList;
                isProcessing = false;
            }

            @Override
            public void onFailure(String msg) {

                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail\n" + msg);

            }
        });

    }

}
