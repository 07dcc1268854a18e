/*
 * Performs login and logout as asynchronous Retrofit POST calls and reports each outcome through
 * its own callback. Login sends the user credential from the request values. A success returns the
 * parsed LoginResult, and a failure returns a message taken from the error body's "detail" field.
 * Logout sends no request data, and on success the callback gets no payload. Transport failures
 * are handled differently by the two: login always sends a fixed message key, while logout sends
 * the throwable's message when there is one.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.LogonControllerApi;
import com.obdenix.wms_hht.adc.entity.LoginResult;
import com.obdenix.wms_hht.adc.usecase.Login;
import com.obdenix.wms_hht.adc.usecase.Logout;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogonRemoteDataSource implements LogonDataSource {
    /**
     * Lazily created shared instance. The context is only checked for null.
     */
    private static LogonRemoteDataSource INSTANCE;

    private LogonRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    public static LogonRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogonRemoteDataSource(context);
        }
        return INSTANCE;
    }

    public void login(@NonNull Login.RequestValues requestValues,
                      @NonNull LoginCallback callback) {
        Logger.i("LogonApi", "login start...");
        LogonControllerApi api = Controller.createService(LogonControllerApi.class);
        // The request body is the credential object from getUserCredential(); both methods build a
        // new service proxy on every call.
        Call<LoginResult> call = api.loginUsingPOST(requestValues.getUserCredential());
        Logger.i("req.body: ", new Gson().toJson(call.request()));
        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> res) {
                // A non-successful response takes this path, and its error body is read once and
                // parsed as a JSON map.
                if (!res.isSuccessful() || res.code() == 400) {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Login looks only at "detail", not at "messageId". For example,
                        // {"detail":"d1"} sends "d1", and {"messageId":"m1"} sends the whole map,
                        // {"messageId":"m1"}.
                        String msgKey = errmsg.get("detail");
                        if (msgKey == null)
                            msgKey = new Gson().toJson(errmsg);
                        callback.onFailure(msgKey);
                    } catch (Exception ex) {
                        // Read or parse errors are logged, and the login callback gets the HTTP
                        // status and reason.
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                else {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // The parsed LoginResult is passed on as is and may be null if the response
                    // has no content.
                    callback.onSuccess(res.body());
                }
                // Logged after either branch, so every HTTP response to login has its raw form and
                // success flag logged.
                Logger.i("res::", "raw: " + res.raw().toString() + "\n" + "isSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("LogonApi", " end...");
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // Login ignores the throwable and always reports the key
                // "message.hht.info.connectionfail".
                String throwable = "message.hht.info.connectionfail";
                callback.onFailure(throwable);
                Logger.i("throwable msg", throwable);
            }
        });
    }

    public void logout(@NonNull Logout.RequestValues requestValues,
                       @NonNull LogoutCallback callback) {
        Logger.i("LogonApi", "logout start...");
        LogonControllerApi api = Controller.createService(LogonControllerApi.class);
        // The logout call takes no arguments, so requestValues is not read.
        Call<ResponseBody> call = api.logoutUsingPOST();
        Logger.i("req.body: ", new Gson().toJson(call.request()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                if (!res.isSuccessful() || res.code() == 400) {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Unlike login, logout checks "messageId" before "detail", then falls back
                        // to the serialized map.
                        String msgKey = errmsg.get("messageId");
                        if (msgKey == null)
                            msgKey = errmsg.get("detail");
                        if (msgKey == null)
                            msgKey = new Gson().toJson(errmsg);
                        callback.onFailure(msgKey);
                    } catch (Exception ex) {
                        // Read or parse errors are logged, and the logout callback gets the HTTP
                        // status and reason.
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                else {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // The response body is logged but not forwarded; logout success carries no
                    // data.
                    callback.onSuccess();
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\n" + "isSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("LogonApi", " end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The fixed key is sent only when the throwable has no message; otherwise the
                // message goes through Func.parseNull.
                String throwable = (t.getMessage()==null)?"message.hht.info.connectionfail":Func.parseNull(t.getMessage());
                callback.onFailure(throwable);
                Logger.i("throwable msg", throwable);
            }
        });
    }
}
