/*
 * Fetches an item's image and class through the GetItemImage use case and puts them into a
 * caller's ImageView and TextView. getItemImage builds a request from the item and owner ids and
 * hands it to the shared UseCaseHandler. On success it decodes the Base64 image with
 * getBitmapFromBase64String and then sets both views.
 */
package com.obdenix.wms_hht.adc.utility.item_image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.GetItemImageRequest;
import com.obdenix.wms_hht.adc.usecase.GetItemImage;

public class ItemImageHandler {
    /**
     * Decodes Base64 text into raw bytes and then into a Bitmap; BitmapFactory returns null when
     * the bytes are not a decodable image, and setting null leaves the ImageView blank.
     */
    public static Bitmap getBitmapFromBase64String(String base64Str) {
        byte[] imageAsBytes = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    public static void getItemImage(String itmid,
                                    String ownid,
                                    final TextView tvItemClass,
                                    final ImageView ivItmeImage,
                                    final Context context) {
        // The callback captures both views and the context, and writes to the views only when the
        // use case reports success.
        final GetItemImage mGetItemImage = Injection.provideGetItemImage(context);
        UseCaseHandler mUseCaseHandler = Injection.provideUseCaseHandler();

        GetItemImageRequest getItemImageRequest = new GetItemImageRequest();
        getItemImageRequest.setItmid(itmid);
        getItemImageRequest.setOwnid(ownid);

        GetItemImage.RequestValues requestValues =
                new GetItemImage.RequestValues(getItemImageRequest);

        mUseCaseHandler.execute(mGetItemImage, requestValues,
                new UseCase.UseCaseCallback<GetItemImage.ResponseValue>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(GetItemImage.ResponseValue response) {

                        ivItmeImage.setImageBitmap(getBitmapFromBase64String(response.getItemImageResponse().getItmimage()));

                        // The label reads the localized item-class caption, then a space, then the
                        // class value from the response.
                        tvItemClass.setText(context.getResources().getString(R.string.dialog_prompt_item_class) + " "
                                + response.getItemImageResponse().getItmclass());
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

}
