/*
 * Declares the inbound receipt operations, each reporting asynchronously through its own callback
 * with either a typed result or an error message. The four post operations (drop-all, drop-off,
 * pieces receipt and receipt) return an updated InboundOrderSummary. The two validations return an
 * on-hand or a receipt validation response.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateReceipt;

import java.util.List;

public interface Inbound_ReceiptDataSource {

    /**
     * Success carries a list of InboundOrderSummary rather than a single summary.
     */
    interface Inbound_Receipt_GetOpenOrderCallback {

        void onSuccess(List<InboundOrderSummary> r);

        void onFailure(String errorMsg);
    }

    interface Inbound_Receipt_ValidateOpenOrderCallback {

        void onSuccess(InboundOrderSummary r);

        void onFailure(String errorMsg);
    }

    /**
     * Success carries no payload, only the fact of completion.
     */
    interface Inbound_Receipt_ReleaseOrderCallback {

        void onSuccess();

        void onFailure(String errorMsg);
    }

    interface Inbound_Receipt_PostPiecesDropAllCallback {

        void onSuccess(InboundOrderSummary r);

        void onFailure(String errorMsg);
    }

    interface Inbound_Receipt_PostPiecesDropOffCallback {

        void onSuccess(InboundOrderSummary r);

        void onFailure(String errorMsg);
    }

    interface Inbound_Receipt_PostPiecesReceiptCallback {

        void onSuccess(InboundOrderSummary r);

        void onFailure(String errorMsg);
    }

    interface Inbound_Receipt_PostReceiptCallback {

        void onSuccess(InboundOrderSummary r);

        void onFailure(String errorMsg);
    }


    /**
     * Success carries an OnhandValidationResponse, failure an error string.
     */
    interface Inbound_Receipt_ValidateOnhandCallback {

        void onSuccess(OnhandValidationResponse r);

        void onFailure(String errorMsg);
    }

    /**
     * Success carries a ReceiptValidationResponse, failure an error string.
     */
    interface Inbound_Receipt_ValidateReceiptCallback {

        void onSuccess(ReceiptValidationResponse r);

        void onFailure(String errorMsg);
    }


    /**
     * Each operation takes the RequestValues of the use case class of the same name and reports
     * through its matching callback.
     */
    void postPiecesDropAll(@NonNull InboundReceiptPostPiecesDropAll.RequestValues requestValues, @NonNull Inbound_Receipt_PostPiecesDropAllCallback callback);

    void postPiecesDropOff(@NonNull InboundReceiptPostPiecesDropOff.RequestValues requestValues, @NonNull Inbound_Receipt_PostPiecesDropOffCallback callback);

    void postPiecesReceipt(@NonNull InboundReceiptPostPiecesReceipt.RequestValues requestValues, @NonNull Inbound_Receipt_PostPiecesReceiptCallback callback);

    /**
     * Unlike the post operations, this returns a validation response instead of an order summary.
     */
    void validateOnhandItem(@NonNull InboundReceiptValidateOnhandItem.RequestValues requestValues, @NonNull Inbound_Receipt_ValidateOnhandCallback callback);

    void postReceipt(@NonNull InboundReceiptPostReceipt.RequestValues requestValues, @NonNull Inbound_Receipt_PostReceiptCallback callback);

    void validateReceipt(@NonNull InboundReceiptValidateReceipt.RequestValues requestValues, @NonNull Inbound_Receipt_ValidateReceiptCallback callback);


}
