/*
 * Asks the data source to check an item against on-hand stock and returns the resulting
 * OnhandValidationResponse. RequestValues copies the warehouse, owner, order, item, lot number,
 * date code and quantity out of a ReceiptPostRequest and adds the session fields read from
 * MyApplication. executeUseCase sends those values to validateOnhandItem on the injected
 * Inbound_ReceiptDataSource. The data source's success or failure callback is relayed to the
 * UseCase callback as a ResponseValue or a caption string.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptDataSource;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.math.BigDecimal;

public class InboundReceiptValidateOnhandItem extends UseCase<InboundReceiptValidateOnhandItem.RequestValues, InboundReceiptValidateOnhandItem.ResponseValue> {


    private final Inbound_ReceiptDataSource mInbound_ReceiptDataSource;

   public InboundReceiptValidateOnhandItem(@NonNull Inbound_ReceiptDataSource inbound_receiptDataSource) {
        mInbound_ReceiptDataSource = checkNotNull(inbound_receiptDataSource, "inbound_receiptDataSource cannot be null!");
    }


    @Override
    protected void executeUseCase(final InboundReceiptValidateOnhandItem.RequestValues requestValues) {
       // The data source receives the flattened request, not the original ReceiptPostRequest, so
       // only the fields copied in the constructor reach it.
       mInbound_ReceiptDataSource.validateOnhandItem(requestValues, new Inbound_ReceiptDataSource.Inbound_Receipt_ValidateOnhandCallback() {


           @Override
            public void onSuccess(OnhandValidationResponse onhandValidationResponse) {

               // The response object is wrapped exactly as the data source returned it.
               InboundReceiptValidateOnhandItem.ResponseValue responseValue = new InboundReceiptValidateOnhandItem.ResponseValue(onhandValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);

            }
            @Override
            public void onFailure(String errmsg) {
                // errmsg doubles as both arguments to Captions.getCaption, and onError receives
                // the returned string.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));

            }

        });

    }



    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final String whid;
        private final String ownid;
        private final String orderId;
        private final String itmid;
        private final String lotno;
        private final String dtcd;
        private final BigDecimal qty;

        /**
         * This is set to false in the only constructor, so isItemId() returns false for every
         * instance built by this class.
         */
        private final boolean isItemId;

        /**
         * The session checks run first. After them, a null receiptPostRequest throws a
         * NullPointerException at the getWarehouseId call, because that call is made on the null
         * reference.
         */
        public RequestValues(ReceiptPostRequest receiptPostRequest) {

            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // The warehouse, owner, order and item ids must be non-null. The lot number, date code
            // and quantity are copied without checks and may be null.
            this.whid = checkNotNull(receiptPostRequest.getWarehouseId());
            this.ownid = checkNotNull(receiptPostRequest.getOwnerId());
            this.orderId = checkNotNull(receiptPostRequest.getOrderId());
            this.lotno = receiptPostRequest.getLotNumber();
            this.dtcd = receiptPostRequest.getDateCode();
            // The BigDecimal is copied by reference. BigDecimal is immutable, so the value cannot
            // change under the request afterwards.
            this.qty = receiptPostRequest.getQuantity();
            this.itmid = checkNotNull(receiptPostRequest.getItemId());
            this.isItemId = false;

        }

        public String getWhid() { return whid; }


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

        public String getOrderId() { return orderId; }

        public String getOwnid() { return ownid; }

        public boolean isItemId() {
            return isItemId;
        }


    }




    public static final class ResponseValue implements UseCase.ResponseValue {

        private OnhandValidationResponse onhandValidationResponse;

        public ResponseValue(@NonNull OnhandValidationResponse onhandValidationResponse) {
            this.onhandValidationResponse = onhandValidationResponse;
            }

        public OnhandValidationResponse getOnhandValidationResponse() {
            return onhandValidationResponse;
        }




    }

}
