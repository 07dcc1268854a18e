/*
 * Drives the return receipt screens end to end under Robolectric against a BackendStandIn, then
 * checks both what the screens show and what the backend's data holds: received counts, stock
 * rows, printer labels and open processes. The private helpers build on one another: openOrders
 * logs in and reaches the order list, start opens an owner's order on its summary and moves on to
 * the receive screen asked for, and wholeOrderReceived and pieceScan both begin with start.
 * Besides the backend field, the tests share the return flow's SharedPreferences, read through
 * prefs; the app writes onhand, actbt and rcpid there, and the resume test clears it.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order;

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
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop.ReturnReceiptPieceDropActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop_to_loc.ReturnReceiptDropToLocActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.print_label.ReturnReceiptPrintLabelActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary.ReturnReceiptSummaryActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item.ReturnReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order.ReturnReceiptScanOpenOrderActivity;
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

/**
 * Return receipt from the app's start, the renamed copy of the order receipt (InboundReceiptTest): pick a return order,
 * receive in bulk or by pieces, drop the fork, resume.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnReceiptTest {
    /**
     * Assigned anew in setUp and stopped in tearDown; every assertion on received quantities,
     * stock, labels and recorded calls reads from it.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods after failed tests too, so the backend is stopped even when an
        // assertion throws.
        backend.stop();
    }

    @Test
    public void pickOpenReturnOrderShowsItsCustomer() throws Exception {
        // For OWN1 the spinner holds two entries and the order sits at index 1, which is why the
        // selection further down uses index 1.
        Activity orders = openOrders("OWN1");
        Spinner spinner = (Spinner) orders.findViewById(R.id.spin_select_po);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("RMA-3001", spinner.getAdapter().getItem(1));
        // Scanning an id that the return order list does not hold raises the "Order not found"
        // warning; it has to be dismissed with OK before the spinner is used.
        StandIns.scan(orders, "PO-1001");
        assertEquals("Order not found", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();

        // Passing false for animate selects RMA-3001 at once, and this selection alone, with no
        // scan, leads on to the summary.
        spinner.setSelection(1, false);
        Activity summary = StandIns.next(orders, ReturnReceiptSummaryActivity.class);
        // Called before reading the summary's fields, which fill in after the screen opens.
        StandIns.settle();
        assertEquals("RMA-3001", text(summary, R.id.tv_order_data));
        assertEquals("C-300 - Fabrikam Stores", text(summary, R.id.tv_customer));
        // Both counters show an outstanding count over the total; with nothing received they read
        // full, while the resume test sees 7/8 for quantity after one piece went onto the fork.
        assertEquals("4/4", text(summary, R.id.tv_total_item));
        assertEquals("8/8", text(summary, R.id.tv_total_qty));
        // Reaching the summary has stored a non-empty actbt value in the return preferences.
        assertFalse(prefs().getString("actbt", "").isEmpty());
    }

    @Test
    public void receivingTheWholeOrderInBulkPrintsAndEndsAtTheOrderList() throws Exception {
        Activity print = wholeOrderReceived();
        assertEquals(2, line(backend, "RMA-3002", 0).get("received").getAsInt());
        assertEquals(2, stock(backend, "B-02-01", "ITM-200", "L2403").get("qty").getAsInt());
        choosePrinter(print);
        // OK prints only after choosePrinter has set a printer; the wait below ends when exactly
        // one label has reached the backend's printer and a warning box is the latest dialog.
        print.findViewById(R.id.function_common_button_ok).performClick();
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.printer.labels().size() == 1 && ShadowDialog.getLatestDialog() instanceof Dialog_box_Warning;
            }
        });
        // Dismissing that dialog ends the receipt; the screen started next is the open order list
        // rather than another item scan.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(ReturnReceiptScanOpenOrderActivity.class.getName(), StandIns.nextStarted(print).getComponent().getClassName());
        // ^FD and ^FS open and close a field's data in ZPL, so the label prints the item id as one
        // of its fields.
        assertTrue(backend.printer.labels().get(0).contains("^FDITM-200^FS"));
        // backend.calls keeps the requests made; at least one of them carried
        // process=ReturnReceipt.
        assertTrue(backend.calls.toString().contains("process=ReturnReceipt"));
    }

    @Test
    public void serialsOfABulkLineAreScannedInTheirDialogThenSkipReturnsToTheItem() throws Exception {
        Activity scanItem = start("OWN1", ReturnReceiptScanItemActivity.class);
        StandIns.scan(scanItem, "ITM-300");
        quantity(scanItem, "1");
        // A quantity of 1 for ITM-300 changes the input hint to serial scanning and opens the
        // serial dialog read on the next line.
        assertEquals("Scan serial number", ((EditText) scanItem.findViewById(R.id.et_input)).getHint().toString());
        Dialog serials = ShadowDialog.getLatestDialog();
        serial(serials, "SN-0902");
        // After one serial, btn_no closes the dialog and the screen goes on to the location scan,
        // here A-01-02.
        serials.findViewById(R.id.btn_no).performClick();
        StandIns.settle();
        StandIns.scan(scanItem, "A-01-02");

        Activity print = StandIns.next(scanItem, ReturnReceiptPrintLabelActivity.class);
        // The scanned serial ends up on the ITM-300 stock row at the location it was received to.
        assertTrue(stock(backend, "A-01-02", "ITM-300", "").get("serials").toString().contains("SN-0902"));
        StandIns.settle();
        // Skip on the label screen leads back to item scanning, whereas OK after printing led to
        // the order list in the bulk test.
        print.findViewById(R.id.function_common_button_skip).performClick();
        StandIns.next(print, ReturnReceiptScanItemActivity.class);
    }

    @Test
    public void aPickedItemOfSeveralShowsItsLineRemarkAndNoClassWarning() throws Exception {
        Activity scanItem = start("OWN1", ReturnReceiptScanItemActivity.class);
        StandIns.scan(scanItem, "SHARED-01");
        // Scanning SHARED-01 opens a dialog before any item is set; confirming it with yes leaves
        // ITM-400 as the item.
        ShadowDialog.getLatestDialog().findViewById(R.id.function_common_button_yes).performClick();
        assertEquals("ITM-400", text(scanItem, R.id.tv_item_id));
        quantity(scanItem, "1");
        // After the quantity, the dialog's content shows the line's remark text.
        assertEquals("Check the seal", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        Drawable classIcon = ((ImageView) scanItem.findViewById(R.id.iv_loc_class_desc_extend)).getDrawable();
        // A missing drawable is counted as 0, so the check passes both when the class icon is
        // empty and when it comes from any resource other than the yellow triangle.
        assertNotEquals(R.drawable.yellow_triangle_exclamation_point, classIcon == null ? 0 : shadowOf(classIcon).getCreatedFromResId());
    }

    @Test
    public void aQuantityDividedByZeroIsRefusedAndAnotherIsTaken() throws Exception {
        Activity scanItem = start("OWN1", ReturnReceiptScanItemActivity.class);
        StandIns.scan(scanItem, "ITM-100");
        // 5 ÷ 0 then two Enters: the first Enter evaluates the expression, the second offers it as
        // the quantity and it is refused, after which the pad still takes 3.
        press(scanItem, R.id.numpad_5, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        quantity(scanItem, "3");
        assertEquals("3", text(scanItem, R.id.tv_qty));
    }

    @Test
    public void aLabelCountWithAnOperatorButNoSecondNumberKeepsTheFirst() throws Exception {
        Activity print = wholeOrderReceived();
        print.findViewById(R.id.tv_print_qty).performClick();
        // 5 × with no second number: the two Enters leave the label count at the first number, 5.
        press(print, R.id.numpad_5, R.id.numpad_button_multiply, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertEquals("5", text(print, R.id.tv_print_qty));
    }

    @Test
    public void piecesAreReceivedOntoTheFork() throws Exception {
        Activity pieces = pieceScan();
        StandIns.scan(pieces, "8880001000011");
        StandIns.scan(pieces, "ITM-100");

        assertEquals("2", text(pieces, R.id.tv_onhand));
        assertEquals(2, stock(backend, "ALICEFORK", "ITM-100", "").get("qty").getAsInt());
        assertEquals(2, line(backend, "RMA-3001", 0).get("received").getAsInt());
        // Receiving onto the fork records an open process under ALICE with the process code and
        // order id, which is what the resume test relies on.
        JsonObject process = backend.data.getAsJsonObject("openProcesses").getAsJsonObject("ALICE");
        assertEquals("RETURN_RECEIPT RMA-3001", process.get("procd").getAsString() + " " + process.get("soid").getAsString());
    }

    @Test
    public void aReEditedLotAndARefusedSerialKeepThePieceGoing() throws Exception {
        Activity pieces = pieceScan();
        StandIns.scan(pieces, "ITM-200");
        StandIns.scan(pieces, "L2403");
        // ITM-200 asks for a lot: L2403 is scanned, then changed to L2404 through the lot field's
        // edit dialog before the next scan completes the piece.
        pieces.findViewById(R.id.tv_lotno).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_input_dialog)).setText("L2404");
        edit.findViewById(R.id.btn_yes).performClick();
        StandIns.settle();
        assertEquals("L2404", text(pieces, R.id.tv_lotno));
        StandIns.scan(pieces, "20280101");
        // One piece on the fork so far, the lot-controlled one.
        assertEquals("1", text(pieces, R.id.tv_onhand));

        StandIns.scan(pieces, "ITM-300");
        StandIns.scan(pieces, "SN-0001");
        // SN-0001 is refused as already in the warehouse; after OK, the same piece accepts
        // SN-0905.
        assertEquals("Serial number already in the warehouse", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        StandIns.scan(pieces, "SN-0905");
        // On-hand reaches 2, the lot piece plus this serial piece, and the fork's ITM-300 row
        // lists only the serial that was accepted.
        assertEquals("2", text(pieces, R.id.tv_onhand));
        assertEquals("[\"SN-0905\"]", stock(backend, "ALICEFORK", "ITM-300", "").get("serials").toString());
    }

    @Test
    public void piecesAreDroppedOneByOneUntilTheForkIsEmpty() throws Exception {
        Activity pieces = pieceScan();
        StandIns.scan(pieces, "ITM-100");
        StandIns.scan(pieces, "ITM-200");
        StandIns.scan(pieces, "L2403");
        StandIns.scan(pieces, "20280101");
        // The drop button opens the piece drop screen with both pieces still on hand.
        pieces.findViewById(R.id.btn_pieces_drop).performClick();
        Activity drop = StandIns.next(pieces, ReturnReceiptPieceDropActivity.class);
        assertEquals("2", text(drop, R.id.tv_onhand));

        StandIns.scan(drop, "ITM-200");
        StandIns.scan(drop, "L2403");
        StandIns.scan(drop, "20280101");
        // A drop repeats the item's scans (item, lot and the next value for ITM-200) and ends with
        // a location; after B-02-01 the on-hand falls to 1.
        StandIns.scan(drop, "B-02-01");
        assertEquals("1", text(drop, R.id.tv_onhand));
        assertEquals(1, stock(backend, "B-02-01", "ITM-200", "L2403").get("qty").getAsInt());
        StandIns.scan(drop, "ITM-100");
        // The last piece empties the fork: its ITM-100 row disappears, the stored onhand becomes
        // 0, ALICE's open process is removed and the screen returns to piece scanning.
        StandIns.scan(drop, "A-01-01");
        assertNull(stock(backend, "ALICEFORK", "ITM-100", ""));
        assertEquals(0, prefs().getInt("onhand", -1));
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
        StandIns.next(drop, ReturnReceiptPieceScanItemActivity.class);
    }

    @Test
    public void dropAllPutsTheWholeForkOnOneLocation() throws Exception {
        Activity pieces = pieceScan();
        StandIns.scan(pieces, "ITM-100");
        StandIns.scan(pieces, "ITM-100");
        pieces.findViewById(R.id.btn_drop_to_location).performClick();
        // Drop to location asks first; yes opens the drop-all screen, whose list shows a single
        // row for the two ITM-100 pieces.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        Activity dropAll = StandIns.next(pieces, ReturnReceiptDropToLocActivity.class);
        StandIns.settle();
        assertEquals("2", text(dropAll, R.id.tv_onhand));
        assertEquals(1, ((ListView) dropAll.findViewById(R.id.listview)).getAdapter().getCount());

        StandIns.scan(dropAll, "STAGE-01");
        // Scanning STAGE-01 asks again; yes moves both pieces there and sets the stored on-hand to
        // 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        StandIns.settle();
        assertEquals(0, prefs().getInt("onhand", -1));
        assertEquals(2, stock(backend, "STAGE-01", "ITM-100", "").get("qty").getAsInt());
        StandIns.next(dropAll, ReturnReceiptPieceScanItemActivity.class);
    }

    @Test
    public void openReturnOnTheForkResumesAtItsSummaryOnLogin() throws Exception {
        StandIns.scan(pieceScan(), "ITM-100");
        prefs().edit().clear().commit(); // as on another handheld: the open process follows the user

        // Logging in again with ALICE's open process still on the backend goes straight to
        // RMA-3001's summary, and the cleared preferences get rcpid back.
        Activity summary = StandIns.next(StandIns.home(backend), ReturnReceiptSummaryActivity.class);
        StandIns.settle();
        assertEquals("RMA-3001", text(summary, R.id.tv_order_data));
        // 7/8 outstanding: one of the eight units is already on the fork.
        assertEquals("7/8", text(summary, R.id.tv_total_qty));
        assertEquals("RCP-1001", prefs().getString("rcpid", ""));
        // Piece mode has to be chosen again on the resumed summary before start, just as start()
        // does for the piece screen.
        summary.findViewById(R.id.btn_piece_input_mode).performClick();
        summary.findViewById(R.id.function_hht_button_receipt_startreceive).performClick();
        Activity pieces = StandIns.next(summary, ReturnReceiptPieceScanItemActivity.class);
        StandIns.settle();
        // The resumed piece scan shows the fork's one piece as on-hand 1.
        assertEquals("1", text(pieces, R.id.tv_onhand));
    }

    // --- the steps of the flow, as a user drives them

    /** Logs in, opens the menu Inbound > Return receipt, selects WH1 and the owner, and returns the order list once it has arrived. */
    private Activity openOrders(String ownid) throws Exception {
        // Returns once ReturnReceiptScanOpenOrderActivity is reached with the owner selected.
        return openFlow(home(backend), "Inbound", "Return receipt", ownid, ReturnReceiptScanOpenOrderActivity.class);
    }

    /** The owner's open return order (OWN1: RMA-3001, OWN2: RMA-3002) started on the screen asked for. */
    private Activity start(String ownid, Class<? extends Activity> screen) throws Exception {
        Activity orders = openOrders(ownid);
        // OWN1's order is scanned in lower case, so every start for OWN1 also checks that order
        // ids match regardless of case.
        StandIns.scan(orders, ownid.equals("OWN1") ? "rma-3001" : "RMA-3002");
        Activity summary = StandIns.next(orders, ReturnReceiptSummaryActivity.class);
        StandIns.settle();
        // Only the piece screen needs piece mode switched on before start; the other screens
        // follow start directly.
        if (screen == ReturnReceiptPieceScanItemActivity.class) {
            summary.findViewById(R.id.btn_piece_input_mode).performClick();
        }
        summary.findViewById(R.id.function_hht_button_receipt_startreceive).performClick();
        return StandIns.next(summary, screen);
    }

    /** RMA-3002 received whole in bulk (2 of ITM-200, lot L2403, to B-02-01); the label screen that follows. */
    private Activity wholeOrderReceived() throws Exception {
        Activity scanItem = start("OWN2", ReturnReceiptScanItemActivity.class);
        // Scans run in the screen's order: the item, lot L2403, the next value, quantity 2 and
        // finally location B-02-01, after which the label screen opens.
        StandIns.scan(scanItem, "8880002000028");
        StandIns.scan(scanItem, "L2403");
        StandIns.scan(scanItem, "20280101");
        quantity(scanItem, "2");
        StandIns.scan(scanItem, "B-02-01");
        return StandIns.next(scanItem, ReturnReceiptPrintLabelActivity.class);
    }

    /** RMA-3001 started in pieces mode, once the fork's on-hand has arrived. */
    private Activity pieceScan() throws Exception {
        Activity pieces = start("OWN1", ReturnReceiptPieceScanItemActivity.class);
        // Settled before returning so that callers read the on-hand after it has arrived.
        StandIns.settle();
        return pieces;
    }

    /** Presses the numeric pad's keys in turn. */

    private static SharedPreferences prefs() {
        // The return flow's own preferences file, named by SharedPreferencesMain.RETURN; the tests
        // read onhand, actbt and rcpid from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);
    }
}
