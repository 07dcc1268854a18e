/*
 * Loads a string-to-string caption map for a language from a Retrofit service and reports it
 * through CaptionCallback. getInstance hands out one lazily created instance. getCaptions passes
 * the request's language to the service and enqueues the call asynchronously. The decoded map goes
 * to onSuccess, while an HTTP error or a transport failure becomes a single message string for
 * onFailure.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.CaptionControllerApi;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.usecase.GetCaptions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaptionRemoteDataSource implements CaptionDataSource {

    private static CaptionRemoteDataSource INSTANCE;


    /**
     * Null-checks the context without keeping it.
     */
    private CaptionRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);

    }

    /**
     * The first call fixes the instance; later context arguments have no effect.
     */
    public static CaptionRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CaptionRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Returns before the response arrives; requestValues.getLang() is the only request field sent
     * to the service.
     */
    public void getCaptions(@NonNull GetCaptions.RequestValues requestValues, @NonNull final CaptionCallback callback) {
        Logger.i("CaptionApi", "getCaptions start...");

        final CaptionControllerApi service = Controller.createService(CaptionControllerApi.class);

        Call<Map<String, String>> req = service.getCaptionsUsingGET(requestValues.getLang());

        Logger.i("req.body: ", (new Gson()).toJson(req.request()));
        req.enqueue(new Callback<Map<String, String>>() {

            @Override
            public void onResponse(Call<Map<String, String>> call,
                                   Response<Map<String, String>> res) {
                // Taken for every non-2xx status.
                if (!res.isSuccessful() || res.code() == 400) {
                    String failMsg;
                    try {
                        Map<String, String> errmsg = (new Gson()).fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", (new Gson()).toJson(errmsg));
                        // Order of preference: messageId, then detail, then the full error JSON;
                        // {"messageId":"m1","detail":"d"} gives "m1".
                        failMsg = errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? (new Gson()).toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId");

                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        // Fallback when reading or parsing the error body throws; here the reason
                        // phrase goes through Func.parseNull.
                        failMsg = res.code() + " " + Func.parseNull(res.message());
                    }
                    callback.onFailure(failMsg);
                } else {
                    Logger.i("res.Body:", (new Gson()).toJson(res.body()));
                    callback.onSuccess(res.body());
                }

                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("CaptionApi", " end...");
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                String errmsg;
                // A throwable with no message becomes a fixed message key.
                if (t.getMessage() == null) {
                    errmsg = "message.hht.info.connectionfail";
                } else {
                    errmsg = Func.parseNull(t.getMessage());
                }
                callback.onFailure(errmsg);
                Logger.i("throwable msg", errmsg);
            }

        });

    }
}
