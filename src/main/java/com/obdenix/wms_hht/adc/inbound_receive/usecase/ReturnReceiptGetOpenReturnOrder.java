/*
 * Loads the open return orders for one warehouse and owner from the inbound return repository and
 * passes them on as a list. The caller builds RequestValues from a warehouse id and an owner id,
 * and the request also stamps the MyApplication session ids onto itself. executeUseCase passes the
 * request to getOpenReturnOrder. On success the callback wraps the returned list of
 * InboundOrderSummary in a ResponseValue; on failure it sends a caption built from the error
 * message.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnDataSource;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReturnRepository;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class ReturnReceiptGetOpenReturnOrder extends UseCase<ReturnReceiptGetOpenReturnOrder.RequestValues, ReturnReceiptGetOpenReturnOrder.ResponseValue>{

    /**
     * Assigned once in the constructor and rejected if null.
     */
    private final Inbound_ReturnRepository mInbound_returnRepository;

    public ReturnReceiptGetOpenReturnOrder(@NonNull Inbound_ReturnRepository inbound_returnRepository){
        this.mInbound_returnRepository = Preconditions.checkNotNull(inbound_returnRepository, "inbound_returnRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // The request is forwarded as is, and the repository reads whid and ownid through the
        // getters below.
        mInbound_returnRepository.getOpenReturnOrder(requestValues, new Inbound_ReturnDataSource.Inbound_Return_GetOpenReturnOrderCallback(){

            @Override
            public void onSuccess(List<InboundOrderSummary> summaries) {
                // The list from the repository is stored by reference, with no copy or filtering.
                ResponseValue responseValue = new ResponseValue(summaries);
                getUseCaseCallback().onSuccess(responseValue);
            }


            @Override
            public void onFailure(String errmsg) {
               // Captions.getCaption receives the raw message as both arguments, and its result
               // becomes the error.
               getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String  whid;
        private final String ownid;

        /**
         * The session ids are checked before whid and ownid. A missing session value is therefore
         * reported before a missing warehouse or owner id.
         */
        public RequestValues(String whid, String ownid) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // Both ids must be non-null, or checkNotNull throws NullPointerException with the
            // matching message. Empty strings are accepted.
            this.whid = Preconditions.checkNotNull(whid, "warehouse id cannot be null!");
            this.ownid = Preconditions.checkNotNull(ownid, "owner id cannot be null!");
        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }
    }

    /**
     * Holds the list exactly as delivered by the repository callback.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{

        private List<InboundOrderSummary> summaries;


        public ResponseValue(@NonNull List<InboundOrderSummary> summaries) {
            this.summaries = summaries;
        }

        public List<InboundOrderSummary> getSummaries() {
            return summaries;
        }
    }
}
