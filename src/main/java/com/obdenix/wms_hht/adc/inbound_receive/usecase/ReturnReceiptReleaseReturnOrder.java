/*
 * Asks the repository to release one return order and reports either success or a captioned error.
 * RequestValues carries the session values from MyApplication plus the InboundOrderKey.
 * executeUseCase hands that request to releaseReturnOrder. The callback turns a bare onSuccess
 * into an empty ResponseValue, or passes the failure text through Captions to onError.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnDataSource;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnRepository;
import com.obdenix.wms_hht.adc.entity.InboundOrderKey;
import com.obdenix.wms_hht.adc.utils.Captions;

public class ReturnReceiptReleaseReturnOrder extends UseCase<ReturnReceiptReleaseReturnOrder.RequestValues, ReturnReceiptReleaseReturnOrder.ResponseValue> {
    private final Inbound_ReturnRepository mInbound_returnRepository;


    public ReturnReceiptReleaseReturnOrder(@NonNull Inbound_ReturnRepository Inbound_returnRepository) {
        mInbound_returnRepository = Preconditions.checkNotNull(Inbound_returnRepository,"inbound_returnRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(ReturnReceiptReleaseReturnOrder.RequestValues requestValue) {
        mInbound_returnRepository.releaseReturnOrder(requestValue, new Inbound_ReturnDataSource.Inbound_Return_ReleaseReturnOrderCallback() {
            @Override
            public void onSuccess() {
                // The reply carries no data, so the empty ResponseValue only signals that the
                // release finished.
                ReturnReceiptReleaseReturnOrder.ResponseValue responseValue = new ReturnReceiptReleaseReturnOrder.ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{
        private final InboundOrderKey inboundOrderKey;
        /**
         * Neither the session values nor the key are checked in this constructor, so a null is
         * stored as it is and reaches the repository unchanged.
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
     * Has no fields, so callers learn only that the call succeeded.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{

    }
}
