/*
 * Fetches other-item inventory suggestions for outbound picking from the server over Retrofit and
 * reports the outcome through a GetOtherItemInventoryCallback. getInstance hands out one shared
 * object. Each getOtherItemInventory call builds a service through Controller, enqueues the
 * request and returns at once, so the callback fires only after the method has returned. A 2xx
 * reply passes its parsed body to onSuccess, while an HTTP error or a transport failure is reduced
 * to one message string for onFailure.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.OutboundPickingControllerApi;
import com.obdenix.wms_hht.adc.entity.PickingSuggestion;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundPickingGetOtherItemInventory;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Outbound PickingControllerApi
 */
public class Outbound_PickingRemoteDataSource implements Outbound_PickingDataSource {

    /**
     * Created by the first getInstance call and reused for every later one.
     */
    private static Outbound_PickingRemoteDataSource INSTANCE;

    /**
     * Tag for the start and end log lines of each request.
     */
    private final String API = "PickingControllerApi";

    private Outbound_PickingRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * Only the first call builds the instance; the context passed on later calls is ignored.
     */
    public static Outbound_PickingRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Outbound_PickingRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * The getOwnid, getWkqid, getSkipItems, getWhid and getPickLocation values are passed by
     * position, so their order must match the parameters of getOtherItemInventoryUsingGET.
     */
    public void getOtherItemInventory(@NonNull OutboundPickingGetOtherItemInventory.RequestValues requestValue,
                                 @NonNull GetOtherItemInventoryCallback callback) {
        Logger.i(API, "getOtherItemInventory start...");

        // A new service proxy is built for every request; none is cached here.
        OutboundPickingControllerApi pickingControllerApi = Controller.createService(OutboundPickingControllerApi.class);
        Call<List<PickingSuggestion>> call = pickingControllerApi.getOtherItemInventoryUsingGET(
                                            requestValue.getOwnid(),
                                            requestValue.getWkqid(),
                                            requestValue.getSkipItems(),
                                            requestValue.getWhid(),
                                            requestValue.getPickLocation());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        // enqueue returns immediately, and Retrofit later calls exactly one of onResponse or
        // onFailure below.
        call.enqueue(new Callback<List<PickingSuggestion>>() {

            @Override
            public void onResponse(Call<List<PickingSuggestion>> call, Response<List<PickingSuggestion>> res) {
                // Only a status from 200 to 299 reaches onSuccess, and the body is passed as it
                // is, which is null for a 204 reply.
                if(res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // The error body is parsed as a JSON object, and the failure text is
                        // messageId if present, else detail, else the whole map as JSON. For
                        // example, {"detail":"Bad location"} gives Bad location, and {"code":"E1"}
                        // gives {"code":"E1"}.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null
                                ? (errmsg.get("detail") == null? new Gson().toJson(errmsg)
                                : errmsg.get("detail"))
                                : errmsg.get("messageId"));
                    } catch (NullPointerException e) {
                        // Reached when the error body or the parsed map is null. The HTTP status
                        // code and message are passed on instead.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        // Reached when the error body is not a JSON object or cannot be read. The
                        // exception message, which can be null, becomes the failure text.
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                // Runs after either branch, so every HTTP response is logged with its raw status
                // line and success flag.
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));

                Logger.i(API, " end...");
            }

            @Override
            public void onFailure(Call<List<PickingSuggestion>> call, Throwable throwable) {
                // No usable HTTP response arrived. A throwable without a message yields the fixed
                // fallback string, and otherwise its message goes through Func.parseNull.
                String throwable_msg = throwable.getMessage() == null ? "message.hht.info.connectionfail"
                        : Func.parseNull(throwable.getMessage());
                callback.onFailure(throwable_msg);
                Logger.i("throwable msg", throwable_msg);
            }
        });
    }

}
