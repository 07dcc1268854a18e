/*
 * Checks what the home screen does on its own right after login: whether it reopens an unfinished
 * process, and how it reports failed calls. Each test gets a fresh backend. The first two tests
 * arrive home through StandIns.home. The failure tests build the home activity from a login intent
 * after changing the backend's data or the server address, then settle so both background calls
 * have answered. The shown dialogs are then walked: each one's text is checked and OK clicked,
 * after which the activity must have started the login screen. The per-flow preference files,
 * named by SharedPreferencesMain codes, are where the resume leaves or clears a warehouse and
 * owner.
 */
package com.obdenix.wms_hht.adc;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.inventory_management.normal_move.Normal_Move_Activity;
import com.obdenix.wms_hht.adc.login.LogonLoginActivity;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the auto-resume on arriving home: nothing open, an open process resolved through the fork, a failure. */
@RunWith(RobolectricTestRunner.class)
public class AutoResumeTest {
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
    public void nothingOpenClearsTheFlowPreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds a warehouse id into three flows' preference files so that clearing them can be
        // observed; with nothing open for the default user they must all end empty.
        for (SharedPreferencesMain flow : new SharedPreferencesMain[]{SharedPreferencesMain.PICKINGB2B, SharedPreferencesMain.INBOUND,
                SharedPreferencesMain.NORMALMOVE}) {
            app.getSharedPreferences(flow.getCode(), 0).edit().putString("whid", "WH9").commit();
        }
        LoginedActivity home = StandIns.home(backend);

        // No activity was started, so the user stays on the home screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        for (SharedPreferencesMain flow : new SharedPreferencesMain[]{SharedPreferencesMain.PICKINGB2B, SharedPreferencesMain.INBOUND,
                SharedPreferencesMain.NORMALMOVE}) {
            assertTrue(flow.getCode(), app.getSharedPreferences(flow.getCode(), 0).getAll().isEmpty());
        }
    }

    @Test
    public void openProcessIsResolvedThroughTheForkAndRouted() throws Exception {
        // Logging in as BOB rather than the default user is what yields an open normal-move
        // process in these tests.
        LoginedActivity home = StandIns.home(backend, "BOB", "bob123");

        Intent started = StandIns.nextStarted(home);
        assertEquals(Normal_Move_Activity.class.getName(), started.getComponent().getClassName());
        // The fork list travels as a JSON string extra. Gson with the raw List type yields a list
        // of maps, so get(0).get("itmid") reads a field of the first of its two rows.
        List<Map<String, String>> fork = new Gson().fromJson(started.getStringExtra(Normal_Move_Activity.FORKLIST), List.class);
        assertEquals("ITM-100", fork.get(0).get("itmid"));
        assertEquals(2, fork.size());
        assertEquals(5, Normal_Move_Activity.ON_HAND);
        // Before routing, the resume stores the process's warehouse and owner in the NORMALMOVE
        // preference file.
        assertEquals("WH1", home.getSharedPreferences("NORMALMOVE", 0).getString("whid", ""));
        assertEquals("OWN1", home.getSharedPreferences("NORMALMOVE", 0).getString("ownid", ""));
        // The backend's call log must contain a POST to fork, showing that the list came from that
        // call.
        assertTrue(backend.calls.toString().contains("POST fork "));
    }

    @Test
    public void failureShowsWarningThenBackToLogin() throws Exception {
        Intent intent = StandIns.logIn(StandIns.loginScreen(backend), StandIns.USER, StandIns.PASSWORD);
        // Flipping signedIn after the login has succeeded makes the later calls, the resume and
        // the dashboard, answer as not signed in.
        backend.data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("signedIn", false);
        LoginedActivity home = Robolectric.buildActivity(LoginedActivity.class, intent).setup().get();
        // Lets both background calls finish and show their dialogs before they are counted.
        StandIns.settle();

        // The dashboard call fails the same way; both warnings show the caption of the stand-in's messageId.
        int warnings = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Each dialog's context wraps the home activity itself, so the warning belongs to
                // that screen.
                assertEquals(home, ((ContextWrapper) dialog.getContext()).getBaseContext());
                assertEquals("You are not signed in", text(dialog, R.id.tv_message));
                assertEquals("Sign in again to continue.", text(dialog, R.id.tv_content));
                dialog.findViewById(R.id.tv_btn_ok).performClick();
                warnings++;
            }
        }
        // One warning per failed call. After both are dismissed, the login screen has been started
        // and home is finishing.
        assertEquals(2, warnings);
        assertEquals(LogonLoginActivity.class.getName(), StandIns.nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void gatewayErrorPageShowsWarningThenBackToLogin() throws Exception {
        // A proxy between the handheld and the server answers every call after the login with an HTML page.
        HttpServer gateway = StandIns.badGateway();
        try {
            Intent intent = StandIns.logIn(StandIns.loginScreen(backend), StandIns.USER, StandIns.PASSWORD);
            ((MyApplication) RuntimeEnvironment.getApplication()).setReqip("http://127.0.0.1:" + gateway.getAddress().getPort() + "/REST-hht/");
            LoginedActivity home = Robolectric.buildActivity(LoginedActivity.class, intent).setup().get();
            StandIns.settle();

            // The auto-resume and the dashboard call each show the HTTP status.
            int warnings = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    // The message is the HTTP status line, not the HTML page's body.
                    assertEquals("502 Bad Gateway", text(dialog, R.id.tv_message));
                    dialog.findViewById(R.id.tv_btn_ok).performClick();
                    warnings++;
                }
            }
            assertEquals(2, warnings);
            assertEquals(LogonLoginActivity.class.getName(), StandIns.nextStarted(home).getComponent().getClassName());
        } finally {
            // Stopped in finally so that a failing assertion does not leave the port bound for
            // later tests.
            gateway.stop(0);
        }
    }

    private static String text(Dialog dialog, int id) {
        // String.valueOf turns a null text into "null" instead of throwing, as toString on it
        // would.
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }
}
