/*
 * Hosts the return-receipt piece drop-off screen. It opens the profile and return preference
 * stores, fills the bottom bar, places the drop fragment in contentFrame and wires that fragment
 * to a presenter built from injected use cases. The return store is kept in a static field that
 * the presenter reads and updates, so onCreate must run before any presenter callback touches it.
 * The "onhand" counter in that store controls leaving: the home icon offers to close the screen
 * only when the counter is 0, and otherwise warns that every received item must be dropped first.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop;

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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class ReturnReceiptPieceDropActivity extends AppCompatActivity {

    /**
     * Static so the presenter can reach the return store through a static import; both fields are
     * reassigned on every onCreate.
     */
    public static SharedPreferences
            sp_profile,
            sp_return;
    private ReturnReceiptPieceDropPresenter mReturnReceiptPieceDropPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbound_flow_activity);

        sp_profile = this.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_return = this.getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);

        // Joins the user name, the warehouse and owner ids from the return store, and the company
        // id from the profile store with " | "; a missing key shows as an empty segment.
        String bottomStr = MyApplication.getUserName() + " | " + sp_return.getString("whid", "") + " | " + sp_return.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottomStr);
        findViewById(R.id.iv_back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onhand counts pieces received but not yet dropped. The presenter decrements it
                // after each successful drop, so only a value of 0 lets the user go home.
                if (sp_return.getInt("onhand", 0) == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnReceiptPieceDropActivity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                            // Closes only this activity; no preference is reset on this path.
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
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(ReturnReceiptPieceDropActivity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // Not cancelable, so the user has to acknowledge the warning with OK.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_home_icon);
        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt"));

        // After the activity is recreated, the fragment manager already holds the fragment, so a
        // new one is added only when none is found; this keeps a second fragment out of
        // contentFrame. The presenter built below is bound to whichever instance is used.
        ReturnReceiptPieceDropFragment returnReceiptPieceDropFragment = (ReturnReceiptPieceDropFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (returnReceiptPieceDropFragment == null) {
            // Create the fragment
            returnReceiptPieceDropFragment = ReturnReceiptPieceDropFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), returnReceiptPieceDropFragment, R.id.contentFrame);
        }

        // Create the presenter
        mReturnReceiptPieceDropPresenter = new ReturnReceiptPieceDropPresenter(
                Injection.provideUseCaseHandler(),
                returnReceiptPieceDropFragment,
                Injection.provideReturnReceiptValidateOnhandItem(getApplicationContext()),
                Injection.provideReturnReceiptPostPiecesDropOff(getApplicationContext()),
                Injection.provideGetLocationInfo(getApplicationContext()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed does nothing, so the up action routed through here does not leave the
        // screen.
        onBackPressed();
        return true;
    }

    /**
     * onSupportNavigateUp also lands here, so neither the system back key nor that path leaves the
     * screen. Leaving goes through the bottom home icon or the toolbar home item.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item opens the piece scan item screen and finishes this one, and
            // returning true consumes the event. Unlike the bottom home icon, this path does not
            // check the onhand counter.
            case android.R.id.home:
                Intent intent = new Intent(this, ReturnReceiptPieceScanItemActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
