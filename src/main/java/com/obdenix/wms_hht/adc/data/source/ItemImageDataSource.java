/*
 * Declares how an item image is fetched: the result comes back only through a callback, as either
 * the parsed response or an error message string.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.entity.ItemImageResponse;
import com.obdenix.wms_hht.adc.usecase.GetItemImage;

public interface ItemImageDataSource {
    interface ItemImageCallback {
        void onSuccess(ItemImageResponse res);
        void onFailure(String errMsg);
    }

    void getItemImage(@NonNull GetItemImage.RequestValues requestValues,
                      @NonNull ItemImageCallback callback);
}
