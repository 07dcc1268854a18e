/*
 * Hosts the piece-scan receiving screen. It opens the profile and inbound preference stores, fills
 * the bottom bar from them, adds the scan fragment when none is present, and binds a presenter to
 * that fragment with the validate and post use cases. The inbound store sits in a static field
 * that the presenter writes to after its calls, so onCreate must run before any presenter callback
 * arrives. How the user may leave depends on the onhand count that the presenter keeps in that
 * store.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item;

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
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary.InboundReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class InboundReceiptPieceScanItemActivity extends AppCompatActivity {
    private InboundReceiptPieceScanItemPresenter mInboundReceiptPieceScanItemPresenter;

    /**
     * Static so the presenter can read and write the same stores without holding the activity;
     * both are null until onCreate assigns them.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_receipt_detail_scanserial);

        // Both stores are reopened on every onCreate, and values written to them earlier, such as
        // onhand and rcpid, persist across screens.
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), MODE_PRIVATE);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), MODE_PRIVATE);

        // Set up bottom bar
        String bottomStr = MyApplication.getUserName() + " | " + sp_inbound.getString("whid", "") + " | " +
                sp_inbound.getString("ownid", "") + " | " +
                sp_profile.getString("compid", "") + " | 3.0.27.0";

        // Shows the user name and the values stored under whid, ownid and compid, joined by " | ";
        // a missing key shows as empty text between the separators.
        TextView tv_bBarInfo = (TextView) findViewById(R.id.tv_bottom_bar);
        tv_bBarInfo.setText(bottomStr);

        ImageView iv_backToHome = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_backToHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter raises onhand by one after each successful post. While it is 0 the
                // user is asked to confirm leaving. After two posts, for example, onhand is 2, so
                // only the warning appears and the screen stays open.
                if (sp_inbound.getInt("onhand", 0) == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(InboundReceiptPieceScanItemActivity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog_box_selection.dismiss();
                                    // Finishing returns to the screen beneath this one in the back
                                    // stack.
                                    finish();
                                }
                            });
                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog_box_selection.dismiss();
                                }
                            });
                    dialog_box_selection.show();
                } else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(InboundReceiptPieceScanItemActivity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                    // Not cancelable, so the warning closes only through its OK button.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up indicator shows the exit drawable, and presses on it reach onOptionsItemSelected
        // as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.exit);
        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));
        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is created and added only when contentFrame is empty; the presenter is bound to
        // whichever instance is found.
        InboundReceiptPieceScanItemFragment inboundReceiptPieceScanItemFragment =
                (InboundReceiptPieceScanItemFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.contentFrame);
        if (inboundReceiptPieceScanItemFragment == null) {
            inboundReceiptPieceScanItemFragment = InboundReceiptPieceScanItemFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), inboundReceiptPieceScanItemFragment, R.id.contentFrame);
        }

        // Create the presenter
        mInboundReceiptPieceScanItemPresenter = new InboundReceiptPieceScanItemPresenter(
                Injection.provideUseCaseHandler(), inboundReceiptPieceScanItemFragment,
                Injection.provideInboundReceiptValidateReceipt(getApplicationContext()),
                Injection.provideInboundReceiptPostPiecesReceipt(getApplicationContext()));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home item always opens the receipt summary and closes this screen,
                // whatever onhand holds, unlike the back-to-home icon.
                Intent intent = new Intent(InboundReceiptPieceScanItemActivity.this, InboundReceiptSummaryActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Delegates to onBackPressed, which is empty, so this returns true without navigating.
        onBackPressed();
        return true;
    }

    /**
     * Left empty, so the device back key does nothing here; leaving goes through the toolbar home
     * item or the back-to-home icon.
     */
    @Override
    public void onBackPressed() {

    }
}
