package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.ItemImageResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The query keys are itmid and ownid. These wire names stay fixed even if the Java parameters are
 * renamed.
 */
public interface ItemControllerApi {

    /**
     * Get item image information
     * Get item image information
     * @param itemId  (optional)
     * @param ownerId  (optional)
     * @return Call&lt;ItemImageResponse&gt;
     */
    @GET("api/item-masters/image")
    Call<ItemImageResponse> getItemImageUsingGET(@Query("itmid") String itemId, @Query("ownid") String ownerId);

}
