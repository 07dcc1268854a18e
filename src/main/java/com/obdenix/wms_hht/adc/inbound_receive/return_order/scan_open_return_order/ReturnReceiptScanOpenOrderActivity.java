/*
 * Hosts the return-receipt step where the operator picks or scans an open return order. onCreate
 * clears the stored receipt id, fills the bottom status bar from the user name and stored
 * warehouse, owner and company ids, wires a confirm-before-leaving dialog to the home icon, and
 * sets up the toolbar. It then attaches the fragment and builds the presenter, whose constructor
 * hands itself to the fragment through setPresenter. The hardware back key is ignored, so the
 * screen is left only through the home icon dialog or the toolbar home button.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order;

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

public class ReturnReceiptScanOpenOrderActivity extends AppCompatActivity {
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_return;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_scan_open_order_activity);
        sp_profile = this.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_return = this.getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0);
        // Blanks "rcpid" each time the screen is created, so no receipt id stored by an earlier
        // pass through the return flow remains once this screen opens.
        sp_return.edit().putString("rcpid", "").apply();
        String userName = MyApplication.getUserName();
        // Keys that are missing read as empty strings, so with only a user "bob" and warehouse
        // "WH1" stored the bar reads "bob | WH1 |  |  | " followed by the fixed suffix.
        final String bottom_bar_string = userName + " | " + sp_return.getString("whid", "") + " | " + sp_return.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
        final TextView bottom_text = (TextView) findViewById(R.id.tv_bottom_bar);
        bottom_text.setText(bottom_bar_string);
        ImageView iv_return = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes only finishes this activity and starts nothing new; No just closes the
                // dialog and stays here.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnReceiptScanOpenOrderActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                        ReturnReceiptScanOpenOrderActivity.this.finish();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.show();
            }
        });

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_home_icon);
        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt"));

        ReturnReceiptScanOpenOrderFragment returnReceiptScanReturnOrderFragment =
                (ReturnReceiptScanOpenOrderFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // After recreation, for example on rotation, the fragment manager restores the existing
        // fragment, so one is only added when none is found and no duplicate is stacked in
        // contentFrame.
        if (returnReceiptScanReturnOrderFragment == null) {
            // Create the fragment
            returnReceiptScanReturnOrderFragment = ReturnReceiptScanOpenOrderFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), returnReceiptScanReturnOrderFragment, R.id.contentFrame);
        }

        // The presenter is not kept in a field here; the fragment holds it once the presenter's
        // constructor calls setPresenter. This must run before the fragment resumes, because
        // onResume calls mPresenter.start.
        ReturnReceiptScanOpenOrderPresenter
                returnReceiptScanReturnOrderPresenter = new ReturnReceiptScanOpenOrderPresenter(
                Injection.provideUseCaseHandler(),
                returnReceiptScanReturnOrderFragment,
                Injection.provideReturnReceiptGetOpenReturnOrder(getApplicationContext()),
                Injection.provideReturnReceiptValidateOpenReturnOrder(getApplicationContext()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button reopens the warehouse/owner selection screen in return mode
            // and closes this screen, instead of navigating up.
            case android.R.id.home:
                Intent intent = new Intent(ReturnReceiptScanOpenOrderActivity.this, SelectWhOwnActivity.class);
                intent.putExtra("ActionType", MenuType.Return.getCode());
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delegates to onBackPressed, which is empty below, so this method itself performs no
     * navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Left empty so the hardware back key cannot leave the screen mid-flow.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
