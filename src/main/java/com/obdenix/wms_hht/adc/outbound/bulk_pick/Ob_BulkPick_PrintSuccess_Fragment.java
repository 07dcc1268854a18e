/*
 * Confirmation screen shown after a label prints in bulk picking. It displays the activity-wide
 * on-hand count from Ob_BulkPick_Activity.ON_HAND and highlights the drop-off step icon. The
 * reprint icon closes this screen. Next removes fragments by the summary screen's tag and opens
 * the drop-off screen with an empty message.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;

public class Ob_BulkPick_PrintSuccess_Fragment extends WavePickBaseFragment {
	private static String FRAG =Ob_BulkPick_PrintSuccess_Fragment.class.getSimpleName();
	private String msg;
	private TextView tv_onHand;
	private ImageView iv_drop;
	private ImageView iv_reprint;
	private Button btn_next;
	public static Ob_BulkPick_PrintSuccess_Fragment newInstance(String msg){
		Ob_BulkPick_PrintSuccess_Fragment fragment = new Ob_BulkPick_PrintSuccess_Fragment();
		Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);
        return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			msg = (String) getArguments().getSerializable(FRAG);
		} 
	}
	@Override
	protected int getLayoutId() {
		return R.layout.ob_pick_printsuccess_fragment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
		// ON_HAND is a static on the activity, so this shows the value current when the view is
		// built. It does not track later changes.
		tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
		iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
		iv_drop.setAlpha(1.0f);
		iv_reprint = (ImageView) view.findViewById(R.id.iv_reprint);
		iv_reprint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reprint simply closes this fragment, which returns the picker to the screen
				// beneath it.
				removeFragment();
			}
		});
		btn_next = (Button) view.findViewById(R.id.function_common_button_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The summary tag is removed before the drop-off screen is added, so the drop-off
				// screen starts from that point in the stack.
				removeFragment(Ob_BulkPick_Summary_Fragment.class.getSimpleName(), 0);
				addFragmentWithAnim(Ob_BulkPick_DropOff_Fragment.newInstance(""));
			}
		});
	}
}
