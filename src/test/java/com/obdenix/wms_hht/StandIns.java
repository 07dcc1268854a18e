package com.obdenix.wms_hht;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.KeyEvent;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obdenix.wms_hht.adc.LoginedActivity;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.api.Controller;
import com.obdenix.wms_hht.adc.login.LogonLoginActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.vo.Owner;
import com.obdenix.wms_hht.adc.vo.Warehouse;

import com.obdenix.wms_hht.data.source.ProfilesRepository;
import com.obdenix.wms_hht.data.source.local.ProfilesLocalDataSource;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Test helper: starts the stand-ins on 127.0.0.1 and stores what the app reads, as the app itself writes it. */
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
        return new BackendStandIn(Integer.getInteger("standin.port", 0), "stubs/backend/warehouse.json").start();
    }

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
        EditText input = (EditText) activity.findViewById(R.id.et_input);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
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
}
