/*
 * Fetches an item image with an asynchronous Retrofit call and reports the outcome through an
 * ItemImageCallback. For a non-successful response, the error body is parsed as a JSON map to pick
 * a message, and the HTTP status is the fallback. A transport failure sends either the throwable's
 * message or a fixed message key. getItemImage returns at once and reports nothing itself; the
 * result arrives only through the callback.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.ItemControllerApi;
import com.obdenix.wms_hht.adc.entity.ItemImageResponse;
import com.obdenix.wms_hht.adc.usecase.GetItemImage;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemImageRemoteDataSource implements ItemImageDataSource {
    /**
     * Lazily created shared instance. The context given to getInstance is only null-checked and is
     * never stored.
     */
    private static ItemImageRemoteDataSource INSTANCE;

    private ItemImageRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    public static ItemImageRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ItemImageRemoteDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getItemImage(@NonNull GetItemImage.RequestValues requestValues,
                             @NonNull ItemImageCallback callback) {
        Logger.i("ItemControllerApi", "getItemImage start...");
        // A new service proxy is built on every call. getItmid() and getOwnid() from requestValues
        // are passed as the call's two arguments.
        ItemControllerApi api = Controller.createService(ItemControllerApi.class);
        Call<ItemImageResponse> call = api.getItemImageUsingGET(requestValues.getItmid(), requestValues.getOwnid());
        // enqueue returns immediately; one of the two methods below handles the outcome later.
        call.enqueue(new Callback<ItemImageResponse>() {
            @Override
            public void onResponse(Call<ItemImageResponse> call, Response<ItemImageResponse> res) {
                // Any non-successful status takes the error path, where the error body is read
                // once as JSON and searched for a message.
                if (!res.isSuccessful() || res.code() == 400) {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        // Keys are tried in order: "messageId", then "detail", then the whole map
                        // re-serialized. For example, {"messageId":"m1","detail":"d1"} yields
                        // "m1", {"detail":"d1"} yields "d1", and {"x":"y"} yields {"x":"y"}.
                        String msgKey = errmsg.get("messageId");
                        if (msgKey == null)
                            msgKey = errmsg.get("detail");
                        if (msgKey == null)
                            msgKey = new Gson().toJson(errmsg);
                        callback.onFailure(msgKey);

                    } catch (Exception ex) {
                        // If the error body cannot be read or parsed, the HTTP status and reason
                        // go to the callback instead.
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                else {
                    // The body is passed on as is and may be null for a successful response that
                    // has no content.
                    callback.onSuccess(res.body());
                }
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<ItemImageResponse> call, Throwable t) {
                // A throwable with no message sends the fixed key
                // "message.hht.info.connectionfail"; otherwise the message is passed through
                // Func.parseNull first.
                String throwable = (t.getMessage()==null)?"message.hht.info.connectionfail":Func.parseNull(t.getMessage());
                callback.onFailure(throwable);
                Logger.i("throwable msg", throwable);
            }
        });
    }
}
