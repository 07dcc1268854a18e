/*
 * Hosts the waybill labelling screens for one sales order. init sets the toolbar and fills the
 * bottom bar from the user name and the saved warehouse, owner and company values. It also makes
 * the home icon ask before it closes the activity. handleIntent keeps the SO extra as a JSON
 * string, and getFirstFragment hands that string to the print label fragment. The toolbar up arrow
 * goes through fragmentRedirect, which chooses a target from the fragment currently in
 * contentFrame. The static ptList holds the printer rows that the print label fragment loads and
 * reads.
 */
package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_WaybillLabelling_Activity extends BaseActivity {
    /**
     * Printer rows from the printer API, with keys such as dcpn, ip, port, dpi and printerId. The
     * print label fragment replaces the list on each successful load and reads it from its spinner
     * and print button. Because the field is static, one list is shared by all instances and
     * outlives the activity.
     */
    public static List<Map<String, String>> ptList = new ArrayList<>();
    /**
     * Holds the SO extra from the launching intent, or null when the intent carried no extras.
     */
    private String json;
    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.waybilllabelling");
        toolbarHomeIcon = R.drawable.toolbar_home_icon;
        // Assigned before the bottom bar reads whid and ownid from it. The fragments read the same
        // preferences through BaseActivity for soid, the delivery comments and the waybill booking
        // values.
        sp_waybilllabelling = getSharedPreferences(SharedPreferencesMain.WAYBILLLABELLING.getCode());

        String bottomStr = MyApplication.getUserName() + " | "
                + sp_waybilllabelling.getString("whid", "") + " | "
                + sp_waybilllabelling.getString("ownid", "") + " | "
                + sp_profile.getString("compid", "") + " | 3.0.27.0";
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottomStr);

        ((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes dismisses the dialog and finishes the activity, and No only dismisses it, so
                // leaving always takes a confirmation.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_WaybillLabelling_Activity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", Ob_WaybillLabelling_Activity.this.getString(R.string.select_title)));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_selection.dismiss();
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
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Only the SO extra is kept, and any other extras are ignored.
            json = bundle.getString("SO");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow is routed through fragmentRedirect instead of the default back handling,
        // while other items go to the base class.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                fragmentRedirect();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    public void fragmentRedirect() {
        // From print label or order info, a new scan SO activity starts and this one finishes.
        // From print success, removeFragment is called with the print label tag. With any other
        // fragment, or none, nothing happens, yet the menu handler still returns true.
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (currentFrag instanceof Ob_WaybillLabelling_PrintLabel_Fragment || currentFrag instanceof Ob_WaybillLabelling_OrderInfo_Fragment) {
            Intent intent = new Intent(this, Ob_WaybillLabelling_ScanSO_Activity.class);
            this.startActivity(intent);
            finish();
        }else if(currentFrag instanceof Ob_WaybillLabelling_PrintSuccess_Fragment){
            removeFragment(Ob_WaybillLabelling_PrintLabel_Fragment.class.getSimpleName(),0);
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // json may be null here if the intent had no extras.
        return Ob_WaybillLabelling_PrintLabel_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() { return R.layout.waybill_labelling_activity; }

    @Override
    public int getFragmentContentId() {
        // This is the same container that fragmentRedirect inspects to decide where up goes.
        return R.id.contentFrame;
    }
}
