/*
 * Shows the order id and the two delivery comments of the current SO, read from the waybill
 * labelling preferences rather than from the argument string. Its next button pushes a print label
 * fragment and passes that fragment the same string. The string is read from the arguments under
 * this class's simple name, so a caller must store it under that key.
 */
package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.utils.Logger;

public class Ob_WaybillLabelling_OrderInfo_Fragment extends WaybillLabellingBaseFragment {
    private static String FRAG = Ob_WaybillLabelling_OrderInfo_Fragment.class.getSimpleName();
    private String msg;
    private TextView comment1;
    private TextView comment2;
    private TextView orderId;
    private Button btn_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, msg stays null and is passed on as null.
        if (getArguments() != null) {
            // Get result of SO
            msg= (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.packing_orderinfo_fragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        comment1 = (TextView) v.findViewById(R.id.comment1);
        comment2 = (TextView) v.findViewById(R.id.comment2);
        orderId = (TextView) v.findViewById(R.id.tv_order_data);
        btn_next = (Button) v.findViewById(R.id.function_common_button_next);
        // The background is set in code, so it overrides whatever the layout gives this button.
        btn_next.setBackgroundResource(R.drawable.waybill_orderinfo_next_bg);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to Print Label page
                addFragmentWithAnim(Ob_WaybillLabelling_PrintLabel_Fragment.newInstance(msg));
            }
        });

        // msg is only logged and forwarded, and nothing on this screen is parsed from it.
        Logger.i(FRAG, "json: "+ msg);
        // Missing preference keys show as empty text rather than failing.
        orderId.setText(BaseActivity.sp_waybilllabelling.getString("soid", ""));
        comment1.setText(BaseActivity.sp_waybilllabelling.getString("delcmt", ""));
        comment2.setText(BaseActivity.sp_waybilllabelling.getString("delcmt2", ""));

    }
}
