/*
 * Hosts the sort-to-pack order-scanning screen. It loads the sort-to-pack preferences into the
 * shared sp_sorttopack field and fills the bottom bar with the user, warehouse, owner and company
 * ids plus a fixed version string. It then starts Ob_SortToPack_ScanOrder_Fragment with the JSON
 * taken from the DATA extra. The home icon asks for confirmation before finishing, while the
 * toolbar's up button goes straight to Ob_SortToPack_ScanWaveOrder_Activity.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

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
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class Ob_SortToPack_ScanOrder_Activity extends BaseActivity {

    private String json;

    @Override
    protected void init(Bundle savedInstanceState) {

        toolbarHomeIcon = R.drawable.home;
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.title.sorttopack");

        // The sort-to-pack fragments read their ids through BaseActivity.sp_sorttopack, so this
        // assignment must happen before they request data.
        sp_sorttopack = getSharedPreferences(SharedPreferencesMain.SORTTOPACK.getCode());

        String username = MyApplication.getUserName();
        String whid = sp_sorttopack.getString("whid","");
        String ownid = sp_sorttopack.getString("ownid","");
        String compid = sp_profile.getString("compid","");

        String town = "3.0.27.0";
        String bottomStr = username + " | " + whid + " | " + ownid + " | " + compid + " | " + town;
        TextView tv_bottom_bar = findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);

        ImageView iv_back_to_home = findViewById(R.id.iv_back_to_home);
        iv_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks before leaving; only the positive button ends the activity.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_SortToPack_ScanOrder_Activity.this);
                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));

                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the dialog and this activity, after the user confirms.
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
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // json stays null when the intent carries no extras or no DATA entry.
            json = bundle.getString("DATA");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unlike the home icon, the up button skips the confirmation and opens the wave/order scan
        // screen before finishing this one.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, Ob_SortToPack_ScanWaveOrder_Activity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // json is read at this point, so it holds the DATA extra only if handleIntent has already
        // run.
        return Ob_SortToPack_ScanOrder_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_ob_sorttopack_scanorder_activity;
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }
}
