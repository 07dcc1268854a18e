/*
 * Exercises the test-print utility screen under Robolectric: choosing a warehouse and printer,
 * sending a test label, and the warnings shown when that cannot happen. openTestPrint stores WH1
 * as the last warehouse in the common preferences, logs in, opens the menu entry and waits for the
 * printer list before a test touches it. Labels sent are read from the backend's printer, and
 * warnings are found as the latest showing Dialog_box_Warning. Two tests add an unreachable
 * printer or an HTTP gateway to reach the error paths.
 */
package com.obdenix.wms_hht.adc.utility.test_print_label;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.utility.test_print_label.select_printer.SelectTestPrinterActivity;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Utility › Test print: the warehouse last worked in, its printers, a test label to the chosen printer. */
@RunWith(RobolectricTestRunner.class)
public class TestPrintTest {
    /**
     * Started anew for each test; its printer collects the ZPL sent and its data lists the
     * warehouses and printers.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void testLabelReachesThePrinter() throws Exception {
        Activity screen = openTestPrint();
        Spinner warehouses = (Spinner) screen.findViewById(R.id.spin_select_warehouse);
        // WH1, saved as the last warehouse, is preselected and shown by its name.
        assertEquals("Main warehouse", warehouses.getSelectedItem().toString());
        Spinner printers = (Spinner) screen.findViewById(R.id.spin_select_printer);
        // The printer adapter has three entries, and entry 1 is the dock printer chosen below.
        assertEquals(3, printers.getAdapter().getCount());
        assertEquals("Dock printer 4x6", printers.getAdapter().getItem(1));

        // Choosing a printer is what enables the print button.
        select(printers, 1);
        assertTrue(screen.findViewById(R.id.btn_test_print).isEnabled());
        screen.findViewById(R.id.btn_test_print).performClick();

        // The confirmation dialog appears before the label is known to have arrived, so the label
        // is polled for afterwards.
        Dialog_box_Warning shown = dialog();
        assertEquals("Does the label look like this?", message(shown));
        assertEquals(R.drawable.image_label_this_are_small, shown.getImageContent());
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.printer.labels().size() == 1;
            }
        });
        String zpl = backend.printer.labels().get(0);
        // The label is one complete ZPL format, from ^XA to ^XZ, with the warehouse name, printer
        // name and label size as text fields.
        assertTrue(zpl, zpl.startsWith("^XA") && zpl.endsWith("^XZ"));
        assertTrue(zpl, zpl.contains("^FDWarehouse: Main warehouse^FS"));
        assertTrue(zpl, zpl.contains("^FDPrinter: Dock printer 4x6^FS"));
        assertTrue(zpl, zpl.contains("^FDSize: 4X6^FS"));
    }

    @Test
    public void warehouseWithoutPrinterWarns() throws Exception {
        Activity screen = openTestPrint();
        // Entry 2 of the warehouse list is WH2, which has no printer.
        select((Spinner) screen.findViewById(R.id.spin_select_warehouse), 2);

        Dialog_box_Warning shown = dialog();
        assertEquals("No printer in this warehouse", message(shown));
        // The new warehouse is stored as the last one worked in even though it lists no printer.
        assertEquals("WH2", prefs().getString("whid", ""));
    }

    @Test
    public void printerThatDoesNotAnswerWarnsAndNothingIsPrinted() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing the socket right away leaves nothing
        // listening on it, so connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        JsonObject offline = new JsonObject();
        offline.addProperty("printerId", "PRN-09");
        offline.addProperty("dcpn", "Offline printer");
        offline.addProperty("whid", "WH1");
        offline.addProperty("lbsz", "4X2");
        offline.addProperty("dpi", 203);
        offline.addProperty("ip", "127.0.0.1");
        offline.addProperty("port", String.valueOf(closed));
        // Added after WH1's existing printers, so it becomes spinner entry 3.
        backend.data.getAsJsonArray("printers").add(offline);

        Activity screen = openTestPrint();
        select((Spinner) screen.findViewById(R.id.spin_select_printer), 3);
        screen.findViewById(R.id.btn_test_print).performClick();

        Dialog_box_Warning shown = dialog();
        assertEquals("Cannot connect to printer Offline printer", message(shown));
        // The failed connection leaves the printer's record of labels empty.
        assertEquals(0, backend.printer.labels().size());
    }

    @Test
    public void gatewayErrorPageIsShownInsteadOfLoadingForEver() throws Exception {
        // A proxy between the handheld and the server: it lists the warehouses but answers the printer list with an HTML page.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers the warehouses path with a 200 JSON list and every other path with a 502 HTML
        // page.
        gateway.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean warehouses = exchange.getRequestURI().getPath().endsWith("api/warehouses");
                byte[] body = (warehouses ? "[{\"warehouseId\":\"WH1\",\"warehouseName\":\"Main warehouse\"}]"
                        : "<html><body>Bad gateway</body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(warehouses ? 200 : 502, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        gateway.start();
        try {
            prefs().edit().putString("whid", "WH1").apply();
            // Logging in and opening the menu still go to the backend; only after that is the
            // request address moved to the gateway, so that only the screen's own requests reach
            // it.
            Intent intent = StandIns.openMenu(StandIns.home(backend), "Utility", "Test label print");
            ((MyApplication) RuntimeEnvironment.getApplication()).setReqip("http://127.0.0.1:" + gateway.getAddress().getPort() + "/REST-hht/");
            Robolectric.buildActivity(SelectTestPrinterActivity.class, intent).setup();

            // The screen shows the status line of the 502 response instead of waiting for a JSON
            // printer list that never comes.
            assertEquals("502 Bad Gateway", message(dialog()));
        } finally {
            // Stops the gateway with no delay even when an assertion fails, freeing its port.
            gateway.stop(0);
        }
    }

    /** Logs in, opens Utility › Test label print with WH1 as the warehouse last worked in and waits for its printers. */
    private Activity openTestPrint() throws Exception {
        // The screen preselects the warehouse saved under whid in the common preferences.
        prefs().edit().putString("whid", "WH1").apply();
        Intent intent = StandIns.openMenu(StandIns.home(backend), "Utility", "Test label print");
        final Activity screen = Robolectric.buildActivity(SelectTestPrinterActivity.class, intent).setup().get();
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) screen.findViewById(R.id.spin_select_printer)).getAdapter() != null;
            }
        });
        // Lets the work queued after the list loads finish before the test reads the spinners.
        StandIns.settle();
        return screen;
    }

    private static void select(final Spinner spinner, final int position) throws Exception {
        spinner.setSelection(position);
        // Runs the queued main-thread work so the spinner's selection listener has acted before
        // the caller checks the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The warning dialog shown last, after waiting for it. */
    private static Dialog_box_Warning dialog() throws Exception {
        // Only a warning dialog that is showing counts; an earlier or hidden dialog keeps the wait
        // going.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof Dialog_box_Warning && dialog.isShowing();
            }
        });
        return (Dialog_box_Warning) ShadowDialog.getLatestDialog();
    }

    /**
     * Each Dialog_box_Warning in these tests carries its text in tv_message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * The common preferences, where whid holds the last warehouse worked in.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.COMMON.getCode(), Context.MODE_PRIVATE);
    }
}
