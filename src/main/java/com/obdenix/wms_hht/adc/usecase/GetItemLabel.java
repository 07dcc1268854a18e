/*
 * Fetches the printable content of an item label from the printing repository and passes it to the
 * use-case callback. A caller builds RequestValues from an ItemLabelPrintRequest, which copies the
 * session credentials held by MyApplication and ten label fields, and throws NullPointerException
 * if any of them is null. executeUseCase hands that object to the repository together with a
 * callback. On success the LabelContent is wrapped in a ResponseValue; on failure the error text
 * is converted by Captions and reported through onError.
 */
package com.obdenix.wms_hht.adc.usecase;

import android.support.annotation.NonNull;

import static com.google.common.base.Preconditions.checkNotNull;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.RequestObjectGeneral;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.ItemLabelPrintRequest;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.utils.Captions;

public class GetItemLabel extends UseCase<GetItemLabel.RequestValues, GetItemLabel.ResponseValue> {

    /**
     * Assigned once in the constructor and final, so every executeUseCase call on this instance
     * goes to the same repository.
     */
    private final PrintingRepository mPrintingRepository;

    public GetItemLabel(@NonNull PrintingRepository printingRepository) {
        // Guava's checkNotNull throws NullPointerException with this message when the argument is
        // null, so a missing repository fails at construction rather than on the first execute.
        mPrintingRepository = checkNotNull(printingRepository, "printingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // getUseCaseCallback() is called inside the anonymous callback, so it is read when the
        // repository answers, not when the request is sent.
        mPrintingRepository.getItemLabel(requestValues, new PrintingDataSource.PrintItemLabelCallback() {
            @Override
            public void onSuccess(LabelContent labelContent) {
                ResponseValue responseValue = new ResponseValue(labelContent);

                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(String errmsg) {
                // The raw error text is passed as both arguments to Captions.getCaption, and
                // whatever that returns is what the caller's onError receives.
                getUseCaseCallback().onError(Captions.getCaption(errmsg, errmsg));
            }
        });
    }

    public static final class RequestValues extends RequestObjectGeneral implements UseCase.RequestValues {
        private String whid;
        private String ownid;
        private String itmid;
        private String lotno;
        private String dtcd;
        private String orderId;
        private Integer quantity;
        private String labelSize;
        private Integer dpi;
        private String deviceId;

        public RequestValues(ItemLabelPrintRequest itemLabelPrintRequest) {
            // Session values are read from MyApplication once, at construction, so later changes
            // to them do not reach a request that is already built; a null here throws
            // NullPointerException before any repository call.
            super.setDevid(checkNotNull(MyApplication.getDevid(), "device id cannot be null!"));
            super.setCompid(checkNotNull(MyApplication.getCompid(), "compid cannot be null!"));
            super.setToken(checkNotNull(MyApplication.getToken(), "token cannot be null!"));
            super.setUsrid(checkNotNull(MyApplication.getUsrid(), "usrid cannot be null!"));

            // Every label field must be non-null, including the Integer quantity and dpi, which
            // are checked as objects without unboxing. The first null throws NullPointerException
            // with no message, so only the stack trace shows which field it was.
            this.whid = checkNotNull(itemLabelPrintRequest.getWarehouseId());
            this.ownid = checkNotNull(itemLabelPrintRequest.getOwnerId());
            this.itmid = checkNotNull(itemLabelPrintRequest.getItemId());
            this.lotno = checkNotNull(itemLabelPrintRequest.getLotNumber());
            this.dtcd = checkNotNull(itemLabelPrintRequest.getDateCode());
            this.orderId = checkNotNull(itemLabelPrintRequest.getOrderId());
            this.quantity = checkNotNull(itemLabelPrintRequest.getQuantity());
            this.labelSize = checkNotNull(itemLabelPrintRequest.getLabelSize());
            this.dpi = checkNotNull(itemLabelPrintRequest.getDesiredDpi());
            this.deviceId = checkNotNull(itemLabelPrintRequest.getDeviceId());
        }

        public String getWhid() {
            return whid;
        }

        public String getOwnid() {
            return ownid;
        }

        public String getItmid() {
            return itmid;
        }

        public String getLotno() {
            return lotno;
        }

        public String getDtcd() {
            return dtcd;
        }

        public String getOrderId() {
            return orderId;
        }

        public Integer getQuantity() {
            return quantity;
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
            this.labelContent = labelContent;
        }

        public LabelContent getLabelContent() {
            return labelContent;
        }
    }
}
