/*
 * Runs the scan-item step of inbound order receipt. It sets the layout and fills a bottom bar from
 * the user name and two private preference stores. It also wires a back-to-home button behind a
 * confirmation dialog, sets up the toolbar, attaches the scan fragment, and builds the presenter
 * around that fragment. The two preference fields are static, so the presenter can write to the
 * inbound store after a post. They stay null until this activity's onCreate has run. The hardware
 * back key is ignored, and the toolbar home button leads to the receipt summary screen.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item;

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
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary.InboundReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class InboundReceiptScanItemActivity extends AppCompatActivity {

    private InboundReceiptScanItemPresenter mInboundReceiptScanItemPresenter;

    /**
     * Static and shared: the presenter writes the posted receipt id into sp_inbound under "rcpid",
     * so it relies on onCreate having assigned this field first.
     */
    public static SharedPreferences sp_profile = null;
    public static SharedPreferences sp_inbound = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inbound_flow_activity);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        // Each stored value falls back to an empty string when missing, so the bar still renders,
        // only with blank segments, before the inbound or profile data is saved; the last segment
        // is a fixed literal.
        String bottomStr = MyApplication.getUserName() + " | " +
                sp_inbound.getString("whid", "") + " | " +
                sp_inbound.getString("ownid", "") + " | " +
                sp_profile.getString("compid", "") + " | " +
                "3.0.27.0";

        TextView tv_bottom_bar = ((TextView) this.findViewById(R.id.tv_bottom_bar));
        tv_bottom_bar.setText(bottomStr);

        ImageView iv_back_to_home = ((ImageView) this.findViewById(R.id.iv_back_to_home));
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is the only way off this screen besides the toolbar home item,
                // because onBackPressed is empty.
                final Dialog_box_Selection dialog_box_info = new Dialog_box_Selection(InboundReceiptScanItemActivity.this);

                dialog_box_info.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_info.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_info.setContent(Captions.getCaption("message.hht.select.backtohome:info"));

                dialog_box_info.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_info.dismiss();
                        // Dismisses the dialog before finishing, so it is not left attached to a
                        // closing activity.
                        finish();
                    }
                });

                dialog_box_info.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_info.dismiss();
                    }
                });

                dialog_box_info.show();
            }
        });

        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.toolbar_home_icon);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));

        // After a recreation the fragment manager has already restored the fragment into
        // contentFrame, so a new one is added only when none is found; otherwise two fragments
        // would stack in the frame.
        InboundReceiptScanItemFragment inboundReceiptScanItemFragment =
                (InboundReceiptScanItemFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (inboundReceiptScanItemFragment == null) {
            inboundReceiptScanItemFragment = InboundReceiptScanItemFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), inboundReceiptScanItemFragment, R.id.contentFrame);
        }

        // Built on every onCreate, even when the fragment was restored; the presenter's
        // constructor hands itself to the fragment through setPresenter, so the view and presenter
        // are linked here.
        mInboundReceiptScanItemPresenter = new InboundReceiptScanItemPresenter(
                Injection.provideUseCaseHandler(),
                inboundReceiptScanItemFragment,
                Injection.provideInboundReceiptValidateReceipt(getApplicationContext()),
                Injection.provideInboundReceiptPostReceipt(getApplicationContext()),
                Injection.provideGetLocationInfo(getApplicationContext()),
                Injection.provideCheckSrlnoInStatusExists(getApplicationContext()));
    }

    /**
     * Left empty on purpose so the system back key does nothing, which keeps a receipt in progress
     * from being dropped by accident.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Toolbar home opens the receipt summary screen and finishes this one, so this scan
            // screen is not left under the summary on the back stack.
            case android.R.id.home:
                Intent intent = new Intent(this, InboundReceiptSummaryActivity.class);
                startActivity(intent);

                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
