/*
 * Remembers and restores the printer a user last chose for a given warehouse, owner, process and
 * label type. loadLastUsedPrinter asks the GetPrinterHistory use case for the stored printer id.
 * It fills a spinner with a prompt row plus one row per printer from the caller's list, and
 * preselects the stored printer. saveLastUsedPrinter sends a chosen id back through
 * SavePrinterHistory, keyed by the same five fields. Both methods return at once and finish their
 * work in use-case callbacks.
 */
package com.obdenix.wms_hht.adc.utility.printer_history;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryKey;
import com.obdenix.wms_hht.adc.entity.PrinterHistoryPostRequest;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinterHistory;
import com.obdenix.wms_hht.adc.usecase.SavePrinterHistory;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PrinterHistoryHandler {

    public static void loadLastUsedPrinter(
            String warehouseId,
            String ownerId,
            String process,
            String labelType,
            String userId,
            final Spinner spin_printer,
            final List<PrinterResult> printerResultList,
            final Context context) {

        Logger.i("loadLastUsedPrinter start: ");

        // A modal loading dialog that neither the back key nor an outside touch can close; it
        // stays up until the success or error callback dismisses it.
        final ProgressDialog pd = ProgressDialog.show(context, "", Captions.getCaption("message.hht.loading.message"), false, false);
        pd.setCanceledOnTouchOutside(false);

        final GetPrinterHistory mGetPrinterHistory = Injection.providePrintingGetPrinterHistory(context);
        UseCaseHandler mUseCaseHandler = Injection.provideUseCaseHandler();

        PrinterHistoryKey request = new PrinterHistoryKey();
        request.setWarehouseId(warehouseId);
        request.setOwnerId(ownerId);
        request.setProcess(process);
        request.setLabelType(labelType);
        request.setUserId(userId);

        GetPrinterHistory.RequestValues requestValues =
                new GetPrinterHistory.RequestValues(request);

        mUseCaseHandler.execute(mGetPrinterHistory, requestValues,
                new UseCase.UseCaseCallback<GetPrinterHistory.ResponseValue>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(GetPrinterHistory.ResponseValue response) {
                        // On a null response (or a JSON null body) the spinner is left as it
                        // was, but the dialog is still dismissed below.
                        if (response != null && response.getPrinterHistoryResponse() != null) {
                            // Row 0 of the spinner is the select-printer prompt, so printers start
                            // at position 1. When no printer id matches, lastUsedPrinterIndex
                            // stays 0 and the prompt is selected.
                            int listIndex = 1;
                            int lastUsedPrinterIndex = 0;
                            List<String> list = new ArrayList<>();
                            String message = Captions.getCaption("function.hht.common.selectprinter", "Printer");
                            list.add(message);

                            // Worked example: printers P1, P2 and P3 with stored id P2 give the
                            // rows [prompt, P1, P2, P3] and selection 2. If several printers share
                            // the matched id, the last one wins.
                            for (PrinterResult pt : printerResultList) {
                                // Printer ids are compared exactly, so the comparison is
                                // case-sensitive; a printer without an id matches nothing.
                                if (String.valueOf(pt.getPrinterId()).equals(response.getPrinterHistoryResponse().getPrinterId()))
                                    lastUsedPrinterIndex = listIndex;
                                // Each row shows the printer's Dcpn value, so spinner positions
                                // line up with printerResultList shifted by one; mapping a
                                // selection back to a printer means subtracting one.
                                list.add(Func.parseNull(pt.getDcpn()));
                                listIndex++;
                            }

                            ArrayAdapter<String> printer_Adapter =
                                    new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
                            // The closed spinner uses the simple list item layout, and the open
                            // drop-down uses the support spinner item layout.
                            printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                            spin_printer.setAdapter(printer_Adapter);
                            spin_printer.setSelection(lastUsedPrinterIndex);
                        }

                        Logger.i("loadLastUsedPrinter end, close progressDialog...");

                        if (pd != null) {
                            pd.dismiss();
                        }
                    }

                    // On failure the spinner keeps whatever adapter it already had, and only the
                    // dialog is closed.
                    @Override
                    public void onError(String errorMsg) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                });

    }


    /**
     * Stores the chosen printer under the same five key fields that loadLastUsedPrinter reads.
     * Nothing is shown to the user: success, an empty response and an error are only logged.
     */
    public static void saveLastUsedPrinter(
            String warehouseId,
            String ownerId,
            String process,
            String labelType,
            String userId,
            String printerId,
            Context context) {

        Logger.i("saveLastUsedPrinter start: ");

        final SavePrinterHistory mSavePrinterHistory = Injection.providePrintingSavePrinterHistory(context);
        UseCaseHandler mUseCaseHandler = Injection.provideUseCaseHandler();

        PrinterHistoryPostRequest request = new PrinterHistoryPostRequest();
        request.setWarehouseId(warehouseId);
        request.setOwnerId(ownerId);
        request.setProcess(process);
        request.setLabelType(labelType);
        request.setUserId(userId);
        request.setPrinterId(printerId);

        SavePrinterHistory.RequestValues requestValues =
                new SavePrinterHistory.RequestValues(request);

        mUseCaseHandler.execute(mSavePrinterHistory, requestValues,
                new UseCase.UseCaseCallback<SavePrinterHistory.ResponseValue>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(SavePrinterHistory.ResponseValue response) {
                        if (response != null && response.getPrinterHistoryResponse() != null) {
                            Logger.i("saveLastUsedPrinter succeed: ", response.getPrinterHistoryResponse().toString());
                        } else {
                            Logger.i("saveLastUsedPrinter succeed but response empty");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.i("saveLastUsedPrinter error with: ", errorMsg);
                    }
                });
    }


}
