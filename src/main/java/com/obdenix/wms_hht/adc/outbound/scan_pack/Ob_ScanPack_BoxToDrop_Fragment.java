/*
 * Lists the cartons that sit on the fork, taken from a JSON carton list passed in as the fragment
 * argument. Each row shows a carton id and its items, with item ids, quantities and units stacked
 * one per line. The confirm button replaces this screen with the drop-off fragment and passes it
 * the locid stored in the packingb2b preferences.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出荷 スキャンパック
 * ドロップサマリー画面Fragment
 */

public class Ob_ScanPack_BoxToDrop_Fragment extends PackingBaseFragment {

    /**
     * Also used as the Bundle key under which newInstance stores the JSON and onCreate reads it
     * back.
     */
    private static String FRAG = Ob_ScanPack_BoxToDrop_Fragment.class.getSimpleName();

    private String msg;
    private Button btn_start;
    private ImageView iv_packing_drop;
    private TextView tv_onHand;

    public static Ob_ScanPack_BoxToDrop_Fragment newInstance(String msg){
        Ob_ScanPack_BoxToDrop_Fragment f = new Ob_ScanPack_BoxToDrop_Fragment();
        Bundle b = new Bundle();
        b.putSerializable(FRAG, msg);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            msg  =(String)getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ob_scan_pack_drop_summary;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = (TextView)view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));

        iv_packing_drop = (ImageView)view.findViewById(R.id.iv_packing_drop);
        iv_packing_drop.setAlpha(1f);

        btn_start = (Button) view.findViewById(R.id.function_common_button_confirm);

        ListView lv = (ListView) view.findViewById(R.id.listview);
        // The JSON must be an object whose "cartonList" key holds a list of cartons, each with
        // locid, btid and itmLst.
        Map<String, List<Map<String, Object>>> cartonList = gson.fromJson(msg, Map.class);

        List<Map<String, Object>> linData  = new ArrayList<>();

        int i=0;
        List<Map<String, Object>> list = cartonList.get("cartonList");
        for(Map<String, Object> carton : list) {
            //フォーク上にないカートンはスキップ
            if (!carton.get("locid").toString().contains(Pubvar.FORK)) {
                continue;
            }

            // i counts only the cartons that are kept and is used only in this log line.
            Logger.i(FRAG, "i: " + i++);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("btid", carton.get("btid"));
            map.put("titleitmid", Captions.getCaption("function.hht.caption.packing.itemid"));
            map.put("titleqty", Captions.getCaption("function.hht.caption.packing.qty"));
            map.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));

            List<Map<String, String>> itmLst = (List<Map<String, String>>)carton.get("itmLst");
            for(Map<String, String> itm : itmLst) {
                // One row per carton: each key holds its first value, and later items are appended
                // after a newline. For example, items A (qty 2) and B (qty 5) give itmid "A\nB"
                // and qty "2\n5".
                map.put("itmid", map.get("itmid") == null ? itm.get("itmid") : map.get("itmid") + "\n" + itm.get("itmid") );
                map.put("qty", map.get("qty") == null ? Func.toInt(String.valueOf((itm.get("qty")))) : map.get("qty") + "\n" + Func.toInt(String.valueOf((itm.get("qty")))));
                map.put("uom", map.get("uom") == null ? itm.get("uom") : map.get("uom") + "\n" + itm.get("uom"));
            }
            linData.add(map);
        }

        // The keys must stay in the same order as the view ids passed to the adapter below,
        // because the two arrays are matched by position.
        String[] from = new String[] {"titleitmid", "titleqty", "titleuom", "btid", "itmid", "qty", "uom"};
        SimpleAdapter adapter = new SimpleAdapter(
                mActivity,
                linData,
                R.layout.activity_ob_scan_pack_drop_summary_data,
                from,
                new int[] {R.id.function_hht_caption_packing_itemid, R.id.function_hht_caption_packing_qty, R.id.function_hht_caption_common_uom, R.id.tv_carton_id, R.id.tv_item_id, R.id.tv_qty, R.id.tv_uom_id});
        lv.setAdapter(adapter);

        btn_start.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The current screen is removed first, and then the drop-off fragment is added
                // with the stored locid, or "" if none is saved.
                removeFragment();
                addFragmentWithAnim(Ob_ScanPack_DropOff_Fragment.newInstance(mActivity.sp_packingb2b.getString("locid", "")));
            }
        });
    }
}
