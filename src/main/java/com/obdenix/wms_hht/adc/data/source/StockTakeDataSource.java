/*
 * Declares the stock-take operations that the remote source and the repository implement. These
 * cover listing and validating open work queues, validating and occupying locations, validating
 * item barcodes, posting counts, and releasing queues and locations. Each operation takes a use
 * case's request values and reports back through its own callback interface. Callbacks whose
 * onSuccess has no argument only signal completion, while the others carry the response entity or
 * list.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.ItemValidationResponse;
import com.obdenix.wms_hht.adc.entity.LocationValidationResponse;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeGetOpenWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeOccupyLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakePostCount;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateItemBarcode;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateOpenWorkQueue;

import java.util.List;

/**
 * Callback contracts and the request methods that the remote source and the repository implement. In each
 * contract, onFailure carries the error text as a string.
 */
public interface StockTakeDataSource {

    /**
     * Gives back one work queue summary when validation succeeds.
     */
    interface StockTakeValidateOpenWorkQueueCallback {
        void onSuccess(StockTakeWorkQueueSummary workQueueSummary);

        void onFailure(String errString);
    }

    /**
     * Gives back a list of summaries for the open work queues.
     */
    interface StockTakeGetOpenWorkQueueCallback {
        void onSuccess(List<StockTakeWorkQueueSummary> workQueueSummaries);

        void onFailure(String errString);
    }

    /**
     * Completion-only callback, with no result value.
     */
    interface StockTakeOccupyLocationCallback {
        void onSuccess();

        void onFailure(String errString);
    }

    /**
     * Carries the item details that result from a barcode check.
     */
    interface StockTakeValidateItemBarcodeCallback {
        void onSuccess(ItemValidationResponse itemValidationResponse);

        void onFailure(String errString);
    }

    interface StockTakePostCountCallback {
        void onSuccess();

        void onFailure(String errString);
    }

    /**
     * Carries the location details that result from validation.
     */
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


    void getOpenWorkQueue(StockTakeGetOpenWorkQueue.RequestValues requestValues, StockTakeGetOpenWorkQueueCallback callback);

    void validateOpenWorkQueue(StockTakeValidateOpenWorkQueue.RequestValues requestValues, StockTakeValidateOpenWorkQueueCallback callback);

    void validateLocation(StockTakeValidateLocation.RequestValues requestValues, StockTakeValidateLocationCallback callback);

    void occupyLocation(StockTakeOccupyLocation.RequestValues requestValues, StockTakeOccupyLocationCallback callback);

    void validateItem(StockTakeValidateItemBarcode.RequestValues requestValues, StockTakeValidateItemBarcodeCallback callback);

    /**
     * Completion is reported only through StockTakePostCountCallback, without a result value.
     */
    void postCountResult(StockTakePostCount.RequestValues requestValues, StockTakePostCountCallback callback);

    void releaseWorkQueue(StockTakeReleaseWorkQueue.RequestValues requestValues, StockTakeReleaseWorkQueueCallback callback);

    /**
     * Releases a location and reports completion or an error string.
     */
    void releaseLocation(StockTakeReleaseLocation.RequestValues requestValues, StockTakeReleaseLocationCallback callback);
}
