/*
 * Hosts the drop-to-location step of an inbound receipt. onCreate loads the profile and inbound
 * preference files into static fields, fills the bottom status bar, wires the back-to-home icon
 * and toolbar, then attaches the fragment and builds the presenter, whose constructor registers
 * itself with that fragment. The "onhand" count in the inbound preferences decides whether leaving
 * for home is offered or refused with a warning. The presenter writes through the static
 * sp_inbound after a drop, so this onCreate must have run before any drop completes.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop_to_loc;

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
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * This class represents the activity for drop Inbound Receipt to Location
 */

public class InboundReceiptDropToLocActivity extends AppCompatActivity {

    private InboundReceiptDropToLocPresenter mInboundReceiptDropToLocPresenter;

    /**
     * Static so the presenter can reach the inbound preferences without a context; each onCreate
     * reassigns both, and every instance shares them.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbound_flow_activity);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        // Joins user name, warehouse id, owner id, company id and a fixed build label with " | ";
        // a missing key gives an empty segment, e.g. "user |  |  | C1 | ...".
        StringBuilder sb = new StringBuilder()
                .append(MyApplication.getUserName()).append(" | ")
                .append(sp_inbound.getString("whid", "")).append(" | ")
                .append(sp_inbound.getString("ownid", "")).append(" | ")
                .append(sp_profile.getString("compid", "")).append(" | ")
                .append("3.0.27.0");
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(sb.toString());

        ((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero, which is also the default when the key was never written, means nothing is
                // left to drop, so leaving is offered after a confirmation; any other value shows
                // the must-drop warning instead.
                if (sp_inbound.getInt("onhand", 0) == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(InboundReceiptDropToLocActivity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_selection.dismiss();
                            // finish closes only this screen and starts nothing, so what appears
                            // next depends on the back stack.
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
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(InboundReceiptDropToLocActivity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));

                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // Not cancelable, so the warning stays until the operator taps OK.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The home icon replaces the up arrow; a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.toolbar_home_icon);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));


        InboundReceiptDropToLocFragment inboundReceiptDropToLocFragment = (InboundReceiptDropToLocFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The fragment manager may already hold the fragment after the activity is recreated;
        // reusing it avoids adding a second copy to the same container.
        if (inboundReceiptDropToLocFragment == null) {
            // Create the fragment
            inboundReceiptDropToLocFragment = InboundReceiptDropToLocFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), inboundReceiptDropToLocFragment, R.id.contentFrame);
        }

        //Create the presenter
        mInboundReceiptDropToLocPresenter = new InboundReceiptDropToLocPresenter(Injection.provideUseCaseHandler(), inboundReceiptDropToLocFragment,
                Injection.provideInboundReceiptPostPiecesDropAll(getApplicationContext()));


    }

    // Override onOptionsItemSelected to respond to ActionBar's Home (aka Up) button.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item returns to the piece scan item screen by starting it fresh and finishing
        // this one, whatever the on-hand count; any other item goes to the superclass.
        switch (item.getItemId()) {
            // Respond to ActionBar's Up/Home button
            case android.R.id.home:
                Intent i = new Intent(InboundReceiptDropToLocActivity.this, InboundReceiptPieceScanItemActivity.class);
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Override onSupportNavigateUp to respond to Up button (whether toolbar icon or back arrow)
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed into onBackPressed, which does nothing, so this only reports the
        // event as handled.
        onBackPressed();
        return true;
    }

    /**
     * Leaving this screen goes only through the toolbar home item or the back-to-home icon.
     */
    @Override
    public void onBackPressed() {
        //disabled back button
        // do back process in above method
    }

}
