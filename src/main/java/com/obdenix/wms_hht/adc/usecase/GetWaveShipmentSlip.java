/*
 * Fetches the label contents for a wave shipment slip. A caller builds RequestValues from a
 * WaveLabelPrintRequest plus the session identity held in MyApplication. The inherited UseCase
 * machinery then runs executeUseCase, which passes those values to
 * PrintingRepository.getWaveShipmentSlip. The repository answers through a callback: a
 * LabelContent list is wrapped in ResponseValue and forwarded as success, and a failure string is
 * turned into a caption and forwarded as an error.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.WaveLabelPrintRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class GetWaveShipmentSlip extends UseCase<GetWaveShipmentSlip.RequestValues, GetWaveShipmentSlip.ResponseValue> {

    private final PrintingRepository mPrintingRepository;

    /**
     * The repository is checked once here, so executeUseCase can use the field without a null
     * test; a null argument throws NullPointerException with the given message.
     */
    public GetWaveShipmentSlip(@NonNull PrintingRepository printingRepository) {
        mPrintingRepository = Preconditions.checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // This method returns nothing; the outcome reaches the caller only through
        // getUseCaseCallback(), from whichever of the two callback methods the repository invokes.
        mPrintingRepository.getWaveShipmentSlip(values, new PrintingDataSource.PrintWaveShipmentSlipCallback() {
            @Override
            public void onSuccess(List<LabelContent> labelContent) {
                ResponseValue responseValue = new ResponseValue(labelContent);
                getUseCaseCallback().onSuccess(responseValue);
            }
            @Override
            public void onFailure(String errmsg) {
                // The failure text is passed to Captions.getCaption as both of its arguments, and
                // whatever that returns becomes the error message.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {

        private String whid;
        private String ownid;
        private String wvid;
        private String labelSize;
        private Integer dpi;
        private String deviceId;

        /**
         * The four session values are checked before the wave request is read, so a missing device
         * id, company id, token or user id throws NullPointerException before any request data is
         * copied; a null waveLabelPrintRequest throws at its first getter call.
         */
        public RequestValues(WaveLabelPrintRequest waveLabelPrintRequest) {
            super.setDevid(Preconditions.checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(Preconditions.checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(Preconditions.checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(Preconditions.checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // The six values are copied once, at construction, so reassigning fields on the
            // WaveLabelPrintRequest afterwards does not change this request.
            whid = waveLabelPrintRequest.getWarehouseId();
            ownid = waveLabelPrintRequest.getOwnerId();
            wvid = waveLabelPrintRequest.getWaveId();
            labelSize = waveLabelPrintRequest.getLabelSize();
            dpi = waveLabelPrintRequest.getDesiredDpi();
            deviceId = waveLabelPrintRequest.getDeviceId();

        }

        public String getWhid() { return whid; }

        public String getOwnid() { return ownid; }

        public String getWvid() { return wvid; }

        public String getLabelSize() { return labelSize; }

        public Integer getDpi() { return dpi; }

        public String getDeviceId() { return deviceId; }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private List<LabelContent> labelContent;

        public ResponseValue(@NonNull List<LabelContent> labelContent) {
            this.labelContent = labelContent;
        }
    }

}
