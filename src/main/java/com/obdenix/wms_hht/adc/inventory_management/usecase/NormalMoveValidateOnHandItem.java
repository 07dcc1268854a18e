/*
 * Checks an on-hand item against the inventory repository and returns the validation result to the
 * caller. RequestValues carries the warehouse, owner, item, lot, dtcd and pick location strings,
 * all required, plus the isItmId flag. It also takes the session ids from MyApplication.
 * executeUseCase sends the whole object to validateOnHandItem. The returned
 * InventoryValidationResponse is wrapped in a ResponseValue for onSuccess, and error text goes
 * through Captions.getCaption to onError.
 */
package com.obdenix.wms_hht.adc.inventory_management.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.InventoryDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.entity.InventoryValidationResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class NormalMoveValidateOnHandItem extends UseCase<NormalMoveValidateOnHandItem.RequestValues, NormalMoveValidateOnHandItem.ResponseValue> {

    /**
     * Stored once by the constructor and shared by every execution; a null repository would only
     * fail when executeUseCase runs.
     */
    private InventoryRepository mIventoryRepository;

    public NormalMoveValidateOnHandItem(InventoryRepository inventoryRepository) {
        mIventoryRepository = inventoryRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The repository reports back through this callback rather than a return value, and both
        // outcomes go to getUseCaseCallback().
        mIventoryRepository.validateOnHandItem(requestValues, new InventoryDataSource.ValidateOnHandItemCallback() {
            @Override
            public void onSuccess(InventoryValidationResponse inventoryValidationResponse) {
                ResponseValue responseValue = new ResponseValue(inventoryValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // getCaption gets the message as both arguments; its result, not the raw message,
                // is what onError receives.
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }


    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private final String whid;
        private final String ownid;
        private final String itmid;
        private final String lotno;
        private final String dtcd;
        private final String pickLoc;
        /**
         * Primitive boolean, so it cannot be null and defaults to false; it is the only field
         * stored without a check.
         */
        private final boolean isItmId;

        public RequestValues(String whid, String ownid, String itmid, String lotno, String dtcd, String picklocation, boolean isItmId) {
            // Guava's checkNotNull throws NullPointerException carrying the given text when a
            // session value is missing. These checks run before the item fields, so a missing
            // session is reported ahead of any bad argument.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // Checked one at a time in declaration order with no message; for example, a non-null
            // itmid with a null dtcd throws at the dtcd check. Empty strings are accepted.
            this.whid = checkNotNull(whid);
            this.ownid = checkNotNull(ownid);
            this.itmid = checkNotNull(itmid);
            this.lotno = checkNotNull(lotno);
            this.dtcd = checkNotNull(dtcd);
            // The picklocation argument is stored under pickLoc and read back through getPickLoc.
            this.pickLoc = checkNotNull(picklocation);
            this.isItmId = isItmId;
        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getItmid() {
            return itmid;
        }

        public String getLotno() {
            return lotno;
        }

        public String getDtcd() {
            return dtcd;
        }

        public String getPickLoc() {
            return pickLoc;
        }

        public boolean isItmId() {
            return isItmId;
        }
    }



    public static final class ResponseValue implements UseCase.ResponseValue {
        private InventoryValidationResponse inventoryValidationResponse;

        public ResponseValue(@NonNull InventoryValidationResponse inventoryValidationResponse) {
            this.inventoryValidationResponse = inventoryValidationResponse;
        }

        public InventoryValidationResponse getInventoryValidationResponse() {
            return inventoryValidationResponse;
        }
    }
}
