package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.ApkVersion;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * No parameters are sent. The only device information is the interceptor's X-Device-id header.
 */
public interface VersionControllerApi {

    /**
     * get latest apk version for the device.
     * Get latest apk version for the device.
     * @return Call&lt;ApkVersion&gt;
     */
    @GET("api/version")
    Call<ApkVersion> getApkVersionUsingGET();

}
