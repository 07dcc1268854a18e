/*
 * Declares the Retrofit call that fetches dashboard orders from the api/dashboard/orders endpoint.
 */
package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.DashboardResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DashboardControllerApi {

    /**
     * Get dashboard orders
     * @return Call&lt;DashboardResponse&gt;
     */
    @GET("api/dashboard/orders")
    Call<DashboardResponse> getDashboardResponse();

}
