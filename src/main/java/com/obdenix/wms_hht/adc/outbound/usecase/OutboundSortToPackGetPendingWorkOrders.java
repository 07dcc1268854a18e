/*
 * Loads the pending packing work-queue summaries for one warehouse and owner from the sort-to-pack
 * repository and forwards them to the use-case callback. RequestValues combines the session
 * identity from MyApplication with the two required ids, and executeUseCase passes it to
 * getPendingWorkOrders. On success the returned list is wrapped in ResponseValue; on failure the
 * message is passed through Captions to onError.
 */
package com.obdenix.wms_hht.adc.outbound.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.PackingWorkQueueSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class OutboundSortToPackGetPendingWorkOrders extends UseCase<OutboundSortToPackGetPendingWorkOrders.RequestValues, OutboundSortToPackGetPendingWorkOrders.ResponseValue> {

    private final Outbound_SortToPackRepository mOutbound_SortToPackRepository;

    public OutboundSortToPackGetPendingWorkOrders(Outbound_SortToPackRepository outbound_SortToPackRepository) {
        mOutbound_SortToPackRepository = Preconditions.checkNotNull(outbound_SortToPackRepository, "outbound_SortToPackRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(OutboundSortToPackGetPendingWorkOrders.RequestValues requestValues) {
            // Only the request object is sent. Results are delivered through the callback and
            // never returned from this method.
            mOutbound_SortToPackRepository.getPendingWorkOrders(requestValues, new Outbound_SortToPackDataSource.GetPendingWorkOrdersCallback() {
                @Override
                public void onSuccess(List<PackingWorkQueueSummary> packingWorkQueueSummaryList) {
                    // The list is wrapped without copying, so an empty list is reported as
                    // success, not as an error.
                    OutboundSortToPackGetPendingWorkOrders.ResponseValue responseValue = new OutboundSortToPackGetPendingWorkOrders.ResponseValue(packingWorkQueueSummaryList);
                    getUseCaseCallback().onSuccess(responseValue);
                }

                @Override
                public void onFailure(String errormsg) {
                    getUseCaseCallback().onError(Captions.getCaption(errormsg,errormsg));

                }
            });
    }


    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String whid;
        private final String ownid;


        public RequestValues(String whid, String ownid) {
            // The four session values are fixed at construction. If any is null in MyApplication,
            // construction throws NullPointerException with the matching message before whid and
            // ownid are checked.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            // Both ids are mandatory, and the request carries no other filter. A null in either
            // throws NullPointerException naming the warehouse or owner id.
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

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<PackingWorkQueueSummary> summaries;

        /**
         * Not checked at runtime; the annotation only guides tooling, so a null list would be
         * returned by getSummaries.
         */
        public ResponseValue(@NonNull List<PackingWorkQueueSummary> summaries) {
            this.summaries = summaries;
        }

        public List<PackingWorkQueueSummary> getSummaries() {
            return summaries;
        }
    }
}
