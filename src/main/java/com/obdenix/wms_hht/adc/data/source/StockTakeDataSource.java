package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.ItemValidationResponse;
import com.obdenix.wms_hht.adc.entity.LocationValidationResponse;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;

import java.util.List;

/**
 * This interface only declares callback contracts, and it declares no request methods. In each
 * contract, onFailure carries the error text as a string.
 */
public interface StockTakeDataSource {

    interface StockTakeValidateOpenWorkQueueCallback {
        void onSuccess(StockTakeWorkQueueSummary workQueueSummary);

        void onFailure(String errString);
    }

    /**
     * One summary is given for each open work queue.
     */
    interface StockTakeGetOpenWorkQueueCallback {
        void onSuccess(List<StockTakeWorkQueueSummary> workQueueSummaries);

        void onFailure(String errString);
    }

    /**
     * Success has no payload here. The call itself means the operation was accepted, which is also
     * true of the post-count and release callbacks.
     */
    interface StockTakeOccupyLocationCallback {
        void onSuccess();

        void onFailure(String errString);
    }

    interface StockTakeValidateItemBarcodeCallback {
        void onSuccess(ItemValidationResponse itemValidationResponse);

        void onFailure(String errString);
    }

    interface StockTakePostCountCallback {
        void onSuccess();

        void onFailure(String errString);
    }

    interface StockTakeValidateLocationCallback {
        void onSuccess(LocationValidationResponse entity);

        void onFailure(String errString);
    }

    interface StockTakeReleaseWorkQueueCallback {
        void onSuccess();

        void onFailure(String errString);
    }

    interface StockTakeReleaseLocationCallback {
        void onSuccess();

        void onFailure(String errString);
    }

}
