package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.LoginedActivity;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.BackendStandIn;

import static com.obdenix.wms_hht.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick pack from the app's start (log in, Outbound › Quick pack, warehouse and owner): an order closed into its
 * cartons without item scanning, a carton label printed or skipped, then a new order; the quick pack left open at
 * login; the totals and cartons the back end refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPackTest {
    private BackendStandIn backend;
    private Ob_QuickPack_Activity pack;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // The flow's statics as a fresh app process has them.
        Ob_QuickPack_Activity.ON_HAND = 0;
        Ob_QuickPack_Activity.ptList = new ArrayList<>();
        Ob_QuickPack_Summary_Fragment.onHandCartons = new ArrayList<>();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void quickPackAnOrderIntoTwoCartonsPrintTheFirstLabelSkipTheLastThenANewOrder() throws Exception {
        Ob_QuickPack_ScanSO_Activity orders = openQuickPack("alice", "alice123");
        assertEquals("[SO-5101, SO-5102, SO-5103]", choices((Spinner) orders.findViewById(R.id.spin_select_so)).toString());
        ((Spinner) orders.findViewById(R.id.spin_select_so)).setSelection(1);
        openOrder(orders);
        assertEquals("SO-5101 SP-5101 C-400 - Lakeside Books 2026-12-21 1 0/6", text(R.id.tv_order_data) + " " + text(R.id.tv_spid_data)
                + " " + text(R.id.tv_customer_data) + " " + text(R.id.tv_etd_data) + " " + text(R.id.tv_released_line_data)
                + " " + text(R.id.tv_qty_data));

        // Start shows the order's delivery comments first, then asks for the total of cartons.
        click(R.id.function_hht_button_packing_startpack);
        assertEquals("Seal every carton with red tape\n\nTwo cartons a pallet", ((Dialog_box_Warning) shownDialog()).getContent());
        ok();
        waitForCurrent(Ob_QuickPack_TotalCarton_Fragment.class);
        click(R.id.btn_qty_add);
        assertEquals("2", text(R.id.tv_carton_qty));
        click(R.id.function_common_button_ok);

        // The first carton: the standard one first in the list, 3 kg.
        waitForCurrent(Ob_QuickPack_Input_Carton_Detail_Fragment.class);
        assertEquals("0 / 2", text(R.id.tv_packed_carton) + " / " + text(R.id.tv_total_carton));
        assertEquals("BOX-S", ((Spinner) view(R.id.spin_select_carton)).getSelectedItem());
        click(R.id.iv_keyboard);
        digits("3");
        click(R.id.function_hht_button_packing_confirm);

        // Its label on the printer chosen.
        waitForCurrent(Ob_QuickPack_PrintLabel_Fragment.class);
        print(Ob_QuickPack_PrintSuccess_Fragment.class);
        assertTrue(backend.printer.labels().get(0).contains("CARTON SP-5101-C1"));
        assertEquals(3, qty("SP-5101-C1"));
        assertEquals("QUICK_PACK SP-5101", field(process("ALICE"), "procd") + " " + field(process("ALICE"), "spid"));

        // Next: the second carton of two, a custom one.
        click(R.id.function_common_button_next);
        waitForCurrent(Ob_QuickPack_Input_Carton_Detail_Fragment.class);
        assertEquals("1 / 2", text(R.id.tv_packed_carton) + " / " + text(R.id.tv_total_carton));
        ((Spinner) view(R.id.spin_select_carton_type)).setSelection(1);
        StandIns.settle();
        click(R.id.iv_keyboard);
        for (String value : new String[]{"40", "30", "20", "2"}) {
            digits(value);
        }
        assertEquals("0.024", text(R.id.tv_cbm));
        click(R.id.function_hht_button_packing_confirm);
        assertEquals("All picked items are packed", warning());
        ok();

        // All packed: Skip the label, and a new order from a list without this one.
        waitForCurrent(Ob_QuickPack_PrintLabel_Fragment.class);
        click(R.id.function_common_button_skip);
        Ob_QuickPack_ScanSO_Activity again = StandIns.next(pack, Ob_QuickPack_ScanSO_Activity.class);
        assertTrue(pack.isFinishing());
        StandIns.settle();
        assertEquals("[SO-5102, SO-5103]", choices((Spinner) again.findViewById(R.id.spin_select_so)).toString());

        assertEquals("BOX-S S 30 20 15 3 0.009 OST-01", carton("SP-5101-C1"));
        assertEquals(" CUSTOM 40 30 20 2 0.024 OST-01", carton("SP-5101-C2"));
        assertEquals(3, qty("SP-5101-C2"));
        assertEquals(1, backend.printer.labels().size());
        assertNull(process("ALICE"));
    }

    @Test
    public void aCustomCartonWithOnlyItsWeightIsRefused() throws Exception {
        totalCartonOfTheFirstOrder();
        click(R.id.btn_qty_add);
        click(R.id.function_common_button_ok);
        waitForCurrent(Ob_QuickPack_Input_Carton_Detail_Fragment.class);

        // Custom, only the weight typed: no standard carton's dimensions go with it.
        ((Spinner) view(R.id.spin_select_carton_type)).setSelection(1);
        StandIns.settle();
        click(R.id.tv_weight);
        digits("3");
        click(R.id.function_hht_button_packing_confirm);
        assertEquals("Invalid carton length", warning());
        ok();
        assertTrue(current() instanceof Ob_QuickPack_Input_Carton_Detail_Fragment);
        assertNull(carton("SP-5101-C1"));
    }

    @Test
    public void cartonCountPadRefusesADivisionByZeroAndKeepsAFirstNumberWithoutASecond() throws Exception {
        totalCartonOfTheFirstOrder();
        click(R.id.tv_carton_qty);
        press(R.id.numpad_6, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter, R.id.numpad_button_enter);
        press(R.id.numpad_4, R.id.numpad_button_multiply, R.id.numpad_button_enter, R.id.numpad_button_enter);
        assertEquals("4", text(R.id.tv_carton_qty));
    }

    @Test
    public void openQuickPackAtLoginKeepsItsIdsInTheQuickPackFile() throws Exception {
        LoginedActivity home = StandIns.home(backend, "DAVE", "dave123");

        // The ids go where quick pack reads them, not into scan pack's file; no screen opens.
        assertNull(shadowOf(home).getNextStartedActivity());
        SharedPreferences quickPack = home.getSharedPreferences(SharedPreferencesMain.QUICKPACK.getCode(), Context.MODE_PRIVATE);
        assertEquals("WH1 OWN1 SO-5103 WV-5103 SP-5103 QP-5103", quickPack.getString("whid", "") + " " + quickPack.getString("ownid", "")
                + " " + quickPack.getString("soid", "") + " " + quickPack.getString("wvid", "") + " " + quickPack.getString("spid", "")
                + " " + quickPack.getString("actbt", ""));
        assertTrue(home.getSharedPreferences(SharedPreferencesMain.PACKINGB2B.getCode(), Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aTotalNotAboveThePackedCartonsAndACartonWithoutWeightAreRefused() throws Exception {
        Ob_QuickPack_ScanSO_Activity orders = openQuickPack("DAVE", "dave123");
        scan(orders, "so-5103");
        openOrder(orders);
        click(R.id.function_hht_button_packing_startpack);
        waitForCurrent(Ob_QuickPack_TotalCarton_Fragment.class);

        // One carton is packed already: a total of one is refused, three goes on to the second carton.
        click(R.id.function_common_button_ok);
        assertEquals("Invalid carton count", warning());
        ok();
        assertTrue(current() instanceof Ob_QuickPack_TotalCarton_Fragment);
        click(R.id.btn_qty_add);
        click(R.id.btn_qty_add);
        click(R.id.function_common_button_ok);
        waitForCurrent(Ob_QuickPack_Input_Carton_Detail_Fragment.class);
        assertEquals("1 / 3", text(R.id.tv_packed_carton) + " / " + text(R.id.tv_total_carton));

        // Confirm before the weight is typed.
        click(R.id.function_hht_button_packing_confirm);
        assertEquals("Invalid carton weight", warning());
        ok();
        assertTrue(current() instanceof Ob_QuickPack_Input_Carton_Detail_Fragment);
        assertNull(carton("SP-5103-C2"));
        assertEquals(4, qty("OST-01", "SO-5103"));
    }

    // --- the steps of the flow, as a user drives them

    /** Logs the user in, opens Outbound › Quick pack from the drawer and selects WH1 and OWN1: the order screen. */
    private Ob_QuickPack_ScanSO_Activity openQuickPack(String usrid, String password) throws Exception {
        return openFlow(home(backend, usrid, password), "Outbound", "Quick pack", "OWN1", Ob_QuickPack_ScanSO_Activity.class);
    }

    /** The packing screen the order screen starts, at its summary. */
    /** alice's first order (SO-5101) opened and started: its carton-count screen. */
    private void totalCartonOfTheFirstOrder() throws Exception {
        Ob_QuickPack_ScanSO_Activity orders = openQuickPack("alice", "alice123");
        ((Spinner) orders.findViewById(R.id.spin_select_so)).setSelection(1);
        openOrder(orders);
        click(R.id.function_hht_button_packing_startpack);
        ok();
        waitForCurrent(Ob_QuickPack_TotalCarton_Fragment.class);
    }

    private void openOrder(Ob_QuickPack_ScanSO_Activity orders) throws Exception {
        screen = pack = StandIns.next(orders, Ob_QuickPack_Activity.class);
        waitForCurrent(Ob_QuickPack_Summary_Fragment.class);
        StandIns.settle();
    }

    // --- the stand-in's state

    /** The carton's master, capacity, dimensions, weight, cbm and place. */
    private String carton(String btid) {
        JsonObject carton = find("cartons", "btid", btid);
        if (carton == null) {
            return null;
        }
        StringBuilder values = new StringBuilder(field(carton, "ctmid"));
        for (String key : new String[]{"ctncap", "len", "wdt", "hgt", "weight", "cbm", "locid"}) {
            values.append(" ").append(field(carton, key));
        }
        return values.toString();
    }

    /** The stock in the carton. */
    private int qty(String btid) {
        return stockQty("btid", btid);
    }

    /** The order's goods at the location not packed yet. */
    private int qty(String locid, String soid) {
        int qty = 0;
        for (JsonElement e : backend.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (field(row, "locid").equals(locid) && field(row, "soid").equals(soid) && !row.has("btid")) {
                qty += row.get("qty").getAsInt();
            }
        }
        return qty;
    }
}
