/*
 * Fetches the content of a shipment carton label from PrintingRepository. A
 * ShipmentCartonLabelPrintRequest plus the session fields from MyApplication form RequestValues.
 * executeUseCase gives it to getCartonLabel with a callback. On success it wraps the resulting
 * LabelContent in ResponseValue for onSuccess; on failure it sends the message through
 * Captions.getCaption to onError.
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
import com.obdenix.wms_hht.adc.entity.ShipmentCartonLabelPrintRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class GetCartonLabel extends UseCase<GetCartonLabel.RequestValues,GetCartonLabel.ResponseValue> {
    private final PrintingRepository mPrintingRepository;

    /**
     * Rejects a null repository at construction with a NullPointerException carrying the given
     * message.
     */
    public GetCartonLabel(@NonNull PrintingRepository printingRepository) {
        mPrintingRepository = checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        mPrintingRepository.getCartonLabel(requestValues, new PrintingDataSource.PrintCartonLabelCallback() {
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

        /**
         * Returns the label content exactly as the repository callback delivered it.
         */
        public LabelContent getLabelContent() {
            return labelContent;
        }
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues{

        private String whid;
        private String ownid;
        private String shipmentId;
        private String labelSize;
        /**
         * Read from getHandingUnitId of the print request. Nothing here checks it, so a null value
         * is sent as null.
         */
        private String handlingUnitId;
        /**
         * Boxed Integer, so an absent desired DPI stays null instead of becoming 0.
         */
        private Integer dpi;
        /**
         * Copied from the print request, and kept apart from the devid that the superclass
         * receives from MyApplication.
         */
        private String deviceId;


        /**
         * Session values are checked first, in devid, compid, token, usrid order. The seven label
         * fields are then copied without checks, so a null print request fails only after the
         * session checks pass, at the first getter call.
         */
        public RequestValues(ShipmentCartonLabelPrintRequest shipmentLabelPrintRequestCarton) {
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));
            this.whid = shipmentLabelPrintRequestCarton.getWarehouseId();
            this.ownid = shipmentLabelPrintRequestCarton.getOwnerId();
            this.shipmentId = shipmentLabelPrintRequestCarton.getShipmentId();
            this.labelSize = shipmentLabelPrintRequestCarton.getLabelSize();
            this.handlingUnitId = shipmentLabelPrintRequestCarton.getHandingUnitId();
            this.dpi = shipmentLabelPrintRequestCarton.getDesiredDpi();
            this.deviceId = shipmentLabelPrintRequestCarton.getDeviceId();

        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getShipmentId() {
            return shipmentId;
        }

        public String getLabelSize() {
            return labelSize;
        }

        public String getHandlingUnitId() {
            return handlingUnitId;
        }

        public Integer getDpi() {
            return dpi;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

}
