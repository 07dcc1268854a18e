package com.obdenix.wms_hht.adc.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * All six arguments are optional query strings, and any null one is omitted from the URL. The
 * boxed Boolean is null when the response is not successful.
 */
public interface SerialPoolControllerApi {

    /**
     * Check if certain serial in pool AND  status exists
     * Check if certain serial in pool AND  status exists
     * @param warehouseId  (optional)
     * @param ownerId  (optional)
     * @param itemId  (optional)
     * @param serialNumber  (optional)
     * @param status  (optional)
     * @param type  (optional)
     * @return Call&lt;Boolean&gt;
     */
    @GET("api/serial-pool/check-serial-inuse")
    Call<Boolean> checkSrlnoInStatusExistsUsingGET(@Query("warehouseId") String warehouseId, @Query("ownerId") String ownerId, @Query("itemId") String itemId, @Query("serialNumber") String serialNumber, @Query("status") String status, @Query("type") String type);

}
