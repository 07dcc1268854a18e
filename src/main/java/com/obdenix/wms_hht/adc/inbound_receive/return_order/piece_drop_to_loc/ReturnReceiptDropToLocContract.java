/*
 * Pairs the presenter, which adds only a drop-all request on top of BasePresenter, with the view
 * callbacks it drives: loading indicator, on-hand list, drop toast, warning dialog and return to
 * the piece scan screen.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop_to_loc;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;

public interface ReturnReceiptDropToLocContract {

    interface Presenter extends BasePresenter {
        void dropToLocation(PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest);
    }

    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);
        void showOnHandItem();
        void showPiecesScanItemScreen();
        void showDroppedMessage(String location);
        void showWarningMessage(String message);
    }
}
