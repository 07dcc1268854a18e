/*
 * Releases one inbound receipt order identified by an InboundOrderKey. The caller builds
 * RequestValues, which pairs the key with the session fields read from MyApplication.
 * executeUseCase passes that request to releaseOrder on the injected Inbound_ReceiptRepository. A
 * successful release yields an empty ResponseValue; a failure yields a caption string through
 * onError.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptDataSource;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptRepository;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.utils.Captions;

public class InboundReceiptReleaseReceiptOrder extends UseCase<InboundReceiptReleaseReceiptOrder.RequestValues, InboundReceiptReleaseReceiptOrder.ResponseValue> {


    private final Inbound_ReceiptRepository mInbound_receiptRepository;


    public InboundReceiptReleaseReceiptOrder(@NonNull Inbound_ReceiptRepository inbound_receiptRepository) {
        mInbound_receiptRepository = checkNotNull(inbound_receiptRepository, "inbound_receiptRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final InboundReceiptReleaseReceiptOrder.RequestValues requestValues) {
        mInbound_receiptRepository.releaseOrder(requestValues,
                new Inbound_ReceiptDataSource.Inbound_Receipt_ReleaseOrderCallback() {
                    @Override
                    public void onSuccess() {
                        InboundReceiptReleaseReceiptOrder.ResponseValue responseValue = new InboundReceiptReleaseReceiptOrder.ResponseValue();
                        getUseCaseCallback().onSuccess(responseValue);

                    }

                    @Override
                    public void onFailure(String errmsg) {
                        // errmsg is passed as both arguments to Captions.getCaption, and its
                        // result becomes the error text.
                        getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
                    }
                });
    }



    /**
     * The order key to release, with the session fields of the logged-in device and user.
     */
    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final InboundOrderKey inboundOrderKey;

        /**
         * Unlike the other request types, the session values and the key are stored as given, with
         * no checkNotNull. A null here is passed on to the repository instead of failing at
         * construction.
         */
        public RequestValues(InboundOrderKey inboundOrderKey) {
            super.setDevid(MyApplication.getDevid());
            super.setCompid(MyApplication.getCompid());
            super.setToken(MyApplication.getToken());
            super.setUsrid(MyApplication.getUsrid());
            this.inboundOrderKey = inboundOrderKey;
        }

        public InboundOrderKey getInboundOrderKey() {
            return inboundOrderKey;
        }


    }

    /**
     * Carries no fields; receiving an instance is itself the sign that the release succeeded.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

    }


}
