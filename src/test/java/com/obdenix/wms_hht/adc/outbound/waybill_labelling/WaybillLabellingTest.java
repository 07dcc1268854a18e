/*
 * Drives waybill labelling with Robolectric against a backend whose sales orders, printer history
 * and printer the tests read and change. openWaybillLabelling logs in and opens the order list for
 * WH1 and OWN1; a tap or scan on a list row starts Ob_WaybillLabelling_Activity, which
 * openPrintScreen builds and holds in screen. click, current and view all read screen as that
 * activity, so openPrintScreen must come before them. Warnings are found through Robolectric's
 * shown dialogs and closed with ok, and print waits until the printer has received a set number of
 * label sets.
 */
package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.utils.MenuType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waybill labelling from the app's start (log in, Outbound › Waybill labelling, warehouse and owner): the order list with
 * each order's waybill status, an order's waybill labels printed, reprinted, and the list again.
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillLabellingTest {
    private BackendStandIn backend;
    /**
     * Set only by openPrintScreen; current() casts it to the labelling activity.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The labelling activity's static list would otherwise carry over between tests.
        Ob_WaybillLabelling_Activity.ptList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void printTheWaybillLabelsOfAnOrderThenReprintAndBackToTheList() throws Exception {
        Ob_WaybillLabelling_ScanSO_Activity orders = openWaybillLabelling();
        // Status codes map to caption and colour: LR ready green, LP pending blue, LD printed
        // brown, LE error red, RLR ready green.
        assertEquals("[SO-6001 Label ready Web shop LR green, SO-6002 Label pending Marketplace LP blue, "
                + "SO-6003 Label printed Phone order LD brown, SO-6004 Label error Marketplace LE red, "
                + "SO-6005 Label ready Web shop RLR green]", rows(orders).toString());

        // A tap on the order: its comments first, then the print screen telling how its waybills are booked.
        tap(orders, 0);
        // The order's comments are joined with a blank line between them.
        assertEquals("Fragile\n\nCall before delivery", warning().getContent());
        ok();
        openPrintScreen(orders);
        // SO-6001 is booked by carton, giving 2 waybills.
        assertEquals("Waybills are booked by carton: 2 waybills", warning().getContent());
        ok();

        // The printer: its labels are fetched at its dpi, then printed.
        assertEquals("[Select printer, Dock printer 4x6, Desk printer 4x2]", choices((Spinner) view(R.id.spin_select_printer)).toString());
        // OK stays disabled until a printer is chosen.
        assertFalse(view(R.id.function_common_button_ok).isEnabled());
        ((Spinner) view(R.id.spin_select_printer)).setSelection(2);
        // Running tasks due within the next 20 ms lets work posted after the selection happen,
        // including fetching labels for the chosen printer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StandIns.settle();
        print(1);
        String labels = backend.printer.labels().get(0);
        // Each label starts with ^XA: two labels split into "", label 1 and label 2, 3 pieces, so
        // minus 1 gives 2.
        assertEquals(labels, 2, labels.split("\\^XA").length - 1);
        assertTrue(labels, labels.contains("WAYBILL 1/2") && labels.contains("WAYBILL 2/2") && labels.contains("300dpi"));
        assertTrue(labels.contains("Order: SO-6001  Shipment: SP-6001") && labels.contains("^FDWB-SP-6001-2^FS"));
        // Printing moves the order from LR to LD.
        assertEquals("LD", order("SO-6001").get("wbsts").getAsString());
        // The print is recorded with process, label type, user and printer, so a later visit can
        // preselect PRN-02.
        JsonObject saved = backend.data.getAsJsonArray("printerHistory").get(0).getAsJsonObject();
        assertEquals("WaybillLabelling WaybillLabel ALICE PRN-02", saved.get("process").getAsString() + " "
                + saved.get("labelType").getAsString() + " " + saved.get("userId").getAsString() + " " + saved.get("printerId").getAsString());

        // Reprint: the print screen again, its printer kept; the same labels once more.
        click(R.id.iv_reprint);
        waitForCurrent(Ob_WaybillLabelling_PrintLabel_Fragment.class);
        StandIns.settle();
        print(2);
        // The reprint sends text identical to the first print.
        assertEquals(labels, backend.printer.labels().get(1));

        // Back to the list: the order now shows its labels printed.
        click(R.id.function_hht_button_waybilllabelling_backtolist);
        // Back to list finishes the labelling activity, and the started list is built anew from
        // its intent.
        assertTrue(screen.isFinishing());
        Ob_WaybillLabelling_ScanSO_Activity again = Robolectric.buildActivity(Ob_WaybillLabelling_ScanSO_Activity.class,
                StandIns.nextStarted(screen)).setup().get();
        StandIns.settle();
        assertEquals("SO-6001 Label printed Web shop LD brown", rows(again).get(0));
    }

    @Test
    public void anOrderBookedByOrderOpensWithTheLastUsedPrinterAndPrintsOneWaybill() throws Exception {
        // A history row for WH1, OWN1, ALICE and this process makes the print screen preselect
        // PRN-02.
        JsonObject history = new JsonObject();
        for (String[] pair : new String[][]{{"warehouseId", "WH1"}, {"ownerId", "OWN1"}, {"process", "WaybillLabelling"},
                {"labelType", "WaybillLabel"}, {"userId", "ALICE"}, {"printerId", "PRN-02"}}) {
            history.addProperty(pair[0], pair[1]);
        }
        backend.data.getAsJsonArray("printerHistory").add(history);
        Ob_WaybillLabelling_ScanSO_Activity orders = openWaybillLabelling();

        // Scanned in lower case; no comments to show: straight to the print screen, the last printer chosen.
        scan(orders, "so-6005");
        openPrintScreen(orders);
        assertEquals("The waybill is booked by order: one waybill", warning().getContent());
        ok();
        assertEquals("Desk printer 4x2", ((Spinner) view(R.id.spin_select_printer)).getSelectedItem());
        print(1);
        String label = backend.printer.labels().get(0);
        // Booked by order: one ^XA, so one label.
        assertEquals(1, label.split("\\^XA").length - 1);
        assertTrue(label, label.contains("WAYBILL 1/1") && label.contains("Order: SO-6005") && label.contains("300dpi"));
        // The reprint-class status RLR becomes RLD.
        assertEquals("RLD", order("SO-6005").get("wbsts").getAsString());
    }

    @Test
    public void anOrderWithoutAReadyWaybillIsRefusedUntilPullToRefreshShowsItReady() throws Exception {
        Ob_WaybillLabelling_ScanSO_Activity orders = openWaybillLabelling();
        scan(orders, "SO-9999");
        assertEquals("Order not found", warning().getMessage());
        ok();
        // Row 1 is SO-6002 with LP, which is not ready.
        tap(orders, 1);
        assertEquals("The waybill is not ready", warning().getMessage());
        ok();
        // Neither the unknown scan nor the pending order starts the labelling activity.
        assertNull(shadowOf(orders).getNextStartedActivity());

        // The carrier books it meanwhile: a pull on the list shows it ready.
        order("SO-6002").addProperty("wbsts", "LR");
        pull(orders);
        assertEquals("SO-6002 Label ready Marketplace LR green", rows(orders).get(1));

        // A pull the server does not answer warns, and the list can be pulled again.
        String url = BaseActivity.sp_profile.getString("url", "");
        BaseActivity.sp_profile.edit().putString("url", "http://127.0.0.1:1/REST-hht/").apply();
        pull(orders);
        // Closes the warning for the unanswered pull.
        ok();
        // The spinner must be cleared, because pull() does nothing while the list is still
        // refreshing.
        assertFalse(((SwipeRefreshLayout) orders.findViewById(R.id.refresh_layout)).isRefreshing());
        BaseActivity.sp_profile.edit().putString("url", url).apply();
        order("SO-6002").addProperty("wbsts", "LD");
        pull(orders);
        assertEquals("SO-6002 Label printed Marketplace LD brown", rows(orders).get(1));
    }

    // --- the steps of the flow, as a user drives them

    /** Logs ALICE in, opens Outbound › Waybill labelling from the drawer and selects WH1 and OWN1: the order list. */
    private Ob_WaybillLabelling_ScanSO_Activity openWaybillLabelling() throws Exception {
        Intent started = StandIns.openMenu(StandIns.home(backend), "Outbound", "Waybill labelling");
        assertEquals(MenuType.WaybillLabelling.getCode(), started.getStringExtra("ActionType"));
        Intent first = StandIns.selectWhOwn(started.getStringExtra("ActionType"), "WH1", "OWN1");
        Ob_WaybillLabelling_ScanSO_Activity orders = Robolectric.buildActivity(Ob_WaybillLabelling_ScanSO_Activity.class, first).setup().get();
        StandIns.settle();
        return orders;
    }

    /** The labelling screen the order list starts, at its print screen. */
    private void openPrintScreen(Activity orders) throws Exception {
        Intent next = StandIns.nextStarted(orders);
        assertTrue(orders.isFinishing());
        screen = Robolectric.buildActivity(Ob_WaybillLabelling_Activity.class, next).setup().get();
        waitForCurrent(Ob_WaybillLabelling_PrintLabel_Fragment.class);
        StandIns.settle();
    }

    /** Print, then the success screen once the printer holds the given number of prints. */
    private void print(final int prints) throws Exception {
        click(R.id.function_common_button_ok);
        // Both the printer's label count and a resumed success fragment are needed, since either
        // can come first.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.printer.labels().size() == prints && current() instanceof Ob_WaybillLabelling_PrintSuccess_Fragment
                        && current().isResumed();
            }
        });
        StandIns.settle();
    }

    /** The list pulled down: its refresh as the gesture starts it, when the list is not refreshing already. */
    private static void pull(Activity orders) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) orders.findViewById(R.id.refresh_layout);
        // Like the gesture, no refresh starts while one is running.
        if (layout.isRefreshing()) {
            return;
        }
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it lets
        // the test call onRefresh as the gesture does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on before onRefresh, in the order the gesture uses.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        StandIns.settle();
    }

    /** A tap on the list's row. */
    private static void tap(Activity orders, int row) throws Exception {
        ListView list = (ListView) orders.findViewById(R.id.listview);
        // The row's position is passed as both its position and its id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        StandIns.settle();
    }

    private static void scan(Activity orders, String text) throws Exception {
        EditText input = (EditText) orders.findViewById(R.id.et_input);
        input.setText(text);
        // Only an Enter key-up is sent, and the screen submits the scan on it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Tasks due within 20 ms run, so work the scan posts is done before the settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StandIns.settle();
    }

    /** Each row as the list shows it: order, status caption, source, status code and the colour of its texts. */
    private static List<String> rows(Activity orders) {
        ListView list = (ListView) orders.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView sts = (TextView) row.findViewById(R.id.tv_sts);
            int colour = sts.getCurrentTextColor();
            // Brown is rgb(167, 124, 65); a colour without a name is shown in hex so a mismatch
            // reads clearly.
            String name = colour == Color.GREEN ? "green" : colour == Color.BLUE ? "blue" : colour == Color.RED ? "red"
                    : colour == Color.rgb(167, 124, 65) ? "brown" : colour == Color.BLACK ? "black" : Integer.toHexString(colour);
            rows.add(text(row, R.id.tv_outboundorder_id) + " " + sts.getText() + " " + text(row, R.id.tv_src) + " "
                    + text(row, R.id.tv_stsid) + " " + name);
        }
        return rows;
    }

    private static List<String> choices(Spinner spinner) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            choices.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return choices;
    }

    private void click(int id) throws Exception {
        View button = view(id);
        // Fails with the button's resource name rather than clicking a disabled button to no
        // effect.
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), button.isEnabled());
        button.performClick();
        StandIns.settle();
    }

    /** OK on the warning shown last. */
    private static void ok() throws Exception {
        warning().findViewById(R.id.tv_btn_ok).performClick();
        StandIns.settle();
    }

    /** The warning showing (the last one shown when several are), after waiting for it. */
    private static Dialog_box_Warning warning() throws Exception {
        // A one-element array lets the anonymous Callable hand its find back.
        final Dialog_box_Warning[] showing = new Dialog_box_Warning[1];
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // A later showing warning replaces an earlier one, and one no longer showing
                    // is passed over, so the last warning still showing is returned.
                    showing[0] = dialog instanceof Dialog_box_Warning && dialog.isShowing() ? (Dialog_box_Warning) dialog : showing[0];
                }
                return showing[0] != null;
            }
        });
        return showing[0];
    }

    private void waitForCurrent(final Class<? extends Fragment> type) throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the fragment has a view and is resumed, not just added.
                return type.isInstance(current()) && current().getView() != null && current().isResumed();
            }
        });
    }

    private Fragment current() {
        // The fragment in contentFrame is the screen now showing.
        return ((Ob_WaybillLabelling_Activity) screen).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private View view(int id) {
        return current().getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The stand-in's waybill order. */
    private JsonObject order(String soid) {
        for (JsonElement e : backend.data.getAsJsonArray("salesOrders")) {
            if (e.getAsJsonObject().get("soid").getAsString().equals(soid)) {
                return e.getAsJsonObject();
            }
        }
        // A missing order fails the test instead of returning null.
        throw new AssertionError("no order " + soid);
    }
}
