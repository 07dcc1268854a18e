/*
 * Hosts the screen where an operator picks an open inbound receipt order, by scan or from a list,
 * before going on to the receipt summary. onCreate clears the stored receipt id and fills the
 * bottom status bar from shared preferences. It then wires the back-to-home dialog and the
 * toolbar, attaches the fragment and builds the presenter, whose constructor binds itself to that
 * fragment. Warehouse and owner ids come from the INBOUND preferences, which the fragment also
 * reads for its requests. The toolbar home button returns to warehouse/owner selection, while the
 * hardware back key is ignored.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order;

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
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class InboundReceiptScanOpenOrderActivity extends AppCompatActivity {

    /**
     * Static, so each new instance of this activity overwrites them; they open the same named
     * preference files that the fragment opens.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inbound_flow_activity);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), MODE_PRIVATE);
        sp_inbound = getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), MODE_PRIVATE);
        // Resets the stored receipt id to an empty string each time the screen is created, so a
        // receipt id from an earlier flow is not carried into the next order.
        sp_inbound.edit().putString("rcpid", "").apply();

        TextView tv_bottom_bar = (TextView) findViewById(R.id.tv_bottom_bar);
        // Status text takes the form user | warehouse | owner | company | fixed label; a missing
        // preference key shows as an empty segment.
        String bottom_string = MyApplication.getUserName() + " | " + sp_inbound.getString("whid", "") + " | " + sp_inbound.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
        tv_bottom_bar.setText(bottom_string);

        ImageView iv_back_to_home = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation; only the positive button finishes the activity, and the
                // negative one just closes the dialog.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(InboundReceiptScanOpenOrderActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome" + ":info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_selection.dismiss();
                        InboundReceiptScanOpenOrderActivity.this.finish();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.show();
            }
        });// end listener


        //Change menu icon to up navigation
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_home_icon);

        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.orderreceipt"));

        // After a configuration change the fragment manager restores the existing fragment into
        // contentFrame, so a new one is added only when none is found, which avoids two stacked
        // copies.
        InboundReceiptScanOpenOrderFragment inboundReceiptScanOpenOrderFragment = (InboundReceiptScanOpenOrderFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (inboundReceiptScanOpenOrderFragment == null) {
            // Create the fragment
            inboundReceiptScanOpenOrderFragment = InboundReceiptScanOpenOrderFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), inboundReceiptScanOpenOrderFragment, R.id.contentFrame);
        }
        // Create the presenter
        new InboundReceiptScanOpenOrderPresenter(Injection.provideUseCaseHandler(), inboundReceiptScanOpenOrderFragment
                , Injection.provideInboundReceiptGetOpenOrder(getApplicationContext())
                , Injection.provideInboundReceiptValidateOpenOrder(getApplicationContext()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button arrives here first, and returning true consumes it, so
            // AppCompat does not go on to onSupportNavigateUp. It reopens warehouse/owner
            // selection in receipt mode and finishes this screen.
            case android.R.id.home:
                Intent intent = new Intent(this, SelectWhOwnActivity.class);
                intent.putExtra("ActionType", MenuType.Receipt.getCode());
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Delegates to onBackPressed, which does nothing, so this path leaves the screen in place.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
