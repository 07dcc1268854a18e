/*
 * Posts a sort-to-pack pickup through the repository and returns the resulting pickup response.
 * RequestValues bundles a prepared SortToPackPickupRequest with the session identity from
 * MyApplication, and executeUseCase passes it to postSortToPackPickup. On success the
 * SortToPackPostPickupResponse is wrapped in ResponseValue; on failure the message goes through
 * Captions to onError.
 */
package com.obdenix.wms_hht.adc.outbound.usecase;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.SortToPackPickupRequest;
import com.obdenix.wms_hht.adc.entity.SortToPackPostPickupResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class OutboundSortToPackPostPickup extends UseCase<OutboundSortToPackPostPickup.RequestValues, OutboundSortToPackPostPickup.ResponseValue> {

    private final Outbound_SortToPackRepository mOutbound_SortToPackRepository;

    public OutboundSortToPackPostPickup(Outbound_SortToPackRepository outbound_SortToPackRepository) {
        mOutbound_SortToPackRepository = Preconditions.checkNotNull(outbound_SortToPackRepository, "outbound_SortToPackRepository cannot be null!");
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The method returns nothing, and the single outcome comes back through onSuccess or
        // onFailure of this callback.
        mOutbound_SortToPackRepository.postSortToPackPickup(requestValues, new Outbound_SortToPackDataSource.PostSortToPackPickupCallback() {
            @Override
            public void onSuccess(SortToPackPostPickupResponse inboundOrderSummary) {
                // The received response is stored unchanged; no fields are read or validated here.
                ResponseValue responseValue = new ResponseValue(inboundOrderSummary);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        private SortToPackPostPickupResponse sortToPackPostPickupResponse;

        /**
         * The constructor is private, so only this use case can create a ResponseValue. Callers
         * can read the response but not build one.
         */
        private ResponseValue(SortToPackPostPickupResponse sortToPackPostPickupResponse) {
            this.sortToPackPostPickupResponse = sortToPackPostPickupResponse;
        }

        public SortToPackPostPickupResponse getSortToPackPostPickupResponse() {
            return sortToPackPostPickupResponse;
        }

    }


    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final SortToPackPickupRequest sortToPackPickupRequest;

        public RequestValues(SortToPackPickupRequest sortToPackPickupRequest) {
            // The session values are copied from MyApplication at construction, so a request built
            // while any of them is null throws NullPointerException.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            // A null pickup request throws a NullPointerException with no message, checked only
            // after the four session values.
            this.sortToPackPickupRequest = Preconditions.checkNotNull(sortToPackPickupRequest);
        }

        public SortToPackPickupRequest getSortToPackPickupRequest() {
            return sortToPackPickupRequest;
        }
    }
}
