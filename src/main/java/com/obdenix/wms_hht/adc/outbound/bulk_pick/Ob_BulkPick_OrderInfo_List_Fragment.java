/*
 * Shows a read-only list of sales orders parsed from a JSON array passed in the fragment
 * arguments. Each element maps "soid", "delcmt" and "delcmt2" to the order number and two comment
 * fields of a row. Pressing next opens the start-location scan screen with an empty message.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_BulkPick_OrderInfo_List_Fragment extends WavePickBaseFragment{
	private static String FRAG =Ob_BulkPick_OrderInfo_List_Fragment.class.getSimpleName();
	private String msg;
	private ListView lv;
	private Button btn_next;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			// Same argument key convention as the other bulk-pick screens: the JSON is stored
			// under this class's simple name.
			msg = (String) getArguments().getSerializable(FRAG);
		} 
	}
	@Override
	protected int getLayoutId() {
		return R.layout.ob_pick_orderinfo_list_fragment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lv = (ListView) view.findViewById(R.id.listview);
		btn_next = (Button) view.findViewById(R.id.function_common_button_next);
		btn_next.setBackgroundResource(R.drawable.shape_next_on);
		btn_next. setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFragmentWithAnim(Ob_BulkPick_ScanLoc_Fragment.newInstance(""));
			}
		});
		
		// Unlike the line-info screen, the payload here is a top-level array, not an object
		// wrapping one.
		List<Map<String,String>> orderInfo = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "json: " + orderInfo.toString());
        SimpleAdapter adapter = new SimpleAdapter(mActivity, orderInfo,
    			R.layout.ob_pick_orderinfo_row,
    			new String[] {"soid", "delcmt", "delcmt2" }, new int[] {
    						R.id.tv_orderno, R.id.tv_comment1, R.id.tv_comment2 });
    	lv.setAdapter(adapter);
	}

}
