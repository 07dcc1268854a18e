/*
 * Checks a location against the inventory repository and reports success or a captioned error.
 * RequestValues holds a warehouse id and a location id, both required, plus the session ids copied
 * from MyApplication. executeUseCase passes the object to validateLocation. When the repository's
 * success callback fires, the caller receives an empty ResponseValue; an error message goes
 * through Captions.getCaption to onError.
 */
package com.obdenix.wms_hht.adc.inventory_management.usecase;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.InventoryDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.utils.Captions;

public class NormalMoveValidateLocation extends UseCase<NormalMoveValidateLocation.RequestValues, NormalMoveValidateLocation.ResponseValue> {

    /**
     * Set only in the constructor; not null-checked.
     */
    private InventoryRepository mIventoryRepository;

    public NormalMoveValidateLocation(InventoryRepository inventoryRepository) {
        mIventoryRepository = inventoryRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        mIventoryRepository.validateLocation(requestValues, new InventoryDataSource.ValidateLocationCallback() {
            @Override
            public void onSuccess(boolean isSuccess) {
                // The response has no fields, so the caller learns only that onSuccess was
                // reached.
                ResponseValue responseValue = new ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The same text is supplied as both getCaption arguments; the returned caption is
                // passed to onError.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final String whid;
        private final String locid;

        public RequestValues(String whid, String locid) {
            // Guava's checkNotNull throws NullPointerException with these messages if
            // MyApplication returns null, so the request cannot be built without a session.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // whid is checked before locid, so with both null the whid check throws first. Empty
            // ids pass.
            this.whid = checkNotNull(whid);
            this.locid = checkNotNull(locid);
        }

        public String getWhid() {
            return whid;
        }

        public String getLocid() {
            return locid;
        }
    }



    /**
     * Empty by design: reaching onSuccess with it is the whole answer.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

    }

}
