/*
 * Shows a read-only list of order lines for one item, taken from a JSON string passed in the
 * fragment arguments. onCreate reads the string before initView runs. initView parses it as an
 * object, binds each entry of its "lineInfoList" array to a row, and appends the first entry's
 * "itmid" to the item label. The next button only removes this fragment, so nothing is sent or
 * changed.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_BulkPick_LineInfo_List_Fragment extends WavePickBaseFragment {
	private static String FRAG =Ob_BulkPick_LineInfo_List_Fragment.class.getSimpleName();
	private String msg;
	private ListView lv;
	private Button btn_next;
	private TextView itemId;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			// The caller must store the JSON under this class's simple name, because that is the
			// only key read here.
			msg = (String) getArguments().getSerializable(FRAG);
		} 
	}
	@Override
	protected int getLayoutId() {
		return R.layout.ob_pick_lineinfo_list_fragment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		itemId = (TextView) view.findViewById(R.id.tv_itemid);
		lv = (ListView) view.findViewById(R.id.listview);
		
		btn_next = (Button) view.findViewById(R.id.function_common_button_next);
		btn_next.setBackgroundResource(R.drawable.shape_next_on);
		btn_next. setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeFragment();
			}
		});
		
        // Parsed into a raw Map, so the generic types are unchecked casts. A missing
        // "lineInfoList" key leaves lineInfo null.
        Map<String,List<Map<String,String>>> json = gson.fromJson(msg, Map.class);
        List<Map<String,String>> lineInfo = (List<Map<String,String>>) json.get("lineInfoList");
        Logger.i(FRAG, "json: " + lineInfo.toString());
        SimpleAdapter adapter = new SimpleAdapter(mActivity, lineInfo,
    			R.layout.ob_pick_lineinfo_row,
    			new String[] {"ordno", "ln", "delist" }, new int[] {
    						R.id.tv_orderno, R.id.tv_line, R.id.tv_lineRemark });
    	lv.setAdapter(adapter);
    	
    	// Needs at least one line, since the item id is always read from entry 0. The label keeps
    	// its layout text and gets " " plus the id appended.
    	itemId.setText(itemId.getText() + " " + lineInfo.get(0).get("itmid"));
	}
}
