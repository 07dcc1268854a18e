/*
 * Validates one receipt line against an Inbound_ReceiptDataSource and passes the validation result
 * to the use case callback. RequestValues takes a ReceiptPostRequest and copies its warehouse,
 * owner, order and item ids, lot number, date code, serial list and quantity into separate fields.
 * It also stamps the device, company, token and user ids from MyApplication onto the request.
 * executeUseCase gives that request to the data source's validateReceipt. On success the callback
 * wraps the ReceiptValidationResponse in a ResponseValue; on failure it maps the message through
 * Captions.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptDataSource;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.math.BigDecimal;
import java.util.List;

public class InboundReceiptValidateReceipt extends UseCase<InboundReceiptValidateReceipt.RequestValues, InboundReceiptValidateReceipt.ResponseValue>{

    /**
     * Typed as the data source interface rather than a repository, so any
     * Inbound_ReceiptDataSource implementation can be passed in. The constructor rejects null.
     */
    private final Inbound_ReceiptDataSource mInbound_ReceiptDataSource;

    public InboundReceiptValidateReceipt(@NonNull Inbound_ReceiptDataSource inbound_receiptDataSource){
        this.mInbound_ReceiptDataSource = Preconditions.checkNotNull(inbound_receiptDataSource, "inbound_receiptDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The data source reads the flattened fields through the RequestValues getters. The
        // outcome comes back only through this callback.
        mInbound_ReceiptDataSource.validateReceipt(requestValues, new Inbound_ReceiptDataSource.Inbound_Receipt_ValidateReceiptCallback(){

            @Override
            public void onSuccess(ReceiptValidationResponse receiptValidationResponse) {
                ResponseValue responseValue = new ResponseValue(receiptValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }
            @Override
            public void onFailure(String errmsg) {
               // The raw message is given to Captions.getCaption as both arguments, and the
               // returned text is reported as the use case error.
               getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    /**
     * Copies the needed values out of a ReceiptPostRequest into its own fields instead of keeping
     * the request object.
     */
    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String orderId;
        private final String ownid;
        private final String whid;
        private final String lotno;
        private final String dtcd;
        private final List<String> srl;
        private final BigDecimal qty;
        private final String itmid;

        public RequestValues(ReceiptPostRequest receiptPostRequest) {
            // The four session values are checked before any receipt field. A missing session
            // value therefore fails first, with its own message.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // Warehouse, owner, order and item ids are required, and checkNotNull here has no
            // message, so a null one throws a bare NullPointerException. A null receiptPostRequest
            // also throws on this line.
            this.whid = Preconditions.checkNotNull(receiptPostRequest.getWarehouseId());
            this.ownid = Preconditions.checkNotNull(receiptPostRequest.getOwnerId());
            this.orderId = Preconditions.checkNotNull(receiptPostRequest.getOrderId());
            // Lot number, date code, serial list and quantity are stored without checks and may be
            // null. The serial list reference is kept as returned, with no copy made here.
            this.lotno = receiptPostRequest.getLotNumber();
            this.dtcd = receiptPostRequest.getDateCode();
            this.srl = receiptPostRequest.getSerialNumber();
            this.qty = receiptPostRequest.getQuantity();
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


        public ResponseValue(@NonNull ReceiptValidationResponse receiptValidationResponse) {
            this.receiptValidationResponse = receiptValidationResponse;
        }

        public ReceiptValidationResponse getReceiptValidationResponse() {
            return receiptValidationResponse;
        }
    }

}
