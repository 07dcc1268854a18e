/*
 * Hosts the piece drop-off step of inbound order receipt: it loads the profile and inbound
 * preferences into static fields, shows a status bar, attaches the drop fragment, and builds a
 * presenter that wires that fragment to the on-hand validation, drop-off posting and location
 * lookup use cases. The inbound "onhand" counter in preferences decides whether leaving is
 * allowed. The presenter decrements that counter through the static sp_inbound field, so onCreate
 * must have run before any of its callbacks fire. The toolbar home button goes back to the scan
 * item screen, and the hardware back key does nothing.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop;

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

public class InboundReceiptPieceDropActivity extends AppCompatActivity {

    private InboundReceiptPieceDropPresenter mInboundReceiptPieceDropPresenter;
    /**
     * Public and static so the presenter can read and update the inbound counters without a
     * Context; the value is replaced on each onCreate.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_receipt_piece_drop);

        // Both preference files are opened in private mode, and their names come from the
        // SharedPreferencesMain codes.
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), MODE_PRIVATE);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), MODE_PRIVATE);


        // The status line joins the user name, the inbound "whid" and "ownid", and the profile
        // "compid" with " | " separators, followed by a fixed label; any missing key shows as an
        // empty segment.
        String homeBottomBar = MyApplication.getUserName()+" | "+sp_inbound.getString("whid","")+" | "+sp_inbound.getString("ownid","")+" | "+sp_profile.getString("compid","")+" | 3.0.27.0";
        final TextView tv_bottom_bar = findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(homeBottomBar);

        final ImageView iv_back_to_home = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // "onhand" counts received pieces not yet dropped; if the key is absent it reads
                // as 0, and only at 0 may the user confirm leaving.
                if(sp_inbound.getInt("onhand",0)==0) {
                    final Dialog_box_Selection mDialog = new Dialog_box_Selection(InboundReceiptPieceDropActivity.this);
                    mDialog.setTitle(Captions.getCaption("message.hht.select.title"));
                    mDialog.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    mDialog.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    mDialog.setPositveButton(Captions.getCaption("function.common.button.ok","Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            // Only the positive button closes this screen; the negative button
                            // just dismisses the dialog.
                            InboundReceiptPieceDropActivity.this.finish();
                        }
                    });
                    mDialog.setNegativeButton(Captions.getCaption("function.common.button.no","No"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }
                else
                {
                    // When pieces are still on hand, a warning is shown in place of the exit
                    // prompt, so the user cannot leave with undropped items.
                    final Dialog_box_Warning mDialog = new Dialog_box_Warning(InboundReceiptPieceDropActivity.this, "WARN");
                    mDialog.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple","Drop received item to location."));
                    mDialog.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info","You must drop all item you received."));
                    mDialog.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });
                    // Not cancelable, so only the OK button closes the warning.
                    mDialog.setCancelable(false);
                    mDialog.show();
                }
            }
        });

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Shows the home arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.arrow);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));


        InboundReceiptPieceDropFragment mInboundReceiptPieceDropFragment =
                (InboundReceiptPieceDropFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // After a recreation the fragment manager already holds the fragment, so it is added only
        // when absent, which avoids a duplicate in contentFrame; either way the new presenter
        // below binds to whichever instance is found.
        if (mInboundReceiptPieceDropFragment == null) {
            mInboundReceiptPieceDropFragment = InboundReceiptPieceDropFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), mInboundReceiptPieceDropFragment, R.id.contentFrame);
        }

        // Create the presenter
        mInboundReceiptPieceDropPresenter = new InboundReceiptPieceDropPresenter(
                Injection.provideUseCaseHandler(),
                mInboundReceiptPieceDropFragment,
                Injection.provideInboundReceiptValidateOnhandItem(getApplicationContext()),
                Injection.provideInboundReceiptPostPiecesDropOff(getApplicationContext()),
                Injection.provideGetLocationInfo(getApplicationContext())
        );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow opens the scan item screen and finishes this one, so this screen is
            // not left on the back stack.
            case android.R.id.home:
                Intent goScanItemScreen = new Intent(this,InboundReceiptPieceScanItemActivity.class);
                startActivity(goScanItemScreen);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delegates to onBackPressed, which does nothing here, and reports the navigation as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Left empty, so the hardware back key cannot leave this screen; the exits are the home arrow
     * and the back-to-home icon.
     */
    @Override
    public void onBackPressed()
    {}
}
