package com.obdenix.wms_hht.adc.api;

import com.obdenix.wms_hht.adc.entity.LoginResult;
import com.obdenix.wms_hht.adc.entity.UserCredential;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Sign-in sends the UserCredential as JSON. Sign-out sends no body, only the headers the shared
 * interceptor adds.
 */
public interface LogonControllerApi {

    /**
     * Send login request to Log user in.
     * Send login request to Log user in.
     * @param body  (optional)
     * @return Call&lt;LoginResult&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/sign-in")
    Call<LoginResult> loginUsingPOST(@Body UserCredential body);


    /**
     * Log user off.
     * Log user off.
     * @return Call&lt;ResponseBody&gt;
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/sign-out")
    Call<ResponseBody> logoutUsingPOST();

}
