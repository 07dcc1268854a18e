/*
 * Requests the label content for a bulk pick of a wave from PrintingRepository. RequestValues is
 * built from a WaveLabelPrintRequest plus the session fields in MyApplication. executeUseCase
 * passes it with a callback to getBulkPickLabel. On success it wraps the returned LabelContent in
 * ResponseValue; on failure it routes the message through Captions.getCaption to onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import static com.google.common.base.Preconditions.checkNotNull;

import android.support.annotation.NonNull;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.WaveLabelPrintRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class GetBulkPickLabel extends UseCase<GetBulkPickLabel.RequestValues,GetBulkPickLabel.ResponseValue>{

    private final PrintingRepository mPrintingRepository;

    /**
     * A null repository is rejected here with a NullPointerException, so executeUseCase can use
     * the field without checks.
     */
    public GetBulkPickLabel(@NonNull PrintingRepository printingRepository) {
        mPrintingRepository = checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mPrintingRepository.getBulkPickLabel(requestValues, new PrintingDataSource.PrintBulkPickLabelCallback() {
            @Override
            public void onSuccess(LabelContent labelContent) {
                ResponseValue responseValue = new ResponseValue(labelContent);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                getUseCaseCallback().onError(Captions.getCaption(errmsg,errmsg));
            }
        });
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        private LabelContent labelContent;

        public ResponseValue(@NonNull LabelContent labelContent) {
            this.labelContent = labelContent;
        }
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private String whid;
        private String ownid;
        private String wvid;
        private String labelSize;
        /**
         * Boxed, so a missing desired DPI in the source request is carried as null rather than as
         * a default number.
         */
        private Integer dpi;
        /**
         * Taken from the print request, and set independently of the devid that the superclass
         * receives from MyApplication.
         */
        private String deviceId;


        /**
         * Only the four session values are null-checked. The wave fields are copied as given, so
         * null wave, owner or label size values pass through. A null waveLabelPrintRequest throws
         * NullPointerException at its first getter, after the session checks have passed.
         */
        public RequestValues(WaveLabelPrintRequest waveLabelPrintRequest) {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.whid = waveLabelPrintRequest.getWarehouseId();
            this.ownid = waveLabelPrintRequest.getOwnerId();
            this.wvid = waveLabelPrintRequest.getWaveId();
            this.labelSize = waveLabelPrintRequest.getLabelSize();
            this.dpi = waveLabelPrintRequest.getDesiredDpi();
            this.deviceId = waveLabelPrintRequest.getDeviceId();

        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getWvid() {
            return wvid;
        }

        public String getLabelSize() {
            return labelSize;
        }

        public Integer getDpi() {
            return dpi;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

}
