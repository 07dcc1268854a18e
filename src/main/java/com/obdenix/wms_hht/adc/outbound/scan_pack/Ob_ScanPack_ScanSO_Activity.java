/*
 * Hosts the sales-order scan screen that starts the packing flow, and is also where the drop step
 * returns after a fully packed order. An optional "DATA" extra is kept as a JSON string and handed
 * to the first fragment. init sets the toolbar and loads the PACKINGB2B preferences. It builds a
 * bottom status bar from the user name, warehouse, owner and company ids. Two exits exist: the
 * back-to-home icon asks for confirmation and then only finishes, and the toolbar home item
 * reopens warehouse/owner selection for scan-pack.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class Ob_ScanPack_ScanSO_Activity extends BaseActivity {

    /**
     * JSON from the launching intent's "DATA" extra; stays null when the intent has no extras.
     */
    private String json;

    @Override
    protected int getContentViewId() {
        return R.layout.scan_pack_scanso_activity;
    }

    @Override
    protected BaseFragment getFirstFragment() {

        // The first fragment receives whatever json holds when it is created, including null.
        return Ob_ScanPack_ScanSO_Fragment.newInstance(json);
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        toolbarHomeIcon = R.drawable.toolbar_home_icon;
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.packing");

        // Must be loaded before the bottom bar is built, because the line below reads whid and
        // ownid from it.
        sp_packingb2b = getSharedPreferences(SharedPreferencesMain.PACKINGB2B.getCode());

        // Values are joined with " | ", and a missing preference shows up as an empty segment,
        // e.g. "user |  | OWN | ...".
        String bottomStr = MyApplication.getUserName() + " | " + sp_packingb2b.getString("whid", "") + " | " + sp_packingb2b.getString("ownid", "") +  " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";

        TextView tv_bottom_bar = findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);

        ImageView iv_back_to_home = findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_ScanPack_ScanSO_Activity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                // Leaving requires confirmation. Yes closes the dialog and finishes only this
                // activity, and No just closes the dialog.
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    public void onClick(View v1) {
                        dialog_box_selection.dismiss();
                        finish();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    public void onClick(View v1) {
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

        // Extras may be absent, so json is only set when a bundle exists; a missing "DATA" key
        // also leaves it null.
        if (bundle != null) {

            json = bundle.getString("DATA");

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Toolbar home goes back to warehouse/owner selection, tagged with the scan-pack
                // action code, and closes this screen; returning true marks the item as handled,
                // while other items go to the default handling.
                Intent intent = new Intent(this, SelectWhOwnActivity.class);
                intent.putExtra("ActionType", MenuType.ScanPack.getCode());
                startActivity(intent);
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
