/*
 * Hosts the stock-take item scan screen. onCreate reads the profile and stocktake preferences,
 * fills the bottom bar, sets up the toolbar, and attaches or reuses the scan fragment. It then
 * builds a presenter around that fragment with the validate, post-count and location use cases.
 * The presenter wires itself into the fragment, so the activity keeps it only to send the
 * release-location request when the toolbar home item is chosen. Hardware back is swallowed, so
 * leaving the screen goes through that release flow.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_item;

import android.content.Context;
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
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class StockTakeScanItemActivity extends AppCompatActivity {

    /**
     * Reassigned on every onCreate; being static, they outlive this activity instance and hold
     * whichever preferences the latest instance opened.
     */
    public static SharedPreferences sp_profile, sp_stocktake;
    private StockTakeScanItemPresenter mStockTakeScanItemPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_take_scan_item);

        // Both preference files must be opened before the bottom bar and the release request read
        // whid, ownid, locid and wkqid from them.
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_stocktake = getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE);

        String bottomStr = MyApplication.getUserName() + " | " +
                sp_stocktake.getString("whid", "") + " | " +
                sp_stocktake.getString("ownid", "") + " | " +
                sp_profile.getString("compid", "") + " | 3.0.27.0";
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottomStr);

        ((ImageView) findViewById(R.id.iv_back_to_home)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
            // Asks for confirmation before closing. Yes dismisses the dialog and finishes this
            // activity, while No only dismisses it; the icon carrying this listener is set to GONE
            // just before.
            public void onClick(View v) {
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(StockTakeScanItemActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                // Each caption lookup passes a fallback label ("Yes" / "No") that is used for the
                // button text when no caption is found.
                String btnok = Captions.getCaption("function.common.button.ok", "Yes");
                dialog_box_selection.setPositveButton(btnok, new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_box_selection.dismiss();
                        finish();
                    }
                });
                String btncancel = Captions.getCaption("function.common.button.no", "No");
                dialog_box_selection.setNegativeButton(btncancel, new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.show();
            }
        });

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_back);
        ab.setTitle(Captions.getCaption("function.hht.menu.workorder.stocktake"));

        // On recreation the fragment manager already holds the fragment in contentFrame, so it is
        // reused instead of adding a second copy.
        StockTakeScanItemFragment stockTakeScanItemFragment =
                (StockTakeScanItemFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (stockTakeScanItemFragment == null) {
            stockTakeScanItemFragment = StockTakeScanItemFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), stockTakeScanItemFragment, R.id.contentFrame);
        }

        // Create the presenter
        mStockTakeScanItemPresenter = new StockTakeScanItemPresenter(
                Injection.provideUseCaseHandler(),
                stockTakeScanItemFragment,
                Injection.provideStockTakeValidateItemBarcode(getApplicationContext()),
                Injection.provideStockTakePostCount(getApplicationContext()),
                Injection.provideStockTakeMarkLocationDone(getApplicationContext())
        );
    }

    /**
     * The toolbar home item is consumed in onOptionsItemSelected, which returns true, so
     * AppCompatActivity does not reach this method from that arrow. Any call that does arrive ends
     * in the empty onBackPressed and reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Left empty so the back key cannot leave the screen; exit goes through the release request or
     * the confirmation dialog instead.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The home item builds a release request from the stocktake preferences, with absent keys sent
     * as empty strings, and hands it to the presenter. The screen change happens only when the
     * presenter's success callback tells the fragment to show the scan-location screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                RequestObject requestObject = new RequestObject();
                StockTakeLocationRequest stockTakeLocationRequest = new StockTakeLocationRequest();
                stockTakeLocationRequest.setLocationId(sp_stocktake.getString("locid", ""));
                stockTakeLocationRequest.setWarehouseId(sp_stocktake.getString("whid", ""));
                stockTakeLocationRequest.setOwnerId(sp_stocktake.getString("ownid", ""));
                stockTakeLocationRequest.setWorkQueueId(sp_stocktake.getString("wkqid", ""));
                mStockTakeScanItemPresenter.releaseLocation(requestObject, stockTakeLocationRequest);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
