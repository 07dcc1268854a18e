/*
 * Pairs the scan-item view and presenter. Each presenter method starts one asynchronous request,
 * and the result comes back through the matching view callback: validateReceipt through
 * showSelectItem or the suggestion, line-info, rule and scan-data methods; postReceipt through
 * showPrintLabelScreen; getLocaitonInfo through checkInputLocationInfo; and the serial check
 * through one of the two updateSerialInputList variants. Every request toggles
 * setLoadingIndicator, and every failure ends in showWarningMessage.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;

import java.util.ArrayList;

public interface ReturnReceiptScanItemContract {
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);
        void updateSerialInputList(boolean success, String srlno);
        /**
         * Called instead of updateSerialInputList when the serial check was run with an empty
         * status.
         */
        void updateSerialInputListWithCheck(boolean success, String srlno);
        void setSuggestLocation(String suggestLocation);
        void setSuggestLocationClass(ArrayList<String> setSuggestLocationClass);

        void checkInputLocationInfo(String inputLocation, String inputLocationClass, boolean locationExist);
        void checkItemSuggestedClassMatch();
        void confirmInboundRule(ReceiptValidationResponse receiptValidationResponse, String title, String reason, String rule);
        void showNeedScanItemData(ReceiptValidationResponse validationResponse, int position);
        void showLineInfo(String line, String lineRemark);

        void showSelectItem(ReceiptValidationResponse receiptValidationResponse);
        void showPrintLabelScreen(ReceiptPostRequest receiptPostRequest, String receiptId, boolean allItemsReceived);

        void showWarningMessage(String message);
    }

    interface Presenter extends BasePresenter {
        void validateReceipt(ReceiptPostRequest receiptPostRequest);
        void postReceipt(ReceiptPostRequest receiptPostRequest);
        void getLocaitonInfo(GetLocationInfoRequest getLocationInfoRequest);

        /**
         * An empty status selects the updateSerialInputListWithCheck callback; any other status
         * selects updateSerialInputList.
         */
        void checkSrlnoStatusInWarehouse(String warehouseId, String ownerId, String itemId, String serialNumber, String status);
    }
}
