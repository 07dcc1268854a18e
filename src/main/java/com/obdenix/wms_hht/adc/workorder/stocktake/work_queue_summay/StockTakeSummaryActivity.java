/*
 * Hosts the stock-take work-queue summary screen. It shows user, warehouse, owner and company IDs
 * from the preferences in a bottom bar, then adds the summary fragment with the summary from the
 * launching intent. It then builds the presenter, which binds itself to that fragment. The toolbar
 * arrow and the confirmation dialog both lead to callReleaseWorkQueue, which releases the queue on
 * the server before the presenter moves on to the scan-work-queue screen. The system back key does
 * nothing on this screen.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class StockTakeSummaryActivity extends AppCompatActivity {

	/**
	 * Static and reassigned on every onCreate; callReleaseWorkQueue reads sp_stocktake, so it
	 * relies on onCreate having run.
	 */
	public static SharedPreferences sp_profile;
	public static SharedPreferences sp_stocktake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stocktake_summary_act);

		sp_profile = getSharedPreferences(
				SharedPreferencesMain.PROFILE.getCode(), MODE_PRIVATE);
		sp_stocktake = getSharedPreferences(
				SharedPreferencesMain.STOCKTAKE.getCode(), MODE_PRIVATE);

		// The fields are joined with " | " in this order: user name, warehouse id, owner id,
		// company id, then a fixed literal. A missing preference shows as an empty slot between
		// separators.
		String tv_bottom_bar = MyApplication.getUserName()
				+ " | "
				+ sp_stocktake.getString("whid", "")
				+ " | "
				+ sp_stocktake.getString("ownid", "")
				+ " | "
				+ sp_profile.getString("compid", "") + " | "
				+ "3.0.27.0";

		((TextView) findViewById(R.id.tv_bottom_bar)).setText(tv_bottom_bar);
		((ImageView) findViewById(R.id.iv_back_to_home)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
			// Asks for confirmation first. Only the positive button releases the work queue; the
			// negative one just closes the dialog.
			@Override
			public void onClick(View v) {
				final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(StockTakeSummaryActivity.this);
				dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
				dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
				dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
				dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callReleaseWorkQueue();
					}
				});
				dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog_box_selection.dismiss();
					}
				});
				dialog_box_selection.show();
			}

		});

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.mipmap.icon_left_arrow);
		actionBar.setTitle(Captions.getCaption("function.hht.menu.workorder.stocktake"));

		// After recreation the fragment manager already holds the fragment, so it is reused rather
		// than added a second time.
		StockTakeSummaryFragment stockTakeSummaryFragment = (StockTakeSummaryFragment)
				getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		StockTakeWorkQueueSummary stockTakeWorkQueueSummary = null;

		// Only a newly created fragment gets the intent's summary. On the reuse path the summary
		// stays null, so the presenter gets null and the fragment fetches the summary from the
		// server instead.
		if (stockTakeSummaryFragment == null) {
			stockTakeSummaryFragment = StockTakeSummaryFragment.newInstance();
			stockTakeWorkQueueSummary = (StockTakeWorkQueueSummary) getIntent().getSerializableExtra("WORKQUEUE_SUMMARY");

			Bundle bundle = new Bundle();
			bundle.putSerializable("WORKQUEUE_SUMMARY", stockTakeWorkQueueSummary);
			stockTakeSummaryFragment.setArguments(bundle);

			ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), stockTakeSummaryFragment, R.id.contentFrame);
		}

		// The presenter's constructor calls setPresenter on the fragment. This must happen before
		// the fragment's onResume, which calls start.
		mStockTakeSummaryPresenter = new StockTakeSummaryPresenter(
				Injection.provideUseCaseHandler(),
				stockTakeSummaryFragment,
				stockTakeWorkQueueSummary,
				Injection.provideStockTakeValidateOpenWorkQueue(getApplicationContext()),
				Injection.provideStockTakeReleaseWorkQueue(getApplicationContext()));

	}

	/**
	 * Typed as the concrete class because releaseWorkQueue is not in the contract's Presenter
	 * interface.
	 */
	private StockTakeSummaryPresenter mStockTakeSummaryPresenter;

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * The up arrow arrives as android.R.id.home. Returning true consumes it, so a tap releases the
	 * work queue instead of navigating up.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				callReleaseWorkQueue();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A missing preference is sent as an empty string. Navigation happens only in the presenter's
	 * success callback, so on failure the user stays here and sees a warning.
	 */
	public void callReleaseWorkQueue() {
		WorkQueueOrderKey workQueueOrderKey = new WorkQueueOrderKey();
		workQueueOrderKey.setOwnerId(sp_stocktake.getString("ownid", ""));
		workQueueOrderKey.setWarehouseId(sp_stocktake.getString("whid", ""));
		workQueueOrderKey.setWorkQueueId(sp_stocktake.getString("wkqid", ""));

		mStockTakeSummaryPresenter.releaseWorkQueue(workQueueOrderKey);

	}

	@Override
	public void onBackPressed() {
	}

}
