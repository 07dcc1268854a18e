/*
 * Sends a sort-to-pack drop-off to the repository and reports only whether it succeeded.
 * RequestValues wraps a prepared SortToPackDropOffRequest together with the session identity from
 * MyApplication. executeUseCase passes it to postSortToPackDropOff. Success yields an empty
 * ResponseValue; failure yields an error message routed through Captions.
 */
package com.obdenix.wms_hht.adc.outbound.usecase;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.SortToPackDropOffRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class OutboundSortToPackPostDropOff extends UseCase<OutboundSortToPackPostDropOff.RequestValues, OutboundSortToPackPostDropOff.ResponseValue> {

    private final Outbound_SortToPackRepository mOutbound_SortToPackRepository;

    public OutboundSortToPackPostDropOff(Outbound_SortToPackRepository outbound_SortToPackRepository) {
        mOutbound_SortToPackRepository = Preconditions.checkNotNull(outbound_SortToPackRepository, "outbound_SortToPackRepository cannot be null!");
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The drop-off entity travels inside RequestValues, so the repository reads both the
        // payload and the session fields from one object.
        mOutbound_SortToPackRepository.postSortToPackDropOff(requestValues, new Outbound_SortToPackDataSource.PostSortToPackDropOffCallback() {
            @Override
            public void onSuccess() {
                // Success carries no data, so a fresh empty ResponseValue only signals that the
                // drop-off completed.
                OutboundSortToPackPostDropOff.ResponseValue responseValue = new OutboundSortToPackPostDropOff.ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    /**
     * Has no fields; receiving an instance is the whole result.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{

    }


    public static final  class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private final SortToPackDropOffRequest sortToPackDropOffRequest;

        public RequestValues(SortToPackDropOffRequest sortToPackDropOffRequest) {
            // Session fields are captured when the request is created, and a null value from
            // MyApplication throws NullPointerException here.
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            // This check has no message, so a null drop-off request throws a NullPointerException
            // without text. It runs only after the four session checks have passed.
            this.sortToPackDropOffRequest = Preconditions.checkNotNull(sortToPackDropOffRequest);
        }

        public SortToPackDropOffRequest getSortToPackDropOffRequest() {
            return sortToPackDropOffRequest;
        }
    }
}
