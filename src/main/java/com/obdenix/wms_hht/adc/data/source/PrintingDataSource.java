/*
 * Declares the printing operations: the printer list, item, carton and bulk-pick labels, shipment
 * and wave shipment slips, and reading and saving printer history. Each operation is paired with
 * its own callback interface. Operations return nothing directly; an implementation reports either
 * a result or an error text through the callback. The bulk-pick, carton, item and shipment-slip
 * callbacks each deliver one LabelContent, the wave shipment slip callback a list of them, and the
 * printer list callback a list of PrinterResult.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryResponse;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetBulkPickLabel;
import com.obdenix.wms_hht.adc.usecase.GetCartonLabel;
import com.obdenix.wms_hht.adc.usecase.GetItemLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinterHistory;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.GetWaveShipmentSlip;
import com.obdenix.wms_hht.adc.usecase.SavePrinterHistory;

import java.util.List;

public interface PrintingDataSource {

    interface PrintingCallback {

        void onSuccess(List<PrinterResult> printResultList);

        /**
         * A failure arrives as a text description only; no exception object is passed to the
         * caller.
         */
        void onFailure(String errdesc);

    }

    interface PrintBulkPickLabelCallback {

        void onSuccess(LabelContent printResult);

        void onFailure(String errdesc);

    }

    interface PrintCartonLabelCallback {

        void onSuccess(LabelContent printResult);

        void onFailure(String errdesc);

    }

    interface PrintItemLabelCallback {

        void onSuccess(LabelContent printResult);

        void onFailure(String errdesc);

    }

    interface PrintWaveShipmentSlipCallback {

        void onSuccess(List<LabelContent> printResultList);

        void onFailure(String errdesc);

    }

    interface PrintShipmentSlipCallback {

        void onSuccess(LabelContent printResult);

        void onFailure(String errdesc);

    }

    /**
     * Reading history delivers the same PrinterHistoryResponse type that the save callback below
     * receives.
     */
    interface GetPrinterHistoryCallback {

        void onSuccess(PrinterHistoryResponse printerHistoryResponse);

        void onFailure(String errdesc);

    }

    /**
     * Saving reports back a PrinterHistoryResponse rather than a plain acknowledgement, so callers
     * handle both history operations with the same result type.
     */
    interface SavePrinterHistoryCallback {

        void onSuccess(PrinterHistoryResponse printerHistoryResponse);

        void onFailure(String errdesc);

    }

    void getPrinters(GetPrinters.RequestValues requestValues, PrintingCallback callback);

    void getItemLabel(GetItemLabel.RequestValues requestValues, PrintItemLabelCallback callback);

    void getShipmentSlip(GetShipmentSlip.RequestValues requestValues, PrintShipmentSlipCallback callback);

    void getCartonLabel(GetCartonLabel.RequestValues requestValues, PrintCartonLabelCallback callback);

    /**
     * One request yields a list of LabelContent, unlike getShipmentSlip, which yields a single
     * one.
     */
    void getWaveShipmentSlip(GetWaveShipmentSlip.RequestValues requestValues, PrintWaveShipmentSlipCallback callback);

    void getBulkPickLabel(GetBulkPickLabel.RequestValues requestValues, PrintBulkPickLabelCallback callback);

    void getPrinterHistory(GetPrinterHistory.RequestValues requestValues, GetPrinterHistoryCallback callback);

    /**
     * Like every operation here, the outcome reaches the caller only through the callback, which
     * must be ready to receive either onSuccess or onFailure.
     */
    void savePrinterHistory(SavePrinterHistory.RequestValues requestValues, SavePrinterHistoryCallback callback);

}
