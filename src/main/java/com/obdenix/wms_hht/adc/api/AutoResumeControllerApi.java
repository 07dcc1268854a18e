package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.HandheldUnfinishedProcess;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Takes no parameters. The request carries only the device, user, company and Authorization
 * headers that the shared interceptor adds.
 */
public interface AutoResumeControllerApi {

    /**
     * Get previous unfinished process
     * Get previous unfinished process for current PDA.
     * @return Call&lt;HandheldUnfinishedProcess&gt;
     */
    @GET("api/auto-resume/previous-process")
    Call<HandheldUnfinishedProcess> getPreviousProcessUsingGET();

}
