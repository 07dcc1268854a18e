/*
 * Declares the callback pairs through which InventoryRemoteDataSource hands asynchronous inventory
 * results back: each has one success method carrying the operation's result, if any, and an
 * onFailure(String) that receives an error text or message key.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.DropOffResponse;
import com.obdenix.wms_hht.adc.entity.InventoryValidationResponse;

public interface InventoryDataSource {

    interface ValidateLocationCallback {

        void onSuccess(boolean valid);

        void onFailure(String errmsg);
    }

    interface ValidateInventoryCallback {

        void onSuccess(InventoryValidationResponse inventoryValidationResponse);

        void onFailure(String errmsg);
    }

    interface ValidateOnHandItemCallback {

        void onSuccess(InventoryValidationResponse inventoryValidationResponse);

        void onFailure(String errmsg);
    }

    /**
     * Pick-up success carries no data; only the outcome reaches the caller.
     */
    interface PostNormalPickUpCallback {

        void onSuccess();

        void onFailure(String errmsg);
    }

    interface PostDropOffCallback {

        void onSuccess(DropOffResponse dropOffResponse);

        void onFailure(String errmsg);
    }

    interface PostDropAllCallback {

        void onSuccess(DropOffResponse dropOffResponse);

        void onFailure(String errmsg);
    }
}
