/*
 * Posts a single drop-off to the inventory repository and relays the result to the use-case
 * callback. RequestValues adds the device, company, token and user ids from MyApplication to a
 * required DropOffPostRequest. executeUseCase then sends that object through postDropOff. The
 * repository answers through an anonymous PostDropOffCallback: a DropOffResponse becomes a
 * ResponseValue for onSuccess, and an error message goes through Captions.getCaption to onError.
 */
package com.obdenix.wms_hht.adc.inventory_management.usecase;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.InventoryDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.entity.DropOffPostRequest;
import com.obdenix.wms_hht.adc.entity.DropOffResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class NormalMovePostDropOff extends UseCase<NormalMovePostDropOff.RequestValues, NormalMovePostDropOff.ResponseValue> {

    /**
     * Assigned only in the constructor and shared by every execution; a null value is accepted
     * here and fails later, at the postDropOff call.
     */
    private InventoryRepository mIventoryRepository;

    public NormalMovePostDropOff(InventoryRepository inventoryRepository) {
        mIventoryRepository = inventoryRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The whole RequestValues object goes to the repository, so both the session ids and the
        // payload travel with the call.
        mIventoryRepository.postDropOff(requestValues, new InventoryDataSource.PostDropOffCallback() {
            @Override
            public void onSuccess(DropOffResponse dropOffResponse) {
                ResponseValue responseValue = new ResponseValue(dropOffResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The message is passed as both getCaption arguments, and the caption it returns
                // is what reaches onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final DropOffPostRequest dropOffPostRequest;

        public RequestValues(DropOffPostRequest dropOffPostRequest) {
            // Guava's checkNotNull throws NullPointerException with the given message when
            // MyApplication has no value, so the object cannot exist without a full session. Blank
            // but non-null ids are not rejected.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // Null payloads throw at construction, after the session checks have passed.
            this.dropOffPostRequest = checkNotNull(dropOffPostRequest);
        }

        public DropOffPostRequest getDropOffPostRequest() {
            return dropOffPostRequest;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue {
        private DropOffResponse dropOffResponse;

        /**
         * Only the enclosing class can call this private constructor; no null check is made on the
         * response.
         */
        private ResponseValue(DropOffResponse dropOffResponse) {
            this.dropOffResponse = dropOffResponse;
        }

        public DropOffResponse getDropOffResponse() {
            return dropOffResponse;
        }
    }
}
