/*
 * Base for quick-pack fragments. It overrides getList and onPrepareOptionsMenu with empty bodies.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.view.Menu;

import com.obdenix.wms_hht.adc.BaseFragment;

public abstract class QuickPackBaseFragment extends BaseFragment {
    @Override
    protected void getList() {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

}
