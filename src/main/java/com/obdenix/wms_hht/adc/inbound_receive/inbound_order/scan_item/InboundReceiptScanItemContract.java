/*
 * Defines the two sides of the scan-item screen: the view's callbacks for loading, location
 * suggestions, item selection, inbound-rule confirmation, serial checks and the label screen, and
 * the four presenter requests that start those server calls. The presenter answers each request
 * asynchronously by calling back one or more of these view methods.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;

import java.util.ArrayList;

public interface InboundReceiptScanItemContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void setSuggestLocation(String suggestLocation);

        void setSuggestLocationClass(ArrayList<String> suggestLocationClass);

        /**
         * Used instead of the normal scan flow when validation matches more than one item, so the
         * user can choose one.
         */
        void showSelectItem(ReceiptValidationResponse receiptValidationResponse);

        void showPrintLabelScreen(ReceiptPostRequest receiptPostRequest,
                                  String receiptId,
                                  boolean isOrderCompleted);

        void checkItemSuggestedClassMatch();

        /**
         * The presenter always passes 0 as requireScanQty.
         */
        void showNeedScanItemData(ReceiptValidationResponse receiptValidationResponse,
                                  int requireScanQty);

        /**
         * The presenter passes the location-exists flag from the lookup response as the third
         * argument.
         */
        void checkInputLocationInfo(String locationString,
                                    String locationClass,
                                    boolean isMultiDims);

        void showWarningMessage(String message);

        /**
         * caseType is one of the Pubvar.InboundRule constants that the presenter uses for
         * unplanned items and over-receipt.
         */
        void confirmInboundRule(ReceiptValidationResponse receiptValidationResponse,
                                String title,
                                String message,
                                String caseType);

        void showLineInfo(String line,
                          String lineRemark);

        void updateSerialInputList(boolean isSuccess,
                                   String inputSerialNum);

        /**
         * Chosen instead of updateSerialInputList when the serial check was requested with an
         * empty status.
         */
        void updateSerialInputListWithCheck(boolean isSuccess,
                                            String inputSerialNum);
    }

    interface Presenter extends BasePresenter {

        void validateReceipt(ReceiptPostRequest receiptPostRequest);

        void checkSrlnoStatusInWarehouse(String warehouseId,
                                         String ownerId,
                                         String itemId,
                                         String serialNum,
                                         String status);

        /**
         * Name kept as spelled; the presenter forwards the request to the location lookup use
         * case.
         */
        void getLocaitonInfo(GetLocationInfoRequest getLocationInfoRequest);

        void postReceipt(ReceiptPostRequest receiptPostRequest);
    }
}
