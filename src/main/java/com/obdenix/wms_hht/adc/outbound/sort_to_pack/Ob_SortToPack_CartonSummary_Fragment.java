/*
 * Shows one carton, its id and item lines, parsed from a JSON message with btid and itmLst. The
 * item list sits under a translated header row. Pressing close-carton fetches the warehouse's
 * carton list from the packing API. On success it replaces this fragment with the carton-detail
 * input fragment and hands over the response data as JSON. The isProcessing flag keeps a second
 * tap from sending a duplicate request while one is still pending.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ob_SortToPack_CartonSummary_Fragment extends SortToPackBaseFragment {
    /**
     * The class name is the argument key for the message, and onHandCartons is stored under its
     * own literal key.
     */
    private static String FRAG = Ob_SortToPack_CartonSummary_Fragment.class.getSimpleName();
    private String msg;
    private String onHandCartons;

    private TextView tv_onHand,tv_carton_id;
	private Button btn_start;
    private ImageView iv_close_carton;
    private ListView lv;

    public static Ob_SortToPack_CartonSummary_Fragment newInstance(String msg,String onHandCartons) {
        Ob_SortToPack_CartonSummary_Fragment fragment = new Ob_SortToPack_CartonSummary_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        args.putSerializable("onHandCartons",onHandCartons);
        fragment.setArguments(args);
        return fragment;
    }

    public Ob_SortToPack_CartonSummary_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	msg = (String) getArguments().getSerializable(FRAG);
            onHandCartons = (String) getArguments().getSerializable("onHandCartons");
        }
    }


	@Override
	protected int getLayoutId() {
		return R.layout.sort_to_pack_carton_summary_fragment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// Init View
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // The count shown comes from the activity's shared static, not from the arguments.
        tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));

        iv_close_carton = (ImageView) view.findViewById(R.id.iv_packing_close_carton);
       iv_close_carton.setAlpha(1.0f);

        tv_carton_id = (TextView) view.findViewById(R.id.tv_carton_id);

        //初始化listView
        lv= (ListView) view.findViewById(R.id.listview);

        // 解析詳情
        Map<String,Object> maps_json= gson.fromJson(msg, Map.class);
        List<Map<String,Object>> datas = new ArrayList<>();
        List<Map<String, String>> itmList = (List<Map<String, String>>) maps_json.get("itmLst");

        // Func.parseNull is applied to the btid value before it is appended to the carton caption,
        // whose default prefix is "CTN ".
        tv_carton_id.setText(Captions.getCaption("function.hht.packing.carton","CTN ") + Func.parseNull(maps_json.get("btid") ));
        for(Map<String,String> itm:itmList){
            Map<String,Object> map = new HashMap<>();
            map.put("itmid", itm.get("itmid"));
            map.put("qty", Func.toInt(itm.get("qty")));
            map.put("uom", itm.get("uom"));
            datas.add(map);
        }
        //標頭，不會影響其他ListView
        View headerView = mActivity.getLayoutInflater().inflate(R.layout.packing_carton_items_header, null);
        super.i18n(headerView);
        lv.addHeaderView(headerView);

        // Each map's itmid, qty and uom values are bound by position to the item, quantity and UOM
        // TextViews of the row layout.
        SimpleAdapter adapter = new SimpleAdapter(mActivity, datas, R.layout.packing_carton_item_row, new String[]{"itmid", "qty","uom"}, new int[]{ R.id.tv_item_id,R.id.tv_qty,R.id.tv_uom});
        lv.setAdapter(adapter);

		btn_start = (Button) view.findViewById(R.id.function_hht_button_packing_closecarton);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCartonList();
			}
		});
	}


    // Fetches the carton list, then opens the carton detail input
    public void getCartonList(){
        // Taps are ignored while a request is in flight. Each of the three overridden callbacks
        // clears the flag again, so a failure still lets the user retry.
        if (isProcessing) return;
        isProcessing=true;

        Logger.i(FRAG, "getCartonList() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The endpoint is the profile's base url plus the packing API path. The request type
        // selects the carton-list operation, scoped to the warehouse id saved for sort-to-pack.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.GETCARTONLIST);
        req.setWhid(BaseActivity.sp_sorttopack.getString("whid", ""));
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                super.onConnectionFailure(context, response);
                isProcessing=false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                super.onProcessFailure(context, response);
                isProcessing =false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // The response data is re-serialised with Gson, so the next fragment receives it
                // as a JSON string argument.
                String cartonList = gson.toJson(response.getData());

                // This fragment is removed before the detail input is added, so going back does
                // not return to this carton summary.
                removeFragment();
                addFragmentWithAnim(Ob_SortToPack_Input_Carton_Detail_Fragment.newInstance(cartonList));

                isProcessing =false;
            }

        });

    }

}
