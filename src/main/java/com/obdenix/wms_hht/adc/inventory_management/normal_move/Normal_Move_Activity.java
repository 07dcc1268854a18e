/*
 * Hosts the normal-move flow: it reads an optional JSON string from the launching intent, opens
 * the summary fragment built from it, and fills a bottom bar with the user name, the warehouse and
 * owner from normal-move preferences, and the company. Back navigation from both the back-to-home
 * icon and the toolbar home button is guarded by the static ON_HAND counter, which the fragments
 * read. While ON_HAND is nonzero, leaving only shows a drop-off warning. From the summary screen
 * the user returns to warehouse/owner selection, while scan screens are removed through the base
 * activity. ON_HAND is reset when the activity is destroyed.
 */
package com.obdenix.wms_hht.adc.inventory_management.normal_move;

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
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class Normal_Move_Activity extends BaseActivity {

    /**
     * Static, so it is shared with the fragments, which display it, and it outlives any single
     * fragment; any value other than 0 blocks leaving the activity.
     */
    public static int ON_HAND = 0;
    /**
     * PICK and DROP are passed to the scan fragments as their type and are compared
     * case-insensitively there.
     */
    public static String PICK= "PICK";
    public static String DROP = "DROP";
    /**
     * Intent extra key that carries the JSON string handed to the summary fragment.
     */
    public static String FORKLIST = "FORKLIST";

    /**
     * Stays null when the intent has no extras or no FORKLIST entry, and is then passed on as
     * null.
     */
    private String json;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle extra = intent.getExtras();
        if(extra!=null){
            json = extra.getString(FORKLIST);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarHomeIcon = R.drawable.function_hht_back32_icon;
        toolbarTitle = Captions.getCaption("function.hht.menu.inventorymanagement.title.normalmove");
        // Stored in BaseActivity fields that the fragments also read, for example the warehouse id
        // used when a location is validated.
        sp_normal_move = getSharedPreferences(SharedPreferencesMain.NORMALMOVE.getCode());
        sp_basic = getSharedPreferences(SharedPreferencesMain.BASICLIST.getCode());

        // Missing preference keys show as empty segments, so with no owner saved the bar reads
        // like "user | W1 |  | C1 | ..." with the separators kept.
        String buttomBarStr = MyApplication.getUserName()+" | " + sp_normal_move.getString("whid","") + " | "+ sp_normal_move.getString("ownid", "")+ " | "+ sp_profile.getString("compid", "") + " | 3.0.27.0";
        ((TextView)findViewById(R.id.tv_bottom_bar)).setText(buttomBarStr);


        ((ImageView)findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing on hand, the user must confirm before the activity finishes;
                // otherwise a warning is shown instead, and leaving is not offered.
                if (ON_HAND == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Normal_Move_Activity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                            // Closes only this activity, with no route back to warehouse/owner
                            // selection, unlike fragmentRedirect.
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
                }else{
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Normal_Move_Activity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.dropoff"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.dropoff:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // The warning can only be closed with its OK button.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // Gets the JSON as read in handleIntent, or null when the intent carried none.
        return Normal_Move_Summary_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.main_view;
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is fully handled here, and true is returned so the base class does not
        // act on it too; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            fragmentRedirect();
        }else{
            return super.onOptionsItemSelected(item);
        }


        return true;
    }

    @Override
    protected void onDestroy() {
        /** Reset the counter **/
        Normal_Move_Activity.ON_HAND = 0;
        // ON_HAND is static, so without the reset above a later launch in the same process would
        // start blocked by an old count.
        super.onDestroy();
    }

    /**
     * The action depends on which fragment is currently in contentFrame; any other fragment type
     * leaves this method with no effect.
     */
    public void fragmentRedirect() {
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (currentFrag instanceof Normal_Move_Summary_Fragment ) {
            if (Normal_Move_Activity.ON_HAND == 0) {
                // Restarts warehouse/owner selection for the normal-move action and finishes this
                // activity, so back does not return to it.
                Intent intent = new Intent(Normal_Move_Activity.this, SelectWhOwnActivity.class);
                intent.putExtra("ActionType", MenuType.NormalMove.getCode());
                startActivity(intent);
                finish();
            } else {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Normal_Move_Activity.this, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.dropoff"));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.dropoff:info"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        }else if(currentFrag instanceof Normal_Move_Scan_Loc_Fragment || currentFrag instanceof Normal_Move_ScanItem_Fragment){
            // From a scan screen, back steps out of that screen only, without leaving the
            // activity.
            removeFragment();
        }

    }


}
