package com.obdenix.wms_hht.adc.workorder.stocktake.scan_location;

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
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * Stock-take screen for scanning the location to count next. It reads whid, ownid and wkqid from
 * the STOCKTAKE preferences, which the work queue screens have filled.
 */
public class StockTakeScanLocationActivity extends AppCompatActivity {

    public static SharedPreferences sp_profile, sp_stocktake;
    private StockTakeScanLocationFragment mStockTakeScanLocationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_take_scan_location);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_stocktake = getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE);

        String bottomStr = MyApplication.getUserName() + " | " +
                sp_stocktake.getString("whid", "") + " | " +
                sp_stocktake.getString("ownid", "") + " | " +
                sp_profile.getString("compid", "") + " | 3.0.27.0";
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottomStr);
        // Hidden as on the other stock-take screens: leaving goes through the up arrow, which
        // returns to the work queue summary.
        ((ImageView) findViewById(R.id.iv_back_to_home)).setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_back);
        ab.setTitle(Captions.getCaption("function.hht.menu.workorder.stocktake"));

        // After recreation the FragmentManager has already restored the fragment; reuse it.
        mStockTakeScanLocationFragment =
                (StockTakeScanLocationFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mStockTakeScanLocationFragment == null) {
            mStockTakeScanLocationFragment = StockTakeScanLocationFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mStockTakeScanLocationFragment, R.id.contentFrame);
        }

        new StockTakeScanLocationPresenter(
                Injection.provideUseCaseHandler(),
                mStockTakeScanLocationFragment,
                Injection.provideStockTakeValidateLocation(getApplicationContext()),
                Injection.provideStockTakeOccupyLocation(getApplicationContext()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Left empty, so the back key does nothing. The only way out is the toolbar up arrow.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // No location is held yet on this screen, so up goes straight back to the summary.
            case android.R.id.home:
                mStockTakeScanLocationFragment.showSummaryScreen();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
