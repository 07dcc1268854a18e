/*
 * Lists line-level remarks for one item. The JSON message is decoded as a map, and its
 * lineInfoList rows are bound to order number, line and remark columns. The first row's item id is
 * then appended to the header label, and Next only removes this fragment.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_WavePick_LineInfo_List_Fragment extends WavePickBaseFragment {
    private static String FRAG=Ob_WavePick_LineInfo_List_Fragment.class.getSimpleName();
    private String msg;
    private Button btn_next;
    private ListView lv;
    private TextView itemId;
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
        itemId =  v.findViewById(R.id.tv_itemid);
        lv =  v.findViewById(R.id.listview);
        btn_next= v.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.shape_next_on);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });

        // Decoded without target types, so the map must hold a lineInfoList entry whose rows are
        // generic maps.
        Map<String,List<Map<String,String>>> hm = gson.fromJson(msg,Map.class);
        List<Map<String,String>> lineInfo = hm.get("lineInfoList");
        Logger.i(FRAG,"json: "+lineInfo.toString());
        SimpleAdapter adapter = new SimpleAdapter(mActivity, lineInfo, R.layout.ob_pick_lineinfo_row, new String[] {"ordno","ln","delist"}, new int[]{R.id.tv_orderno, R.id.tv_line, R.id.tv_lineRemark});
        lv.setAdapter(adapter);
        // Needs at least one row, since the header takes itmid from the first one; the label's
        // existing text stays as a prefix, followed by a space.
        itemId.setText(itemId.getText()+" "+lineInfo.get(0).get("itmid"));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ob_pick_lineinfo_list_fragment;
    }


}
