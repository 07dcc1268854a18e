/*
 * Checks the launcher screen, ProfileExecutionActivity, against a local HTTP server that answers
 * api/version from the JSON object under "version" in its data. Before each test, setUp starts a
 * fresh server and stores an active profile that points at it, and tearDown stops the server. The
 * first test waits for the master version to arrive, then checks the profile fields. The second
 * test raises the server's app version before the launcher is built, then follows the update
 * dialog it opens through both buttons.
 */
package com.obdenix.wms_hht.profileexecution;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obdenix.wms_hht.Dialog_UpdateAppActivity;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher with an active profile shows it and the server's master version, or offers a newer app (job 8). */
@RunWith(RobolectricTestRunner.class)
public class ProfileExecutionTest {
    /**
     * This is a fresh server for each test, and its data object is live, so a test can edit what
     * later replies contain.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        // This has to run before any activity is built, because the launcher shows this profile as
        // soon as it starts.
        StandIns.activeProfile(backend);
    }

    @After
    public void tearDown() {
        // stop also stops the server's label printer, so the ports are freed before the next test.
        backend.stop();
    }

    @Test
    public void startShowsActiveProfileAndMasterVersion() throws Exception {
        final Activity activity = Robolectric.buildActivity(ProfileExecutionActivity.class).setup().get();

        // The master version comes from the server's reply, not from the stored profile, so the
        // test polls until the view is filled before it asserts anything.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.master_version).length() > 0;
            }
        });
        assertEquals("Main warehouse", text(activity, R.id.profile_detail_description));
        assertEquals(backend.baseUrl(), text(activity, R.id.profile_detail_url));
        assertEquals("HHT-01", text(activity, R.id.profile_detail_device_name));
        assertEquals("M-2026.12", text(activity, R.id.master_version));
    }

    @Test
    public void newerServerVersionOpensUpdateDialog() throws Exception {
        // CoreArea answers api/version with this object as it stands on each call, so the change
        // must come before the activity is built.
        backend.data.getAsJsonObject("version").addProperty("version", "app_v3.0.28");
        Activity activity = Robolectric.buildActivity(ProfileExecutionActivity.class).setup().get();

        Intent started = StandIns.nextStarted(activity);
        assertEquals(Dialog_UpdateAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("app_v3.0.28", started.getStringExtra("newversion"));
        assertEquals(backend.data.getAsJsonObject("version").get("url").getAsString(), started.getStringExtra("url"));
        // While the update dialog is offered, the launcher leaves the master version blank.
        assertEquals("", text(activity, R.id.master_version));

        // Update hands the url to the system; Cancel closes the dialog.
        Activity dialog = Robolectric.buildActivity(Dialog_UpdateAppActivity.class, started).setup().get();
        // Update should start an ACTION_VIEW intent whose data is the url extra, and then finish
        // the dialog.
        dialog.findViewById(R.id.btn_update).performClick();
        Intent view = StandIns.nextStarted(dialog);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(started.getStringExtra("url"), view.getDataString());
        assertTrue(dialog.isFinishing());
        // A new dialog is built from the same intent because the first one has already finished.
        dialog = Robolectric.buildActivity(Dialog_UpdateAppActivity.class, started).setup().get();
        assertTrue(text(dialog, R.id.tv_update_message).endsWith("3.0.28"));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
        // Cancel only finishes the dialog and starts nothing.
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
