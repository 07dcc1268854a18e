/*
 * Hosts the inbound order-info screen. onCreate fills a bottom status bar from the user name and
 * the stored warehouse, owner and company, wires a confirm-to-leave home icon and the toolbar, and
 * then attaches InboundOrderInfoFragment. It then builds InboundOrderInfoPresenter around that
 * fragment. The order summary comes from the launching Intent's "RECEIPTORDER_SUMMARY" extra and
 * goes both into the fragment's arguments and to the presenter. The presenter's constructor
 * registers itself with the fragment, so the fragment must exist before the presenter is built.
 * The hardware back key is ignored, and the toolbar home item leaves by opening
 * InboundReceiptSummaryActivity.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.order_info;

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
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary.InboundReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class InboundOrderInfoActivity extends AppCompatActivity {

    private InboundOrderInfoPresenter mInboundOrderInfoPresenter;

    // Common
    public static SharedPreferences sp_profile;
    /**
     * These static fields are reassigned on every onCreate; the fragment keeps its own static
     * fields with the same names.
     */
    public static SharedPreferences sp_inbound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_orderinfo);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        // Set Bottom bar
        String username = MyApplication.getUserName();
        String warehouse = sp_inbound.getString("whid", "");
        String owner = sp_inbound.getString("ownid", "");
        String company = sp_profile.getString("compid", "");
        String sdk = "3.0.27.0";
        final String bottomBarMessage = username + " | " + warehouse + " | " + owner + " | " + company + " | " + sdk;


        TextView bottom_bar = (TextView) findViewById(R.id.tv_bottom_bar);
        bottom_bar.setText(bottomBarMessage);


        final ImageView backtohome = (ImageView) findViewById(R.id.iv_back_to_home);
        backtohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the confirm dialog, Yes closes the dialog and finishes only this activity,
                // and No only closes the dialog.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(InboundOrderInfoActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before finish() so its window is not left
                        // attached to an activity that is finishing.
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

            }
        });

        // Set up the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so ab is not null here.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));

        // Load Data
        InboundOrderInfoFragment mInboundOrderInfoFragment = (InboundOrderInfoFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Stays null when the fragment manager already holds the fragment, for example after the
        // activity is recreated. The presenter then receives null, and the fragment loads the
        // order from preferences instead.
        InboundOrderSummary mInboundOrderSummary = null;

        // The fragment is created and added only when none is found, which avoids adding a second
        // copy on top of a restored one.
        if (mInboundOrderInfoFragment == null) {
            mInboundOrderInfoFragment = InboundOrderInfoFragment.newInstance();

            // Null when the extra is absent, which leads to the same load-from-preferences path.
            mInboundOrderSummary = (InboundOrderSummary) getIntent().getSerializableExtra("RECEIPTORDER_SUMMARY");
            Bundle bundle = new Bundle();

            // Bind Bundle
            bundle.putSerializable("RECEIPTORDER_SUMMARY", mInboundOrderSummary);
            mInboundOrderInfoFragment.setArguments(bundle);

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), mInboundOrderInfoFragment, R.id.contentFrame);
        }

        // Set our presenter
        mInboundOrderInfoPresenter = new InboundOrderInfoPresenter(
                Injection.provideUseCaseHandler(),
                mInboundOrderInfoFragment,
                mInboundOrderSummary,
                Injection.provideInboundReceiptValidateOpenOrder(getApplicationContext()));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item opens the summary screen directly instead of returning through the
                // back stack, and finish() removes this screen.
                Intent intent = new Intent(this, InboundReceiptSummaryActivity.class);
                startActivity(intent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Any up-navigation that reaches this method does nothing, because onBackPressed below
        // ignores it.
        onBackPressed();
        return true;
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
        // super is not called, so the back key does nothing here; the screen is left only through
        // the home icon dialog, the toolbar home item or the Next button.
        return;
    }
}
