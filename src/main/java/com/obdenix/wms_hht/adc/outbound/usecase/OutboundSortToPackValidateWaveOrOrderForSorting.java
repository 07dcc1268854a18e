/*
 * Calls the sort-to-pack repository's validateWaveOrOrderForSorting with warehouse, owner and wave
 * ids and relays the returned packing order summaries. RequestValues adds the session identity
 * from MyApplication to the three required ids. On success the list is wrapped in ResponseValue;
 * on failure the message goes through Captions to onError.
 */
package com.obdenix.wms_hht.adc.outbound.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class OutboundSortToPackValidateWaveOrOrderForSorting extends UseCase<OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues, OutboundSortToPackValidateWaveOrOrderForSorting.ResponseValue> {


    private final Outbound_SortToPackRepository mOutbound_SortToPackRepository;

    public OutboundSortToPackValidateWaveOrOrderForSorting(Outbound_SortToPackRepository outbound_SortToPackRepository) {
        mOutbound_SortToPackRepository = Preconditions.checkNotNull(outbound_SortToPackRepository, "outbound_SortToPackRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The validation result is expressed only through the callback: a list of summaries means
        // success, and a failure message means an error.
        mOutbound_SortToPackRepository.validateWaveOrOrderForSorting(requestValues, new Outbound_SortToPackDataSource.ValidateWaveOrOrderForSortingCallback() {

            @Override
            public void onSuccess(List<PackingOrderSummary> summaries) {
                // The list is wrapped unchanged, so an empty list still reaches onSuccess.
                ResponseValue responseValue = new ResponseValue(summaries);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String whid;
        private final String ownid;
        private final String wvid;


        public RequestValues(String whid, String ownid, String wvid) {
            // Session values are captured at construction. A null in MyApplication throws
            // NullPointerException before any of the ids is checked.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.whid = Preconditions.checkNotNull(whid, "warehouse id cannot be null!");
            this.ownid = Preconditions.checkNotNull(ownid, "owner id cannot be null!");
            // All three ids are required, with no optional list as in the picking and
            // item-suggestion requests. A null wvid throws with the wave-id message.
            this.wvid = Preconditions.checkNotNull(wvid, "wave id cannot be null!");
        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getWvid() {
            return wvid;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<PackingOrderSummary> summaries;

        /**
         * The annotation is not enforced, so a null list would be stored and returned by
         * getSummaries.
         */
        public ResponseValue(@NonNull List<PackingOrderSummary> summaries) {
            this.summaries = summaries;
        }

        public List<PackingOrderSummary> getSummaries() {
            return summaries;
        }


    }

}
