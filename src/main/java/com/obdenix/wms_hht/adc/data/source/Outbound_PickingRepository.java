package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundPickingGetOtherItemInventory;

/**
 * Singleton repository that forwards outbound picking requests to the remote data source.
 */
public class Outbound_PickingRepository implements Outbound_PickingDataSource {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static Outbound_PickingRepository INSTANCE = null;

    private final Outbound_PickingRemoteDataSource mOutbound_PickingRemoteDataSource;

    // Prevent direct instantiation.
    private Outbound_PickingRepository(@NonNull Outbound_PickingRemoteDataSource outbound_pickingRemoteDataSource) {
        // Fails fast on a null source, so the problem shows at construction rather than at the
        // first request.
        mOutbound_PickingRemoteDataSource = Preconditions.checkNotNull(outbound_pickingRemoteDataSource);
    }

    /**
     * Returns a {@link Outbound_PickingRepository} with instance of {@link Outbound_PickingRemoteDataSource}
     * as a cached repository.
     * @param outbound_PickingRemoteDataSource the backend data source
     * @return the {@link Outbound_PickingRepository} instance
     */
    public static Outbound_PickingRepository getInstance(Outbound_PickingRemoteDataSource outbound_PickingRemoteDataSource) {
        // Only the first call's argument is used. Later calls return the existing instance and
        // ignore the source passed in.
        if (INSTANCE == null) {
            INSTANCE = new Outbound_PickingRepository(outbound_PickingRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Get other item inventory.
     */
    public void getOtherItemInventory(@NonNull OutboundPickingGetOtherItemInventory.RequestValues requestValue, @NonNull GetOtherItemInventoryCallback callback) {
        // Both arguments are checked before forwarding. The result arrives only through the
        // callback.
        Preconditions.checkNotNull(requestValue);
        Preconditions.checkNotNull(callback);

        mOutbound_PickingRemoteDataSource.getOtherItemInventory(requestValue, callback);
    }

}
