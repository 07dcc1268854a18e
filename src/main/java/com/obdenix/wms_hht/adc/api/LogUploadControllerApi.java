package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.LogUploadResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LogUploadControllerApi {

    /**
     * Upload runtime log file to server
     * Upload runtime log file to server
     * @param file  (optional)
     * @return Call&lt;LogUploadResponse&gt;
     */
    @Multipart
    @POST("api/logs/upload")
    Call<LogUploadResponse> saveLogUploadFileUsingPOST(@Part MultipartBody.Part file);

}
