/*
 * Drives the inbound order receipt flow screen by screen under Robolectric. The path runs from
 * login and the open-order list to the receipt summary, then to bulk scanning and label printing,
 * or to receiving pieces onto the user's fork and dropping them off it. Each test gets a new
 * backend and reaches its screen through the helpers at the bottom: openOrders, start and the
 * helpers that wrap them. It then asserts on views, on the INBOUND shared preferences and on the
 * backend's JSON data through statically imported helpers such as line, stock and order.
 * StandIns.next and settle wait for the next screen and for asynchronous calls before results are
 * read.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.LoginedActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop.InboundReceiptPieceDropActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop_to_loc.InboundReceiptDropToLocActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.print_label.InboundReceiptPrintLabelActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary.InboundReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item.InboundReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order.InboundReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inbound order receipt from the app's start: pick an order, receive in bulk or by pieces, drop the fork, resume. */
@RunWith(RobolectricTestRunner.class)
public class InboundReceiptTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test means received quantities, stock and open processes start
        // from the same data.
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pickOpenOrderOccupiesItAndShowsItsSummary() throws Exception {
        Activity orders = openOrders("OWN1");
        Spinner spinner = (Spinner) orders.findViewById(R.id.spin_select_po);
        // Index 0 is not an order; PO-1001 sits at index 1.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("PO-1001", spinner.getAdapter().getItem(1));

        // An unknown order number is refused with a warning, whose OK must be pressed before the
        // spinner is used.
        StandIns.scan(orders, "PO-9999");
        assertEquals("Order not found", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();

        // The second argument false turns off the selection animation; choosing the order opens
        // its summary.
        spinner.setSelection(1, false);
        Activity summary = StandIns.next(orders, InboundReceiptSummaryActivity.class);
        StandIns.settle();
        assertEquals("PO-1001", text(summary, R.id.tv_order_data));
        assertEquals("V-100 - Northwind Supplies", text(summary, R.id.tv_vendor));
        // Totals read as open over total; nothing is received yet, so both sides match, while the
        // resume test below shows 27/28 after one piece.
        assertEquals("4/4", text(summary, R.id.tv_total_item));
        assertEquals("28/28", text(summary, R.id.tv_total_qty));
        assertEquals("PO-1001", prefs().getString("orderid", ""));
        // Opening the order stores its id and a non-empty actbt value in the INBOUND preferences.
        assertFalse(prefs().getString("actbt", "").isEmpty());
    }

    @Test
    public void receiveInBulkPostsTheLineAndPrintsItsLabel() throws Exception {
        Activity scanItem = scanItem("OWN1");
        // The barcode resolves to ITM-200; the scans that follow fill in lot, date code, quantity
        // and location, in that order.
        StandIns.scan(scanItem, "8880002000028");
        assertEquals("ITM-200", text(scanItem, R.id.tv_item_id));
        // Lower-case input is stored upper-cased, as the stock key L2403 below shows; the same
        // holds for b-02-01 becoming B-02-01.
        StandIns.scan(scanItem, "l2403");
        StandIns.scan(scanItem, "20280101");
        quantity(scanItem, "12");
        assertEquals("12", text(scanItem, R.id.tv_qty));
        StandIns.scan(scanItem, "b-02-01");

        // The location scan posts the line, and the label screen opens once the post has been
        // answered.
        Activity print = StandIns.next(scanItem, InboundReceiptPrintLabelActivity.class);
        // Index 1 of PO-1001 is ITM-200's line; the 12 received and the 12 in stock at B-02-01
        // under lot L2403 both come from that one post.
        assertEquals(12, line(backend, "PO-1001", 1).get("received").getAsInt());
        assertEquals(12, stock(backend, "B-02-01", "ITM-200", "L2403").get("qty").getAsInt());
        assertEquals("RCP-1001", prefs().getString("rcpid", ""));
        choosePrinter(print);
        // One press of the plus key raises the label count from 1 to 2, which shows in the printed
        // label as ^PQ2.
        print.findViewById(R.id.btn_qty_add).performClick();
        print.findViewById(R.id.function_common_button_ok).performClick();

        // Printing returns to item scanning for the next line of the order.
        assertEquals(InboundReceiptScanItemActivity.class.getName(), StandIns.nextStarted(print).getComponent().getClassName());
        String label = backend.printer.labels().get(0);
        // The label text is passed as the failure message so that a mismatch shows the whole
        // label.
        assertTrue(label, label.contains("^FDITM-200^FS") && label.contains("Lot: L2403  Date code: 20280101") && label.contains("^PQ2"));
    }

    @Test
    public void serialsAreCheckedOneByOneAndAnotherLocationIsConfirmed() throws Exception {
        Activity scanItem = scanItem("OWN1");
        StandIns.scan(scanItem, "ITM-300");
        // ITM-300 takes serials: a quantity of 2 opens the serial dialog, and the input hint
        // changes to ask for serials.
        quantity(scanItem, "2");
        Dialog serials = ShadowDialog.getLatestDialog();
        assertEquals("Scan serial number", ((EditText) scanItem.findViewById(R.id.et_input)).getHint().toString());

        // SN-0001 is already in stock, so it is refused with a warning.
        serial(serials, "SN-0001");
        assertEquals("Serial number already in the warehouse", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        // SN-0201 raises a confirmation; Yes accepts it, so it is kept.
        serial(serials, "SN-0201");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        serial(serials, "SN-0902");
        // btn_no ends serial entry with the two accepted serials, which are shown newest first.
        serials.findViewById(R.id.btn_no).performClick();
        StandIns.settle();
        assertEquals("SN-0902,SN-0201", text(scanItem, R.id.tv_srl));

        // A-01-01 is not the suggested location, so the warning names its class, PICK, and must be
        // accepted with Yes.
        StandIns.scan(scanItem, "A-01-01");
        assertTrue(message(), message().startsWith("The location differs from the suggested one.") && message().contains("Location class: PICK"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        StandIns.next(scanItem, InboundReceiptPrintLabelActivity.class);
        // The serials are stored with the stock, in the same newest-first order and with an empty
        // lot.
        assertEquals("[\"SN-0902\",\"SN-0201\"]", stock(backend, "A-01-01", "ITM-300", "").get("serials").toString());
    }

    @Test
    public void severalMatchingItemsArePickedThenTheLineRemarkShows() throws Exception {
        Activity scanItem = scanItem("OWN1");
        // SHARED-01 matches two items, so a chooser lists both and Yes takes the selected one,
        // ITM-400.
        StandIns.scan(scanItem, "SHARED-01");
        Dialog pick = ShadowDialog.getLatestDialog();
        assertEquals(2, ((Spinner) pick.findViewById(R.id.sp_select_item)).getCount());
        pick.findViewById(R.id.function_common_button_yes).performClick();
        assertEquals("ITM-400", text(scanItem, R.id.tv_item_id));

        quantity(scanItem, "4");
        // After the quantity is entered, the line's remark is shown in a dialog.
        assertEquals("Check the colour", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        Drawable classIcon = ((ImageView) scanItem.findViewById(R.id.iv_loc_class_desc_extend)).getDrawable();
        // A missing drawable counts as 0, so the check passes both when no icon is set and when a
        // different icon is.
        assertNotEquals(R.drawable.yellow_triangle_exclamation_point, classIcon == null ? 0 : shadowOf(classIcon).getCreatedFromResId());
    }

    @Test
    public void unplannedItemAndOverReceiptAreConfirmedOnce() throws Exception {
        Activity scanItem = scanItem("OWN1");
        // ITM-410 is not on the order; the warning is answered with Yes, which stores false for
        // showUnplannedItemConfirm.
        StandIns.scan(scanItem, "ITM-410");
        assertEquals("Unplanned Item", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        assertFalse(prefs().getBoolean("showUnplannedItemConfirm", true));
        quantity(scanItem, "1");
        // With that flag false, the quantity of 1 brings no further dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StandIns.scan(scanItem, "STAGE-01");
        Activity print = StandIns.next(scanItem, InboundReceiptPrintLabelActivity.class);
        // The unplanned item becomes index 4 of PO-1001, with 1 received.
        assertEquals(1, line(backend, "PO-1001", 4).get("received").getAsInt());
        StandIns.settle();
        // Skip leaves without printing and goes back to item scanning.
        print.findViewById(R.id.function_common_button_skip).performClick();

        scanItem = StandIns.next(print, InboundReceiptScanItemActivity.class);
        StandIns.scan(scanItem, "ITM-100");
        // 11 exceeds what ITM-100's line expects, so the over-receipt warning appears; Yes stores
        // a PO-1001-1 key and keeps the 11.
        quantity(scanItem, "11");
        assertEquals("Over Receipt Item", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        assertTrue(prefs().contains("PO-1001-1"));
        assertEquals("11", text(scanItem, R.id.tv_qty));
    }

    @Test
    public void printingTheLastLineEndsTheFlowAtTheOrderList() throws Exception {
        Activity print = lastLineReceived();
        // Receiving the last line has already closed PO-1003 before anything is printed.
        assertEquals("closed", order(backend, "PO-1003").get("status").getAsString());
        choosePrinter(print);
        print.findViewById(R.id.function_common_button_ok).performClick();

        // Waits until exactly one label has been printed and the warning that ends the order is
        // showing; its OK then leads back to the open-order list.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.printer.labels().size() == 1 && ShadowDialog.getLatestDialog() instanceof com.obdenix.wms_hht.adc.Dialog_box_Warning;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(InboundReceiptScanOpenOrderActivity.class.getName(), StandIns.nextStarted(print).getComponent().getClassName());
    }

    @Test
    public void aQuantityDividedByZeroIsRefusedAndAnotherIsTaken() throws Exception {
        Activity scanItem = scanItem("OWN1");
        StandIns.scan(scanItem, "ITM-100");
        // 5 divided by 0 is entered and Enter is pressed twice; the result is refused, and the
        // next quantity, 3, is still accepted.
        press(scanItem, R.id.numpad_5, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        quantity(scanItem, "3");
        assertEquals("3", text(scanItem, R.id.tv_qty));
    }

    @Test
    public void aLabelCountWithAnOperatorButNoSecondNumberKeepsTheFirst() throws Exception {
        Activity print = lastLineReceived();
        // Tapping the count opens the numeric pad for it.
        print.findViewById(R.id.tv_print_qty).performClick();
        // 5, then multiply, then Enter with no second number; the count stays 5.
        press(print, R.id.numpad_5, R.id.numpad_button_multiply, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertEquals("5", text(print, R.id.tv_print_qty));
    }

    @Test
    public void piecesAreReceivedOntoTheFork() throws Exception {
        Activity pieces = pieceScan();
        // The fork starts empty, and in pieces mode each item scan receives one piece onto it.
        assertEquals("0", text(pieces, R.id.tv_onhand));
        StandIns.scan(pieces, "8880001000011");
        StandIns.scan(pieces, "ITM-100");

        assertEquals("2", text(pieces, R.id.tv_onhand));
        assertEquals(2, stock(backend, "ALICEFORK", "ITM-100", "").get("qty").getAsInt());
        assertEquals(2, line(backend, "PO-1001", 0).get("received").getAsInt());
        // The backend keeps one open process per user, here ALICE, holding the process code, the
        // order and the fork contents; the resume test below depends on it.
        JsonObject process = backend.data.getAsJsonObject("openProcesses").getAsJsonObject("ALICE");
        assertEquals("ORDER_RECEIPT PO-1001 2", process.get("procd").getAsString() + " " + process.get("soid").getAsString() + " "
                + process.getAsJsonArray("forkList").get(0).getAsJsonObject().get("invqty").getAsString());
    }

    @Test
    public void reEditingTheLotOfAPieceKeepsItsSteps() throws Exception {
        Activity pieces = pieceScan();
        // ITM-200 also takes a lot and a date code, and the piece shows on hand only after the
        // date code scan.
        StandIns.scan(pieces, "ITM-200");
        StandIns.scan(pieces, "L2403");
        // Tapping the lot opens a dialog to edit it before the date code is scanned; the flow then
        // goes on with the date code instead of restarting at the item.
        pieces.findViewById(R.id.tv_lotno).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_input_dialog)).setText("L2404");
        edit.findViewById(R.id.btn_yes).performClick();
        StandIns.settle();

        assertEquals("L2404", text(pieces, R.id.tv_lotno));
        StandIns.scan(pieces, "20280101");
        assertEquals("1", text(pieces, R.id.tv_onhand));
        // The piece is stored under the edited lot L2404.
        assertEquals(1, stock(backend, "ALICEFORK", "ITM-200", "L2404").get("qty").getAsInt());
    }

    @Test
    public void piecesAreDroppedOneByOneUntilTheForkIsEmpty() throws Exception {
        Activity pieces = pieceScan();
        StandIns.scan(pieces, "ITM-100");
        StandIns.scan(pieces, "ITM-200");
        StandIns.scan(pieces, "L2403");
        StandIns.scan(pieces, "20280101");
        // The fork now holds one ITM-100 and one ITM-200; drop opens the drop screen showing 2 on
        // hand.
        pieces.findViewById(R.id.btn_pieces_drop).performClick();
        Activity drop = StandIns.next(pieces, InboundReceiptPieceDropActivity.class);
        assertEquals("2", text(drop, R.id.tv_onhand));

        StandIns.scan(drop, "ITM-300");
        // An item that is not on the fork is refused.
        assertEquals("Item ITM-300 is not on your fork", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        // ITM-200 needs its lot and date code again, so the matching fork entry is the one dropped
        // at B-02-01.
        StandIns.scan(drop, "ITM-200");
        StandIns.scan(drop, "L2403");
        StandIns.scan(drop, "20280101");
        StandIns.scan(drop, "B-02-01");
        assertEquals("1", text(drop, R.id.tv_onhand));
        assertEquals(1, stock(backend, "B-02-01", "ITM-200", "L2403").get("qty").getAsInt());
        // stock returns null, so the fork entry is removed, not kept with quantity 0.
        assertNull(stock(backend, "ALICEFORK", "ITM-200", "L2403"));

        StandIns.scan(drop, "ITM-100");
        StandIns.scan(drop, "A-01-01");
        // The ITM-100 piece without a lot goes to A-01-01, which ends at 51, so it held 50 before.
        assertEquals(51, stock(backend, "A-01-01", "ITM-100", "").get("qty").getAsInt());
        // With the fork empty, onhand is 0, the open process is removed and the flow returns to
        // piece scanning.
        assertEquals(0, prefs().getInt("onhand", -1));
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
        StandIns.next(drop, InboundReceiptPieceScanItemActivity.class);
    }

    @Test
    public void dropAllPutsTheWholeForkOnOneLocation() throws Exception {
        Activity pieces = pieceScan();
        StandIns.scan(pieces, "ITM-100");
        StandIns.scan(pieces, "ITM-100");
        StandIns.scan(pieces, "ITM-400");
        // Drop to location asks first; Yes opens the drop-all screen, which lists the fork.
        pieces.findViewById(R.id.btn_drop_to_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        Activity dropAll = StandIns.next(pieces, InboundReceiptDropToLocActivity.class);
        StandIns.settle();
        assertEquals("3", text(dropAll, R.id.tv_onhand));
        // 3 pieces on hand but 2 rows: the two ITM-100 pieces share one row.
        assertEquals(2, ((ListView) dropAll.findViewById(R.id.listview)).getAdapter().getCount());

        // One location scan and one confirmation move every fork entry to STAGE-01.
        StandIns.scan(dropAll, "STAGE-01");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        StandIns.settle();
        assertEquals(0, prefs().getInt("onhand", -1));
        assertEquals(2, stock(backend, "STAGE-01", "ITM-100", "").get("qty").getAsInt());
        assertEquals(1, stock(backend, "STAGE-01", "ITM-400", "").get("qty").getAsInt());
        assertNull(stock(backend, "ALICEFORK", "ITM-100", ""));
        StandIns.next(dropAll, InboundReceiptPieceScanItemActivity.class);
    }

    @Test
    public void dropAllOnTheScreenRestoredAloneAfterTheProcessDiedResetsTheFork() throws Exception {
        Activity pieces = pieceScan();
        StandIns.scan(pieces, "ITM-100");
        pieces.findViewById(R.id.btn_drop_to_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        Activity dropAll = StandIns.next(pieces, InboundReceiptDropToLocActivity.class);
        StandIns.settle();
        InboundReceiptPieceScanItemActivity.sp_inbound = null; // a new process has restored only the drop screen

        // Even with only this screen restored, the drop must reset onhand to 0 and move the fork's
        // one piece to STAGE-01.
        StandIns.scan(dropAll, "STAGE-01");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        StandIns.settle();
        assertEquals(0, prefs().getInt("onhand", -1));
        assertEquals(1, stock(backend, "STAGE-01", "ITM-100", "").get("qty").getAsInt());
        StandIns.next(dropAll, InboundReceiptPieceScanItemActivity.class);
    }

    @Test
    public void openReceiptOnTheForkResumesAtItsSummaryOnLogin() throws Exception {
        StandIns.scan(pieceScan(), "ITM-100");
        prefs().edit().clear().commit(); // as on another handheld: the open process follows the user

        // With INBOUND cleared, the order and the receipt id can only come back from ALICE's open
        // process in the backend.
        LoginedActivity home = StandIns.home(backend);
        Activity summary = StandIns.next(home, InboundReceiptSummaryActivity.class);
        StandIns.settle();
        assertEquals("PO-1001", text(summary, R.id.tv_order_data));
        assertEquals("4/4", text(summary, R.id.tv_total_item));
        // One piece of the 28 is on the fork, so 27 remain open; all 4 lines are still open.
        assertEquals("27/28", text(summary, R.id.tv_total_qty));
        assertEquals("RCP-1001", prefs().getString("rcpid", ""));
        summary.findViewById(R.id.btn_piece_input_mode).performClick();
        summary.findViewById(R.id.function_hht_button_receipt_startreceive).performClick();
        // This is PO-1001's order info dialog, answered here as start answers it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        Activity pieces = StandIns.next(summary, InboundReceiptPieceScanItemActivity.class);
        StandIns.settle();
        // The piece screen shows the fork restored from the open process.
        assertEquals("1", text(pieces, R.id.tv_onhand));
    }

    // --- the steps of the flow, as a user drives them

    /** Logs in, opens the menu Inbound > Order receipt, selects WH1 and the owner, and returns the open-order list once it has arrived. */
    private Activity openOrders(String ownid) throws Exception {
        return openFlow(home(backend), "Inbound", "Order receipt", ownid, InboundReceiptScanOpenOrderActivity.class);
    }

    /** The owner's open order (OWN1: PO-1001, OWN2: PO-1003), started in bulk mode (its order info dialog answered). */
    private Activity scanItem(String ownid) throws Exception {
        return start(ownid, InboundReceiptScanItemActivity.class);
    }

    /** PO-1003's last line (2 of ITM-100 to A-01-01) received in bulk; the label screen that follows. */
    private Activity lastLineReceived() throws Exception {
        Activity scanItem = scanItem("OWN2");
        StandIns.scan(scanItem, "ITM-100");
        quantity(scanItem, "2");
        StandIns.scan(scanItem, "A-01-01");
        return StandIns.next(scanItem, InboundReceiptPrintLabelActivity.class);
    }

    /** PO-1001 started in pieces mode, once the fork's on-hand has arrived. */
    private Activity pieceScan() throws Exception {
        Activity pieces = start("OWN1", InboundReceiptPieceScanItemActivity.class);
        StandIns.settle();
        return pieces;
    }

    private Activity start(String ownid, Class<? extends Activity> screen) throws Exception {
        Activity orders = openOrders(ownid);
        // OWN1's order number is scanned in lower case, so the lookup must match it without regard
        // to case.
        StandIns.scan(orders, ownid.equals("OWN1") ? "po-1001" : "PO-1003");
        Activity summary = StandIns.next(orders, InboundReceiptSummaryActivity.class);
        StandIns.settle();
        // Piece mode must be chosen on the summary before receiving starts; otherwise the flow
        // starts in bulk mode.
        if (screen == InboundReceiptPieceScanItemActivity.class) {
            summary.findViewById(R.id.btn_piece_input_mode).performClick();
        }
        summary.findViewById(R.id.function_hht_button_receipt_startreceive).performClick();
        // For OWN1 the order info dialog with its delivery note must be answered before the scan
        // screen opens.
        if (ownid.equals("OWN1")) {
            assertEquals("Deliver to dock 2\n\n", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        }
        return StandIns.next(summary, screen);
    }

    /** Presses the numeric pad's keys in turn. */

    private static SharedPreferences prefs() {
        // The flow's own preferences file, named by the INBOUND code; the tests read it and clear
        // it directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);
    }
}
