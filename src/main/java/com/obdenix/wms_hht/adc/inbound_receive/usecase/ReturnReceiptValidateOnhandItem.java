/*
 * Checks one item against on-hand stock through the data source. RequestValues copies the
 * warehouse, owner, order, item, lot, date code and quantity out of a ReceiptPostRequest and adds
 * the session values from MyApplication. executeUseCase sends that request to validateOnhandItem.
 * The OnhandValidationResponse comes back wrapped in a ResponseValue, and a failure message goes
 * through Captions to onError.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnDataSource;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.math.BigDecimal;

public class ReturnReceiptValidateOnhandItem extends UseCase<ReturnReceiptValidateOnhandItem.RequestValues,ReturnReceiptValidateOnhandItem.ResponseValue>
{
    /**
     * Set once in the constructor and reused by each execution.
     */
    private final Inbound_ReturnDataSource mInbound_returnDataSource;

    public ReturnReceiptValidateOnhandItem(@NonNull Inbound_ReturnDataSource inbound_returnDataSource) {
        mInbound_returnDataSource = Preconditions.checkNotNull(inbound_returnDataSource,"inbound_returnDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(ReturnReceiptValidateOnhandItem.RequestValues requestValue) {
        // executeUseCase itself returns nothing, so the result arrives only through this callback.
        mInbound_returnDataSource.validateOnhandItem(requestValue, new Inbound_ReturnDataSource.Inbound_Return_ValidateOnhandCallback() {
            @Override
            public void onSuccess(OnhandValidationResponse onhandValidationResponse) {

                ReturnReceiptValidateOnhandItem.ResponseValue responseValue = new ReturnReceiptValidateOnhandItem.ResponseValue(onhandValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw message is used as both arguments to Captions.getCaption, and the
                // looked-up text is what the caller sees.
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
        private final BigDecimal qty;
        private final String itmid;
        /**
         * Always false for requests built through the only constructor below.
         */
        private final boolean isItemId;


        /**
         * Session values are checked first, so a missing token fails before the receipt is read. A
         * null receiptPostRequest then throws NullPointerException at its first getter.
         */
        public RequestValues(ReceiptPostRequest receiptPostRequest) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(),"device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(),"compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(),"token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(),"usrid cannot be null!"));

            // Warehouse, owner, order and item ids are required and throw NullPointerException
            // when missing, while lot number, date code and quantity may be null and are copied as
            // they are. For example, a request with an item id but no lot number builds fine,
            // while one with no owner id fails at the owner check.
            this.whid=Preconditions.checkNotNull(receiptPostRequest.getWarehouseId());
            this.ownid = Preconditions.checkNotNull(receiptPostRequest.getOwnerId());
            this.orderId = Preconditions.checkNotNull(receiptPostRequest.getOrderId());
            this.lotno = receiptPostRequest.getLotNumber();
            this.dtcd=receiptPostRequest.getDateCode();
            this.qty=receiptPostRequest.getQuantity();
            this.itmid = Preconditions.checkNotNull(receiptPostRequest.getItemId());
            this.isItemId = false;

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

        public boolean isItemId() {
            return isItemId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        private OnhandValidationResponse onhandValidationResponse;

        /**
         * The annotation only documents the contract, since this constructor stores whatever it is
         * given without checking it at runtime.
         */
        public ResponseValue(@NonNull OnhandValidationResponse onhandValidationResponse) {
            this.onhandValidationResponse = onhandValidationResponse;
        }

        public OnhandValidationResponse getOnhandValidationResponse() {
            return onhandValidationResponse;
        }
    }
}
