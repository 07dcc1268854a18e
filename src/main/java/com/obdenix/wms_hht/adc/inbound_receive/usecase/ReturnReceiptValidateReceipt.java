/*
 * Validates a return receipt line through the data source and returns a ReceiptValidationResponse.
 * RequestValues copies warehouse, owner, order, item, lot, date code, serial numbers and quantity
 * from a ReceiptPostRequest alongside the session values from MyApplication. executeUseCase hands
 * that request to validateReceipt. Success wraps the response in a ResponseValue, and failure text
 * is passed through Captions before onError.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnDataSource;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.math.BigDecimal;
import java.util.List;

public class ReturnReceiptValidateReceipt extends UseCase<ReturnReceiptValidateReceipt.RequestValues,ReturnReceiptValidateReceipt.ResponseValue>
{
    /**
     * Set once in the constructor and shared by all executions.
     */
    private final Inbound_ReturnDataSource mInbound_returnDataSource;

    public ReturnReceiptValidateReceipt(@NonNull Inbound_ReturnDataSource inbound_returnDataSource) {

        mInbound_returnDataSource = Preconditions.checkNotNull(inbound_returnDataSource,"inbound_returnDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValue) {
        // executeUseCase returns nothing, so control and data get back to the caller only through
        // this callback.
        mInbound_returnDataSource.validateReceipt(requestValue, new Inbound_ReturnDataSource.Inbound_Return_ValidateReceiptCallback() {
            @Override
            public void onSuccess(ReceiptValidationResponse receiptValidationResponse) {
                ReturnReceiptValidateReceipt.ResponseValue responseValue = new ReturnReceiptValidateReceipt.ResponseValue(receiptValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // Both arguments to Captions.getCaption are the raw message, and its result is
                // what onError receives.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{
        private final String whid;
        private final String ownid;
        private final String orderId;
        private final String lotno;
        private final String dtcd;
        private final List<String> srl;
        private final BigDecimal qty;
        private final String itmid;

        /**
         * Session values are checked first, so a missing token fails before the receipt is read. A
         * null receiptPostRequest then throws NullPointerException at its first getter.
         */
        public RequestValues(ReceiptPostRequest receiptPostRequest) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(),"device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(),"compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(),"token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(),"usrid cannot be null!"));

            // Only the four ids are required. Lot number, date code, serial numbers and quantity
            // pass through unchecked and may be null, so callers of the getters must handle null
            // for those four.
            this.whid=Preconditions.checkNotNull(receiptPostRequest.getWarehouseId());
            this.ownid = Preconditions.checkNotNull(receiptPostRequest.getOwnerId());
            this.orderId = Preconditions.checkNotNull(receiptPostRequest.getOrderId());
            this.lotno = receiptPostRequest.getLotNumber();
            this.dtcd=receiptPostRequest.getDateCode();
            // The list is stored as the getter returns it, and this constructor makes no copy of
            // its own.
            this.srl=receiptPostRequest.getSerialNumber();
            this.qty=receiptPostRequest.getQuantity();
            this.itmid = Preconditions.checkNotNull(receiptPostRequest.getItemId());

        }

        public String getWhid() {
            return whid;
        }

        public String getLotno() {
            return lotno;
        }

        public String getDtcd() {
            return dtcd;
        }

        /**
         * Returns the same list reference held in the field.
         */
        public List<String> getSrl() {
            return srl;
        }

        public BigDecimal getQty() {
            return qty;
        }

        public String getItmid() {
            return itmid;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOwnid() {
            return ownid;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        private ReceiptValidationResponse receiptValidationResponse;

        /**
         * The annotation only documents the contract, since the value is stored without a runtime
         * check.
         */
        public ResponseValue(@NonNull ReceiptValidationResponse receiptValidationResponse) {
            this.receiptValidationResponse = receiptValidationResponse;
        }

        public ReceiptValidationResponse getReceiptValidationResponse() {
            return receiptValidationResponse;
        }
    }
}
