/*
 * Requests a list of PickingSuggestion entries from the picking repository and passes it to the
 * use-case callback. A caller builds RequestValues. It copies the session identity (device,
 * company, token, user) from MyApplication and adds the warehouse, owner and work-queue ids, plus
 * an optional skip list and pick location. executeUseCase passes that whole object to
 * getOtherItemInventory. The repository answers through a callback: a list is wrapped in
 * ResponseValue and reported as success, and a message is routed through Captions and reported as
 * an error.
 */
package com.obdenix.wms_hht.adc.outbound.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Outbound_PickingDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_PickingRepository;
import com.obdenix.wms_hht.adc.entity.PickingSuggestion;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class OutboundPickingGetOtherItemInventory extends UseCase<OutboundPickingGetOtherItemInventory.RequestValues, OutboundPickingGetOtherItemInventory.ResponseValue> {

    /**
     * This is the only collaborator. It is assigned once in the constructor and read on every
     * execution; the class keeps no other state.
     */
    private Outbound_PickingRepository mOutbound_PickingRepository;

    public OutboundPickingGetOtherItemInventory(@NonNull Outbound_PickingRepository outbound_PickingRepository) {
        // Guava's checkNotNull returns its argument or throws NullPointerException with this
        // message, so a missing repository fails at construction rather than on the first
        // execution.
        mOutbound_PickingRepository = Preconditions.checkNotNull(outbound_PickingRepository, "outbound picking repository cannot be null!");
    }


    @Override
    protected void executeUseCase(OutboundPickingGetOtherItemInventory.RequestValues requestValues) {
        // The request object itself is the query: the repository reads the ids, skip list, pick
        // location and session fields from it. This method returns nothing, and the outcome
        // reaches the caller only through one of the two callback methods below.
        mOutbound_PickingRepository.getOtherItemInventory(requestValues, new Outbound_PickingDataSource.GetOtherItemInventoryCallback() {
            @Override
            public void onSuccess(List<PickingSuggestion> pickingSuggestionList) {
                // The list is wrapped as received, with no copying or filtering, so an empty list
                // still counts as success.
                OutboundPickingGetOtherItemInventory.ResponseValue responseValue = new OutboundPickingGetOtherItemInventory.ResponseValue(pickingSuggestionList);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errormsg) {
                // The raw server message is given to Captions.getCaption as both arguments before
                // it reaches onError.
                getUseCaseCallback().onError(Captions.getCaption(errormsg,errormsg));

            }
        });
    }

    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final String whid;
        private final String ownid;
        private final String wkqid;
        private final List<String> skipItems;
        private final String pickLocation;


        public RequestValues(String whid, String ownid, String wkqid, List<String> skipItems, String pickLocation) {
            // The session values are read from MyApplication when the request is built, not when
            // it runs. If any is null, construction throws NullPointerException, and the checks
            // run in order, so the first missing value determines the message.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.whid = Preconditions.checkNotNull(whid, "warehouse id cannot be null!");
            this.ownid = Preconditions.checkNotNull(ownid, "owner id cannot be null!");
            this.wkqid = Preconditions.checkNotNull(wkqid, "workqueue id cannot be null!");
            // Unlike the three ids, skipItems and pickLocation are stored without a null check, so
            // getters may return null. The list reference is kept as given, so later changes by
            // the caller show through getSkipItems.
            this.skipItems = skipItems;
            this.pickLocation = pickLocation;
        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getWkqid() {
            return wkqid;
        }

        public List<String> getSkipItems() {
            return skipItems;
        }

        public String getPickLocation() {
            return pickLocation;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<PickingSuggestion> pickingSuggestionList;

        public ResponseValue(@NonNull List<PickingSuggestion> pickingSuggestionList) {
            this.pickingSuggestionList = pickingSuggestionList;
        }

        public List<PickingSuggestion> getPickingSuggestionList() {
            return pickingSuggestionList;
        }
    }
}
