/*
 * Coordinates the data behind the test-print screen. start loads the warehouse list and
 * getPrinters loads printers for a warehouse id, and each result goes to the view after progress
 * is hidden. Both loads run through the UseCaseHandler, and their errors share one path that logs
 * the message, hides progress and shows a warning. The loaded printer list is kept so a later
 * print request can turn a printer index into its IP and port. For that reason, getPrinters must
 * succeed before sendSocketPrintLabel is called.
 */
package com.obdenix.wms_hht.adc.utility.test_print_label.select_printer;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.WarehouseSummary;
import com.obdenix.wms_hht.adc.usecase.GetItemLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetWarehouses;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;

public class SelectTestPrinterPresenter implements SelectTestPrinterContract.Presenter{

    private final SelectTestPrinterContract.View mView;
    private final UseCaseHandler mUseCaseHandler;
    private final GetPrinters mGetPrinters;
    private final GetWarehouses mGetWarehouses;
    private final GetItemLabel mGetItemLabel;
    /**
     * Holds the last printer list from getPrinters; it is replaced on each success and read by
     * index in sendSocketPrintLabel.
     */
    private List<PrinterResult> mPrinterResults;
    private List<WarehouseSummary> mWareouseSummary;

    public SelectTestPrinterPresenter(@NonNull UseCaseHandler useCaseHandler,
                                      @NonNull SelectTestPrinterContract.View selectTestPrinterView,
                                      @NonNull GetPrinters getPrinters,
                                      @NonNull GetWarehouses getWarehouses,
                                      @NonNull GetItemLabel getItemLabel){
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(selectTestPrinterView);
        mGetPrinters = Preconditions.checkNotNull(getPrinters);
        mGetWarehouses = Preconditions.checkNotNull(getWarehouses);
        mGetItemLabel = Preconditions.checkNotNull(getItemLabel);
        // Hands itself to the view, which is how the fragment gets its presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        getWarehouse();
    }

    @Override
    public void getPrinters(String whid)
    {
        // Progress is shown before the call and hidden on either outcome: on success here, and on
        // error inside showWarningMessage.
        mView.setLoadingIndicator(true);
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);
        mUseCaseHandler.execute(mGetPrinters, requestValues,
                new UseCase.UseCaseCallback<GetPrinters.ResponseValue>() {
                    @Override
                    public void onSuccess(GetPrinters.ResponseValue response) {
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);

                        // The list is stored before it is displayed, so indexes chosen in the view
                        // line up with this exact list.
                        mPrinterResults = response.getPrinterResultList();

                        mView.showPrinterList(mPrinterResults);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });

    }

    public void getWarehouse(){

        mView.setLoadingIndicator(true);

        GetWarehouses.RequestValues requestValues = new GetWarehouses.RequestValues();

        mUseCaseHandler.execute(mGetWarehouses, requestValues,
                new UseCase.UseCaseCallback<GetWarehouses.ResponseValue>() {
                    @Override
                    public void onSuccess(GetWarehouses.ResponseValue response) {
                        Logger.i("ResponseValue", new Gson().toJson(response));
                        mView.setLoadingIndicator(false);

                        mWareouseSummary = response.getWarehouseSummaryList();

                        mView.showWarehouseSummary(mWareouseSummary);
                    }

                    @Override
                    public void onError(String message) {
                        showWarningMessage(message);
                    }
                });
    }

    @Override
    public void sendSocketPrintLabel(String itemQty, int selectedPrinterPos) {
        String zplContent = "";

        // The port string is converted with Func.toInt. selectedPrinterPos must lie within
        // mPrinterResults, or get throws IndexOutOfBoundsException.
        mView.sendSocketPrintLabel(zplContent, mPrinterResults.get(selectedPrinterPos).getIp(),
                Func.toInt(mPrinterResults.get(selectedPrinterPos).getPort()));
    }

    public void showWarningMessage(String message)
    {
        // This is the one error path for both loads: it logs the message, hides progress, then
        // lets the view show it as a caption key.
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }
}
