/*
 * Defines the two sides of the print-label screen in a passive-view split: the presenter loads
 * printers for a warehouse and fetches item labels, then drives the view through show and enable
 * callbacks. The actual socket print is delegated back to the view, which receives the printer's
 * address, port and text.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.print_label;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.PrinterResult;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ReturnReceiptPrintLabelContract {

    interface View extends BaseView<Presenter> {

        void showScanReturnOrderScreen();

        void showScanItemScreen();

        void showPieceScanItemScreen();

        void showPrinterList(List<PrinterResult> printerList);

        void sendSocketPrintLabel(String ipAddress, String macAddress, int port, String textData);

        void showPrintLabelButtonEnable();

        void setLoadingIndicator(boolean active);

        void showWarningMessage(String msg);
    }

    interface Presenter extends BasePresenter {

        void showNextScreen();

        void getPrinters(String warehouseId);

        void getItemLabel(int presentPosition);

        /**
         * The view reports each print attempt's result through this method, passing the label text
         * and an error code.
         */
        void sendSocketPrintLabel(String textData, int errorCode);
    }
}
