/*
 * Fetches the handheld's previous unfinished process from a Retrofit service and reports the
 * outcome through AutoResumeCallback. getInstance hands out one lazily created instance.
 * autoResume builds the service through Controller and enqueues an asynchronous GET. On a 2xx
 * status the parsed body goes to onSuccess; an HTTP error status or a transport failure is reduced
 * to one message string for onFailure.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.AutoResumeControllerApi;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.entity.HandheldUnfinishedProcess;
import com.obdenix.wms_hht.adc.usecase.AutoResume;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoResumeRemoteDataSource implements AutoResumeDataSource {

    /**
     * Created on the first getInstance call and reused afterwards; it holds no state of its own.
     */
    private static AutoResumeRemoteDataSource INSTANCE;


    /**
     * The context is only null-checked, not stored.
     */
    private AutoResumeRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);

    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AutoResumeRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AutoResumeRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Returns at once; the outcome arrives later on the callback, once Retrofit completes the
     * enqueued call.
     */
    public void autoResume(@NonNull AutoResume.RequestValues requestValues, @NonNull final AutoResumeCallback callback) {
        Logger.i("AutoResumeApi", "autoResume start...");

        final AutoResumeControllerApi service = Controller.createService(AutoResumeControllerApi.class);

        Call<HandheldUnfinishedProcess> req = service.getPreviousProcessUsingGET();

        Logger.i("req.body: ", (new Gson()).toJson(req.request()));
        req.enqueue(new Callback<HandheldUnfinishedProcess>() {

            @Override
            public void onResponse(Call<HandheldUnfinishedProcess> call,
                                   Response<HandheldUnfinishedProcess> res) {
                // Any non-2xx status takes this branch, 400 included.
                if (!res.isSuccessful() || res.code() == 400) {
                    String failMsg;
                    try {
                        Map<String, String> errmsg = (new Gson()).fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", (new Gson()).toJson(errmsg));
                        // Prefers messageId, then detail, then the whole error object
                        // re-serialized; e.g. {"detail":"Bad lot"} yields "Bad lot".
                        failMsg = errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? (new Gson()).toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId");

                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        // Used when reading or parsing the error body throws: status code plus
                        // reason, e.g. "500 Internal Server Error".
                        failMsg = res.code() + " " + res.message();
                    }
                    callback.onFailure(failMsg);
                } else {
                    Logger.i("res.Body:", (new Gson()).toJson(res.body()));
                    callback.onSuccess(res.body());
                }

                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("AutoResumeApi", " end...");
            }

            @Override
            public void onFailure(Call<HandheldUnfinishedProcess> call, Throwable t) {
                String errmsg;
                // A transport failure without a message maps to a fixed message key rather than
                // text.
                if (t.getMessage() == null) {
                    errmsg = "message.hht.info.connectionfail";
                } else {
                    errmsg = Func.parseNull(t.getMessage());
                }
                // The callback is notified before the message is logged.
                callback.onFailure(errmsg);
                Logger.i("throwable msg", errmsg);
            }

        });

    }
}
