/*
 * Shows one return order's information by hosting ReturnOrderInfoFragment in the content frame and
 * wiring it to a ReturnOrderInfoPresenter, which fetches the order when no summary is passed in.
 * It reads the profile and return preference stores into static fields and builds the bottom
 * status bar from the user name, the stored warehouse, owner and company ids, and a fixed version
 * string. A home icon asks for confirmation before closing, and the toolbar's home item goes to
 * ReturnReceiptSummaryActivity. The device back button is ignored.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.order_info;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary.ReturnReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * This class is used to implement the below actions
 * Press home icon to go back to main menu
 * Loads {@link ReturnOrderInfoFragment}
 */
public class ReturnOrderInfoActivity extends AppCompatActivity {

    private ReturnOrderInfoPresenter mReturnOrderInfoPresenter;
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.return_order_info_act);

        // Mode 0 is Context.MODE_PRIVATE. These static fields are reassigned on every onCreate, so
        // they always point at the stores of the most recently created instance.
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_return  = getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0);

        String bottomStr = MyApplication.getUserName() + " | "
                + sp_return.getString("whid", "") + " | "
                + sp_return.getString("ownid", "") + " | "
                + sp_profile.getString("compid", "") + " | "
                + "3.0.27.0";

        ((TextView)findViewById(R.id.tv_bottom_bar)).setText(bottomStr);

        // Back to Home
        ImageView backToHome = (ImageView) findViewById(R.id.iv_back_to_home);

        backToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so its two listeners only ever dismiss the
                // dialog they belong to.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnOrderInfoActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                        // This only closes the activity and does not start the summary screen the
                        // way the toolbar home item does.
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

        // Set up the toolbar.
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.back);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt"));

        // Get the requested InboundOrder(Shipment Key) to display
        ReturnOrderInfoFragment returnOrderInfoFragment =
                (ReturnOrderInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // This stays null whenever an existing fragment is found, for example after the activity
        // is recreated. The presenter then receives null, and the fragment reacts to a null
        // summary by fetching the order with the whid, ownid and orderid keys from the return
        // store.
        InboundOrderSummary inboundOrderSummary = null;

        // Checking first keeps a restored fragment from being added to the frame a second time.
        if (returnOrderInfoFragment == null) {
            // Create the fragment
            returnOrderInfoFragment = ReturnOrderInfoFragment.newInstance();

            // If the extra is absent, this is null and leads to the same fetch path as a restored
            // fragment.
            inboundOrderSummary = (InboundOrderSummary)getIntent().getSerializableExtra("RETURNORDER_SUMMARY");

            Bundle bundle = new Bundle();
            bundle.putSerializable("RETURNORDER_SUMMARY", inboundOrderSummary);
            // The summary is also handed to the fragment as an argument under the same key,
            // separately from what the presenter receives.
            returnOrderInfoFragment.setArguments(bundle);

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), returnOrderInfoFragment, R.id.contentFrame);
        }

        /**
         * ReturnOrderInfoPresenter is to handle the below actions
         * view operations
         * business logics
         * Pass on the InboundSummary details & use cases to Presenter
         */
        mReturnOrderInfoPresenter = new ReturnOrderInfoPresenter(
                Injection.provideUseCaseHandler(),
                returnOrderInfoFragment,
                inboundOrderSummary,
                Injection.provideReturnReceiptValidateOpenReturnOrder(getApplicationContext()),
                Injection.provideReturnReceiptReleaseReturnOrder(getApplicationContext()));

    }

    /**
     * The action performed for the Home Icon
     * Returns to ReturnReceiptSummaryActivity
     * @param item item - on press of which intent needs to launch
     * @return boolean - to validate item is used as per requirement
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The home item replaces this screen with the summary list instead of returning to
                // whatever activity was below it.
                final Intent intent = new Intent(this, ReturnReceiptSummaryActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                // Any other item keeps the framework's default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Don't allow user to go out of activity on press of back button
     */
    @Override
    public void onBackPressed(){}

    /**
     * @return true - on Home icon press
     */
    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed is overridden to do nothing, so navigating up does nothing here but still
        // reports the event as handled.
        onBackPressed();
        return true;
    }
}
