/*
 * Declares the view and presenter pair for the piece drop screen: the presenter runs validation,
 * drop-off posting and location lookups, then drives the view through these callbacks with the
 * results, loading state and errors.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;

import java.util.ArrayList;

public interface InboundReceiptPieceDropContract {

    interface View extends BaseView<Presenter>{

        void setSuggestLocation(String expectedLocation);

        void setSuggestLocationClass(ArrayList<String> expectedLocationClass);

        /**
         * The presenter fills the third argument with the lookup's location-exists flag.
         */
        void checkInputLocationInfo(String locationId, String locationClass,boolean isSuggested);

        /**
         * Called after each successful on-hand validation, whether one item or several came back.
         */
        void checkItemSuggestedClassMatch();

        void showDroppedMessage(String itemId,String locationId);

        void setLoadingIndicator(boolean active);

        void showSelectItem(OnhandValidationResponse itemList);

        void showPiecesReceiveScreen();

        /**
         * The presenter passes 0 as existMark when a single item is validated.
         */
        void showNeedScanItemData(OnhandValidationResponse onhandValidationResponse,int existMark);

        void initScanItemScreen();

        void showWarningMessage(String errorMsg);


    }

    interface Presenter extends BasePresenter{

        /**
         * Lookup results arrive back through checkInputLocationInfo.
         */
        void getLocaitonInfo(GetLocationInfoRequest getLocationInfoRequest);

        void validateOnhandItem(ReceiptPostRequest receiptPostRequest);

        void postPiecesDropOff(ReceiptPostRequest receiptPostRequest);
    }
}
