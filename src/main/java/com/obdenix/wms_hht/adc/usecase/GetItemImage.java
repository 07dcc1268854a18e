/*
 * Fetches image information for an owner's item from ItemImageDataSource. RequestValues combines
 * the session values from MyApplication with the item and owner ids of a GetItemImageRequest.
 * executeUseCase sends it with a callback. On success it wraps the ItemImageResponse in
 * ResponseValue; on failure it routes the message through Captions.getCaption to onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import static com.google.common.base.Preconditions.checkNotNull;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.ItemImageDataSource;
import com.obdenix.wms_hht.adc.entity.GetItemImageRequest;
import com.obdenix.wms_hht.adc.entity.ItemImageResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

/**
 * 获取商品的图片信息
 */
public class GetItemImage extends UseCase<GetItemImage.RequestValues, GetItemImage.ResponseValue> {

    private final ItemImageDataSource mItemImageDataSource;

    /**
     * Depends on the data source interface directly rather than on a repository. A null one fails
     * here with a NullPointerException.
     */
    public GetItemImage(@NonNull ItemImageDataSource itemImageDataSource) {
        mItemImageDataSource = checkNotNull(itemImageDataSource,
                "ItemImageDataSource cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mItemImageDataSource.getItemImage(requestValues, new ItemImageDataSource.ItemImageCallback() {
            @Override
            public void onSuccess(ItemImageResponse itemImageResponse) {
                ResponseValue responseValue = new ResponseValue(itemImageResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ItemImageResponse itemImageResponse;

        public ResponseValue(@NonNull ItemImageResponse itemImageResponse) {
            this.itemImageResponse = itemImageResponse;
        }

        public ItemImageResponse getItemImageResponse() {
            return itemImageResponse;
        }
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        /**
         * Both ids are final and non-null once the constructor returns.
         */
        private final String itmid;
        private final String ownid;

        /**
         * All six values are required. The four session values throw with a named message, while a
         * null item id or owner id throws a NullPointerException with no message. The session
         * checks run first, so a null getItemImageRequest is caught only after they pass.
         */
        public RequestValues(GetItemImageRequest getItemImageRequest) {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.itmid = checkNotNull(getItemImageRequest.getItmid());
            this.ownid = checkNotNull(getItemImageRequest.getOwnid());
        }

        public String getItmid() {
            return itmid;
        }

        public String getOwnid() {
            return ownid;
        }
    }
}
