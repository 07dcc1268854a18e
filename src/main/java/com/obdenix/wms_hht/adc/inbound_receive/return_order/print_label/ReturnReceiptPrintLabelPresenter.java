/*
 * Drives the label-printing step of a return receipt. On start it fetches the printers for the
 * receipt's warehouse. Once a printer position is chosen, it builds a label request from the
 * receipt fields and that printer's settings, then fetches the label content. Printing fills the
 * quantity placeholder in the fetched template and passes the text, with the printer's IP, port
 * and ID, to the view to send over a socket. mPrinterResults and mLabelContent are filled by async
 * callbacks, so getItemLabel depends on getPrinters having succeeded first, and
 * sendSocketPrintLabel depends on getItemLabel. Both use-case failures go through
 * showWarningMessage.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.print_label;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.ItemLabelPrintRequest;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.usecase.GetItemLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;

public class ReturnReceiptPrintLabelPresenter implements ReturnReceiptPrintLabelContract.Presenter {

    @NonNull
    private final ReturnReceiptPrintLabelContract.View mView;
    @NonNull
    private final GetPrinters mGetPrinters;
    @NonNull
    private final GetItemLabel mGetItemLabel;

    @NonNull
    private final UseCaseHandler mUseCaseHandler;

    /**
     * Set only by a successful getPrinters and null until then; every selectedPrinterPos passed to
     * this presenter indexes into this list.
     */
    private List<PrinterResult> mPrinterResults;

    /**
     * Supplies the warehouse ID used on start and every receipt field copied into the label
     * request.
     */
    @NonNull
    private final ReceiptPostRequest mReceiptPostRequest;
    /**
     * Set by a successful getItemLabel; its template is what sendSocketPrintLabel fills and sends.
     */
    private LabelContent mLabelContent;

    /**
     * Both flags are fixed at construction and only read by showNextScreen to choose where the
     * flow continues.
     */
    private final boolean isAllReceived;
    private final boolean isPieceInputMode;

    public ReturnReceiptPrintLabelPresenter(@NonNull UseCaseHandler useCaseHandler,
                                            @NonNull ReturnReceiptPrintLabelContract.View returnReceiptPrintLabelView,
                                            @NonNull GetPrinters getPrinters,
                                            @NonNull GetItemLabel getItemLabel,
                                            @NonNull ReceiptPostRequest datas,
                                            boolean isAllReceived,
                                            boolean isPieceInputMode) {
        // Preconditions.checkNotNull throws a NullPointerException carrying the given message, so
        // a missing collaborator fails here rather than later inside a callback.
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(returnReceiptPrintLabelView, "View cannot be null!");
        mGetPrinters = Preconditions.checkNotNull(getPrinters, "use case cannot be null!");
        mGetItemLabel = Preconditions.checkNotNull(getItemLabel, "use case cannot be null!");

        this.mReceiptPostRequest = datas;
        this.isAllReceived = isAllReceived;
        this.isPieceInputMode = isPieceInputMode;
        // Registration comes last, after every field is assigned, so the view can call back into a
        // fully built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        getPrinters(mReceiptPostRequest.getWarehouseId());
    }

    @Override
    public void getPrinters(String whid) {
        // The indicator is cleared either in onSuccess or through showWarningMessage on error, so
        // both outcomes turn it off.
        mView.setLoadingIndicator(true);

        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);

        // The handler runs the use case and reports back through this callback; a new success
        // replaces the whole printer list.
        mUseCaseHandler.execute(mGetPrinters, requestValues, new UseCase.UseCaseCallback<GetPrinters.ResponseValue>() {
            @Override
            public void onSuccess(GetPrinters.ResponseValue response) {
                // Logs the entire response as JSON before using it.
                Logger.i("ResponseValue", new Gson().toJson(response));

                mView.setLoadingIndicator(false);
                mPrinterResults = response.getPrinterResultList();
                mView.showPrinterList(mPrinterResults);
            }

            @Override
            public void onError(String errorMsg) {
                showWarningMessage(errorMsg);
            }
        });
    }

    @Override
    public void getItemLabel(int selectedPrinterPos) {
        mView.setLoadingIndicator(true);

        ItemLabelPrintRequest itemLabelPrintRequest = new ItemLabelPrintRequest();
        itemLabelPrintRequest.setItemId(mReceiptPostRequest.getItemId());
        itemLabelPrintRequest.setOrderId(mReceiptPostRequest.getOrderId());
        itemLabelPrintRequest.setOwnerId(mReceiptPostRequest.getOwnerId());
        itemLabelPrintRequest.setWarehouseId(mReceiptPostRequest.getWarehouseId());
        itemLabelPrintRequest.setDateCode(mReceiptPostRequest.getDateCode());
        itemLabelPrintRequest.setLotNumber(mReceiptPostRequest.getLotNumber());
        // The quantity is turned into its string form and parsed by Func.toInt, so whatever type
        // getQuantity returns ends up as an int on the request.
        itemLabelPrintRequest.setQuantity(Func.toInt(String.valueOf(mReceiptPostRequest.getQuantity())));
        // selectedPrinterPos must be a valid index into the fetched list; that entry's DPI, label
        // size and printer ID determine the label that gets rendered.
        itemLabelPrintRequest.setDesiredDpi(mPrinterResults.get(selectedPrinterPos).getDpi());
        itemLabelPrintRequest.setLabelSize(mPrinterResults.get(selectedPrinterPos).getLbsz());
        itemLabelPrintRequest.setDeviceId(mPrinterResults.get(selectedPrinterPos).getPrinterId());

        GetItemLabel.RequestValues requestValues = new GetItemLabel.RequestValues(itemLabelPrintRequest);

        mUseCaseHandler.execute(mGetItemLabel, requestValues, new UseCase.UseCaseCallback<GetItemLabel.ResponseValue>() {
            @Override
            public void onSuccess(GetItemLabel.ResponseValue response) {
                Logger.i("ResponseValue", new Gson().toJson(response));

                mView.setLoadingIndicator(false);
                // The label content is stored first and the print button is enabled afterwards, so
                // printing cannot start before a template exists.
                mLabelContent = response.getLabelContent();
                mView.showPrintLabelButtonEnable();
            }

            @Override
            public void onError(String errorMsg) {
                showWarningMessage(errorMsg);
            }
        });
    }

    @Override
    public void sendSocketPrintLabel(String qty, int selectedPrinterPos) {
        // String.replace swaps every "<#print_qty#>" in the template for the qty text; for
        // example, qty "5" puts 5 in each placeholder. The port string goes through Func.toInt.
        // The template was fetched with the DPI and size of the printer chosen in getItemLabel, so
        // the same position is expected here.
        mView.sendSocketPrintLabel(mLabelContent.getTemplate().replace("<#print_qty#>", qty),
                mPrinterResults.get(selectedPrinterPos).getIp(),
                Func.toInt(mPrinterResults.get(selectedPrinterPos).getPort()),
                mPrinterResults.get(selectedPrinterPos).getPrinterId());
    }

    /**
     * Shared error path for both use cases: it logs the message through Func.parseNull, clears the
     * loading indicator and shows the message unchanged.
     */
    public void showWarningMessage(String message) {
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }


    @Override
    public void showNextScreen() {
        // When everything is received, the flow returns to scanning a return order; otherwise it
        // continues item scanning, either per piece or normally.
        if (isAllReceived) {
            mView.showScanReturnOrderScreen();
        } else {
            if (isPieceInputMode) {
                mView.showPieceScanItemScreen();
            } else {
                mView.showScanItemScreen();
            }
        }
    }

}
