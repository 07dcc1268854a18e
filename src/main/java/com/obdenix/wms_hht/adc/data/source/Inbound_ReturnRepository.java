/*
 * Forwards each of its nine return-receipt operations to one Inbound_ReturnRemoteDataSource and
 * keeps no data of its own. A caller gets the shared instance through getInstance and then calls
 * any operation with a use-case RequestValues object and a matching callback. Each method rejects
 * a null request or callback with a NullPointerException from checkNotNull, and otherwise hands
 * both straight to the remote source. The result or error therefore arrives only through that
 * callback, and the calls need no particular order.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptGetOpenReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptReleaseReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateOpenReturnOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.ReturnReceiptValidateReceipt;

import static com.google.common.base.Preconditions.checkNotNull;

public class Inbound_ReturnRepository implements Inbound_ReturnDataSource{

    /**
     * Holds the process-wide instance; it stays null until the first getInstance call and is never
     * reset here, so the first remote source passed in is kept for the life of the class.
     */
    private static Inbound_ReturnRepository INSTANCE = null;
    /**
     * The only collaborator; it is set once in the constructor, so every call goes to the same
     * remote source.
     */
    private final Inbound_ReturnRemoteDataSource mInbound_ReturnRemoteDataSource;

    /**
     * Private so that instances come only from getInstance; a null remote source fails here
     * instead of on the first request.
     */
    private Inbound_ReturnRepository(@NonNull Inbound_ReturnRemoteDataSource Inbound_ReturnRemoteDataSource) {
        mInbound_ReturnRemoteDataSource = checkNotNull(Inbound_ReturnRemoteDataSource);
    }

    /**
     * Creates the repository on the first call and returns that same object afterwards. The
     * argument is used only the first time, so passing a different remote source later, or even
     * null after creation, changes nothing. A null argument on the very first call throws from the
     * constructor and leaves INSTANCE null.
     */
    public static Inbound_ReturnRepository getInstance(
            Inbound_ReturnRemoteDataSource returnRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new Inbound_ReturnRepository(returnRemoteDataSource);
        }
        return INSTANCE;
    }


    /**
     * Same pattern as every method below: validate both arguments, then delegate unchanged with
     * the same callback object.
     */
    public void getOpenReturnOrder(@NonNull ReturnReceiptGetOpenReturnOrder.RequestValues showSourceLocationRequest,
                                   @NonNull Inbound_Return_GetOpenReturnOrderCallback callback) {
        // Both checks run before the remote call, so a null argument fails at once in the caller's
        // thread and the remote source is never invoked.
        checkNotNull(showSourceLocationRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.getOpenReturnOrder(showSourceLocationRequest, callback);
    }

    public void validateOpenReturnOrder(@NonNull ReturnReceiptValidateOpenReturnOrder.RequestValues validateOpenReturnOrderRequest,
                                        @NonNull Inbound_Return_ValidateOpenReturnOrderCallback callback) {
        checkNotNull(validateOpenReturnOrderRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.validateOpenReturnOrder(validateOpenReturnOrderRequest, callback);
    }

    @Override
    public void validateReceipt(@NonNull ReturnReceiptValidateReceipt.RequestValues validateReceiptRequest,
                                @NonNull Inbound_Return_ValidateReceiptCallback callback) {
        checkNotNull(validateReceiptRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.validateReceipt(validateReceiptRequest, callback);
    }

    @Override
    public void postReceipt(@NonNull ReturnReceiptPostReceipt.RequestValues postReceiptRequest,
                            @NonNull Inbound_Return_PostReceiptCallback callback) {
        checkNotNull(postReceiptRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.postReceipt(postReceiptRequest, callback);
    }

    public void releaseReturnOrder(@NonNull ReturnReceiptReleaseReturnOrder.RequestValues releaseReturnOrderRequest,
                                   @NonNull Inbound_Return_ReleaseReturnOrderCallback callback) {
        checkNotNull(releaseReturnOrderRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.releaseReturnOrder(releaseReturnOrderRequest, callback);
    }

    @Override
    public void validateOnhandItem(@NonNull ReturnReceiptValidateOnhandItem.RequestValues validateOnhandItemRequest,
                                   @NonNull Inbound_Return_ValidateOnhandCallback callback) {
        checkNotNull(validateOnhandItemRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.validateOnhandItem(validateOnhandItemRequest, callback);
    }

    @Override
    public void postPiecesReceipt(@NonNull ReturnReceiptPostPiecesReceipt.RequestValues postPiecesReceiptRequest,
                                  @NonNull Inbound_Return_PostPiecesReceiptCallback callback) {
        checkNotNull(postPiecesReceiptRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.postPiecesReceipt(postPiecesReceiptRequest, callback);
    }

    @Override
    public void postPiecesDropOff(@NonNull ReturnReceiptPostPiecesDropOff.RequestValues postPiecesDropOffRequest,
                                  @NonNull Inbound_Return_PostPiecesDropOffCallback callback) {
        checkNotNull(postPiecesDropOffRequest);
        checkNotNull(callback);
        mInbound_ReturnRemoteDataSource.postPiecesDropOff(postPiecesDropOffRequest, callback);
    }

    @Override
    public void postPiecesDropAll(@NonNull ReturnReceiptPostPiecesDropAll.RequestValues postPiecesDropAllRequest,
                                  @NonNull Inbound_Return_PostPiecesDropAllCallback callback) {
        checkNotNull(postPiecesDropAllRequest);
        checkNotNull(callback);
        // The callback is passed on untouched; the remote source alone decides when and how it is
        // invoked.
        mInbound_ReturnRemoteDataSource.postPiecesDropAll(postPiecesDropAllRequest, callback);
    }
}
