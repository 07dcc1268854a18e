/*
 * Robolectric tests that drive the M2 options menu of the flow screens against a backend whose
 * JSON data the tests edit and whose printer records every label sent. Each test builds a flow
 * screen (moveScreen, pickScreen, packScreen or a screen built inline) and then calls open, which
 * asserts the menu entry is visible, fires it and builds the started M2 activity. For the entries
 * that open M2_Activity, choose then picks a warehouse and owner, and scans, printer choices and
 * printed drive the rest. Between calls, the backend from setUp, the static M2_Activity.ptList and
 * the field m2 carry state. Calls must run in the order open, choose, then scan or print, because
 * each step waits for the fragment the previous one brought up.
 */
package com.obdenix.wms_hht.adc.m2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.inventory_management.normal_move.Normal_Move_Activity;
import com.obdenix.wms_hht.adc.outbound.scan_pack.Ob_ScanPack_Activity;
import com.obdenix.wms_hht.adc.outbound.sort_to_pack.Ob_SortToPack_Activity;
import com.obdenix.wms_hht.adc.outbound.standard_pick.Ob_StdPick_ScanSO_Activity;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.vo.Owner;
import com.obdenix.wms_hht.adc.vo.Warehouse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The M2 menu (options menu of every flow screen): the inventory inquiries, the fork and packing on-hand, the item label,
 * the reprints of slips, waybills, carton and bulk-pick labels, each opened from a flow screen after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class M2MenuTest {
    /**
     * Created afresh for each test and stopped in tearDown; tests edit its data JSON before or
     * during a flow and read back printer.labels() and printerHistory.
     */
    private BackendStandIn backend;
    /**
     * The M2 activity built by the latest open call, so a test can check that it finishes after a
     * print is confirmed.
     */
    private Activity m2;

    /**
     * Resetting the static list gives each test an empty printer list instead of the one a
     * previous test left behind.
     */
    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The printer list lives on M2_Activity for the whole process, as in the app.
        M2_Activity.ptList = new ArrayList<>();
    }

    /**
     * Pairs with the backend started in setUp, so no test sees another's server.
     */
    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Location inventory has no owner spinner, so choose is given a null owner and its owner loop
     * never runs.
     */
    @Test
    public void locationInventoryListsEveryOwnersItemsAndWarnsOnAnEmptyLocation() throws Exception {
        open(moveScreen(), R.id.function_hht_menu_m2_locationinventory);
        assertEquals(View.GONE, view(R.id.spin_select_owner).getVisibility());
        choose("WH1", null);

        // Scanned in lower case and shown as A-02-01. The same item splits into two rows by date
        // code, with the item without lot or date code leaving those cells blank.
        scan("a-02-01");
        assertEquals("A-02-01", text(R.id.tv_header_location));
        assertEquals("ITM-200 Cough syrup 100ml L2403 20270930 10 BTL|ITM-200 Cough syrup 100ml L2403 20271130 6 BTL|"
                + "ITM-100 Blue widget   10 EA", rows(R.id.tv_item_id, R.id.tv_item_desc, R.id.tv_lotno, R.id.tv_dtcd, R.id.tv_qty, R.id.tv_uom));

        scan("STAGE-01");
        // STAGE-01 is a known location with nothing in it, unlike Z-99-99, so the two warnings
        // differ.
        assertEquals("No inventory", warning());
        // The warning must be dismissed before the next scan can be read.
        ok();
        scan("Z-99-99");
        assertEquals("Location not found", warning());
    }

    /**
     * A barcode shared by two items brings up a dropdown instead of going straight to the list.
     */
    @Test
    public void itemInventoryByASharedBarcodePicksTheItemAndMergesLotsAndDateCodes() throws Exception {
        open(moveScreen(), R.id.function_hht_menu_m2_iteminventoryinquiry);
        choose("WH1", "OWN1");

        scan("SHARED-01");
        Dialog_box_DropDownBox pick = (Dialog_box_DropDownBox) ShadowDialog.getLatestDialog();
        Spinner items = (Spinner) pick.findViewById(R.id.sp_select_item);
        assertEquals("ITM-400 ITM-410", items.getItemAtPosition(0) + " " + items.getItemAtPosition(1));
        // Yes is pressed without touching the spinner, so its first entry, ITM-400, is the item
        // taken.
        pick.findViewById(R.id.function_common_button_yes).performClick();
        StandIns.settle();
        assertEquals("ITM-400 Red widget", text(R.id.tv_header_item) + " " + text(R.id.tv_header_desc));
        // With no lot or date code, the two empty cells joined by blanks give the two leading
        // spaces; the one row then lists four locations and their four quantities, one per line.
        assertEquals("  OST-01\nA-03-01\nB-02-01\nBOBFORK 1\n20\n40\n2", rows(R.id.tv_lotno, R.id.tv_dtcd, R.id.tv_loc, R.id.tv_qty));

        // A lot and date-code controlled item: one row a lot and date code, its locations merged.
        scan("8880002000028");
        // Example: "L2401 20271231 OST-01\nA-01-02 2\n24 BTL" is lot L2401 found at two locations
        // holding 2 and 24.
        assertEquals("L2401 20271231 OST-01\nA-01-02 2\n24 BTL|L2402 20280630 B-02-01 36 BTL|L2403 20270930 A-02-01 10 BTL|"
                + "L2403 20271130 A-02-01 6 BTL", rows(R.id.tv_lotno, R.id.tv_dtcd, R.id.tv_loc, R.id.tv_qty, R.id.tv_uom));
    }

    /**
     * Position 0 of the printer spinner reads Select printer and keeps OK disabled; choosing
     * position 2 enables it. Two taps of add raise the count from 1 to 3, which reaches the label
     * as the ZPL ^PQ3 field.
     */
    @Test
    public void itemLabelWithLotAndDateCodeReachesThePrinterAndItsPrinterIsPreselectedNextTime() throws Exception {
        Activity pick = pickScreen();
        open(pick, R.id.function_hht_menu_m2_printlabel);
        choose("WH1", "OWN1");
        scan("8880002000028");
        assertEquals("ITM-200", text(R.id.tv_item_id));
        scan("l2401");
        scan("20271231");
        // The lot and date code scans move the screen on, so the print fragment is awaited before
        // its views are read.
        waitForCurrent(M2_PrintItem_Fragment.class);

        Spinner printers = (Spinner) view(R.id.spin_select_printer);
        assertEquals("0 Select printer", printers.getSelectedItemPosition() + " " + printers.getSelectedItem());
        assertFalse(view(R.id.function_common_button_ok).isEnabled());
        // Position 2 is the Desk printer 4x2 that the success message names below.
        printers.setSelection(2);
        StandIns.settle();
        view(R.id.btn_qty_add).performClick();
        view(R.id.btn_qty_add).performClick();
        assertEquals("3", text(R.id.tv_print_qty));
        printed(R.id.function_common_button_ok);
        String label = backend.printer.labels().get(0);
        assertTrue(label, label.contains("^FDITM-200^FS") && label.contains("Lot: L2401  Date code: 20271231") && label.contains("^PQ3")
                && label.contains("4X2 300dpi for PRN-02"));
        assertEquals("Sent to printer Desk printer 4x2", warning());
        ok();
        // Confirming the success warning closes the M2 screen.
        assertTrue(m2.isFinishing());

        // Next time the printer used last is preselected; an item without lot and date code goes straight to it.
        open(pick, R.id.function_hht_menu_m2_printlabel);
        choose("WH1", "OWN1");
        // ITM-100 asks no lot or date code, so the scan alone reaches the print fragment.
        scan("ITM-100");
        waitForCurrent(M2_PrintItem_Fragment.class);
        StandIns.settle();
        printers = (Spinner) view(R.id.spin_select_printer);
        // Position 2 here was not set by this run: it is the printer chosen in the first print.
        assertEquals("2 Desk printer 4x2", printers.getSelectedItemPosition() + " " + printers.getSelectedItem());
        printed(R.id.function_common_button_ok);
        assertTrue(backend.printer.labels().get(1).contains("^FDITM-100^FS"));
    }

    /**
     * All three reprints share one pick screen, so their labels pile up in the printer at indexes
     * 0, 1 and 2; the size check proves no extra label was sent.
     */
    @Test
    public void shipmentSlipWaveSlipsAndWaybillAreReprinted() throws Exception {
        Activity pick = pickScreen();
        // The order is scanned in lower case and shown on the slip in upper case.
        reprint(pick, R.id.function_hht_menu_m2_printshipmentslip, "OWN1", "so-2001");
        assertTrue(backend.printer.labels().get(0).contains("SHIPMENT SLIP"));
        assertTrue(backend.printer.labels().get(0).contains("Order: SO-2001"));

        reprint(pick, R.id.function_hht_menu_m2_printwaveshipmentslip, "OWN2", "WV-3001");
        assertTrue(backend.printer.labels().get(1).contains("WAVE SHIPMENT SLIP"));
        assertTrue(backend.printer.labels().get(1).contains("Wave: WV-3001"));

        reprint(pick, R.id.function_hht_menu_m2_printwaybilllabel, "OWN1", "SO-6003");
        assertTrue(backend.printer.labels().get(2).contains("WAYBILL 1/1"));
        assertTrue(backend.printer.labels().get(2).contains("Order: SO-6003"));
        assertEquals(3, backend.printer.labels().size());
    }

    /**
     * Runs through reprint, which chooses the first printer when none is preselected.
     */
    @Test
    public void bulkPickLabelIsReprintedFromTheMenu() throws Exception {
        reprint(pickScreen(), R.id.function_hht_menu_m2_printbulkpicklabel, "OWN1", "WV-7001");
        assertTrue(backend.printer.labels().get(0).contains("BULK PICK"));
        assertTrue(backend.printer.labels().get(0).contains("Wave: WV-7001"));
    }

    /**
     * After 6 / 0, the quantity keeps its earlier value, 1. After 4 × with no second number, the
     * pad takes 4 as the quantity.
     */
    @Test
    public void printQuantityPadRefusesADivisionByZeroAndKeepsAFirstNumberWithoutASecond() throws Exception {
        open(pickScreen(), R.id.function_hht_menu_m2_printlabel);
        choose("WH1", "OWN1");
        scan("ITM-100");
        waitForCurrent(M2_PrintItem_Fragment.class);
        click(R.id.tv_print_qty);
        press(R.id.numpad_6, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertEquals("1", text(R.id.tv_print_qty));
        click(R.id.tv_print_qty);
        press(R.id.numpad_4, R.id.numpad_button_multiply, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertEquals("4", text(R.id.tv_print_qty));
    }

    /**
     * The dcpn field is dropped from the first printer in the backend data before any screen
     * loads, so the printer list is built without it.
     */
    @Test
    public void aPrinterWithoutADisplayNameIsListedAndPrintedTo() throws Exception {
        backend.data.getAsJsonArray("printers").get(0).getAsJsonObject().remove("dcpn");
        reprint(pickScreen(), R.id.function_hht_menu_m2_printbulkpicklabel, "OWN1", "WV-7001");
        assertTrue(backend.printer.labels().get(0).contains("BULK PICK"));
    }

    /**
     * The order is deleted from the backend between the scan check and the printer choice.
     * Choosing a printer then fetches the slip, which fails, and OK stays disabled.
     */
    @Test
    public void waveSlipsAreOneAnOrderFromItsDataAndASlipOfAnOrderGoneSinceItsCheckIsRefused() throws Exception {
        Activity pick = pickScreen();
        // SO-2002 passes the check, then is cancelled before a printer is chosen and the slip fetched.
        open(pick, R.id.function_hht_menu_m2_printshipmentslip);
        choose("WH1", "OWN1");
        scan("SO-2002");
        waitForCurrent(M2_PrintItem_Fragment.class);
        JsonArray orders = backend.data.getAsJsonArray("salesOrders");
        // Walking backwards keeps indexes valid after a removal, so an element following a removed
        // one is not skipped.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getAsJsonObject().get("soid").getAsString().equals("SO-2002")) {
                orders.remove(i);
            }
        }
        ((Spinner) view(R.id.spin_select_printer)).setSelection(1);
        StandIns.settle();
        assertEquals("Order not found", warning());
        assertFalse(view(R.id.function_common_button_ok).isEnabled());

        // WV-8001's two orders: two slips in one print, each with its order's customer and lines.
        reprint(pick, R.id.function_hht_menu_m2_printwaveshipmentslip, "OWN1", "WV-8001");
        // The caret is escaped because split takes a regex; split drops the empty piece after a
        // final ^XZ, so two slips give length 2.
        String[] slips = backend.printer.labels().get(0).split("\\^XZ");
        assertEquals(2, slips.length);
        assertTrue(slips[0], slips[0].contains("Order: SO-8001  Wave: WV-8001") && slips[0].contains("Customer: C-100 Harbour Foods")
                && slips[0].contains("ITM-200 Cough syrup 100ml  2 BTL") && slips[0].contains("ITM-300 Handheld scanner  1 EA"));
        assertTrue(slips[1], slips[1].contains("Order: SO-8002  Wave: WV-8001") && slips[1].contains("Customer: C-200 Bay Pharmacy")
                && slips[1].contains("ITM-100 Blue widget  3 EA") && slips[1].contains("ITM-400 Red widget  2 EA"));
    }

    /**
     * Both failures leave the input fragment current, so the user can scan again.
     */
    @Test
    public void reprintOfAnUnknownOrderOrWaveWarnsAndStays() throws Exception {
        Activity pick = pickScreen();
        open(pick, R.id.function_hht_menu_m2_printshipmentslip);
        choose("WH1", "OWN1");
        scan("SO-9999");
        assertEquals("Order not found", warning());
        assertTrue(current() instanceof M2_InputPrintData_Fragment);

        open(pick, R.id.function_hht_menu_m2_printwaveshipmentslip);
        choose("WH1", "OWN1");
        // WV-3001 reprints under OWN2 in another test; under OWN1 it is reported as not found.
        scan("WV-3001");
        assertEquals("Wave not found", warning());
        assertTrue(current() instanceof M2_InputPrintData_Fragment);
    }

    /**
     * Only the carton moved to OST-01 is listed, and nothing prints until a printer is chosen. A
     * print adds one printerHistory entry holding that printer's id.
     */
    @Test
    public void cartonLabelOfACartonOffTheForkIsReprintedOnceAPrinterIsChosen() throws Exception {
        Activity pack = packScreen();
        // The first carton was dropped at the OST earlier; the second is still on the fork.
        for (JsonElement carton : backend.data.getAsJsonArray("cartons")) {
            if (carton.getAsJsonObject().get("btid").getAsString().equals("SP-5003-C1")) {
                carton.getAsJsonObject().addProperty("locid", "OST-01");
            }
        }
        open(pack, R.id.function_hht_menu_m2_cartonlabel);
        choose("WH1", "OWN1");
        // An unknown shipment warns first; ok clears it so the real scan can follow.
        scan("SP-9999");
        assertEquals("Shipment not found", warning());
        ok();
        scan("SP-5003");
        waitForCurrent(M2_Packing_PrintCartonLabel_Fragment.class);
        StandIns.settle();
        ListView cartons = (ListView) view(R.id.listview);
        assertEquals(1, cartons.getAdapter().getCount());
        // A row built from the adapter is not on screen, yet its print button is clicked on it
        // below.
        View row = cartons.getAdapter().getView(0, null, cartons);
        assertEquals("SP-5003-C1", ((TextView) row.findViewById(R.id.tv_carton_id)).getText().toString());

        // No printer used before: "select printer" is shown, and a tap prints nothing.
        Spinner printers = (Spinner) view(R.id.spin_select_printer);
        assertEquals("Select printer", printers.getSelectedItem());
        row.findViewById(R.id.tv_btn_print).performClick();
        StandIns.settle();
        assertEquals(0, backend.printer.labels().size());
        // An empty history shows that the tap without a printer recorded no use either.
        assertEquals(0, backend.data.getAsJsonArray("printerHistory").size());

        printers.setSelection(1);
        StandIns.settle();
        printed(row.findViewById(R.id.tv_btn_print));
        String label = backend.printer.labels().get(0);
        assertTrue(label, label.contains("CARTON SP-5003-C1") && label.contains("Shipment: SP-5003") && label.contains("^PQ1")
                && label.contains("ITM-100 Blue widget  100 EA") && label.contains("^FDSP-5003-C1^FS"));
        assertEquals("Sent to printer Dock printer 4x6", warning());
        // This history entry is what lets the next print preselect PRN-01.
        assertEquals("PRN-01", backend.data.getAsJsonArray("printerHistory").get(0).getAsJsonObject().get("printerId").getAsString());
    }

    @Test
    public void forkOnHandFromTheMoveScreenListsTheUsersFork() throws Exception {
        // The intent BOB's login starts builds the move screen directly, without going through
        // moveScreen.
        Activity move = Robolectric.buildActivity(Normal_Move_Activity.class, nextStarted(home(backend, "BOB", "bob123"))).setup().get();
        StandIns.settle();
        // Packing on-hand is hidden on the move screen, while fork on-hand is shown.
        assertFalse(menu(move).findItem(R.id.function_hht_menu_m2_packingonhand).isVisible());

        // Fork on-hand opens its own activity, not M2_Activity, so no choose step follows.
        open(move, R.id.function_hht_menu_m2_onhand, M2_OnHand_Activity.class);
        assertEquals("ITM-100 Blue widget 3 EA|ITM-400 Red widget 2 EA", rows(R.id.tv_item_id, R.id.tv_item_desc, R.id.tv_qty, R.id.tv_uom));
    }

    @Test
    public void packingOnHandFromThePackingScreenListsTheCartonsOnTheFork() throws Exception {
        Activity pack = packScreen();
        // The reverse of the move screen: fork on-hand is hidden and packing on-hand shown.
        assertFalse(menu(pack).findItem(R.id.function_hht_menu_m2_onhand).isVisible());
        open(pack, R.id.function_hht_menu_m2_packingonhand, M2_Packing_OnHand_Activity.class);
        assertEquals("SP-5003-C1 ITM-100 100 EA|SP-5003-C2 ITM-100 50 EA", rows(R.id.tv_carton_id, R.id.tv_item_id, R.id.tv_qty, R.id.tv_uom_id));
    }

    /**
     * Two saved sessions exist at once: scan pack on SP-5002 and sort to pack on SP-5003. The
     * listed cartons are SP-5003's, so packing on-hand follows the sort's session.
     */
    @Test
    public void packingOnHandFromSortToPackListsTheSortSessionsCartonsNotTheScanPackOnes() throws Exception {
        StandIns.home(backend);
        // A scan pack of another shipment left its session; the sort of SP-5003 is open, its cartons on the fork.
        prefs(SharedPreferencesMain.PACKINGB2B).edit().putString("whid", "WH1").putString("ownid", "OWN1").putString("spid", "SP-5002").apply();
        prefs(SharedPreferencesMain.SORTTOPACK).edit().putString("whid", "WH1").putString("ownid", "OWN1").putString("wvid", "WV-5003")
                .putString("ordno", "SO-5003").putString("spid", "SP-5003").apply();
        Intent order = new Intent(RuntimeEnvironment.getApplication(), Ob_SortToPack_Activity.class);
        // An empty JSON array is passed for the orders extra.
        order.putExtra(Ob_SortToPack_Activity.EXTRA_SO, "[]");
        Activity sort = Robolectric.buildActivity(Ob_SortToPack_Activity.class, order).setup().get();
        StandIns.settle();

        assertTrue(menu(sort).findItem(R.id.function_hht_menu_m2_cartonlabel).isVisible());
        open(sort, R.id.function_hht_menu_m2_packingonhand, M2_Packing_OnHand_Activity.class);
        assertEquals("SP-5003-C1 ITM-100 100 EA|SP-5003-C2 ITM-100 50 EA", rows(R.id.tv_carton_id, R.id.tv_item_id, R.id.tv_qty, R.id.tv_uom_id));
    }

    // --- the flow screens the menu is opened from

    /** ALICE's normal move summary (WH1 / OWN1). */
    private Activity moveScreen() throws Exception {
        StandIns.home(backend);
        // The menu code picks the flow and OWN1 the owner; the activity class tells firstScreen
        // which screen to return.
        return firstScreen(MenuType.NormalMove.getCode(), "OWN1", Normal_Move_Activity.class);
    }

    /** ALICE's standard pick order scan (WH1 / OWN1). */
    private Activity pickScreen() throws Exception {
        StandIns.home(backend);
        return firstScreen(MenuType.PickingB2B.getCode(), "OWN1", Ob_StdPick_ScanSO_Activity.class);
    }

    /** CAROL's scan pack of SP-5003, resumed at login with its cartons on her fork. */
    private Activity packScreen() throws Exception {
        // CAROL's login starts the scan pack screen, and the activity is built from that intent.
        Activity pack = Robolectric.buildActivity(Ob_ScanPack_Activity.class, nextStarted(home(backend, "CAROL", "carol123"))).setup().get();
        StandIns.settle();
        return pack;
    }

    // --- the M2 screens, as a user drives them

    /** The flow screen's options menu, as the toolbar holds it. */
    private static Menu menu(Activity flow) {
        // Runs pending main-looper tasks before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) flow.findViewById(R.id.toolbar)).getMenu();
    }

    /** Chooses the (visible) item of the flow screen's options menu and opens the M2 screen it starts. */
    private void open(Activity flow, int item) throws Exception {
        open(flow, item, M2_Activity.class);
    }

    /**
     * Asserts the entry is visible before firing it, so a hidden entry fails here. Then it checks
     * that the started intent targets the expected class, builds that activity, and points both m2
     * and StandIns.screen at it.
     */
    private void open(Activity flow, int item, Class<? extends Activity> screen) throws Exception {
        Menu menu = menu(flow);
        MenuItem entry = menu.findItem(item);
        assertTrue(entry.getTitle() + " shown", entry.isVisible());
        // Flag 0 runs the item's action as though the user had selected it.
        menu.performIdentifierAction(item, 0);
        Intent started = StandIns.nextStarted(flow);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        StandIns.screen = m2 = Robolectric.buildActivity(screen, started).setup().get();
        StandIns.settle();
    }

    /** The warehouse and (unless null) the owner on the M2 selection screen, then OK. */
    private void choose(String whid, String ownid) throws Exception {
        // Both loops start at position 1, so position 0 is never cast to Warehouse or Owner. When
        // no id matches, the spinner keeps its selection.
        waitForCurrent(M2_SelectWhOwn_Fragment.class);
        StandIns.settle();
        Spinner warehouses = (Spinner) view(R.id.spin_select_wharehouse);
        for (int i = 1; i < warehouses.getCount(); i++) {
            if (((Warehouse) warehouses.getItemAtPosition(i)).getWarehouseId().equals(whid)) {
                warehouses.setSelection(i);
            }
        }
        Spinner owners = (Spinner) view(R.id.spin_select_owner);
        for (int i = 1; ownid != null && i < owners.getCount(); i++) {
            if (((Owner) owners.getItemAtPosition(i)).getOwnerId().equals(ownid)) {
                owners.setSelection(i);
            }
        }
        // The fragment is captured before OK, so the wait below can tell when a new one has
        // replaced it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment selection = current();
        view(R.id.function_common_button_ok).performClick();
        StandIns.settle();
        // Copied into a final local for the anonymous Callable.
        final Fragment before = selection;
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a different fragment that is also resumed, since a fragment only just
                // swapped in may not have its views ready.
                return current() != before && current().isResumed();
            }
        });
    }

    /** A reprint by its menu item: owner, the scan, the first printer, Print; waits for the label. */
    private void reprint(Activity flow, int item, String ownid, String scan) throws Exception {
        // Counted first, so the check below requires exactly one new label from this reprint.
        int before = backend.printer.labels().size();
        open(flow, item);
        choose("WH1", ownid);
        scan(scan);
        waitForCurrent(M2_PrintItem_Fragment.class);
        StandIns.settle();
        Spinner printers = (Spinner) view(R.id.spin_select_printer);
        // Position 0 means no remembered printer, so the first real one is taken; a preselected
        // printer is kept.
        if (printers.getSelectedItemPosition() == 0) {
            printers.setSelection(1);
            StandIns.settle();
        }
        printed(R.id.function_common_button_ok);
        assertEquals(before + 1, backend.printer.labels().size());
        // Dismisses the success warning that printed left showing.
        ok();
    }

    /** Clicks the (enabled) button and waits until the printer stand-in has the label and the dialog is up. */
    private void printed(int button) throws Exception {
        // A disabled button fails here at once rather than waiting in vain for a label.
        assertTrue("print enabled", view(button).isEnabled());
        printed(view(button));
    }

    private void printed(View button) throws Exception {
        // Compares against the count before the click, so labels from earlier prints do not end
        // the wait.
        final int before = backend.printer.labels().size();
        button.performClick();
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.printer.labels().size() > before;
            }
        });
        // The message is not returned; callers that check it call warning again.
        warning();
    }

    /** The rows of the list, the views' texts joined by blanks, rows by "|". */
    private String rows(int... ids) {
        // Each row is built with getView and a null convertView, so every row of the adapter is
        // read, on screen or not. For example, ids tv_item_id and tv_qty over two rows give
        // "ITM-100 3|ITM-400 2".
        ListView list = (ListView) view(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
            rows.add(String.join(" ", texts));
        }
        return String.join("|", rows);
    }

    /**
     * Opens the preferences file named by the enum's code, in private mode.
     */
    private static SharedPreferences prefs(SharedPreferencesMain file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file.getCode(), Context.MODE_PRIVATE);
    }
}
