package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.WarehouseSummary;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * There are no filter parameters, only the identity headers that the shared interceptor adds.
 */
public interface WarehouseControllerApi {

    /**
     * get all warehouse id information
     * Get all warehouse id information
     * @return Call&lt;List&lt;WarehouseSummary&gt;&gt;
     */
    @GET("api/warehouses")
    Call<List<WarehouseSummary>> getWarehouseSelectionUsingGET();

}
