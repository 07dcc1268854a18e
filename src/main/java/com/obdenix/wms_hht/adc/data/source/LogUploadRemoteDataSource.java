/*
 * Uploads a zip file to the server in a POST with an asynchronous Retrofit call and reports
 * through a LogUploadCallback. uploadLog is not part of LogUploadDataSource, so callers must hold
 * this concrete type. A failed response's error body is parsed as a JSON map to pick a message,
 * with the HTTP status as the fallback. A success has its body logged before it is forwarded.
 * Every response, good or bad, also has its raw form logged.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.LogUploadControllerApi;
import com.obdenix.wms_hht.adc.entity.LogUploadResponse;
import com.obdenix.wms_hht.adc.usecase.LogUpload;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogUploadRemoteDataSource implements LogUploadDataSource {
    /**
     * Lazily created shared instance. The context is checked for null and then dropped.
     */
    private static LogUploadRemoteDataSource INSTANCE;

    private LogUploadRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    public static LogUploadRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogUploadRemoteDataSource(context);
        }
        return INSTANCE;
    }

    public void uploadLog(@NonNull LogUpload.RequestValues requestValues,
                          @NonNull LogUploadCallback callback) {
        Logger.i("LogUploadApi", "uploadLog start...");
        LogUploadControllerApi api = Controller.createService(LogUploadControllerApi.class);
        // The whole upload is the file from getZipFile(); no other request values are sent.
        Call<LogUploadResponse> call = api.saveLogUploadFileUsingPOST(requestValues.getZipFile());

        // enqueue returns immediately, and the outcome is delivered later to the methods below.
        call.enqueue(new Callback<LogUploadResponse>() {
            @Override
            public void onResponse(Call<LogUploadResponse> call, Response<LogUploadResponse> res) {
                // Any non-successful status reads the error body as JSON to find a message.
                if (!res.isSuccessful() || res.code() == 400) {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // The lookup order is "messageId", then "detail", then the serialized map.
                        // For example, {"messageId":"m1"} sends "m1".
                        String msgKey = errmsg.get("messageId");
                        if (msgKey == null)
                            msgKey = errmsg.get("detail");
                        if (msgKey == null)
                            msgKey = new Gson().toJson(errmsg);
                        callback.onFailure(msgKey);

                    } catch (Exception ex) {
                        // Read or parse errors are logged, and the callback gets the HTTP status
                        // and reason.
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                else {
                    // The success body is logged as JSON before it is handed to the callback; it
                    // may be null.
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                }
                // Runs after either branch, so the raw response and its success flag are logged
                // for every HTTP response.
                Logger.i("res::", "raw: " + res.raw().toString() + "\n" + "isSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("LogUploadApi", " end...");
            }

            @Override
            public void onFailure(Call<LogUploadResponse> call, Throwable t) {
                // With no throwable message, the key "message.hht.info.connectionfail" is sent
                // instead.
                String throwable = (t.getMessage()==null)?"message.hht.info.connectionfail":Func.parseNull(t.getMessage());
                callback.onFailure(throwable);
                Logger.i("throwable msg", throwable);
            }
        });
    }
}
