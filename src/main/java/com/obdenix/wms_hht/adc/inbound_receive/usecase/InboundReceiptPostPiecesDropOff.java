/*
 * Posts a pieces drop-off built from a ReceiptPostRequest and reports the InboundOrderSummary that
 * comes back. RequestValues pairs the session fields read from MyApplication with the post
 * payload. executeUseCase sends that request to postPiecesDropOff on the injected
 * Inbound_ReceiptDataSource. Its success or failure callback is relayed to the UseCase callback as
 * a ResponseValue or a caption string.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptDataSource;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class InboundReceiptPostPiecesDropOff extends UseCase<InboundReceiptPostPiecesDropOff.RequestValues, InboundReceiptPostPiecesDropOff.ResponseValue> {


    private final Inbound_ReceiptDataSource mInbound_receiptDataSource;

    public InboundReceiptPostPiecesDropOff(@NonNull Inbound_ReceiptDataSource inbound_receiptDataSource) {
        mInbound_receiptDataSource = checkNotNull(inbound_receiptDataSource, "inbound_receiptDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(final InboundReceiptPostPiecesDropOff.RequestValues requestValues) {
        // The anonymous callback forwards each outcome to getUseCaseCallback(), so the result only
        // reaches the caller when the data source invokes this callback.
        mInbound_receiptDataSource.postPiecesDropOff(requestValues, new Inbound_ReceiptDataSource.Inbound_Receipt_PostPiecesDropOffCallback() {

            @Override
            public void onSuccess(InboundOrderSummary inboundOrderSummary) {
                InboundReceiptPostPiecesDropOff.ResponseValue responseValue = new InboundReceiptPostPiecesDropOff.ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);

            }

            @Override
            public void onFailure(String errmsg) {
                // errmsg serves as both arguments to Captions.getCaption, and the returned string
                // is what onError receives.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));

            }

        });

    }



    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final ReceiptPostRequest receiptPostRequest;


        /**
         * The session values must be non-null before the payload check runs. A null session value
         * or a null receiptPostRequest both end construction with a NullPointerException.
         */
        public RequestValues(ReceiptPostRequest receiptPostRequest) {

            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            this.receiptPostRequest = checkNotNull(receiptPostRequest);
        }

        public ReceiptPostRequest getReceiptPostRequest() {
            return receiptPostRequest;
        }

    }



    public static final class ResponseValue implements UseCase.ResponseValue {

        private InboundOrderSummary inboundOrderSummary;
        /**
         * The constructor is private, so only this use case's callback builds a ResponseValue, and
         * it stores the summary as delivered.
         */
        private ResponseValue(final InboundOrderSummary inboundOrderSummary) {
            this.inboundOrderSummary = inboundOrderSummary;

        }

    }



}
