/*
 * Exercises the app's dialog classes one at a time on a plain AppCompatActivity, with no backend.
 * setUp empties the caption map, so titles and buttons show the default texts asserted below. It
 * also installs a media info provider that records every sound a dialog starts. Each dialog is
 * configured through setters, shown, driven by clicking its views or dispatching key events, then
 * read back through getMessage or getInput. Every button listener appends a name to clicks, so the
 * order of answers can be checked. The main looper is idled before list rows are touched, because
 * ListView children exist only after layout.
 */
package com.obdenix.wms_hht.adc;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the dialogs every flow uses open with their layouts, vibrate and sound, and hand back what the user chose. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Host for every dialog; setUp builds a new one for each test.
     */
    private Activity activity;
    /**
     * Robolectric shadows it, so getMilliseconds reports the length of the last vibration.
     */
    private Vibrator vibrator;
    /** Sounds started: each MediaPlayer.create asks this provider for the sound's length. */
    private final List<DataSource> sounds = new ArrayList<>();
    /**
     * Names appended by the click listeners in the order the buttons fire; shared by all dialogs
     * within one test.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // An empty map leaves every caption to the dialogs' own default texts.
        Captions.setCaptionMap(new HashMap<String, String>());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                sounds.add(dataSource);
                // A duration of 100 ms and no preparation delay; only the recording of each source
                // matters here.
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void warningAndSelectionVibrateSoundAndAnswer() {
        // The WARN type gives the Warning title, a 100 ms vibration and one sound. The empty
        // positive label falls back to OK.
        Dialog_box_Warning warning = new Dialog_box_Warning(activity, "WARN");
        warning.setMessage("Location not found");
        warning.setContent("Scan another location.");
        warning.setPositveButton("", click("ok"));
        warning.show();
        assertEquals("Warning", text(warning, R.id.tv_title));
        assertEquals("Location not found", text(warning, R.id.tv_message));
        assertEquals("Scan another location.", text(warning, R.id.tv_content));
        assertEquals("OK", text(warning, R.id.tv_btn_ok));
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, sounds.size());
        warning.findViewById(R.id.tv_btn_ok).performClick();

        // The LIST type shows Information and the adapter's rows, but starts no sound, so the
        // count stays at 1.
        Dialog_box_Warning list = new Dialog_box_Warning(activity, "LIST");
        list.setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("L1", "L2")));
        list.setPositveButton("Close", click("close"));
        list.show();
        assertEquals("Information", text(list, R.id.tv_title));
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_content)).getAdapter().getCount());
        assertEquals(1, sounds.size());

        // A selection dialog starts a sound as well, raising the count to 2.
        Dialog_box_Selection selection = new Dialog_box_Selection(activity);
        selection.setTitle("Confirm");
        selection.setMessage("Back to home?");
        selection.setPositveButton("Yes", click("yes"));
        selection.setNegativeButton("No", click("no"));
        selection.show();
        assertEquals("Back to home?", text(selection, R.id.tv_message));
        assertEquals("No", text(selection, R.id.tv_btn_no));
        assertEquals(2, sounds.size());
        selection.findViewById(R.id.tv_btn_no).performClick();
        selection.findViewById(R.id.tv_btn_yes).performClick();
        // Each listener fired once, in click order: ok from the warning, then no and yes from the
        // selection.
        assertEquals(Arrays.asList("ok", "no", "yes"), clicks);
    }

    @Test
    public void selectionListAndDropDownHandBackTheChoice() {
        // The rows are mutable maps; the selection list writes the user's pick back into their
        // checked entries.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String code : new String[]{"CTN-S", "CTN-M", "CTN-L"}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("dtcd", code);
            row.put("checked", false);
            rows.add(row);
        }
        Dialog_box_SelectionList selectionList = new Dialog_box_SelectionList(activity, rows, MenuType.ScanPack);
        selectionList.setTitle("Carton size");
        selectionList.setPositveButton("Confirm", click("confirm"));
        selectionList.show();
        ListView listView = (ListView) selectionList.findViewById(R.id.listview);
        // Layout must run before getChildAt can return a row.
        shadowOf(getMainLooper()).idle();
        // Clicks the second row, position 1. After confirm, getMessage returns that index and only
        // row 1 is marked checked.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        selectionList.findViewById(R.id.function_common_button_confirm).performClick();
        assertEquals(1, selectionList.getMessage());
        assertEquals(true, rows.get(1).get("checked"));
        assertEquals(false, rows.get(0).get("checked"));

        // The drop-down hands back the selected spinner index: selecting position 2, Zone C, makes
        // getMessage return 2.
        Dialog_box_DropDownBox dropDown = new Dialog_box_DropDownBox(activity, Arrays.asList("Zone A", "Zone B", "Zone C"),
                MenuType.StockTake);
        dropDown.setTitle("Zone");
        dropDown.setPositveButton("OK", click("ok"));
        dropDown.show();
        assertEquals("Zone", text(dropDown, R.id.tv_title_dialog));
        ((Spinner) dropDown.findViewById(R.id.sp_select_item)).setSelection(2);
        // Idles so the spinner's selection is delivered before confirm reads it.
        shadowOf(getMainLooper()).idle();
        dropDown.findViewById(R.id.function_common_button_yes).performClick();
        assertEquals(2, dropDown.getMessage());
        // The selection list's listener fired before the drop-down's, and each fired once.
        assertEquals(Arrays.asList("confirm", "ok"), clicks);
    }

    @Test
    public void editTextNumpadAndInputListHandBackTheInput() {
        final Dialog_box_EditText quantity = new Dialog_box_EditText(activity, "qty");
        quantity.setTitle("Quantity");
        quantity.setMessage("1");
        quantity.setPositveButton("OK", click("ok"));
        quantity.setNegativeButton("Cancel", click("cancel"));
        quantity.show();
        // The keyboard icon opens the numpad and hides the yes button until the numpad is closed.
        quantity.findViewById(R.id.iv_keyboard_dialog).performClick();
        assertEquals(View.VISIBLE, quantity.findViewById(R.id.numpad).getVisibility());
        assertEquals(View.GONE, quantity.findViewById(R.id.btn_yes).getVisibility());
        // The keys enter 12 × 3. The first enter evaluates the expression, so the numpad shows 36
        // and stays open.
        for (int key : new int[]{R.id.numpad_1, R.id.numpad_2, R.id.numpad_button_multiply, R.id.numpad_3, R.id.numpad_button_enter}) {
            quantity.findViewById(key).performClick();
        }
        assertEquals("36", text(quantity, R.id.numpad_qty));
        // A second enter on a plain number closes the numpad and puts 36 into the input, which yes
        // then confirms.
        quantity.findViewById(R.id.numpad_button_enter).performClick();
        assertEquals(View.GONE, quantity.findViewById(R.id.numpad).getVisibility());
        quantity.findViewById(R.id.btn_yes).performClick();
        assertEquals("36", quantity.getInput());

        final List<String> serials = new ArrayList<>();
        // Starts with an empty serial list and an empty action map for item ITM-300, with the
        // boolean false. The 3 is the total that tv_scantotal shows after one scan, as 1 / 3.
        final Dialog_box_InputList inputList = new Dialog_box_InputList(activity, serials, new HashMap<String, String>(), "ITM-300",
                false, 3);
        inputList.setTitle("Serial numbers");
        // Done reads the input, records it as an add action and refreshes the list; the enter key
        // on the field fires this listener.
        inputList.setPositveButton("Done", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serials.add(inputList.getInput());
                inputList.setSrlAddAction(inputList.getInput());
                inputList.refreshList();
            }
        });
        inputList.setNegativeButton("Cancel", click("cancel"));
        inputList.show();
        assertEquals("ITM-300", text(inputList, R.id.tv_itemid));
        EditText input = (EditText) inputList.findViewById(R.id.et_input_dialog);
        input.setText("sn-0001");
        // Enter on key-up submits the field. The text arrives upper-cased as SN-0001, is added to
        // the list, and the field is cleared.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("SN-0001"), serials);
        assertEquals("", input.getText().toString());
        assertEquals("1 / 3", text(inputList, R.id.tv_scantotal));

        ListView listView = (ListView) inputList.findViewById(R.id.listview);
        shadowOf(getMainLooper()).idle();
        // The remove icon opens a confirmation dialog; yes on it removes the row and marks the
        // serial as "remove" in the action map.
        listView.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_yes).performClick();
        assertTrue(inputList.getList().isEmpty());
        assertEquals("remove", inputList.getSrlActionList().get("SN-0001"));
        // Neither the removal nor its confirmation fires the cancel listener; only the quantity
        // dialog's ok is recorded.
        assertFalse(clicks.contains("cancel"));
        assertEquals(Arrays.asList("ok"), clicks);
    }

    @Test
    public void aScanEndedWithTabConfirmsOnce() {
        Dialog_box_EditText quantity = new Dialog_box_EditText(activity, "qty");
        quantity.setMessage("5");
        quantity.setPositveButton("OK", click("ok"));
        quantity.show();
        EditText input = (EditText) quantity.findViewById(R.id.et_input_dialog);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_TAB));
        assertEquals(Arrays.asList("ok"), clicks);
    }

    /**
     * A listener that only records its name, so a test can check which buttons fired and in what
     * order.
     */
    private View.OnClickListener click(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    @Test
    public void numpadResultIsEnteredOnACommaLocaleAndADivisionByZeroIsRefused() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Dialog_box_EditText quantity = new Dialog_box_EditText(activity, "qty");
            quantity.setMessage("1");
            quantity.show();
            quantity.findViewById(R.id.iv_keyboard_dialog).performClick();
            // The keys enter 10 ÷ 4 = 2.5. The first enter evaluates, and the second enter closes
            // the numpad and fills the input.
            for (int key : new int[]{R.id.numpad_1, R.id.numpad_0, R.id.numpad_button_division, R.id.numpad_4, R.id.numpad_button_enter}) {
                quantity.findViewById(key).performClick();
            }
            assertEquals("2.5", text(quantity, R.id.numpad_qty));
            quantity.findViewById(R.id.numpad_button_enter).performClick();
            assertEquals(View.GONE, quantity.findViewById(R.id.numpad).getVisibility());
            assertEquals("2.5", quantity.getInput());

            quantity.findViewById(R.id.iv_keyboard_dialog).performClick();
            // The keys enter 5 ÷ 0. After both enters the numpad is still open and the input keeps
            // the earlier 2.5.
            for (int key : new int[]{R.id.numpad_5, R.id.numpad_button_division, R.id.numpad_0, R.id.numpad_button_enter,
                    R.id.numpad_button_enter}) {
                quantity.findViewById(key).performClick();
            }
            assertEquals(View.VISIBLE, quantity.findViewById(R.id.numpad).getVisibility());
            assertEquals("2.5", quantity.getInput());
        } finally {
            // Restores the default locale so that later tests in the same JVM format numbers as
            // before.
            Locale.setDefault(locale);
        }
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
