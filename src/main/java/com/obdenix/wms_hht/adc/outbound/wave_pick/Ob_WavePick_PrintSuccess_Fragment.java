package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;

/**
 * Shown after a successful print. Reprint goes back one screen, and next moves on to item sorting,
 * as the print screen's skip does.
 */
public class Ob_WavePick_PrintSuccess_Fragment extends WavePickBaseFragment {
	private static String FRAG = Ob_WavePick_PrintSuccess_Fragment.class.getSimpleName();
	private String msg;
	private TextView tv_onHand;
	private ImageView iv_drop;
	private ImageView iv_reprint;
	private Button btn_next;

	public static Ob_WavePick_PrintSuccess_Fragment newInstance(String msg) {
		Ob_WavePick_PrintSuccess_Fragment fragment = new Ob_WavePick_PrintSuccess_Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(FRAG, msg);
		fragment.setArguments(bundle);
		return fragment;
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
		return R.layout.ob_pick_printsuccess_fragment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
		tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));
		iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
		iv_drop.setAlpha(1.0f);
		iv_reprint = (ImageView) view.findViewById(R.id.iv_reprint);
		iv_reprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reprint returns to the print screen by popping this one.
				removeFragment();
			}
		});
		btn_next = (Button) view.findViewById(R.id.function_common_button_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops this screen and the print screen, then opens item sorting.
				removeFragment(Ob_WavePick_PrintLabel_Fragment.class.getSimpleName(), 1);
				addFragmentWithAnim(Ob_WavePick_ItemSort_Fragment.newInstance(""));
			}
		});
	}
}
