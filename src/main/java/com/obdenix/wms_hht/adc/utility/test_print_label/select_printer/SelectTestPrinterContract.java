/*
 * Defines the two roles of the test-print screen. The presenter loads warehouses and printers and
 * resolves the chosen printer's address. The view shows lists, progress and warnings, and performs
 * the socket print.
 */
package com.obdenix.wms_hht.adc.utility.test_print_label.select_printer;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.WarehouseSummary;

import java.util.List;

public interface SelectTestPrinterContract {

    interface View extends BaseView<SelectTestPrinterContract.Presenter> {

        void setLoadingIndicator(boolean active);

        void showPrinterList(List<PrinterResult> printerResults);

        void showWarningMessage(String message);

        void showWarehouseSummary(List<WarehouseSummary> warehouseSummaryList);

        void sendSocketPrintLabel(String zplContent, String newPrinterIp, int newPrinterPort);

    }

    interface Presenter extends BasePresenter {

        void getPrinters(String whid);

        /**
         * selectedPrinterPos is an index into the loaded printer list, not a spinner position.
         */
        void sendSocketPrintLabel(String itemQty, int selectedPrinterPos);

    }
}
