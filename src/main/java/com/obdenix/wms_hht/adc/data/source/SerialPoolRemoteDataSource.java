/*
 * Sends the serial-status check to the serial pool API through Retrofit and turns the reply into a
 * callback result. Each check builds a service through Controller, issues a GET with six request
 * fields, and enqueues it. A successful response passes the boolean body to onSuccess. An error
 * response is mined for a message id or detail, and a network failure is reduced to a message
 * string, both going to onFailure. One instance is shared, and it holds no state.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.SerialPoolControllerApi;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementation of the data source that calls the serial pool API.
 */
public class SerialPoolRemoteDataSource implements SerialPoolDataSource {

    /**
     * Shared instance created by the first getInstance call. Later calls reuse it whatever context
     * they pass.
     */
    private static SerialPoolRemoteDataSource INSTANCE;

    private SerialPoolRemoteDataSource(@NonNull Context context) {
        // The context is only null-checked, never stored, so the instance keeps no reference to
        // it.
        Preconditions.checkNotNull(context);
    }

    public static SerialPoolRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SerialPoolRemoteDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void checkSrlnoInStatusExists(@NonNull CheckSrlnoInStatusExists.RequestValues requestValues, @NonNull CheckSrlnoInStatusExistsCallback callback) {
        String key = SerialPoolControllerApi.class.getSimpleName();
        Logger.i(key, "checkSrlnoInStatusExists start...");
        // A service is created on every call rather than cached in a field.
        SerialPoolControllerApi poolControllerApi = Controller.createService(SerialPoolControllerApi.class);
        Call<Boolean> call = poolControllerApi.checkSrlnoInStatusExistsUsingGET(
                requestValues.getWarehouseId(),
                requestValues.getOwnerId(),
                requestValues.getItemId(),
                requestValues.getSerialNumber(),
                requestValues.getStatus(),
                requestValues.getType());
        // The request runs asynchronously, so this method returns before either callback method
        // runs.
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> res) {
                // Only successful responses reach onSuccess. Every other status takes the
                // error-body branch.
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // If the error body is missing or is not a JSON object, the catch below
                        // reports the status instead.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Prefer the message id, then the detail, then the whole error body
                        String errMsgId = errmsg.get("messageId") == null ?
                                (errmsg.get("detail") == null ?
                                        new Gson().toJson(errmsg) :
                                        errmsg.get("detail")) :
                                errmsg.get("messageId");
                        // Example: a body of {"detail":"not found"} with no messageId yields "not
                        // found".
                        callback.onFailure(errMsgId);
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        // Fallback text is the code and reason, for example "500 Internal Server
                        // Error".
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                // Logged after either branch, so every HTTP response is recorded.
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + res.isSuccessful());
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable throwable) {
                String throwableMsg;
                // A failure with no message is reported as a message key instead of null.
                if (throwable.getMessage() == null) {
                    throwableMsg = "message.hht.info.connectionfail";
                } else {
                    throwableMsg = Func.parseNull(throwable.getMessage());
                }
                callback.onFailure(throwableMsg);
                Logger.i("throwable msg", throwableMsg);
            }
        });
    }
}
