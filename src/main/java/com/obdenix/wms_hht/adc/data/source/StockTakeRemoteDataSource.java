/*
 * Sends stock-take requests to a remote service through Retrofit and reports each outcome to the
 * caller's callback. Each operation gets a service from Controller.createService, builds one call
 * from the request values, and enqueues it without blocking. Its onResponse handler either passes
 * the decoded body (or nothing) to onSuccess, or reduces the error reply to one failure string.
 * Its onFailure handler passes a transport error message or a fixed key string. The only shared
 * state is the singleton instance, and nothing from one call is kept for the next.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.StockTakeControllerApi;
import com.obdenix.wms_hht.adc.entity.ItemValidationResponse;
import com.obdenix.wms_hht.adc.entity.LocationValidationResponse;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeGetOpenWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeOccupyLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakePostCount;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateItemBarcode;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateOpenWorkQueue;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each operation repeats the same reply handling and differs only in the endpoint, the arguments
 * and whether the success body is passed on.
 */
public class StockTakeRemoteDataSource implements StockTakeDataSource{

    /**
     * Set by the first getInstance call and reused by every later one.
     */
    private static StockTakeRemoteDataSource INSTANCE;

    /**
     * The context is only checked for null and is not stored, so the instance keeps no reference
     * to it.
     */
    private StockTakeRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * Later calls return the first instance without looking at their context, so a null context
     * passes unchecked once the instance exists.
     */
    public static StockTakeRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new StockTakeRemoteDataSource(context);
        }
        return INSTANCE;
    }

    @SuppressLint("CheckResult")
    @Override
    public void getOpenWorkQueue(@NonNull StockTakeGetOpenWorkQueue.RequestValues requestValue,
                         @NonNull StockTakeGetOpenWorkQueueCallback callback) {
        Logger.i("StockTakeApi","getOpenWorkQueue start...");

        // The service is requested from Controller on every call, and nothing is cached in this
        // class.
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Passes the owner id and warehouse id from the request values, in that order.
        Call<List<StockTakeWorkQueueSummary>> req = service.getPendingStockTakeOrdersUsingGET(requestValue.getOwnid(), requestValue.getWhid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        // enqueue returns at once, and the caller hears back only through the callback, never
        // through a return value.
        req.enqueue(new Callback<List<StockTakeWorkQueueSummary>>() {
            @Override
            public void onResponse(Call<List<StockTakeWorkQueueSummary>> call, Response<List<StockTakeWorkQueueSummary>> res) {
                // isSuccessful() is already false for a 400 because it covers only 200 to 299. So
                // any 2xx reply takes this branch, and a 400 or 500 reaches the error branch.
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:",new Gson().toJson(res.body()));
                    // The body is passed on as decoded and may be null, for example on a 204 reply
                    // with no content.
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // The error body is read once as text and parsed into a generic Map. A
                        // null error body or an empty text that Gson turns into null fails on the
                        // next use with a NullPointerException. Text that is not a JSON object
                        // raises a parse exception and lands in the general catch instead.
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        // For example, a reply of {"detail":"x"} gives the caller "x". A reply of
                        // {"code":"y"} gives the re-serialized text {"code":"y"}. A numeric
                        // messageId such as 42 is parsed as a Double, so the String cast fails and
                        // the general catch reports that cast error's message.
                        Logger.i("errorBody::",new Gson().toJson(errmsg));
                        // Prefer messageId, then detail, then the whole error body
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (NullPointerException npe) {
                        // This passes on the HTTP status and reason, not a server message, and logs
                        // nothing.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        // The exception message can be null, in which case the caller's onFailure
                        // receives null.
                        Logger.e("Exception::",e.getMessage(),e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                // Runs after the callback returns on either branch, so it logs the raw status line
                // even when an error was reported.
                Logger.i("res::","raw: "+res.raw().toString()+"\nisSuccess: "+String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<List<StockTakeWorkQueueSummary>> call, Throwable t) {
                // A throwable with no message is replaced by a fixed key string. Any other message
                // goes through Func.parseNull before it reaches the caller.
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                // The callback is invoked before the message is logged.
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    @Override
    public void validateOpenWorkQueue(@NonNull StockTakeValidateOpenWorkQueue.RequestValues requestValue,
                                      @NonNull StockTakeValidateOpenWorkQueueCallback callback) {
        Logger.i("StockTakeApi","validateOpenWorkQueue start...");
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Posts the work-queue order key, and on success the server's StockTakeWorkQueueSummary
        // for that order is handed to the caller.
        Call<StockTakeWorkQueueSummary> req = service.occupyOrderUsingPOST(requestValue.getWorkQueueOrderKey());
        Logger.i("req.body: ",new Gson().toJson(req.request()));
        // Unlike the other operations, this one also writes the serialized request body to the
        // Android log at error level.
        Log.e("!!!!!!", new Gson().toJson(req.request().body()));
        req.enqueue(new Callback<StockTakeWorkQueueSummary>() {
            @Override
            public void onResponse(Call<StockTakeWorkQueueSummary> call, Response<StockTakeWorkQueueSummary> res) {
                // Same success rule as the other operations: any 2xx reply is a success.
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:",new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                }else{
                    try{
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::",new Gson().toJson(errmsg));
                        // Same fallback order from messageId to detail to the whole map, so each
                        // operation reports errors in the same form.
                        callback.onFailure((errmsg.get("messageId")==null)?((errmsg.get("detail")==null)?new Gson().toJson(errmsg):errmsg.get("detail")):errmsg.get("messageId"));
                    }catch (NullPointerException npe){
                        // A missing or empty error body is reported as the numeric status followed
                        // by the HTTP reason, for example "404 Not Found".
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::",e.getMessage(),e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::","raw: "+res.raw().toString()+"\nisSuccess: "+String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<StockTakeWorkQueueSummary> call, Throwable t) {
                // Same transport-failure mapping as getOpenWorkQueue, so callers can test for the
                // same key string.
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    @Override
    public void validateLocation(@NonNull StockTakeValidateLocation.RequestValues requestValue,
                                         @NonNull StockTakeValidateLocationCallback callback) {
        Logger.i("StockTakeApi","validateLocation start...");
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Sends location id, owner id, warehouse id and work-queue id, in that order.
        Call<LocationValidationResponse> req = service.validateLocationUsingGET(requestValue.getLocid(), requestValue.getOwnid(), requestValue.getWhid(), requestValue.getWkqid());
        Logger.i("req.body: ",new Gson().toJson(req.request()));
        req.enqueue(new Callback<LocationValidationResponse>() {
            @Override
            public void onResponse(Call<LocationValidationResponse> call, Response<LocationValidationResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:",new Gson().toJson(res.body()));
                    // The LocationValidationResponse is passed on without any check of its fields
                    // here, so the caller decides what an accepted location means.
                    callback.onSuccess(res.body());
                }else{
                    try{
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::",new Gson().toJson(errmsg));
                        // The server's message id or detail is forwarded unchanged, so any lookup
                        // of user text happens outside this class.
                        callback.onFailure((errmsg.get("messageId")==null)?((errmsg.get("detail")==null)?new Gson().toJson(errmsg):errmsg.get("detail")):errmsg.get("messageId"));
                    }catch (NullPointerException npe){
                        // The status fallback is used only for a NullPointerException; any other
                        // failure while reading the body reports the exception message.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::",e.getMessage(),e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::","raw: "+res.raw().toString()+"\nisSuccess: "+String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<LocationValidationResponse> call, Throwable t) {
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    @Override
    public void occupyLocation(@NonNull StockTakeOccupyLocation.RequestValues requestValue,
                                @NonNull StockTakeOccupyLocationCallback callback) {
        Logger.i("StockTakeApi","occupyLocation start...");
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Posts the location request object from the request values as the call body.
        Call<ResponseBody> req = service.occupyLocationUsingPOST(requestValue.getStockTakeLocationRequest());
        Logger.i("req.body: ",new Gson().toJson(req.request()));
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                // The reply body is typed as ResponseBody and never parsed, so success carries no
                // data to the caller.
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:",new Gson().toJson(res.body()));
                    // onSuccess takes no arguments here, so the caller learns only that the server
                    // accepted the request.
                    callback.onSuccess();
                } else {
                    try {
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::",new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId")==null)?((errmsg.get("detail")==null)?new Gson().toJson(errmsg):errmsg.get("detail")):errmsg.get("messageId"));
                    } catch (NullPointerException npe) {
                        // Same status-and-reason fallback as the other operations when the error
                        // body is missing or empty.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::",e.getMessage(),e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::","raw: "+res.raw().toString()+"\nisSuccess: "+String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure before any HTTP reply arrives ends here, never
                // in onResponse.
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    @Override
    public void validateItem(@NonNull StockTakeValidateItemBarcode.RequestValues requestValue,
                                          @NonNull StockTakeValidateItemBarcodeCallback callback) {
        Logger.i("StockTakeApi","validateItem start...");
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Sends item id, owner id, warehouse id and work-queue id, in that order, mirroring
        // validateLocation with the item in place of the location.
        Call<ItemValidationResponse> req = service.validateItemUsingGET(requestValue.getItmid(), requestValue.getOwnid(), requestValue.getWhid(), requestValue.getWkqid());
        Logger.i("req.body: ",new Gson().toJson(req.request()));
        req.enqueue(new Callback<ItemValidationResponse>() {
            @Override
            public void onResponse(Call<ItemValidationResponse> call, Response<ItemValidationResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:",new Gson().toJson(res.body()));
                    // The ItemValidationResponse is passed to the caller as decoded, possibly null
                    // on a reply with no content.
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::",new Gson().toJson(errmsg));
                        // An error map holding both keys reports only messageId. Detail is used
                        // only when messageId is absent or JSON null.
                        callback.onFailure((errmsg.get("messageId")==null)?((errmsg.get("detail")==null)?new Gson().toJson(errmsg):errmsg.get("detail")):errmsg.get("messageId"));
                    } catch (NullPointerException npe) {
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::",e.getMessage(),e);
                        e.printStackTrace();
                        // Parse and cast failures both reach this branch, so the caller may
                        // receive a library message rather than a server message.
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::","raw: "+res.raw().toString()+"\nisSuccess: "+String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<ItemValidationResponse> call, Throwable t) {
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    @Override
    public void postCountResult(@NonNull StockTakePostCount.RequestValues requestValue,
                                             @NonNull StockTakePostCountCallback callback) {
        Logger.i("StockTakeApi","postCountResult start...");
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Posts the count result object from the request values. Only the status of the reply
        // matters, not its body.
        Call<ResponseBody> req = service.postCountResultUsingPOST(requestValue.getStockTakePostRequest());
        Logger.i("req.body: ",new Gson().toJson(req.request()));
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:",new Gson().toJson(res.body()));
                    // Success carries no data, so the caller cannot read back what the server
                    // stored.
                    callback.onSuccess();
                } else {
                    try {
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::",new Gson().toJson(errmsg));
                        // The error reply is resolved by the same messageId, detail, whole-map
                        // order as elsewhere.
                        callback.onFailure((errmsg.get("messageId")==null)?((errmsg.get("detail")==null)?new Gson().toJson(errmsg):errmsg.get("detail")):errmsg.get("messageId"));
                    } catch (NullPointerException npe) {
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::",e.getMessage(),e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::","raw: "+res.raw().toString()+"\nisSuccess: "+String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A throwable with no message yields the fixed key string, so a failed post
                // without a reason still reports something.
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    @Override
    public void releaseWorkQueue(@NonNull StockTakeReleaseWorkQueue.RequestValues requestValue,
                                 @NonNull StockTakeReleaseWorkQueueCallback callback) {
        Logger.i("StockTakeApi","releaseWorkQueue start...");
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Posts only the work-queue order key, the same key validateOpenWorkQueue sends to occupy
        // the order.
        Call<ResponseBody> req = service.releaseWorkQueueUsingPOST(requestValue.getWorkQueueOrderKey());
        Logger.i("req.body: ",new Gson().toJson(req.request()));
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // Success carries no data, as with the other ResponseBody calls.
                    callback.onSuccess();
                } else {
                    try {
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId")==null)?((errmsg.get("detail")==null)?new Gson().toJson(errmsg):errmsg.get("detail")):errmsg.get("messageId"));
                    } catch (NullPointerException npe) {
                        // A missing or empty error body gives the status and reason text, as in
                        // the other operations.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(),e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same transport-failure mapping as the other operations.
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    @Override
    public void releaseLocation(@NonNull StockTakeReleaseLocation.RequestValues requestValue,
                                 @NonNull StockTakeReleaseLocationCallback callback) {
        Logger.i("StockTakeApi","releaseLocation start...");
        StockTakeControllerApi service = Controller.createService(StockTakeControllerApi.class);
        // Posts the same kind of location request object that occupyLocation sends.
        Call<ResponseBody> req = service.releaseLocationUsingPOST(requestValue.getStockTakeLocationRequest());
        Logger.i("req.body: ",new Gson().toJson(req.request()));
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // Success carries no data, as with occupyLocation.
                    callback.onSuccess();
                } else {
                    try {
                        // With no separate NullPointerException catch, an empty error body ends in
                        // the general catch. There it is logged with its stack trace before the
                        // caller gets the HTTP status and reason.
                        Map<String, String> errmsg = (Map<String, String>) new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId")==null)?((errmsg.get("detail")==null)?new Gson().toJson(errmsg):errmsg.get("detail")):errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(),e);
                        e.printStackTrace();
                        // Every exception here, including a parse or cast failure, reports the
                        // status and reason rather than the exception message. So a 500 with
                        // malformed JSON gives "500" plus the reason text.
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("StockTakeApi"," end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same transport-failure mapping as the other operations, and the last of the
                // eight that report through a callback.
                String message = (t.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }
}
