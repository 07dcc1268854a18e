/*
 * Pairs a view that receives a preferences code, the next activity and a layout id with a
 * presenter that supplies them.
 */
package com.obdenix.wms_hht.adc.select_warehouse_owner;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;

public interface SelectWarehouseOwnerContract
{
    interface View extends BaseView<Presenter>
    {
        void showUIScreen(String sp_code, Class targetActivity, int layoutId);
    }

    interface Presenter extends BasePresenter
    {
    }
}
