package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.usecase.GetWarehouses;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Concrete implementation to load the warehouse selection.
 */
public class WarehouseRepository implements WarehouseDataSource {

    private static WarehouseRepository INSTANCE = null;

    private final WarehouseRemoteDataSource mWarehouseRemoteDataSource;

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param warehouseRemoteDataSource the backend data source
     * @return the {@link WarehouseRepository} instance
     */
    public static WarehouseRepository getInstance(WarehouseRemoteDataSource warehouseRemoteDataSource) {
        // Only the first call creates the instance. Later calls return it and ignore the data
        // source argument.
        if (INSTANCE == null) {
            INSTANCE = new WarehouseRepository(warehouseRemoteDataSource);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private WarehouseRepository(@NonNull WarehouseRemoteDataSource warehouseRemoteDataSource) {
        mWarehouseRemoteDataSource = checkNotNull(warehouseRemoteDataSource);
    }

    /**
     * A null request or callback throws before any network call. Otherwise both go unchanged to
     * the remote source, which answers through the callback.
     */
    public void getWarehouseSelection(@NonNull GetWarehouses.RequestValues data, @NonNull GetWarehouseSelectionCallback callback) {
        checkNotNull(data);
        checkNotNull(callback);

        mWarehouseRemoteDataSource.getWarehouseSelection(data, callback);
    }

}
