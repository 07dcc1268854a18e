/*
 * Hosts the return-receipt drop-to-location screen. It loads the profile and return preferences
 * into static fields, fills a bottom status bar and sets up the toolbar. It then attaches the drop
 * fragment and wires a presenter to it. The presenter writes through this class's static
 * sp_return, so onCreate must run before any drop completes. Leaving the screen depends on the
 * stored "onhand" count: the home icon offers to close only when nothing is on hand, the hardware
 * back key is ignored, and the toolbar arrow returns to the piece scan screen.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop_to_loc;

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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class ReturnReceiptDropToLocActivity extends AppCompatActivity {
    private ReturnReceiptDropToLocPresenter mReturnReceiptDropToLocPresenter;

    /**
     * Static and read directly by the presenter, so it holds whatever the latest onCreate loaded.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_return;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_frame);

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), MODE_PRIVATE);
        sp_return = getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), MODE_PRIVATE);

        // Create bottom bar layout
        String bottomStr = MyApplication.getUserName() + " | " + sp_return.getString("whid", "") + " | " + sp_return.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
        // A missing preference key gives an empty field, so a blank warehouse id shows as two
        // separators with nothing between them.
        TextView tv_bottom = (TextView) findViewById(R.id.tv_bottom_bar) ;
        tv_bottom.setText(bottomStr);

        ImageView back_to_home = (ImageView) findViewById(R.id.iv_back_to_home);
        back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "onhand" is written by the fragment after it loads the list and is zeroed by the
                // presenter after a successful drop. With 0 the user gets a yes/no confirmation;
                // with, say, 4 they only get a warning and stay here.
                if (sp_return.getInt("onhand",0) == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnReceiptDropToLocActivity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                            // Only the Yes path finishes the activity; No just closes the dialog.
                            ReturnReceiptDropToLocActivity.this.finish();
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
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(ReturnReceiptDropToLocActivity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.dropoffsimple", "Drop received item to location."));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.dropoffsimple:info", "You must drop all item you received."));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // Not cancelable, so the user must acknowledge the warning with OK.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24px);
        actionBar.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt"));


        // After a configuration change the fragment manager restores the existing fragment, so it
        // is looked up first and created only when absent. A new presenter is still built each
        // time and binds to whichever fragment was found.
        ReturnReceiptDropToLocFragment returnReceiptDropToLocFragment =
                (ReturnReceiptDropToLocFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (returnReceiptDropToLocFragment == null) {
            // Create the fragment
            returnReceiptDropToLocFragment = ReturnReceiptDropToLocFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), returnReceiptDropToLocFragment, R.id.contentFrame);
        }

        // Create the presenter
        mReturnReceiptDropToLocPresenter = new ReturnReceiptDropToLocPresenter(
                Injection.provideUseCaseHandler(),
                returnReceiptDropToLocFragment,
                Injection.provideReturnReceiptPostPiecesDropAll(getApplicationContext()));

    }

    @Override
    public void onBackPressed() {
        // The hardware back button is disabled; the on-screen back button is used instead
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar button
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar arrow goes back to the piece scan screen without checking the
                // on-hand count, and finish keeps this screen off the back stack.
                Intent intent = new Intent(this, ReturnReceiptPieceScanItemActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
