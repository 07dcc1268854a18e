/*
 * Sends inbound-receipt requests to a remote service over Retrofit and reports each outcome to a
 * caller-supplied callback. Every public method follows the same path: it creates an
 * `InboundReceiptControllerApi` through `Controller.createService`, builds one call from the
 * request values, logs it, and enqueues it so the method returns before any reply arrives. On a
 * reply, a successful result goes to `onSuccess`. Any other reply goes to `onFailure` with a
 * message taken from the JSON error body, or with the status code and reason if that body cannot
 * be used. A transport failure also goes to `onFailure`. The only shared state is the singleton
 * reference, so calls are independent and may overlap.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.InboundReceiptControllerApi;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptGetOpenReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptReleaseReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOpenReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Inbound_ReceiptRemoteDataSource implements Inbound_ReceiptDataSource {
    /**
     * Lazily set singleton returned by getInstance; it is the only static or instance state the
     * class keeps.
     */
    private static Inbound_ReceiptRemoteDataSource INSTANCE;


    /**
     * The context is only checked for null and is not stored, so the instance does not depend on
     * which context created it.
     */
    private Inbound_ReceiptRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * The first call creates the instance and later calls return that same object, ignoring their
     * context argument, so the null check in the constructor runs only on that first call.
     */
    public static Inbound_ReceiptRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Inbound_ReceiptRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Asks the service for pending inbound orders for the owner and warehouse in requestValues,
     * and passes the returned list to callback.onSuccess, or null if a successful response carries
     * no body.
     */
    public void getOpenReceiptOrder(@NonNull InboundReceiptGetOpenReceiptOrder.RequestValues requestValues, @NonNull final Inbound_Receipt_GetOpenOrderCallback callback) {
        Logger.i("ReceiptApi", "getOpenReceiptOrder start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // The call is only built here; nothing is sent until enqueue below.
        Call<List<InboundOrderSummary>> req = iService.getPendingInboundOrdersUsingGET(requestValues.getOwnid(), requestValues.getWhid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        // enqueue returns at once, so getOpenReceiptOrder finishes before the callback runs;
        // exactly one of the two overrides below handles the result of this call.
        req.enqueue(new Callback<List<InboundOrderSummary>>() {
            @Override
            public void onResponse(Call<List<InboundOrderSummary>> call, Response<List<InboundOrderSummary>> res) {
                // Success requires an HTTP success status and a code other than 400; any other
                // reply takes the error branch, which expects a JSON object in the error body.
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // Reading errorBody consumes it, so it is parsed once here. A null error
                        // body, a body that is not JSON, or an empty body that yields a null map
                        // all throw within this try and fall to the catch.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Picks the message in this order: messageId, then detail, then the whole
                        // map re-serialized. For example, {"messageId":"A","detail":"B"} gives
                        // "A", {"detail":"B"} gives "B", and {"code":"C"} gives {"code":"C"}. A
                        // non-string value under the chosen key fails the cast to String, which
                        // sends control to the catch.
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        // Fallback message built from the status code and reason phrase, for
                        // example "404 Not Found". The reason phrase can be empty, giving "404 ".
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                // Runs after the callback in both branches, so anything logged here comes after
                // the caller has already reacted.
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<List<InboundOrderSummary>> call, Throwable t) {
                // Used when no HTTP reply arrived, such as a connection or timeout error. A
                // throwable without a message is replaced by a fixed key string, so the callback
                // never receives null from this path.
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Sends a POST for the order key in requestValues and passes the returned order summary to
     * callback.onSuccess. Error replies and transport failures are turned into messages as in
     * getOpenReceiptOrder.
     */
    public void validateOpenReceiptOrder(@NonNull InboundReceiptValidateOpenReceiptOrder.RequestValues requestValues, @NonNull final Inbound_Receipt_ValidateOpenOrderCallback callback) {
        Logger.i("ReceiptApi", "validateOpenReceiptOrder start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // Only the inbound order key is sent; the reply is decoded as a single InboundOrderSummary
        // rather than a list.
        Call<InboundOrderSummary> req = iService.occupyOrderUsingPOST(requestValues.getInboundOrderKey());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                // Uses the same success test as the other requests, and the error branch below
                // again expects a JSON object body.
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable t) {
                // As in the other methods, a failure without a message becomes the fixed key
                // string before it reaches the callback.
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Sends a GET with the receipt details in requestValues and passes the
     * ReceiptValidationResponse to callback.onSuccess. Any non-success reply yields a message by
     * the same messageId, detail, whole-body, then status rules.
     */
    @Override
    public void validateReceipt(@NonNull InboundReceiptValidateReceipt.RequestValues requestValues, @NonNull final Inbound_Receipt_ValidateReceiptCallback callback) {
        Logger.i("ReceiptApi", "validateReceipt start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // The arguments are positional, so their order must match the parameter order of
        // validateReceiptUsingGET; swapping two values of the same type would still compile but
        // send the wrong fields.
        Call<ReceiptValidationResponse> req = iService.validateReceiptUsingGET(requestValues.getItmid(), requestValues.getOrderId(), requestValues.getOwnid(), requestValues.getQty(), requestValues.getWhid(), requestValues.getDtcd(), requestValues.getLotno(), requestValues.getSrl());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<ReceiptValidationResponse>() {
            @Override
            public void onResponse(Call<ReceiptValidationResponse> call, Response<ReceiptValidationResponse> res) {
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // res.body() may be null for a successful reply without content, and that null
                    // is passed on unchanged.
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<ReceiptValidationResponse> call, Throwable t) {
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Like validateReceipt, but it calls the on-hand validation endpoint with the isItemId flag
     * first and no srl value, then passes an OnhandValidationResponse to onSuccess.
     */
    @Override
    public void validateOnhandItem(@NonNull InboundReceiptValidateOnhandItem.RequestValues requestValues, @NonNull final Inbound_Receipt_ValidateOnhandCallback callback) {
        Logger.i("ReceiptApi", "validateOnhandItem start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // Again positional: isItemId comes first here, then the fields shared with validateReceipt
        // in the same relative order, without srl.
        Call<OnhandValidationResponse> req = iService.validateOnhandItemUsingGET(requestValues.isItemId(), requestValues.getItmid(), requestValues.getOrderId(), requestValues.getOwnid(), requestValues.getQty(), requestValues.getWhid(), requestValues.getDtcd(), requestValues.getLotno());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<OnhandValidationResponse>() {
            @Override
            public void onResponse(Call<OnhandValidationResponse> call, Response<OnhandValidationResponse> res) {
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<OnhandValidationResponse> call, Throwable t) {
                // No HTTP reply exists on this path, so the message comes from the throwable or
                // falls back to the fixed key string.
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Posts the receipt request object from requestValues as the call body and returns the updated
     * InboundOrderSummary through onSuccess. Errors are mapped to messages as in the other
     * methods.
     */
    @Override
    public void postReceipt(@NonNull InboundReceiptPostReceipt.RequestValues requestValues, @NonNull final Inbound_Receipt_PostReceiptCallback callback) {
        Logger.i("ReceiptApi", "postReceipt start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // getReceiptPostRequest supplies the body, and Retrofit serializes it according to how
        // postReceiptUsingPOST is declared.
        Call<InboundOrderSummary> req = iService.postReceiptUsingPOST(requestValues.getReceiptPostRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable t) {
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }
    /**
     * Takes the same receipt request object as postReceipt but sends it to the pieces-receipt
     * endpoint; the reply and error handling are identical.
     */
    @Override
    public void postPiecesReceipt(@NonNull InboundReceiptPostPiecesReceipt.RequestValues requestValues, @NonNull final Inbound_Receipt_PostPiecesReceiptCallback callback) {
        // Logs the same start text as postReceipt, so these log lines alone do not show which of
        // the two requests was made.
        Logger.i("ReceiptApi", "postReceipt start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // Same getter as postReceipt; only the endpoint differs.
        Call<InboundOrderSummary> req = iService.postPiecesReceiptUsingPOST(requestValues.getReceiptPostRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable t) {
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Sends the receipt request object to the pieces drop-off endpoint and passes the resulting
     * InboundOrderSummary to onSuccess. Its log lines also read "postReceipt start...".
     */
    @Override
    public void postPiecesDropOff(@NonNull InboundReceiptPostPiecesDropOff.RequestValues requestValues, @NonNull final Inbound_Receipt_PostPiecesDropOffCallback callback){
        Logger.i("ReceiptApi", "postReceipt start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // The body again comes from getReceiptPostRequest, the same getter used by both
        // postReceipt and postPiecesReceipt.
        Call<InboundOrderSummary> req = iService.postPiecesDropOffUsingPOST(requestValues.getReceiptPostRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable t) {
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Sends a separate drop-all request object to the pieces drop-all endpoint and returns an
     * InboundOrderSummary. This is the only post method that does not use getReceiptPostRequest.
     */
    @Override
    public void postPiecesDropAll(@NonNull InboundReceiptPostPiecesDropAll.RequestValues requestValues, @NonNull final Inbound_Receipt_PostPiecesDropAllCallback callback){
        Logger.i("ReceiptApi", "postReceipt start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // The body comes from getPiecesReceiptPostDropAllRequest, so the caller must fill that
        // field rather than the receipt post request.
        Call<InboundOrderSummary> req = iService.postPiecesDropAllUsingPOST(requestValues.getPiecesReceiptPostDropAllRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable t) {
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /**
     * Posts the inbound order key to the release endpoint. Success calls onSuccess with no data,
     * because the raw ResponseBody is not decoded.
     */
    public void releaseOrder(@NonNull InboundReceiptReleaseReceiptOrder.RequestValues requestValues, @NonNull final Inbound_Receipt_ReleaseOrderCallback callback) {
        Logger.i("ReceiptApi", "releaseOrder start...");

        InboundReceiptControllerApi iService = Controller.createService(InboundReceiptControllerApi.class);
        // The reply is typed as ResponseBody, so any success status counts as done whatever the
        // body contains.
        Call<ResponseBody> req = iService.releaseReturnOrderUsingPOST(requestValues.getInboundOrderKey());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                // Only the status decides success here; the error branch below applies the same
                // messageId, detail, whole-body, then status rules as the other methods.
                if (res.isSuccessful() && (res.code() != 400)) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess();
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null ? (errmsg.get("detail") == null ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));
                Logger.i("ReceiptApi", " end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in every method, this path runs only when no HTTP reply was received, and a
                // missing message becomes the fixed key string.
                String message = t.getMessage() == null ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }
}
