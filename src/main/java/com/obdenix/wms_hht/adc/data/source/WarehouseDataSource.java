/*
 * Declares the single callback through which loading warehouse summaries reports either a list or
 * an error message.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.WarehouseSummary;

import java.util.List;

/**
 * Callback contract for loading the warehouse selection.
 */
public interface WarehouseDataSource {

    interface GetWarehouseSelectionCallback {

        void onSuccess(List<WarehouseSummary> objecy);

        void onFailure(String errorMessage);
    }
}
