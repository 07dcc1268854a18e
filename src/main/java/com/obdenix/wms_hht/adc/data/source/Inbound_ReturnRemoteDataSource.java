/*
 * Wraps each return-receipt endpoint of ReturnReceiptControllerApi in an asynchronous call whose
 * outcome is reported to a use-case callback. Every method follows the same path: it gets a
 * service from Controller, builds a Retrofit Call from the request values, logs the request,
 * enqueues it, and then translates the result. A 2xx body goes to onSuccess. An HTTP error is
 * reduced to one message string, chosen as messageId, then detail, then the whole error JSON. A
 * transport failure reports the throwable's message or a fixed key. The only shared state is the
 * lazily created singleton; each call builds its own service and Gson objects, and no method waits
 * for its response.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.ReturnReceiptControllerApi;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptGetOpenReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptReleaseReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOpenReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateReceipt;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Concrete implementation of a data source that calls the return receipt API.
 */
public class Inbound_ReturnRemoteDataSource implements Inbound_ReturnDataSource{

    /**
     * The one shared instance. getInstance creates it on first use, and it holds no other data, so
     * every caller works against the same stateless object.
     */
    private static Inbound_ReturnRemoteDataSource INSTANCE;

    /**
     * The context is only null-checked and is not stored in any field, so the instance never
     * depends on which context created it.
     */
    private Inbound_ReturnRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * Builds the instance lazily on the first call. Later calls return that same object, and their
     * context argument is neither checked nor used, because the constructor runs only while
     * INSTANCE is null.
     */
    public static Inbound_ReturnRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Inbound_ReturnRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /** 取得入庫單 */
    public void getOpenReturnOrder(@NonNull final ReturnReceiptGetOpenReturnOrder.RequestValues reqVal,
                             @NonNull final Inbound_Return_GetOpenReturnOrderCallback callback) {
        Logger.i("ReturnApi", "getOpenReturnOrder start...");

        // A fresh service object is requested from Controller on every call rather than cached in
        // a field. Every method below does the same, so no service state carries over between
        // requests.
        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Owner id and warehouse id are passed by position, so their order here must match the
        // parameter order of getPendingReturnOrdersUsingGET.
        Call<List<InboundOrderSummary>> call = service.getPendingReturnOrdersUsingGET(
                reqVal.getOwnid(),
                reqVal.getWhid());

        // call.request() builds the HTTP request without executing it, so this logs what will be
        // sent before enqueue starts the exchange.
        Logger.i("req.body: ", new Gson().toJson(call.request()));

        // enqueue returns at once and this method returns void. Results reach the caller only
        // through exactly one of the two callback methods below, so nothing is available when
        // getOpenReturnOrder returns.
        call.enqueue(new Callback<List<InboundOrderSummary>>() {
            @Override
            public void onResponse(Call<List<InboundOrderSummary>> call, Response<List<InboundOrderSummary>> res) {
                // isSuccessful is true only for codes 200 to 299, so this branch handles 2xx
                // replies. Any other status, such as 400, 404 or 500, takes the error branch.
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // The list is passed as received. A reply with no content, such as a 204,
                    // gives a null body here, and the callback must cope with that.
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        // errorBody().string() consumes the stream, so it can be read only once;
                        // the next line logs the parsed map rather than reading the body again. A
                        // null error body, an empty body (Gson returns null, so get throws) or
                        // non-JSON text all end in the catch below.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Picks a single message: messageId if present, else detail, else the
                        // whole map serialized back to JSON. For {"messageId":"E1","detail":"bad
                        // qty"} the callback gets "E1", for {"detail":"bad qty"} it gets "bad
                        // qty", and for {"error":"x"} it gets {"error":"x"}. A value that is not a
                        // JSON string fails the String cast and lands in the catch.
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        // Fallback when the error body cannot be read or parsed: status code plus
                        // reason phrase. For example, a 500 with message "Internal Server Error"
                        // yields "500 Internal Server Error".
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                // Runs after either branch, so every HTTP response, successful or not, is logged
                // with its raw status line and success flag.
                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            // Called when no usable HTTP response exists, for example on a connection error, a
            // timeout, or an exception while creating the request or converting the reply.
            // onResponse is not called in that case.
            @Override
            public void onFailure(Call<List<InboundOrderSummary>> call, Throwable throwable) {

                // A throwable with a null message is reported with the fixed key string. Otherwise
                // its message is passed through Func.parseNull before reaching the callback.
                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                // The callback runs before the log line, so an exception thrown inside the
                // callback would skip that log entry.
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 檢核入庫單佔有 */
    public void validateOpenReturnOrder(@NonNull final ReturnReceiptValidateOpenReturnOrder.RequestValues reqVal,
                                     @NonNull final Inbound_Return_ValidateOpenReturnOrderCallback callback) {
        Logger.i("ReturnApi", "validateOpenReturnOrder start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Posts only the inbound order key. The reply is one InboundOrderSummary rather than a
        // list, and it is handed to onSuccess unchanged.
        Call<InboundOrderSummary> call = service.occupyReturnOrderUsingPOST(
                reqVal.getInboundOrderKey());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                // Same status rule, message selection and fallback as getOpenReturnOrder, so
                // callers of every method here get errors in the same three forms.
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable throwable) {

                // Network failures use the same fixed key as the other methods, so one handler on
                // the caller's side can recognise a connection failure from any endpoint.
                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 檢核入庫商品 */
    @Override
    public void validateReceipt(@NonNull final ReturnReceiptValidateReceipt.RequestValues reqVal,
                             @NonNull final Inbound_Return_ValidateReceiptCallback callback) {
        Logger.i("ReturnApi", "validateReceipt start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Eight values go to validateReceiptUsingGET by position: item id, order id, owner id,
        // quantity, warehouse id, dtcd, lot number and srl. Two adjacent values of the same type
        // swapped here would still compile but send the wrong query.
        Call<ReceiptValidationResponse> call = service.validateReceiptUsingGET(
                reqVal.getItmid(),
                reqVal.getOrderId(),
                reqVal.getOwnid(),
                reqVal.getQty(),
                reqVal.getWhid(),
                reqVal.getDtcd(),
                reqVal.getLotno(),
                reqVal.getSrl());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<ReceiptValidationResponse>() {
            @Override
            public void onResponse(Call<ReceiptValidationResponse> call, Response<ReceiptValidationResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // onSuccess receives the ReceiptValidationResponse only for a 2xx reply. A
                    // validation rejection that the server returns with an error status arrives
                    // through onFailure as a message string instead.
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<ReceiptValidationResponse> call, Throwable throwable) {

                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 入庫確認 */
    @Override
    public void postReceipt(@NonNull final ReturnReceiptPostReceipt.RequestValues reqVal,
                         @NonNull final Inbound_Return_PostReceiptCallback callback) {
        Logger.i("ReturnApi", "postReceipt start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Sends the receipt request object built by the use case as the POST payload. This class
        // neither reads nor modifies it; it only hands it to the service.
        Call<InboundOrderSummary> call = service.postReceiptUsingPOST(
                reqVal.getReceiptPostRequest());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // The returned InboundOrderSummary goes straight to the callback without a
                    // null check on the body.
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable throwable) {

                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 取消入庫單佔有 */
    public void releaseReturnOrder(@NonNull final ReturnReceiptReleaseReturnOrder.RequestValues reqVal,
                             @NonNull final Inbound_Return_ReleaseReturnOrderCallback callback) {
        Logger.i("ReturnApi", "releaseReturnOrder start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // ResponseBody is used as the result type, so Retrofit applies no model conversion to the
        // reply.
        Call<ResponseBody> call = service.releaseReturnOrderUsingPOST(
                reqVal.getInboundOrderKey());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // Success carries no data here: the body is only logged, and the callback gets
                    // onSuccess with no arguments.
                    callback.onSuccess();
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Error replies are reduced exactly as in the other methods, so a rejected
                        // release reports messageId, detail or the raw error JSON.
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 檢核在庫商品 */
    @Override
    public void validateOnhandItem(@NonNull final ReturnReceiptValidateOnhandItem.RequestValues reqVal,
                                     @NonNull final Inbound_Return_ValidateOnhandCallback callback) {
        Logger.i("ReturnApi", "validateOnhandItem start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Unlike validateReceipt, this sends the boolean from isItemId first and no srl value. The
        // other seven values keep the same relative order: item id, order id, owner id, quantity,
        // warehouse id, dtcd, lot number.
        Call<OnhandValidationResponse> call = service.validateOnhandItemUsingGET(
                reqVal.isItemId(),
                reqVal.getItmid(),
                reqVal.getOrderId(),
                reqVal.getOwnid(),
                reqVal.getQty(),
                reqVal.getWhid(),
                reqVal.getDtcd(),
                reqVal.getLotno());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<OnhandValidationResponse>() {
            @Override
            public void onResponse(Call<OnhandValidationResponse> call, Response<OnhandValidationResponse> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // The OnhandValidationResponse is passed through unchanged. Any 2xx status
                    // counts as success whatever the body says, so judging the validation result
                    // is left to the callback.
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<OnhandValidationResponse> call, Throwable throwable) {

                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 收貨(件數-收貨) */
    @Override
    public void postPiecesReceipt(@NonNull final ReturnReceiptPostPiecesReceipt.RequestValues reqVal,
                                @NonNull final Inbound_Return_PostPiecesReceiptCallback callback) {
        Logger.i("ReturnApi", "postPiecesReceipt start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Uses the same getReceiptPostRequest accessor name as postReceipt, but on its own request
        // values class, and posts to postPiecesReceiptUsingPOST.
        Call<InboundOrderSummary> call = service.postPiecesReceiptUsingPOST(
                reqVal.getReceiptPostRequest());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    // As with postReceipt, a 2xx reply yields an InboundOrderSummary that may be
                    // null when the reply has no content.
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable throwable) {

                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 上架 */
    @Override
    public void postPiecesDropOff(@NonNull final ReturnReceiptPostPiecesDropOff.RequestValues reqVal,
                                 @NonNull final Inbound_Return_PostPiecesDropOffCallback callback) {
        Logger.i("ReturnApi", "postPiecesDropOff start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Posts the drop-off payload from getReceiptPostRequest to postPiecesDropOffUsingPOST.
        // Apart from the endpoint and the callback type, the flow matches postPiecesReceipt.
        Call<InboundOrderSummary> call = service.postPiecesDropOffUsingPOST(
                reqVal.getReceiptPostRequest());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        // A drop-off rejected with an unreadable error body is still reported,
                        // using the status code and reason phrase.
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable throwable) {

                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

    /** 一次上架 */
    @Override
    public void postPiecesDropAll(@NonNull final ReturnReceiptPostPiecesDropAll.RequestValues reqVal,
                                @NonNull final Inbound_Return_PostPiecesDropAllCallback callback) {
        Logger.i("ReturnApi", "postPiecesDropAll start...");

        ReturnReceiptControllerApi service = Controller.createService(ReturnReceiptControllerApi.class);

        // Only this method sends getPiecesReceiptPostDropAllRequest. The reply type is still
        // InboundOrderSummary, so callers handle it like the single drop-off result.
        Call<InboundOrderSummary> call = service.postPiecesDropAllUsingPOST(
                reqVal.getPiecesReceiptPostDropAllRequest());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<InboundOrderSummary>() {
            @Override
            public void onResponse(Call<InboundOrderSummary> call, Response<InboundOrderSummary> res) {
                if (res.isSuccessful() && res.code() != 400) {
                    //通信成功
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    //通信失敗 - 取得錯誤訊息
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Chooses messageId, then detail, then the full error JSON, so a reply
                        // carrying both messageId and detail reports only the messageId.
                        callback.onFailure((errmsg.get("messageId") == null) ? ((errmsg.get("detail") == null) ? new Gson().toJson(errmsg) : errmsg.get("detail")) : errmsg.get("messageId"));
                    } catch (Exception ex) {
                        Logger.e("Exception::", ex.getMessage(), ex);
                        ex.printStackTrace();
                        // Reached also when the error map holds a non-string messageId or detail,
                        // because the cast fails inside the try.
                        callback.onFailure(res.code() + " " + res.message());
                    }
                }

                Logger.i("res::", "raw: " + res.raw().toString() +"\nisSuccess: "+ String.valueOf(res.isSuccessful()));
                Logger.i("ReturnApi", " end...");
            }

            @Override
            public void onFailure(Call<InboundOrderSummary> call, Throwable throwable) {

                // A null throwable message becomes the fixed key, as in every other method here,
                // and the callback is notified before the message is logged.
                String message = (throwable.getMessage() == null) ? "message.hht.info.connectionfail" : Func.parseNull(throwable.getMessage());
                callback.onFailure(message);
                Logger.i("throwable msg", message);
            }
        });
    }

}
