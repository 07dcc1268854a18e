/*
 * Asks the inventory repository to validate an inventory record for a move and returns the
 * repository's validation result. RequestValues gathers the warehouse, owner, item, lot, dtcd and
 * pick location values along with the isItmId flag. It also stamps the session ids from
 * MyApplication, and every string must be non-null when the object is built. executeUseCase passes
 * the object to validateInventory. The InventoryValidationResponse goes back inside a
 * ResponseValue, and failures reach onError after Captions.getCaption.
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

public class NormalMoveValidateInventory extends UseCase<NormalMoveValidateInventory.RequestValues, NormalMoveValidateInventory.ResponseValue> {

    /**
     * Assigned once in the constructor and used for each execution; null is not rejected here.
     */
    private InventoryRepository mIventoryRepository;

    public NormalMoveValidateInventory(InventoryRepository inventoryRepository) {
        mIventoryRepository = inventoryRepository;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The repository replies asynchronously through this callback, and both branches report
        // through getUseCaseCallback().
        mIventoryRepository.validateInventory(requestValues, new InventoryDataSource.ValidateInventoryCallback() {
            @Override
            public void onSuccess(InventoryValidationResponse inventoryValidationResponse) {
                ResponseValue responseValue = new ResponseValue(inventoryValidationResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The message is given twice to getCaption, and onError receives the returned
                // text.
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
         * A primitive, so it always has a value (false by default) and needs no null check, unlike
         * the string fields.
         */
        private final boolean isItmId;

        public RequestValues(String whid, String ownid, String itmid, String lotno, String dtcd, String picklocation, boolean isItmId) {
            // The session ids are checked first. Guava's checkNotNull throws NullPointerException
            // with the given message on null, so a lost session stops construction before any
            // field is set.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // The six strings are checked in declaration order with no message, so the first null
            // one is the one that throws. For example, whid "W1" with a null lotno throws at the
            // lotno check. Empty strings are accepted.
            this.whid = checkNotNull(whid);
            this.ownid = checkNotNull(ownid);
            this.itmid = checkNotNull(itmid);
            this.lotno = checkNotNull(lotno);
            this.dtcd = checkNotNull(dtcd);
            // The constructor parameter is named picklocation but is stored as pickLoc, and
            // getPickLoc returns it.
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
