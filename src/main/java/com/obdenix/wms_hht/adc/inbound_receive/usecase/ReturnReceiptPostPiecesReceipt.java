/*
 * Sends a ReceiptPostRequest to the inbound return data source's postPiecesReceipt and signals the
 * use case callback with the outcome. RequestValues wraps the request whole and stamps the
 * MyApplication session ids onto itself. executeUseCase forwards it to the data source. On success
 * the returned InboundOrderSummary is wrapped in a ResponseValue, which exposes it through
 * getInboundOrderSummary. On failure a caption built from the error message is reported.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnDataSource;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class ReturnReceiptPostPiecesReceipt extends UseCase<ReturnReceiptPostPiecesReceipt.RequestValues, ReturnReceiptPostPiecesReceipt.ResponseValue>{

    /**
     * Injected once, and the constructor throws NullPointerException if it is null.
     */
    private final Inbound_ReturnDataSource mInbound_returnDataSource;

    public ReturnReceiptPostPiecesReceipt (@NonNull Inbound_ReturnDataSource inbound_returnDataSource){
        this.mInbound_returnDataSource = Preconditions.checkNotNull(inbound_returnDataSource, "inbound_returnDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The data source gets the post request through getReceiptPostRequest. The callback is the
        // only path the result takes back.
        mInbound_returnDataSource.postPiecesReceipt(requestValues, new Inbound_ReturnDataSource.Inbound_Return_PostPiecesReceiptCallback() {

            @Override
            public void onSuccess(InboundOrderSummary inboundOrderSummary) {
                ResponseValue responseValue = new ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw message is passed to Captions.getCaption as both arguments, and its
                // output becomes the error.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final ReceiptPostRequest receiptPostRequest;

        /**
         * The session values are checked first, then the request. A missing session id therefore
         * fails before a null request.
         */
        public RequestValues(ReceiptPostRequest receiptPostRequest) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // No message is given here, so a null request throws a bare NullPointerException.
            this.receiptPostRequest = Preconditions.checkNotNull(receiptPostRequest);
        }

        public ReceiptPostRequest getReceiptPostRequest() {
            return receiptPostRequest;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        private InboundOrderSummary inboundOrderSummary;

        /**
         * The constructor is private, so the instances the caller receives are those the enclosing
         * class's callback creates from the data source result.
         */
        private ResponseValue(InboundOrderSummary inboundOrderSummary){
            this.inboundOrderSummary = inboundOrderSummary;
        }

        public InboundOrderSummary getInboundOrderSummary() {
            return inboundOrderSummary;
        }
    }
}
