/*
 * Fetches the owner selection list with a Retrofit GET call and reports the outcome asynchronously
 * through a GetOwnerSelectionCallback. A successful response passes its body straight through. An
 * error response is parsed as a JSON map to pick a message. A transport failure yields either the
 * throwable's message or a fixed message key. The class is a lazily created singleton and keeps
 * nothing from the context it is given.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.OwnerControllerApi;
import com.obdenix.wms_hht.adc.usecase.GetOwners;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OwnerRemoteDataSource implements OwnerDataSource {
    private static OwnerRemoteDataSource INSTANCE;

    /**
     * The context is only null-checked and is not stored.
     */
    private OwnerRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    public static OwnerRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OwnerRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * requestValues plays no part in building the request, because the GET call takes no
     * parameters.
     */
    public void getOwnerSelection(@NonNull final GetOwners.RequestValues requestValues, @NonNull final GetOwnerSelectionCallback callback) {

        Logger.i("OwnerApi", "getOwnerSelection start...");

        OwnerControllerApi service = Controller.createService(OwnerControllerApi.class);
        Call<List<Object>> req = service.getOwnerSelectionUsingGET();
        Logger.i("req.body: ", new Gson().toJson(req.request()));

        // enqueue is asynchronous, so the outcome arrives later through one of the two overrides
        // below.
        req.enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(@NonNull Call<List<Object>> call, @NonNull Response<List<Object>> res) {
                // isSuccessful is true only for codes 200 to 299.
                if(res.isSuccessful() && res.code() != 400){
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                }
                else{

                    try{
                        // For a non-success code, the error body is read and parsed as a JSON
                        // object; a missing body, an unreadable stream or non-object JSON throws
                        // and falls to the catch.
                        Map<String, String> errorBody = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errorBody));
                        // Message priority is messageId, then detail, then the whole map
                        // re-serialized; for example, {"detail":"Not found"} reports Not found.
                        callback.onFailure(errorBody.get("messageId") == null ? (errorBody.get("detail") == null ? new Gson().toJson(errorBody) : errorBody.get("detail")) : errorBody.get("messageId"));
                    }
                    catch (Exception e){
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        // The fallback message is the status code plus the reason phrase, for
                        // example "500 Internal Server Error".
                        callback.onFailure(res.code() + " " + res.message());
                    }

                }

                // This runs after either branch, so every HTTP response is logged whether it
                // succeeded or not.
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + res.isSuccessful());

                Logger.i("OwnerApi", " end...");
            }

            @Override
            public void onFailure(@NonNull Call<List<Object>> call, @NonNull Throwable t) {
                String srcErrMsg;
                // A throwable without a message maps to the fixed message key; otherwise its
                // message goes through Func.parseNull.
                if(t.getMessage() == null){
                    srcErrMsg = "message.hht.info.connectionfail";
                }
                else{
                    srcErrMsg = Func.parseNull(t.getMessage());
                }
                callback.onFailure(srcErrMsg);
                Logger.i("throwable msg", srcErrMsg);
            }
        });

    }

}
