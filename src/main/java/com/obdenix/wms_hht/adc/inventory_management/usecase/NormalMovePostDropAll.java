/*
 * Sends a drop-all move to the inventory repository and passes the outcome on to the use-case
 * callback. A caller builds RequestValues, which copies the device, company, token and user ids
 * from MyApplication onto the request and holds the DropOffPostRequest payload. executeUseCase
 * hands that object to postDropAll along with an anonymous callback. On success the
 * DropOffResponse is wrapped in a ResponseValue; on failure the message is run through
 * Captions.getCaption before onError.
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

public class NormalMovePostDropAll extends UseCase<NormalMovePostDropAll.RequestValues, NormalMovePostDropAll.ResponseValue> {

    /**
     * Set once in the constructor and reused by every run; it is not null-checked, so a null
     * repository only fails when executeUseCase runs.
     */
    private InventoryRepository mIventoryRepository;

    public NormalMovePostDropAll(InventoryRepository inventoryRepository) {
        mIventoryRepository = inventoryRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The result arrives through this callback rather than a return value, and both branches
        // report to getUseCaseCallback() from the UseCase base.
        mIventoryRepository.postDropAll(requestValues, new InventoryDataSource.PostDropAllCallback() {
            @Override
            public void onSuccess(DropOffResponse dropOffResponse) {
                ResponseValue responseValue = new ResponseValue(dropOffResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The repository message is given as both arguments to getCaption, and onError
                // receives whatever getCaption returns.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final DropOffPostRequest dropOffPostRequest;

        public RequestValues(DropOffPostRequest dropOffPostRequest) {
            // Session values are read when the object is built. Guava's checkNotNull throws
            // NullPointerException with the given text if any is null, so a missing session fails
            // here before any request is sent. Empty strings still pass.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // This check runs after the four session checks, so when both are missing the device
            // id error is the one thrown.
            this.dropOffPostRequest = checkNotNull(dropOffPostRequest);
        }

        public DropOffPostRequest getDropOffPostRequest() {
            return dropOffPostRequest;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue {
        private DropOffResponse dropOffResponse;

        /**
         * Private, so only the enclosing use case builds it; the response is stored as given,
         * without a null check.
         */
        private ResponseValue(DropOffResponse dropOffResponse) {
            this.dropOffResponse = dropOffResponse;
        }

        public DropOffResponse getDropOffResponse() {
            return dropOffResponse;
        }
    }
}
