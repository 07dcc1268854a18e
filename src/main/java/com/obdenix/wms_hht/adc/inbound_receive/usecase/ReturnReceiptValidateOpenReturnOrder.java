/*
 * Asks the repository whether a return order is open and returns its InboundOrderSummary.
 * RequestValues takes an InboundOrderKey, checks the session values from MyApplication and the
 * key's warehouse, owner and order ids, then keeps the key. executeUseCase passes the whole
 * request to validateOpenReturnOrder. The callback wraps the summary in a ResponseValue on
 * success, or sends the failure text through Captions to onError.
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
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

public class ReturnReceiptValidateOpenReturnOrder extends UseCase<ReturnReceiptValidateOpenReturnOrder.RequestValues,ReturnReceiptValidateOpenReturnOrder.ResponseValue>{
    /**
     * Set once in the constructor and used by each execution.
     */
    private final Inbound_ReturnRepository mInbound_returnRepository;


    public ReturnReceiptValidateOpenReturnOrder(@NonNull Inbound_ReturnRepository Inbound_returnRepository) {
        mInbound_returnRepository = Preconditions.checkNotNull(Inbound_returnRepository,"inbound_returnRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValue) {
        // Only one of the two callback methods decides what the caller sees, either a
        // ResponseValue or a captioned error string.
        mInbound_returnRepository.validateOpenReturnOrder(requestValue, new Inbound_ReturnDataSource.Inbound_Return_ValidateOpenReturnOrderCallback() {
            @Override
            public void onSuccess(InboundOrderSummary summaries) {
                ResponseValue responseValue = new ResponseValue(summaries);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw message serves as both arguments to Captions.getCaption before it is
                // reported.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{
        private final InboundOrderKey inboundOrderKey;
        private final String whid;
        private final String ownid;
        private final String orderId;

        /**
         * A null inboundOrderKey throws NullPointerException at getWarehouseId, because the key is
         * read before it is stored.
         */
        public RequestValues(InboundOrderKey inboundOrderKey) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(),"device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(),"compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(),"token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(),"usrid cannot be null!"));

            // The three id checks run in order, so the first missing id names itself in the
            // exception. For example, a key missing both owner and order ids reports only the
            // owner id. Copies of the ids are kept in fields, but the getter below returns the key
            // itself.
            this.whid = Preconditions.checkNotNull(inboundOrderKey.getWarehouseId(),"warehouse id cannot be null!");
            this.ownid = Preconditions.checkNotNull(inboundOrderKey.getOwnerId(),"owner id cannot be null!");
            this.orderId = Preconditions.checkNotNull(inboundOrderKey.getOrderId(),"order id cannot be null!");
            this.inboundOrderKey = inboundOrderKey;

        }

        public InboundOrderKey getInboundOrderKey() {
            return inboundOrderKey;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        /**
         * The summary exactly as the repository delivered it for the checked order.
         */
        private InboundOrderSummary summaries;

        public ResponseValue(@NonNull InboundOrderSummary summaries) {
            this.summaries = summaries;
        }

        public InboundOrderSummary getSummaries() {
            return summaries;
        }
    }
}
