/*
 * Posts one receipt through the injected data source and turns the asynchronous reply into this
 * use case's result. A RequestValues object bundles the device, company, token and user values
 * read from MyApplication with the caller's ReceiptPostRequest, and executeUseCase passes it
 * straight to postReceipt. On success the returned InboundOrderSummary is wrapped in a
 * ResponseValue for the use case callback. On failure the error text is run through Captions
 * before it reaches onError.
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

public class ReturnReceiptPostReceipt extends UseCase<ReturnReceiptPostReceipt.RequestValues,ReturnReceiptPostReceipt.ResponseValue> {
    /**
     * Set once in the constructor and shared by every execution of this use case.
     */
    private final Inbound_ReturnDataSource mInbound_returnDataSource;


    public ReturnReceiptPostReceipt(@NonNull Inbound_ReturnDataSource Inbound_returnDataSource) {
        mInbound_returnDataSource = Preconditions.checkNotNull(Inbound_returnDataSource,"inbound_returnDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(ReturnReceiptPostReceipt.RequestValues requestValue) {
        // The anonymous callback is the only way the outcome gets back to the caller, so whichever
        // of onSuccess or onFailure the data source invokes decides the result.
        mInbound_returnDataSource.postReceipt(requestValue, new Inbound_ReturnDataSource.Inbound_Return_PostReceiptCallback() {
            @Override
            public void onSuccess(InboundOrderSummary inboundOrderSummary) {
                ReturnReceiptPostReceipt.ResponseValue responseValue = new ReturnReceiptPostReceipt.ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);

            }

            @Override
            public void onFailure(String errmsg) {

                // The raw message is passed as both arguments to Captions.getCaption, and the
                // returned text, not the raw message, is what onError receives.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });

    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{
        private final ReceiptPostRequest receiptPostRequest;

        /**
         * Each session value is checked before anything is stored, so a missing device id, company
         * id, token or user id throws NullPointerException with its message here, before the data
         * source is ever called.
         */
        public RequestValues(ReceiptPostRequest receiptPostRequest) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            this.receiptPostRequest = Preconditions.checkNotNull(receiptPostRequest);
        }

        public ReceiptPostRequest getReceiptPostRequest() {
            return receiptPostRequest;
        }
    }
    public static final class ResponseValue implements UseCase.ResponseValue{
        private InboundOrderSummary inboundOrderSummary;
        /**
         * Private, so only the success callback in this class can build a result.
         */
        private ResponseValue(InboundOrderSummary inboundOrderSummary) {
            this.inboundOrderSummary = inboundOrderSummary;
        }
        public InboundOrderSummary getInboundOrderSummary() {
            return inboundOrderSummary;
        }
    }
}
