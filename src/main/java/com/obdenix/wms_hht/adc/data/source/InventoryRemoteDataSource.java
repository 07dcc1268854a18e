/*
 * Sends inventory move requests to the server through Retrofit and reports each outcome through
 * the callbacks declared in InventoryDataSource. Each public method builds a fresh
 * InventoryControllerApi from Controller.createService, creates one call from the use-case
 * RequestValues, logs it and enqueues it, so the method returns at once and the callback fires
 * later. A 2xx reply goes to onSuccess with the decoded body. Any other reply has its error body
 * read as a JSON map and reduced to one message for onFailure, while a failed call sends the
 * throwable's message or a fixed message key.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.InventoryControllerApi;
import com.obdenix.wms_hht.adc.entity.DropOffResponse;
import com.obdenix.wms_hht.adc.entity.InventoryValidationResponse;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropAll;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropOff;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostPickUp;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateInventory;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateLocation;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateOnHandItem;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.google.common.base.Preconditions.checkNotNull;

public class InventoryRemoteDataSource implements InventoryDataSource {

    /**
     * Single shared instance created lazily by getInstance; nothing here ever clears it.
     */
    private static InventoryRemoteDataSource INSTANCE;

    /**
     * The context is only checked for null and is not stored, so the instance keeps no reference
     * to it.
     */
    private InventoryRemoteDataSource(@NonNull Context context) {
        checkNotNull(context);
    }

    /**
     * Returns the same object on every call after the first; the context matters only for the null
     * check on that first call.
     */
    public static InventoryRemoteDataSource getInstance(
            @NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new InventoryRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Sends the request's location id and warehouse id and passes the Boolean reply body to the
     * callback's onSuccess.
     */
    public void validateLocation(@NonNull NormalMoveValidateLocation.RequestValues validateLocationRequest,
                                 @NonNull final ValidateLocationCallback callback) {
        Logger.i("InventoryApi", "validateLocation start...");

        InventoryControllerApi inventoryControllerApi =
                Controller.createService(InventoryControllerApi.class);

        // Arguments are positional, so their order must match the parameters of
        // validateLocationUsingGET.
        Call<Boolean> req = inventoryControllerApi.validateLocationUsingGET(validateLocationRequest.getLocid(), validateLocationRequest.getWhid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));

        // enqueue runs the request asynchronously, and Retrofit calls exactly one of onResponse or
        // onFailure below for it.
        req.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> res) {
                // isSuccessful is true only for status codes 200 through 299, so any 4xx or 5xx
                // reply takes the error branch.
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));

                    callback.onSuccess(res.body());

                } else {
                    try {
                        // The error body is read once as text and parsed as a JSON object into a
                        // map. A missing error body, empty text (Gson then yields null, so the get
                        // calls fail) or non-JSON text throws and ends in the catch below.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));

                        // The message is chosen in the order messageId, then detail, then the
                        // whole map as JSON. For example, an error body {"detail":"bad lot"} has
                        // no messageId, so onFailure receives "bad lot"; {"code":7} has neither
                        // key and sends {"code":7.0}, because Gson reads JSON numbers as doubles.
                        callback.onFailure((errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId")));

                    } catch (Exception e) {
                        // Any failure while reading or parsing the error falls back to the status
                        // line; a 404 with reason Not Found gives "404 Not Found".
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();

                        callback.onFailure(res.code() + " " + res.message());
                    }

                }
                // This logging runs after the callback has returned, on both branches.
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("InventoryApi", " end...");
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                // Called when no HTTP response was obtained or it could not be processed. A
                // throwable without a message sends a fixed message key; otherwise its text,
                // passed through Func.parseNull, is sent.
                String message;
                if (t.getMessage() == null)
                    message = "message.hht.info.connectionfail";
                else
                    message = Func.parseNull(t.getMessage());

                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Sends seven positional values taken from the request, starting with isItmId(), and hands the
     * decoded InventoryValidationResponse to onSuccess; error handling matches validateLocation.
     */
    public void validateInventory(@NonNull NormalMoveValidateInventory.RequestValues validateInventoryRequest,
                                  @NonNull final ValidateInventoryCallback callback) {
        Logger.i("InventoryApi", "validateInventory start...");

        InventoryControllerApi inventoryControllerApi =
                Controller.createService(InventoryControllerApi.class);

        Call<InventoryValidationResponse> req = inventoryControllerApi.validateInventoryItemUsingGET(validateInventoryRequest.isItmId(), validateInventoryRequest.getPickLoc(), validateInventoryRequest.getDtcd(), validateInventoryRequest.getLotno(), validateInventoryRequest.getItmid(), validateInventoryRequest.getOwnid(), validateInventoryRequest.getWhid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));

        req.enqueue(new Callback<InventoryValidationResponse>() {
            @Override
            public void onResponse(Call<InventoryValidationResponse> call, Response<InventoryValidationResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));

                    // A 2xx reply with no body, such as 204, reaches onSuccess as null.
                    callback.onSuccess(res.body());

                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));

                        callback.onFailure((errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId")));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();

                        callback.onFailure(res.code() + " " + res.message());
                    }

                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("InventoryApi", " end...");
            }

            @Override
            public void onFailure(Call<InventoryValidationResponse> call, Throwable t) {
                String message;
                if (t.getMessage() == null)
                    message = "message.hht.info.connectionfail";
                else
                    message = Func.parseNull(t.getMessage());

                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });

    }

    /**
     * Same shape as validateInventory, with the same seven arguments in the same order, but it
     * calls the on-hand variant of the endpoint and reports through ValidateOnHandItemCallback.
     */
    public void validateOnHandItem(@NonNull NormalMoveValidateOnHandItem.RequestValues validateOnHandItemRequest,
                                   @NonNull final ValidateOnHandItemCallback callback) {
        Logger.i("InventoryApi", "validateOnHandItem start...");

        InventoryControllerApi inventoryControllerApi =
                Controller.createService(InventoryControllerApi.class);

        Call<InventoryValidationResponse> req = inventoryControllerApi.validateOnhandInventoryItemUsingGET(validateOnHandItemRequest.isItmId(), validateOnHandItemRequest.getPickLoc(), validateOnHandItemRequest.getDtcd(), validateOnHandItemRequest.getLotno(), validateOnHandItemRequest.getItmid(), validateOnHandItemRequest.getOwnid(), validateOnHandItemRequest.getWhid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));

        req.enqueue(new Callback<InventoryValidationResponse>() {
            @Override
            public void onResponse(Call<InventoryValidationResponse> call, Response<InventoryValidationResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));

                    callback.onSuccess(res.body());

                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));

                        callback.onFailure((errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId")));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();

                        callback.onFailure(res.code() + " " + res.message());
                    }

                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("InventoryApi", " end...");
            }

            @Override
            public void onFailure(Call<InventoryValidationResponse> call, Throwable t) {
                String message;
                if (t.getMessage() == null)
                    message = "message.hht.info.connectionfail";
                else
                    message = Func.parseNull(t.getMessage());

                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });

    }

    /**
     * Posts the pickup body from the request; the reply body is only logged, so success carries no
     * data.
     */
    public void postNormalPickUp(@NonNull NormalMovePostPickUp.RequestValues postNormalPickUpRequest,
                                 @NonNull final PostNormalPickUpCallback callback) {
        Logger.i("InventoryApi", "postNormalPickUp start...");

        InventoryControllerApi inventoryControllerApi =
                Controller.createService(InventoryControllerApi.class);

        Call<ResponseBody> req = inventoryControllerApi.postPickUpInventoryUsingPOST(postNormalPickUpRequest.getPickupPostRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));

        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));

                    callback.onSuccess();

                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));

                        callback.onFailure((errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId")));

                    } catch (NullPointerException e) {
                        // A NullPointerException here means there was no error body or Gson
                        // returned null for an empty one, and the caller gets the status line,
                        // such as "500 Internal Server Error".
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();

                        // Other exceptions, such as non-JSON error text, report the exception's
                        // own message rather than the status line, and that message may be null.
                        callback.onFailure(e.getMessage());
                    }

                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("InventoryApi", " end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String message;
                if (t.getMessage() == null)
                    message = "message.hht.info.connectionfail";
                else
                    message = Func.parseNull(t.getMessage());

                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Posts the single drop-off body and passes the DropOffResponse reply to onSuccess. The error
     * branch follows postNormalPickUp, including its split between null-pointer and other
     * exceptions.
     */
    public void postDropOff(@NonNull NormalMovePostDropOff.RequestValues postDropOffRequest,
                            @NonNull final PostDropOffCallback callback) {
        Logger.i("InventoryApi", "postDropOff start...");

        InventoryControllerApi inventoryControllerApi =
                Controller.createService(InventoryControllerApi.class);

        Call<DropOffResponse> req = inventoryControllerApi.postNormalDropInventoryUsingPOST(postDropOffRequest.getDropOffPostRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));

        req.enqueue(new Callback<DropOffResponse>() {
            @Override
            public void onResponse(Call<DropOffResponse> call, Response<DropOffResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));

                    callback.onSuccess(res.body());

                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));

                        callback.onFailure((errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId")));
                    } catch (NullPointerException e) {
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();

                        callback.onFailure(e.getMessage());
                    }

                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("InventoryApi", " end...");
            }

            @Override
            public void onFailure(Call<DropOffResponse> call, Throwable t) {
                String message;
                if (t.getMessage() == null)
                    message = "message.hht.info.connectionfail";
                else
                    message = Func.parseNull(t.getMessage());

                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Same flow as postDropOff, but it calls the drop-all endpoint with the drop-off body taken
     * from the drop-all request.
     */
    public void postDropAll(@NonNull NormalMovePostDropAll.RequestValues postDropAllRequest,
                            @NonNull final PostDropAllCallback callback) {
        Logger.i("InventoryApi", "postDropAll start...");

        InventoryControllerApi inventoryControllerApi =
                Controller.createService(InventoryControllerApi.class);

        Call<DropOffResponse> req = inventoryControllerApi.postNormalDropAllInventoryUsingPOST(postDropAllRequest.getDropOffPostRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));

        req.enqueue(new Callback<DropOffResponse>() {
            @Override
            public void onResponse(Call<DropOffResponse> call, Response<DropOffResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));

                    callback.onSuccess(res.body());

                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));

                        callback.onFailure((errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId")));

                    } catch (NullPointerException e) {
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();

                        callback.onFailure(e.getMessage());
                    }

                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("InventoryApi", " end...");
            }

            @Override
            public void onFailure(Call<DropOffResponse> call, Throwable t) {
                String message;
                if (t.getMessage() == null)
                    message = "message.hht.info.connectionfail";
                else
                    message = Func.parseNull(t.getMessage());

                // As in every method here, the failure callback fires before the message is
                // logged.
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }
}
