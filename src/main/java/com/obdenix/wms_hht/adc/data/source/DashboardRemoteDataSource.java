/*
 * Requests dashboard data from a Retrofit service and reports it through
 * GetDashboardResponseCallback. getDashboardResponse builds the service through Controller and
 * enqueues the GET asynchronously. The decoded DashboardResponse is passed on, or an error body, a
 * failed status or a transport failure is reduced to one message string. Response headers are
 * serialized into the final log line along with the raw response.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.DashboardControllerApi;
import com.obdenix.wms_hht.adc.entity.DashboardResponse;
import com.obdenix.wms_hht.adc.usecase.GetDashboards;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardRemoteDataSource implements DashboardDataSource {

    private static DashboardRemoteDataSource INSTANCE;


    /**
     * Public, so callers can build instances beside the one getInstance caches; the context is
     * only null-checked.
     */
    public DashboardRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);

    }

    /**
     * Lazily creates the shared instance; once it is set, the context argument has no effect.
     */
    public static DashboardRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DashboardRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Returns before the response arrives; the result is delivered only through the callback.
     */
    public void getDashboardResponse(@NonNull GetDashboards.RequestValues requestValues, @NonNull final GetDashboardResponseCallback callback) {
        Logger.i("DashboardApi", "getDashboardResponse start...");

        final DashboardControllerApi service = Controller.createService(DashboardControllerApi.class);

        Call<DashboardResponse> req = service.getDashboardResponse();

        Logger.i("req.body: ", (new Gson()).toJson(req.request()));
        req.enqueue(new Callback<DashboardResponse>() {

            @Override
            public void onResponse(Call<DashboardResponse> call,
                                   Response<DashboardResponse> res) {
                // Any status outside 2xx lands here.
                if (!res.isSuccessful() || res.code() == 400) {
                    String errText;
                    try {
                        Map<String, String> errmsg = (new Gson()).fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", (new Gson()).toJson(errmsg));
                        // messageId wins over detail, and detail over the re-serialized error map;
                        // {"title":"x"} alone yields the JSON text {"title":"x"}.
                        errText = errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? (new Gson()).toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId");

                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        // Used when reading or parsing the error body throws, e.g. "404 Not
                        // Found".
                        errText = res.code() + " " + res.message();
                    }
                    callback.onFailure(errText);
                } else {
                    Logger.i("res.Body:", (new Gson()).toJson(res.body()));
                    callback.onSuccess(res.body());
                }

                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()) + "\nres.headers: " + (new Gson()).toJson(res.headers()));
                Logger.i("DashboardApi", " end...");
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                String errmsg;
                // Null throwable messages map to a fixed message key.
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
