/*
 * Defines the two sides of the drop-to-location screen: the view loads and shows on-hand items,
 * loading state, warnings and the dropped notice and can open the piece scan screen, while the
 * presenter accepts one drop-all request.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop_to_loc;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface InboundReceiptDropToLocContract {

    interface View extends BaseView<Presenter> {

        void showOnHandItem();

        void showWarningMessage(String msg);

        void setLoadingIndicator(boolean active);

        void showDroppedMessage(String location);

        void showPiecesScanItemScreen();
    }

    interface Presenter extends BasePresenter {

        void dropToLocation(PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest);

    }
}
