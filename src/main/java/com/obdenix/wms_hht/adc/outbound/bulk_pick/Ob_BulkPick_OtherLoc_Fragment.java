/*
 * Lets the picker choose a different source location for the current pick line. newInstance stores
 * the location-list JSON under the class name. It also stores the current location, lot and code,
 * plus the caller's order JSON under "msg". initView turns "locList" into rows and pre-selects the
 * row that matches the current location, lot and code. Tapping a row moves the single selection to
 * it. Confirm copies the chosen row's values into the first entry of the caller's "soList" and
 * opens a fresh item-scan screen with the edited JSON.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ob_BulkPick_OtherLoc_Fragment extends WavePickBaseFragment {
	private static String FRAG =Ob_BulkPick_OtherLoc_Fragment.class.getSimpleName();
	private String msg;
	private TextView tv_onHand;
	private ImageView iv_summary;
	private Button btn_start;
	private String curpicklocation;
	private String lotno;
	private String dtcd;
	private String oldmsg;
	
	/**
	 * The caller's order JSON goes under the key "msg", while the new location list goes under
	 * FRAG. onCreate must read them back with these same keys.
	 */
	public static Ob_BulkPick_OtherLoc_Fragment newInstance(String msg, String curpicklocation, String lotno, String dtcd, String oldmsg){
		Ob_BulkPick_OtherLoc_Fragment fragment = new Ob_BulkPick_OtherLoc_Fragment();
		Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        bundle.putSerializable("curpicklocation", curpicklocation);
        bundle.putSerializable("lotno", lotno);
        bundle.putSerializable("dtcd", dtcd);
        bundle.putSerializable("msg", oldmsg);
        fragment.setArguments(bundle);
        return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			msg = (String) getArguments().getSerializable(FRAG);
			curpicklocation = (String) getArguments().getSerializable("curpicklocation");
			lotno = (String) getArguments().getSerializable("lotno");
			dtcd = (String) getArguments().getSerializable("dtcd");
			oldmsg = (String) getArguments().getSerializable("msg");
		} 
	}
	@Override
	protected int getLayoutId() {
		return R.layout.ob_pick_otherloc_fragment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
		tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
		
		iv_summary = (ImageView) view.findViewById(R.id.picking);
		iv_summary.setAlpha(1.0f);
		
		btn_start = (Button) view.findViewById(R.id.function_common_button_confirm);

		final ListView lv = (ListView) view.findViewById(R.id.listview);
		//set choice mode
		lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
        // Each locList entry is expected to carry locid, plnqty, lotno, dtcd and reserved. Those
        // are the only fields copied into a row.
        Map<String,List<Map<String,String>>> json = gson.fromJson(msg, Map.class);
        List<Map<String,String>> locList = (List<Map<String,String>>) json.get("locList");
        
        final ArrayList<HashMap<String,Object>> data  = new ArrayList<>();
        int i = 0;
        for(Map<String,String> loc : locList){
     	   Logger.i(FRAG, "i: " + i++);
     	   HashMap<String,Object> map = new HashMap<>();
     	   map.put("locid", loc.get("locid"));
     	   // plnqty is kept as whatever Func.toInt returns. The confirm handler later writes it
     	   // back into the order JSON through toString.
     	   map.put("plnqty", Func.toInt(loc.get("plnqty")));
     	   map.put("lotno", loc.get("lotno"));
     	   map.put("dtcd", loc.get("dtcd"));
     	   // Boolean.valueOf is true only for "true" in any letter case; null or other text shows
     	   // an empty label.
     	   map.put("reserved",Boolean.valueOf(loc.get("reserved")) ? "Reserved" : "");
		   // All three fields must match, ignoring case. For example, current "A-01"/"L7"/"X"
		   // checks a row with "a-01"/"l7"/"x" but not one with "A-01"/"L8"/"X". The three current
		   // values must be non-null.
		   if(curpicklocation.equalsIgnoreCase(loc.get("locid")) &&
				   (lotno.equalsIgnoreCase(loc.get("lotno")) && dtcd.equalsIgnoreCase(loc.get("dtcd")))){
          		map.put("checked", true);
          		Logger.i(FRAG, "checked " + map.get("locid"));
          	} else {
          		map.put("checked", false);
          		Logger.i(FRAG, "uncheck " + map.get("locid"));
          	}
           data.add(map);
        }

        // rb_select is a RadioButton, so SimpleAdapter sets its checked state from the Boolean in
        // "checked". The other keys are bound as text.
        final SimpleAdapter adapter = new SimpleAdapter(mActivity, data,
		        R.layout.ob_pick_otherloc_row,
		        new String[] {"locid", "plnqty", "checked", "lotno", "dtcd", "reserved"},
		        new int[] { R.id.tv_main, R.id.tv_sub, R.id.rb_select, R.id.tv_lotno, R.id.tv_dtcd, R.id.tv_reserved});
		
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				RadioButton rb = (RadioButton) v.findViewById(R.id.rb_select);
				if(!rb.isChecked()){
					// uncheck all
					for (HashMap<String,Object> m : data){
						m.put("checked", false);
					}
					data.get(arg2).put("checked", true);
					adapter.notifyDataSetChanged();
				}
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Takes the first row whose flag is true; with no checked row the index stays -1
				// and the click does nothing.
				int index = -1;
				for(int i=0; i < data.size(); i++){
					Boolean x = (Boolean) data.get(i).get("checked");
					if(x){
						index=i;
						break;
					}
				}
				if(index < 0)
					return;
				// apply the selected location to the first order line
				Map<String,List<Map<String,String>>> json = gson.fromJson(oldmsg, Map.class);
				List<Map<String,String>> so = json.get("soList");
				so.get(0).put("locid", data.get(index).get("locid").toString());
				so.get(0).put("lotno", data.get(index).get("lotno").toString());
				so.get(0).put("dtcd", data.get(index).get("dtcd").toString());
				so.get(0).put("plnqty", data.get(index).get("plnqty").toString());
				json.put("soList", so);
				// The item-scan screen is removed through the base class by its class-name tag
				// before a new one is added with the edited order.
				removeFragment(Ob_BulkPick_ScanItem_Fragment.class.getSimpleName(), 1);
				addFragmentWithAnim(Ob_BulkPick_ScanItem_Fragment.newInstance(gson.toJson(json)));
			}
		});
	}
}
