/*
 * Sets up the return receipt scan-item screen. It loads the profile and return preference files
 * into static fields, shows a status line built from them, and hosts the scan fragment in the
 * content frame. It then builds the presenter around that fragment and several injected use cases.
 * The presenter later writes the receipt id into the static return preferences, so this onCreate
 * must have run before a post succeeds. Leaving the screen happens only through a confirm dialog
 * on the home icon (which finishes) or through Up (which opens the summary screen). The hardware
 * back key is swallowed.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item;

import android.content.Context;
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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary.ReturnReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class ReturnReceiptScanItemActivity extends AppCompatActivity {
    /**
     * Static so the presenter can reach the return preferences without a context; both are null
     * until the first onCreate, and each later onCreate reassigns them.
     */
    public static SharedPreferences sp_profile, sp_return;
    private ReturnReceiptScanItemPresenter mReturnReceiptScanItemPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adc_scan_item_activity);




        //get sharePreference
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        // The return preferences supply the warehouse and owner ids shown below and also receive
        // the "rcpid" key written by the presenter after a successful post.
        sp_return   =  getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);

        //set bottom bar text
        String bottom = MyApplication.getUserName() + " | "
                + sp_return.getString("whid", "")   + " | "
                + sp_return.getString("ownid", "")  + " | "
                + sp_profile.getString("compid", "")+ " | "
                + "3.0.27.0";

        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottom);

        //back to home button
        ((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declared final so both button listeners below can dismiss the same
                        // dialog instance.
                        final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnReceiptScanItemActivity.this);
                        dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                        dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                        dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                        dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        dialog_box_selection.dismiss();
                                        // Closes only this screen without opening the summary,
                                        // unlike the Up path in onOptionsItemSelected.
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

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.mipmap.back_button_icon);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt")); // Caption

        ReturnReceiptScanItemFragment returnReceiptScanItemFragment =
                (ReturnReceiptScanItemFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Looks up the fragment by container first, so a fragment the fragment manager restored
        // after recreation is reused instead of a second one being added.
        if (returnReceiptScanItemFragment == null) {
            returnReceiptScanItemFragment = ReturnReceiptScanItemFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), returnReceiptScanItemFragment, R.id.contentFrame);
        }

        // The presenter's constructor calls setPresenter on the fragment, which binds the view to
        // this new presenter each time onCreate runs.
        mReturnReceiptScanItemPresenter = new ReturnReceiptScanItemPresenter(
                Injection.provideUseCaseHandler(),
                returnReceiptScanItemFragment,

                Injection.provideReturnReceiptValidateReceipt(getApplicationContext()),
                Injection.provideReturnReceiptPostReceipt(getApplicationContext()),
                Injection.provideGetLocationInfo(getApplicationContext()),
                Injection.provideCheckSrlnoInStatusExists(getApplicationContext())
        );
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Navigate back to the return receipt summary
                Intent intent = new Intent(this, ReturnReceiptSummaryActivity.class);
                // The summary is started before finish() so this screen leaves the back stack and
                // Up lands on the summary.
                startActivity(intent);
                finish();
                return true;
        }
        // Menu items other than Home fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed is empty here, so this consumes the Up event without navigating.
        onBackPressed();
        return true;
    }

    /**
     * Not calling super is what disables the back key; the home-icon dialog and Up remain the only
     * exits.
     */
    @Override
    public void onBackPressed() {
        // back key is disabled on this screen
    }
}
