package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryResponse;
import com.obdenix.wms_hht.adc.entity.PrinterResult;

import java.util.List;

/**
 * Callbacks for printing operations. Each reports either a typed result or an error description
 * string.
 */
public interface PrintingDataSource {

    interface PrintingCallback {

        void onSuccess(List<PrinterResult> printResultList);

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

    /**
     * Unlike PrintShipmentSlipCallback, this delivers a list of LabelContent.
     */
    interface PrintWaveShipmentSlipCallback {

        void onSuccess(List<LabelContent> printResultList);

        void onFailure(String errdesc);

    }

    interface PrintShipmentSlipCallback {

        void onSuccess(LabelContent printResult);

        void onFailure(String errdesc);

    }

    /**
     * Reading and saving printer history both return the same PrinterHistoryResponse type.
     */
    interface GetPrinterHistoryCallback {

        void onSuccess(PrinterHistoryResponse printerHistoryResponse);

        void onFailure(String errdesc);

    }

    interface SavePrinterHistoryCallback {

        void onSuccess(PrinterHistoryResponse printerHistoryResponse);

        void onFailure(String errdesc);

    }

}
