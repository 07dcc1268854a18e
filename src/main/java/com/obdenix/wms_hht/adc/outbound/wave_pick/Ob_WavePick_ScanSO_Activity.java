/*
 * Hosts the first screen of the wave pick and loads the shared pick preferences that later
 * fragments read through BaseActivity.sp_pickingb2c. It also sets up the toolbar title, the bottom
 * status bar and the home button. handleIntent keeps an optional wave list from the "DATA" extra,
 * and getFirstFragment passes it to Ob_WavePick_ScanSO_Fragment, so the intent must be handled
 * before the first fragment is built for the list to arrive. The up button returns to warehouse
 * and owner selection, and the home icon closes the screen after a confirmation.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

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

/**
 * Host for the wave-pick (B2C) wave selection screen. It passes an optional wave list, received as
 * JSON in the intent, to the first fragment.
 */
public class Ob_WavePick_ScanSO_Activity extends BaseActivity {
    /**
     * Raw JSON from the intent, or null when no list was passed.
     */
    private String json;

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarHomeIcon = R.drawable.toolbar_home_icon;
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.pickb2c");
        // Assigned to the inherited field that Ob_WavePick_ScanLoc_Fragment reads as
        // BaseActivity.sp_pickingb2c, so it must be set here before any pick request is built.
        sp_pickingb2c = getSharedPreferences(SharedPreferencesMain.PICKINGB2C.getCode());
        // Shows user, warehouse, owner and company from stored preferences.
        String bottomStr = MyApplication.getUserName() + " | " + sp_pickingb2c.getString("whid", "") + " | " + sp_pickingb2c.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
        TextView tv_bottom_bar = (TextView) findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);
        ImageView iv_back_to_home = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for home needs confirmation; No only closes the dialog.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_WavePick_ScanSO_Activity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", getString(R.string.select_title)));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before finish so it is not left attached to a
                        // closing window.
                        dialog_box_selection.dismiss();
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
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();
        // json stays null without a "DATA" extra; the fragment then loads the wave list itself.
        if (bundle != null) {
            json = bundle.getString("DATA");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up goes back to warehouse/owner selection for the wave-pick action type.
            case android.R.id.home:
                Intent intent = new Intent(this, SelectWhOwnActivity.class);
                intent.putExtra("ActionType", MenuType.PickingB2C.getCode());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back on the
                // selection screen does not return here.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // Passes json unchanged; it is null when the intent carried no "DATA" extra.
        return Ob_WavePick_ScanSO_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ob_wavepick_activity;
    }

    @Override
    public int getFragmentContentId() {
        // Container inside ob_wavepick_activity that holds this flow's fragments.
        return R.id.contentFrame;
    }
}
