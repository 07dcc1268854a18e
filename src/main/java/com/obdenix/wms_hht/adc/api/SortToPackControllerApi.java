package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.entity.PackingWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.SortToPackDropOffRequest;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.entity.SortToPackPickupRequest;
import com.obdenix.wms_hht.adc.entity.SortToPackPostPickupResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * These are the sort-to-pack endpoints under api/outbound/sort-to-pack. skippedItems is sent as
 * one key per element, so the list A, B becomes skippedItems=A&skippedItems=B, and an empty list
 * sends none. Null owner, shipment, wave or warehouse values are dropped from the URL rather than
 * sent empty. Drop-off returns a raw ResponseBody, which must be closed after reading. Pickup
 * returns a typed SortToPackPostPickupResponse. Both posts send their body as JSON.
 */
public interface SortToPackControllerApi {

    /**
     * Get item suggestion for sorting
     * Get item suggestion for sorting
     * @param ownerId  (optional)
     * @param shipmentId  (optional)
     * @param skippedItems  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;SortToPackItemSuggestionResponse&gt;
     */
    @GET("api/outbound/sort-to-pack/item-suggestions")
    Call<SortToPackItemSuggestionResponse> getItemSuggestionForSortingUsingGET(@Query("ownerId") String ownerId, @Query("shipmentId") String shipmentId, @Query("skippedItems") List<String> skippedItems, @Query("warehouseId") String warehouseId);


    /**
     * Retrieve work orders
     * Retrieve all open work orders from a specific warehouse.
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @return Call&lt;List&lt;PackingWorkQueueSummary&gt;&gt;
     */
    @GET("api/outbound/sort-to-pack/waves")
    Call<List<PackingWorkQueueSummary>> getPendingWorkOrdersUsingGET(@Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId);


    /**
     * Drop off items to the pack station.
     * Drop off items to the pack station.
     * @param body  (optional)
     * @return Call&lt;ResponseBody&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/outbound/sort-to-pack/drop-off")
    Call<ResponseBody> postSortToPackDropOffUsingPOST(@Body SortToPackDropOffRequest body);


    /**
     * Execute the Pick up action.
     * Execute the Pick up action.
     * @param body  (optional)
     * @return Call&lt;SortToPackPostPickupResponse&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/outbound/sort-to-pack/pickup")
    Call<SortToPackPostPickupResponse> postSortToPackPickupUsingPOST(@Body SortToPackPickupRequest body);


    /**
     * Validate wave or Order before sorting
     * Validate wave or Order before sorting
     * @param ownerId  (optional)
     * @param warehouseId  (optional)
     * @param waveId  (optional)
     * @return Call&lt;List&lt;PackingOrderSummary&gt;&gt;
     */
    @GET("api/outbound/sort-to-pack/waves/validate")
    Call<List<PackingOrderSummary>> validateWaveOrOrderForSortingUsingGET(@Query("ownerId") String ownerId, @Query("warehouseId") String warehouseId, @Query("waveId") String waveId);

}
