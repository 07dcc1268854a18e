/*
 * Sends an InboundOrderKey to the inbound receipt repository's validateOpenReceiptOrder call and
 * passes the result to the use case callback. A caller first builds a RequestValues from the key.
 * The constructor copies the device, company, token and user ids from MyApplication onto the
 * request and checks the key's three ids. executeUseCase then hands the request to the repository
 * together with an anonymous callback. On success that callback wraps the returned
 * InboundOrderSummary in a ResponseValue; on failure it reports a caption built from the error
 * message.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptDataSource;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptRepository;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

public class InboundReceiptValidateOpenReceiptOrder extends UseCase<InboundReceiptValidateOpenReceiptOrder.RequestValues, InboundReceiptValidateOpenReceiptOrder.ResponseValue>{

    /**
     * Set once in the constructor, which rejects null, so executeUseCase can call it without a
     * check.
     */
    private final Inbound_ReceiptRepository mInbound_receiptRepository;

    public InboundReceiptValidateOpenReceiptOrder(@NonNull Inbound_ReceiptRepository inbound_receiptRepository) {
        this.mInbound_receiptRepository = Preconditions.checkNotNull(inbound_receiptRepository, "inbound_receiptRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The whole RequestValues object is passed on, so the repository gets the session ids and
        // the order key from it. Results reach the caller only through this callback, never as a
        // return value.
        mInbound_receiptRepository.validateOpenReceiptOrder(requestValues, new Inbound_ReceiptDataSource.Inbound_Receipt_ValidateOpenOrderCallback(){

            @Override
            public void onSuccess(InboundOrderSummary summaries) {
                ResponseValue responseValue = new ResponseValue(summaries);
                getUseCaseCallback().onSuccess(responseValue);
            }
            @Override
            public void onFailure(String errmsg) {
                // The raw failure message is passed to Captions.getCaption as both arguments, and
                // the text it returns becomes the error reported to the use case callback.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }



    /**
     * Carries the session ids inherited from RequestObjectGeneral plus the order key to validate.
     */
    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String  whid;
        private final String ownid;
        private final String orderId;

        private final InboundOrderKey inboundOrderKey;

        public RequestValues(InboundOrderKey inboundOrderKey) {
            // Each session value goes through Guava's checkNotNull, which throws
            // NullPointerException with the given message when it is null. So a request can only
            // be built once MyApplication holds all four values.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // A null inboundOrderKey fails here with a plain NullPointerException before any
            // message applies. Otherwise the first null id among warehouse, owner and order
            // decides which message is thrown.
            this.whid = Preconditions.checkNotNull(inboundOrderKey.getWarehouseId(), "warehouse id cannot be null!");
            this.ownid = Preconditions.checkNotNull(inboundOrderKey.getOwnerId(), "owner id cannot be null!");
            this.orderId = Preconditions.checkNotNull(inboundOrderKey.getOrderId(), "order id cannot be null!");

            // getInboundOrderKey returns this same instance.
            this.inboundOrderKey = inboundOrderKey;

        }

        public InboundOrderKey getInboundOrderKey() {
            return inboundOrderKey;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        private InboundOrderSummary summaries;

        public ResponseValue(@NonNull InboundOrderSummary summaries) {
            this.summaries = summaries;
        }

        public InboundOrderSummary getSummaries() {
            return summaries;
        }
    }

}
