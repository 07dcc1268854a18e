/*
 * Drives the location scan as two chained server calls. The view passes in a scanned location with
 * the owner, warehouse and work queue ids, and the presenter validates it. If validation succeeds,
 * the presenter builds a StockTakeLocationRequest from the same ids and asks to occupy the
 * location. Only a successful occupy tells the view to move on, giving it the location id, and
 * either failure goes through showWarningMessage. Apart from the log tag, the presenter keeps only
 * the final view and use cases given to its constructor, and it registers itself with the view
 * while it is being built.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_location;

import android.support.annotation.NonNull;
import android.util.Log;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeOccupyLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateLocation;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Runs the validate and occupy use cases through the handler. Every call turns the loading
 * indicator on before executing, and turns it off on both success and error.
 */
public class StockTakeScanLocationPresenter implements StockTakeScanLocationContract.Presenter {
    /**
     * Log tag for the Logger calls in this class.
     */
    private static String CLASS = StockTakeScanLocationPresenter.class.getSimpleName();
    private final StockTakeScanLocationContract.View mView;
    private final UseCaseHandler mUseCaseHandler;
    private final StockTakeValidateLocation mStockTakeValidateLocation;
    private final StockTakeOccupyLocation mStockTakeOccupyLocation;

    /**
     * Each dependency is null-checked here, so a missing one fails when the screen is built rather
     * than on the first scan.
     */
    public StockTakeScanLocationPresenter(@NonNull UseCaseHandler useCaseHandler,
                                          @NonNull StockTakeScanLocationContract.View stockTakeScanLocationView,
                                          @NonNull StockTakeValidateLocation stockTakeValidateLocation,
                                          @NonNull StockTakeOccupyLocation stockTakeOccupyLocation) {
        mUseCaseHandler = checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = checkNotNull(stockTakeScanLocationView, "View cannot be null!");
        mStockTakeValidateLocation = checkNotNull(stockTakeValidateLocation, "use case cannot be null!");
        mStockTakeOccupyLocation = checkNotNull(stockTakeOccupyLocation, "use case cannot be null!");
        // This runs after every field is assigned, so a view that calls back into the presenter
        // finds the use cases already set.
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded on start. All work is driven by the location scan.
     */
    @Override
    public void start() {

    }

    @Override
    public void validateLocation(final RequestObject requestObject, final String locid, final String ownid,
                                 final String whid, final String wkqid) {
        // The error path clears this indicator through showWarningMessage, and the success path
        // clears it before occupying.
        mView.setLoadingIndicator(true);
        StockTakeValidateLocation.RequestValues requestValues =
                new StockTakeValidateLocation.RequestValues(requestObject, locid, ownid, whid, wkqid);

        mUseCaseHandler.execute(mStockTakeValidateLocation,
                requestValues,
                new UseCase.UseCaseCallback<StockTakeValidateLocation.ResponseValue>() {
                    @Override
                    public void onSuccess(StockTakeValidateLocation.ResponseValue response) {
                        Logger.i(CLASS, "location valid: " + locid);
                        // This false is needed before occupyLocation sets it true again, because
                        // the fragment keeps only its latest ProgressDialog. Without it, the first
                        // dialog would be orphaned and stay on screen.
                        mView.setLoadingIndicator(false);
                        // A valid location is taken at once for this user.
                        StockTakeLocationRequest stockTakeLocationRequest = new StockTakeLocationRequest();
                        // The occupy request reuses exactly the ids that were just validated, so
                        // the location that gets taken is the one that passed the check.
                        stockTakeLocationRequest.setLocationId(locid);
                        stockTakeLocationRequest.setOwnerId(ownid);
                        stockTakeLocationRequest.setWarehouseId(whid);
                        stockTakeLocationRequest.setWorkQueueId(wkqid);
                        occupyLocation(requestObject, stockTakeLocationRequest);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // errorMsg is passed on unchanged; the fragment uses it as a caption key
                        // for the warning text.
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * On success the view stores the location and opens item counting.
     */
    @Override
    public void occupyLocation(RequestObject requestObject, final StockTakeLocationRequest stockTakeLocationRequest) {
        // Same indicator pattern as validateLocation, so whichever call is running keeps a dialog
        // on screen.
        mView.setLoadingIndicator(true);
        StockTakeOccupyLocation.RequestValues requestValues =
                new StockTakeOccupyLocation.RequestValues(requestObject, stockTakeLocationRequest);

        mUseCaseHandler.execute(mStockTakeOccupyLocation,
                requestValues,
                new UseCase.UseCaseCallback<StockTakeOccupyLocation.ResponseValue>() {
                    @Override
                    public void onSuccess(StockTakeOccupyLocation.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        // The id comes from the request, which holds the scanned, upper-cased
                        // locid. The view stores it as locid and leaves this screen.
                        mView.showScanItemScreen(stockTakeLocationRequest.getLocationId());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed occupy leaves the user on this screen with the warning, and
                        // nothing is stored as locid.
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * Shared error path: log the message, clear the indicator, and pass the message to the view.
     */
    public void showWarningMessage(String message) {
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        // The raw message is passed on, not the parsed one that was logged.
        mView.showWarningMessage(message);
    }
}
