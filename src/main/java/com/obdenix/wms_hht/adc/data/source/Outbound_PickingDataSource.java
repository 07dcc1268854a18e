/*
 * Declares the callback through which picking inventory lookups hand back either a suggestion list
 * or a failure message.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.PickingSuggestion;

import java.util.List;

public interface Outbound_PickingDataSource {

    interface GetOtherItemInventoryCallback {

        void onSuccess(List<PickingSuggestion> itemInventory);

        void onFailure(String msg);
    }

}
