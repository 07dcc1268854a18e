/*
 * Singleton repository that forwards each sort-to-pack operation (pending work orders, wave or
 * order validation, item suggestion, pickup and drop-off) to a single remote data source after
 * null-checking the request and the callback. It keeps no results or cache of its own. Every
 * method returns void, so the outcome reaches the caller only through the callback that the remote
 * source later invokes.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetPendingWorkOrders;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostDropOff;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostPickup;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;

public class Outbound_SortToPackRepository implements Outbound_SortToPackDataSource {

    /**
     * Set by the first getInstance call and never cleared by this class, so one repository and its
     * remote source are shared by all callers.
     */
    private static Outbound_SortToPackRepository INSTANCE = null;

    private final Outbound_SortToPackRemoteDataSource mOutbound_SortToPackRemoteDataSource;

    /**
     * Private so that instances come only from getInstance; checkNotNull throws
     * NullPointerException, so a null remote source fails here rather than on the first request.
     */
    private Outbound_SortToPackRepository(@NonNull Outbound_SortToPackRemoteDataSource sortToPackRemoteDataSource) {
        mOutbound_SortToPackRemoteDataSource = Preconditions.checkNotNull(sortToPackRemoteDataSource);
    }

    /**
     * Only the first call's argument is used; later calls return the existing instance and ignore
     * the data source they pass.
     */
    public static Outbound_SortToPackRepository getInstance(Outbound_SortToPackRemoteDataSource tasksRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new Outbound_SortToPackRepository(tasksRemoteDataSource);
        }
        return INSTANCE;
    }

    public void getPendingWorkOrders(@NonNull OutboundSortToPackGetPendingWorkOrders.RequestValues requestValues, @NonNull GetPendingWorkOrdersCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        // Both arguments are checked first, so a null fails fast with NullPointerException before
        // any remote call starts; the remote source then receives them unchanged.
        mOutbound_SortToPackRemoteDataSource.getPendingWorkOrders(requestValues, callback);
    }

    public void validateWaveOrOrderForSorting(@NonNull OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValues, @NonNull ValidateWaveOrOrderForSortingCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        // Same fail-fast check, then unchanged delegation; the result comes only through
        // ValidateWaveOrOrderForSortingCallback.
        mOutbound_SortToPackRemoteDataSource.validateWaveOrOrderForSorting(requestValues, callback);
    }

    public void getItemSuggestionForSorting(@NonNull OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValues, @NonNull GetItemSuggestionForSortingCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mOutbound_SortToPackRemoteDataSource.getItemSuggestionForSorting(requestValues, callback);
    }

    public void postSortToPackPickup(@NonNull OutboundSortToPackPostPickup.RequestValues requestValues, @NonNull PostSortToPackPickupCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        // Pickup and drop-off posts follow the same pattern, so the caller sees success or failure
        // only in its callback.
        mOutbound_SortToPackRemoteDataSource.postSortToPackPickup(requestValues, callback);
    }

    public void postSortToPackDropOff(@NonNull OutboundSortToPackPostDropOff.RequestValues requestValues, @NonNull PostSortToPackDropOffCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mOutbound_SortToPackRemoteDataSource.postSortToPackDropOff(requestValues, callback);
    }

}
