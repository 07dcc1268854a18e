/*
 * Base for sort-to-pack screens: every screen shows the packing-on-hand and carton-label menu
 * entries, and the list refresh hook is left empty.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.view.Menu;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment;

abstract public class SortToPackBaseFragment extends BaseFragment {
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.function_hht_menu_m2_packingonhand).setVisible(true);
        menu.findItem(R.id.function_hht_menu_m2_cartonlabel).setVisible(true);
    }
    @Override
    protected void getList() {

    }
}
