/*
 * Pairs the print-label view and presenter. The view asks the presenter to move on, search
 * printers by key, fetch an item label for a copy count, or send label text over a socket with a
 * timeout. The presenter answers through loading, navigation, warning, printer-list and send calls
 * on the view.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.print_label;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.PrinterResult;

import java.util.List;

public interface InboundReceiptPrintLabelContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void showScanReceiptOrderScreen();

        void showScanItemScreen();

        void showPieceScanItemScreen();

        void showWarningMessage(String message);

        void showPrintLabelButtonEnable();

        void showPrinterList(List<PrinterResult> printerList);

        void sendSocketPrintLabel(String printerName, String labelText, int timeout, String captionName);
    }

    interface Presenter extends BasePresenter {

        void showNextScreen();

        void getPrinters(String searchKey);

        void getItemLabel(int printingCopies);

        void sendSocketPrintLabel(String labelText, int timeout);

    }
}
