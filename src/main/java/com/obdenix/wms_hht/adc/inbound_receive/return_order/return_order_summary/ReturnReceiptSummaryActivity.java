/*
 * Hosts the return receipt summary screen. It shows a status line built from the user name and
 * stored preferences, sets up the toolbar, attaches the summary fragment with the order summary
 * from the intent, and creates the presenter that links the fragment to the validate and release
 * use cases. Leaving the screen depends on the "onhand" count in the return preferences. When it
 * is zero, the home icon asks for confirmation and finishes, and the toolbar home action opens the
 * open-return-order scan. When it is nonzero, both show a warning that cannot be cancelled. The
 * system back key does nothing.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary;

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
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order.ReturnReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class ReturnReceiptSummaryActivity extends AppCompatActivity {
    private ReturnReceiptSummaryPresenter mReturnReceiptSummaryPresenter;
    /**
     * Static, and reassigned on every onCreate; the click handlers below read them at click time.
     */
    public static SharedPreferences sp_profile, sp_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_receipt_summary);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), MODE_PRIVATE);
        sp_return = getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), MODE_PRIVATE);

        // Missing preference keys fall back to empty strings, so the separators still appear
        // around blank fields.
        String bottomStr = MyApplication.getUserName()+" | "+
                sp_return.getString("whid","")+" | "+
                sp_return.getString("ownid","") +" | "+
                sp_profile.getString("compid","")+" | 3.0.27.0";

        TextView tv_bottom_bar = findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);

        ImageView iv_back_to_home = findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "onhand" reads as 0, the same as holding nothing, so the user may
                // leave.
                if (sp_return.getInt("onhand", 0) == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnReceiptSummaryActivity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yes closes the dialog and finishes this activity; no other screen is started.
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
                } else {
                    // Shown when received items are still held; leaving is blocked until they are
                    // dropped.
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(ReturnReceiptSummaryActivity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // Not cancelable, so only the OK button closes the warning.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_clear);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt"));

        // Stays null when the fragment already exists, for example after the activity is
        // recreated, so the presenter then receives a null summary.
        InboundOrderSummary inboundOrderSummary = null;

        ReturnReceiptSummaryFragment returnReceiptSummaryFragment =
                (ReturnReceiptSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // Only when no fragment is in the container yet is a new one created and given the
        // "RETURNORDER_SUMMARY" extra as its arguments.
        if (returnReceiptSummaryFragment == null) {
            returnReceiptSummaryFragment = ReturnReceiptSummaryFragment.newInstance();

            inboundOrderSummary = (InboundOrderSummary) getIntent().getSerializableExtra("RETURNORDER_SUMMARY");
            Bundle bundle = new Bundle();
            bundle.putSerializable("RETURNORDER_SUMMARY", inboundOrderSummary);
            returnReceiptSummaryFragment.setArguments(bundle);

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), returnReceiptSummaryFragment, R.id.contentFrame);
        }

        // A new presenter is built on every onCreate and handed the fragment (new or reused) as
        // its view.
        mReturnReceiptSummaryPresenter = new ReturnReceiptSummaryPresenter(
                Injection.provideUseCaseHandler(),
                returnReceiptSummaryFragment,
                inboundOrderSummary,
                Injection.provideReturnReceiptValidateOpenReturnOrder(getApplicationContext()),
                Injection.provideReturnReceiptReleaseReturnOrder(getApplicationContext()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Declared as a final local holding a constant so it can be used as a switch case label.
        final int homeId = android.R.id.home;

        switch (item.getItemId()) {
            case homeId:

                // Unlike the home icon, this path asks no confirmation: it opens the
                // open-return-order scan screen and finishes this one.
                if (sp_return.getInt("onhand", 0) == 0) {
                    Intent intent = new Intent(this, ReturnReceiptScanOpenOrderActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(ReturnReceiptSummaryActivity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
                // Returning true consumes the home action in both branches, so it is never passed
                // to the superclass.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes up navigation to onBackPressed, which is empty here, so navigating up this way
        // has no effect.
        onBackPressed();
        return true;
    }

    /**
     * Kept empty so the system back key cannot skip the "onhand" check that guards both exit paths
     * above.
     */
    @Override
    public void onBackPressed() {
        // back button disabled
    }

}
