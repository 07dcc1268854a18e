/*
 * Hosts the sort-to-pack wave and order scanning screens, starting with the wave fragment. init
 * binds the shared sort-to-pack preferences into the static sp_sorttopack that the fragments read,
 * and shows the user, warehouse, owner and company in the bottom bar. handleIntent keeps the
 * "DATA" extra, which getFirstFragment passes to the wave fragment. The toolbar home button steps
 * back from the order fragment to the wave step, or else returns to warehouse and owner selection.
 * The home icon finishes the activity only after a Yes in a confirmation dialog.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class Ob_SortToPack_ScanWaveOrder_Activity extends BaseActivity {

    /**
     * Raw "DATA" extra from the launching intent, or null if there was none.
     */
    private String json;

    @Override
    protected void init(Bundle savedInstanceState) {

        toolbarHomeIcon = R.drawable.toolbar_home_icon;
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.title.sorttopack");

        // Assigns the static preference handle that both fragments read for whid, ownid and wvid,
        // so it must be set before they query it.
        sp_sorttopack = getSharedPreferences(SharedPreferencesMain.SORTTOPACK.getCode());
        // Missing preference values appear as empty segments between the separators.
        String bottomStr = MyApplication.getUserName()
                + " | " + sp_sorttopack.getString("whid", "")
                + " | " + sp_sorttopack.getString("ownid", "")
                + " | " + sp_profile.getString("compid", "")
                + " | 3.0.27.0";
        TextView tv_bottom_bar = (TextView) findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);

        ImageView iv_back_to_home = (ImageView) findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmation dialog guards leaving, so a stray tap does not drop the current
                // sort.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_SortToPack_ScanWaveOrder_Activity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Yes closes the dialog and this activity. No only dismisses the dialog.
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
        Bundle extras = intent.getExtras();

        if(extras != null) {
            // A missing "DATA" key leaves json null, and the wave fragment then receives null.
            json = extras.getString("DATA");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                Fragment currentFrag = fm.findFragmentById(R.id.contentFrame);
                // When the order fragment is on screen, home pops back to the wave fragment
                // instead of leaving the activity.
                if(currentFrag instanceof Ob_SortToPack_ScanOrder_Fragment){
                    removeFragment();
                } else {
                    // From the wave step, home reopens warehouse and owner selection with the
                    // sort-to-pack action code and closes this activity.
                    Intent intent = new Intent(this, SelectWhOwnActivity.class);
                    intent.putExtra("ActionType", MenuType.SortToPack.getCode());
                    startActivity(intent);
                    finish();
                }
                break;

            default:return super.onOptionsItemSelected(item);
        }
        // Reports the home press as handled; other items are left to the base class.
        return true;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // Always starts at the wave step, passing along any JSON received through handleIntent.
        return Ob_SortToPack_ScanWave_Fragment.newInstance(json);
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.sort_to_pack_activity;
    }
}
