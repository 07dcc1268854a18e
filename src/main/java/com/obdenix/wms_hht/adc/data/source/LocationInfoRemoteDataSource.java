/*
 * Requests location information with an asynchronous Retrofit call that passes getWhid() and
 * getLocid() from the request values. The outcome is reported through a LocationInfoCallback. A
 * non-successful response has its error body parsed as a JSON map to choose a message, with the
 * HTTP status as the fallback. A transport failure sends the throwable's message or a fixed
 * message key.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.LocationControllerApi;
import com.obdenix.wms_hht.adc.entity.LocationInfoResponse;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationInfoRemoteDataSource implements LocationInfoDataSource {
  /**
   * Lazily created shared instance. The context is only null-checked and is never kept.
   */
  private static LocationInfoRemoteDataSource INSTANCE;

  private LocationInfoRemoteDataSource(@NonNull Context context) {
    Preconditions.checkNotNull(context);
  }

  public static LocationInfoRemoteDataSource getInstance(@NonNull Context context) {
    if (INSTANCE == null) {
      INSTANCE = new LocationInfoRemoteDataSource(context);
    }
    return INSTANCE;
  }

  @Override
  public void getLocationInfo(@NonNull GetLocationInfo.RequestValues requestValues,
                              @NonNull LocationInfoCallback callback) {
    Logger.i("LocationControllerApi", "getLocationInfo start...");
    LocationControllerApi api = Controller.createService(LocationControllerApi.class);
    Call<LocationInfoResponse> call = api.getLocationInfoUsingGET(requestValues.getWhid(), requestValues.getLocid());
    // enqueue returns at once, so getLocationInfo itself never reports a result.
    call.enqueue(new Callback<LocationInfoResponse>() {
      @Override
      public void onResponse(Call<LocationInfoResponse> call, Response<LocationInfoResponse> res) {
        // Every non-successful status reaches this branch. The error body can be read only once,
        // so it is parsed before anything else uses it.
        if (!res.isSuccessful() || res.code() == 400) {
          try {
            Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
            // The parsed map is logged before a message is chosen. A body that cannot be parsed
            // skips this log and is logged in the catch instead.
            Logger.i("errorBody::", new Gson().toJson(errmsg));
            // "messageId" wins over "detail", and the serialized map is the last resort. For
            // example, {"detail":"d1"} sends "d1".
            String msgKey = errmsg.get("messageId");
            if (msgKey == null)
              msgKey = errmsg.get("detail");
            if (msgKey == null)
              msgKey = new Gson().toJson(errmsg);
            callback.onFailure(msgKey);

          } catch (Exception ex) {
            // Read or parse errors end here. They are logged, and the callback gets the HTTP status.
            Logger.e("Exception::", ex.getMessage(), ex);
            ex.printStackTrace();
            callback.onFailure(res.code() + " " + res.message());
          }
        }
        else {
          // The body is forwarded unchanged and may be null when the server sends no content.
          callback.onSuccess(res.body());
        }
        Logger.i("ReceiptApi", " end...");
      }

      @Override
      public void onFailure(Call<LocationInfoResponse> call, Throwable t) {
        // A null message is replaced by the key "message.hht.info.connectionfail".
        String throwable = (t.getMessage()==null)?"message.hht.info.connectionfail":Func.parseNull(t.getMessage());
        callback.onFailure(throwable);
        Logger.i("throwable msg", throwable);
      }
    });
  }
}
