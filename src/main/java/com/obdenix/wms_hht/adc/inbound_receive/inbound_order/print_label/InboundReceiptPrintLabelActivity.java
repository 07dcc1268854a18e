/*
 * Hosts the inbound receipt print-label screen. It reads the receipt detail, the all-received flag
 * and the piece-input flag from the launching intent. On first creation it adds the label fragment
 * to the content frame. It then builds a presenter that ties that fragment to the printer-list and
 * item-label use cases. The toolbar home item leaves for one of two scan-item screens, chosen by
 * the piece-input flag, while the logo finishes only after confirmation, and the back key is
 * ignored.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.print_label;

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
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item.InboundReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class InboundReceiptPrintLabelActivity extends AppCompatActivity{

    /**
     * Static, so every instance of this activity shares them; both are reassigned in each onCreate
     * before the bottom bar reads them.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbound_receipt_menu_print_label_act);

        // retrieve the stored profile and inbound preferences
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), 0);

        String bottomStr = String.format("%s | %s | %s | %s | %s",
                                                    MyApplication.getUserName(),
                                                    sp_inbound.getString("whid", ""),
                                                    sp_inbound.getString("ownid", ""),
                                                    sp_profile.getString("compid", ""),
                                                    "3.0.27.0");
        TextView tv_bottom_bar = (TextView) findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);

        //Back to Home Screen by click on logo
        ImageView iv_back_to_home = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each logo tap; Yes dismisses it and finishes this
                // activity without starting a scan screen, unlike the toolbar home item, and No
                // only dismisses it.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(InboundReceiptPrintLabelActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption(("function.common.button.ok"), "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                        InboundReceiptPrintLabelActivity.this.finish();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption(("function.common.button.no"), "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.show();
            }
        });

        // Set up the toolbar.
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar cannot be null here because the toolbar was just set as the action
        // bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));

        // After a configuration change the fragment manager restores the earlier fragment, so it
        // is found here and keeps its original arguments.
        InboundReceiptPrintLabelFragment inboundPrintLabelFragment =
                (InboundReceiptPrintLabelFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // Absent extras fall back to defaults: the receipt detail to null and both flags to false.
        ReceiptPostRequest      requestReceiptDetailEntity = (ReceiptPostRequest) getIntent().getSerializableExtra("RECEIPTDETAIL");
        boolean                 isAllreceived = getIntent().getBooleanExtra("IS_ALLRECEIVED", false);
        boolean                 isPieceInputMode = getIntent().getBooleanExtra("IS_PIECEINPUTMODE", false);

        // The fragment is null only on first creation.
        if (inboundPrintLabelFragment == null)
        {
            inboundPrintLabelFragment = InboundReceiptPrintLabelFragment.newInstance();
            Bundle bundle = new Bundle();
            // Only the two flags go to the fragment; the receipt detail goes to the presenter
            // alone.
            bundle.putSerializable("IS_ALLRECEIVED", isAllreceived);
            bundle.putSerializable("IS_PIECEINPUTMODE", isPieceInputMode);
            inboundPrintLabelFragment.setArguments(bundle);

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), inboundPrintLabelFragment, R.id.contentFrame);
        }

        // Built on every onCreate, including recreation, from the intent extras.
        new InboundReceiptPrintLabelPresenter(
                            Injection.provideUseCaseHandler(),
                            inboundPrintLabelFragment,
                            Injection.providePrintingGetPrinters(
                                    getApplicationContext()),
                            Injection.providePrintingGetItemLabel(
                                    getApplicationContext()),
                            requestReceiptDetailEntity,
                            isAllreceived,
                            isPieceInputMode);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Read from the intent again rather than from onCreate locals, so it matches the value the
        // presenter was given.
        boolean isPieceInputMode = getIntent().getBooleanExtra("IS_PIECEINPUTMODE", false);

        int id = item.getItemId();
        // The home item starts the piece-scan screen when piece-input mode is on, otherwise the
        // regular scan-item screen, with no extras, then finishes this activity so it is not left
        // beneath.
        if (id == android.R.id.home) {
            intent = new Intent(InboundReceiptPrintLabelActivity.this, isPieceInputMode?InboundReceiptPieceScanItemActivity.class:InboundReceiptScanItemActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed to onBackPressed, which does nothing, so this returns true
        // without leaving the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }
}
