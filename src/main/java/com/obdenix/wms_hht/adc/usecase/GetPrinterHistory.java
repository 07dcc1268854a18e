/*
 * Fetches the printer history that matches a PrinterHistoryKey from the printing repository and
 * reports the PrinterHistoryResponse to the use-case callback. RequestValues copies the session
 * credentials from MyApplication and five key fields (label type, owner, process, user,
 * warehouse), and throws NullPointerException on any null. executeUseCase passes it to the
 * repository with a callback that wraps the response in a ResponseValue or sends a captioned error
 * to onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryKey;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryResponse;
import com.obdenix.wms_hht.adc.utils.Captions;

public class GetPrinterHistory extends UseCase<GetPrinterHistory.RequestValues, GetPrinterHistory.ResponseValue> {

    /**
     * Final and set only in the constructor, so every execution uses the same repository.
     */
    private final PrintingRepository mPrintingRepository;

    public GetPrinterHistory(@NonNull PrintingRepository printingRepository) {
        mPrintingRepository = checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The outcome is delivered through getUseCaseCallback(), which is read when the repository
        // answers.
        mPrintingRepository.getPrinterHistory(requestValues, new PrintingDataSource.GetPrinterHistoryCallback() {
            @Override
            public void onSuccess(PrinterHistoryResponse printerHistoryResponse) {
                ResponseValue responseValue = new ResponseValue(printerHistoryResponse);

                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // getCaption receives the raw error text for both of its arguments.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        /**
         * Each field starts as null, but the constructor either replaces it with a non-null value
         * from the key or throws, so a built request never holds null here.
         */
        private String labelType = null;
        private String ownerId = null;
        private String process = null;
        private String userId = null;
        private String warehouseId = null;

        public RequestValues(PrinterHistoryKey printerHistoryKey) {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            // The session user id set here is stored separately from the key's userId below;
            // nothing in this class compares the two.
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // A null key field throws NullPointerException with no message, and the first null in
            // this order stops construction.
            this.labelType = checkNotNull(printerHistoryKey.getLabelType());
            this.ownerId = checkNotNull(printerHistoryKey.getOwnerId());
            this.process = checkNotNull(printerHistoryKey.getProcess());
            this.userId = checkNotNull(printerHistoryKey.getUserId());
            this.warehouseId = checkNotNull(printerHistoryKey.getWarehouseId());
        }

        public String getLabelType() {
            return labelType;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getProcess() {
            return process;
        }

        public String getUserId() {
            return userId;
        }

        public String getWarehouseId() {
            return warehouseId;
        }
    }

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
