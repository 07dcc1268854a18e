/*
 * Checks the warehouse and owner selection screen for each menu ActionType in one long test whose
 * steps share the app's preferences. The first step seeds COMMON with WH2 and OWN1, checks the
 * preselection and the rule that enables confirm, and then chooses WH1 and OWN2. Every later
 * screen preselects that choice from COMMON. Flows without a list call are checked by the activity
 * they start. The others are checked by the request body the backend records, which the call
 * helper finds from an index into backend.calls taken just before confirm. assertChoice then
 * verifies that the choice reached both the flow's preferences and COMMON.
 */
package com.obdenix.wms_hht.adc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_open_recieve_order.InboundReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order.ReturnReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.inventory_management.normal_move.Normal_Move_Activity;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue.StockTakeScanOpenWorkQueueActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: select warehouse and owner for every menu ActionType: the lists with their placeholder rows, the preselection
 * from COMMON, confirm only with both chosen, the choice in the flow's preferences and COMMON, then the flow's list call
 * or, for the flows without one, their first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectWhOwnTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the home login and the flows' list calls have a backend
        // to answer them.
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void everyActionTypeWritesTheChoiceThenOpensItsFlow() throws Exception {
        StandIns.home(backend);
        Context app = RuntimeEnvironment.getApplication();
        final SharedPreferences common = app.getSharedPreferences(SharedPreferencesMain.COMMON.getCode(), 0);
        // Seeded before the screen opens so that the preselection can be seen; commit writes
        // synchronously, so the screen reads these values.
        common.edit().putString("whid", "WH2").putString("ownid", "OWN1").commit();

        // The first screen: preselected from COMMON, then the owner back on its placeholder disables confirm.
        SelectWhOwnActivity screen = StandIns.selectWhOwnScreen("Receipt");
        AppCompatSpinner warehouses = (AppCompatSpinner) screen.findViewById(R.id.spin_select_wharehouse);
        AppCompatSpinner owners = (AppCompatSpinner) screen.findViewById(R.id.spin_select_owner);
        View confirm = screen.findViewById(R.id.function_common_button_ok);
        // Three entries: a placeholder row at position 0 and two warehouses after it; the owners
        // list has the same shape.
        assertEquals(3, warehouses.getCount());
        assertEquals("Main warehouse", warehouses.getItemAtPosition(1).toString());
        assertEquals(3, owners.getCount());
        assertEquals("Bolt Retail", owners.getItemAtPosition(2).toString());
        assertEquals("Select warehouse Select owner", warehouses.getItemAtPosition(0) + " " + owners.getItemAtPosition(0));
        // WH2 is at position 2 and OWN1 at position 1, matching the seeded COMMON values, so
        // confirm starts enabled.
        assertEquals(2, warehouses.getSelectedItemPosition());
        assertEquals(1, owners.getSelectedItemPosition());
        assertTrue(confirm.isEnabled());
        warehouses.setSelection(1);
        owners.setSelection(0);
        // The spinners' selection listeners run through the main looper; idling it applies them
        // before the enabled state is read.
        shadowOf(getMainLooper()).idle();
        assertFalse(confirm.isEnabled());
        // A click on the disabled button must start no flow, as the next assertion checks.
        confirm.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Position 2 is OWN2 and position 1, chosen above, is WH1; these are the values
        // assertChoice expects from here on.
        owners.setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(InboundReceiptScanOpenOrderActivity.class.getName(),
                StandIns.nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertChoice(app, SharedPreferencesMain.INBOUND.getCode());

        // The other flows without a list call open their first screen; the choice (now in COMMON) is preselected.
        Object[][] direct = {{"Return", SharedPreferencesMain.RETURN, ReturnReceiptScanOpenOrderActivity.class},
                {"StockTake", SharedPreferencesMain.STOCKTAKE, StockTakeScanOpenWorkQueueActivity.class},
                {"NormalMove", SharedPreferencesMain.NORMALMOVE, Normal_Move_Activity.class}};
        // Each row holds the ActionType, its preferences key and the expected first screen;
        // confirm is pressed without touching the spinners, so the WH1 and OWN2 preselected from
        // COMMON are what get saved.
        for (Object[] type : direct) {
            screen = StandIns.selectWhOwnScreen((String) type[0]);
            screen.findViewById(R.id.function_common_button_ok).performClick();
            Intent started = StandIns.nextStarted(screen);
            assertEquals(((Class<?>) type[2]).getName(), started.getComponent().getClassName());
            assertChoice(app, ((SharedPreferencesMain) type[1]).getCode());
        }

        // The others make the flow's list call with the choice: link, type, subtyp and pktyp as the flow needs.
        Object[][] listed = {{"PickingB2B", SharedPreferencesMain.PICKINGB2B, "POST pickingb2b", "list", "", ""},
                {"PickingB2C", SharedPreferencesMain.PICKINGB2C, "POST pickingb2b", "waveList", "WAV", ""},
                {"BulkPick", SharedPreferencesMain.BULKPICK, "POST pickingb2b", "waveList", "BUK", ""},
                {"ScanPack", SharedPreferencesMain.PACKINGB2B, "POST packingb2b", "list", "", "SP"},
                {"QuickPack", SharedPreferencesMain.QUICKPACK, "POST packingb2b", "list", "", "QP"},
                {"WaybillLabelling", SharedPreferencesMain.WAYBILLLABELLING, "POST waybillLabelling", "list", "", ""}};
        // The columns are the ActionType, the preferences key and the call prefix, then the
        // expected type, subtyp and pktyp in the request body.
        for (Object[] type : listed) {
            screen = StandIns.selectWhOwnScreen((String) type[0]);
            // Only calls recorded after this index are searched, so an earlier flow's request with
            // the same prefix cannot match.
            int from = backend.calls.size();
            screen.findViewById(R.id.function_common_button_ok).performClick();
            // The space completes the prefix because each recorded call is the method and path, a
            // space, then the body; the rest is parsed as JSON.
            JsonObject request = new Gson().fromJson(call(type[2] + " ", from), JsonObject.class);
            assertEquals(type[3], request.get("type").getAsString());
            assertEquals(type[4], request.get("subtyp").getAsString());
            assertEquals(type[5], request.get("pktyp").getAsString());
            assertEquals("WH1", request.get("whid").getAsString());
            assertEquals("OWN2", request.get("ownid").getAsString());
            assertChoice(app, ((SharedPreferencesMain) type[1]).getCode());
        }

        screen = StandIns.selectWhOwnScreen("SortToPack");
        int from = backend.calls.size();
        screen.findViewById(R.id.function_common_button_ok).performClick();
        // SortToPack uses a GET with the choice in the query string, so only the arrival of that
        // exact call is checked.
        call("GET api/outbound/sort-to-pack/waves?ownerId=OWN2&warehouseId=WH1 ", from);
        assertChoice(app, SharedPreferencesMain.SORTTOPACK.getCode());
    }

    /** The body of the first call from that index on that starts so, once the stand-in has got it. */
    private String call(final String start, final int from) throws Exception {
        // A one-element array lets the anonymous Callable store its result, because captured
        // locals must be final.
        final String[] body = new String[1];
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // subList is a view from the start index to the list's current size, taken again
                // on each poll so that calls which arrive later are seen.
                for (String call : backend.calls.subList(from, backend.calls.size())) {
                    // The null check keeps the first match even when later calls share the same
                    // prefix.
                    if (call.startsWith(start) && body[0] == null) {
                        body[0] = call.substring(start.length());
                    }
                }
                // Returning true ends waitFor's polling; until then it keeps calling this.
                return body[0] != null;
            }
        });
        return body[0];
    }

    private static void assertChoice(Context app, String flow) {
        // The flow code is the assertion message, so a failure names the flow whose preferences
        // were not written.
        assertEquals(flow, "WH1", app.getSharedPreferences(flow, 0).getString("whid", ""));
        assertEquals(flow, "OWN2", app.getSharedPreferences(flow, 0).getString("ownid", ""));
        // COMMON must hold the choice as well, because it is what the next selection screen
        // preselects.
        SharedPreferences common = app.getSharedPreferences(SharedPreferencesMain.COMMON.getCode(), 0);
        assertEquals("WH1", common.getString("whid", ""));
        assertEquals("OWN2", common.getString("ownid", ""));
    }
}
