/*
 * Retrieves the list of owners available for selection from the owner repository and passes it to
 * the use-case callback. RequestValues takes no arguments and carries only the session credentials
 * copied from MyApplication. executeUseCase sends it with a callback that wraps the returned list
 * in a ResponseValue, or reports a captioned error through onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.OwnerDataSource;
import com.obdenix.wms_hht.adc.data.source.OwnerRepository;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class GetOwners extends UseCase<GetOwners.RequestValues, GetOwners.ResponseValue> {

    private final OwnerRepository mOwnerRepository;

    public GetOwners(@NonNull OwnerRepository ownerRepository) {
        mOwnerRepository = checkNotNull(ownerRepository, "ownerRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // getUseCaseCallback() is read inside the callback, when the repository answers.
        mOwnerRepository.getOwnerSelection(requestValues, new OwnerDataSource.GetOwnerSelectionCallback() {
            @Override
            public void onSuccess(List<Object> ownerSummaryList) {
                ResponseValue responseValue = new ResponseValue(ownerSummaryList);

                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        /**
         * No filter fields: the request is defined entirely by the device, company, token and user
         * ids, and a null among them throws NullPointerException.
         */
        public RequestValues() {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private List<Object> ownerSummaryList;

        public ResponseValue(@NonNull List<Object> ownerSummaryList) {
            this.ownerSummaryList = ownerSummaryList;
        }

        public List<Object> getOwnerSummaryList() {
            return ownerSummaryList;
        }
    }
}
