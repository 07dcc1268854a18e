/*
 * Robolectric tests that drive scan pack through the real screens from login and then check both
 * what the screens show and what the backend's JSON data holds (stock rows, cartons, the serial
 * pool and each user's open process). Each test gets a fresh backend and fresh flow statics in
 * setUp. The private helpers chain: openScanPack logs in and reaches the order screen, startOrder
 * scans an order and presses Start, and openOrder builds the packing activity from the intent the
 * order screen started. The imported helpers (click, scan, digits, text, waitForCurrent) take only
 * ids or values, so openOrder and the resume test set the shared screen field before using them.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_InputList;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
 * Scan pack from the app's start (log in, Outbound › Scan pack, warehouse and owner): pack an order into cartons, close
 * one and print its label; drop the cartons at the suggested OST; the M3 menu of the summary and of the item scan; the
 * resume of an open pack at login.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPackTest {
    /**
     * Created in setUp and stopped in tearDown; the assertions read its data object and its calls
     * log.
     */
    private BackendStandIn backend;
    /**
     * The packing activity under test, set by openOrder or by the resume test; up() clicks its Up
     * item and nextStarted reads what it launched.
     */
    private Ob_ScanPack_Activity pack;

    /**
     * These statics live on past a single test, so each is reset here; otherwise cartons, the
     * on-hand count or the all-packed flag left by one test would change the screens of the next.
     */
    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The flow's statics as a fresh app process has them.
        Ob_ScanPack_Summary_Fragment.cartonData = null;
        Ob_ScanPack_Summary_Fragment.onHandCartons = new ArrayList<>();
        Ob_ScanPack_Activity.ON_HAND = 0;
        Ob_ScanPack_Activity.isAllPacked = false;
        Ob_ScanPack_Activity.ptList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp starts its own backend.
        backend.stop();
    }

    @Test
    public void packAnOrderItemByItemThenCloseTheCartonAndPrintItsLabel() throws Exception {
        Ob_ScanPack_ScanSO_Activity orders = openScanPack();
        // Position 1 opens SO-5001, as the summary line checked below shows.
        assertEquals("[SO-5001, SO-5002, SO-5003]", choices((Spinner) orders.findViewById(R.id.spin_select_so)).toString());
        ((Spinner) orders.findViewById(R.id.spin_select_so)).setSelection(1);
        openOrder(orders);
        // The 0/3 is packed over total: the 2 bottles of ITM-200 plus 1 of ITM-300 packed below
        // make 3.
        assertEquals("SO-5001 SP-5001 C-100 - Harbour Foods 2026-12-18 0/3", text(R.id.tv_order_data) + " " + text(R.id.tv_spid_data)
                + " " + text(R.id.tv_customer_data) + " " + text(R.id.tv_etd_data) + " " + text(R.id.tv_qty_data));

        // Start shows the order's delivery comments first.
        click(R.id.function_hht_button_packing_startpack);
        assertEquals("Pack the syrup upright\n\nDeliver to dock 3", ((Dialog_box_Warning) shownDialog()).getContent());
        ok();
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);

        // A barcode, its lot, the date code autofilled, the quantity on the pad, then Pack.
        scan("8880002000028");
        assertEquals("ITM-200 Cough syrup 100ml", text(R.id.tv_item_id) + " " + text(R.id.tv_item_desc));
        scan("l2401");
        assertEquals("L2401", text(R.id.tv_lotno));
        click(R.id.function_hht_caption_common_autofill);
        // After the autofill caption, an empty scan leaves the date code filled, as the next check
        // shows.
        scan(null);
        assertEquals("20271231", text(R.id.tv_dtcd));
        digits("2");
        assertEquals("2", text(R.id.tv_qty));
        packThenNextItem();
        // The 2 bottles just packed are now on hand on the fork.
        assertEquals("2", text(R.id.tv_onhand));

        // The serial-controlled item: its line remark, the quantity, the serial checked in the pool.
        scan("ITM-300");
        assertEquals("Wrap the scanner in bubble wrap", ((Dialog_box_Warning) shownDialog()).getContent());
        ok();
        digits("1");
        // Typing a quantity for the serial-controlled item opens the serial dialog; the lowercase
        // scan is listed in upper case.
        Dialog_box_InputList serials = serialDialog();
        serial(serials, "sn-0004");
        assertEquals("[SN-0004]", serials.getList().toString());
        // Closing the dialog with No keeps the scanned list and shows the serial on the item
        // screen.
        serials.findViewById(R.id.btn_no).performClick();
        assertEquals("SN-0004", text(R.id.tv_srl));
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);

        // All packed: the open carton's summary, then close it as a standard carton with its weight.
        waitForCurrent(Ob_ScanPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-5001-C1", text(R.id.tv_carton_id));
        // Both packed lines are in the one open carton: 2 BTL plus 1 EA, the 3 of the order.
        assertEquals("[ITM-200 2 BTL, ITM-300 1 EA]", rows((ListView) view(R.id.listview), "itmid", "qty", "uom").toString());
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_ScanPack_Input_Carton_Detail_Fragment.class);
        assertEquals("BOX-S", ((Spinner) view(R.id.spin_select_carton)).getSelectedItem());
        click(R.id.iv_keyboard);
        digits("4");
        // The same close-carton button that opened the detail screen also confirms it once the
        // weight is typed.
        click(R.id.function_hht_button_packing_closecarton);

        // The carton label on the printer chosen.
        waitForCurrent(Ob_ScanPack_PrintLabel_Fragment.class);
        print(Ob_ScanPack_PrintSuccess_Fragment.class);
        assertTrue(backend.printer.labels().get(0).contains("CARTON SP-5001-C1"));
        // All packed: Next goes on to the cartons to drop.
        click(R.id.function_common_button_next);
        // Because every unit is packed, Next goes to the cartons to drop rather than back to the
        // item scan.
        waitForCurrent(Ob_ScanPack_BoxToDrop_Fragment.class);
        assertEquals("[SP-5001-C1 ITM-200\nITM-300]", rows((ListView) view(R.id.listview), "btid", "itmid").toString());

        JsonObject carton = carton("SP-5001-C1");
        assertEquals("BOX-S S 4 0.009 ALICEFORK", field(carton, "ctmid") + " " + field(carton, "ctncap") + " " + field(carton, "weight")
                + " " + field(carton, "cbm") + " " + field(carton, "locid"));
        // Packing moved the 3 units from the order's loose stock at OST-01 into the carton, which
        // sits at ALICEFORK until dropped.
        assertEquals(3, qty("ALICEFORK", "SP-5001-C1"));
        assertEquals(0, qty("OST-01", "SO-5001"));
        assertEquals("packed", field(serialPool("SN-0004"), "status"));
        // The user's process stays open as PACK while a carton is still on the fork; once dropped
        // it is gone (see the next test).
        assertEquals("PACK SP-5001", field(process("ALICE"), "procd") + " " + field(process("ALICE"), "spid"));
    }

    @Test
    public void dropThePackedCartonAtTheSuggestedOstThenTheNextOrder() throws Exception {
        Ob_ScanPack_ScanSO_Activity orders = openScanPack();
        // The order screen takes the pick id and lowercase input as well as an order id.
        scan(orders, "sp-5002");
        openOrder(orders);
        click(R.id.function_hht_button_packing_startpack);
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);
        scan("8880001000011");
        digits("2");
        packThenNextItem();
        scan("8880004000042");
        digits("1");
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);

        // A custom carton: length, width, height and weight on the pad; then Skip the label.
        waitForCurrent(Ob_ScanPack_CartonSummary_Fragment.class);
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_ScanPack_Input_Carton_Detail_Fragment.class);
        ((Spinner) view(R.id.spin_select_carton_type)).setSelection(1);
        StandIns.settle();
        click(R.id.iv_keyboard);
        for (String value : new String[]{"40", "30", "20", "2"}) {
            digits(value);
        }
        assertEquals("0.024", text(R.id.tv_cbm));
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_ScanPack_PrintLabel_Fragment.class);
        click(R.id.function_common_button_skip);

        // The cartons on the fork, then the order's OST.
        waitForCurrent(Ob_ScanPack_BoxToDrop_Fragment.class);
        // A carton with several items shows them in one row, joined by newlines: ITM-100 with 2
        // and ITM-400 with 1.
        assertEquals("[SP-5002-C1 ITM-100\nITM-400 2\n1]", rows((ListView) view(R.id.listview), "btid", "itmid", "qty").toString());
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_ScanPack_DropOff_Fragment.class);
        assertEquals("OST-01", text(R.id.tv_suggest_ost));
        scan("ost-01");
        assertEquals("Dropped at OST-01", warning());
        ok();

        // All packed and dropped: a new order, from a list without this one.
        Intent next = nextStarted(pack);
        assertEquals(Ob_ScanPack_ScanSO_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(pack.isFinishing());
        // The started intent is built into a live activity so its order list can be checked;
        // SO-5002 is no longer offered.
        Ob_ScanPack_ScanSO_Activity again = Robolectric.buildActivity(Ob_ScanPack_ScanSO_Activity.class, next).setup().get();
        StandIns.settle();
        assertEquals("[SO-5001, SO-5003]", choices((Spinner) again.findViewById(R.id.spin_select_so)).toString());

        JsonObject carton = carton("SP-5002-C1");
        assertEquals("CUSTOM 40 30 20 2 0.024 OST-01", field(carton, "ctncap") + " " + field(carton, "len") + " " + field(carton, "wdt")
                + " " + field(carton, "hgt") + " " + field(carton, "weight") + " " + field(carton, "cbm") + " " + field(carton, "locid"));
        assertEquals(3, qty("OST-01", "SP-5002-C1"));
        // A null order or carton counts every row at the fork, so 0 means nothing is left on it.
        assertEquals(0, qty("ALICEFORK", null));
        assertNull(process("ALICE"));
    }

    @Test
    public void m3OfTheItemScanClosesTheCartonAndDropsTheFork() throws Exception {
        // SP-5002 needs 3 units; this test packs 1 unit in each of two cartons, so the order is
        // never all packed.
        startOrder("SP-5002");
        scan("ITM-100");
        digits("1");
        packThenNextItem();

        choose(m3(), R.id.iv_packing_close_carton);
        waitForCurrent(Ob_ScanPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-5002-C1", text(R.id.tv_carton_id));
        closeStandardCarton();
        // Skipping the label while units remain returns to the item scan, unlike the all-packed
        // case where it leads to the drop screen.
        click(R.id.function_common_button_skip);
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);

        scan("ITM-100");
        digits("1");
        packThenNextItem();
        choose(m3(), R.id.iv_packing_drop);
        waitForCurrent(Ob_ScanPack_BoxToDrop_Fragment.class);
        // The second unit went into a new carton C2, since C1 was closed.
        assertEquals("[SP-5002-C1 1, SP-5002-C2 1]", rows((ListView) view(R.id.listview), "btid", "qty").toString());
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_ScanPack_DropOff_Fragment.class);
        scan("OST-01");
        ok();

        // Not all packed: back to the item scan with an empty fork.
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);
        assertEquals("0", text(R.id.tv_onhand));
        assertEquals("OST-01 OST-01", field(carton("SP-5002-C1"), "locid") + " " + field(carton("SP-5002-C2"), "locid"));
        assertEquals(0, qty("ALICEFORK", null));
    }

    @Test
    public void m3OfTheSummaryOffersWhatTheForkHolds() throws Exception {
        startOrder("SP-5002");
        scan("ITM-100");
        digits("1");
        packThenNextItem();

        // An open carton on the fork: close, no drop.
        up();
        assertEquals("1", text(R.id.tv_onhand));
        PopupMenu menu = m3();
        // offered reports which of the two menu actions are available: an open carton can be
        // closed, nothing closed is there to drop.
        assertEquals("close true, drop false", offered(menu));
        choose(menu, R.id.iv_packing_close_carton);
        waitForCurrent(Ob_ScanPack_CartonSummary_Fragment.class);
        closeStandardCarton();
        click(R.id.function_common_button_skip);
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);

        // A closed one: drop, no close.
        up();
        menu = m3();
        // After closing, the fork holds only a closed carton, so the choices swap.
        assertEquals("close false, drop true", offered(menu));
        choose(menu, R.id.iv_packing_drop);
        waitForCurrent(Ob_ScanPack_BoxToDrop_Fragment.class);
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_ScanPack_DropOff_Fragment.class);
        scan("OST-01");
        ok();
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);
        assertEquals("OST-01", field(carton("SP-5002-C1"), "locid"));
    }

    @Test
    public void openPackAtLoginReopensTheOrderSummaryWithItsCartons() throws Exception {
        // CAROL has an open pack at login, so the home screen starts the packing activity itself.
        Intent resumed = nextStarted(home(backend, "CAROL", "carol123"));
        assertEquals(Ob_ScanPack_Activity.class.getName(), resumed.getComponent().getClassName());
        ActivityController<Ob_ScanPack_Activity> screen = Robolectric.buildActivity(Ob_ScanPack_Activity.class, resumed).setup();
        StandIns.screen = pack = screen.get();
        waitForCurrent(Ob_ScanPack_Summary_Fragment.class);
        StandIns.settle();

        // All 150 units are packed and all 150 are still on the fork.
        assertEquals("SO-5003 SP-5003 150/150 150", text(R.id.tv_order_data) + " " + text(R.id.tv_spid_data) + " "
                + text(R.id.tv_qty_data) + " " + text(R.id.tv_onhand));
        // All packed: nothing left to start.
        assertFalse(view(R.id.function_hht_button_packing_startpack).isEnabled());
        // The fork holds the closed carton C1 and the open carton C2, so both actions are offered.
        assertEquals("close true, drop true", offered(m3()));

        // Another handheld drops the closed carton; back on the summary, the menu follows the fork.
        dropCarton("SP-5003-C1", "OST-01");
        // Pausing and resuming makes the summary read the backend again; on hand falls from 150 to
        // 50, so C1 held 100.
        screen.pause().resume();
        StandIns.settle();
        assertEquals("50", text(R.id.tv_onhand));
        PopupMenu menu = m3();
        assertEquals("close true, drop false", offered(menu));
        choose(menu, R.id.iv_packing_close_carton);
        waitForCurrent(Ob_ScanPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-5003-C2", text(R.id.tv_carton_id));
        // Close now opens the remaining open carton, C2, with its 50 units.
        assertEquals("[ITM-100 50]", rows((ListView) view(R.id.listview), "itmid", "qty").toString());
    }

    @Test
    public void unknownOrderItemLotAndTooLargeQuantityAreRefused() throws Exception {
        Ob_ScanPack_ScanSO_Activity orders = openScanPack();
        scan(orders, "SO-9999");
        assertEquals("No order to pack", warning());
        ok();
        // A refused order starts no packing screen.
        assertNull(shadowOf(orders).getNextStartedActivity());

        scan(orders, "SO-5001");
        openOrder(orders);
        click(R.id.function_hht_button_packing_startpack);
        ok();
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);
        scan("ITM-100");
        assertEquals("Item not in this order", warning());
        ok();
        scan("ITM-200");
        scan("L2402");
        assertEquals("This lot is not to be packed", warning());
        ok();
        scan("L2401");
        scan("20271231");
        // Only 2 of ITM-200 remain to pack, so a quantity of 3 is refused; the field is cleared
        // and Pack stays disabled.
        digits("3");
        assertEquals("Quantity is more than is left to pack", warning());
        ok();
        assertEquals("", text(R.id.tv_qty));
        assertFalse(view(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK).isEnabled());
        // None of the refusals moved stock: all 3 units are still loose at OST-01.
        assertEquals(3, qty("OST-01", "SO-5001"));
    }

    @Test
    public void serialsAlreadyPackedVoidedOrNotPickedAreCaught() throws Exception {
        startOrder("SP-5001");
        // SP-5001 has delivery comments, so a warning shows before the item scan.
        ok();
        waitForCurrent(Ob_ScanPack_ScanItem_Fragment.class);
        scan("ITM-300");
        ok();
        digits("1");
        Dialog_box_InputList serials = serialDialog();

        serial(serials, "SN-0101");
        assertEquals("Serial number already packed", warning());
        ok();
        // A voided serial is taken once the packer confirms it, but it was not picked for this order.
        serial(serials, "SN-0201");
        // A voided serial asks for confirmation instead of being refused outright.
        Dialog_box_Selection voided = (Dialog_box_Selection) shownDialog();
        assertEquals("This serial number was voided. Pack it anyway?", voided.getMessage());
        voided.findViewById(R.id.tv_btn_yes).performClick();
        assertEquals("[SN-0201]", serials.getList().toString());
        serials.findViewById(R.id.btn_no).performClick();
        // The serial passes the dialog but the backend refuses it on Pack, because it was not
        // picked for this order.
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        StandIns.settle();
        Dialog_box_Warning refused = (Dialog_box_Warning) shownDialog();
        assertEquals("Serial number not picked / SN-0201", refused.getMessage() + " / " + refused.getContent());
        ok();
        assertTrue(current() instanceof Ob_ScanPack_ScanItem_Fragment);
        assertEquals(3, qty("OST-01", "SO-5001"));
        // The refused pack leaves the stock loose and creates no carton.
        assertNull(carton("SP-5001-C1"));
    }

    @Test
    public void aDoubleTapOnPackPostsThePackOnce() throws Exception {
        startOrder("SP-5002");
        scan("ITM-100");
        digits("2");
        // Two clicks with no settle between them, so the second arrives while the first pack is
        // still pending.
        view(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK).performClick();
        view(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK).performClick();
        StandIns.settle();

        int posts = 0;
        for (String call : backend.calls) {
            posts += call.contains("\"type\":\"postPack\"") ? 1 : 0;
        }
        // Exactly one postPack call reached the backend, and the carton holds 2 units, not 4.
        assertEquals(1, posts);
        assertEquals(2, qty("ALICEFORK", "SP-5002-C1"));
        // Nor is any warning left showing from the second click.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no warning", dialog instanceof Dialog_box_Warning && dialog.isShowing());
        }
    }

    // --- the steps of the flow, as a user drives them

    /** Logs ALICE in, opens Outbound › Scan pack from the drawer and selects WH1 and OWN1: the order screen. */
    private Ob_ScanPack_ScanSO_Activity openScanPack() throws Exception {
        // home(backend) with no user logs in the default user, ALICE as described above.
        return openFlow(home(backend), "Outbound", "Scan pack", "OWN1", Ob_ScanPack_ScanSO_Activity.class);
    }

    /** The order scanned on the order screen, its summary, Start: the item scan (or the order info first). */
    private void startOrder(String spid) throws Exception {
        Ob_ScanPack_ScanSO_Activity orders = openScanPack();
        scan(orders, spid);
        openOrder(orders);
        click(R.id.function_hht_button_packing_startpack);
        // No fragment is awaited, since an order with comments shows a warning first; callers
        // answer it and wait themselves.
        StandIns.settle();
    }

    /** The packing screen the order screen starts, at its summary. */
    private void openOrder(Ob_ScanPack_ScanSO_Activity orders) throws Exception {
        // Setting screen as well as pack points the id-only helpers at the new packing activity.
        screen = pack = Robolectric.buildActivity(Ob_ScanPack_Activity.class, StandIns.nextStarted(orders)).setup().get();
        waitForCurrent(Ob_ScanPack_Summary_Fragment.class);
        StandIns.settle();
    }

    /** The standard carton first in the list, 4 kg, closed: the label screen. */
    private void closeStandardCarton() throws Exception {
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_ScanPack_Input_Carton_Detail_Fragment.class);
        click(R.id.iv_keyboard);
        digits("4");
        // The first click opens the detail screen with the first standard carton selected; this
        // one confirms it with the 4 kg typed.
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_ScanPack_PrintLabel_Fragment.class);
    }

    /** The toolbar's Up: back to the summary. */
    private void up() throws Exception {
        // The toolbar's Up arrives as the home menu item on the activity.
        shadowOf(pack).clickMenuItem(android.R.id.home);
        waitForCurrent(Ob_ScanPack_Summary_Fragment.class);
        StandIns.settle();
    }

    // --- the stand-in's state

    private JsonObject serialPool(String serial) {
        return find("serialPool", "srlno", serial);
    }

    /** The stock at the location of the order (soid) or carton (btid); null: all of it. */
    private int qty(String locid, String orderOrCarton) {
        // A row counts when it is at locid and the key matches its btid, or its soid when the row
        // has no btid; && binds tighter than ||, so the btid check only guards the soid match.
        // Example: qty("OST-01", "SO-5001") adds only loose rows of that order, while
        // qty("ALICEFORK", null) adds every row at the fork.
        int qty = 0;
        for (JsonElement e : backend.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (field(row, "locid").equals(locid) && (orderOrCarton == null || field(row, "btid").equals(orderOrCarton)
                    || field(row, "soid").equals(orderOrCarton) && !row.has("btid"))) {
                qty += row.get("qty").getAsInt();
            }
        }
        return qty;
    }
}
