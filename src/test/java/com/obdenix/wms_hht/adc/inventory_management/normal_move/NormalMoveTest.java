/*
 * Runs the normal move under Robolectric by building Normal_Move_Activity through an
 * ActivityController and following its fragments (location scan, item scan and summary), while
 * asserting quantities in the backend's stock data. startMove, or the resume test's login, creates
 * the controller and sets both move and screen, the field from the static StandIns import, before
 * any argument-less helper such as text, click or scan runs. Fragment swaps and backend replies
 * arrive later, so the helpers wait on a condition (the current fragment, the on-hand text or the
 * latest dialog) instead of reading right after a click. tearDown takes the activity through
 * pause, stop and destroy before it stops the backend.
 */
package com.obdenix.wms_hht.adc.inventory_management.normal_move;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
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

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Normal move: pick to the fork, drop off item by item, drop all, and the resume of an open move at login. */
@RunWith(RobolectricTestRunner.class)
public class NormalMoveTest {
    private BackendStandIn backend;
    /**
     * Stays null until an activity is built; tearDown checks this before ending the activity's
     * lifecycle.
     */
    private ActivityController<Normal_Move_Activity> controller;
    private AppCompatActivity move;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the activity's lifecycle while the backend is still running, and only then
            // stops the backend.
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    @Test
    public void pickToForkGrowsOnHandAndTheNextItemFollows() throws Exception {
        startMove();
        click(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        scanLocation("a-02-01", Normal_Move_ScanItem_Fragment.class);
        // The screen shows A-02-01 for the lower-case a-02-01 that was scanned.
        assertEquals("A-02-01", text(R.id.tv_target_location_id));

        // A lot and date-code controlled item: the lot, then the date code chosen from the stand-in's list.
        scan("8880002000028");
        scan("l2403");
        // Once the lot is scanned, the autofill caption becomes visible; its dialog lists two date
        // codes, and row 1 gives 20271130.
        assertEquals(View.VISIBLE, view(R.id.function_hht_caption_common_autofill).getVisibility());
        click(R.id.function_hht_caption_common_autofill);
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView dateCodes = (ListView) choose.findViewById(R.id.listview);
        assertEquals(2, dateCodes.getAdapter().getCount());
        // performItemClick with position 1 and id 1 selects the second row before confirm takes
        // it.
        dateCodes.performItemClick(dateCodes.getAdapter().getView(1, null, dateCodes), 1, 1);
        choose.findViewById(R.id.function_common_button_confirm).performClick();
        assertEquals("20271130", text(R.id.tv_dtcd));
        pick("4");
        // Picking 4 leaves 2 of that lot and date code at A-02-01 and puts 4 onto ALICEFORK.
        assertEquals(2, qty("A-02-01", "ITM-200", "L2403", "20271130"));
        assertEquals(4, qty("ALICEFORK", "ITM-200", "L2403", "20271130"));
        assertEquals("4", text(R.id.tv_onhand));

        // The next item on the fresh screen: the date code scanned this time.
        scan("ITM-200");
        scan("L2403");
        scan("20270930");
        pick("3");
        // With an empty date code the count covers every date code of lot L2403 at A-02-01: 9
        // remain after both picks.
        assertEquals(9, qty("A-02-01", "ITM-200", "L2403", ""));
        assertEquals(3, qty("ALICEFORK", "ITM-200", "L2403", "20270930"));
        // On-hand is the fork's total, 4 + 3 = 7.
        assertEquals("7", text(R.id.tv_onhand));
        // The open process holds two fork entries, one for each date code picked.
        JsonObject process = backend.data.getAsJsonObject("openProcesses").getAsJsonObject("ALICE");
        assertEquals("NORMAL_MOVE WH1 OWN1 2", process.get("procd").getAsString() + " " + process.get("whid").getAsString()
                + " " + process.get("ownid").getAsString() + " " + process.getAsJsonArray("forkList").size());
    }

    @Test
    public void dropOffItemByItemEndsWithInfoAndBackToSelection() throws Exception {
        startMove();
        pickAt("A-01-01", "8880001000011", "5");

        // Drop on the pick screen goes back to the summary, whose Drop starts the drop-off.
        click(R.id.function_hht_inventorymanagement_normalmove_button_drop);
        waitForCurrent(Normal_Move_Summary_Fragment.class);
        waitForOnHand("5");
        click(R.id.function_hht_inventorymanagement_normalmove_button_drop);
        scanLocation("stage-01", Normal_Move_ScanItem_Fragment.class);

        scan("8880001000011");
        // Dropping 2 at STAGE-01 leaves 3 on the fork, and on-hand is awaited at 3 before stock is
        // read.
        digits("2");
        click(R.id.function_hht_inventorymanagement_normalmove_button_dropoff);
        waitForOnHand("3");
        assertEquals(2, qty("STAGE-01", "ITM-100", "", ""));
        assertEquals(3, qty("ALICEFORK", "ITM-100", "", ""));

        scan("ITM-100");
        // Dropping the remaining 3 empties the fork, which ends the move with the info dialog.
        digits("3");
        click(R.id.function_hht_inventorymanagement_normalmove_button_dropoff);
        okInfoThenBackToSelection();
        assertEquals(5, qty("STAGE-01", "ITM-100", "", ""));
        // With empty item, lot and date code this is the fork's total over every item.
        assertEquals(0, qty("ALICEFORK", "", "", ""));
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
    }

    @Test
    public void dropAllConfirmsTheLocationAndEmptiesTheFork() throws Exception {
        startMove();
        pickAt("A-01-01", "ITM-100", "5");

        click(R.id.function_hht_inventorymanagement_normalmove_button_drop);
        waitForCurrent(Normal_Move_Summary_Fragment.class);
        waitForOnHand("5");
        click(R.id.function_hht_inventorymanagement_normalmove_button_drop);
        scanLocation("STAGE-01", Normal_Move_ScanItem_Fragment.class);
        // Drop all on the item scan returns to the summary with the drop panel showing and the
        // step hint ending in the scanned location; confirm then completes it.
        click(R.id.function_hht_inventorymanagement_normalmove_button_dropall);
        waitForCurrent(Normal_Move_Summary_Fragment.class);
        assertEquals(View.VISIBLE, view(R.id.drop_process).getVisibility());
        assertTrue(text(R.id.tv_stephint).endsWith("STAGE-01"));

        click(R.id.function_hht_inventorymanagement_normalmove_button_confirm);
        okInfoThenBackToSelection();
        assertEquals(5, qty("STAGE-01", "ITM-100", "", ""));
        // A-01-01 holds 50 before any pick, as the refusal test shows, so 45 remain after picking
        // 5.
        assertEquals(45, qty("A-01-01", "ITM-100", "", ""));
        assertEquals(0, qty("ALICEFORK", "", "", ""));
        assertFalse(backend.data.getAsJsonObject("openProcesses").has("ALICE"));
    }

    @Test
    public void openMoveAtLoginReopensWithTheForkContents() throws Exception {
        // BOB's login starts Normal_Move_Activity directly, and the activity is built from that
        // very intent so it opens with BOB's fork contents.
        Intent resumed = login("BOB", "bob123");
        controller = Robolectric.buildActivity(Normal_Move_Activity.class, resumed).setup();
        screen = move = controller.get();

        assertEquals("5", text(R.id.tv_onhand));
        ListView list = (ListView) view(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 of the two fork rows reads ITM-400 with quantity 2, and whid is back to WH1 in the
        // move's preferences.
        assertEquals("ITM-400 2", ((TextView) row.findViewById(R.id.tv_main)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_sub)).getText());
        assertEquals("WH1", prefs().getString("whid", ""));
        assertTrue(view(R.id.function_hht_inventorymanagement_normalmove_button_drop).isEnabled());

        // With something on the fork, Up stays on the move with a warning.
        shadowOf(move).clickMenuItem(android.R.id.home);
        assertEquals("Drop off what is on your fork first", warning());
        // isFinishing stays false, so Up did not leave the move.
        assertFalse(move.isFinishing());
    }

    @Test
    public void locationsAndQuantitiesTheStockDoesNotHoldAreRefused() throws Exception {
        startMove();
        click(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        scanLocation("Z-99-99", Normal_Move_Scan_Loc_Fragment.class);
        // A location missing from the stock brings a warning, and the screen stays on the location
        // scan.
        assertEquals("Location not found", warning());
        ok();

        scanLocation("A-01-01", Normal_Move_ScanItem_Fragment.class);
        scan("8880004000042");
        // A-01-01 holds no stock of the item scanned here, so it is refused with a warning.
        assertEquals("The location holds no such item", warning());
        ok();

        scan("8880001000011");
        digits("60");
        click(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        // 60 is more than the 50 at A-01-01, so the pick is refused: the stock keeps 50 and
        // on-hand stays 0.
        assertEquals("Quantity is more than the location holds", warning());
        assertEquals(50, qty("A-01-01", "ITM-100", "", ""));
        assertEquals("0", text(R.id.tv_onhand));
    }

    @Test
    public void forkEmptiedElsewhereResetsOnHandSoTheMoveCanBeLeft() throws Exception {
        startMove();
        pickAt("A-01-01", "ITM-100", "5");
        click(R.id.function_hht_inventorymanagement_normalmove_button_drop);
        waitForCurrent(Normal_Move_Summary_Fragment.class);
        waitForOnHand("5");
        assertEquals(1, ((ListView) view(R.id.listview)).getCount());

        // Another handheld of the same user drops everything; back from a scan screen the summary asks the fork again.
        for (JsonElement row : backend.data.getAsJsonArray("stock")) {
            if (row.getAsJsonObject().get("locid").getAsString().equals("ALICEFORK")) {
                row.getAsJsonObject().addProperty("qty", 0);
            }
        }
        // Setting every ALICEFORK row to 0 and removing ALICE's open process makes the backend
        // report an empty fork without the screen being told.
        backend.data.getAsJsonObject("openProcesses").remove("ALICE");
        click(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        waitForCurrent(Normal_Move_Scan_Loc_Fragment.class);
        shadowOf(move).clickMenuItem(android.R.id.home);
        waitForCurrent(Normal_Move_Summary_Fragment.class);
        // Going to the location scan and back with Up makes the summary ask for the fork again, so
        // on-hand becomes 0 and the list empties.
        waitForOnHand("0");
        assertEquals(0, ((ListView) view(R.id.listview)).getCount());

        // With nothing on the fork, Up now opens warehouse and owner selection and finishes the
        // move.
        shadowOf(move).clickMenuItem(android.R.id.home);
        assertEquals(SelectWhOwnActivity.class.getName(), nextStarted(move).getComponent().getClassName());
        assertTrue(move.isFinishing());
    }

    @Test
    public void quantityDividedByZeroIsRefusedOnTheSecondEnter() throws Exception {
        startMove();
        click(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        scanLocation("A-01-01", Normal_Move_ScanItem_Fragment.class);
        scan("8880001000011");

        // 5 / 0: Enter shows the result, the second Enter refuses it as a quantity.
        press(R.id.numpad_5, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertTrue(shownDialog() instanceof Dialog_box_Warning);
        // The pad stays visible and A-01-01 still holds 50, so nothing was picked.
        assertEquals(View.VISIBLE, view(R.id.numpad).getVisibility());
        assertEquals(50, qty("A-01-01", "ITM-100", "", ""));
    }

    // --- the steps of the flow, as a user drives them

    /** ALICE logs in from the app's start, opens Normal move from the menu and selects WH1 / OWN1: the move's summary. */
    private void startMove() throws Exception {
        StandIns.home(backend);
        // Built from the intent that selectWhOwn returns for the NormalMove menu code with WH1 and
        // OWN1.
        controller = Robolectric.buildActivity(Normal_Move_Activity.class,
                StandIns.selectWhOwn(MenuType.NormalMove.getCode(), "WH1", "OWN1")).setup();
        screen = move = controller.get();
        waitForCurrent(Normal_Move_Summary_Fragment.class);
    }

    /** Logs in from the app's start and returns the screen the home's auto-resume starts. */
    private Intent login(String user, String password) throws Exception {
        Intent started = nextStarted(home(backend, user, password));
        // Fails unless the home's auto-resume goes to the normal move; the caller then builds the
        // activity from this intent.
        assertEquals(Normal_Move_Activity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Pick, a location, an item without lot or date code and its quantity: onto the fork. */
    private void pickAt(String locid, String item, String qty) throws Exception {
        click(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        scanLocation(locid, Normal_Move_ScanItem_Fragment.class);
        scan(item);
        pick(qty);
    }

    /** The quantity on the pad, then Pick; waits for the fresh scan screen. */
    private void pick(String qty) throws Exception {
        // The fragment is kept from before the pick so the wait below can tell the fresh scan
        // fragment from the old one; checking only its class would pass at once while the old item
        // screen is still current.
        Fragment before = current();
        digits(qty);
        click(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        final Fragment picked = before;
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current() != picked && current() instanceof Normal_Move_ScanItem_Fragment;
            }
        });
    }

    private void scanLocation(String locid, Class<? extends Fragment> next) throws Exception {
        // Waits for the location fragment first so the scan reaches that screen rather than one
        // still being replaced, then waits for the fragment the location leads to.
        waitForCurrent(Normal_Move_Scan_Loc_Fragment.class);
        scan(locid);
        waitForCurrent(next);
    }

    private void okInfoThenBackToSelection() throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The exact message is required because an earlier warning of the same test could
                // still be the latest dialog.
                return dialog instanceof Dialog_box_Warning && dialog.isShowing()
                        && "All picked items are dropped".equals(((Dialog_box_Warning) dialog).getMessage());
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        Intent next = nextStarted(move);
        assertEquals(SelectWhOwnActivity.class.getName(), next.getComponent().getClassName());
        // OK leads to warehouse and owner selection with ActionType NormalMove in the intent, and
        // the move finishes.
        assertEquals("NormalMove", next.getStringExtra("ActionType"));
        assertTrue(move.isFinishing());
    }

    private void waitForOnHand(final String onHand) throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the on-hand text equals the expected string.
                return onHand.equals(text(R.id.tv_onhand));
            }
        });
    }

    private static SharedPreferences prefs() {
        // The normal move's own preferences file, named by SharedPreferencesMain.NORMALMOVE; the
        // resume test reads whid from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.NORMALMOVE.getCode(), Context.MODE_PRIVATE);
    }

    /** The stand-in's stock of the item at the location (an empty item, lot or date code: any). */
    private static int qty(String locid, String itmid, String lot, String dc) {
        // Passes the four filters to stockQty as pairs of field name and value.
        return stockQty("locid", locid, "itmid", itmid, "lot", lot, "dc", dc);
    }
}
