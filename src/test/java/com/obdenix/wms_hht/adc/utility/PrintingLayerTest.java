/*
 * Drives the inbound receipt print-label screen and two lookup use cases under Robolectric, and
 * checks what reaches the backend's printer and data. Each test starts a backend in setUp and
 * stops it in tearDown. The tests read the backend's recorded labels and JSON arrays to see what
 * the app sent. Asynchronous results are polled with StandIns.waitFor: openPrintLabel waits for
 * the printer adapter and then settles, and the use-case helpers collect the callback's first
 * answer into a list that waitForAnswer polls.
 */
package com.obdenix.wms_hht.adc.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.print_label.InboundReceiptPrintLabelActivity;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;
import com.obdenix.wms_hht.adc.usecase.GetLocationInfo;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The printing layer's printer history and the helpers the flows call, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintingLayerTest {
    /**
     * Started anew in setUp for every test and stopped in tearDown; its printer records the labels
     * sent and its data holds the JSON arrays the app reads and writes.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // Logs in against this backend before any screen is opened.
        StandIns.home(backend);
        // The order receipt's warehouse and owner, as its selection stores them.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE).edit()
                .putString("whid", "WH1").putString("ownid", "OWN1").apply();
    }

    @After
    public void tearDown() {
        // Stopping the backend here means each test starts with a new backend, so recorded labels
        // and printer history do not carry over.
        backend.stop();
    }

    @Test
    public void secondPrintScreenPreselectsThePrinterTheFirstUsed() throws Exception {
        Activity first = openPrintLabel();
        Spinner printers = (Spinner) first.findViewById(R.id.spin_select_printer);
        // The history starts empty (the wait below expects exactly one entry after one print), so
        // nothing is preselected and the spinner sits at position 0.
        assertEquals(0, printers.getSelectedItemPosition());
        // Position 2 is the entry the second screen must return to; its label is asserted later as
        // Desk printer 4x2.
        printers.setSelection(2);
        waitForEnabledPrint(first);
        // Two taps on the add button; the ^PQ3 check below expects the label to ask for three
        // copies afterwards.
        first.findViewById(R.id.btn_qty_add).performClick();
        first.findViewById(R.id.btn_qty_add).performClick();
        first.findViewById(R.id.function_common_button_ok).performClick();
        // The label and the saved history entry both arrive asynchronously, so the wait covers
        // both before any assertion reads index 0.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.printer.labels().size() == 1 && backend.data.getAsJsonArray("printerHistory").size() == 1;
            }
        });
        assertTrue(backend.printer.labels().get(0).contains("^FDITM-200^FS"));
        assertTrue(backend.printer.labels().get(0).contains("^PQ3"));
        JsonObject saved = backend.data.getAsJsonArray("printerHistory").get(0).getAsJsonObject();
        // The saved entry records the warehouse and owner from the preferences set in setUp, the
        // logged-in user and the id of the printer chosen at position 2.
        assertEquals("WH1 OWN1 ALICE PRN-02", saved.get("warehouseId").getAsString() + " " + saved.get("ownerId").getAsString() + " "
                + saved.get("userId").getAsString() + " " + saved.get("printerId").getAsString());

        // A new screen for the same receipt; its preselection can only come from the history entry
        // just written.
        final Activity second = openPrintLabel();
        // The preselection is applied after the history lookup finishes, so it is polled rather
        // than read straight away.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) second.findViewById(R.id.spin_select_printer)).getSelectedItemPosition() == 2;
            }
        });
        assertEquals("Desk printer 4x2", ((Spinner) second.findViewById(R.id.spin_select_printer)).getSelectedItem());
        waitForEnabledPrint(second);
    }

    @Test
    public void printerWithoutIdDoesNotStopThePreselection() throws Exception {
        // Takes the id off the first printer; the preselection must still reach the PRN-02 entry
        // further down the list.
        backend.data.getAsJsonArray("printers").get(0).getAsJsonObject().remove("printerId");
        JsonObject saved = new JsonObject();
        // Each pair is written as key:value and split on the colon, so only the first two pieces
        // are used and a value containing a colon would be cut short.
        for (String key : new String[]{"warehouseId:WH1", "ownerId:OWN1", "process:InboundReceipt", "labelType:ItemLabel", "userId:ALICE",
                "printerId:PRN-02"}) {
            saved.addProperty(key.split(":")[0], key.split(":")[1]);
        }
        // Seeds the history directly in the backend's data, in the same shape the first test finds
        // written after a print.
        backend.data.getAsJsonArray("printerHistory").add(saved);

        final Activity screen = openPrintLabel();
        // Passes only if the printer list is walked past the entry with no id and position 2 is
        // still chosen.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) screen.findViewById(R.id.spin_select_printer)).getSelectedItemPosition() == 2;
            }
        });
    }

    @Test
    public void helpersAnswerFromTheData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final TextView itemClass = new TextView(context);
        final ImageView picture = new ImageView(context);
        // Loads the item's picture and class into the two views; both are filled asynchronously,
        // hence the wait on the drawable.
        ItemImageHandler.getItemImage("ITM-200", "OWN1", itemClass, picture, context);
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
        // The bitmap decoded from the backend's image for ITM-200 is 16 pixels wide.
        assertEquals(16, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(context.getString(R.string.dialog_prompt_item_class) + " PHARMA", itemClass.getText().toString());

        // Lower-case input b-02-01 comes back as B-02-01 with class BULK and exists true, so the
        // answer carries the stored form of the location.
        assertEquals("B-02-01 BULK true", location("b-02-01"));
        // An unknown location answers with an empty class, rendered as (none), and exists false.
        assertEquals("Z-99 (none) false", location("Z-99"));

        // Prefixing each answer with its case makes a failed assertion name that case. SN-0201
        // answers false with an empty status but true with void, so the result depends on the
        // status passed and not only on the serial.
        assertEquals("in warehouse: true", "in warehouse: " + serialInUse("SN-0001", "", ""));
        assertEquals("void, first check: false", "void, first check: " + serialInUse("SN-0201", "", ""));
        assertEquals("void: true", "void: " + serialInUse("SN-0201", "void", ""));
        assertEquals("packed: true", "packed: " + serialInUse("SN-0101", "packed", "pack"));
        // A serial the backend does not hold answers false.
        assertEquals("new: false", "new: " + serialInUse("SN-9999", "", ""));
    }

    /**
     * Runs the location use case for WH1 and returns "location class exists" as text, or the error
     * message if the call fails.
     */
    private String location(String locid) throws Exception {
        GetLocationInfoRequest request = new GetLocationInfoRequest();
        request.setWarehouseId("WH1");
        request.setLocationId(locid);
        final List<String> answer = new ArrayList<>();
        Injection.provideUseCaseHandler().execute(Injection.provideGetLocationInfo(RuntimeEnvironment.getApplication()),
                new GetLocationInfo.RequestValues(request), new UseCase.UseCaseCallback<GetLocationInfo.ResponseValue>() {
                    @Override
                    public void onSuccess(GetLocationInfo.ResponseValue response) {
                        String locClass = response.getLocationInfoResponse().getInputLocationClass();
                        // An empty class is shown as (none) so the result string keeps three
                        // readable parts, e.g. "Z-99 (none) false".
                        answer.add(response.getLocationInfoResponse().getInputLocation() + " " + (locClass.isEmpty() ? "(none)" : locClass)
                                + " " + response.getLocationInfoResponse().isLocationExist());
                    }

                    @Override
                    public void onError(String message) {
                        answer.add(message);
                    }
                });
        return waitForAnswer(answer);
    }

    /**
     * Checks a serial for item ITM-300 in WH1/OWN1 with the given status and type, and returns
     * isSuccess as text or the error message.
     */
    private String serialInUse(String serial, String status, String type) throws Exception {
        final List<String> answer = new ArrayList<>();
        Injection.provideUseCaseHandler().execute(Injection.provideCheckSrlnoInStatusExists(RuntimeEnvironment.getApplication()),
                new CheckSrlnoInStatusExists.RequestValues("WH1", "OWN1", "ITM-300", serial, status, type),
                new UseCase.UseCaseCallback<CheckSrlnoInStatusExists.ResponseValue>() {
                    @Override
                    public void onSuccess(CheckSrlnoInStatusExists.ResponseValue response) {
                        answer.add(String.valueOf(response.isSuccess()));
                    }

                    @Override
                    public void onError(String message) {
                        answer.add(message);
                    }
                });
        return waitForAnswer(answer);
    }

    /**
     * Polls until the callback has added its answer and returns it; onSuccess and onError each add
     * exactly one entry, so index 0 is the only result.
     */
    private static String waitForAnswer(final List<String> answer) throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.isEmpty();
            }
        });
        return answer.get(0);
    }

    /** The inbound receipt's print screen for 3 of ITM-200, lot L2401, once its printers and the last used one are in. */
    private Activity openPrintLabel() throws Exception {
        // The receipt reaches the screen as the RECEIPTDETAIL extra; its item ITM-200 is what the
        // label test later finds in the ZPL.
        ReceiptPostRequest receipt = new ReceiptPostRequest();
        receipt.setWarehouseId("WH1");
        receipt.setOwnerId("OWN1");
        receipt.setOrderId("IB-0001");
        receipt.setItemId("ITM-200");
        receipt.setLotNumber("L2401");
        receipt.setDateCode("20271231");
        receipt.setQuantity(new BigDecimal(3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboundReceiptPrintLabelActivity.class)
                .putExtra("RECEIPTDETAIL", receipt);
        // setup() takes the activity through create, start and resume; the printer list loads
        // afterwards, so the adapter is polled for.
        final Activity screen = Robolectric.buildActivity(InboundReceiptPrintLabelActivity.class, intent).setup().get();
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) screen.findViewById(R.id.spin_select_printer)).getAdapter() != null;
            }
        });
        // The last used printer is looked up behind a loading dialog.
        StandIns.settle();
        return screen;
    }

    /**
     * The common OK button is the print button here, and it is enabled only once a printer choice
     * has been taken in.
     */
    private static void waitForEnabledPrint(final Activity screen) throws Exception {
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.function_common_button_ok).isEnabled();
            }
        });
    }
}
