/*
 * Declares the return-receipt operations a data source must offer and the callback contracts that
 * carry their results back. Each operation takes a use case's request values plus a matching
 * callback. That callback reports either a typed success payload or a failure message string. The
 * four post operations all report an InboundOrderSummary, while the two validations have their own
 * response types. Callbacks for fetching, validating and releasing return orders are declared here
 * as well.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateReceipt;

import java.util.List;

public interface Inbound_ReturnDataSource {
    /**
     * Success carries a List of summaries, unlike the validate-order callback below, which yields
     * a single summary.
     */
    interface Inbound_Return_GetOpenReturnOrderCallback {
        void onSuccess(List<InboundOrderSummary> tasks);
        void onFailure(String message);
    }

    /**
     * Reports the one order that passed validation, as opposed to the list returned by the lookup
     * callback.
     */
    interface Inbound_Return_ValidateOpenReturnOrderCallback {
        void onSuccess(InboundOrderSummary task);
        void onFailure(String message);
    }

    interface Inbound_Return_ValidateReceiptCallback {
        void onSuccess(ReceiptValidationResponse validationResponse);
        void onFailure(String message);
    }

    interface Inbound_Return_ValidateOnhandCallback {
        void onSuccess(OnhandValidationResponse onhandResponse);
        void onFailure(String message);
    }

    /**
     * All four post callbacks share this shape: success returns an order summary and failure
     * returns a message string.
     */
    interface Inbound_Return_PostReceiptCallback {
        void onSuccess(InboundOrderSummary result);
        void onFailure(String result);
    }

    interface Inbound_Return_PostPiecesReceiptCallback {
        void onSuccess(InboundOrderSummary result);
        void onFailure(String result);
    }

    interface Inbound_Return_PostPiecesDropOffCallback {
        void onSuccess(InboundOrderSummary result);
        void onFailure(String result);
    }

    interface Inbound_Return_PostPiecesDropAllCallback {
        void onSuccess(InboundOrderSummary result);
        void onFailure(String result);
    }

    /**
     * Success carries no payload, so the caller learns only that the release went through.
     */
    interface Inbound_Return_ReleaseReturnOrderCallback {
        void onSuccess();
        void onFailure(String result);
    }

    void postReceipt(@NonNull ReturnReceiptPostReceipt.RequestValues requestValues, @NonNull Inbound_Return_PostReceiptCallback callback);
    void postPiecesReceipt(@NonNull ReturnReceiptPostPiecesReceipt.RequestValues requestValues, @NonNull Inbound_Return_PostPiecesReceiptCallback callback);
    void postPiecesDropOff(@NonNull ReturnReceiptPostPiecesDropOff.RequestValues requestValues, @NonNull Inbound_Return_PostPiecesDropOffCallback callback);
    void postPiecesDropAll(@NonNull ReturnReceiptPostPiecesDropAll.RequestValues requestValues, @NonNull Inbound_Return_PostPiecesDropAllCallback callback);

    /**
     * Validation calls deliver their own response types, OnhandValidationResponse or
     * ReceiptValidationResponse, rather than an order summary.
     */
    void validateOnhandItem(@NonNull ReturnReceiptValidateOnhandItem.RequestValues requestValues, @NonNull Inbound_Return_ValidateOnhandCallback callback);
    void validateReceipt(@NonNull ReturnReceiptValidateReceipt.RequestValues requestValues, @NonNull Inbound_Return_ValidateReceiptCallback callback);
}
