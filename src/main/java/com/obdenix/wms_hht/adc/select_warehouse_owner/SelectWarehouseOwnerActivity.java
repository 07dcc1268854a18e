/*
 * Sets up a screen where the user picks a warehouse and an owner before one of several inbound,
 * outbound or stock-take tasks. The intent extra "ActionType" drives a single switch that chooses
 * the header layout, the toolbar caption, the theme, the activity to open next and the layout id
 * for that screen. The activity then fills the footer, wires a home button to a confirm dialog and
 * sets up the toolbar. It makes sure a SelectWarehouseOwnerFragment sits in the content frame and
 * builds a SelectWarehouseOwnerPresenter that ties the fragment to the menu type, target class,
 * layout id and the warehouse and owner use cases.
 */
package com.obdenix.wms_hht.adc.select_warehouse_owner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order.InboundReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order.ReturnReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.outbound.quick_pack.Ob_QuickPack_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.scan_pack.Ob_ScanPack_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.standard_pick.Ob_StdPick_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.wave_pick.Ob_WavePick_ScanSO_Activity;
import com.obdenix.wms_hht.adc.outbound.waybill_labelling.Ob_WaybillLabelling_ScanSO_Activity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue.StockTakeScanOpenWorkQueueActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

public class SelectWarehouseOwnerActivity extends AppCompatActivity
{
    /**
     * Profile preferences, opened in onCreate and read for the footer; being static, it holds
     * whatever the most recently created instance opened.
     */
    public static SharedPreferences sp_profile ;
    /**
     * Caption chosen in the switch and used as the action bar title; it stays empty if no case
     * sets it.
     */
    private String toolbarTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_with_flowlayout);
        // Mode 0 is Context.MODE_PRIVATE.
        sp_profile = getSharedPreferences(SharedPreferencesMain. PROFILE.getCode(), 0) ;
        // Header layout stub, filled per action type
        ViewStub v = (ViewStub)findViewById(R.id.layout_stub);

        // Maps the ActionType string from the launching intent to a MenuType, and the switch below
        // branches on that value.
        MenuType type = MenuType.code2enum(getIntent().getStringExtra("ActionType"));
        // These stay null and 0 unless a case matches, and they are passed unchanged to the
        // presenter, which hands them on to the fragment.
        Class targetActivity = null;
        int layoutId = 0;
        // Each case sets the same five things: the header stub layout, the title, the theme, the
        // next activity class and that activity's layout id. For example, ActionType Return gives
        // the return header, the Return caption, the return theme,
        // ReturnReceiptScanOpenOrderActivity and its scan layout.
        switch(type)
        {
            case Receipt:
                v.setLayoutResource(R.layout.layout_select_wharehouse_owner_receit);
                toolbarTitle = Captions.getCaption("function.hht.menu.inbound.orderreceipt",getResources().getString(R.string.quickreceipt));
                setTheme(R.style.My_ADC_Theme_Inbound);
                targetActivity = InboundReceiptScanOpenOrderActivity.class;
                layoutId = R.layout.layout_scanopenroder_recipt;
                break;
            case Return:
                v.setLayoutResource((R.layout.layout_select_wharehouse_owner_return));
                toolbarTitle = Captions.getCaption("function.hht.menu.inbound.returnreceipt","Return");
                setTheme(R.style.My_ADC_Theme_Return);
                targetActivity = ReturnReceiptScanOpenOrderActivity.class;
                layoutId = R.layout.layout_scanopenreturnroder_receipt;
                break;
            case PickingB2B:
                v.setLayoutResource((R.layout.layout_select_wharehouse_owner_picking_b2b));
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2b",getResources().getString(R.string.pickingb2b));
                setTheme(R.style.My_ADC_Theme_Picking);
                targetActivity = Ob_StdPick_ScanSO_Activity.class;
                layoutId = R.layout.layout_picking_b2b_scan_soid;
                break;
            case PickingB2C:
                v.setLayoutResource((R.layout.layout_select_wharehouse_owner_picking_b2c));
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2c",getResources().getString(R.string.pickingb2c));
                setTheme(R.style.My_ADC_Theme_B2C);
                targetActivity = Ob_WavePick_ScanSO_Activity.class;
                layoutId = R.layout.layout_picking_b2c_scan_soid;
                break;
            case ScanPack:
                v.setLayoutResource((R.layout.layout_select_wharehouse_owner_scan_pack));
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.packing",getResources().getString(R.string.packing));
                setTheme(R.style.My_ADC_Theme_Outbound);
                targetActivity = Ob_ScanPack_ScanSO_Activity.class;
                layoutId = R.layout.layout_scanpacking_scan_soid;
                break;
            case QuickPack:
                v.setLayoutResource((R.layout.layout_select_warehouse_owner_quick_pack));
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.quickpack");
                setTheme(R.style.My_ADC_Theme_Quickpack);
                targetActivity = Ob_QuickPack_ScanSO_Activity.class;
                layoutId = R.layout.layout_quickpack_scan_soid;
                break;
            case WaybillLabelling:
                v.setLayoutResource((R.layout.layout_select_wharehouse_owner_waybill_labelling));
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.waybilllabelling");
                setTheme(R.style.My_ADC_Theme_Waybill);
                targetActivity = Ob_WaybillLabelling_ScanSO_Activity.class;
                layoutId = R.layout.layout_waybilllabelling_scan_soid;
                break;
            case StockTake:
                v.setLayoutResource((R.layout.layout_select_wharehouse_owner_stock));
                toolbarTitle = Captions.getCaption("function.hht.menu.workorder.stocktake");
                setTheme(R.style.My_ADC_Theme_Workorder);
                targetActivity = StockTakeScanOpenWorkQueueActivity.class;
                layoutId = R.layout.layout_stocktake_scan_open_work_queo;
                break;

        }
        // Inflation has to come after the switch, because the stub only gets a layout resource
        // inside a case.
        v.inflate();

        // display footer on the bottom of screen;
        TextView textview = (TextView) findViewById(R.id.tv_bottom_bar);
        String bottom_bar = MyApplication.getUserName()+" | "+sp_profile.getString("compid","")+" | 3.0.27.0";
        textview.setText(bottom_bar);

        // Home bar
        ImageView backHomeButton = (ImageView) findViewById(R.id.iv_back_to_home);
        // Asks before leaving. Yes dismisses the dialog and finishes the activity, while No only
        // dismisses the dialog.
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /// When click on home button then will show the selection dialog from package adc
                final Dialog_box_Selection ad = new Dialog_box_Selection(SelectWarehouseOwnerActivity.this);
                ad.setTitle(Captions.getCaption("message.hht.select.title"));
                ad.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                ad.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                ad.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /// When click on Ok button then will close this activity
                        ad.dismiss();
                        finish();
                    }
                });
                ad.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /// When click on No button then will dismiss dialog, and focus on main form
                        ad.dismiss();
                    }
                });
                ad.show();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the back arrow in the toolbar, and a tap on it reaches onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back_adc);
        actionBar.setTitle(toolbarTitle);
        ((ImageView) findViewById(R.id.iv_back_to_home)).setVisibility(View.GONE);
        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only when the content frame is empty. A new presenter is still built on
        // every onCreate and attaches itself to whichever fragment is found.
        SelectWarehouseOwnerFragment selectWarehouseOwnerFragment = (SelectWarehouseOwnerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);

        if (selectWarehouseOwnerFragment == null) {
            selectWarehouseOwnerFragment = SelectWarehouseOwnerFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), selectWarehouseOwnerFragment, R.id.contentFrame);
        }

        // Create the presenter
        new SelectWarehouseOwnerPresenter(
                Injection.provideUseCaseHandler(),
                selectWarehouseOwnerFragment,
                type,
                targetActivity,
                layoutId,
                Injection.provideGetWarehouseSelection(getApplicationContext()),
                Injection.provideGetOwnerSelection(getApplicationContext()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen directly, unlike the device back key.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Delegates to onBackPressed, which is empty here, so this only reports the event as
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Left empty so the device back key does nothing. Leaving goes through the toolbar arrow
     * instead.
     */
    @Override
    public void onBackPressed()
    {
    }
}
