/*
 * Records a printer history entry on the server. RequestValues wraps a PrinterHistoryPostRequest
 * together with the session identity from MyApplication. executeUseCase forwards it to
 * PrintingRepository.savePrinterHistory, the same repository type used for the wave shipment slip
 * lookup. The repository callback is mapped onto the UseCase callback: a PrinterHistoryResponse is
 * wrapped in ResponseValue on success, and a failure string becomes a caption for onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryPostRequest;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class SavePrinterHistory extends UseCase<SavePrinterHistory.RequestValues, SavePrinterHistory.ResponseValue> {

    private final PrintingRepository mPrintingRepository;

    public SavePrinterHistory(@NonNull PrintingRepository printingRepository) {
        // A null repository is rejected at construction with NullPointerException, so later calls
        // can rely on the field.
        mPrintingRepository = Preconditions.checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // The result is reported only through getUseCaseCallback(), from inside whichever callback
        // method the repository invokes.
        mPrintingRepository.savePrinterHistory(values, new PrintingDataSource.SavePrinterHistoryCallback() {
            @Override
            public void onSuccess(PrinterHistoryResponse printerHistoryResponse) {
                ResponseValue responseValue = new ResponseValue(printerHistoryResponse);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The same string serves as both arguments to Captions.getCaption, and the
                // returned text is the error message.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        private final PrinterHistoryPostRequest printerHistoryPostRequest;

        /**
         * Construction fails fast with NullPointerException if any of the four session values or
         * the post request is null; the session checks run first, so their messages are the ones
         * reported.
         */
        public RequestValues(PrinterHistoryPostRequest printerHistoryPostRequest) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.printerHistoryPostRequest = Preconditions.checkNotNull(printerHistoryPostRequest);
        }

        public PrinterHistoryPostRequest getPrinterHistoryPostRequest() { return printerHistoryPostRequest; }
    }

    /**
     * The field is final and exposed only through a getter, so a response never changes after the
     * success callback builds it.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final PrinterHistoryResponse printerHistoryResponse;

        public ResponseValue(@NonNull PrinterHistoryResponse printerHistoryResponse) {
            this.printerHistoryResponse = printerHistoryResponse;
        }

        public PrinterHistoryResponse getPrinterHistoryResponse() {
            return printerHistoryResponse;
        }
    }

}
