/*
 * Drives the label-printing step of an inbound receipt. start() loads the printers for the
 * receipt's warehouse. getItemLabel() then combines the receipt's item, order, lot and quantity
 * with the chosen printer's DPI, label size and id, fetches the label content, and enables the
 * print button. sendSocketPrintLabel() fills the print quantity into that template and passes it,
 * with the printer's IP and port, to the view. The printer list and label content are filled by
 * the async callbacks, so they have to succeed in that order before the later calls can use them.
 * Every error goes through showWarningMessage, and showNextScreen picks the following screen from
 * two flags.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.print_label;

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

public class InboundReceiptPrintLabelPresenter implements InboundReceiptPrintLabelContract.Presenter {

    /**
     * An instance of the {@link UseCaseHandler} used for executing {@link UseCase}s ...
     */
    @NonNull
    private final UseCaseHandler mUseCaseHandler;

    @NonNull
    private final InboundReceiptPrintLabelContract.View mView;

    private final GetPrinters mGetPrinters;

    private final GetItemLabel mGetItemLabel;

    /**
     * Supplies the warehouse id for start() and every receipt field copied into the label request.
     */
    private final ReceiptPostRequest mReceiptPostRequest;

    /**
     * When true, this flag overrides isPieceInputMode in showNextScreen.
     */
    private final boolean isAllReceived;

    private final boolean isPieceInputMode;

    /**
     * Set by the last successful getPrinters call. The selectedPrinterPos arguments index into
     * this list, so they must refer to the list that was shown to the view.
     */
    private List<PrinterResult> mPrinterResults;

    /**
     * Set by the last successful getItemLabel call, and its template is read by
     * sendSocketPrintLabel.
     */
    private LabelContent mLabelContent;

    public InboundReceiptPrintLabelPresenter(@NonNull UseCaseHandler useCaseHandler,
                                             @NonNull InboundReceiptPrintLabelContract.View inboundReceiptPrintLabelView,
                                             @NonNull GetPrinters getPrinters,
                                             @NonNull GetItemLabel getItemLabel,
                                             @NonNull ReceiptPostRequest receiptPostRequest,
                                             boolean isAllReceived, boolean isPieceInputMode) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(inboundReceiptPrintLabelView, "View cannot be null!");
        mGetPrinters = Preconditions.checkNotNull(getPrinters, "use case cannot be null!");
        mGetItemLabel = Preconditions.checkNotNull(getItemLabel, "use case cannot be null!");
        mReceiptPostRequest = receiptPostRequest;
        this.isAllReceived = isAllReceived;
        this.isPieceInputMode = isPieceInputMode;
        // Registers this presenter with the view at construction, so the view can call back into
        // it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        getPrinters(mReceiptPostRequest.getWarehouseId());
    }

    @Override
    public void getPrinters(String whid) {
        // The indicator is cleared in both callbacks: directly on success, and through
        // showWarningMessage on error.
        mView.setLoadingIndicator(true);

        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);
        mUseCaseHandler.execute(mGetPrinters, requestValues, new UseCase.UseCaseCallback<GetPrinters.ResponseValue>() {

            @Override
            public void onSuccess(GetPrinters.ResponseValue response) {
                Logger.i("ResponseValue", new Gson().toJson(response));
                mView.setLoadingIndicator(false);
                // The list is stored before it is shown, so positions the view reports later match
                // the entries held here.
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
        // The quantity passes through its string form into Func.toInt before it is set on the
        // request.
        itemLabelPrintRequest.setQuantity(Func.toInt(String.valueOf(mReceiptPostRequest.getQuantity())));
        // These three lookups use the same position, so the label matches that printer's DPI and
        // size and is addressed to its id.
        itemLabelPrintRequest.setDesiredDpi(mPrinterResults.get(selectedPrinterPos).getDpi());
        itemLabelPrintRequest.setLabelSize(mPrinterResults.get(selectedPrinterPos).getLbsz());
        itemLabelPrintRequest.setDeviceId(mPrinterResults.get(selectedPrinterPos).getPrinterId());

        GetItemLabel.RequestValues requestValues = new GetItemLabel.RequestValues(itemLabelPrintRequest);
        mUseCaseHandler.execute(mGetItemLabel, requestValues, new UseCase.UseCaseCallback<GetItemLabel.ResponseValue>() {
            @Override
            public void onSuccess(GetItemLabel.ResponseValue response) {
                Logger.i("ResponseValue", new Gson().toJson(response));
                mView.setLoadingIndicator(false);
                mLabelContent = response.getLabelContent();
                // The print button is enabled only after mLabelContent is set, which gates
                // sendSocketPrintLabel.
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
        // String.replace substitutes every occurrence of the placeholder. For example, a template
        // containing "<#print_qty#>" with qty "5" gets "5" in that spot.
        String template = mLabelContent.getTemplate().replace("<#print_qty#>", qty);
        // The port is held as a string on the printer entry and is converted with Func.toInt for
        // the socket send.
        mView.sendSocketPrintLabel(template,
                mPrinterResults.get(selectedPrinterPos).getIp(),
                Func.toInt(mPrinterResults.get(selectedPrinterPos).getPort()),
                mPrinterResults.get(selectedPrinterPos).getPrinterId());
    }

    /**
     * This is the shared error path: it logs the message through Func.parseNull, stops the loading
     * indicator and shows the message as received.
     */
    public void showWarningMessage(String message) {
        Log.e("onError:", Func.parseNull(message));
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(message);
    }

    @Override
    public void showNextScreen() {
        // isAllReceived is checked first. With both flags true the scan-receipt-order screen
        // opens; with only isPieceInputMode true the piece scan screen opens; otherwise the item
        // scan screen opens.
        if (isAllReceived) mView.showScanReceiptOrderScreen();
        else if (isPieceInputMode) mView.showPieceScanItemScreen();
        else mView.showScanItemScreen();
    }
}
