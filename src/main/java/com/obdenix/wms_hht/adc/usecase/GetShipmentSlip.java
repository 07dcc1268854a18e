/*
 * Fetches the printable content of a shipment slip label for an order from the printing repository
 * and passes it to the use-case callback. RequestValues copies the session credentials from
 * MyApplication, rejecting nulls, and six slip fields from a ShipmentSlipLabelPrintRequest.
 * executeUseCase hands the request to the repository with a callback that wraps the returned
 * LabelContent in a ResponseValue, or turns the error text into a caption for onError. The result
 * type is the same LabelContent that the item label use case returns.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.ShipmentSlipLabelPrintRequest;
import com.obdenix.wms_hht.adc.utils.Captions;

public class GetShipmentSlip extends UseCase<GetShipmentSlip.RequestValues, GetShipmentSlip.ResponseValue> {

    private final PrintingRepository mPrintingRepository;

    public GetShipmentSlip(@NonNull PrintingRepository printingRepository) {
        // Fails at construction with this message if the repository is null.
        mPrintingRepository = checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final GetShipmentSlip.RequestValues requestValues) {
        // getUseCaseCallback() is read when the repository answers, inside the callback.
        mPrintingRepository.getShipmentSlip(requestValues, new PrintingDataSource.PrintShipmentSlipCallback() {
            @Override
            public void onSuccess(LabelContent labelContent) {
                ResponseValue responseValue = new ResponseValue(labelContent);

                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // Both arguments to getCaption are the raw error text.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        private String whid;
        private String ownid;
        private String orderId;
        private String labelSize;
        private Integer dpi;
        private String deviceId;

        public RequestValues(ShipmentSlipLabelPrintRequest shipmentSlipLabelPrintRequest) {
            // Only these session values are null-checked; a null among them throws
            // NullPointerException.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // The slip fields are copied as given, without checkNotNull, so any null in the print
            // request is passed on to the repository. dpi comes from getDesiredDpi.
            this.whid = shipmentSlipLabelPrintRequest.getWarehouseId();
            this.ownid = shipmentSlipLabelPrintRequest.getOwnerId();
            this.orderId = shipmentSlipLabelPrintRequest.getOrderId();
            this.labelSize = shipmentSlipLabelPrintRequest.getLabelSize();
            this.dpi = shipmentSlipLabelPrintRequest.getDesiredDpi();
            this.deviceId = shipmentSlipLabelPrintRequest.getDeviceId();
        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getOrderId() {
            return orderId;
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

    public static final class ResponseValue implements UseCase.ResponseValue {
        private LabelContent labelContent;

        public ResponseValue(@NonNull LabelContent labelContent) {
            // No runtime null check; @NonNull is only an annotation.
            this.labelContent = labelContent;
        }

        public LabelContent getLabelContent() {
            return labelContent;
        }
    }
}
