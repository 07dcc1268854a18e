/*
 * Defines both sides of the piece-scan screen. The presenter takes a scan request to validate or
 * post, and the view receives each outcome, whether a prompt, line info or a warning, and resets
 * itself for the next scan.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;

public interface InboundReceiptPieceScanItemContract {
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean b);

        void showLineInfo(ReceiptValidationResponse receiptValidationResponse);

        void showSelectItem(ReceiptValidationResponse receiptValidationResponse);

        /**
         * pubvar carries the inbound rule the user is asked to allow, such as unplanned item or
         * over receipt.
         */
        void confirmInboundRule(ReceiptValidationResponse receiptValidationResponse, String captions1, String captions2, String pubvar);

        void confirmVoidedSerialNumber(ReceiptValidationResponse receiptValidationResponse, String caption1, String caption2);

        void showNeedScanItemData(ReceiptValidationResponse receiptValidationResponse, int i);

        void showReceiveMessage(String i);

        void showWarningMessage(String message);

        void initScanItemScreen();
    }

    interface Presenter extends BasePresenter {
        void validateReceipt(ReceiptPostRequest receiptScanResponse);

        void postReceipt(ReceiptPostRequest receiptScanResponse);
    }
}
