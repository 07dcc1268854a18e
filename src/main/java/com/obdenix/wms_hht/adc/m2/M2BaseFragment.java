/*
 * Base for M2 fragments, supplying an empty getList so subclasses need not.
 */
package com.obdenix.wms_hht.adc.m2;

import com.obdenix.wms_hht.adc.BaseFragment;

public abstract class M2BaseFragment extends BaseFragment {

    @Override
    protected void getList() {};
}
