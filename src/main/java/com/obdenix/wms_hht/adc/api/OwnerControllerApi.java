package com.obdenix.wms_hht.adc.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The elements are untyped, so Gson yields maps, strings and Double numbers for them.
 */
public interface OwnerControllerApi {

    /**
     * get all owner id information
     * Get all owner id information
     * @return Call&lt;List&lt;Object&gt;&gt;
     */
    @GET("api/owners")
    Call<List<Object>> getOwnerSelectionUsingGET();
}
