/*
 * Runs the return-receipt piece-scan screen. It builds a status line from the user name and stored
 * warehouse, owner and company values, sets up the toolbar, attaches the scan fragment to the
 * content frame once, and creates the presenter with the fragment as its view plus the validate
 * and post use cases. The static return preferences are shared with the presenter, which raises
 * the "onhand" count after each posted piece. The home icon reads that count to decide whether the
 * user may leave. Because the presenter reaches the preferences through the static fields,
 * onCreate must run before any use case answers.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item;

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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary.ReturnReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class ReturnReceiptPieceScanItemActivity extends AppCompatActivity {
    public static SharedPreferences sp_profile;
    /**
     * Both fields are assigned in onCreate and read statically by the presenter; before the first
     * onCreate they are null.
     */
    public static SharedPreferences sp_return;

    private ReturnReceiptPieceScanItemPresenter mReturnReceiptPieceScanItemPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbound_flow_activity);

        //get parameter
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_return = getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);

        String _Bottom_bar = MyApplication.getUserName() + " | " +
                sp_return.getString("whid", "") + " | " +
                sp_return.getString("ownid", "") + " | " +
                sp_profile.getString("compid","") + " | 3.0.27.0";

        TextView tv_Bottom_bar = findViewById(R.id.tv_bottom_bar);
        tv_Bottom_bar.setText(_Bottom_bar);

        ImageView iv_back_to_home = findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero "onhand" count means no received piece is still held, so leaving is only
                // confirmed; any other count blocks leaving with a drop-off warning.
                if (sp_return.getInt("onhand", 0) == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnReceiptPieceScanItemActivity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_selection.dismiss();
                                    // Closes only this activity after the user confirms; no other
                                    // screen is started here.
                                    finish();
                                }
                            });
                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_selection.dismiss();
                                }
                            });
                    dialog_box_selection.show();
                } else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(ReturnReceiptPieceScanItemActivity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                    // The warning cannot be dismissed by back or an outside tap, only by its OK
                    // button.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_home_icon);
        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt"));

        // After a recreation the fragment manager already holds the fragment, so it is looked up
        // first and added only when absent, which avoids a second copy in the frame.
        ReturnReceiptPieceScanItemFragment returnReceiptPieceScanItemFragment =
                (ReturnReceiptPieceScanItemFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (returnReceiptPieceScanItemFragment == null) {
            returnReceiptPieceScanItemFragment = ReturnReceiptPieceScanItemFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    returnReceiptPieceScanItemFragment, R.id.contentFrame);
        }

        // The constructor calls setPresenter on the fragment, which links view and presenter; the
        // use cases are built from the application context.
        mReturnReceiptPieceScanItemPresenter = new ReturnReceiptPieceScanItemPresenter(Injection.provideUseCaseHandler(),
                returnReceiptPieceScanItemFragment, Injection.provideReturnReceiptValidateReceipt(getApplicationContext()), Injection.provideReturnReceiptPostPiecesReceipt(getApplicationContext()));
    }

    /**
     * Left empty so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //disable back button
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button opens the return summary screen and then finishes this
                // one.
                Intent intent = new Intent(this, ReturnReceiptSummaryActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes up-navigation to the empty onBackPressed, so this path closes nothing.
        onBackPressed();
        return true;
    }
}
