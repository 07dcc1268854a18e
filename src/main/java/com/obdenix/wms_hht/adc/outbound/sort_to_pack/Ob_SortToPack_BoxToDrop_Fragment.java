/*
 * Lists the on-hand cartons that must be dropped at a fork location, built from a JSON message
 * whose cartonList entries each carry a location, a carton id and an item list. Only cartons whose
 * locid contains Pubvar.FORK become rows. Each row puts all of that carton's items into single
 * newline-joined cells. Confirming replaces this fragment with the drop-off scan fragment.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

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

public class Ob_SortToPack_BoxToDrop_Fragment extends SortToPackBaseFragment {
    /**
     * The class name doubles as the argument key, so newInstance and onCreate must use the same
     * string to store and read the message.
     */
    private static String FRAG = Ob_SortToPack_BoxToDrop_Fragment.class.getSimpleName();
    private String msg;
    private Button btn_start;
    private TextView tv_onHand;
	private ImageView iv_packing_drop;
	
	public static Ob_SortToPack_BoxToDrop_Fragment newInstance(String msg) {
        Ob_SortToPack_BoxToDrop_Fragment fragment = new Ob_SortToPack_BoxToDrop_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    public Ob_SortToPack_BoxToDrop_Fragment() {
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
		return R.layout.sort_to_pack_boxtodrop_fragment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// Init View
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));

		iv_packing_drop = (ImageView) view.findViewById(R.id.iv_packing_drop);
		iv_packing_drop.setAlpha(1.0f);

		btn_start = (Button) view.findViewById(R.id.function_common_button_confirm);

		ListView lv = (ListView) view.findViewById(R.id.listview);
		// Gson parses into plain maps and lists when given Map.class, so JSON numbers come back as
		// Double. That is why qty is turned into a string before Func.toInt.
		Map<String, List<Map<String, Object>>> maps_json = (Map<String, List<Map<String, Object>>>) gson.fromJson(msg, Map.class);
        List<HashMap<String,Object>> list = new ArrayList<>();

        int i=0;
		for (Map<String,Object> obj:maps_json.get("cartonList")){
            String locid=obj.get("locid").toString();
			// Cartons at any location without the fork marker are skipped, so only those waiting
			// for drop-off are listed. The counter below only feeds the log.
			if (!locid.contains(Pubvar.FORK)){
				continue;
			}
            Logger.i(FRAG, "i: " + (i++));
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("btid", obj.get("btid"));

            hashMap.put("titleitmid", Captions.getCaption("function.hht.caption.packing.itemid"));
            hashMap.put("titleqty", Captions.getCaption("function.hht.caption.packing.qty"));
            hashMap.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));

            List<Map<String, String>> itemLst = (List<Map<String, String>>) obj.get("itmLst");
            for (Map<String, String> itm : itemLst) {
                // The first item sets each cell, and every later item is appended after a newline.
                // For items A (qty 2, EA) and B (qty 5, BOX), the row shows itmid "A\nB", qty
                // "2\n5" and uom "EA\nBOX", so the three columns line up.
                hashMap.put("itmid", hashMap.get("itmid") == null ? itm.get("itmid") : hashMap.get("itmid") + "\n" + itm.get("itmid"));
                hashMap.put("qty", hashMap.get("qty") == null ? Func.toInt(String.valueOf(itm.get("qty"))) :hashMap.get("qty") + "\n" + Func.toInt(String.valueOf(itm.get("qty"))));
                hashMap.put("uom", hashMap.get("uom") == null ? itm.get("uom") : hashMap.get("uom") + "\n" + itm.get("uom"));
            }
            list.add(hashMap);
        }

        // 建立适配器
        String[] strFrom = {"titleitmid", "titleqty", "titleuom", "btid", "itmid", "qty", "uom"};
        // Keys and view ids are matched by position, so reordering one array without the other
        // puts values into the wrong TextViews.
        int[] xmlTo = {R.id.function_hht_caption_packing_itemid, R.id.function_hht_caption_packing_qty, R.id.function_hht_caption_common_uom, R.id.tv_carton_id, R.id.tv_item_id, R.id.tv_qty, R.id.tv_uom_id};

        // 调用SimpleAdapter配位类
        // 把值存进listitem然后在xmlTO代表的控件中显示
        SimpleAdapter adapter = new SimpleAdapter(mActivity, list, R.layout.packing_onhand_carton_row, strFrom, xmlTo);
        lv.setAdapter(adapter);

		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current fragment is removed before the drop-off fragment is added, so going
				// back skips this list.
				removeFragment();
				// 開始掃描DropOff
                addFragmentWithAnim(Ob_SortToPack_DropOff_Fragment.newInstance(""));
			}
		});

	}

}
