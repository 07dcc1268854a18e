/*
 * Hosts the outbound scan-pack screens in one activity, with each screen a fragment swapped inside
 * a single content frame. The first screen is the summary fragment, built from the SO JSON read
 * out of the launching intent's extras. The static fields ON_HAND, ptList and isAllPacked are
 * shared with the fragments and are reset in onDestroy. The toolbar home icon and the navigation
 * back arrow both check ON_HAND. When it is zero the user may leave; when it is not, a warning
 * that cannot be cancelled keeps the user on the screen.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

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
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import java.util.ArrayList;
import java.util.List;

/**
 * 出荷 スキャンパック
 *
 */
public class Ob_ScanPack_Activity extends BaseActivity{

    /**
     * Shared across the scan-pack screens, which show it as the on-hand count. Any nonzero value
     * makes both exit paths show a warning instead of leaving. It is static, so it outlives
     * fragment instances and must be zeroed in onDestroy.
     */
    public static int ON_HAND = 0;
    //プリンターリスト
    public static List<PrinterResult> ptList = new ArrayList<>();
    //SOのJSON
    public static String EXTRA_SO = "SO";
    /**
     * A static flag that onDestroy resets to false along with the other shared fields.
     */
    public static boolean isAllPacked = false;
    private String type = "";
    /**
     * Filled only by handleIntent from the EXTRA_SO extra. It stays null when the intent has no
     * extras, and getFirstFragment then passes that null to the summary fragment.
     */
    private String json;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = intent.getType();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            json = bundle.getString(EXTRA_SO);
        }
    }

    @Override
    protected void onDestroy() {
        // These fields are static, so without this reset a later instance of the activity in the
        // same process would start with the old count, printers and packed flag.
        ON_HAND = 0;
        ptList = new ArrayList<>();
        isAllPacked = false;
        super.onDestroy();

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarHomeIcon = R.drawable.gatashuushuu_menuhome_hyou_normal;
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.packing");
        sp_packingb2b = getSharedPreferences(SharedPreferencesMain.PACKINGB2B.getCode());
        sp_basic = getSharedPreferences(SharedPreferencesMain.BASICLIST.getCode());

        // The bottom bar reads "user | whid | ownid | compid | version". A missing preference key
        // leaves an empty slot between the separators.
        StringBuilder strBottom = new StringBuilder();
        strBottom.append(MyApplication.getUserName());
        strBottom.append(" | ");
        strBottom.append(sp_packingb2b.getString("whid", ""));
        strBottom.append(" | ");
        strBottom.append(sp_packingb2b.getString("ownid", ""));
        strBottom.append(" | ");
        strBottom.append(sp_profile.getString("compid", ""));
        strBottom.append(" | ");
        strBottom.append("3.0.27.0");

        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(strBottom.toString());

        ((ImageView) findViewById(R.id.iv_back_to_home)).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // With nothing on hand, the home icon asks for confirmation. Yes finishes the
                // activity and No only closes the dialog.
                if(ON_HAND == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_ScanPack_Activity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Back to home
                            dialog_box_selection.dismiss();
                            // Finishing the activity leads to onDestroy, which clears the shared
                            // static state.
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
                } else {
                    // If user scanned item, but not close the carton then disable the backtohome button
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_ScanPack_Activity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.packing.dropoffsimple"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.packing.dropoffsimple:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    // The dialog cannot be cancelled, so only the OK button dismisses it and the
                    // user stays on the current screen.
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return Ob_ScanPack_Summary_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.common_fragment_layout;
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed to fragmentRedirect instead of the default up navigation.
        if(item.getItemId() == android.R.id.home){

            fragmentRedirect();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Setting Navigation back Arrow behavior when user click on it
    public void fragmentRedirect() {
        Fragment currentFrag;
        // Get current selected fragment
        currentFrag = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // From the summary with nothing on hand, the user goes back to the SO scan activity and
        // this activity finishes. With items on hand, the same warning as the home icon is shown.
        if (currentFrag instanceof Ob_ScanPack_Summary_Fragment) {
            if(ON_HAND == 0) {
                Intent intent = new Intent(this, Ob_ScanPack_ScanSO_Activity.class);
                startActivity(intent);
                finish();
            } else {
                // If user scanned item, but not close the carton then disable the backtohome button
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(this, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.packing.dropoffsimple"));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.packing.dropoffsimple:info"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }

        }else if(currentFrag instanceof Ob_ScanPack_ScanItem_Fragment ||
                currentFrag instanceof Ob_ScanPack_CartonSummary_Fragment ||
                currentFrag instanceof Ob_ScanPack_Input_Carton_Detail_Fragment ||
                currentFrag instanceof Ob_ScanPack_PrintLabel_Fragment ||
                currentFrag instanceof Ob_ScanPack_BoxToDrop_Fragment ||
                currentFrag instanceof Ob_ScanPack_DropOff_Fragment) {
            // Each packing-flow screen returns to the summary fragment, which is identified by its
            // simple class name.
            removeFragment(Ob_ScanPack_Summary_Fragment.class.getSimpleName(), 0);
        }else if(currentFrag instanceof Ob_ScanPack_PrintSuccess_Fragment ||
                currentFrag instanceof Ob_ScanPack_OrderInfo_Fragment){
            // These two screens only remove the current fragment. A fragment that matches no
            // branch makes the arrow do nothing.
            removeFragment();
        }
    }
}
