/*
 * Drives the B2B standard pick end to end under Robolectric, from login to the drop at the OST.
 * Each test reaches Ob_StdPick_Activity through the order scan screen, or through login when a
 * pick is still open, builds it from the intent that screen starts, and then scans, clicks and
 * types through its fragments. openPick sets StandIns' static screen to the new activity before
 * any step runs, because view helpers such as text, click and scan take only an id. Results are
 * checked both on the views and in the backend's JSON data, which some tests also change mid-flow
 * to provoke a refusal.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.LoginedActivity;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Standard pick (B2B), from the app's start (log in, menu Outbound › Pick B2B, warehouse and owner): an order picked to
 * its OST with the shipment slip, the M3 menu of the scan-item screen, and the resume of an open pick at login.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardPickTest {
    /**
     * Created fresh in setUp; tests read backend.data to check stock and open processes, and write
     * to it to simulate another user taking stock.
     */
    private BackendStandIn backend;
    /**
     * Kept so a test can destroy the activity and simulate the handheld restarting while a pick is
     * open.
     */
    private ActivityController<Ob_StdPick_Activity> controller;
    /**
     * The pick activity under test; the drop tests check that it finishes once the order is done.
     */
    private Ob_StdPick_Activity pick;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The pick session's statics outlive a test as they outlive an activity in the app.
        Ob_StdPick_Activity.ON_HAND = 0;
        // skiplist is a plain String of skipped item ids, not a list; skippedLineComesBackAtTheEnd
        // expects "ITM-100" after one skip and "" once the skipped line returns.
        Ob_StdPick_Activity.skiplist = "";
        Ob_StdPick_Activity.selectedLocationClass = "";
        // Reset to false so that locationClassIsPickedUntilItHasNothingLeft can show that
        // finishing one class does not set it.
        Ob_StdPick_Activity.isAllPickDone = false;
        Ob_StdPick_Activity.ptList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // Runs after every test, including one that fails, because JUnit calls @After methods even
        // when the test throws.
        backend.stop();
    }

    @Test
    public void orderFromTheListIsPickedPrintedAndDroppedAtItsOst() throws Exception {
        Ob_StdPick_ScanSO_Activity scanSO = scanSOScreen();
        Spinner orders = (Spinner) scanSO.findViewById(R.id.spin_select_so);
        // Position 0 is not an order, so the orders start at position 1; after SO-2001 is picked
        // the spinner holds 2 entries with SO-2002 at position 1.
        assertEquals("SO-2001 SO-2002", orders.getItemAtPosition(1) + " " + orders.getItemAtPosition(2));
        orders.setSelection(1);
        openSummary(scanSO);

        assertEquals("C-100 - Harbour Foods", text(R.id.tv_customer_data));
        assertEquals("SO-2001 2026-12-20", text(R.id.tv_order_data) + " " + text(R.id.tv_etd_data));
        // Two lines of 5 and 4 give 9 to pick, none picked yet, hence 0/9.
        assertEquals("2 2 0/9", text(R.id.tv_released_line_data) + " " + text(R.id.tv_reserved_line_data) + " " + text(R.id.tv_qty_data));
        click(R.id.function_hht_button_picking_startpick);
        // Start pick first shows the order's comments, joined by a blank line, and the location
        // scan appears only after OK.
        assertEquals("Fragile, keep upright\n\nDeliver to dock 3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ok();
        waitForCurrent(Ob_StdPick_ScanLoc_Fragment.class);
        Spinner classes = (Spinner) view(R.id.spin_select_location_class);
        StandIns.settle();
        // "Any" comes before the real location classes, so position 1 is the first class a picker
        // can narrow the pick to.
        assertEquals("Any BULK PICK", classes.getItemAtPosition(0) + " " + classes.getItemAtPosition(1) + " " + classes.getItemAtPosition(2));

        // The first line at the start location: its location is taken as scanned; item by barcode, quantity on the numpad.
        scanTo("A-01-01", Ob_StdPick_ScanItem_Fragment.class);
        assertEquals("A-01-01 ITM-100 Blue widget 5", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_item_desc)
                + " " + text(R.id.tv_qty));
        scan("8880001000011");
        pickQty("5");
        assertEquals("A-01-02 ITM-200 L2401 20271231 4", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_lotno)
                + " " + text(R.id.tv_dtcd) + " " + text(R.id.tv_qty));
        // On hand counts what is on the fork: 5 after the first line.
        assertEquals("5", text(R.id.tv_onhand));
        scan("A-01-02");
        scan("8880002000028");
        scan("L2401");
        // The autofill control is offered once the lot is in; the date code is still scanned by
        // hand here.
        assertEquals(View.VISIBLE, view(R.id.function_hht_caption_common_autofill).getVisibility());
        scan("20271231");
        digits("4");
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        // Picking the last line shows a dialog, which is dismissed before the drop summary
        // appears.
        ok();

        waitForCurrent(Ob_StdPick_DropSummary_Fragment.class);
        StandIns.settle();
        assertEquals("2/2 9/9", text(R.id.tv_total_item_data) + " " + text(R.id.tv_total_qty_data));
        // Stock moves from the locations to the fork: A-01-01 goes from 50 to 45 and A-01-02 lot
        // L2401 from 24 to 20.
        assertEquals(5, qty("ALICEFORK", "ITM-100", ""));
        assertEquals(4, qty("ALICEFORK", "ITM-200", "L2401"));
        assertEquals(45, qty("A-01-01", "ITM-100", ""));
        assertEquals(20, qty("A-01-02", "ITM-200", "L2401"));

        // The shipment slip on the printer stand-in, then the drop at the suggested OST.
        click(R.id.function_hht_button_picking_dropoff);
        waitForCurrent(Ob_StdPick_PrintLabel_Fragment.class);
        print(Ob_StdPick_PrintSuccess_Fragment.class);
        // The shipment slip is checked in the printed label text, which must name the order.
        assertTrue(backend.printer.labels().get(0).contains("Order: SO-2001"));
        click(R.id.function_common_button_next);
        waitForCurrent(Ob_StdPick_DropOff_Fragment.class);
        // The drop screen suggests the OST; scanning that same OST completes the drop.
        assertEquals("OST-01", text(R.id.tv_suggest_ost));
        scan("OST-01");
        ok();

        // All picked: a new order scan, whose list has the order no more.
        Intent next = StandIns.nextStarted(pick);
        assertEquals(Ob_StdPick_ScanSO_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(pick.isFinishing());
        Ob_StdPick_ScanSO_Activity again = Robolectric.buildActivity(Ob_StdPick_ScanSO_Activity.class, next).setup().get();
        StandIns.settle();
        orders = (Spinner) again.findViewById(R.id.spin_select_so);
        assertEquals("2 SO-2002", orders.getCount() + " " + orders.getItemAtPosition(1));
        // The 9 picked pieces sit at OST-01 tagged with the order, the fork is empty, ALICE's open
        // process is removed and the static on-hand count is back to 0.
        assertEquals(5, staged("ITM-100", "SO-2001"));
        assertEquals(4, staged("ITM-200", "SO-2001"));
        assertEquals(0, qty("ALICEFORK", "", ""));
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
        assertEquals(0, Ob_StdPick_Activity.ON_HAND);
    }

    @Test
    public void otherItemIsPickedByItsOwnBarcode() throws Exception {
        startOrder("so-2002");
        scanTo("A-03-01", Ob_StdPick_ScanItem_Fragment.class);
        assertEquals("ITM-100", text(R.id.tv_item_id));

        // Other item lists what else is stocked at the current location; picking ITM-400 there
        // does not replace the planned ITM-100.
        m3(R.id.function_hht_menu_m3_picking_otheritem);
        waitForCurrent(Ob_StdPick_OtherItemInventory_Fragment.class);
        choose(1, "ITM-400");
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_StdPick_ScanItem_Fragment.class);
        assertEquals("A-03-01 ITM-400 Red widget 3", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_item_desc)
                + " " + text(R.id.tv_qty));
        scan("8880004000042");
        pickQty("3");

        // A-03-01 drops from 20 to 17 ITM-400, and the screen goes back to the planned ITM-100 at
        // the same location.
        assertEquals(3, qty("ALICEFORK", "ITM-400", ""));
        assertEquals(17, qty("A-03-01", "ITM-400", ""));
        assertEquals("A-03-01 ITM-100", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
    }

    @Test
    public void itemNotFoundMovesOnAndOtherLocationPicksThere() throws Exception {
        startOrder("SO-2002");
        scanTo("A-01-02", Ob_StdPick_ScanItem_Fragment.class);
        assertEquals("A-01-02 ITM-200 L2401", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_lotno));

        // Not found at A-01-02: the same item's next location.
        Fragment before = current();
        // The next suggestion uses the same fragment class, so the wait is for a new fragment
        // instance rather than for a class.
        m3(R.id.function_hht_menu_m3_picking_itemnotfound);
        waitForNew(before);
        assertEquals("A-02-01 ITM-200 L2403", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_lotno));

        // The picker goes to B-02-01 instead.
        m3(R.id.function_hht_menu_m3_picking_otherlocation);
        waitForCurrent(Ob_StdPick_OtherLoc_Fragment.class);
        choose(0, "B-02-01");
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_StdPick_ScanItem_Fragment.class);
        assertEquals("B-02-01 L2402 20280630 6", text(R.id.tv_loc) + " " + text(R.id.tv_lotno) + " " + text(R.id.tv_dtcd) + " " + text(R.id.tv_qty));
        scan("B-02-01");
        scan("ITM-200");
        scan("L2402");
        scan("20280630");
        // Picking at the chosen location takes its own lot and date code: B-02-01 L2402 goes from
        // 36 to 30.
        pickQty("6");

        assertEquals(6, qty("ALICEFORK", "ITM-200", "L2402"));
        assertEquals(30, qty("B-02-01", "ITM-200", "L2402"));
        // The not-found location keeps all 24 of L2401; marking it not found moved nothing.
        assertEquals(24, qty("A-01-02", "ITM-200", "L2401"));
        assertEquals("6", text(R.id.tv_onhand));
    }

    @Test
    public void skippedLineComesBackAtTheEnd() throws Exception {
        startOrder("SO-2001");
        scanTo("A-01-01", Ob_StdPick_ScanItem_Fragment.class);
        Fragment before = current();
        m3(R.id.function_hht_menu_m3_picking_skipitem);
        waitForNew(before);
        assertEquals("ITM-200", text(R.id.tv_item_id));
        // The skipped line is remembered by item id only.
        assertEquals("ITM-100", Ob_StdPick_Activity.skiplist);

        scan("A-01-02");
        scan("ITM-200");
        scan("L2401");
        scan("20271231");
        digits("4");
        before = current();
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        // The last line is reached with one skipped, so a warning precedes the return to the
        // skipped line, now suggested at A-03-01 rather than A-01-01.
        assertEquals("Last line reached; the skipped lines follow", warning());
        ok();
        waitForNew(before);
        assertEquals("A-03-01 ITM-100", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
        assertEquals("", Ob_StdPick_Activity.skiplist);

        scan("A-03-01");
        scan("ITM-100");
        digits("5");
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        ok();
        waitForCurrent(Ob_StdPick_DropSummary_Fragment.class);
        // Both lines end up on the fork: 4 + 5 = 9.
        assertEquals(9, qty("ALICEFORK", "", ""));
    }

    @Test
    public void skipWithoutReplyWarnsAndStays() throws Exception {
        startOrder("SO-2001");
        scanTo("A-01-01", Ob_StdPick_ScanItem_Fragment.class);
        Fragment screen = current();
        // The profile's server URL is replaced so that the skip request gets no reply; the screen
        // must stay on the same fragment instance and item.
        BaseActivity.sp_profile.edit().putString("url", "http://127.0.0.1:1/REST-hht/").apply();

        m3(R.id.function_hht_menu_m3_picking_skipitem);
        assertEquals("Server call failed", warning());
        assertEquals(screen, current());
        assertEquals("ITM-100", text(R.id.tv_item_id));
    }

    @Test
    public void piecesModePicksOnePieceAScan() throws Exception {
        openOrder("SO-2002");
        m3(R.id.bulkpiecesmode);
        // The menu entry turns the isbulkinput preference off; the default of true in getBoolean
        // makes the assertion fail if the key is never written.
        assertFalse(prefs().getBoolean("isbulkinput", true));
        click(R.id.function_hht_button_picking_startpick);
        scanTo("A-03-01", Ob_StdPick_ScanItem_Fragment.class);

        Fragment before = current();
        // In pieces mode each scan picks one piece with no quantity entry, and every scan replaces
        // the fragment.
        scan("ITM-100");
        waitForNew(before);
        assertEquals("ITM-100 1 1", text(R.id.tv_item_id) + " " + text(R.id.tv_qty) + " " + text(R.id.tv_onhand));
        before = current();
        scan("8880001000011");
        waitForNew(before);
        assertEquals("ITM-400 3 2", text(R.id.tv_item_id) + " " + text(R.id.tv_qty) + " " + text(R.id.tv_onhand));
        // Two scans moved two pieces: the fork has 2 of ITM-100 and A-03-01 goes from 30 to 28.
        assertEquals(2, qty("ALICEFORK", "ITM-100", ""));
        assertEquals(28, qty("A-03-01", "ITM-100", ""));
    }

    @Test
    public void locationClassIsPickedUntilItHasNothingLeft() throws Exception {
        startOrder("SO-2002");
        Spinner classes = (Spinner) view(R.id.spin_select_location_class);
        assertEquals("BULK", classes.getItemAtPosition(1));
        // Choosing BULK limits the suggestions to BULK locations, so B-02-01 comes first.
        classes.setSelection(1);
        StandIns.settle();
        scanTo("B-02-01", Ob_StdPick_ScanItem_Fragment.class);
        assertEquals("B-02-01 ITM-400", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
        scan("ITM-400");
        pickQty("3");
        assertEquals("B-02-01 ITM-200", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
        scan("ITM-200");
        scan("L2402");
        scan("20280630");
        digits("6");
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);

        // ITM-100 is left, in PICK locations only: the class is done, on to the drop.
        assertEquals("Nothing left to pick in class BULK", warning());
        ok();
        waitForCurrent(Ob_StdPick_DropSummary_Fragment.class);
        StandIns.settle();
        // Two of three lines are picked, 3 + 6 = 9 of 11, so 2 of ITM-100 remain; isAllPickDone
        // stays false and byclass stays true.
        assertEquals("2/3 9/11", text(R.id.tv_total_item_data) + " " + text(R.id.tv_total_qty_data));
        assertTrue(prefs().getBoolean("byclass", false));
        assertFalse(Ob_StdPick_Activity.isAllPickDone);
    }

    @Test
    public void wrongLocationItemOrQuantityIsRefused() throws Exception {
        startOrder("SO-2001");
        // An unknown location leaves the location scan in place, hence the location-scan class as
        // the expected screen.
        scanTo("Z-99-99", Ob_StdPick_ScanLoc_Fragment.class);
        assertEquals("Location Z-99-99 not found in WH1", warning());
        ok();

        scanTo("A-01-01", Ob_StdPick_ScanItem_Fragment.class);
        scan("8880002000028");
        assertEquals("This is not the item to pick", warning());
        ok();

        // Meanwhile someone else takes most of the stock: the server refuses the pick.
        for (JsonElement e : backend.data.getAsJsonArray("stock")) {
            if (e.getAsJsonObject().get("locid").getAsString().equals("A-01-01")) {
                e.getAsJsonObject().addProperty("qty", 3);
            }
        }
        scan("ITM-100");
        digits("5");
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        assertEquals("Quantity 5 of ITM-100 exceeds the 3 to pick at A-01-01", warning());
        // The refusal moves nothing: the fork is empty and the static on-hand is still 0.
        assertEquals(0, qty("ALICEFORK", "", ""));
        assertEquals(0, Ob_StdPick_Activity.ON_HAND);
    }

    @Test
    public void openPickAtLoginReopensTheSummaryWithTheForksOnHand() throws Exception {
        startOrder("SO-2001");
        scanTo("A-01-01", Ob_StdPick_ScanItem_Fragment.class);
        scan("ITM-100");
        pickQty("5");
        // The active carrier value saved during the pick, compared after the restart to show the
        // resume keeps it.
        String actbt = prefs().getString("actbt", "");
        // The handheld restarts: the pick session is gone.
        controller.destroy();
        // Destroying the activity resets the static on-hand, so the 5 shown after login has to
        // come from the server.
        assertEquals(0, Ob_StdPick_Activity.ON_HAND);

        // With a pick still open, login starts the pick activity directly instead of the menu.
        Intent resumed = nextStarted(home(backend));
        assertEquals(Ob_StdPick_Activity.class.getName(), resumed.getComponent().getClassName());
        openPick(resumed);
        assertEquals("5", text(R.id.tv_onhand));
        assertEquals("SO-2001 5/9", text(R.id.tv_order_data) + " " + text(R.id.tv_qty_data));
        assertEquals(actbt, prefs().getString("actbt", ""));

        // Drop what is on the fork without a slip: back to the summary, nothing on hand.
        m3(R.id.function_hht_button_picking_dropoff);
        waitForCurrent(Ob_StdPick_DropSummary_Fragment.class);
        StandIns.settle();
        // One line of two, 5 of 9, is on the fork and ready to drop.
        assertEquals("1/2 5/9", text(R.id.tv_total_item_data) + " " + text(R.id.tv_total_qty_data));
        click(R.id.function_hht_button_picking_dropoff);
        waitForCurrent(Ob_StdPick_PrintLabel_Fragment.class);
        // Skip leaves out the slip and goes straight to the drop.
        click(R.id.function_common_button_skip);
        waitForCurrent(Ob_StdPick_DropOff_Fragment.class);
        scan("OST-01");
        ok();
        waitForCurrent(Ob_StdPick_Summary_Fragment.class);
        StandIns.settle();
        assertEquals("0", text(R.id.tv_onhand));
        assertEquals(5, staged("ITM-100", "SO-2001"));
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
        // After the drop the fork is empty, the open process is gone and Start is offered again
        // for the rest of the order.
        assertTrue(view(R.id.function_hht_button_picking_startpick).isEnabled());
    }

    @Test
    public void quantityDividedByZeroIsRefusedAndAnotherTaken() throws Exception {
        startOrder("SO-2001");
        scanTo("A-01-01", Ob_StdPick_ScanItem_Fragment.class);
        scan("8880001000011");
        // 5 / 0: the first Enter shows the result, the second offers it as the quantity.
        press(R.id.numpad_5, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        warning();
        ok();
        assertEquals(0, qty("ALICEFORK", "", ""));
        pickQty("5");
        assertEquals(5, qty("ALICEFORK", "ITM-100", ""));
    }

    @Test
    public void printQuantityOnThePadKeepsTheScreenGoing() throws Exception {
        startOrder("SO-2001");
        scanTo("A-01-01", Ob_StdPick_ScanItem_Fragment.class);
        scan("8880001000011");
        pickQty("5");
        scan("A-01-02");
        scan("8880002000028");
        scan("L2401");
        scan("20271231");
        digits("4");
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        ok();
        waitForCurrent(Ob_StdPick_DropSummary_Fragment.class);
        StandIns.settle();
        click(R.id.function_hht_button_picking_dropoff);
        waitForCurrent(Ob_StdPick_PrintLabel_Fragment.class);

        // A quantity beyond the int range stays as it is on + and -.
        click(R.id.tv_print_qty);
        // 3000000000 is above the int maximum of 2147483647; plus and minus must leave it
        // unchanged rather than fail.
        digits("3000000000");
        click(R.id.btn_qty_add);
        click(R.id.btn_qty_minus);
        assertEquals("3000000000", text(R.id.tv_print_qty));
        // 3, multiply, then Enter with no second number: the first Enter shows 3, the second takes it.
        click(R.id.tv_print_qty);
        // With no second operand the multiplication just keeps 3, which becomes the print
        // quantity.
        press(R.id.numpad_3, R.id.numpad_button_multiply, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertEquals("3", text(R.id.tv_print_qty));
        print(Ob_StdPick_PrintSuccess_Fragment.class);
    }

    // --- the steps of the flow, as a user drives them

    /** Logs in, chooses Pick B2B with WH1 and OWN1: the order scan screen with the list of open orders. */
    private Ob_StdPick_ScanSO_Activity scanSOScreen() throws Exception {
        LoginedActivity home = StandIns.home(backend);
        // Nothing is open for this user, so login must start no activity before the menu is used.
        assertNull(shadowOf(home).getNextStartedActivity());
        return firstScreen(MenuType.PickingB2B.getCode(), "OWN1", Ob_StdPick_ScanSO_Activity.class);
    }

    /** The order scanned, then Start (SO-2001's order info answered): the start location scan. */
    private void startOrder(String soid) throws Exception {
        openOrder(soid);
        // Only SO-2001 has order comments, so only then is a dialog shown on Start that needs OK.
        boolean orderInfo = text(R.id.tv_order_data).equals("SO-2001");
        click(R.id.function_hht_button_picking_startpick);
        if (orderInfo) {
            ok();
        }
        waitForCurrent(Ob_StdPick_ScanLoc_Fragment.class);
        StandIns.settle();
    }

    /** The order scanned: its summary. */
    private void openOrder(String soid) throws Exception {
        Ob_StdPick_ScanSO_Activity scanSO = scanSOScreen();
        scan(scanSO, soid);
        openSummary(scanSO);
    }

    private void openSummary(Ob_StdPick_ScanSO_Activity scanSO) throws Exception {
        Intent summary = StandIns.nextStarted(scanSO);
        // Opening the summary finishes the order scan, so Back does not return to it.
        assertTrue(scanSO.isFinishing());
        openPick(summary);
    }

    private void openPick(Intent intent) throws Exception {
        // setup runs create, start and resume, so the summary fragment can appear.
        controller = Robolectric.buildActivity(Ob_StdPick_Activity.class, intent).setup();
        screen = pick = controller.get();
        waitForCurrent(Ob_StdPick_Summary_Fragment.class);
        StandIns.settle();
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file named by the B2B picking code, from which the tests read
        // isbulkinput, byclass and actbt.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.PICKINGB2B.getCode(), Context.MODE_PRIVATE);
    }

    /** The stand-in's stock of the item (any when empty) and lot (any when empty) at the location. */
    private static int qty(String locid, String itmid, String lot) {
        // Used as before-and-after totals, for example 45 of ITM-100 at A-01-01 once 5 are picked
        // from 50.
        return stockQty("locid", locid, "itmid", itmid, "lot", lot);
    }

    /** The stand-in's stock of the item at OST-01 for the order. */
    private static int staged(String itmid, String soid) {
        // Every drop in these tests goes to OST-01, the OST the drop screen suggests.
        return stockQty("locid", "OST-01", "itmid", itmid, "soid", soid);
    }
}
