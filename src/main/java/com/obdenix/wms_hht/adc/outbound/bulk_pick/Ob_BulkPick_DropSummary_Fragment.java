/*
 * Shows how much of the bulk pick has been picked and leads on to label printing. onCreate
 * requests DROPSUMMARY for the stored owner and warehouse. The reply's itmList gives the item
 * count and, summed over invqty, the picked quantity; each is shown against the totals kept in
 * Ob_BulkPick_Activity. The start button replaces this screen with the print-label fragment.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public class Ob_BulkPick_DropSummary_Fragment extends WavePickBaseFragment {
	private Button btn_start;
	private TextView tv_onHand;
	private ImageView iv_drop;
	private TextView tv_total_item_data;
	private TextView tv_total_qty_data;
	private static String FRAG = Ob_BulkPick_DropSummary_Fragment
			.class.getSimpleName();
	private String msg;
	public static Ob_BulkPick_DropSummary_Fragment newInstance(String msg) {
		Ob_BulkPick_DropSummary_Fragment fragment = new Ob_BulkPick_DropSummary_Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(FRAG, msg);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			msg =  (String) getArguments().getSerializable(FRAG);
		}
		// Requested in onCreate, before initView binds the text views. The success callback writes
		// to those views, so it depends on initView having run by the time the reply is handled.
		getDropSummary();
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
		tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
		tv_total_item_data = (TextView) view.findViewById(R.id.tv_total_item_data);
		tv_total_qty_data = (TextView) view.findViewById(R.id.tv_total_qty_data);
		iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
		iv_drop.setAlpha(1.0f);

		btn_start = (Button) view.findViewById(R.id.function_hht_button_picking_dropoff);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeFragment();
				addFragmentWithAnim(Ob_BulkPick_PrintLabel_Fragment.newInstance(""));
			}
		});


	}

	@Override
	protected int getLayoutId() {
		return R.layout.ob_bulkpick_dropsummary_fragment;
	}

	public void getDropSummary() {
			Logger.i(FRAG, "getDropSummary() start");
			DCCaller dc = new DCCaller();
			RequestObject request = ActivityUtils.setRequestObjectGeneral(
					mActivity);
			request.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
			request.setOwnid(BaseActivity.sp_bulkpick.getString("ownid", ""));
			request.setWhid(BaseActivity.sp_bulkpick.getString("whid", ""));
			request.setType(Pubvar.ApiType.DROPSUMMARY);
			dc.DC_Call(mActivity, request, new ResponseReturnedAdapter() {
				@Override
				public void onProcessSuccess(Context context, ResponseObject response) {
					// The reply must hold an itmList, and each entry's invqty is converted with
					// Func.toInt and summed. For example, two entries with invqty "3" and "5",
					// with totitem 4 and tqty 10, show "2/4" items and "8/10" quantity.
					Map<String, List<Map<String, String>>> map =  (Map<String, List<Map<String, String>>>) response.getData();
					int picked_qty = 0;
					for(Map<String, String> mp:map.get("itmList")){
						picked_qty += Func.toInt(mp.get("invqty")).intValue();
					}
					tv_total_item_data.setText(map.get("itmList").size() + "/" + Ob_BulkPick_Activity.totitem);
					tv_total_qty_data.setText(picked_qty + "/" + Ob_BulkPick_Activity.tqty);
				}
			});
	}
}
