/*
 * Hosts the M2 screens inside contentFrame, opening with M2_SelectWhOwn_Fragment built from the
 * launching intent's "actionType", and loads the BASICLIST preferences when initialised.
 */
package com.obdenix.wms_hht.adc.m2;

import android.content.Intent;
import android.os.Bundle;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import java.util.ArrayList;
import java.util.List;

public class M2_Activity extends BaseActivity {
    /**
     * Static, so the list is shared by every instance and outlives any single activity.
     */
    public static List<PrinterResult> ptList = new ArrayList<PrinterResult> ();

    @Override
    protected void init(Bundle savedInstanceState) {
        sp_basic =  getSharedPreferences(SharedPreferencesMain.BASICLIST.getCode());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

    }

    @Override
    protected BaseFragment getFirstFragment() {
        // The launching intent must carry extras with an "actionType" string; without extras
        // getExtras() returns null and this call throws.
        return M2_SelectWhOwn_Fragment.newInstance(getIntent().getExtras().getString("actionType"));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.m2_activity;
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
