/*
 * Pairs the drop-off view with its presenter. The presenter runs on-hand validation, drop-off
 * posting and location lookups, and reports each result back through the view methods.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;

import java.util.ArrayList;

public interface ReturnReceiptPieceDropContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void setSuggestLocation(String suggestLocation);

        void setSuggestLocationClass(ArrayList<String> suggestLocationClass);

        /**
         * Receives the scanned location's id, its class and whether it exists, as returned by the
         * location lookup.
         */
        void checkInputLocationInfo(String locationId, String locationClass, boolean locationExisting);

        void showWarningMessage(String errMsg);

        /**
         * The index selects which of the response's validated items the view should use; the
         * presenter passes 0 whenever at most one item came back.
         */
        void showNeedScanItemData(OnhandValidationResponse onhandValidationResponse, int correspondItemIndex);

        void checkItemSuggestedClassMatch();

        void showDroppedMessage(String droppedItemId, String droppedLocation);

        void initScanItemScreen();

        void showPiecesReceiveScreen();

        void showSelectItem(OnhandValidationResponse onhandValidationResponse);

    }

    interface Presenter extends BasePresenter {

        void validateOnhandItem(ReceiptPostRequest receiptPostRequest);

        void postPiecesDropOff(ReceiptPostRequest receiptPostRequest);

        void getLocaitonInfo(GetLocationInfoRequest getLocationInfoRequest);

    }
}
