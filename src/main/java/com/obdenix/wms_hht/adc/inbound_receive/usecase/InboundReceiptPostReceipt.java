/*
 * Posts a receipt built from a ReceiptPostRequest and returns the InboundOrderSummary that
 * results. RequestValues joins the session fields read from MyApplication to the post payload.
 * executeUseCase hands that request to postReceipt on the injected Inbound_ReceiptDataSource. The
 * data source's callback is relayed to the UseCase callback: the summary is wrapped in a
 * ResponseValue on success, and a caption string is sent on failure.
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

public class InboundReceiptPostReceipt extends UseCase<InboundReceiptPostReceipt.RequestValues, InboundReceiptPostReceipt.ResponseValue> {


    private final Inbound_ReceiptDataSource mInbound_receiptDataSource;

    public InboundReceiptPostReceipt(@NonNull Inbound_ReceiptDataSource inbound_receiptDataSource) {
        mInbound_receiptDataSource = checkNotNull(inbound_receiptDataSource, "inbound_receiptDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(final InboundReceiptPostReceipt.RequestValues requestValues) {
        // The anonymous callback closes over the use case, so its results are sent through
        // getUseCaseCallback() whenever the data source responds.
        mInbound_receiptDataSource.postReceipt(requestValues, new Inbound_ReceiptDataSource.Inbound_Receipt_PostReceiptCallback() {
            @Override
            public void onSuccess(InboundOrderSummary inboundOrderSummary) {
                InboundReceiptPostReceipt.ResponseValue responseValue = new InboundReceiptPostReceipt.ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);

            }

            @Override
            public void onFailure(String errmsg) {
                // errmsg is used as both arguments to Captions.getCaption before the result is
                // passed to onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));

            }

        });
    }



    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final ReceiptPostRequest receiptPostRequest;



        /**
         * All four session values and the payload must be non-null. A null session value fails
         * first, with its named message, before the payload is checked.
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
         * The private constructor limits creation to this class. The stored summary is whatever
         * the data source passed to onSuccess.
         */
        private ResponseValue(final InboundOrderSummary inboundOrderSummary) {
            this.inboundOrderSummary = inboundOrderSummary;

        }

        public InboundOrderSummary getInboundOrderSummary() {
            return inboundOrderSummary;
        }

    }



}
