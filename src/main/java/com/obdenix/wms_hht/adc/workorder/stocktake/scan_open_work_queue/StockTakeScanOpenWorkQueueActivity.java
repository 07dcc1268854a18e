/*
 * Hosts the stock-take screen for choosing an open work queue. On creation it fills a bottom
 * status bar from stored profile and stock-take settings, and it wires a confirm-to-leave home
 * icon and the toolbar. It then adds the fragment and binds a new presenter to it. The presenter
 * registers itself with that fragment in its constructor, so the fragment has a presenter before
 * it resumes. The hardware back key does nothing here. The screen closes through the home icon
 * dialog, through the toolbar close item (which reopens warehouse and owner selection), or from
 * the fragment once a work queue validates.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue;

import android.content.Intent;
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
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class StockTakeScanOpenWorkQueueActivity extends AppCompatActivity {
    /**
     * Static, and reassigned on every onCreate; the fragment keeps its own same-named static
     * fields opened from the same two preference files.
     */
    public static SharedPreferences sp_stocktake;
    public static SharedPreferences sp_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_open_work_queue);
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), MODE_PRIVATE);
        sp_stocktake = getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode(), MODE_PRIVATE);
        StringBuilder bottom_info = new StringBuilder();
        // Reads as user | warehouse id | owner id | company id | fixed suffix, and a missing
        // preference shows as an empty field, e.g. "user | W01 | OWN1 |  | ...".
        bottom_info.append(MyApplication.getUserName()).append(" | ").append(sp_stocktake.getString("whid", "")).append(" | ").append(sp_stocktake.getString("ownid", "")).append(" | ").append(sp_profile.getString("compid", "")).append(" | ").append("3.0.27.0");
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottom_info);
        ((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, so nothing carries over between taps; the
                // negative button only dismisses it and leaves the screen as it was.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(StockTakeScanOpenWorkQueueActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming closes the dialog and finishes this activity; it starts no
                        // other screen, so the user returns to whatever is below it in the task.
                        dialog_box_selection.dismiss();
                        finish();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.show();
            }
        });
        // setSupportActionBar has to run before getSupportActionBar, otherwise there is no action
        // bar to configure for the title and close icon below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // The close icon replaces the up arrow, but a tap on it still arrives as android.R.id.home
        // in onOptionsItemSelected.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_close);
        ab.setTitle(Captions.getCaption("function.hht.menu.workorder.stocktake"));

        //Create Fragment
        StockTakeScanOpenWorkQueueFragment stockTakeScanOpenWorkQueueFragment = (StockTakeScanOpenWorkQueueFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Reuses a fragment the manager restored after recreation and adds one only when the
        // container is empty, so a configuration change does not stack two fragments; a new
        // presenter is still built on every onCreate and replaces the fragment's previous one
        // through setPresenter.
        if (stockTakeScanOpenWorkQueueFragment == null) {
            stockTakeScanOpenWorkQueueFragment = StockTakeScanOpenWorkQueueFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), stockTakeScanOpenWorkQueueFragment, R.id.contentFrame);
        }
        //Create Presenter
        new StockTakeScanOpenWorkQueuePresenter(
                Injection.provideUseCaseHandler(),
                stockTakeScanOpenWorkQueueFragment,
                Injection.provideStockTakeGetOpenWorkQueue(this.getApplicationContext()),
                Injection.provideStockTakeValidateOpenWorkQueue(this.getApplicationContext()));
    }

    /**
     * Routed to onBackPressed, which is empty here, so this path closes nothing; the close icon's
     * effect comes from the android.R.id.home case in onOptionsItemSelected.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Back key is intentionally ignored
    @Override
    public void onBackPressed() {
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Reopens warehouse and owner selection with ActionType set to the stock-take menu
                // code; finish() then drops this screen so it is not left underneath.
                Intent intent = new Intent(this, SelectWhOwnActivity.class);
                intent.putExtra("ActionType", MenuType.StockTake.getCode());
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
