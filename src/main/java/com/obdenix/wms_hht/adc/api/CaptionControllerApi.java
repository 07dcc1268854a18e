package com.obdenix.wms_hht.adc.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * Retrofit leaves the X-Locale-id header out when XLocaleid is null. The interceptor's identity
 * headers are still added.
 */
public interface CaptionControllerApi {

    /**
     * Get caption list by Locale ID
     * Get the caption list from data source by for one locale
     * @param XLocaleid  (optional)
     * @return Call&lt;Map&lt;String,String&gt;&gt;
     */
    @GET("api/captions")
    Call<Map<String, String>> getCaptionsUsingGET(@Header("X-Locale-id") String XLocaleid);

}
