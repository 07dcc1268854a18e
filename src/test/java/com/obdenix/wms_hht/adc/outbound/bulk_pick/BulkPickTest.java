package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.utils.MenuType;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bulk pick, from the app's start (log in, menu Outbound › Bulk pick, warehouse WH1 and owner OWN2): a bulk wave picked,
 * its bulk-pick label printed and the pick dropped off, and the resume of an open bulk pick at login.
 */
@RunWith(RobolectricTestRunner.class)
public class BulkPickTest {
    private BackendStandIn backend;
    private ActivityController<Ob_BulkPick_Activity> controller;
    private Ob_BulkPick_Activity pick;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The pick session's statics outlive a test as they outlive an activity in the app.
        Ob_BulkPick_Activity.ON_HAND = 0;
        Ob_BulkPick_Activity.skiplist = "";
        Ob_BulkPick_Activity.curloc = "";
        Ob_BulkPick_Activity.isAllPickDone = false;
        Ob_BulkPick_Activity.ptList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void bulkWaveIsPickedItsLabelPrintedAndDroppedOff() throws Exception {
        Ob_BulkPick_ScanSO_Activity scanSO = scanSOScreen();
        Spinner waves = (Spinner) scanSO.findViewById(R.id.spin_select_so);
        assertEquals("3 WQ-4001 WQ-4002", waves.getCount() + " " + waves.getItemAtPosition(1) + " " + waves.getItemAtPosition(2));
        waves.setSelection(1);
        openSummary(scanSO);
        assertEquals("WQ-4001 / WV-4001 WV-4001 2026-12-28 2", text(R.id.tv_wkq_wav) + " " + text(R.id.tv_wave_data) + " "
                + text(R.id.tv_sch_on_data) + " " + text(R.id.tv_priority_data));
        assertEquals("2 0/7 1 / 2", text(R.id.tv_orders_data) + " " + text(R.id.tv_qty_data) + " " + text(R.id.tv_usr_data));
        // The wave's state is in the bulk pick's own preferences file, BULKPICK.
        assertEquals("WV-4001 WQ-4001", prefs().getString("wvid", "") + " " + prefs().getString("wkqid", ""));

        click(R.id.function_hht_button_picking_startpick);
        assertEquals("SO-4001 Bulk to dock 1 , SO-4002  ", rows(R.id.tv_orderno, R.id.tv_comment1, R.id.tv_comment2));
        ok();
        waitForCurrent(Ob_BulkPick_ScanLoc_Fragment.class);
        pickWave();
        assertEquals("2/2 7/7", text(R.id.tv_total_item_data) + " " + text(R.id.tv_total_qty_data));
        assertEquals(6, fork("ITM-100"));
        assertEquals(1, fork("ITM-400"));

        // The bulk-pick label on the printer stand-in, then the drop-off.
        click(R.id.function_hht_button_picking_dropoff);
        waitForCurrent(Ob_BulkPick_PrintLabel_Fragment.class);
        print(Ob_BulkPick_PrintSuccess_Fragment.class);
        assertTrue(backend.printer.labels().get(0), backend.printer.labels().get(0).contains("Wave: WV-4001"));
        click(R.id.function_common_button_next);
        waitForCurrent(Ob_BulkPick_DropOff_Fragment.class);
        scan("OST-01");
        assertEquals("Dropped for sorting at OST-01", warning());
        ok();

        // A new wave scan, whose list has the picked wave no more.
        Intent next = StandIns.nextStarted(pick);
        assertEquals(Ob_BulkPick_ScanSO_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(pick.isFinishing());
        Ob_BulkPick_ScanSO_Activity again = Robolectric.buildActivity(Ob_BulkPick_ScanSO_Activity.class, next).setup().get();
        StandIns.settle();
        waves = (Spinner) again.findViewById(R.id.spin_select_so);
        assertEquals("2 WQ-4002", waves.getCount() + " " + waves.getItemAtPosition(1));
        assertEquals(6, stock("OST-01", "ITM-100"));
        assertEquals(1, stock("OST-01", "ITM-400"));
        assertEquals(0, fork(""));
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
        assertEquals(0, Ob_BulkPick_Activity.ON_HAND);
    }

    @Test
    public void openBulkPickAtLoginReopensTheSummaryAndPickingGoesOn() throws Exception {
        startWave("WQ-4001");
        String first = text(R.id.tv_loc) + " " + text(R.id.tv_item_id);
        pickLine();
        String actbt = prefs().getString("actbt", "");
        // The handheld restarts: the pick session is gone.
        controller.destroy();

        Intent resumed = nextStarted(home(backend));
        assertEquals(Ob_BulkPick_Activity.class.getName(), resumed.getComponent().getClassName());
        openPick(resumed);
        assertEquals(first, "6 WQ-4001 / WV-4001 6/7", text(R.id.tv_onhand) + " " + text(R.id.tv_wkq_wav) + " " + text(R.id.tv_qty_data));
        assertEquals(actbt, prefs().getString("actbt", ""));

        click(R.id.function_hht_button_picking_startpick);
        ok();
        waitForCurrent(Ob_BulkPick_ScanLoc_Fragment.class);
        scanTo("A-01-01", Ob_BulkPick_ScanItem_Fragment.class);
        pickLine();
        assertEquals("All lines picked; drop them off", warning());
        ok();
        waitForCurrent(Ob_BulkPick_DropSummary_Fragment.class);
        StandIns.settle();
        assertEquals("7 2/2 7/7", text(R.id.tv_onhand) + " " + text(R.id.tv_total_item_data) + " " + text(R.id.tv_total_qty_data));
    }

    @Test
    public void otherLocationSkipAndItemNotFoundMoveThePick() throws Exception {
        startWave("WQ-4001");
        assertEquals("A-02-01 ITM-100 6", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));

        // The picker takes the item from B-02-01 instead.
        m3(R.id.function_hht_menu_m3_picking_otherlocation);
        waitForCurrent(Ob_BulkPick_OtherLoc_Fragment.class);
        choose(1, "B-02-01");
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_BulkPick_ScanItem_Fragment.class);
        assertEquals("B-02-01 ITM-100 6", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));

        // Skipped: the next item; the skip list holds the item.
        Fragment before = current();
        m3(R.id.function_hht_menu_m3_picking_skipitem);
        waitForNew(before);
        assertEquals("ITM-400", text(R.id.tv_item_id));
        assertEquals("ITM-100", Ob_BulkPick_Activity.skiplist);

        // Not found there: the same item at its other location.
        String notFound = text(R.id.tv_loc);
        before = current();
        m3(R.id.function_hht_menu_m3_picking_itemnotfound);
        waitForNew(before);
        assertEquals("ITM-400", text(R.id.tv_item_id));
        assertFalse(notFound.equals(text(R.id.tv_loc)));
    }

    @Test
    public void skipWithoutReplyWarnsAndStays() throws Exception {
        startWave("WQ-4001");
        Fragment screen = current();
        com.obdenix.wms_hht.adc.BaseActivity.sp_profile.edit().putString("url", "http://127.0.0.1:1/REST-hht/").apply();

        m3(R.id.function_hht_menu_m3_picking_skipitem);
        assertEquals("Server call failed", warning());
        assertEquals(screen, current());
        assertEquals("ITM-100", text(R.id.tv_item_id));
    }

    @Test
    public void summaryRefreshesTheBulkOnHandFromTheFork() throws Exception {
        startWave("WQ-4001");
        pickLine();
        assertEquals(6, Ob_BulkPick_Activity.ON_HAND);
        // Meanwhile SO-4002's 2 (the fork's last row) are taken off it on the server.
        JsonArray held = backend.data.getAsJsonObject("openProcesses").getAsJsonObject("ALICE").getAsJsonArray("forkList");
        assertEquals("2", held.get(held.size() - 1).getAsJsonObject().get("invqty").getAsString());
        held.remove(held.size() - 1);

        // Back to the summary: its on-hand is the fork's again.
        shadowOf(pick).clickMenuItem(android.R.id.home);
        waitForCurrent(Ob_BulkPick_Summary_Fragment.class);
        StandIns.settle();
        assertEquals(4, Ob_BulkPick_Activity.ON_HAND);
    }

    @Test
    public void quantityDividedByZeroIsRefusedOnTheSecondEnter() throws Exception {
        startWave("WQ-4001");
        scan(text(R.id.tv_loc));
        scan(text(R.id.tv_item_id));

        // 6 / 0: Enter shows the result, the second Enter refuses it as a quantity.
        press(R.id.numpad_6, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertTrue(shownDialog() instanceof Dialog_box_Warning);
        assertEquals(0, fork(""));
    }

    // --- the steps of the flow, as a user drives them

    /** Logs in, chooses Bulk pick with WH1 and OWN2: the wave scan screen with the list of open bulk waves. */
    private Ob_BulkPick_ScanSO_Activity scanSOScreen() throws Exception {
        StandIns.home(backend);
        return firstScreen(MenuType.BulkPick.getCode(), "OWN2", Ob_BulkPick_ScanSO_Activity.class);
    }

    /** The wave scanned, then Start (the order info answered), then the start location A-02-01: its first line. */
    private void startWave(String scan) throws Exception {
        Ob_BulkPick_ScanSO_Activity scanSO = scanSOScreen();
        scan(scanSO, scan);
        openSummary(scanSO);
        click(R.id.function_hht_button_picking_startpick);
        ok();
        waitForCurrent(Ob_BulkPick_ScanLoc_Fragment.class);
        StandIns.settle();
        scanTo("A-02-01", Ob_BulkPick_ScanItem_Fragment.class);
    }

    /** Picks the whole of WV-4001 from A-02-01 on: the drop summary. */
    private void pickWave() throws Exception {
        scanTo("A-02-01", Ob_BulkPick_ScanItem_Fragment.class);
        assertEquals("A-02-01 ITM-100 6", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));
        pickLine();
        assertEquals("6", text(R.id.tv_onhand));
        pickLine();
        assertEquals("All lines picked; drop them off", warning());
        ok();
        waitForCurrent(Ob_BulkPick_DropSummary_Fragment.class);
        StandIns.settle();
    }

    /** Scans the shown line's location and item and picks its whole quantity. */
    private void pickLine() throws Exception {
        String qty = text(R.id.tv_qty);
        scan(text(R.id.tv_loc));
        scan(text(R.id.tv_item_id));
        digits(qty);
        Fragment before = current();
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        StandIns.settle();
        if (!(ShadowDialog.getLatestDialog() instanceof Dialog_box_Warning && ShadowDialog.getLatestDialog().isShowing())) {
            waitForNew(before);
        }
    }

    private void openSummary(Ob_BulkPick_ScanSO_Activity scanSO) throws Exception {
        Intent summary = StandIns.nextStarted(scanSO);
        assertTrue(scanSO.isFinishing());
        openPick(summary);
    }

    private void openPick(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(Ob_BulkPick_Activity.class, intent).setup();
        screen = pick = controller.get();
        waitForCurrent(Ob_BulkPick_Summary_Fragment.class);
        StandIns.settle();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BULKPICK", Context.MODE_PRIVATE);
    }

    /** The stand-in's OWN2 stock on ALICE's fork of the item (any when empty). */
    private static int fork(String itmid) {
        return stock("ALICEFORK", itmid);
    }

    /** The stand-in's OWN2 stock at the location of the item (any when empty). */
    private static int stock(String locid, String itmid) {
        return stockQty("ownid", "OWN2", "locid", locid, "itmid", itmid);
    }
}
