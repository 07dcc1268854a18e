/*
 * Posts a normal pick-up to the inventory repository and reports plain success or a captioned
 * error. RequestValues takes the session ids from MyApplication plus a required PickupPostRequest.
 * executeUseCase forwards that object to postNormalPickUp. The repository's success callback
 * carries no data, so the caller gets an empty ResponseValue; failures pass through
 * Captions.getCaption before onError.
 */
package com.obdenix.wms_hht.adc.inventory_management.usecase;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.InventoryDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.entity.PickupPostRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class NormalMovePostPickUp extends UseCase<NormalMovePostPickUp.RequestValues, NormalMovePostPickUp.ResponseValue> {

    /**
     * Set once by the constructor and not null-checked.
     */
    private InventoryRepository mIventoryRepository;

    public NormalMovePostPickUp(InventoryRepository inventoryRepository) {
        mIventoryRepository = inventoryRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        mIventoryRepository.postNormalPickUp(requestValues, new InventoryDataSource.PostNormalPickUpCallback() {
            @Override
            public void onSuccess() {
                // The repository's onSuccess has no arguments, so the response object carries
                // nothing.
                ResponseValue responseValue = new ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errormsg) {
                // The error text serves as both getCaption arguments; the returned caption is what
                // the caller sees.
                getUseCaseCallback().onError(Captions.getCaption(errormsg,errormsg));
            }
        });
    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final PickupPostRequest pickupPostRequest;

        public RequestValues(PickupPostRequest pickupPostRequest) {
            // Each checkNotNull throws NullPointerException with its message if MyApplication
            // lacks that value, so building a request without a session fails at once. Empty
            // strings pass.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // The payload check comes last and has no custom message.
            this.pickupPostRequest = checkNotNull(pickupPostRequest);
        }

        public PickupPostRequest getPickupPostRequest() {
            return pickupPostRequest;
        }
    }


    /**
     * Has no fields; receiving it through onSuccess is the whole result.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

    }
}
