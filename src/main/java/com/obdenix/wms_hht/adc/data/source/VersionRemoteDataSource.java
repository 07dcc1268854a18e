/*
 * Fetches the current APK version from the backend with an asynchronous Retrofit GET and turns the
 * outcome into one GetApkVersionCallback call. A 2xx response gives the parsed body. Any other
 * response has its JSON error body reduced to a single message. A transport failure gives the
 * throwable's message, or a fixed message key when there is none. A singleton instance serves all
 * callers, and the Context is only null-checked, never kept.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.VersionControllerApi;
import com.obdenix.wms_hht.adc.entity.ApkVersion;
import com.obdenix.wms_hht.adc.usecase.GetApkVersion;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * RemoteDataSource
 */

public class VersionRemoteDataSource implements VersionDataSource {

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static VersionRemoteDataSource INSTANCE;

    public static VersionRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new VersionRemoteDataSource(context);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private VersionRemoteDataSource(@NonNull Context context) {
        // The context is verified but not stored, so the instance holds no reference to it.
        checkNotNull(context);
    }

    public void getApkVersion(@NonNull GetApkVersion.RequestValues data, @NonNull final GetApkVersionCallback callback) {
        Logger.i("VersionApi", "getApkVersion start...");
        // A fresh service proxy is obtained from Controller on every call.
        VersionControllerApi versionControllerApi = Controller.createService(VersionControllerApi.class);

        Call<ApkVersion> call = versionControllerApi.getApkVersionUsingGET();
        // Only the outgoing request is logged here. The response is logged in onResponse.
        Logger.i("req.body: ", new Gson().toJson(call.request()));

        // enqueue returns at once, and exactly one of onResponse or onFailure runs later with the
        // result.
        call.enqueue(new Callback<ApkVersion>() {
            @Override
            public void onResponse(Call<ApkVersion> call, Response<ApkVersion> res) {
                // Retrofit treats only 2xx codes as successful. The body may be null, for example
                // on a 204, and is still passed to onSuccess.
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // If the error body is missing or not a JSON object, this line throws and
                        // the catch branch reports instead. Example:
                        // {"messageId":"m1","detail":"d"} yields "m1"; {"detail":"d"} yields "d";
                        // {"status":500} yields the map re-serialized as JSON.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Prefer messageId, then detail, else the whole error body
                        callback.onFailure(errmsg.get("messageId") == null ?
                                errmsg.get("detail") == null ?
                                        new Gson().toJson(errmsg) :
                                        errmsg.get("detail") :
                                errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        // This fallback reports the HTTP status and reason, such as "500 Internal
                        // Server Error".
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                // Logging runs after either branch, once the callback has already been told the
                // outcome.
                Logger.i("res::", "raw: " + res.raw().toString() + "\n" +
                        "isSuccess: " + String.valueOf(res.isSuccessful()));

                Logger.i("VersionApi", " end...");
            }

            @Override
            public void onFailure(Call<ApkVersion> call, Throwable throwable) {
                // A throwable without a message is mapped to a message key instead of a null
                // string.
                String networkErrorMessage = throwable.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(networkErrorMessage);
                Logger.i("throwable msg", networkErrorMessage);
            }
        });
    }


}
