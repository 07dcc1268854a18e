/*
 * Pairs the screen and its presenter for piece-by-piece return receiving. The presenter takes a
 * receipt request to validate or post; the view offers every outcome it can show: item choice,
 * line info, rule or voided-serial confirmations, a scan prompt, a receive message and warnings.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;

public interface ReturnReceiptPieceScanItemContract {
    interface View extends BaseView<Presenter> {

        void initScanItemScreen();

        void setLoadingIndicator(boolean active);

        void showSelectItem(ReceiptValidationResponse receiptValidationResponse);

        /**
         * countScanSN is the number of serials already scanned; the presenter passes 0 after a
         * fresh validation.
         */
        void showNeedScanItemData(ReceiptValidationResponse receiptValidationResponse, int countScanSN);

        void showReceiveMessage(String id);

        void showLineInfo(ReceiptValidationResponse receiptValidationResponse);

        /**
         * rule is one of the Pubvar.InboundRule values the user would allow by confirming.
         */
        void confirmInboundRule(ReceiptValidationResponse receiptValidationResponse, String inboundRuleTitle, String inboundRuleMessage, String rule);

        void confirmVoidedSerialNumber(ReceiptValidationResponse receiptValidationResponse, String confirmVoidMsg, String voidMsg);

        void showWarningMessage(String message);
    }

    interface Presenter extends BasePresenter {

        void validateReceipt(ReceiptPostRequest receiptPostRequest);

        void postReceipt(ReceiptPostRequest receiptPostRequest);
    }
}
