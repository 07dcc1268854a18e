/*
 * Shows the order id and two delivery comments before picking starts, then opens the location-scan
 * step. The message argument is a JSON list parsed with Gson, and only its first element supplies
 * the comments. The order id comes from the picking preferences instead. Pressing Next adds the
 * scan-location screen and then starts fetching the warehouse's printers. The result goes into the
 * activity's static ptList, and the shared isProcessing flag stops a second fetch while one is
 * still running.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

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

public class Ob_StdPick_OrderInfo_Fragment extends StdPickBaseFragment {
    private static String FRAG = Ob_StdPick_OrderInfo_Fragment.class.getSimpleName();
    private String msg;
    private TextView comment1;
    private TextView comment2;
    private TextView orderId;

    private Button btn_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The message is read under the class-name key FRAG, which the code that creates this
            // fragment must also use.
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // VARIABLE INITIALIZATION
        comment1 = (TextView)view.findViewById(R.id.comment1);
        comment2 = (TextView)view.findViewById(R.id.comment2);
        orderId = (TextView)view.findViewById(R.id.tv_order_data);
        btn_next = (Button)view.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.shape_next_on);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen is shown first and the printer list loads behind it, so ptList
                // stays unset until the callback returns.
                addFragmentWithAnim(Ob_StdPick_ScanLoc_Fragment.newInstance(""));
                getPrinterList();
            }
        });

        //DATA INITIALIZATION
        List<Map<String,String>> so = gson.fromJson(msg,List.class);
        // Gson returns plain maps for the list elements, so the comment fields are read by key
        // from element 0.
        Logger.i(FRAG,"json: "+so.toString());
        orderId.setText(BaseActivity.sp_pickingb2b.getString("soid",""));
        comment1.setText(so.get(0).get("delcmt"));
        comment2.setText(so.get(0).get("delcmt2"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_stdpick_order_info;
    }


    public void getPrinterList() {
        // If a fetch is still running, the method returns at once, so repeated taps on Next start
        // no extra request.
        if(isProcessing) return;
        isProcessing = true;
        PrintingRepository printingRepository =  Injection.providePrintingRepository(mActivity);
        // Printers are requested for the warehouse id held in the picking preferences, or for an
        // empty id if none is stored.
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(BaseActivity.sp_pickingb2b.getString("whid", ""));
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                // The list is kept on the activity as a static field so later picking screens can
                // read it; the flag is cleared only after it is stored.
                Ob_StdPick_Activity.ptList = printerResultList;
                isProcessing=false;
            }

            @Override
            public void onFailure(String errormsg) {
                // Clearing the flag on failure lets the next tap on Next try again, and ptList
                // keeps its earlier value.
                isProcessing=false;
                Logger.i(FRAG,"getPrinterList process fail\n"+errormsg);
            }
        });
    }
}
