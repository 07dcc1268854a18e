/*
 * Hosts the test-print screen: it sets up the toolbar and the bottom status bar, attaches one
 * SelectTestPrinterFragment to the content frame, and builds a SelectTestPrinterPresenter that
 * wires itself to that fragment. The home icon in the layout asks for confirmation before closing.
 * The toolbar home item closes the screen at once. The hardware back key does nothing.
 */
package com.obdenix.wms_hht.adc.utility.test_print_label.select_printer;

import android.content.Context;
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
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class SelectTestPrinterActivity extends AppCompatActivity {
    /**
     * Filled in on each onCreate from the profile preference file; here it only supplies the
     * company id shown in the bottom bar.
     */
    public static SharedPreferences sp_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_test_printer);

        sp_profile = this.getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(),
                Context.MODE_PRIVATE);

        // The bottom bar joins the user id, the company id (empty when none is stored) and the
        // g_ver resource with a fixed build suffix, separated by " | ".
        String s = MyApplication.getUsrid() + " | " + sp_profile.getString("compid", "") +
                " | " + this.getResources().getString(R.string.g_ver) + "_3.0.27.0";
        TextView tv_botton = (TextView) findViewById(R.id.tv_bottom_bar);
        tv_botton.setText(s);

        ImageView iv_to_main = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog's Yes button dismisses it and finishes the activity; No
                // only dismisses it and leaves the screen open.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(
                        SelectTestPrinterActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok","Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                        finish();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no","No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.show();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ac = getSupportActionBar();
        ac.setDisplayHomeAsUpEnabled(true);
        ac.setHomeAsUpIndicator(R.drawable.ic_ab_back_material_dark);
        ac.setTitle(Captions.getCaption("function.hht.menu.utility.testprint"));

        // Looks for an existing fragment first, so a recreated activity reuses the one the
        // fragment manager restored instead of adding a second one to contentFrame.
        SelectTestPrinterFragment selectTestPrinterFragment = (SelectTestPrinterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if (selectTestPrinterFragment == null) {
            selectTestPrinterFragment = SelectTestPrinterFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), selectTestPrinterFragment, R.id.contentFrame);
        }

        // The presenter is not stored here, because its constructor calls setPresenter on the
        // fragment, which keeps it. This must run before the fragment's onResume, which calls
        // start on that presenter.
        new SelectTestPrinterPresenter(
                Injection.provideUseCaseHandler(), selectTestPrinterFragment,
                Injection.providePrintingGetPrinters(getApplicationContext()),
                Injection.provideGetWarehouseSelection(getApplicationContext()),
                Injection.providePrintingGetItemLabel(getApplicationContext()));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item is handled here by finishing and returning true, so AppCompat does
        // not go on to onSupportNavigateUp for it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up-navigation that reaches this method is routed into the no-op back handler, so the
        // screen stays open.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }
}
