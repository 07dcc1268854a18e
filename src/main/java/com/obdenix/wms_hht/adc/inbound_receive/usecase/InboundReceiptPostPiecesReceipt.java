/*
 * Posts a pieces receipt and returns the resulting InboundOrderSummary to the caller.
 * RequestValues bundles the session fields read from MyApplication with a ReceiptPostRequest.
 * executeUseCase passes that request to postPiecesReceipt on the injected
 * Inbound_ReceiptDataSource. The data source's onSuccess becomes a ResponseValue delivered through
 * the UseCase callback, and its onFailure becomes an onError call carrying a caption string.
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

public class InboundReceiptPostPiecesReceipt extends UseCase<InboundReceiptPostPiecesReceipt.RequestValues, InboundReceiptPostPiecesReceipt.ResponseValue> {


    private final Inbound_ReceiptDataSource mInbound_receiptDataSource;

    public InboundReceiptPostPiecesReceipt(@NonNull Inbound_ReceiptDataSource inbound_receiptDataSource) {
        mInbound_receiptDataSource = checkNotNull(inbound_receiptDataSource, "inbound_receiptDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(final InboundReceiptPostPiecesReceipt.RequestValues requestValues) {
        // The request object reaches the data source unchanged; this class adds nothing to the
        // payload.
        mInbound_receiptDataSource.postPiecesReceipt(requestValues, new Inbound_ReceiptDataSource.Inbound_Receipt_PostPiecesReceiptCallback() {
            @Override
            public void onSuccess(InboundOrderSummary inboundOrderSummary) {
                InboundReceiptPostPiecesReceipt.ResponseValue responseValue = new InboundReceiptPostPiecesReceipt.ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);

            }

            @Override
            public void onFailure(String errmsg) {
                // The failure text is passed to Captions.getCaption as both arguments, and only
                // the string it returns reaches the caller through onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));

            }

        });
    }



    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final ReceiptPostRequest receiptPostRequest;



        /**
         * The device, company, token and user values are each checked with a message, then the
         * payload is checked without one. Any null among them throws a NullPointerException.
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
         * The constructor is private, so a ResponseValue can only come from this class. The
         * summary it holds is exposed through getInboundOrderSummary.
         */
        private ResponseValue(final InboundOrderSummary inboundOrderSummary) {
            this.inboundOrderSummary = inboundOrderSummary;

        }

        public InboundOrderSummary getInboundOrderSummary() {
            return inboundOrderSummary;
        }

    }



}
