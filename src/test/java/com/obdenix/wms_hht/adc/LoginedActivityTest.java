/*
 * Logs in to the home screen through StandIns.home and checks its two expandable lists against a
 * backend started for each test. The drawer test reads each group row's name, icon and child count
 * from the adapter. It then expands one group at a time and clicks every child through its flat
 * list position. Each started intent's class, ActionType extra and type are compared with the row
 * of expected that a running counter selects. The dashboard test reads owner groups and warehouse
 * children from adapter views. It then closes some orders in the backend's data, clicks refresh,
 * settles and reads the adapter again.
 */
package com.obdenix.wms_hht.adc;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obdenix.wms_hht.Dialog_Upload_LogActivity;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status.NetworkTestStatusActicity;
import com.obdenix.wms_hht.adc.utility.test_print_label.select_printer.SelectTestPrinterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 2: the home screen's drawer menu, each child's screen, and the dashboard with its refresh. */
@RunWith(RobolectricTestRunner.class)
public class LoginedActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void drawerMenuOpensWhatEachChildNames() throws Exception {
        LoginedActivity home = StandIns.home(backend);
        assertEquals("Home", home.getSupportActionBar().getTitle().toString());
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();

        List<String> groups = new ArrayList<>();
        List<Integer> children = new ArrayList<>();
        // Rows are built straight from the adapter without a convertView, so they can be read
        // without opening the drawer.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View row = adapter.getGroupView(g, false, null, menu);
            groups.add(((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.iv_menu_icon)).getDrawable());
            children.add(adapter.getChildrenCount(g));
        }
        assertEquals(Arrays.asList("Inbound", "Outbound", "Outbound bulk", "Work order", "Inventory management", "Utility",
                "Logout"), groups);
        // Logout has no children; the child counts add up to 14, the number of rows in expected.
        assertEquals(Arrays.asList(2, 5, 2, 1, 1, 3, 0), children);

        String select = SelectWhOwnActivity.class.getName();
        // One row per child, in drawer order: the label, the activity class started, and the
        // ActionType extra. Every flow child goes through SelectWhOwnActivity, while the three
        // Utility children open their own screens.
        String[][] expected = {
                {"Order receipt", select, "Receipt"}, {"Return receipt", select, "Return"},
                {"Pick B2B", select, "PickingB2B"}, {"Pick B2C", select, "PickingB2C"}, {"Scan pack", select, "ScanPack"},
                {"Quick pack", select, "QuickPack"}, {"Waybill labelling", select, "WaybillLabelling"},
                {"Bulk pick", select, "BulkPick"}, {"Sort to pack", select, "SortToPack"},
                {"Stock take", select, "StockTake"},
                {"Normal move", select, "NormalMove"},
                {"Network test", NetworkTestStatusActicity.class.getName(), "TestNetworkConnect"},
                {"Test label print", SelectTestPrinterActivity.class.getName(), "TestLabelPrint"},
                {"Upload log", Dialog_Upload_LogActivity.class.getName(), "Upload_Log"}};
        int n = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A child has a flat position only while its group is expanded. Collapsing the group
            // afterwards keeps only one group open at a time.
            menu.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++, n++) {
                View row = adapter.getChildView(g, c, false, null, menu);
                assertEquals(expected[n][0], ((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString());
                assertNotNull(((ImageView) row.findViewById(R.id.iv_menu_icon)).getDrawable());
                // The flat position counts group rows and visible children. For example, with only
                // group 1 open, group 0 is at 0, group 1 at 1 and its child 0 at 2.
                int position = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                menu.performItemClick(row, position, c);
                Intent started = StandIns.nextStarted(home);
                assertEquals(expected[n][1], started.getComponent().getClassName());
                assertEquals(expected[n][2], started.getStringExtra("ActionType"));
                // The intent's type is the started class's simple name: the short class name with
                // everything up to the last dot removed.
                assertEquals(started.getComponent().getShortClassName().replaceAll(".*\\.", ""), started.getType());
            }
            menu.collapseGroup(g);
        }
        // Every row of expected was matched, so no child was skipped; an extra child would have
        // indexed past the table.
        assertEquals(expected.length, n);
    }

    @Test
    public void dashboardShowsOwnersWarehousesAndProgressAndRefreshes() throws Exception {
        LoginedActivity home = StandIns.home(backend);
        assertEquals("Welcome, Alice Tan", text(home.findViewById(android.R.id.content), R.id.function_hht_greeting_home));
        ExpandableListView dashboard = (ExpandableListView) home.findViewById(R.id.elv_dashboard);
        ExpandableListAdapter adapter = dashboard.getExpandableListAdapter();
        // Two owner groups, and OWN1 has two warehouse children.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("OWN1", text(adapter.getGroupView(0, false, null, dashboard), R.id.tv_ListHeader));
        assertEquals("OWN2", text(adapter.getGroupView(1, false, null, dashboard), R.id.tv_ListHeader));
        assertEquals(2, adapter.getChildrenCount(0));

        // OWN1 in WH1: one of two inbound orders still to put away, two of three outbound orders still to pick.
        View wh1 = adapter.getChildView(0, 0, false, null, dashboard);
        assertEquals("WH1", text(wh1, R.id.tv_ListItem));
        assertEquals("Putaway", text(wh1, R.id.function_hht_caption_dashboard_putaway));
        assertEquals("1", text(wh1, R.id.tv_putaway_number));
        assertEquals("Total: 2", text(wh1, R.id.tv_putaway_total_number));
        // The bars show the share done: 1 of 2 put away gives 50. For picking, 1 of 3 done gives
        // 33 after integer truncation.
        assertEquals(50, ((ProgressBar) wh1.findViewById(R.id.pb_putaway_bar)).getProgress());
        assertEquals("2", text(wh1, R.id.tv_pick_number));
        assertEquals("Total: 3", text(wh1, R.id.tv_pick_total_number));
        assertEquals(33, ((ProgressBar) wh1.findViewById(R.id.pb_pick_bar)).getProgress());
        // OWN2 in WH2 has no orders: both bars empty.
        View own2wh2 = adapter.getChildView(1, 1, false, null, dashboard);
        assertEquals("WH2", text(own2wh2, R.id.tv_ListItem));
        assertEquals(0, ((ProgressBar) own2wh2.findViewById(R.id.pb_pick_bar)).getProgress());

        for (JsonElement order : backend.data.getAsJsonArray("orders")) {
            // Closes SO-2001, SO-2002 and PO-1001, which leaves nothing to pick or put away in
            // OWN1's WH1.
            if (order.getAsJsonObject().get("orderId").getAsString().matches("SO-200[12]|PO-1001")) {
                order.getAsJsonObject().addProperty("status", "closed");
            }
        }
        home.findViewById(R.id.ibtn_refresh).performClick();
        StandIns.settle();
        // Re-read after the refresh so the checks see whatever adapter the dashboard now holds.
        adapter = dashboard.getExpandableListAdapter();
        wh1 = adapter.getChildView(0, 0, false, null, dashboard);
        assertEquals("0", text(wh1, R.id.tv_pick_number));
        // With 0 of 3 left to pick, the pick bar reaches 100, and the putaway bar reaches 100 as
        // well.
        assertEquals(100, ((ProgressBar) wh1.findViewById(R.id.pb_pick_bar)).getProgress());
        assertEquals(100, ((ProgressBar) wh1.findViewById(R.id.pb_putaway_bar)).getProgress());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
