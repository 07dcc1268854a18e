/*
 * Fetches printer lists, printable label content and printer history from a remote REST service
 * through Retrofit, and saves printer history back to it. Every public method follows the same
 * path: it builds a service proxy with Controller.createService, turns the request values into a
 * call, logs the request and enqueues the call so the result arrives asynchronously. Each outcome
 * goes to the caller's callback: a 2xx body to onSuccess, an HTTP error to onFailure with a
 * message taken from the JSON error body, and a transport failure to onFailure with the
 * throwable's message or a fixed message key. The only shared state is the static singleton; no
 * request state is kept between calls, so calls may overlap.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.api.PrintingControllerApi;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryResponse;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetBulkPickLabel;
import com.obdenix.wms_hht.adc.usecase.GetCartonLabel;
import com.obdenix.wms_hht.adc.usecase.GetItemLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinterHistory;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.GetWaveShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.SavePrinterHistory;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrintingRemoteDataSource implements PrintingDataSource {

    /**
     * Created lazily by the first getInstance call and then reused for the life of the process; it
     * holds no fields of its own.
     */
    private static PrintingRemoteDataSource INSTANCE;

    /**
     * The context is only checked, never stored, so the singleton keeps no reference to an
     * Activity or other Context; checkNotNull throws NullPointerException on null.
     */
    private PrintingRemoteDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * Only the first call's context matters; later calls return the existing instance whatever
     * they pass. If the first call passes null, the constructor throws and INSTANCE stays null, so
     * the next call tries again.
     */
    public static PrintingRemoteDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PrintingRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Requests the printers for one warehouse and hands the list to the callback, or a failure
     * message as described for onResponse below.
     */
    @Override
    public void getPrinters(@NonNull GetPrinters.RequestValues requestValues, @NonNull PrintingCallback callback) {
        Logger.i("PrintingApi", "getPrinters start...");
        // A new service proxy is made on each call rather than cached in a field.
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // Only the warehouse id from the request values is sent.
        Call<List<PrinterResult>> req = api.getPrintersUsingGET(requestValues.getWhid());
        // Serializes the prepared OkHttp request for the log; nothing has gone over the network
        // yet.
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        // enqueue returns at once, so getPrinters itself returns before any callback method runs.
        req.enqueue(new Callback<List<PrinterResult>>() {
            @Override
            public void onResponse(Call<List<PrinterResult>> call, Response<List<PrinterResult>> response) {

                // isSuccessful means a code from 200 to 299. A 204 or 205 reply passes here with a
                // null body, and that null reaches onSuccess.
                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        // The error body can be read only once, so it is read here and nowhere
                        // else. Gson turns a JSON object into a map; an empty body parses to null
                        // and a missing errorBody is null, and both make the next lines throw into
                        // the catch below.
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Picks the message in priority order: messageId, then detail, then the
                        // whole map written back out as JSON. For example
                        // {"messageId":"a","detail":"b"} gives "a", {"detail":"b"} gives "b", and
                        // {"code":"x"} gives {"code":"x"}. A chosen value that is a JSON number or
                        // object fails the cast to String and also ends in the catch below.
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));
                    } catch (Exception e) {
                        // If the error body is absent or is not a JSON object, the HTTP status
                        // and reason go to the callback instead.
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        // For example a 503 reply with an unreadable body gives "503 Service
                        // Unavailable", using the reason phrase the server sent.
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                // Runs after either branch, so it logs only once the callback has returned.
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            // Called when no HTTP response came back at all, such as a failed connection, a
            // timeout or a cancelled call; an HTTP error status never arrives here.
            @Override
            public void onFailure(Call<List<PrinterResult>> call, Throwable t) {
                // A throwable without a message is reported as the fixed key
                // message.hht.info.connectionfail, which callers receive in place of text.
                // Otherwise the message goes through Func.parseNull first.
                String msg = null == t.getMessage() ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);

            }
        });
    }

    /**
     * Requests the content of one item label and hands the LabelContent to the callback; success
     * and failure are handled exactly as in getPrinters.
     */
    @Override
    public void getItemLabel(@NonNull GetItemLabel.RequestValues requestValues, @NonNull PrintItemLabelCallback callback) {
        Logger.i("PrintingApi", "getItemLabel start...");
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // The ten values go to the API method by position, so their order must match that method's
        // parameter list. Swapping two String values would still compile but send each to the
        // other's query parameter.
        Call<LabelContent> req = api.getItemLabelUsingGET(requestValues.getDpi(), requestValues.getDeviceId(), requestValues.getItmid(), requestValues.getLabelSize(), requestValues.getOwnid(), requestValues.getWhid(), requestValues.getDtcd(), requestValues.getLotno(), requestValues.getOrderId(), requestValues.getQuantity());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<LabelContent>() {
            @Override
            public void onResponse(Call<LabelContent> call, Response<LabelContent> response) {

                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));
                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            @Override
            public void onFailure(Call<LabelContent> call, Throwable t) {
                String msg = null == t.getMessage() ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);

            }
        });

    }

    /**
     * Requests the shipment slip for one order as a LabelContent, with the same result and error
     * mapping as getPrinters.
     */
    @Override
    public void getShipmentSlip(@NonNull GetShipmentSlip.RequestValues requestValues, @NonNull PrintShipmentSlipCallback callback) {
        Logger.i("PrintingApi", "getShipmentSlip start...");
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // Here labelSize comes before orderId, unlike getItemLabel, because each API method has
        // its own parameter order.
        Call<LabelContent> req = api.getShipmentSlipLabelUsingGET(requestValues.getDpi(), requestValues.getDeviceId(), requestValues.getLabelSize(), requestValues.getOrderId(), requestValues.getOwnid(), requestValues.getWhid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<LabelContent>() {
            @Override
            public void onResponse(Call<LabelContent> call, Response<LabelContent> response) {

                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // Same message choice as in getPrinters: messageId first, then detail,
                        // then the whole error map as JSON.
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        // Reached when the error body is missing, empty, not a JSON object, or has
                        // a chosen value that is not a string.
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            @Override
            public void onFailure(Call<LabelContent> call, Throwable t) {
                String msg = null == t.getMessage() ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);

            }
        });
    }

    /**
     * Requests the carton label for one handling unit within a shipment and returns a single
     * LabelContent.
     */
    @Override
    public void getCartonLabel(@NonNull GetCartonLabel.RequestValues requestValues, @NonNull PrintCartonLabelCallback callback) {
        Logger.i("PrintingApi", "getCartonLabel start...");
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // The handling unit id and shipment id are what single out the carton; the others give the
        // printer settings and the owner and warehouse scope.
        Call<LabelContent> req = api.getShipmentCartonLabelUsingGET(requestValues.getDpi(), requestValues.getDeviceId(), requestValues.getHandlingUnitId(), requestValues.getLabelSize(), requestValues.getOwnid(), requestValues.getWhid(), requestValues.getShipmentId());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<LabelContent>() {
            @Override
            public void onResponse(Call<LabelContent> call, Response<LabelContent> response) {

                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            // Same transport-failure handling as the other methods; the parentheses around the
            // null test do not change it.
            @Override
            public void onFailure(Call<LabelContent> call, Throwable t) {
                String msg = (null == t.getMessage()) ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);
            }
        });
    }


    /**
     * Requests the labels for a whole wave, identified by its wave id, and passes the list from
     * the response on unchanged.
     */
    @Override
    public void getWaveShipmentSlip(@NonNull GetWaveShipmentSlip.RequestValues requestValues, @NonNull PrintWaveShipmentSlipCallback callback) {
        Logger.i("PrintingApi", "getWaveShipmentSlip start...");
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // The reply is a list, so the callback receives a List of LabelContent rather than a
        // single label; a 2xx reply with no body still reaches onSuccess as null.
        Call<List<LabelContent>> req = api.getWavePrintLabelsUsingGET(requestValues.getDpi(), requestValues.getDeviceId(), requestValues.getLabelSize(), requestValues.getOwnid(), requestValues.getWhid(), requestValues.getWvid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<List<LabelContent>>() {
            @Override
            public void onResponse(Call<List<LabelContent>> call, Response<List<LabelContent>> response) {

                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        // As in the other methods, the status and reason are the fallback when the
                        // error body can't supply a message.
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            @Override
            public void onFailure(Call<List<LabelContent>> call, Throwable t) {
                String msg = null == t.getMessage() ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);

            }
        });
    }

    /**
     * Requests a bulk pick label for a wave. It sends the same six values as getWaveShipmentSlip
     * but gets back a single LabelContent.
     */
    @Override
    public void getBulkPickLabel(@NonNull GetBulkPickLabel.RequestValues requestValues, @NonNull PrintBulkPickLabelCallback callback) {
        Logger.i("PrintingApi", "getBulkPickLabel start...");
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // Only the API method and the result type differ from the wave slip request; the request
        // values are read in the same order.
        Call<LabelContent> req = api.getBulkPickLabelUsingGET(requestValues.getDpi(), requestValues.getDeviceId(), requestValues.getLabelSize(), requestValues.getOwnid(), requestValues.getWhid(), requestValues.getWvid());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<LabelContent>() {
            @Override
            public void onResponse(Call<LabelContent> call, Response<LabelContent> response) {

                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        // The status text fallback, for example "500 Internal Server Error",
                        // replaces any detail the server might have meant to send.
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            @Override
            public void onFailure(Call<LabelContent> call, Throwable t) {
                String msg = null == t.getMessage() ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);
            }
        });
    }


    /**
     * Looks up the stored printer history for a label type, owner, process, user and warehouse,
     * and hands the PrinterHistoryResponse to the callback.
     */
    @Override
    public void getPrinterHistory(@NonNull GetPrinterHistory.RequestValues requestValues, @NonNull GetPrinterHistoryCallback callback) {
        Logger.i("PrintingApi", "getPrinterHistory start...");
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // Five filters are passed by position; as with the label requests, their order must follow
        // the API method's parameters.
        Call<PrinterHistoryResponse> req = api.getPrinterHistoryUsingGET(requestValues.getLabelType(), requestValues.getOwnerId(), requestValues.getProcess(), requestValues.getUserId(), requestValues.getWarehouseId());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<PrinterHistoryResponse>() {
            @Override
            public void onResponse(Call<PrinterHistoryResponse> call, Response<PrinterHistoryResponse> response) {

                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // An error reply is mapped the same way here, so callers get a message id,
                        // a detail string or the raw error JSON.
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            @Override
            public void onFailure(Call<PrinterHistoryResponse> call, Throwable t) {
                String msg = null == t.getMessage() ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);

            }
        });
    }


    /**
     * Posts a printer history record built by the caller and returns the saved result as a
     * PrinterHistoryResponse.
     */
    @Override
    public void savePrinterHistory(@NonNull SavePrinterHistory.RequestValues requestValues, @NonNull SavePrinterHistoryCallback callback) {
        // The start log text is the same as getPrinterHistory's, so the start line alone does not
        // show which of the two ran.
        Logger.i("PrintingApi", "getPrinterHistory start...");
        PrintingControllerApi api = Controller.createService(PrintingControllerApi.class);
        // This is the only POST in the class; the whole request object from the request values is
        // sent as the body, and no separate query values are read.
        Call<PrinterHistoryResponse> req = api.savePrinterHistoryUsingPOST(requestValues.getPrinterHistoryPostRequest());
        Logger.i("req.body: ", new Gson().toJson(req.request()));
        req.enqueue(new Callback<PrinterHistoryResponse>() {
            @Override
            public void onResponse(Call<PrinterHistoryResponse> call, Response<PrinterHistoryResponse> response) {

                if (response.isSuccessful() && response.code() != 400) {
                    Logger.i("res.Body:", new Gson().toJson(response.body()));
                    callback.onSuccess(response.body());
                } else {
                    try {
                        Map<String, String> errmsg = new Gson().fromJson(response.errorBody().string(), Map.class);
                        Logger.i("errorBody::", new Gson().toJson(errmsg));
                        // A failed save is reported through the same message choice as the
                        // lookups, so callers cannot tell a save error from a lookup error by
                        // format.
                        callback.onFailure(null == errmsg.get("messageId") ?
                                (null == errmsg.get("detail") ? new Gson().toJson(errmsg) : errmsg.get("detail")) :
                                errmsg.get("messageId"));

                    } catch (Exception e) {
                        Logger.e("Exception::", e.getMessage(), e);
                        e.printStackTrace();
                        callback.onFailure(response.code() + " " + response.message());
                    }
                }
                Logger.i("res::", "raw: " + response.raw().toString()
                        + "\nisSuccess: " + response.isSuccessful());
                Logger.i("PrintingApi", " end...");
            }

            @Override
            public void onFailure(Call<PrinterHistoryResponse> call, Throwable t) {
                // If the save request never reaches the server, the callback receives the
                // throwable's message or the fixed connection-failure key, as in every other
                // method.
                String msg = null == t.getMessage() ? "message.hht.info.connectionfail" : Func.parseNull(t.getMessage());
                callback.onFailure(msg);
                Logger.i("throwable msg", msg);

            }
        });
    }

}
