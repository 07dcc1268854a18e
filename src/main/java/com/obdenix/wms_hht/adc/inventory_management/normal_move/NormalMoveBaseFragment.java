/*
 * Shared base for the normal-move screens: each shows the on-hand menu item, and the list-loading
 * hook does nothing.
 */
package com.obdenix.wms_hht.adc.inventory_management.normal_move;

import android.view.Menu;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment;

public abstract class NormalMoveBaseFragment extends BaseFragment {

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.function_hht_menu_m2_onhand).setVisible(true);
    }


    @Override
    protected void getList() {

    }
}
