/*
 * Hosts the quick-pack flow: it reads the sales-order JSON from the intent extras and hands it to
 * Ob_QuickPack_Summary_Fragment as the first screen. The static ON_HAND count and ptList printer
 * list are shared with the flow's fragments and reset in onDestroy. The back-to-home icon only
 * lets the user leave when ON_HAND is 0, and the toolbar home button steps back according to which
 * fragment is showing.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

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

public class Ob_QuickPack_Activity extends BaseActivity {
    /**
     * On-hand count shared across the flow; a non-zero value blocks leaving through the
     * back-to-home icon.
     */
    public static int ON_HAND = 0;
    public static List<PrinterResult> ptList = new ArrayList<>();
    public static String EXTRA_SO = "SO";
    private String type = "";
    private String json;


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = intent.getType();
        Bundle bundle = intent.getExtras();
        // json stays null when the intent has no extras, and that null is then passed to the
        // summary fragment.
        if (bundle != null) json = bundle.getString(EXTRA_SO);
    }

    /**
     * The static fields outlive this activity instance, so they are reset here so that the next
     * quick-pack session starts with zero on hand and an empty printer list.
     */
    @Override
    protected void onDestroy() {
        ON_HAND = 0;
        ptList = new ArrayList<>();
        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarHomeIcon = R.drawable.ic_back_24dp;
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.quickpack");
        // These preferences are assigned to the shared BaseActivity fields, which the fragments
        // read, for example as BaseActivity.sp_quickpack.
        sp_quickpack = getSharedPreferences(SharedPreferencesMain.QUICKPACK.getCode());
        sp_basic = getSharedPreferences(SharedPreferencesMain.BASICLIST.getCode());

        // Builds "user | warehouse | owner | company | version"; a missing preference shows as an
        // empty segment.
        String bottomStr = MyApplication.getUserName() + " | " + sp_quickpack.getString("whid", "") + " | " + sp_quickpack.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottomStr);

        ImageView backToHome = findViewById(R.id.iv_back_to_home);
        backToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing on hand the user gets a yes/no confirmation before finishing.
                // Otherwise a non-cancelable warning is shown whose only button just closes it, so
                // the activity stays open.
                if (ON_HAND == 0) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_QuickPack_Activity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                } else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_QuickPack_Activity.this, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.packing.dropoffsimple"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.packing.dropoffsimple:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();

                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }
        });

    }

    @Override
    protected BaseFragment getFirstFragment() {
        return Ob_QuickPack_Summary_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ob_quickpack_activity;
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                fragmentRedirect();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On the summary, back restarts the scan-SO activity and finishes this one. From the carton,
     * carton-detail or print-label fragments it pops back to the summary. From order info it pops
     * one fragment, and any other fragment does nothing.
     */
    public void fragmentRedirect() {
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (currentFrag instanceof Ob_QuickPack_Summary_Fragment) {
            Intent intent = new Intent(this, Ob_QuickPack_ScanSO_Activity.class);
            startActivity(intent);
            finish();
        } else if (currentFrag instanceof Ob_QuickPack_TotalCarton_Fragment
                || currentFrag instanceof Ob_QuickPack_Input_Carton_Detail_Fragment
                || currentFrag instanceof Ob_QuickPack_PrintLabel_Fragment) {
            removeFragment(Ob_QuickPack_Summary_Fragment.class.getSimpleName(), 0);
        } else if (currentFrag instanceof Ob_QuickPack_OrderInfo_Fragment) {
            this.removeFragment();
        }
    }
}
