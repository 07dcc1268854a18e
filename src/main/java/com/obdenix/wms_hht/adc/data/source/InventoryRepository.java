/*
 * Forwards inventory move requests to one shared remote data source. These are three validation
 * steps (location, inventory, on-hand item) and three posts (pick-up, drop-off, drop-all). Each
 * public method null-checks its request values and callback, then passes both on unchanged.
 * Results reach the caller only through the callback that the remote source invokes. The
 * repository keeps no state beyond the remote source it was first built with.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropAll;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropOff;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostPickUp;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateInventory;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateLocation;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateOnHandItem;

public class InventoryRepository implements InventoryDataSource {
    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static InventoryRepository INSTANCE = null;
    private final InventoryRemoteDataSource mInventoryRemoteDataSource;

    private InventoryRepository(@NonNull InventoryRemoteDataSource inventoryRemoteDataSource) {
        // checkNotNull returns its argument, so a null source fails here with NullPointerException
        // rather than at the first request.
        mInventoryRemoteDataSource = Preconditions.checkNotNull(inventoryRemoteDataSource);
    }

    /**
     * Only the first call's argument is used. Later calls return the existing repository and
     * ignore the source they pass, even when it is a different one.
     */
    public static InventoryRepository getInstance(InventoryRemoteDataSource inventoryRemoteDataSource) {
        if (INSTANCE == null)
            INSTANCE = new InventoryRepository(inventoryRemoteDataSource);

        return INSTANCE;
    }

    public void validateLocation(@NonNull NormalMoveValidateLocation.RequestValues requestValues,
                                 @NonNull ValidateLocationCallback callback) {
        // Both checks run before forwarding, so a null argument throws NullPointerException in the
        // caller and no request is made.
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        // Nothing is returned, cached or retried here; the outcome arrives later through the
        // callback.
        mInventoryRemoteDataSource.validateLocation(requestValues, callback);
    }

    public void validateInventory(@NonNull NormalMoveValidateInventory.RequestValues requestValues,
                                  @NonNull ValidateInventoryCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mInventoryRemoteDataSource.validateInventory(requestValues, callback);
    }

    public void validateOnHandItem(@NonNull NormalMoveValidateOnHandItem.RequestValues requestValues,
                                   @NonNull ValidateOnHandItemCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mInventoryRemoteDataSource.validateOnHandItem(requestValues, callback);
    }

    /**
     * The three post methods follow the same check-then-forward pattern as the validation methods
     * above.
     */
    public void postNormalPickUp(@NonNull NormalMovePostPickUp.RequestValues requestValues,
                                 @NonNull PostNormalPickUpCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mInventoryRemoteDataSource.postNormalPickUp(requestValues, callback);
    }

    public void postDropOff(@NonNull NormalMovePostDropOff.RequestValues requestValues,
                            @NonNull PostDropOffCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mInventoryRemoteDataSource.postDropOff(requestValues, callback);
    }

    public void postDropAll(@NonNull NormalMovePostDropAll.RequestValues requestValues,
                            @NonNull PostDropAllCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mInventoryRemoteDataSource.postDropAll(requestValues, callback);
    }

}
