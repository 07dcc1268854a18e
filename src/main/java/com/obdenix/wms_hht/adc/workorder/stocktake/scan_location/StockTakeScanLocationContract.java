package com.obdenix.wms_hht.adc.workorder.stocktake.scan_location;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;

/**
 * Contract for the location-scan screen of a stock take. The presenter validates and then occupies
 * the scanned location; the view shows progress, errors and the next screen.
 */
public interface StockTakeScanLocationContract {
    interface Presenter extends BasePresenter {
        /**
         * The arguments follow StockTakeValidateLocation.RequestValues: location, owner, warehouse,
         * work queue. A valid location is occupied right after.
         */
        void validateLocation(RequestObject requestObject, String locid, String ownid, String whid, String wkqid);

        void occupyLocation(RequestObject requestObject, StockTakeLocationRequest stockTakeLocationRequest);
    }

    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        void showWarningMessage(String errormsg);

        /**
         * Used once the location is occupied: the location is stored and item counting starts.
         */
        void showScanItemScreen(String locid);

        void showSummaryScreen();
    }
}
