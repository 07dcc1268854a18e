/*
 * Drives the B2C wave pick from login to drop-off with Robolectric, against a backend whose JSON
 * data and call log the tests read and change. Each test opens the wave scan screen through
 * scanSOScreen, builds Ob_WavePick_Activity from the intent that screen starts (openSummary, then
 * openPick), and works the pick's fragments by scans, clicks and numpad keys. openPick stores the
 * built activity in pick and screen, so it must run before any step that reads the pick screen.
 * setUp resets the pick session's static fields because they persist from one test to the next.
 * Assertions compare screen texts with backend rows: stock on ALICEFORK, at locations and at
 * OST-01, printed labels, calls made and open processes.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

import java.util.ArrayList;
import java.util.Map;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wave pick (B2C), from the app's start (log in, menu Outbound › Pick B2C, warehouse WH1 and owner OWN2): a wave picked
 * and its slips printed, the picked items sorted to their orders and dropped at the OST, the M3 menu of the scan-item
 * screen, and the resume of an open wave pick at login.
 */
@RunWith(RobolectricTestRunner.class)
public class WavePickTest {
    /**
     * A new backend for each test; tests read its data, calls and printer and change its data
     * directly.
     */
    private BackendStandIn backend;
    /**
     * Kept so the restart test can destroy the pick activity the way a handheld restart would.
     */
    private ActivityController<Ob_WavePick_Activity> controller;
    private Ob_WavePick_Activity pick;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The pick session's statics outlive a test as they outlive an activity in the app.
        Ob_WavePick_Activity.ON_HAND = 0;
        // An empty skiplist means no skipped lines; the skip test reads this field directly.
        Ob_WavePick_Activity.skiplist = "";
        Ob_WavePick_Activity.curloc = "";
        Ob_WavePick_Activity.isAllPickDone = false;
        Ob_WavePick_Activity.ptList = new ArrayList<>();
        // The item sort's running sorted quantity is also static, so it starts at zero here.
        Ob_WavePick_ItemSort_Fragment.sortedQty = 0;
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next test's setUp starts from a new backend.
        backend.stop();
    }

    @Test
    public void waveFromTheListIsPickedAndItsSlipsPrinted() throws Exception {
        Ob_WavePick_ScanSO_Activity scanSO = scanSOScreen();
        Spinner waves = (Spinner) scanSO.findViewById(R.id.spin_select_so);
        // The count of 3 with the waves at positions 1 and 2 means position 0 holds some other
        // entry, so setSelection(1) selects WQ-3001.
        assertEquals("3 WQ-3001 WQ-3002", waves.getCount() + " " + waves.getItemAtPosition(1) + " " + waves.getItemAtPosition(2));
        waves.setSelection(1);
        // Selecting a wave starts the pick activity; openSummary asserts that the scan screen
        // finishes and then opens the summary.
        openSummary(scanSO);

        assertEquals("WQ-3001 / WV-3001 WV-3001 2026-12-23 1", text(R.id.tv_wkq_wav) + " " + text(R.id.tv_wave_data) + " "
                + text(R.id.tv_sch_on_data) + " " + text(R.id.tv_priority_data));
        // The quantity reads picked over total (0/9 before picking), and users reads 1 / 2.
        assertEquals("3 0/9 1 / 2", text(R.id.tv_orders_data) + " " + text(R.id.tv_qty_data) + " " + text(R.id.tv_usr_data));
        click(R.id.function_hht_button_picking_startpick);
        // Start lists each order's two comments (SO-3002 has none), and OK must dismiss the list
        // before the location scan appears.
        assertEquals("SO-3001 Gift wrap Leave at the door, SO-3002  , SO-3003 Call before delivery ",
                rows(R.id.tv_orderno, R.id.tv_comment1, R.id.tv_comment2));
        ok();
        waitForCurrent(Ob_WavePick_ScanLoc_Fragment.class);

        // One line for all the wave's orders of the item at the location; the line info lists them.
        scanTo("A-01-02", Ob_WavePick_ScanItem_Fragment.class);
        // The 3 to pick is SO-3001's 1 plus SO-3002's 2 for the same item and location, as the
        // fork checks after picking show.
        assertEquals("A-01-02 ITM-200 Cough syrup 100ml L2501 20280131 3", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " "
                + text(R.id.tv_item_desc) + " " + text(R.id.tv_lotno) + " " + text(R.id.tv_dtcd) + " " + text(R.id.tv_qty));
        // The item's picture and class are the wave's owner's.
        click(R.id.iv_item_desc_extend);
        // call() keeps the last logged call with this prefix, or "" when there is none, so the
        // call log is the failure message.
        assertTrue(backend.calls.toString(), call("GET api/item-masters/image?").contains("ownid=OWN2"));
        click(R.id.iv_item_desc_close);
        // The barcode resolves to ITM-200, and the warning lists each order's line number and
        // remark for that item.
        scan("8880002000028");
        assertEquals("Line Item - ITM-200", warning());
        assertEquals("SO-3001 2 Keep cold, SO-3002 2 ", rows(R.id.tv_orderno, R.id.tv_line, R.id.tv_lineRemark));
        ok();
        // Lot and date code are scanned in that order; picking the full 3 moves the screen to the
        // next line.
        scan("L2501");
        scan("20280131");
        pickQty("3");
        // On hand 3 is the ITM-200 just picked, now on the fork, while the next line asks for 5 of
        // ITM-100 at A-02-01.
        assertEquals("A-02-01 ITM-100 5 3", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty) + " " + text(R.id.tv_onhand));
        scan("A-02-01");
        scan("ITM-100");
        pickQty("5");
        scan("B-02-01");
        scan("8880004000042");
        // The last line uses digits plus PICK instead of pickQty, so the "All lines picked"
        // warning can be read before OK.
        digits("1");
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        assertEquals("All lines picked", warning());
        ok();

        waitForCurrent(Ob_WavePick_DropSummary_Fragment.class);
        StandIns.settle();
        // All 3 items are picked, and the quantity totals 3 + 5 + 1 = 9.
        assertEquals("3/3 9/9", text(R.id.tv_total_item_data) + " " + text(R.id.tv_total_qty_data));
        // Fork stock is kept per item, order and tote: ITM-200's 3 splits into 1 for SO-3001
        // (T-01) and 2 for SO-3002 (T-02).
        assertEquals(1, fork("ITM-200", "SO-3001", "T-01"));
        assertEquals(2, fork("ITM-200", "SO-3002", "T-02"));
        assertEquals(3, fork("ITM-100", "SO-3002", "T-02"));
        assertEquals(1, fork("ITM-400", "SO-3003", "T-03"));
        // Stock left at the picked locations after the wave.
        assertEquals(2, qty("A-01-02", "ITM-200"));
        assertEquals(5, qty("A-02-01", "ITM-100"));

        // The wave's shipment slips on the printer stand-in, then on to the item sort.
        click(R.id.function_hht_button_picking_dropoff);
        waitForCurrent(Ob_WavePick_PrintLabel_Fragment.class);
        print(Ob_WavePick_PrintSuccess_Fragment.class);
        // The first printed label names the wave.
        assertTrue(backend.printer.labels().get(0).contains("Wave: WV-3001"));
        click(R.id.function_common_button_next);
        waitForCurrent(Ob_WavePick_ItemSort_Fragment.class);
        StandIns.settle();
        // The sort header shows 100% because 9 of 9 are picked; all 9 pieces of the 3 items are on
        // hand.
        assertEquals("WV-3001 / WQ-3001 3 9 100% 9 3", text(R.id.tv_wavewkq) + " " + text(R.id.tv_total_item_data) + " "
                + text(R.id.tv_total_qty_data) + " " + text(R.id.tv_picking_percent_data) + " " + text(R.id.tv_picked_qty_data) + " "
                + text(R.id.tv_total_items_onhand_data));
    }

    @Test
    public void pickedItemsAreSortedToTheirOrdersAndDroppedAtTheOst() throws Exception {
        startWave("WQ-3001");
        // The wave is picked whole, and Skip passes over printing to reach the item sort.
        pickWave();
        click(R.id.function_hht_button_picking_dropoff);
        waitForCurrent(Ob_WavePick_PrintLabel_Fragment.class);
        click(R.id.function_common_button_skip);
        waitForCurrent(Ob_WavePick_ItemSort_Fragment.class);
        StandIns.settle();

        // ITM-100's 5 split into 2 for SO-3001 and 3 for SO-3002, each with the tote the order
        // uses.
        scanTo("ITM-100", Ob_WavePick_ItemSort_Detail_Fragment.class);
        assertEquals("ITM-100 Blue widget 5", text(R.id.tv_item_id) + " " + text(R.id.tv_item_desc) + " " + text(R.id.tv_qty));
        assertEquals("SO-3001 T-01 2, SO-3002 T-02 3", orders());
        // Scanning an order sorts that order's whole quantity of the item (3 here).
        scan("SO-3002");
        assertEquals("3 sorted to SO-3002", warning());
        ok();
        // The order scan is accepted in lower case; once both orders are sorted, the list returns
        // with 2 + 3 = 5 sorted.
        scan("so-3001");
        ok();
        waitForCurrent(Ob_WavePick_ItemSort_Fragment.class);
        assertEquals("5", text(R.id.tv_sorted_qty_data));

        // Lot and date code (filled in by autofill) narrow the item's rows.
        scan("8880002000028");
        scan("L2501");
        // The autofill caption shows after the lot scan and fills the date code, and the empty
        // scan then goes on with it.
        assertEquals(View.VISIBLE, view(R.id.function_hht_caption_common_autofill).getVisibility());
        click(R.id.function_hht_caption_common_autofill);
        scan(null);
        waitForCurrent(Ob_WavePick_ItemSort_Detail_Fragment.class);
        assertEquals("ITM-200 L2501 20280131 3", text(R.id.tv_item_id) + " " + text(R.id.tv_lotno) + " " + text(R.id.tv_dtcd) + " " + text(R.id.tv_qty));
        // SO-3003 has no ITM-200 row in the detail, so it is refused.
        scan("SO-3003");
        assertEquals("This order does not take the item", warning());
        ok();
        scan("SO-3001");
        ok();
        scan("SO-3002");
        ok();
        waitForCurrent(Ob_WavePick_ItemSort_Fragment.class);

        // ITM-400's barcode opens its detail, and its only order SO-3003 takes the 1 piece.
        scanTo("8880004000042", Ob_WavePick_ItemSort_Detail_Fragment.class);
        scan("SO-3003");
        ok();
        waitForCurrent(Ob_WavePick_ItemSort_Fragment.class);
        assertEquals("All picked items are sorted", warning());
        ok();
        scan("OST-01");
        assertEquals("Dropped at OST-01", warning());
        ok();

        // A new wave scan, whose list has the picked wave no more.
        Intent next = StandIns.nextStarted(pick);
        assertEquals(Ob_WavePick_ScanSO_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(pick.isFinishing());
        Ob_WavePick_ScanSO_Activity again = Robolectric.buildActivity(Ob_WavePick_ScanSO_Activity.class, next).setup().get();
        StandIns.settle();
        Spinner waves = (Spinner) again.findViewById(R.id.spin_select_so);
        // Only WQ-3002 is left besides the first entry, so the dropped wave is gone.
        assertEquals("2 WQ-3002", waves.getCount() + " " + waves.getItemAtPosition(1));
        // The sorted stock now sits at OST-01 per item, order and tote; fork with empty filters
        // matches every fork row, and it is 0.
        assertEquals(2, staged("ITM-100", "SO-3001", "T-01"));
        assertEquals(2, staged("ITM-200", "SO-3002", "T-02"));
        assertEquals(1, staged("ITM-400", "SO-3003", "T-03"));
        assertEquals(0, fork("", "", ""));
        // Dropping closes ALICE's open process and empties the pick session's on-hand count.
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
        assertEquals(0, Ob_WavePick_Activity.ON_HAND);
    }

    @Test
    public void openWavePickAtLoginReopensTheSummaryAndPickingGoesOn() throws Exception {
        startWave("WQ-3001");
        // Only ITM-200's 3 are picked before the restart.
        scanTo("A-01-02", Ob_WavePick_ScanItem_Fragment.class);
        scan("ITM-200");
        ok();
        scan("L2501");
        scan("20280131");
        pickQty("3");
        // Saved now to show that the resume keeps the same actbt preference.
        String actbt = prefs().getString("actbt", "");
        // The handheld restarts: the pick session is gone.
        controller.destroy();
        // Destroying the activity clears the static on-hand count, so the resumed value must come
        // from the backend.
        assertEquals(0, Ob_WavePick_Activity.ON_HAND);

        // A fresh login for the same backend goes straight to the pick activity because the wave
        // is still open.
        Intent resumed = nextStarted(home(backend));
        assertEquals(Ob_WavePick_Activity.class.getName(), resumed.getComponent().getClassName());
        openPick(resumed);
        // The resumed summary shows the 3 on hand and 3 of 9 picked.
        assertEquals("3 WQ-3001 / WV-3001 3/9 1 / 2", text(R.id.tv_onhand) + " " + text(R.id.tv_wkq_wav) + " " + text(R.id.tv_qty_data)
                + " " + text(R.id.tv_usr_data));
        assertEquals(actbt, prefs().getString("actbt", ""));

        click(R.id.function_hht_button_picking_startpick);
        // OK dismisses WV-3001's order comments again before the location scan.
        ok();
        waitForCurrent(Ob_WavePick_ScanLoc_Fragment.class);
        scanTo("A-02-01", Ob_WavePick_ScanItem_Fragment.class);
        scan("ITM-100");
        pickQty("5");
        // On hand 8 = 3 picked before the restart + 5 picked after it; the fork holds the same
        // total.
        assertEquals("8", text(R.id.tv_onhand));
        assertEquals(8, fork("", "", ""));
    }

    @Test
    public void otherLocationAndItemNotFoundMoveThePick() throws Exception {
        startWave("WQ-3001");
        scanTo("A-02-01", Ob_WavePick_ScanItem_Fragment.class);
        assertEquals("A-02-01 ITM-100 5", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));

        // The picker goes to B-02-01 instead.
        m3(R.id.function_hht_menu_m3_picking_otherlocation);
        waitForCurrent(Ob_WavePick_OtherLoc_Fragment.class);
        // The first row is the current location A-02-01 with its 5, marked reserved.
        assertEquals("A-02-01 5 Reserved", rowText(0, R.id.tv_main) + " " + rowText(0, R.id.tv_sub) + " " + rowText(0, R.id.tv_reserved));
        choose(1, "B-02-01");
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_WavePick_ScanItem_Fragment.class);
        assertEquals("B-02-01 ITM-100 5", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));
        scan("B-02-01");
        scan("ITM-100");
        pickQty("5");
        // The pick came from B-02-01 (3 left there), while A-02-01 keeps its 10.
        assertEquals(3, qty("B-02-01", "ITM-100"));
        assertEquals(10, qty("A-02-01", "ITM-100"));

        // Not found at B-02-01: the same item's other location.
        assertEquals("B-02-01 ITM-400", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
        // Item not found moves to a screen of the same fragment class, so waitForNew looks for a
        // new instance and not a class.
        Fragment before = current();
        m3(R.id.function_hht_menu_m3_picking_itemnotfound);
        waitForNew(before);
        // The line moves to ITM-400's other location, A-01-01.
        assertEquals("A-01-01 ITM-400 1", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));
    }

    @Test
    public void skippedItemComesBackAtTheEnd() throws Exception {
        startWave("WQ-3001");
        scanTo("A-01-02", Ob_WavePick_ScanItem_Fragment.class);
        Fragment before = current();
        // Skip sets the next line in place; the fragment is replaced and ITM-200 goes into
        // skiplist.
        m3(R.id.function_hht_menu_m3_picking_skipitem);
        waitForNew(before);
        assertEquals("A-02-01 ITM-100", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
        assertEquals("ITM-200", Ob_WavePick_Activity.skiplist);

        scan("A-02-01");
        scan("ITM-100");
        pickQty("5");
        scan("B-02-01");
        scan("ITM-400");
        digits("1");
        before = current();
        // The warning appears before the screen changes, so before is captured first.
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        assertEquals("Last line reached; the skipped lines follow", warning());
        ok();
        waitForNew(before);
        assertEquals("A-01-02 ITM-200 3", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));
        // Serving the skipped line empties skiplist again.
        assertEquals("", Ob_WavePick_Activity.skiplist);
    }

    @Test
    public void skipWithoutReplyWarnsAndStays() throws Exception {
        startWave("WQ-3001");
        scanTo("A-01-02", Ob_WavePick_ScanItem_Fragment.class);
        Fragment screen = current();
        // Nothing answers on loopback port 1, so the skip call fails; the profile's url is
        // overwritten without being restored.
        BaseActivity.sp_profile.edit().putString("url", "http://127.0.0.1:1/REST-hht/").apply();

        m3(R.id.function_hht_menu_m3_picking_skipitem);
        assertEquals("Server call failed", warning());
        // A failed skip leaves the same fragment showing the same line.
        assertEquals(screen, current());
        assertEquals("ITM-200", text(R.id.tv_item_id));
    }

    @Test
    public void unknownWaveIsRefusedAndAPickedWaveCannotStart() throws Exception {
        Ob_WavePick_ScanSO_Activity scanSO = scanSOScreen();
        // The unknown wave is reported upper-cased, with the chosen warehouse and owner.
        scan(scanSO, "wv-9999");
        assertEquals("Wave WV-9999 not found in WH1/OWN2", warning());
        ok();
        // No pick activity is started for a refused wave.
        assertNull(shadowOf(scanSO).getNextStartedActivity());

        scan(scanSO, "wq-3003");
        // WQ-3003 is already fully picked (1/1), so its summary opens with Start disabled.
        openSummary(scanSO);
        assertEquals("WQ-3003 / WV-3003 1/1", text(R.id.tv_wkq_wav) + " " + text(R.id.tv_qty_data));
        assertFalse(view(R.id.function_hht_button_picking_startpick).isEnabled());
    }

    @Test
    public void wrongLocationItemOrQuantityIsRefused() throws Exception {
        startWave("WQ-3001");
        // An unknown location keeps the location scan screen.
        scanTo("Z-99-99", Ob_WavePick_ScanLoc_Fragment.class);
        assertEquals("Location Z-99-99 not found in WH1", warning());
        ok();

        scanTo("A-02-01", Ob_WavePick_ScanItem_Fragment.class);
        // ITM-400's barcode does not match the ITM-100 line.
        scan("8880004000042");
        assertEquals("This is not the item to pick", warning());
        ok();

        // Meanwhile someone else takes most of the stock: the server refuses the pick.
        for (JsonElement e : backend.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("ownid").getAsString().equals("OWN2") && row.get("locid").getAsString().equals("A-02-01")) {
                row.addProperty("qty", 3);
            }
        }
        scan("ITM-100");
        digits("5");
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        assertEquals("Quantity 5 of ITM-100 exceeds the 3 to pick at A-02-01", warning());
        // The refused pick moves no stock to the fork and adds nothing on hand.
        assertEquals(0, fork("", "", ""));
        assertEquals(0, Ob_WavePick_Activity.ON_HAND);
    }

    @Test
    public void quantityDividedByZeroIsRefusedAndAnotherTaken() throws Exception {
        startWave("WQ-3001");
        scanTo("A-02-01", Ob_WavePick_ScanItem_Fragment.class);
        scan("ITM-100");
        // 5 / 0: the first Enter shows the result, the second offers it as the quantity.
        press(R.id.numpad_5, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        // The warning is awaited only; its text is not checked.
        warning();
        ok();
        // The division result is refused, so nothing is picked until a plain 5.
        assertEquals(0, fork("", "", ""));
        pickQty("5");
        assertEquals(5, fork("ITM-100", "", ""));
    }

    // --- the steps of the flow, as a user drives them

    /** Logs in, chooses Pick B2C with WH1 and OWN2: the wave scan screen with the list of open waves. */
    private Ob_WavePick_ScanSO_Activity scanSOScreen() throws Exception {
        LoginedActivity home = StandIns.home(backend);
        // Nothing is started at login, so no open pick is being resumed.
        assertNull(shadowOf(home).getNextStartedActivity());
        return firstScreen(MenuType.PickingB2C.getCode(), "OWN2", Ob_WavePick_ScanSO_Activity.class);
    }

    /** The wave scanned, then Start (WV-3001's order info answered): the start location scan. */
    private void startWave(String scan) throws Exception {
        Ob_WavePick_ScanSO_Activity scanSO = scanSOScreen();
        scan(scanSO, scan);
        openSummary(scanSO);
        // Only WV-3001's Start shows the order comments, so OK is clicked only for it.
        boolean orderInfo = text(R.id.tv_wave_data).equals("WV-3001");
        click(R.id.function_hht_button_picking_startpick);
        if (orderInfo) {
            ok();
        }
        waitForCurrent(Ob_WavePick_ScanLoc_Fragment.class);
        StandIns.settle();
    }

    /** Picks the whole of WV-3001 from A-01-02 on: the drop summary. */
    private void pickWave() throws Exception {
        scanTo("A-01-02", Ob_WavePick_ScanItem_Fragment.class);
        scan("ITM-200");
        // ITM-200 shows its line info warning, which must be dismissed before the lot scan.
        ok();
        scan("L2501");
        scan("20280131");
        pickQty("3");
        scan("A-02-01");
        scan("ITM-100");
        pickQty("5");
        scan("B-02-01");
        scan("ITM-400");
        digits("1");
        // The last line uses PICK directly, and OK closes the "All lines picked" warning.
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        ok();
        waitForCurrent(Ob_WavePick_DropSummary_Fragment.class);
        StandIns.settle();
    }

    private void openSummary(Ob_WavePick_ScanSO_Activity scanSO) throws Exception {
        Intent summary = StandIns.nextStarted(scanSO);
        assertTrue(scanSO.isFinishing());
        openPick(summary);
    }

    private void openPick(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(Ob_WavePick_Activity.class, intent).setup();
        // screen is what the shared screen helpers read, and pick is what the static checks read.
        screen = pick = controller.get();
        waitForCurrent(Ob_WavePick_Summary_Fragment.class);
        StandIns.settle();
    }

    private String rowText(int row, int id) {
        ListView list = (ListView) view(R.id.listview);
        // getView with a null convertView builds the row from the adapter, so a row that is not on
        // screen can still be read.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The sort detail's orders: order, tote and quantity of each row. */
    private String orders() {
        ListView list = (ListView) view(R.id.listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each sort detail row is a map keyed soid, tote and invqty.
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            rows.append(i > 0 ? ", " : "").append(row.get("soid")).append(" ").append(row.get("tote")).append(" ").append(row.get("invqty"));
        }
        return rows.toString();
    }

    /** The last call to the stand-in that starts so. */
    private String call(String start) {
        String found = "";
        for (String call : backend.calls) {
            // Later matches overwrite earlier ones, so the last call wins.
            if (call.startsWith(start)) {
                found = call;
            }
        }
        return found;
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file named by the PICKINGB2C code.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.PICKINGB2C.getCode(), Context.MODE_PRIVATE);
    }

    /** The stand-in's OWN2 stock of the item at the location. */
    private static int qty(String locid, String itmid) {
        return stockQty("ownid", "OWN2", "locid", locid, "itmid", itmid);
    }

    /** The stand-in's OWN2 stock on ALICE's fork of the item (any when empty) for the order and tote (any when empty). */
    private static int fork(String itmid, String soid, String tote) {
        return stockQty("ownid", "OWN2", "locid", "ALICEFORK", "itmid", itmid, "soid", soid, "tote", tote);
    }

    /** The stand-in's OWN2 stock at OST-01 of the item for the order and tote. */
    private static int staged(String itmid, String soid, String tote) {
        return stockQty("ownid", "OWN2", "locid", "OST-01", "itmid", itmid, "soid", soid, "tote", tote);
    }
}
