/*
 * Shows order-level delivery comments before picking. The JSON message is decoded as a list of
 * order rows, each bound to its order id and two comment columns. Next opens the location scan
 * screen with an empty message.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_WavePick_OrderInfo_List_Fragment extends WavePickBaseFragment {
    private static String FRAG=Ob_WavePick_OrderInfo_List_Fragment.class.getSimpleName();
    private String msg;
    private Button btn_next;
    private ListView lv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
        {
            msg=(String) getArguments().getSerializable(FRAG);
        }
    }


    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        lv =  v.findViewById(R.id.listview);
        btn_next= v.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.shape_next_on);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragmentWithAnim(Ob_WavePick_ScanLoc_Fragment.newInstance(""));
            }
        });
        // Rows are generic maps from the decoded JSON. SimpleAdapter looks up soid, delcmt and
        // delcmt2 in each one, so a missing key leaves that column blank.
        List<Map<String, String>> orderInfo = gson.fromJson(msg, List.class);
        Logger.i(FRAG,"json: "+orderInfo.toString());
        SimpleAdapter adapter = new SimpleAdapter(mActivity, orderInfo, R.layout.ob_pick_orderinfo_row, new String[] {"soid","delcmt","delcmt2"}, new int[]{R.id.tv_orderno, R.id.tv_comment1, R.id.tv_comment2});
        lv.setAdapter(adapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ob_pick_orderinfo_list_fragment;
    }


}
