/*
 * Loads the list of selectable warehouses from the backend with an asynchronous Retrofit GET and
 * reports the result through GetWarehouseSelectionCallback. A 2xx response passes the deserialized
 * list on. Any other response is reduced to one message taken from its JSON error body, or to the
 * HTTP status line if that body cannot be parsed. A network failure yields the exception message,
 * or a message key when the exception has none. A single lazily created instance serves every
 * caller.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.WarehouseControllerApi;
import com.obdenix.wms_hht.adc.entity.WarehouseSummary;
import com.obdenix.wms_hht.adc.usecase.GetWarehouses;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * RemoteDataSource
 */

public class WarehouseRemoteDataSource implements WarehouseDataSource {

    /**
     * Holds the shared instance once getInstance has run for the first time.
     */
    private static WarehouseRemoteDataSource INSTANCE;

    public static WarehouseRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new WarehouseRemoteDataSource(context);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private WarehouseRemoteDataSource(@NonNull Context context) {
        // Used only for this null check. The context is not retained afterwards.
        checkNotNull(context);
    }

    public void getWarehouseSelection(@NonNull GetWarehouses.RequestValues data, @NonNull final GetWarehouseSelectionCallback callback) {
        Logger.i("WarehouseApi", "getWarehouseSelection start...");
        // Each request builds its own service proxy through Controller, so no API state is kept
        // between calls.
        WarehouseControllerApi warehouseControllerApi = Controller.createService(WarehouseControllerApi.class);

        Call<List<WarehouseSummary>> call = warehouseControllerApi.getWarehouseSelectionUsingGET();
        Logger.i("req.body: ", new Gson().toJson(call.request()));

        // The caller's method returns before the response arrives. Results only ever reach the
        // callback.
        call.enqueue(new Callback<List<WarehouseSummary>>() {
            @Override
            public void onResponse(Call<List<WarehouseSummary>> call, Response<List<WarehouseSummary>> res) {
                // For 2xx responses the list is passed as is, possibly empty, or null when no body
                // was returned.
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // Gson parses the error body into a map. A non-JSON or empty body throws
                        // here and falls through to the catch block. For {"detail":"no access"}
                        // without a messageId, onFailure receives "no access".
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
                        // This runs when parsing fails, so the caller still gets one failure call,
                        // for example "404 Not Found".
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                // Logged for both success and error responses, after the callback has already been
                // invoked.
                Logger.i("res::", "raw: " + res.raw().toString() + "\n" +
                        "isSuccess: " + String.valueOf(res.isSuccessful()));

                Logger.i("WarehouseApi", " end...");
            }

            @Override
            public void onFailure(Call<List<WarehouseSummary>> call, Throwable throwable) {
                // A connection failure whose throwable carries no message is reported as the key
                // "message.hht.info.connectionfail".
                String networkErrorMessage = throwable.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                // The callback is invoked before logging, so nothing after this line affects what
                // the caller receives.
                callback.onFailure(networkErrorMessage);
                Logger.i("throwable msg", networkErrorMessage);
            }
        });
    }


}
