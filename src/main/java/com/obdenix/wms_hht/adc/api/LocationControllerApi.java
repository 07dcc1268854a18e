package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.LocationInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The query key is locationID with a capital D, unlike locationId in other endpoints. It is sent
 * exactly as written.
 */
public interface LocationControllerApi {

    /**
     * Get location information
     * Get location class , aisle & all sub location list information
     * @param warehouseId  (optional)
     * @param locationID  (optional)
     * @return Call&lt;LocationInfoResponse&gt;
     */
    @GET("api/location-master/classinfo")
    Call<LocationInfoResponse> getLocationInfoUsingGET(@Query("warehouseId") String warehouseId, @Query("locationID") String locationID);

}
