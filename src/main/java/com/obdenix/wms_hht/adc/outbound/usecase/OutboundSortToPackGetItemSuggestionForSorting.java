/*
 * Asks the sort-to-pack repository for an item suggestion for sorting and relays the result to the
 * use-case callback. RequestValues carries the session identity copied from MyApplication, the
 * warehouse, owner and spid ids, and an optional list of skipped items. executeUseCase hands the
 * whole object to getItemSuggestionForSorting. On success, a single
 * SortToPackItemSuggestionResponse is wrapped in ResponseValue; on failure, the message goes
 * through Captions to onError.
 */
package com.obdenix.wms_hht.adc.outbound.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class OutboundSortToPackGetItemSuggestionForSorting extends UseCase<OutboundSortToPackGetItemSuggestionForSorting.RequestValues, OutboundSortToPackGetItemSuggestionForSorting.ResponseValue> {


    /**
     * Final and set only in the constructor, so every execution goes to the same repository.
     */
    private final Outbound_SortToPackRepository mOutbound_SortToPackRepository;

    public OutboundSortToPackGetItemSuggestionForSorting(Outbound_SortToPackRepository outbound_SortToPackRepository) {
        mOutbound_SortToPackRepository = Preconditions.checkNotNull(outbound_SortToPackRepository, "outbound_SortToPackRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Each call issues one repository request with the given RequestValues. The outcome
        // reaches the caller only through onSuccess or onFailure below, never as a return value.
        mOutbound_SortToPackRepository.getItemSuggestionForSorting(requestValues, new Outbound_SortToPackDataSource.GetItemSuggestionForSortingCallback() {
            @Override
            public void onSuccess(SortToPackItemSuggestionResponse summary) {
                // The response object is passed on unchanged, and one ResponseValue is created per
                // success.
                OutboundSortToPackGetItemSuggestionForSorting.ResponseValue responseValue = new OutboundSortToPackGetItemSuggestionForSorting.ResponseValue(summary);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final String whid;
        private final String ownid;
        private final String spid;
        private final List<String> skippedItems;


        public RequestValues(String whid, String ownid, String spid, List<String> skippedItems) {
            // Session values are captured from MyApplication at construction. A null device id,
            // company id, token or user id throws NullPointerException before any of the id
            // arguments is checked.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.whid = Preconditions.checkNotNull(whid, "warehouse id cannot be null!");
            this.ownid = Preconditions.checkNotNull(ownid, "owner id cannot be null!");
            this.spid = Preconditions.checkNotNull(spid, "shipment id cannot be null!");
            // skippedItems is not null-checked, and the caller's list reference is kept. A null
            // list, or one the caller changes later, reaches the repository as is.
            this.skippedItems = skippedItems;
        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getSpid() {
            return spid;
        }

        public List<String> getSkippedItems() {
            return skippedItems;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private SortToPackItemSuggestionResponse response;

        /**
         * The annotation is not enforced at runtime, so a null response would be stored and
         * returned by getResponse.
         */
        public ResponseValue(@NonNull SortToPackItemSuggestionResponse response) {
            this.response = response;
        }

        public SortToPackItemSuggestionResponse getResponse() {
            return response;
        }
    }

}
