/*
 * Forwards every printing request, for printers, item and carton labels, shipment and wave
 * shipment slips, bulk pick labels, and printer history reads and saves, to a single
 * PrintingRemoteDataSource. Each method first null-checks its request and callback, then hands
 * both to the remote source. The remote source delivers results through the callback, so this
 * class returns nothing itself. One shared instance is kept, created by the first getInstance
 * call.
 */
package com.obdenix.wms_hht.adc.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.adc.usecase.GetBulkPickLabel;
import com.obdenix.wms_hht.adc.usecase.GetCartonLabel;
import com.obdenix.wms_hht.adc.usecase.GetItemLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinterHistory;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.GetWaveShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.SavePrinterHistory;

/**
 * Concrete implementation of a data source.
 * <p>
 * This is a mediator that forwards requests to the remote data source.
 */
public class PrintingRepository implements PrintingDataSource {

    /**
     * Shared instance. The first getInstance call sets it, and every later call returns it and
     * ignores its argument.
     */
    private static PrintingRepository INSTANCE = null;


    /**
     * Target of every forwarded call. It is set once in the constructor and is never null
     * afterwards.
     */
    private final PrintingRemoteDataSource mPrintingRemoteDataSource;

    // Prevent direct instantiation.
    private PrintingRepository(@NonNull PrintingRemoteDataSource printingRemoteDataSource) {
        // A null source throws NullPointerException here, so a first getInstance(null) fails and
        // leaves INSTANCE null for the next attempt.
        mPrintingRemoteDataSource = Preconditions.checkNotNull(printingRemoteDataSource);
    }

    /**
     * Only the argument of the call that creates the instance matters. Passing a different source
     * later has no effect.
     */
    public static PrintingRepository getInstance(PrintingRemoteDataSource printingRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new PrintingRepository(printingRemoteDataSource);
        }
        return INSTANCE;
    }


    /**
     * Forwards the printer list request. The remote source answers later on the callback, not in
     * this method.
     */
    @Override

    public void getPrinters(@NonNull GetPrinters.RequestValues requestValues, @NonNull PrintingCallback callback) {
        // A null request or callback throws before any remote call is made, so the callback is
        // never invoked in that case.
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.getPrinters(requestValues, callback);
    }

    @Override
    public void getItemLabel(@NonNull GetItemLabel.RequestValues requestValues, @NonNull PrintItemLabelCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.getItemLabel(requestValues, callback);
    }



    /**
     * Forwards in the same way as the methods above, so results and errors come only from the
     * remote source.
     */
    @Override
    public void getShipmentSlip(@NonNull GetShipmentSlip.RequestValues requestValues, @NonNull PrintShipmentSlipCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.getShipmentSlip(requestValues, callback);
    }

    @Override
    public void getCartonLabel(@NonNull GetCartonLabel.RequestValues requestValues, @NonNull PrintCartonLabelCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.getCartonLabel(requestValues, callback);
    }

    @Override
    public void getWaveShipmentSlip(@NonNull GetWaveShipmentSlip.RequestValues requestValues, @NonNull PrintWaveShipmentSlipCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.getWaveShipmentSlip(requestValues, callback);
    }

    @Override
    public void getBulkPickLabel(@NonNull GetBulkPickLabel.RequestValues requestValues, @NonNull PrintBulkPickLabelCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.getBulkPickLabel(requestValues, callback);
    }

    /**
     * History reads and saves each take their own callback type, but they are forwarded exactly as
     * the label requests are.
     */
    @Override
    public void getPrinterHistory(@NonNull GetPrinterHistory.RequestValues requestValues, @NonNull GetPrinterHistoryCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.getPrinterHistory(requestValues, callback);
    }

    @Override
    public void savePrinterHistory(@NonNull SavePrinterHistory.RequestValues requestValues, @NonNull SavePrinterHistoryCallback callback) {
        Preconditions.checkNotNull(requestValues);
        Preconditions.checkNotNull(callback);
        mPrintingRemoteDataSource.savePrinterHistory(requestValues, callback);
    }
}
