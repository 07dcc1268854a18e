package com.obdenix.wms_hht;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_InputList;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.LoginedActivity;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.login.LogonLoginActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.vo.DropdownListPairObject;
import com.obdenix.wms_hht.adc.vo.Owner;
import com.obdenix.wms_hht.adc.vo.Warehouse;

import com.obdenix.wms_hht.data.source.ProfilesRepository;
import com.obdenix.wms_hht.data.source.local.ProfilesLocalDataSource;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;
import com.obdenix.wms_hht.profiles.domain.model.Profile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Test helper: starts the stand-ins on 127.0.0.1, stores what the app reads as the app itself writes it, and drives the
 * screens and reads the stand-in's state as the flow tests share it.
 */
public final class StandIns {
    public static final String DEVICE_ID = "hht-test-01";

    private StandIns() {
    }

    /**
     * The back-end stand-in on a free port (or -Dstandin.port), seeded from its data file. Robolectric keeps static state between
     * tests, so the app's singletons that hold a previous test's context or profiles start anew (the captions too, as in
     * a new process; no user is logged in), and sounds play as on a device.
     */
    public static BackendStandIn backend() throws Exception {
        for (Class<?> singleton : new Class<?>[]{ProfilesRepository.class, ProfilesLocalDataSource.class}) {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MyApplication.setNetworktested(false);
        ((MyApplication) RuntimeEnvironment.getApplication()).setUsrid(null);
        Captions.setCaptionMap(new HashMap<String, String>());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                unfinishedTasks.incrementAndGet();
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            unfinishedTasks.decrementAndGet();
                        }
                    }
                });
            }
        });
        standIn = new BackendStandIn(Integer.getInteger("standin.port", 0), "stubs/backend/warehouse.json").start();
        return standIn;
    }

    /** The stand-in backend() started last, whose data the stand-in state helpers below read. */
    private static BackendStandIn standIn;

    /** AsyncTasks (DC calls) handed to the executor and not yet finished, counted from the moment they are handed on. */
    private static final AtomicInteger unfinishedTasks = new AtomicInteger();

    /** The device id (ANDROID_ID) and an active profile pointing at the stand-in, saved through the app's repository. */
    public static Profile activeProfile(BackendStandIn backend) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Profile profile = new Profile("HHT-01", "Main warehouse", "C01", backend.baseUrl(), backend.baseUrl() + "register",
                "", true, "token-1");
        Injection.provideProfilesRepository(context).saveProfile(profile);
        return profile;
    }

    /** Idles the main looper until the condition holds: Retrofit and AsyncTask results arrive through it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 10000);
    }

    /** As waitFor, with a longer limit for slow work (a ping of 10 packets takes 9 s). */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A user of the data file with nothing open, for flows that only need to be logged in. */
    public static final String USER = "ALICE";
    public static final String PASSWORD = "alice123";

    /** The home screen of USER: see home(backend, usrid, password). */
    public static LoginedActivity home(BackendStandIn backend) throws Exception {
        return home(backend, USER, PASSWORD);
    }

    /**
     * Logs in from the app's start (stores the active profile, launcher → Start → the login screen → user and password →
     * Login) and builds the home screen it opens, once its auto-resume and dashboard calls are answered (and whatever
     * they start: an open process's screen is then the home screen's next started activity).
     */
    public static LoginedActivity home(BackendStandIn backend, String usrid, String password) throws Exception {
        Intent home = logIn(loginScreen(backend), usrid, password);
        LoginedActivity activity = Robolectric.buildActivity(LoginedActivity.class, home).setup().get();
        settle();
        return activity;
    }

    /** Stores the active profile and opens the login screen from the launcher's Start button. */
    public static LogonLoginActivity loginScreen(BackendStandIn backend) throws Exception {
        activeProfile(backend);
        final Activity launcher = Robolectric.buildActivity(ProfileExecutionActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) launcher.findViewById(R.id.master_version)).length() > 0;
            }
        });
        launcher.findViewById(R.id.btn_start_profile).performClick();
        return Robolectric.buildActivity(LogonLoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** Types user and password on the login screen, presses Login and returns the home screen's Intent once it starts. */
    public static Intent logIn(final LogonLoginActivity login, String usrid, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_username)).setText(usrid);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        return nextStarted(login);
    }

    /** Clicks a child of the home screen's drawer menu, found by its group's and its own text; returns the Intent it starts. */
    public static Intent openMenu(LoginedActivity home, String group, String child) throws Exception {
        android.widget.ExpandableListView menu = (android.widget.ExpandableListView) home.findViewById(R.id.expandableListView);
        android.widget.ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (!group.equals(((TextView) adapter.getGroupView(g, false, null, menu).findViewById(R.id.tv_menu_name)).getText().toString())) {
                continue;
            }
            menu.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                android.view.View row = adapter.getChildView(g, c, false, null, menu);
                if (child.equals(((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString())) {
                    menu.performItemClick(row, menu.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return nextStarted(home);
                }
            }
        }
        throw new AssertionError("no menu item " + group + " > " + child);
    }

    /** Types a scan into the screen's et_input, ends it with Enter as the scanner does, and settles its calls. */
    public static void scan(Activity activity, String text) throws Exception {
        enter((EditText) activity.findViewById(R.id.et_input), text);
    }

    /** Types into the input (null: keeps what is there), ends it with Enter as the scanner does, and settles its calls. */
    public static void enter(EditText input, String text) throws Exception {
        if (text != null) {
            input.setText(text);
        }
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        settle();
    }

    /** Waits for the activity to start the screen and builds it from the Intent it started. */
    public static <T extends Activity> T next(Activity activity, Class<T> screen) throws Exception {
        Intent intent = nextStarted(activity);
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + " but was " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the activity to start another one and returns its Intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * SelectWhOwnActivity for an ActionType (a MenuType code) as the home menu starts it, once its warehouse and owner
     * lists have arrived.
     */
    public static SelectWhOwnActivity selectWhOwnScreen(String actionType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectWhOwnActivity.class);
        intent.putExtra("ActionType", actionType);
        intent.setType(SelectWhOwnActivity.class.getSimpleName());
        final SelectWhOwnActivity activity = Robolectric.buildActivity(SelectWhOwnActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SpinnerAdapter warehouses = ((AppCompatSpinner) activity.findViewById(R.id.spin_select_wharehouse)).getAdapter();
                SpinnerAdapter owners = ((AppCompatSpinner) activity.findViewById(R.id.spin_select_owner)).getAdapter();
                return warehouses != null && owners != null;
            }
        });
        return activity;
    }

    /**
     * Selects warehouse and owner for an ActionType and confirms; returns the Intent of the flow's first screen, which
     * opens after the flow's list call (if it has one) is answered.
     */
    public static Intent selectWhOwn(String actionType, String whid, String ownid) throws Exception {
        SelectWhOwnActivity activity = selectWhOwnScreen(actionType);
        AppCompatSpinner warehouses = (AppCompatSpinner) activity.findViewById(R.id.spin_select_wharehouse);
        AppCompatSpinner owners = (AppCompatSpinner) activity.findViewById(R.id.spin_select_owner);
        for (int i = 1; i < warehouses.getCount(); i++) {
            if (((Warehouse) warehouses.getItemAtPosition(i)).getWarehouseId().equals(whid)) {
                warehouses.setSelection(i);
            }
        }
        for (int i = 1; i < owners.getCount(); i++) {
            if (((Owner) owners.getItemAtPosition(i)).getOwnerId().equals(ownid)) {
                owners.setSelection(i);
            }
        }
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.function_common_button_ok).performClick();
        return nextStarted(activity);
    }

    /** Selects WH1 and the owner for an ActionType (a MenuType code) and builds the flow's first screen once its list has arrived. */
    public static <T extends Activity> T firstScreen(String actionType, String ownid, Class<T> type) throws Exception {
        T first = Robolectric.buildActivity(type, selectWhOwn(actionType, "WH1", ownid)).setup().get();
        settle();
        return first;
    }

    /** The home screen's drawer item group › child, then WH1 and the owner: the flow's first screen (see firstScreen). */
    public static <T extends Activity> T openFlow(LoginedActivity home, String group, String child, String ownid, Class<T> type)
            throws Exception {
        return firstScreen(openMenu(home, group, child).getStringExtra("ActionType"), ownid, type);
    }

    /**
     * Idles the main looper until no Retrofit call or AsyncTask (DC call) is running or waiting to run and nothing is left
     * queued on it, so every reply of the screens shown so far has been handled. An AsyncTask counts from its execute() on:
     * the pool's own counts miss a task that a worker thread has taken but not yet started.
     */
    public static void settle() throws Exception {
        Field builder = Controller.class.getDeclaredField("httpClient");
        builder.setAccessible(true);
        final Dispatcher dispatcher = ((OkHttpClient.Builder) builder.get(null)).build().dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(getMainLooper()).idle();
                return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0 && unfinishedTasks.get() == 0
                        && shadowOf(getMainLooper()).isIdle();
            }
        });
    }

    // --- a flow screen, the fragment its activity shows in contentFrame, as a user drives it

    /** The flow activity whose shown fragment the helpers below read and drive; a test sets it when it builds one. */
    public static Activity screen;

    public static Fragment current() {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    public static View view(int id) {
        return current().getView().findViewById(id);
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the (enabled) view and settles what it starts. */
    public static void click(int id) throws Exception {
        View button = view(id);
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), button.isEnabled());
        button.performClick();
        settle();
    }

    /** A scan into the shown fragment's et_input (null: keeps what is there): see enter. */
    public static void scan(String text) throws Exception {
        enter((EditText) view(R.id.et_input), text);
    }

    public static void scanTo(String scan, Class<? extends Fragment> next) throws Exception {
        scan(scan);
        waitForCurrent(next);
    }

    /** The number on the shown fragment's numpad, then its Enter. */
    public static void digits(String number) throws Exception {
        assertEquals("numpad shown", View.VISIBLE, view(R.id.numpad).getVisibility());
        press(current().getView(), number);
    }

    /** Types the quantity on the activity's numeric pad and presses its Enter. */
    public static void quantity(Activity activity, String qty) throws Exception {
        press(activity.getWindow().getDecorView(), qty);
    }

    /** Presses the keys of the shown fragment's numpad. */
    public static void press(int... keys) throws Exception {
        for (int key : keys) {
            view(key).performClick();
        }
        settle();
    }

    /** Presses the keys of the activity's numpad. */
    public static void press(Activity activity, int... keys) throws Exception {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        settle();
    }

    /** A proxy on 127.0.0.1 that answers every call with a 502 HTML page; the caller stops it. */
    public static HttpServer badGateway() throws IOException {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "<html><body>Bad gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(502, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        gateway.start();
        return gateway;
    }

    private static void press(View pad, String number) throws Exception {
        int[] keys = {R.id.numpad_0, R.id.numpad_1, R.id.numpad_2, R.id.numpad_3, R.id.numpad_4, R.id.numpad_5, R.id.numpad_6,
                R.id.numpad_7, R.id.numpad_8, R.id.numpad_9};
        for (char digit : number.toCharArray()) {
            pad.findViewById(keys[digit - '0']).performClick();
        }
        pad.findViewById(R.id.numpad_button_enter).performClick();
        settle();
    }

    /** The quantity on the numpad, then Pick; waits for the next line's screen. */
    public static void pickQty(String qty) throws Exception {
        digits(qty);
        Fragment before = current();
        click(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);
        waitForNew(before);
    }

    /** Pack, then the fresh item scan for the next item. */
    public static void packThenNextItem() throws Exception {
        final Fragment before = current();
        click(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current() != before && current().getClass() == before.getClass() && current().isResumed();
            }
        });
        settle();
    }

    public static void waitForCurrent(final Class<? extends Fragment> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(current()) && shown();
            }
        });
    }

    public static void waitForNew(final Fragment before) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current() != before && shown();
            }
        });
    }

    /** The shown fragment is resumed with its view and not waiting for a reply. */
    private static boolean shown() {
        Fragment fragment = current();
        return fragment.getView() != null && fragment.isResumed() && !(fragment instanceof BaseFragment && ((BaseFragment) fragment).isProcessing);
    }

    /** An entry of the M3 popup (the fragment's field popup) that the shown fragment's M3 button opens; the entry is offered. */
    public static void m3(int item) throws Exception {
        Fragment fragment = current();
        click(R.id.iv_m3_menu);
        Field field = fragment.getClass().getDeclaredField("popup");
        field.setAccessible(true);
        Object popup = field.get(fragment);
        Menu menu = (Menu) popup.getClass().getMethod("getMenu").invoke(popup);
        assertTrue("offered", menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        settle();
    }

    /** The M3 button: the (platform) popup it shows. */
    public static PopupMenu m3() throws Exception {
        settle();
        click(R.id.iv_m3_menu);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    public static void choose(PopupMenu menu, int item) throws Exception {
        MenuItem entry = menu.getMenu().findItem(item);
        assertTrue("offered", entry.isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(entry);
        settle();
    }

    public static String offered(PopupMenu menu) {
        return "close " + menu.getMenu().findItem(R.id.iv_packing_close_carton).isVisible() + ", drop "
                + menu.getMenu().findItem(R.id.iv_packing_drop).isVisible();
    }

    /** Ticks a row of the shown fragment's list (other item, other location), checking its main text. */
    public static void choose(int row, String main) {
        ListView list = (ListView) view(R.id.listview);
        View rowView = list.getAdapter().getView(row, null, list);
        assertEquals(main, ((TextView) rowView.findViewById(R.id.tv_main)).getText().toString());
        list.performItemClick(rowView, row, row);
    }

    /** The rows of the list dialog shown last, each the texts of the views, joined by spaces. */
    public static String rows(int... ids) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(i > 0 ? ", " : "");
            for (int j = 0; j < ids.length; j++) {
                rows.append(j > 0 ? " " : "").append(((TextView) row.findViewById(ids[j])).getText());
            }
        }
        return rows.toString();
    }

    /** The list's rows (a header left out), each the values of the keys joined by spaces. */
    public static List<String> rows(AdapterView<ListAdapter> list, String... keys) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Map) {
                StringBuilder values = new StringBuilder();
                for (String key : keys) {
                    values.append(values.length() == 0 ? "" : " ").append(((Map) row).get(key));
                }
                rows.add(values.toString());
            }
        }
        return rows;
    }

    public static List<String> choices(Spinner spinner) {
        return choices(spinner, false);
    }

    /** The spinner's entries after its prompt; with their values (an order's status) when asked. */
    public static List<String> choices(Spinner spinner, boolean withValue) {
        List<String> choices = new ArrayList<>();
        for (int i = 1; i < spinner.getCount(); i++) {
            Object entry = spinner.getItemAtPosition(i);
            choices.add(String.valueOf(entry) + (withValue ? " " + ((DropdownListPairObject) entry).getValue() : ""));
        }
        return choices;
    }

    /** The first printer of the print screen shown, then OK: its success screen, once the printer stand-in has the one label. */
    public static void print(final Class<? extends Fragment> success) throws Exception {
        final int before = standIn.printer.labels().size();
        ((Spinner) view(R.id.spin_select_printer)).setSelection(1, false);
        settle();
        click(R.id.function_common_button_ok);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return standIn.printer.labels().size() > before && success.isInstance(current()) && shown();
            }
        });
        assertEquals("labels printed", before + 1, standIn.printer.labels().size());
    }

    /** The first printer of the print screen's list, once the list has arrived. */
    public static void choosePrinter(Activity print) throws Exception {
        settle();
        ((Spinner) print.findViewById(R.id.spin_select_printer)).setSelection(1, false);
        settle();
    }

    // --- dialogs

    /** The warning or selection shown last, after waiting for it. */
    public static Dialog shownDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return (dialog instanceof Dialog_box_Warning || dialog instanceof Dialog_box_Selection) && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the warning shown last, after waiting for it. */
    public static String warning() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof Dialog_box_Warning && dialog.isShowing();
            }
        });
        return ((Dialog_box_Warning) ShadowDialog.getLatestDialog()).getMessage();
    }

    /** OK on the warning or info shown last, after waiting for it. */
    public static void ok() throws Exception {
        shownDialog().findViewById(R.id.tv_btn_ok).performClick();
        settle();
    }

    /** The message of the dialog shown last. */
    public static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** The serial list dialog showing. */
    public static Dialog_box_InputList serialDialog() {
        Dialog_box_InputList found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog instanceof Dialog_box_InputList && dialog.isShowing() ? (Dialog_box_InputList) dialog : found;
        }
        return found;
    }

    /** Scans a serial into the serial list dialog. */
    public static void serial(Dialog dialog, String serial) throws Exception {
        enter((EditText) dialog.findViewById(R.id.et_input_dialog), serial);
    }

    // --- the stand-in's state

    /** The stand-in's stock summed over the rows whose fields have the values (key, value, key, value ...; an empty value: any). */
    public static int stockQty(String... keyValues) {
        int qty = 0;
        for (JsonElement e : standIn.data.getAsJsonArray("stock")) {
            qty += matches(e.getAsJsonObject(), true, keyValues) ? e.getAsJsonObject().get("qty").getAsInt() : 0;
        }
        return qty;
    }

    /** The first record of the stand-in's list whose fields have the values (key, value, key, value ...), or null. */
    public static JsonObject find(String list, String... keyValues) {
        for (JsonElement e : standIn.data.getAsJsonArray(list)) {
            if (matches(e.getAsJsonObject(), false, keyValues)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matches(JsonObject row, boolean emptyIsAny, String... keyValues) {
        boolean match = true;
        for (int i = 0; i < keyValues.length; i += 2) {
            match &= emptyIsAny && keyValues[i + 1].isEmpty() || field(row, keyValues[i]).equals(keyValues[i + 1]);
        }
        return match;
    }

    public static JsonObject carton(String btid) {
        return find("cartons", "btid", btid);
    }

    /** Another handheld drops the carton: it and its stock are at the location now. */
    public static void dropCarton(String btid, String locid) {
        carton(btid).addProperty("locid", locid);
        for (JsonElement row : standIn.data.getAsJsonArray("stock")) {
            if (field(row.getAsJsonObject(), "btid").equals(btid)) {
                row.getAsJsonObject().addProperty("locid", locid);
            }
        }
    }

    public static JsonObject process(String usrid) {
        return standIn.data.getAsJsonObject("openProcesses").getAsJsonObject(usrid);
    }

    public static String field(JsonObject object, String key) {
        return object == null || !object.has(key) ? "" : object.get(key).getAsString();
    }

    public static JsonObject order(BackendStandIn backend, String orderId) {
        for (JsonElement e : backend.data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(orderId);
    }

    public static JsonObject line(BackendStandIn backend, String orderId, int index) {
        return order(backend, orderId).getAsJsonArray("lines").get(index).getAsJsonObject();
    }

    public static JsonObject stock(BackendStandIn backend, String locid, String itmid, String lot) {
        for (JsonElement e : backend.data.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("locid").getAsString().equals(locid) && row.get("itmid").getAsString().equals(itmid) && row.get("lot").getAsString().equals(lot)) {
                return row;
            }
        }
        return null;
    }
}
