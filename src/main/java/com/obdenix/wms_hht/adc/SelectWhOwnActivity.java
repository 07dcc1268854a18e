/*
 * Shows the warehouse-owner selection screen for one handheld workflow, chosen by the launching
 * intent's "ActionType" extra. handleIntent keeps that extra in a field for the first fragment.
 * init reads the same extra from getIntent() as a MenuType and uses it to pick a layout for the
 * view stub, a theme and a toolbar caption. It then inflates the stub and makes the back-to-home
 * icon open a confirmation dialog. The overrides at the end give BaseActivity the first fragment,
 * the content layout and the fragment container id.
 */
package com.obdenix.wms_hht.adc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class SelectWhOwnActivity extends BaseActivity {

    /**
     * Raw action code from the intent extras, passed unchanged to SelectWhOwnFragment; it stays
     * null when the intent carries no extras.
     */
    private String actionType;

    @Override
    protected void handleIntent(Intent intent) {

        super.handleIntent(intent);

        Bundle bundle = intent.getExtras();

        // The field is only assigned when extras exist, so an intent without a bundle leaves any
        // earlier value in place.
        if (bundle != null)
            actionType = bundle.getString("ActionType");
    }


    @Override
    protected void init(Bundle savedInstanceState) {

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        // The workflow comes from the same "ActionType" extra that handleIntent stores, converted
        // to a MenuType so the switch below can choose the layout, theme and caption.
        MenuType type = MenuType.code2enum(getIntent().getStringExtra("ActionType"));
        // Each known case sets three things: the stub's layout resource, the activity theme and
        // the toolbarTitle caption. Some captions also pass a second text, either a string
        // resource or a literal such as "Return".
        switch (type) {
            case Receipt:
                stub.setLayoutResource(R.layout.layout_select_wharehouse_owner_receit);
                toolbarTitle = Captions.getCaption("function.hht.menu.inbound.orderreceipt", getResources().getString(R.string.quickreceipt));
                this.setTheme(R.style.My_ADC_Theme_Inbound);

                break;
            case Return:
                stub.setLayoutResource(R.layout.layout_select_wharehouse_owner_return);
                toolbarTitle = Captions.getCaption("function.hht.menu.inbound.returnreceipt", "Return");
                this.setTheme(R.style.My_ADC_Theme_Return);
                break;
            case PickingB2B:
                stub.setLayoutResource(R.layout.layout_select_wharehouse_owner_picking_b2b);
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2b", getResources().getString(R.string.pickingb2b));
                this.setTheme(R.style.My_ADC_Theme_Picking);
                break;
            case PickingB2C:
                stub.setLayoutResource(R.layout.layout_select_wharehouse_owner_picking_b2c);
                this.setTheme(R.style.My_ADC_Theme_B2C);
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2c", getResources().getString(R.string.pickingb2c));
                break;
            case BulkPick:
                stub.setLayoutResource(R.layout.layout_select_warehouse_owner_bulk_pick);
                this.setTheme(R.style.My_ADC_Theme_B2C);
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.bulkpick");
                break;
            case ScanPack:
                stub.setLayoutResource(R.layout.layout_select_wharehouse_owner_scan_pack);
                this.setTheme(R.style.My_ADC_Theme_Outbound);
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.packing", getResources().getString(R.string.packing));
                break;
            case QuickPack:
                stub.setLayoutResource(R.layout.layout_select_warehouse_owner_quick_pack);
                this.setTheme(R.style.My_ADC_Theme_Quickpack);
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.quickpack");
                break;
            case WaybillLabelling:
                stub.setLayoutResource(R.layout.layout_select_wharehouse_owner_waybill_labelling);
                this.setTheme(R.style.My_ADC_Theme_Waybill);
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.waybilllabelling");
                break;
            case StockTake:
                stub.setLayoutResource(R.layout.layout_select_wharehouse_owner_stock);
                this.setTheme(R.style.My_ADC_Theme_Workorder);
                toolbarTitle = Captions.getCaption("function.hht.menu.workorder.stocktake");
                break;
            case NormalMove:
                stub.setLayoutResource(R.layout.layout_select_warehouse_owner_normal_move);
                this.setTheme(R.style.My_ADC_Theme_NormalMove);
                toolbarTitle = Captions.getCaption("function.hht.menu.inventorymanagement.title.normalmove");
                break;
            case SortToPack:
                stub.setLayoutResource(R.layout.layout_select_warehouse_owner_sort_to_pack);
                this.setTheme(R.style.My_ADC_Theme_SortToPack);
                toolbarTitle = Captions.getCaption("function.hht.menu.outbound.title.sorttopack");
                break;
            // For any other type the stub keeps no layout resource, and the theme and title are
            // left as they were.
            default:
                break;
        }

        // The base class reads this inherited field for the toolbar's home icon.
        toolbarHomeIcon = R.drawable.toolbar_home_icon;

        // Loads the preferences named by the BASICLIST code into the inherited sp_basic field.
        sp_basic = getSharedPreferences(SharedPreferencesMain.BASICLIST.getCode());

        // Inflation has to come after the switch, because the stub's layout resource is only set
        // inside it. After inflation the stub is replaced in the view hierarchy by that layout.
        stub.inflate();

        // The home icon is looked up only after inflation, so the lookup can also find views that
        // come from the chosen stub layout.
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the icon does not leave the screen at once; it first opens a yes/no
                // dialog built from caption keys.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(SelectWhOwnActivity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_selection.dismiss();
                        // finish() closes only this activity, after the dialog has been dismissed.
                        finish();
                    }
                });

                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "No" only closes the dialog, and the selection screen stays open.
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.show();
            }
        });

    }


    @Override
    protected BaseFragment getFirstFragment() {
        // Passes the action code that handleIntent stored, which is null when the intent had no
        // extras.
        return SelectWhOwnFragment.newInstance(actionType);
    }

    @Override
    protected int getContentViewId() {
        // Activity content layout that holds both the view stub and the fragment container.
        return R.layout.activity_common_with_flowlayout;
    }

    @Override
    public int getFragmentContentId() {
        // Container view id in which the first fragment and later fragments are placed.
        return R.id.contentFrame;
    }
}
