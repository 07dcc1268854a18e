/*
 * Forwards every inbound receipt operation to a single remote data source, held by a singleton for
 * the whole process. The operations cover fetching and validating open orders, validating receipts
 * and on-hand items, posting receipts and piece drop-offs, and releasing orders. Callers get the
 * instance through getInstance, then call an operation with its request values and a callback.
 * Each method rejects null arguments with checkNotNull and then hands both arguments, unchanged,
 * to the remote source, which is responsible for invoking the callback. Nothing is cached or
 * transformed here, so the remote source alone decides how and when callbacks run.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptGetOpenReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropAll;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesDropOff;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostPiecesReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptPostReceipt;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptReleaseReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOnhandItem;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateOpenReceiptOrder;
import com.obdenix.wms_hht.adc.inbound_receive.usecase.InboundReceiptValidateReceipt;

import static com.google.common.base.Preconditions.checkNotNull;

public class Inbound_ReceiptRepository implements Inbound_ReceiptDataSource {
    /**
     * Created on the first successful getInstance call and kept for the life of the class; nothing
     * in this class resets it.
     */
    private static Inbound_ReceiptRepository INSTANCE = null;
    /**
     * Sole backend for every operation; it is final and non-null after construction, so the
     * methods can delegate to it without checking it again.
     */
    private final Inbound_ReceiptRemoteDataSource mInbound_ReceiptRemoteDataSource;

    private Inbound_ReceiptRepository(@NonNull Inbound_ReceiptRemoteDataSource inbound_ReceiptRemoteDataSource) {
        // Throws NullPointerException on a null source before INSTANCE is assigned, so INSTANCE
        // stays null and a later getInstance call with a real source can still succeed.
        mInbound_ReceiptRemoteDataSource = Preconditions.checkNotNull(inbound_ReceiptRemoteDataSource);
    }

    /**
     * Only the first successful call's argument is used: later calls return that same instance and
     * ignore the source they pass, even if it differs.
     */
    public static Inbound_ReceiptRepository getInstance(Inbound_ReceiptRemoteDataSource inbound_ReceiptRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new Inbound_ReceiptRepository(inbound_ReceiptRemoteDataSource);
        }
        return INSTANCE;
    }

    public void getOpenReceiptOrder(@NonNull InboundReceiptGetOpenReceiptOrder.RequestValues requestValues, @NonNull Inbound_Receipt_GetOpenOrderCallback callback) {
        // Arguments are checked here rather than left to the remote source, so a null fails in the
        // caller's thread with NullPointerException before any request starts.
        checkNotNull(requestValues);
        checkNotNull(callback);

        // The callback is passed through as is, so whatever the remote source reports reaches the
        // caller directly.
        mInbound_ReceiptRemoteDataSource.getOpenReceiptOrder(requestValues, callback);
    }

    public void validateOpenReceiptOrder(@NonNull InboundReceiptValidateOpenReceiptOrder.RequestValues requestValues, @NonNull Inbound_Receipt_ValidateOpenOrderCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        mInbound_ReceiptRemoteDataSource.validateOpenReceiptOrder(requestValues, callback);
    }

    @Override
    public void validateReceipt(@NonNull InboundReceiptValidateReceipt.RequestValues requestValues, @NonNull Inbound_Receipt_ValidateReceiptCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        mInbound_ReceiptRemoteDataSource.validateReceipt(requestValues, callback);
    }

    @Override
    public void validateOnhandItem(@NonNull InboundReceiptValidateOnhandItem.RequestValues requestValues, @NonNull Inbound_Receipt_ValidateOnhandCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        mInbound_ReceiptRemoteDataSource.validateOnhandItem(requestValues, callback);
    }

    @Override
    public void postReceipt(@NonNull InboundReceiptPostReceipt.RequestValues requestValues, @NonNull Inbound_Receipt_PostReceiptCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        mInbound_ReceiptRemoteDataSource.postReceipt(requestValues, callback);
    }

    @Override
    public void postPiecesReceipt(@NonNull InboundReceiptPostPiecesReceipt.RequestValues requestValues, @NonNull Inbound_Receipt_PostPiecesReceiptCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        // Piece receipt, drop-off and drop-all each have their own request and callback types, so
        // each maps one-to-one onto its own remote call.
        mInbound_ReceiptRemoteDataSource.postPiecesReceipt(requestValues, callback);
    }

    @Override
    public void postPiecesDropOff(@NonNull InboundReceiptPostPiecesDropOff.RequestValues requestValues, @NonNull Inbound_Receipt_PostPiecesDropOffCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        mInbound_ReceiptRemoteDataSource.postPiecesDropOff(requestValues, callback);
    }

    @Override
    public void postPiecesDropAll(@NonNull InboundReceiptPostPiecesDropAll.RequestValues requestValues, @NonNull Inbound_Receipt_PostPiecesDropAllCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        mInbound_ReceiptRemoteDataSource.postPiecesDropAll(requestValues, callback);
    }

    public void releaseOrder(@NonNull InboundReceiptReleaseReceiptOrder.RequestValues requestValues, @NonNull Inbound_Receipt_ReleaseOrderCallback callback) {
        checkNotNull(requestValues);
        checkNotNull(callback);

        // Release follows the same check-then-delegate path, so its callback is driven entirely by
        // the remote source.
        mInbound_ReceiptRemoteDataSource.releaseOrder(requestValues, callback);
    }
}
