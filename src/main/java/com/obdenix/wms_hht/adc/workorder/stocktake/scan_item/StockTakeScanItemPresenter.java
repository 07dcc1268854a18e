/*
 * Presenter for the stock-take item scan screen that runs each request through the UseCaseHandler
 * and turns the callbacks into view updates. Every request first turns the loading indicator on.
 * Success turns it off and moves the view to its next state, while every failure goes through
 * showWarningMessage, which also turns it off. The constructor registers itself with the view, so
 * the view has its presenter as soon as construction ends.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_item;

import android.support.annotation.NonNull;
import android.util.Log;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakePostCount;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeReleaseLocation;
import com.obdenix.wms_hht.adc.workorder.usecase.StockTakeValidateItemBarcode;

import static com.google.common.base.Preconditions.checkNotNull;

public class StockTakeScanItemPresenter implements StockTakeScanItemContract.Presenter {
    private final StockTakeScanItemContract.View mView;
    private final StockTakeValidateItemBarcode mStockTakeValidateItemBarcode;
    private final UseCaseHandler mUseCaseHandler;
    private final StockTakePostCount mStockTakePostCount;
    private final StockTakeReleaseLocation mStockTakeReleaseLocation;

    /**
     * checkNotNull throws NullPointerException on any null argument, two of them with an empty
     * message. setPresenter runs last so the view never sees a presenter with unassigned fields.
     */
    public StockTakeScanItemPresenter(@NonNull UseCaseHandler useCaseHandler,
                                           @NonNull StockTakeScanItemContract.View stockTakeScanItemContact,
                                           @NonNull StockTakeValidateItemBarcode stockTakeValidateItemBarcode,
                                           @NonNull StockTakePostCount stockTakePostCount,
                                           @NonNull StockTakeReleaseLocation stockTakeReleaseLocation) {
        mUseCaseHandler = checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = checkNotNull(stockTakeScanItemContact, "View cannot be null!");

        mStockTakeValidateItemBarcode = checkNotNull(stockTakeValidateItemBarcode, "request cannot be null!");
        mStockTakePostCount = checkNotNull(stockTakePostCount, "");
        mStockTakeReleaseLocation = checkNotNull(stockTakeReleaseLocation, "");
        mView.setPresenter(this);
    }

    /**
     * Nothing to load on start; work begins only when the view calls one of the request methods.
     */
    @Override
    public void start() {

    }

    /**
     * On success, more than one validated item sends the whole list to showSelectItem; otherwise
     * the first item goes to showNeedScanItemData. For example, 3 matches open the selection, and
     * 1 match goes straight to data entry. An empty list reaches get(0), which throws
     * IndexOutOfBoundsException on a standard List.
     */
    @Override
    public void validateItem(RequestObject requestObject, String itmid, String ownid, String whid, String wkqid) {
        mView.setLoadingIndicator(true);
        StockTakeValidateItemBarcode.RequestValues requestValues =
                new StockTakeValidateItemBarcode.RequestValues(requestObject, itmid, ownid, whid, wkqid);

        mUseCaseHandler.execute(mStockTakeValidateItemBarcode,
                requestValues,
                new UseCase.UseCaseCallback<StockTakeValidateItemBarcode.ResponseValue>() {
                    @Override
                    public void onSuccess(StockTakeValidateItemBarcode.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        if (response.getItemValidationResponse().getValidatedItems().size() > 1) {
                            mView.showSelectItem(response.getItemValidationResponse().getValidatedItems());
                        } else {
                            mView.showNeedScanItemData(response.getItemValidationResponse().getValidatedItems().get(0));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * After the count is posted, the view advances to scanning the next item; the response content
     * itself is not read.
     */
    @Override
    public void postCountResult(RequestObject requestObject, StockTakePostRequest stockTakePostRequest) {
        mView.setLoadingIndicator(true);
        StockTakePostCount.RequestValues requestValues =
                new StockTakePostCount.RequestValues(requestObject, stockTakePostRequest);

        mUseCaseHandler.execute(mStockTakePostCount,
                requestValues,
                new UseCase.UseCaseCallback<StockTakePostCount.ResponseValue>() {
                    @Override
                    public void onSuccess(StockTakePostCount.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        mView.showNextScanItemScreen();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * A successful release sends the view back to the scan-location screen, which is how the
     * activity's home item leaves this screen.
     */
    @Override
    public void releaseLocation(RequestObject requestObject, StockTakeLocationRequest stockTakeLocationRequest) {
        mView.setLoadingIndicator(true);
        StockTakeReleaseLocation.RequestValues requestValues =
                new StockTakeReleaseLocation.RequestValues(requestObject, stockTakeLocationRequest);

        mUseCaseHandler.execute(mStockTakeReleaseLocation,
                requestValues,
                new UseCase.UseCaseCallback<StockTakeReleaseLocation.ResponseValue>() {
                    @Override
                    public void onSuccess(StockTakeReleaseLocation.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        mView.showScanLocationScreen();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    /**
     * Shared failure path for all three requests. It logs the message after passing it through
     * Func.parseNull, clears the loading indicator, then shows the message as received rather than
     * the parsed form.
     */
    public void showWarningMessage(String message) {
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
