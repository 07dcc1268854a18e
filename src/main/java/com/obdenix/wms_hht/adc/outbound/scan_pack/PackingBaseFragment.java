/*
 * Base for the packing screens. It makes the on-hand and carton-label toolbar items visible and
 * loads no list.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.view.Menu;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment;

public abstract class PackingBaseFragment extends BaseFragment {

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Show the packing toolbar menu items
        menu.findItem(R.id.function_hht_menu_m2_packingonhand).setVisible(true);
        menu.findItem(R.id.function_hht_menu_m2_cartonlabel).setVisible(true);
    }

    /**
     * Empty on purpose, so packing fragments load no list through this hook.
     */
    @Override
    protected void getList() {

    }

}
