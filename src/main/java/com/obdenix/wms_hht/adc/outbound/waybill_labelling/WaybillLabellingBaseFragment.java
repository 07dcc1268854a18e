package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import com.obdenix.wms_hht.adc.BaseFragment;

/**
 * Base for labelling screens; stops BaseFragment's automatic list loading.
 */
public abstract class WaybillLabellingBaseFragment extends BaseFragment {
    @Override
    protected void getList() {
        // prevent Base Fragment get list
    }
}
