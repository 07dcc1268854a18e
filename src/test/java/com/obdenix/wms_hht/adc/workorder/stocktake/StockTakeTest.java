/*
 * Drives the stock-take screens under Robolectric against a fresh BackendStandIn. It checks both
 * what the screens show and the JSON records in backend.data after each user step. Every test
 * enters through startAtWorkQueues, which logs in and opens the work-queue list. From there,
 * pickWorkQueue, scanLocation and start each click or scan and hand back the next activity through
 * next(). Who holds a queue or location is read in two places: the heldBy fields found by queue
 * and location, and the wkqid and locid keys in the stock-take preferences read by prefs. Screens
 * fill in asynchronously, so lists, texts and warnings are first polled for with StandIns.waitFor.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_item.StockTakeScanItemActivity;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_location.StockTakeScanLocationActivity;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue.StockTakeScanOpenWorkQueueActivity;
import com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay.StockTakeSummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock take: pick a work queue, scan a location, count items, leave the queue, resume at login. */
@RunWith(RobolectricTestRunner.class)
public class StockTakeTest {
    /**
     * Created anew for each test and stopped after it; tests edit its data object directly to make
     * queues or locations held by another user.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test keeps held queues, held locations and posted counts from one
        // test out of the next.
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        // Being in @After, the stop runs even when a test fails.
        backend.stop();
    }

    @Test
    public void pickWorkQueueOccupiesItAndShowsItsLocations() throws Exception {
        Activity queues = startAtWorkQueues();
        Spinner spinner = workQueues(queues);
        // Three entries while every queue is free; in
        // queuesAndLocationsHeldByAnotherUserAreRefused the count drops to 2 once ST-0002 is held
        // by BOB.
        assertEquals(3, spinner.getAdapter().getCount());
        // Index 1 holds ST-0001, so setSelection(1) below picks it.
        assertEquals("ST-0001", spinner.getAdapter().getItem(1));

        spinner.setSelection(1);
        // Idling the main looper lets the spinner's selection handling run before the started
        // summary is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Activity summary = next(queues, StockTakeSummaryActivity.class);

        // Picking the queue both marks the backend record with the logged-in USER and stores
        // wkqid, which loginResumesAtTheSummaryOrAtCountingInTheHeldLocation relies on after
        // logging in again.
        assertEquals(USER, queue("ST-0001").get("heldBy").getAsString());
        assertEquals("ST-0001", prefs().getString("wkqid", ""));
        assertEquals("OWN1", text(summary, R.id.tv_owner_data));
        // Row text keeps its parentheses and trailing comma; before any counting, items and
        // quantity read (0).
        assertEquals("(A-01-01),", row(summary, 0, R.id.tv_location));
        assertEquals("(0),", row(summary, 0, R.id.tv_total_item));
        assertEquals("(0)", row(summary, 0, R.id.tv_total_qty));
        // Three location rows for ST-0001: A-01-01 at row 0, A-01-02 at row 1 and B-02-01 at row
        // 2, as the later tests read them.
        assertEquals(3, ((ListView) summary.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void scanLocationOccupiesItOnlyWhenItBelongsToTheQueue() throws Exception {
        Activity scanLocation = start(pickWorkQueue(startAtWorkQueues(), "ST-0001"), R.id.function_hht_button_stocktake_startstocktake,
                StockTakeScanLocationActivity.class);

        // Scanned in lower case: c-01-01 is refused, while a-01-02 below is stored as A-01-02, so
        // location input is upper-cased before matching.
        scan(scanLocation, "c-01-01");
        assertEquals("This location is not counted in the work queue", warning());
        assertEquals("", prefs().getString("locid", ""));
        // A refused location stores no locid and starts no screen.
        assertNull(shadowOf(scanLocation).getNextStartedActivity());

        scan(scanLocation, "a-01-02");
        Intent next = StandIns.nextStarted(scanLocation);
        assertEquals(StockTakeScanItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A-01-02", prefs().getString("locid", ""));
        // Accepting the location sets locid and marks the location's heldBy in the queue record.
        assertEquals(USER, location("ST-0001", "A-01-02").get("heldBy").getAsString());
    }

    @Test
    public void countItemsThenLocationDoneShowsTheCountsOnTheSummary() throws Exception {
        // The queue id typed in lower case still finds ST-0001.
        Activity count = scanLocation(pickWorkQueue(startAtWorkQueues(), "st-0001"), "A-01-02");

        // A lot and date-code controlled item: lot, date code, then 12 x 3 on the pad.
        scan(count, "8880002000028");
        // The lot and date-code scans are made only once the item lookup has filled tv_item_id.
        waitForText(count, R.id.tv_item_id);
        scan(count, "l2401");
        scan(count, "20271231");
        assertEquals("L2401", text(count, R.id.tv_lotno));
        assertEquals("20271231", text(count, R.id.tv_dtcd));
        // Worked number: 1, 2, ×, 3 and Enter put 12 × 3 = 36 in numpad_qty without submitting;
        // the second Enter below posts it as the count.
        press(count, R.id.numpad_1, R.id.numpad_2, R.id.numpad_button_multiply, R.id.numpad_3, R.id.numpad_button_enter);
        assertEquals("36", ((EditText) count.findViewById(R.id.numpad_qty)).getText().toString());
        press(count, R.id.numpad_button_enter);
        count = next(count, StockTakeScanItemActivity.class);
        // One count record posted, after which counting continues in a new
        // StockTakeScanItemActivity for the next item.
        assertEquals(1, queue("ST-0001").getAsJsonArray("counts").size());
        JsonObject counted = queue("ST-0001").getAsJsonArray("counts").get(0).getAsJsonObject();
        // The five fields are joined into one string so a single assertion shows all of them on
        // failure.
        assertEquals("A-01-02 ITM-200 L2401 20271231 36", counted.get("locid").getAsString() + " " + counted.get("itmid").getAsString()
                + " " + counted.get("lot").getAsString() + " " + counted.get("dc").getAsString() + " " + counted.get("qty").getAsString());

        // A barcode of two items: the pick dialog, then straight to the quantity.
        scan(count, "shared-01");
        // The item-pick dialog opens asynchronously; waiting for its sp_select_item view tells it
        // apart from any other dialog.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sp_select_item) != null;
            }
        });
        Dialog pick = ShadowDialog.getLatestDialog();
        ((Spinner) pick.findViewById(R.id.sp_select_item)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pick.findViewById(R.id.function_common_button_yes).performClick();
        assertEquals("ITM-410", text(count, R.id.tv_item_id));
        // With no operator in the entry, one Enter is enough here for the next counting screen to
        // start.
        press(count, R.id.numpad_5, R.id.numpad_button_enter);
        count = next(count, StockTakeScanItemActivity.class);

        // Location done from the menu releases the location and goes back to scanning one.
        count.findViewById(R.id.iv_m3_menu).performClick();
        // The menu is a PopupWindow whose ListView is either a child with android.R.id.list or the
        // content view itself, hence the fallback below.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(android.R.id.list);
        if (items == null) {
            items = (ListView) menu.getContentView();
        }
        // Position 0 is Location done.
        items.performItemClick(items.getChildAt(0), 0, items.getAdapter().getItemId(0));
        Activity scanLocation = next(count, StockTakeScanLocationActivity.class);
        // Release leaves heldBy as an empty string and clears locid.
        assertEquals("", location("ST-0001", "A-01-02").get("heldBy").getAsString());
        assertEquals("", prefs().getString("locid", ""));

        // Up on the scan-location screen goes back to the summary, which reloads its list.
        shadowOf(scanLocation).clickMenuItem(android.R.id.home);
        Activity summary = next(scanLocation, StockTakeSummaryActivity.class);
        waitForList(summary);
        assertEquals("(A-01-02),", row(summary, 1, R.id.tv_location));
        assertEquals("(2),", row(summary, 1, R.id.tv_total_item));
        // Worked number: 36 for ITM-200 plus 5 for ITM-410 gives 41, over 2 items.
        assertEquals("(41)", row(summary, 1, R.id.tv_total_qty));
    }

    @Test
    public void upOnSummaryReleasesTheWorkQueue() throws Exception {
        Activity summary = pickWorkQueue(startAtWorkQueues(), "ST-0002");

        // Up on the summary, for ST-0002 here.
        shadowOf(summary).clickMenuItem(android.R.id.home);

        Intent next = StandIns.nextStarted(summary);
        assertEquals(StockTakeScanOpenWorkQueueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", queue("ST-0002").get("heldBy").getAsString());
        // Besides starting the queue list and clearing heldBy, Up finishes the summary.
        assertTrue(summary.isFinishing());
    }

    @Test
    public void loginResumesAtTheSummaryOrAtCountingInTheHeldLocation() throws Exception {
        pickWorkQueue(startAtWorkQueues(), "ST-0001");

        // With wkqid stored, logging in again through StandIns.home starts the summary instead of
        // the menu.
        Activity summary = next(StandIns.home(backend), StockTakeSummaryActivity.class);
        waitForList(summary);
        assertEquals("ST-0001", prefs().getString("wkqid", ""));
        assertEquals("(B-02-01),", row(summary, 2, R.id.tv_location));

        scanLocation(summary, "B-02-01");
        // With locid also stored, logging in again goes straight to counting at B-02-01.
        Activity count = next(StandIns.home(backend), StockTakeScanItemActivity.class);
        assertEquals("B-02-01", prefs().getString("locid", ""));
        scan(count, "8880004000042");
        waitForText(count, R.id.tv_item_id);
        // 4, 0 and a single Enter post a count of 40.
        press(count, R.id.numpad_4, R.id.numpad_0, R.id.numpad_button_enter);
        next(count, StockTakeScanItemActivity.class);
        // Index 0 is this test's count, since the backend starts each test with none.
        JsonObject counted = queue("ST-0001").getAsJsonArray("counts").get(0).getAsJsonObject();
        assertEquals("B-02-01 ITM-400 40", counted.get("locid").getAsString() + " " + counted.get("itmid").getAsString() + " "
                + counted.get("qty").getAsString());
    }

    @Test
    public void queuesAndLocationsHeldByAnotherUserAreRefused() throws Exception {
        // Holders are set in the backend data before the list is loaded, as if BOB had taken them.
        queue("ST-0002").addProperty("heldBy", "BOB");
        location("ST-0001", "A-01-01").addProperty("heldBy", "BOB");
        Activity queues = startAtWorkQueues();
        Spinner spinner = workQueues(queues);
        // ST-0002 is left out of the dropdown: 2 entries instead of 3.
        assertEquals(2, spinner.getAdapter().getCount());

        // Scanning the left-out id still gets a warning instead of opening the queue.
        scan(queues, "ST-0002");
        assertEquals("Another user is counting this work queue", warning());
        assertNull(shadowOf(queues).getNextStartedActivity());

        // The same list activity is reused after the refusal to pick the free queue.
        Activity scanLocation = start(pickWorkQueue(queues, "ST-0001"), R.id.function_hht_button_stocktake_startstocktake,
                StockTakeScanLocationActivity.class);
        scan(scanLocation, "A-01-01");
        assertEquals("Another user is counting this location", warning());
        assertEquals("", prefs().getString("locid", ""));
        assertNull(shadowOf(scanLocation).getNextStartedActivity());
    }

    @Test
    public void countTakesOnlyKnownItemsAndWholeQuantitiesAboveZero() throws Exception {
        Activity count = scanLocation(pickWorkQueue(startAtWorkQueues(), "ST-0001"), "A-01-01");

        scan(count, "NO-SUCH-ITEM");
        assertEquals("No item has this id or barcode", warning());
        // Closing the warning with tv_btn_ok before the next scan keeps getLatestDialog from
        // returning it later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();

        scan(count, "ITM-100");
        waitForText(count, R.id.tv_item_id);
        // A count of 0 is refused with an AlertDialog rather than the tv_message warning.
        press(count, R.id.numpad_0, R.id.numpad_button_enter);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        press(count, R.id.numpad_button_back, R.id.numpad_1, R.id.numpad_0, R.id.numpad_button_division, R.id.numpad_4,
                R.id.numpad_button_enter);
        // Worked number: 10 ÷ 4 = 2.5 is shown on the first Enter; the second Enter below refuses
        // it as not whole, leaving a dialog showing.
        assertEquals("2.5", ((EditText) count.findViewById(R.id.numpad_qty)).getText().toString());
        press(count, R.id.numpad_button_enter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandIns.settle();
        // Read after StandIns.settle(), the counts must still be empty: neither 0 nor 2.5 was
        // posted.
        assertEquals(0, queue("ST-0001").getAsJsonArray("counts").size());
        assertNull(shadowOf(count).getNextStartedActivity());
    }

    @Test
    public void countDividedByZeroIsRefusedOnTheSecondEnter() throws Exception {
        Activity count = scanLocation(pickWorkQueue(startAtWorkQueues(), "ST-0001"), "A-01-01");
        scan(count, "ITM-100");
        waitForText(count, R.id.tv_item_id);

        // 5 / 0: Enter shows the result, the second Enter refuses it as a count.
        press(count, R.id.numpad_5, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        // Both Enters are pressed in one call, so this dialog is the one left after the second.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandIns.settle();
        assertEquals(0, queue("ST-0001").getAsJsonArray("counts").size());
    }

    @Test
    public void summaryShowsWhyTheQueueCouldNotBeReleased() throws Exception {
        Activity summary = pickWorkQueue(startAtWorkQueues(), "ST-0001");
        // Another user takes the queue after this user picked it, so the release on Up is refused.
        queue("ST-0001").addProperty("heldBy", "BOB");

        shadowOf(summary).clickMenuItem(android.R.id.home);

        assertEquals("Another user is counting this work queue", warning());
        assertNull(shadowOf(summary).getNextStartedActivity());
        // After the refusal the summary stays open and nothing starts.
        assertFalse(summary.isFinishing());
    }

    // --- the steps of the flow, as a user drives them

    /** Logs in, chooses Work order › Stock take with WH1 and OWN1, and returns the work-queue list it opens. */
    private Activity startAtWorkQueues() throws Exception {
        StandIns.home(backend);
        // selectWhOwn gives the intent that the stock-take menu entry starts for warehouse WH1 and
        // owner OWN1.
        Intent intent = StandIns.selectWhOwn(MenuType.StockTake.getCode(), "WH1", "OWN1");
        assertEquals(StockTakeScanOpenWorkQueueActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its list request is under
        // way on return.
        return Robolectric.buildActivity(StockTakeScanOpenWorkQueueActivity.class, intent).setup().get();
    }

    /** The work-queue dropdown, once the list has arrived. */
    private static Spinner workQueues(Activity queues) throws Exception {
        final Spinner spinner = (Spinner) queues.findViewById(R.id.spin_select_po);
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the work-queue list has arrived.
                return spinner.getAdapter() != null;
            }
        });
        return spinner;
    }

    /** Scans the work queue id on the list and returns the summary it opens. */
    private Activity pickWorkQueue(Activity queues, String wkqid) throws Exception {
        scan(queues, wkqid);
        Activity summary = next(queues, StockTakeSummaryActivity.class);
        // The summary's list is awaited here so callers can read rows at once.
        waitForList(summary);
        return summary;
    }

    /** Starts counting at the location from the summary and returns the count screen. */
    private Activity scanLocation(Activity summary, String locid) throws Exception {
        Activity scanLocation = start(summary, R.id.function_hht_button_stocktake_startstocktake, StockTakeScanLocationActivity.class);
        scan(scanLocation, locid);
        return next(scanLocation, StockTakeScanItemActivity.class);
    }

    private Activity start(Activity activity, int button, Class<? extends Activity> screen) throws Exception {
        // The click happens on the activity handed in; next then yields the screen it started.
        activity.findViewById(button).performClick();
        return next(activity, screen);
    }


    private static void waitForList(final Activity summary) throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row() reads through this adapter, so its presence is the signal that the summary
                // has loaded.
                return ((ListView) summary.findViewById(R.id.listview)).getAdapter() != null;
            }
        });
    }

    private static void waitForText(final Activity activity, final int id) throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The field starts empty and is filled once the scanned item is found.
                return text(activity, id).length() > 0;
            }
        });
    }

    /** The message of the warning shown last, after waiting for it. */
    private static String warning() throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing dialog with a tv_message view counts, so a closed warning or an
                // AlertDialog without that view is not taken for the message.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_message) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    private static String row(Activity summary, int position, int id) {
        ListView list = (ListView) summary.findViewById(R.id.listview);
        // The row is built from the adapter with no convertView, so it is read even if the
        // ListView has not laid out its children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        // Same preferences file the app uses for stock take; tests read missing keys with a ""
        // default.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE);
    }

    private JsonObject queue(String wkqid) {
        // Linear search by wkqid. Gson returns the stored object itself, so addProperty on the
        // result changes backend.data.
        for (JsonElement e : backend.data.getAsJsonArray("stockTakes")) {
            if (e.getAsJsonObject().get("wkqid").getAsString().equals(wkqid)) {
                return e.getAsJsonObject();
            }
        }
        // An unknown id fails the test, with the id as its message.
        throw new AssertionError(wkqid);
    }

    private JsonObject location(String wkqid, String locid) {
        // Same search, within the chosen queue's locations array.
        for (JsonElement e : queue(wkqid).getAsJsonArray("locations")) {
            if (e.getAsJsonObject().get("locid").getAsString().equals(locid)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(locid);
    }
}
