/*
 * Declares the five callback contracts used by sort-to-pack requests: pending work orders, wave or
 * order validation, item suggestion, pickup and drop-off. Each reports either a result or a
 * failure string. Drop-off success carries no data, while the others hand over a parsed list or
 * response object.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.entity.PackingWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.entity.SortToPackPostPickupResponse;

import java.util.List;

public interface Outbound_SortToPackDataSource {

    interface GetPendingWorkOrdersCallback {

        void onSuccess(List<PackingWorkQueueSummary> pendingWorkOrders);

        void onFailure(String msg);
    }

    interface ValidateWaveOrOrderForSortingCallback {

        void onSuccess(List<PackingOrderSummary> pickedOrders);

        void onFailure(String msg);
    }

    interface GetItemSuggestionForSortingCallback {

        void onSuccess(SortToPackItemSuggestionResponse itemSuggestion);

        void onFailure(String msg);
    }

    interface PostSortToPackPickupCallback {

        void onSuccess(SortToPackPostPickupResponse postPickupResponse);

        void onFailure(String msg);
    }

    interface PostSortToPackDropOffCallback {

        void onSuccess();

        void onFailure(String msg);
    }

}
