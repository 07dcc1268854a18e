/*
 * Hosts the packing on-hand screen in m2_activity, placing M2_Packing_OnHand_Fragment into
 * contentFrame. That fragment reads the "sp" extra from this activity's intent to find its
 * preference file, so the starting intent must carry it.
 */
package com.obdenix.wms_hht.adc.m2;

import android.content.Intent;
import android.os.Bundle;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class M2_Packing_OnHand_Activity extends BaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        // init loads the basic preference list into sp_basic. The remaining overrides only call
        // the superclass.
        sp_basic = this.getSharedPreferences(SharedPreferencesMain.BASICLIST.getCode());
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
        return M2_Packing_OnHand_Fragment.newInstance("");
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
