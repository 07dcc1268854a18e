/*
 * Hosts the receipt-order summary screen. onCreate opens the profile and inbound preferences,
 * writes the bottom status bar, and wires the back-to-home icon and the toolbar home button. On
 * first creation it adds the summary fragment with the summary taken from the intent, then builds
 * a presenter that joins the fragment to the validate-open-order and release-order use cases. Both
 * navigation paths read "onhand" from the inbound preferences. Zero lets the user leave, while any
 * other value shows a non-cancelable warning to drop the received items first. The system back key
 * is overridden with an empty method.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order.InboundReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class InboundReceiptSummaryActivity extends AppCompatActivity {

    /**
     * These static fields are reassigned on every onCreate, and click handlers read sp_inbound
     * when clicked, so they see the current "onhand" value.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    private InboundReceiptSummaryPresenter mInboundReceiptSummaryPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_receipt_summary);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        // The bar joins user name, warehouse id, owner id and company id with " | ", then adds a
        // fixed string. Keys that are missing in the preferences show as empty text.
        String bottomStr = MyApplication.getUserName() + " | "
                + sp_inbound.getString("whid", "") + " | "
                + sp_inbound.getString("ownid", "") + " | "
                + sp_profile.getString("compid", "") + " | 3.0.27.0";
        TextView tv_bottom_bar = (TextView) findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);

        //Back to home
        (findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored value of 0, or no key at all, allows leaving after confirmation.
                if (sp_inbound.getInt("onhand", 0) == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(InboundReceiptSummaryActivity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                            // Only this activity finishes, returning to whatever lies below it in
                            // the task.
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
                    // The message and content captions fall back to the given English text.
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(InboundReceiptSummaryActivity.this,"WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // Because the dialog is not cancelable, only its OK button dismisses it.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
           }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up arrow is replaced with a menu icon, but clicks still arrive in
        // onOptionsItemSelected as android.R.id.home.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));

        // An existing fragment, for example after recreation, is reused without setting its
        // arguments again.
        InboundReceiptSummaryFragment inboundReceiptSummaryFragment =
                (InboundReceiptSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // This stays null when an existing fragment is reused, because only a new fragment reads
        // the intent extra.
        InboundOrderSummary inboundOrderSummary = null;
        if (inboundReceiptSummaryFragment == null) {

            inboundReceiptSummaryFragment = InboundReceiptSummaryFragment.newInstance();

            inboundOrderSummary = (InboundOrderSummary) getIntent().getSerializableExtra("RECEIPTORDER_SUMMARY");
            Bundle args = new Bundle();
            args.putSerializable("RECEIPTORDER_SUMMARY", inboundOrderSummary);
            inboundReceiptSummaryFragment.setArguments(args);

            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), inboundReceiptSummaryFragment, R.id.contentFrame);
        }

        // A new presenter is built on every onCreate and receives the fragment as its view.
        mInboundReceiptSummaryPresenter = new InboundReceiptSummaryPresenter(
                Injection.provideUseCaseHandler(),
                inboundReceiptSummaryFragment,
                inboundOrderSummary,
                Injection.provideInboundReceiptValidateOpenOrder(getApplicationContext()),
                Injection.provideInboundReceiptReleaseOrder(getApplicationContext()));
    }

    /**
     * The empty body means the system back key neither finishes nor navigates.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back-to-home icon, this path asks for no confirmation: it opens the
                // scan-open-order screen and then finishes.
                if (sp_inbound.getInt("onhand", 0) == 0) {
                    Intent intent = new Intent(this, InboundReceiptScanOpenOrderActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(InboundReceiptSummaryActivity.this,"WARN");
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
                // Both branches return true, so the superclass never handles the home item.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // This delegates to the empty onBackPressed, so reaching here performs no navigation while
        // still reporting the event as handled.
        onBackPressed();
        return true;
    }
}
