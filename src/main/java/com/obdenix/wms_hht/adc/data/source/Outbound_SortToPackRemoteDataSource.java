/*
 * Calls the sort-to-pack server endpoints over Retrofit. It lists pending work orders, validates a
 * wave or order, fetches the next item suggestion, and posts pickup and drop-off requests. Each
 * public method builds a SortToPackControllerApi service through Controller, enqueues the call and
 * returns at once, and the matching Outbound_SortToPackDataSource callback receives the outcome
 * later. All five methods share one response scheme: a 2xx reply goes to onSuccess, an HTTP error
 * body is reduced to one message, and a transport failure gives the throwable's message or a fixed
 * fallback string. Apart from the shared instance and the log tag, each request keeps its state in
 * local variables.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.SortToPackControllerApi;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.entity.PackingWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.entity.SortToPackPostPickupResponse;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetPendingWorkOrders;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostDropOff;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostPickup;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Outbound SortToPackControllerApi
 */
public class Outbound_SortToPackRemoteDataSource implements Outbound_SortToPackDataSource {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static Outbound_SortToPackRemoteDataSource INSTANCE;

    /**
     * Tag written on the start and end log lines of each request.
     */
    private final String API = "SortToPackControllerApi";

    private Outbound_SortToPackRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * Only the first call creates the instance; the context passed on later calls is ignored.
     */
    public static Outbound_SortToPackRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Outbound_SortToPackRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Asks for the pending work orders for the given getOwnid and getWhid values. The list reaches
     * GetPendingWorkOrdersCallback.onSuccess after this method has returned.
     */
    public void getPendingWorkOrders(@NonNull OutboundSortToPackGetPendingWorkOrders.RequestValues requestValue,
                                     @NonNull GetPendingWorkOrdersCallback callback) {
        Logger.i(API, "getPendingWorkOrders start...");

        // Controller builds a new service proxy for each request.
        SortToPackControllerApi sortToPackControllerApi = Controller.createService(SortToPackControllerApi.class);
        Call<List<PackingWorkQueueSummary>> call = sortToPackControllerApi.getPendingWorkOrdersUsingGET(
                                                                requestValue.getOwnid(),
                                                                requestValue.getWhid());

        // Logs the prepared request object as JSON before the call is enqueued; nothing is sent at
        // this point.
        Logger.i("req.body: ", new Gson().toJson(call.request()));

        // enqueue starts the request in the background, and Retrofit then calls exactly one of the
        // two methods below.
        call.enqueue(new Callback<List<PackingWorkQueueSummary>>() {

            @Override
            public void onResponse(Call<List<PackingWorkQueueSummary>> call, Response<List<PackingWorkQueueSummary>> res) {
                // Only a status from 200 to 299 counts as success, and a 204 reply passes a null
                // list to onSuccess.
                if(res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // errorBody().string() consumes the body, so it is read once and parsed
                        // into a map. The failure text is messageId first, then detail, then the
                        // whole map as JSON. For example, {"messageId":"m1","detail":"d"} gives
                        // m1.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null
                                ? (errmsg.get("detail") == null? new Gson().toJson(errmsg)
                                : errmsg.get("detail"))
                                : errmsg.get("messageId"));
                    } catch (NullPointerException e) {
                        // Hit when errorBody() or the parsed map is null. The HTTP status and
                        // reason become the failure text.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        // Reached on malformed JSON or an I/O error while reading the body. The
                        // exception message, which may be null, becomes the failure text.
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                // Logged after both branches, so every HTTP response is recorded.
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));

                Logger.i(API, " end...");
            }

            @Override
            public void onFailure(Call<List<PackingWorkQueueSummary>> call, Throwable throwable) {
                // Called when no usable HTTP response was obtained. A null throwable message is
                // replaced by the fixed fallback string.
                String throwable_msg = throwable.getMessage() == null ? "message.hht.info.connectionfail"
                        : Func.parseNull(throwable.getMessage());
                callback.onFailure(throwable_msg);
                Logger.i("throwable msg", throwable_msg);
            }
        });
    }

    /**
     * Validates the wave or order identified by getWvid, together with getOwnid and getWhid, and
     * returns the matching order summaries on success. The three values must stay in the order
     * that validateWaveOrOrderForSortingUsingGET declares.
     */
    public void validateWaveOrOrderForSorting(@NonNull OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValue,
                                              @NonNull ValidateWaveOrOrderForSortingCallback callback) {
        Logger.i(API, "validateWaveOrOrderForSorting start...");

        SortToPackControllerApi sortToPackControllerApi = Controller.createService(SortToPackControllerApi.class);
        Call<List<PackingOrderSummary>> call = sortToPackControllerApi.validateWaveOrOrderForSortingUsingGET(
                                                                requestValue.getOwnid(),
                                                                requestValue.getWhid(),
                                                                requestValue.getWvid());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<List<PackingOrderSummary>>() {

            @Override
            public void onResponse(Call<List<PackingOrderSummary>> call, Response<List<PackingOrderSummary>> res) {
                // Same rule as the other requests: a status from 200 to 299 goes to onSuccess with
                // the parsed list.
                if(res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        // Traced example: {"detail":"Wave closed"} has no messageId, so Wave
                        // closed is sent, while a body with neither key is sent back whole as
                        // JSON.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null
                                ? (errmsg.get("detail") == null? new Gson().toJson(errmsg)
                                : errmsg.get("detail"))
                                : errmsg.get("messageId"));
                    } catch (NullPointerException e) {
                        // An empty error body parses to a null map, and the get call then lands
                        // here. The callback receives the status and reason, such as 404 Not
                        // Found.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));

                Logger.i(API, " end...");
            }

            @Override
            public void onFailure(Call<List<PackingOrderSummary>> call, Throwable throwable) {
                // A throwable with a message passes it through Func.parseNull; otherwise the fixed
                // string is used.
                String throwable_msg = throwable.getMessage() == null ? "message.hht.info.connectionfail"
                        : Func.parseNull(throwable.getMessage());
                callback.onFailure(throwable_msg);
                Logger.i("throwable msg", throwable_msg);
            }
        });
    }

    /**
     * Passes getOwnid, getSpid, getSkippedItems and getWhid in that order. The reply is a single
     * suggestion object, not a list.
     */
    public void getItemSuggestionForSorting(@NonNull OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValue,
                                            @NonNull GetItemSuggestionForSortingCallback callback) {
        Logger.i(API, "getItemSuggestionForSorting start...");

        SortToPackControllerApi sortToPackControllerApi = Controller.createService(SortToPackControllerApi.class);
        Call<SortToPackItemSuggestionResponse> call = sortToPackControllerApi.getItemSuggestionForSortingUsingGET(
                                                                requestValue.getOwnid(),
                                                                requestValue.getSpid(),
                                                                requestValue.getSkippedItems(),
                                                                requestValue.getWhid());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<SortToPackItemSuggestionResponse>() {

            @Override
            public void onResponse(Call<SortToPackItemSuggestionResponse> call, Response<SortToPackItemSuggestionResponse> res) {
                // res.body() is handed over as it is, so onSuccess gets null for a 204 reply.
                if(res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null
                                ? (errmsg.get("detail") == null? new Gson().toJson(errmsg)
                                : errmsg.get("detail"))
                                : errmsg.get("messageId"));
                    } catch (NullPointerException e) {
                        // A null error body or parsed map ends here with the HTTP status and reason.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        // Reading or parsing the error body failed, so the exception message,
                        // which can be null, is reported instead.
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));

                // Closes the pair of log lines opened by the start line, after either branch.
                Logger.i(API, " end...");
            }

            @Override
            public void onFailure(Call<SortToPackItemSuggestionResponse> call, Throwable throwable) {
                String throwable_msg = throwable.getMessage() == null ? "message.hht.info.connectionfail"
                        : Func.parseNull(throwable.getMessage());
                callback.onFailure(throwable_msg);
                Logger.i("throwable msg", throwable_msg);
            }
        });
    }

    /**
     * Sends the object from getSortToPackPickupRequest as the POST body, and the server's pickup
     * response goes to onSuccess.
     */
    public void postSortToPackPickup(@NonNull OutboundSortToPackPostPickup.RequestValues requestValue,
                                     @NonNull PostSortToPackPickupCallback callback) {
        Logger.i(API, "postSortToPackPickup start...");

        SortToPackControllerApi sortToPackControllerApi = Controller.createService(SortToPackControllerApi.class);
        Call<SortToPackPostPickupResponse> call = sortToPackControllerApi.postSortToPackPickupUsingPOST(
                                                                        requestValue.getSortToPackPickupRequest());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<SortToPackPostPickupResponse>() {

            @Override
            public void onResponse(Call<SortToPackPostPickupResponse> call, Response<SortToPackPostPickupResponse> res) {
                // onSuccess receives the parsed pickup response, and any status outside 200 to 299
                // takes the error branch.
                if(res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess(res.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null
                                ? (errmsg.get("detail") == null? new Gson().toJson(errmsg)
                                : errmsg.get("detail"))
                                : errmsg.get("messageId"));
                    } catch (NullPointerException e) {
                        // A null error body or parsed map ends here with the HTTP status and reason.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        // The error body could not be read or parsed as a JSON object, so the
                        // exception message, which may be null, is reported.
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));

                Logger.i(API, " end...");
            }

            @Override
            public void onFailure(Call<SortToPackPostPickupResponse> call, Throwable throwable) {
                // The transport failed with no usable response, and the fallback string is used
                // when the throwable has no message.
                String throwable_msg = throwable.getMessage() == null ? "message.hht.info.connectionfail"
                        : Func.parseNull(throwable.getMessage());
                callback.onFailure(throwable_msg);
                Logger.i("throwable msg", throwable_msg);
            }
        });
    }

    /**
     * Posts the request from getSortToPackDropOffRequest. The reply is kept as a raw ResponseBody
     * because success passes no data to the caller.
     */
    public void postSortToPackDropOff(@NonNull OutboundSortToPackPostDropOff.RequestValues requestValue,
                                      @NonNull PostSortToPackDropOffCallback callback) {
        Logger.i(API, "postSortToPackDropOff start...");

        SortToPackControllerApi sortToPackControllerApi = Controller.createService(SortToPackControllerApi.class);
        Call<ResponseBody> call = sortToPackControllerApi.postSortToPackDropOffUsingPOST(
                                                                        requestValue.getSortToPackDropOffRequest());

        Logger.i("req.body: ", new Gson().toJson(call.request()));

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                // The raw body is only logged, because onSuccess takes no arguments.
                if(res.isSuccessful() && res.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(res.body()));
                    callback.onSuccess();
                } else {
                    try {
                        // Parsed like the other endpoints: messageId, then detail, then the whole
                        // map as JSON.
                        Map<String, String> errmsg = new Gson().fromJson(res.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(errmsg.get("messageId") == null
                                ? (errmsg.get("detail") == null? new Gson().toJson(errmsg)
                                : errmsg.get("detail"))
                                : errmsg.get("messageId"));
                    } catch (NullPointerException e) {
                        // Covers a missing error body or one that parses to null. The text becomes
                        // the status plus reason, for example 500 Internal Server Error.
                        callback.onFailure(res.code() + " " + res.message());
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                }
                // The raw line and success flag are logged for every response, whether it
                // succeeded or not.
                Logger.i("res::", "raw: " + res.raw().toString() + "\nisSuccess: " + String.valueOf(res.isSuccessful()));

                Logger.i(API, " end...");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // No usable response arrived, and the fallback string is used when the throwable
                // carries no message.
                String throwable_msg = throwable.getMessage() == null ? "message.hht.info.connectionfail"
                        : Func.parseNull(throwable.getMessage());
                callback.onFailure(throwable_msg);
                Logger.i("throwable msg", throwable_msg);
            }
        });
    }

}
