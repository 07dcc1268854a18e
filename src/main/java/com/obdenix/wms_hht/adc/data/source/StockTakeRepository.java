/*
 * A process-wide singleton that exposes eight stock-take operations (open work queues, locations,
 * item barcodes, count posting and releases). Each public method null-checks its request and
 * callback, then hands both unchanged to the remote data source. The repository keeps no cache and
 * changes no data, so whatever the remote source reports reaches the caller's callback directly.
 * The data source passed to the first successful getInstance call is the one used for the life of
 * the process.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeGetOpenWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeOccupyLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakePostCount;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseWorkQueue;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateItemBarcode;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateOpenWorkQueue;

import static com.google.common.base.Preconditions.checkNotNull;

public class StockTakeRepository implements StockTakeDataSource {

    /**
     * Assigned at most once, by getInstance. Nothing in this class resets it.
     */
    private static StockTakeRepository INSTANCE = null;

    /**
     * Performs every operation. It is guaranteed non-null once the constructor has returned.
     */
    private final StockTakeRemoteDataSource mStockTakeDataSource;

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param stockTakeDataSource the backend data source
     * @return the {@link StockTakeRepository} instance
     */
    public static StockTakeRepository getInstance(StockTakeRemoteDataSource stockTakeDataSource) {
        // Only the first call builds the instance, and later arguments are ignored. If that first
        // argument is null, the constructor throws before the assignment, so INSTANCE stays null
        // and a later call can try again.
        if (INSTANCE == null) {
            INSTANCE = new StockTakeRepository(stockTakeDataSource);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private StockTakeRepository(@NonNull StockTakeRemoteDataSource stockTakeDataSource) {
        // Guava's checkNotNull returns its argument, so the check and the assignment happen in one
        // expression.
        mStockTakeDataSource = checkNotNull(stockTakeDataSource);
    }

    @Override
    public void getOpenWorkQueue(@NonNull StockTakeGetOpenWorkQueue.RequestValues requestValues, @NonNull StockTakeGetOpenWorkQueueCallback callback) {
        // Null arguments fail fast with NullPointerException on the caller's thread, before any
        // request reaches the remote source.
        checkNotNull(requestValues);
        checkNotNull(callback);
        // The callback is passed through untouched, so success and failure are reported by the
        // remote source, not here.
        mStockTakeDataSource.getOpenWorkQueue(requestValues, callback);
    }

    @Override
    public void validateOpenWorkQueue(@NonNull StockTakeValidateOpenWorkQueue.RequestValues requestValues, @NonNull StockTakeValidateOpenWorkQueueCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);
        // Validates the open work queue with the same check-then-forward steps. Swapping the order
        // would let a null reach the remote source.
        mStockTakeDataSource.validateOpenWorkQueue(requestValues, callback);
    }

    @Override
    public void validateLocation(@NonNull StockTakeValidateLocation.RequestValues requestValues, @NonNull StockTakeValidateLocationCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);
        mStockTakeDataSource.validateLocation(requestValues, callback);
    }

    @Override
    public void occupyLocation(@NonNull StockTakeOccupyLocation.RequestValues requestValues, @NonNull StockTakeOccupyLocationCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);
        // Occupying a location is forwarded as is. Any pairing with releaseLocation is up to the
        // caller.
        mStockTakeDataSource.occupyLocation(requestValues, callback);
    }

    @Override
    public void validateItem(@NonNull StockTakeValidateItemBarcode.RequestValues requestValues, @NonNull StockTakeValidateItemBarcodeCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);
        mStockTakeDataSource.validateItem(requestValues, callback);
    }

    @Override
    public void postCountResult(@NonNull StockTakePostCount.RequestValues requestValues, @NonNull StockTakePostCountCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);
        // The count result is forwarded without any change or retry logic added here.
        mStockTakeDataSource.postCountResult(requestValues, callback);
    }

    @Override
    public void releaseWorkQueue(@NonNull StockTakeReleaseWorkQueue.RequestValues requestValues, @NonNull StockTakeReleaseWorkQueueCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);
        mStockTakeDataSource.releaseWorkQueue(requestValues, callback);
    }

    @Override
    public void releaseLocation(@NonNull StockTakeReleaseLocation.RequestValues requestValues, @NonNull StockTakeReleaseLocationCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);
        // Releasing a location follows the same pattern, so the remote source alone decides the
        // outcome.
        mStockTakeDataSource.releaseLocation(requestValues, callback);
    }
}
