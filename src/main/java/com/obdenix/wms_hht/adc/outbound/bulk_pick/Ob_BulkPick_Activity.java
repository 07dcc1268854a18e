/*
 * Hosts the bulk-pick flow. It fills the toolbar and bottom bar, loads the bulk-pick preferences
 * that the fragments later read through BaseActivity.sp_bulkpick, and starts on the summary
 * fragment built from the intent's SO and ORDER_INFO extras. Its public static fields carry
 * picking progress between fragments. ON_HAND acts as a gate: while it is nonzero, leaving by the
 * home icon or by back only shows a warning to drop the picked goods first. Going home with
 * nothing on hand sends a wave release whose result is only logged, and onDestroy resets every
 * static so the next session starts fresh.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class Ob_BulkPick_Activity extends BaseActivity {

	/**
	 * Count of picked goods still held, where 0 means nothing is waiting to be dropped. The
	 * drop-off and drop-summary screens display it, and the drop-off success path sets it back to
	 * 0.
	 */
	public static int ON_HAND = 0;
	public static String skiplist = "";
	public static String curloc;
	/**
	 * totitem and tqty are the totals the drop summary shows after the slash. For example, 2 items
	 * picked against totitem 4 displays as "2/4".
	 */
	public static int totitem = 0;
	public static int tqty = 0;
	public static List<PrinterResult> ptList = new ArrayList<PrinterResult>();
	public static boolean isAllPickDone = false;

	private String json;
	private String OrderInfoJson;

	@Override
	protected void init(Bundle savedInstanceState) {
		toolbarTitle = Captions.getCaption("function.hht.menu.outbound.bulkpick");
		toolbarHomeIcon = R.drawable.toolbar_home_icon;
		// Kept on BaseActivity so the fragments' requests can read warehouse, owner, wave and
		// batch ids from it.
		sp_bulkpick = getSharedPreferences(SharedPreferencesMain.BULKPICK.getCode());
		// The bottom bar reads "user | warehouse | owner | company | build", and any missing
		// preference value shows as an empty string.
		String bottomStr = MyApplication.getUserName() + " | " + sp_bulkpick.getString("whid","") + " | " + sp_bulkpick.getString("ownid","") + " | "
				+ sp_profile.getString("compid", "") + " | 3.0.27.0";
		((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottomStr);

		((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing on hand, the user may leave after confirming. Otherwise a
				// non-cancelable warning blocks leaving until the goods are dropped.
				if (ON_HAND == 0) {
					final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_BulkPick_Activity.this);
					dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", getString(R.string.select_title)));
					dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
					dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
					dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The release is requested before finish, but its outcome is only
							// logged, so the screen closes whatever the server answers.
							releaseWave();
							dialog_box_selection.dismiss();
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
				} else {
					final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_BulkPick_Activity.this, "WARN");
					dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.dropoffsimple"));
					dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.dropoffsimple:info"));
					dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog_box_warning.dismiss();
						}
					});
					dialog_box_warning.setCancelable(false);
					dialog_box_warning.show();
				}
			}
		});
	}

	/**
	 * The statics outlive the activity instance, so they are cleared here. Without this, a later
	 * bulk-pick session would start with the old on-hand count, skip list and totals.
	 */
	@Override
	protected void onDestroy() {
		ON_HAND = 0;
		skiplist = "";
		curloc = "";
		totitem = 0;
		tqty = 0;
		ptList = new ArrayList<PrinterResult>();
		isAllPickDone = false;
		super.onDestroy();
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// Without extras, both values stay null and the summary fragment receives nulls.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			json = bundle.getString("SO");
			OrderInfoJson = bundle.getString("ORDER_INFO");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			fragmentRedirect();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Decides what back means for the fragment currently in contentFrame. On the summary, it
	 * leaves for the sales-order scan activity, but only when ON_HAND is 0. The four listed detail
	 * screens pop one level. Any other fragment calls removeFragment with the summary's simple
	 * name and 0.
	 */
	public void fragmentRedirect() {
		Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
		Intent intent;
		if (currentFrag instanceof Ob_BulkPick_Summary_Fragment) {
			if (ON_HAND == 0) {
				intent = new Intent(this, Ob_BulkPick_ScanSO_Activity.class);
				startActivity(intent);
				finish();
			} else {
				final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(this, "WARN");
				dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.dropoffsimple",
						"You must drop all item you picked."));
				dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.dropoffsimple:info",
						"You must drop all item you picked."));
				dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog_box_warning.dismiss();
					}
				});
				dialog_box_warning.setCancelable(false);
				dialog_box_warning.show();
			}

		} else if (currentFrag instanceof Ob_BulkPick_ScanLoc_Fragment || currentFrag instanceof Ob_BulkPick_OrderInfo_List_Fragment
				|| currentFrag instanceof Ob_BulkPick_LineInfo_List_Fragment || currentFrag instanceof Ob_BulkPick_OtherLoc_Fragment) {
			removeFragment();
		} else {
			removeFragment(Ob_BulkPick_Summary_Fragment.class.getSimpleName(), 0);
		}
	}


	@Override
	protected BaseFragment getFirstFragment() {
		return Ob_BulkPick_Summary_Fragment.newInstance(json, OrderInfoJson);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ob_bulkpick_activity;
	}

	@Override
	public int getFragmentContentId() {
		return R.id.contentFrame;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Sends RELEASEWAVE for the stored owner, warehouse, order and wave to the B2B picking
	 * endpoint. When no batch id was stored, a fresh UUID is used in its place. All three
	 * callbacks only log.
	 */
	public void releaseWave(){
		Logger.i("releaseWave","Start:");
		DCCaller dc = new DCCaller();
		RequestObject req = ActivityUtils.setRequestObjectGeneral(this);
		req.setOwnid(sp_bulkpick.getString("ownid", ""));
		req.setWhid(sp_bulkpick.getString("whid", ""));
		req.setSoid(sp_bulkpick.getString("soid", ""));
		req.setWvid(sp_bulkpick.getString("wvid", ""));
		req.setType(Pubvar.ApiType.RELEASEWAVE);
		req.setReqip(sp_profile.getString("url","") + Pubvar.ApiLink.PICKINGB2B);
		req.setActbt(sp_bulkpick.getString("actbt", Func.getUUID()));
		dc.DC_Call(this, req, new ResponseReturnedAdapter(){
			@Override
			public void onConnectionFailure(Context context, ResponseObject response)
			{
				Logger.i(getClass().getSimpleName(),"releaseWave connection fail");
			}

			@Override
			public void onProcessFailure(Context context, ResponseObject response)
			{
				Logger.i(getClass().getSimpleName(), "releaseWave process fail");
			}

			@Override
			public void onProcessSuccess(Context context, ResponseObject response) {
				Logger.i(getClass().getSimpleName(), "releaseWave process success");
			}
		},false);

	}
}
