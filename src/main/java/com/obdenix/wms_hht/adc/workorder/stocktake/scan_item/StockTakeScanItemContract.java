/*
 * Defines the MVP pairing for the stock-take item scan screen. The Presenter accepts item
 * validation, count posting and location release requests. The View receives loading state,
 * warnings and which screen or item choice to show next.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_item;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.entity.ValidatedItem;

import java.util.List;

public interface StockTakeScanItemContract {
    interface Presenter extends BasePresenter {
        void validateItem(RequestObject requestObject, String itmid, String ownid, String whid, String wkqid);
        void postCountResult(RequestObject requestObject, StockTakePostRequest stockTakePostRequest);
        void releaseLocation(RequestObject requestObject, StockTakeLocationRequest stockTakeLocationRequest);
    }

    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);
        void showWarningMessage(String errormsg);
        /**
         * Called when validation matches more than one item, letting the user pick.
         */
        void showSelectItem(List<ValidatedItem> validatedItems);
        /**
         * Called with the single item when validation returns exactly one match.
         */
        void showNeedScanItemData(ValidatedItem items);
        void showNextScanItemScreen();
        void showScanLocationScreen();
    }
}
