/*
 * Callback contract for owner lookups: an untyped object list on success, or an error text.
 */
package com.obdenix.wms_hht.adc.data.source;

import java.util.List;

public interface OwnerDataSource {

    interface GetOwnerSelectionCallback {

        void onSuccess(List<Object> ownerList);

        void onFailure(String errdesc);

    }

}
