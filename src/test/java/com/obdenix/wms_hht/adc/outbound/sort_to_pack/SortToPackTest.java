package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_InputList;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sort to pack from the app's start (log in, Outbound bulk › Sort to pack, warehouse and owner): sort an order of a wave
 * item by item into its carton; close a carton and print its label or skip it; drop the cartons and go on to the next
 * order or a new wave; the M3 menu of the item scan; the resume of an open sort at login.
 */
@RunWith(RobolectricTestRunner.class)
public class SortToPackTest {
    private BackendStandIn backend;
    private Ob_SortToPack_Activity sort;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The flow's statics as a fresh app process has them.
        Ob_SortToPack_Summary_Fragment.cartonData = null;
        Ob_SortToPack_Summary_Fragment.onHandCartons = new ArrayList<>();
        Ob_SortToPack_Activity.ON_HAND = 0;
        Ob_SortToPack_Activity.ptList = new ArrayList<>();
        Ob_SortToPack_Activity.skiplist = new ArrayList<>();
        Ob_SortToPack_Activity.outStandingItem = false;
        Ob_SortToPack_Activity.curloc = "";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sortAnOrderOfAWaveItemByItemIntoItsCarton() throws Exception {
        Ob_SortToPack_ScanWaveOrder_Activity waves = openSortToPack();
        Spinner waveList = (Spinner) waves.findViewById(R.id.spin_select_so);
        assertEquals("[WV-8001, WV-8002, WV-8003]", choices(waveList).toString());
        // (Without animation: Robolectric's one-argument setSelection tells the listener once more.)
        waveList.setSelection(1, false);
        Ob_SortToPack_ScanOrder_Activity orders = StandIns.next(waves, Ob_SortToPack_ScanOrder_Activity.class);
        StandIns.settle();
        assertEquals("Wave: WV-8001", ((TextView) orders.findViewById(R.id.tv_wvid)).getText().toString());
        Spinner orderList = (Spinner) orders.findViewById(R.id.spin_select_so);
        assertEquals("[SO-8001, SO-8002]", choices(orderList).toString());
        orderList.setSelection(1, false);
        openOrder(orders);
        assertEquals("SO-8001 C-100 - Harbour Foods 2026-12-24 16:00:00 0/0", text(R.id.tv_ordno_data) + " " + text(R.id.tv_customer_data)
                + " " + text(R.id.tv_etd_data) + " " + text(R.id.tv_qty_data));

        // Sort shows the order's comments first, then the first suggestion.
        click(R.id.function_hht_outbound_sorttopack_button_sort);
        assertEquals("Keep the syrup upright\n\nDeliver to dock 2", ((Dialog_box_Warning) shownDialog()).getContent());
        ok();
        waitForCurrent(Ob_SortToPack_ScanItem_Fragment.class);
        assertEquals("A-01-02 ITM-200 L2401 20271231 2", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_lotno)
                + " " + text(R.id.tv_dtcd) + " " + text(R.id.tv_qty));

        // The location, a barcode, the lot, the date code autofilled, the quantity on the pad, then Pack.
        scan("a-01-02");
        scan("8880002000028");
        scan("l2401");
        click(R.id.function_hht_caption_common_autofill);
        scan(null);
        digits("2");
        packThenNextItem();
        assertEquals("2", text(R.id.tv_onhand));

        // At the same location: the item straight away, its line remark, the quantity and its serial.
        assertEquals("A-01-02 ITM-300", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
        scan("ITM-300");
        assertEquals("Pad the scanner", ((Dialog_box_Warning) shownDialog()).getContent());
        ok();
        digits("1");
        Dialog_box_InputList serials = serialDialog();
        serial(serials, "sn-0002");
        serials.findViewById(R.id.btn_no).performClick();
        assertEquals("SN-0002", text(R.id.tv_srl));
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);

        // Nothing left to sort: the open carton's summary.
        waitForCurrent(Ob_SortToPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-8001-C1", text(R.id.tv_carton_id));
        assertEquals("[ITM-200 2 BTL, ITM-300 1 EA]", rows((ListView) view(R.id.listview), "itmid", "qty", "uom").toString());

        assertEquals(3, qty("ALICEFORK", "SP-8001-C1"));
        assertEquals(22, qty("A-01-02", "ITM-200"));
        assertEquals(2, qty("A-01-02", "ITM-300"));
        assertEquals("packed", field(find("serialPool", "srlno", "SN-0002"), "status"));
        assertEquals("SORT_TO_PACK SO-8001 SP-8001", field(process("ALICE"), "procd") + " " + field(process("ALICE"), "soid") + " "
                + field(process("ALICE"), "spid"));
    }

    @Test
    public void closeACartonAndPrintItsLabelThenSkipTheNextOneAndDropThemForTheNextOrder() throws Exception {
        startOrder("wq-8001", "so-8002");
        assertEquals("A-01-01 ITM-100 3", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));
        scan("A-01-01");
        scan("ITM-100");
        digits("3");
        packThenNextItem();

        // M3 › close carton: the carton detail, a standard carton of 4 kg, then its label.
        m3(R.id.iv_packing_close_carton);
        waitForCurrent(Ob_SortToPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-8002-C1", text(R.id.tv_carton_id));
        closeStandardCarton();
        print(Ob_SortToPack_PrintSuccess_Fragment.class);
        assertTrue(backend.printer.labels().get(0).contains("CARTON SP-8002-C1"));
        JsonObject closed = carton("SP-8002-C1");
        assertEquals("BOX-S S 4 ALICEFORK", field(closed, "ctmid") + " " + field(closed, "ctncap") + " " + field(closed, "weight") + " "
                + field(closed, "locid"));

        // Items are left: Next suggests the next one, which goes into a new carton.
        click(R.id.function_common_button_next);
        waitForCurrent(Ob_SortToPack_ScanItem_Fragment.class);
        assertEquals("A-03-01 ITM-400 2", text(R.id.tv_loc) + " " + text(R.id.tv_item_id) + " " + text(R.id.tv_qty));
        scan("A-03-01");
        scan("SHARED-01");
        digits("2");
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        waitForCurrent(Ob_SortToPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-8002-C2", text(R.id.tv_carton_id));
        closeStandardCarton();
        click(R.id.function_common_button_skip);

        // All sorted: the cartons to drop, then anywhere at a pack station; the wave's other order is next.
        waitForCurrent(Ob_SortToPack_BoxToDrop_Fragment.class);
        assertEquals("[SP-8002-C1 ITM-100 3, SP-8002-C2 ITM-400 2]", rows((ListView) view(R.id.listview), "btid", "itmid", "qty").toString());
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_SortToPack_DropOff_Fragment.class);
        scan("ost-01");
        assertEquals("Dropped at OST-01", warning());
        ok();
        Ob_SortToPack_ScanOrder_Activity orders = StandIns.next(sort, Ob_SortToPack_ScanOrder_Activity.class);
        StandIns.settle();
        assertTrue(sort.isFinishing());
        assertEquals("[SO-8001 OPEN, SO-8002 SHIPPED]", choices((Spinner) orders.findViewById(R.id.spin_select_so), true).toString());

        assertEquals("OST-01 OST-01", field(carton("SP-8002-C1"), "locid") + " " + field(carton("SP-8002-C2"), "locid"));
        assertEquals(5, qty("OST-01", "SP-8002-C1") + qty("OST-01", "SP-8002-C2"));
        assertEquals(0, qty("ALICEFORK", null));
        assertNull(process("ALICE"));
    }

    @Test
    public void aCustomCartonWithOnlyItsWeightIsRefusedAndTheLabelPadSurvivesADivisionByZero() throws Exception {
        startOrder("wq-8001", "so-8002");
        scan("A-01-01");
        scan("ITM-100");
        digits("3");
        packThenNextItem();
        m3(R.id.iv_packing_close_carton);
        waitForCurrent(Ob_SortToPack_CartonSummary_Fragment.class);

        // A custom carton, only its weight typed: no standard carton's dimensions go with it.
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_SortToPack_Input_Carton_Detail_Fragment.class);
        ((Spinner) view(R.id.spin_select_carton_type)).setSelection(1);
        StandIns.settle();
        click(R.id.tv_weight);
        digits("4");
        click(R.id.function_hht_button_packing_closecarton);
        assertEquals("Invalid carton length", warning());
        ok();
        assertEquals("", field(carton("SP-8002-C1"), "ctncap"));

        // Typed in full it closes; on the label screen 5 / 0 gives no quantity, and Enter again refuses it.
        click(R.id.tv_length);
        for (String value : new String[]{"40", "30", "20", "4"}) {
            digits(value);
        }
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_SortToPack_PrintLabel_Fragment.class);
        assertEquals("CUSTOM 40 30 20", field(carton("SP-8002-C1"), "ctncap") + " " + field(carton("SP-8002-C1"), "len") + " "
                + field(carton("SP-8002-C1"), "wdt") + " " + field(carton("SP-8002-C1"), "hgt"));
        click(R.id.tv_print_qty);
        view(R.id.numpad_5).performClick();
        view(R.id.numpad_button_division).performClick();
        digits("0");
        assertEquals("", text(R.id.numpad_qty));
        view(R.id.numpad_button_enter).performClick();
        StandIns.settle();
        assertEquals("1", text(R.id.tv_print_qty));
    }

    @Test
    public void dropTheLastOrderOfAWaveAtStagingThenANewWave() throws Exception {
        // An order number scanned on the wave screen stands for its wave.
        startOrder("so-8003", "SO-8003");
        scan("A-03-01");
        scan("8880004000042");
        digits("1");
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        waitForCurrent(Ob_SortToPack_CartonSummary_Fragment.class);
        closeStandardCarton();
        click(R.id.function_common_button_skip);
        waitForCurrent(Ob_SortToPack_BoxToDrop_Fragment.class);
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_SortToPack_DropOff_Fragment.class);

        // Not at a pick location; at staging it is taken.
        scan("A-01-01");
        assertEquals("Cartons are dropped at a pack station or staging, not at A-01-01", warning());
        ok();
        assertEquals("ALICEFORK", field(carton("SP-8003-C1"), "locid"));
        scan("STAGE-01");
        ok();

        // No order of the wave is left: a new wave, from a list without this one.
        Ob_SortToPack_ScanWaveOrder_Activity waves = StandIns.next(sort, Ob_SortToPack_ScanWaveOrder_Activity.class);
        StandIns.settle();
        assertEquals("[WV-8001, WV-8003]", choices((Spinner) waves.findViewById(R.id.spin_select_so)).toString());
        assertEquals(1, qty("STAGE-01", "SP-8003-C1"));
        assertNull(process("ALICE"));
    }

    @Test
    public void m3OfTheItemScanSkipsAnItemAndDropsTheFork() throws Exception {
        startOrder("WV-8001", "SO-8002");
        assertEquals("ITM-100", text(R.id.tv_item_id));

        // Skip: the other item first; once it is sorted, the skipped one comes back.
        m3(R.id.function_hht_menu_m3_picking_skipitem);
        waitForCurrent(Ob_SortToPack_ScanItem_Fragment.class);
        assertEquals("A-03-01 ITM-400", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));
        scan("A-03-01");
        scan("ITM-400");
        digits("2");
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        assertEquals("Last item reached; the skipped items follow", warning());
        ok();
        waitForCurrent(Ob_SortToPack_ScanItem_Fragment.class);
        assertEquals("A-01-01 ITM-100", text(R.id.tv_loc) + " " + text(R.id.tv_item_id));

        // Drop: the fork's cartons, then back to the item left.
        m3(R.id.iv_packing_drop);
        waitForCurrent(Ob_SortToPack_BoxToDrop_Fragment.class);
        assertEquals("[SP-8002-C1 ITM-400 2]", rows((ListView) view(R.id.listview), "btid", "itmid", "qty").toString());
        click(R.id.function_common_button_confirm);
        waitForCurrent(Ob_SortToPack_DropOff_Fragment.class);
        scan("OST-01");
        ok();
        waitForCurrent(Ob_SortToPack_ScanItem_Fragment.class);
        assertEquals("ITM-100 0", text(R.id.tv_item_id) + " " + text(R.id.tv_onhand));
        assertEquals("OST-01", field(carton("SP-8002-C1"), "locid"));

        // The next pickup starts a new carton.
        scan("A-01-01");
        scan("ITM-100");
        digits("3");
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        waitForCurrent(Ob_SortToPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-8002-C2", text(R.id.tv_carton_id));
    }

    @Test
    public void openSortAtLoginReopensTheOrderSummaryWithItsCartons() throws Exception {
        Intent resumed = nextStarted(home(backend, "ERIN", "erin123"));
        assertEquals(Ob_SortToPack_Activity.class.getName(), resumed.getComponent().getClassName());
        ActivityController<Ob_SortToPack_Activity> screen = Robolectric.buildActivity(Ob_SortToPack_Activity.class, resumed).setup();
        StandIns.screen = sort = screen.get();
        waitForCurrent(Ob_SortToPack_Summary_Fragment.class);
        StandIns.settle();

        assertEquals("SO-8004 150/150 150", text(R.id.tv_ordno_data) + " " + text(R.id.tv_qty_data) + " " + text(R.id.tv_onhand));
        // All sorted: nothing left to start.
        assertFalse(view(R.id.function_hht_outbound_sorttopack_button_sort).isEnabled());
        assertEquals("close true, drop true", offered(m3()));
        // Up does not leave while cartons are on the fork.
        shadowOf(sort).clickMenuItem(android.R.id.home);
        assertEquals("Drop off the cartons on your fork first", warning());
        ok();
        assertFalse(sort.isFinishing());

        // Another handheld drops the closed carton; back on the summary, the menu follows the fork.
        dropCarton("SP-8004-C1", "OST-01");
        screen.pause().resume();
        StandIns.settle();
        assertEquals("50", text(R.id.tv_onhand));
        PopupMenu menu = m3();
        assertEquals("close true, drop false", offered(menu));
        choose(menu, R.id.iv_packing_close_carton);
        waitForCurrent(Ob_SortToPack_CartonSummary_Fragment.class);
        assertEquals("Carton SP-8004-C2", text(R.id.tv_carton_id));
        assertEquals("[ITM-100 50]", rows((ListView) view(R.id.listview), "itmid", "qty").toString());
    }

    @Test
    public void unknownWaveWrongLocationTooLargeQuantityAndGoodsGoneAreRefused() throws Exception {
        Ob_SortToPack_ScanWaveOrder_Activity waves = openSortToPack();
        scan(waves, "WV-9999");
        assertEquals("No wave or order WV-9999 to sort in WH1/OWN1", warning());
        ok();
        assertNull(shadowOf(waves).getNextStartedActivity());

        scan(waves, "WV-8002");
        Ob_SortToPack_ScanOrder_Activity orders = StandIns.next(waves, Ob_SortToPack_ScanOrder_Activity.class);
        StandIns.settle();
        scan(orders, "SO-8003");
        openOrder(orders);
        click(R.id.function_hht_outbound_sorttopack_button_sort);
        waitForCurrent(Ob_SortToPack_ScanItem_Fragment.class);

        scan("A-01-01");
        assertEquals("This is not the location to pick from", warning());
        ok();
        scan("A-03-01");
        scan("ITM-400");
        digits("2");
        assertEquals("More than the quantity to pick", warning());
        ok();
        assertFalse(view(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK).isEnabled());

        // Meanwhile the location's stock is taken elsewhere: the pickup is refused and nothing moves.
        click(R.id.iv_keyboard);
        digits("1");
        find("stock", "locid", "A-03-01", "itmid", "ITM-400").addProperty("qty", 0);
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        assertEquals("Only 0 of ITM-400 (lot , date code ) to sort at A-03-01", warning());
        ok();
        assertTrue(current() instanceof Ob_SortToPack_ScanItem_Fragment);
        assertNull(carton("SP-8003-C1"));
        assertNull(process("ALICE"));
    }

    // --- the steps of the flow, as a user drives them

    /** Logs ALICE in, opens Outbound bulk › Sort to pack from the drawer and selects WH1 and OWN1: the wave screen. */
    private Ob_SortToPack_ScanWaveOrder_Activity openSortToPack() throws Exception {
        return openFlow(home(backend), "Outbound bulk", "Sort to pack", "OWN1", Ob_SortToPack_ScanWaveOrder_Activity.class);
    }

    /** The wave (or an order) scanned on the wave screen, the order scanned on the order screen, Sort: the item scan. */
    private void startOrder(String wave, String order) throws Exception {
        Ob_SortToPack_ScanWaveOrder_Activity waves = openSortToPack();
        scan(waves, wave);
        Ob_SortToPack_ScanOrder_Activity orders = StandIns.next(waves, Ob_SortToPack_ScanOrder_Activity.class);
        StandIns.settle();
        scan(orders, order);
        openOrder(orders);
        click(R.id.function_hht_outbound_sorttopack_button_sort);
        waitForCurrent(Ob_SortToPack_ScanItem_Fragment.class);
    }

    /** The sorting screen the order screen starts, at its summary. */
    private void openOrder(Ob_SortToPack_ScanOrder_Activity orders) throws Exception {
        screen = sort = StandIns.next(orders, Ob_SortToPack_Activity.class);
        waitForCurrent(Ob_SortToPack_Summary_Fragment.class);
        StandIns.settle();
    }

    /** Close on the carton summary, the standard carton first in the list, 4 kg, closed: the label screen. */
    private void closeStandardCarton() throws Exception {
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_SortToPack_Input_Carton_Detail_Fragment.class);
        click(R.id.iv_keyboard);
        digits("4");
        click(R.id.function_hht_button_packing_closecarton);
        waitForCurrent(Ob_SortToPack_PrintLabel_Fragment.class);
    }

    // --- the stand-in's state

    /** OWN1's stock at the location of the carton (btid) or, not in a carton, of the item; null: all of it. */
    private int qty(String locid, String cartonOrItem) {
        int qty = 0;
        for (JsonElement e : backend.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (field(row, "ownid").equals("OWN1") && field(row, "locid").equals(locid) && (cartonOrItem == null || field(row, "btid").equals(cartonOrItem)
                    || field(row, "itmid").equals(cartonOrItem) && !row.has("btid"))) {
                qty += row.get("qty").getAsInt();
            }
        }
        return qty;
    }
}
