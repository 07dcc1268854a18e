/*
 * Fetches the open inbound receipt orders for one warehouse and owner and returns them as a list
 * of InboundOrderSummary. A caller builds RequestValues, which holds the device, company, token
 * and user values read from MyApplication along with the warehouse and owner ids. executeUseCase
 * passes that request to the injected Inbound_ReceiptRepository's getOpenReceiptOrder. The
 * repository's callback is then turned into the UseCase callback: a ResponseValue on success, or a
 * caption string on failure.
 */
package com.obdenix.wms_hht.adc.inbound_receive.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptDataSource;
import com.obdenix.wms_hht.adc.data.source.Inbound_ReceiptRepository;
import com.obdenix.wms_hht.adc.entity.InboundOrderSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class InboundReceiptGetOpenReceiptOrder  extends UseCase<InboundReceiptGetOpenReceiptOrder.RequestValues, InboundReceiptGetOpenReceiptOrder.ResponseValue>  {


    private final Inbound_ReceiptRepository mInbound_receiptRepository;


    /**
     * Guava's checkNotNull throws a NullPointerException with the given message, so no instance
     * can be built without a repository.
     */
    public InboundReceiptGetOpenReceiptOrder(@NonNull Inbound_ReceiptRepository inbound_receiptRepository) {
        mInbound_receiptRepository = checkNotNull(inbound_receiptRepository, "inbound_receiptRepository cannot be null!");
    }


    @Override
    protected void executeUseCase(final InboundReceiptGetOpenReceiptOrder.RequestValues requestValues) {
        mInbound_receiptRepository.getOpenReceiptOrder(requestValues,
                new Inbound_ReceiptDataSource.Inbound_Receipt_GetOpenOrderCallback() {
                    @Override
                    public void onSuccess(List<InboundOrderSummary> summaries) {
                        // The list is wrapped exactly as the repository delivered it, with no
                        // copying or filtering, so an empty list still arrives as a success.
                        InboundReceiptGetOpenReceiptOrder.ResponseValue responseValue = new InboundReceiptGetOpenReceiptOrder.ResponseValue(summaries);
                        getUseCaseCallback().onSuccess(responseValue);

                    }

                    @Override
                    public void onFailure(String errmsg) {
                        // errmsg is passed as both arguments to Captions.getCaption, and onError
                        // receives that call's result rather than the raw text.
                        getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));

                    }


                }
        );
    }


    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final String whid;
        private final String ownid;

        /**
         * The four session values are read and checked when the request is built. A null session
         * field therefore throws a NullPointerException here, before the repository is ever
         * called.
         */
        public RequestValues(String whid, String ownid) {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.whid = checkNotNull(whid, "warehouse id cannot be null!");
            this.ownid = checkNotNull(ownid, "owner id cannot be null!");

        }

        public String getWhid(){
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<InboundOrderSummary> summaries;


        public ResponseValue(@NonNull List<InboundOrderSummary> summaries) {

            this.summaries = summaries;
        }


        public List<InboundOrderSummary> getSummaries() {
            return summaries;
        }

    }


}
