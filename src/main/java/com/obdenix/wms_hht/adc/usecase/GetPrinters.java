/*
 * Retrieves the printers for a warehouse from the printing repository and passes the list of
 * PrinterResult to the use-case callback. RequestValues carries the session credentials from
 * MyApplication and a warehouse id. executeUseCase sends it with a callback that wraps the list in
 * a ResponseValue on success, or reports a captioned error through onError on failure.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class GetPrinters extends UseCase<GetPrinters.RequestValues, GetPrinters.ResponseValue> {

    private final PrintingRepository mPrintingRepository;

    public GetPrinters(@NonNull PrintingRepository printingRepository) {
        // checkNotNull throws NullPointerException with this message when no repository is given.
        mPrintingRepository = checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // getUseCaseCallback() is read inside the callback, once the repository answers.
        mPrintingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                ResponseValue responseValue = new ResponseValue(printerResultList);

                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw error text is passed as both arguments to getCaption.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        private String whid;

        public RequestValues(String whid) {
            // Session values must be present; any null throws NullPointerException here.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // whid is stored without a null check, unlike the session values above, so a null
            // warehouse id reaches the repository unchanged.
            this.whid = whid;
        }

        public String getWhid() {
            return whid;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private List<PrinterResult> printerResultList;

        public ResponseValue(@NonNull List<PrinterResult> printerResultList) {
            this.printerResultList = printerResultList;
        }

        public List<PrinterResult> getPrinterResultList() {
            return printerResultList;
        }
    }
}
