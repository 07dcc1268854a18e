/*
 * Hosts the B2B standard pick flow, starting it with the SO scan fragment and passing it the JSON
 * from the launching intent's DATA extra. init opens the picking preferences into the static
 * BaseActivity.sp_pickingb2b, which the pick fragments read for warehouse, owner and SO ids, and
 * builds the bottom bar from them. The back-to-home icon finishes the activity after a Yes
 * confirmation. The toolbar home item opens the warehouse and owner selection screen with the
 * picking menu code, then finishes.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class Ob_StdPick_ScanSO_Activity extends BaseActivity {

	/**
	 * json stays null when the intent has no extras.
	 */
	private String json;

	@Override
	protected void init(Bundle savedInstanceState) {
		toolbarHomeIcon = R.drawable.toolbar_home_icon;
		toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2b");

		// picking shared preferences
		sp_pickingb2b = getSharedPreferences(SharedPreferencesMain.PICKINGB2B.getCode());

		// set bottom bar
		String bottomStr = MyApplication.getUserName()
				+ " | " + sp_pickingb2b.getString(
				"whid", "")
				+ " | " + sp_pickingb2b.getString("ownid", "")
				+ " | " + sp_profile.getString("compid", "")
				+ " | 3.0.27.0";
		((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottomStr);

		// back to home button
		((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_StdPick_ScanSO_Activity.this);
				dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", getString(R.string.select_title)));
				dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
				dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
				dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog_box_selection.dismiss();
						// Yes only finishes this activity, while No just closes the dialog.
						finish();
					}
				});
				dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog_box_selection.dismiss();
					}
				});
				dialog_box_selection.show();
			}
		});

	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		Bundle data = intent.getExtras();
		if (data != null) {
			json = data.getString("DATA");
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

			case android.R.id.home:
				// go back to warehouse / owner selection
				Intent intent = new Intent(this, SelectWhOwnActivity.class);
				// The picking menu code is passed as ActionType to the selection screen.
				intent.putExtra("ActionType", MenuType.PickingB2B.getCode());
				startActivity(intent);
				finish();
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected BaseFragment getFirstFragment() {
		// The first fragment gets the json read in handleIntent, which is null if no DATA extra
		// was supplied.
		return Ob_StdPick_ScanSO_Fragment.newInstance(json);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ob_stdpick_scanso_activity;
	}

	/**
	 * get frame content layout id.
	 *
	 * @return frame content layout id For replace fragment;
	 */
	@Override
	public int getFragmentContentId() {
		return R.id.contentFrame;
	}
}
