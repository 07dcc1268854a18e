package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.PickingSuggestion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * skipItems goes out as one skipItems query key per element, so a null or empty list adds no key.
 * Retrofit also drops any other null argument from the URL.
 */
public interface OutboundPickingControllerApi {

    /**
     * Get the other available inventory in other locations.
     * Return a sorted list of inventory suggestion, from one or multiple locations.
     * @param ownerId Owner Id (optional)
     * @param workQueueId Work queue Id (optional)
     * @param skipItems Items to skip (optional)
     * @param warehouseId  Warehouse Id (optional)
     * @param pickLocation  Pick location (optional)
     * @return Call&lt;List&lt;PickingSuggestion&gt;&gt;
     */
    @GET("api/outbound-picking/workqueues/standard-pick/list-other-item")
    Call<List<PickingSuggestion>> getOtherItemInventoryUsingGET(@Query("ownerId")String ownerId,@Query("workQueueId") String workQueueId,@Query("skipItems") List<String> skipItems, @Query("warehouseId") String warehouseId, @Query("pickLocation") String pickLocation);
}
