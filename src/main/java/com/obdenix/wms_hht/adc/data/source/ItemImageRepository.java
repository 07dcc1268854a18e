/*
 * Single shared repository that null-checks item image requests and hands them, unchanged, to the
 * remote data source it was first created with.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.GetItemImage;

public class ItemImageRepository implements ItemImageDataSource {
    private static ItemImageRepository INSTANCE = null;
    private final ItemImageRemoteDataSource mItemImageRemoteDataSource;

    private ItemImageRepository(@NonNull ItemImageRemoteDataSource itemImageRemoteDataSource) {
        mItemImageRemoteDataSource = Preconditions.checkNotNull(itemImageRemoteDataSource);
    }

    /**
     * The first call fixes the remote source. Later calls ignore their argument and return the
     * same repository.
     */
    public static ItemImageRepository getInstance(ItemImageRemoteDataSource itemImageRemoteDataSourc) {
        if (INSTANCE == null)
            INSTANCE = new ItemImageRepository(itemImageRemoteDataSourc);

        return INSTANCE;
    }

    @Override
    public void getItemImage(@NonNull GetItemImage.RequestValues requestValues,
                             @NonNull ItemImageCallback callback) {
        // A null argument throws NullPointerException here, before any network call is started.
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);

        mItemImageRemoteDataSource.getItemImage(requestValues, callback);
    }
}
