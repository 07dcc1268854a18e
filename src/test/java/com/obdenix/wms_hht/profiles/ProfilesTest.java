/*
 * Drives the profile screens together through Robolectric: the launcher menu, the profile list,
 * the detail screen and the edit screen, all against a local server started in setUp. Robolectric
 * does not start the activities that a screen launches. Each test therefore takes the captured
 * intent, builds the next activity from it, and hands results back with receiveResult. Screens
 * that must reload are paused and stopped and later restarted, so that their resume path runs
 * again. The detailIntent field links openDetailIntent to the later receiveResult call.
 */
package com.obdenix.wms_hht.profiles;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.addeditprofile.AddEditProfileActivity;
import com.obdenix.wms_hht.addeditprofile.Qr;
import com.obdenix.wms_hht.data.source.local.ProfilesLocalDataSource;
import com.obdenix.wms_hht.profiledetail.ProfileDetailActivity;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 6: browse the profiles, activate, delete and edit one from its detail. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private BackendStandIn backend;
    /**
     * main is the active profile stored by StandIns, and it is the only row expected to survive a
     * delete.
     */
    private Profile main;
    private Profile overflow;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        main = StandIns.activeProfile(backend);
        // This second profile is stored inactive, so the list starts with two rows and only main's
        // active marker shows.
        overflow = new Profile("HHT-02", "Overflow warehouse", "C02", backend.baseUrl(), backend.baseUrl() + "register", "", false, "token-2");
        // It is saved through the same repository the activities read, so it is in the list on
        // first load without a refresh.
        Injection.provideProfilesRepository(RuntimeEnvironment.getApplication()).saveProfile(overflow);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void browseRefreshAndOpenDetail() throws Exception {
        ActivityController<ProfileExecutionActivity> launcher = Robolectric.buildActivity(ProfileExecutionActivity.class).setup();
        shadowOf(launcher.get()).clickMenuItem(R.id.menu_profiles);
        // The profiles screen is built from the intent that the menu click started.
        Activity profiles = Robolectric.buildActivity(ProfilesActivity.class, StandIns.nextStarted(launcher.get())).setup().get();
        assertEquals(2, rows(profiles).getChildCount());
        assertEquals(View.VISIBLE, row(profiles, "Main warehouse").findViewById(R.id.profile_item_active).getVisibility());
        assertEquals(View.GONE, row(profiles, "Overflow warehouse").findViewById(R.id.profile_item_active).getVisibility());

        // A profile stored behind the list's back shows after a pull to refresh.
        ProfilesLocalDataSource.getInstance(RuntimeEnvironment.getApplication()).saveProfile(
                new Profile("HHT-03", "Returns dock", "C01", backend.baseUrl(), "", "", false, "token-3"));
        pullToRefresh(profiles.findViewById(R.id.refresh_layout));
        // The count rises from 2 to 3 only if the refresh reloaded from storage.
        assertEquals(3, rows(profiles).getChildCount());

        row(profiles, "Overflow warehouse").performClick();
        Intent started = StandIns.nextStarted(profiles);
        assertEquals(ProfileDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProfileDetailActivity.class, started).setup().get();
        assertEquals("Overflow warehouse", text(detail, R.id.profile_detail_description));
        assertEquals(backend.baseUrl(), text(detail, R.id.profile_detail_url));
    }

    @Test
    public void activateFromDetailThenLauncherShowsIt() throws Exception {
        ActivityController<ProfileExecutionActivity> launcher = Robolectric.buildActivity(ProfileExecutionActivity.class).setup();
        assertEquals("Main warehouse", text(launcher.get(), R.id.profile_detail_description));
        shadowOf(launcher.get()).clickMenuItem(R.id.menu_profiles);
        Intent toProfiles = StandIns.nextStarted(launcher.get());
        // The launcher is stopped now so that restart().resume() later makes it read the active
        // profile again.
        launcher.pause().stop();

        Activity profiles = Robolectric.buildActivity(ProfilesActivity.class, toProfiles).setup().get();
        Activity detail = openDetail(profiles, "Overflow warehouse");
        shadowOf(detail).clickMenuItem(R.id.menu_activate);
        assertTrue(detail.isFinishing());
        // This hands the detail screen's result back to the profiles screen, which is expected to
        // finish on an activation.
        shadowOf(profiles).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        assertTrue(profiles.isFinishing());

        // Resuming triggers a new version fetch, so the test waits for it as the launcher test
        // does.
        launcher.restart().resume();
        final Activity start = launcher.get();
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(start, R.id.master_version).length() > 0;
            }
        });
        assertEquals("Overflow warehouse", text(launcher.get(), R.id.profile_detail_description));
        assertEquals("HHT-02", text(launcher.get(), R.id.profile_detail_device_name));
        // Each stored row must be active exactly when it is the overflow profile, so activating
        // one also clears main.
        for (Profile row : Qr.rows()) {
            assertEquals(row.getId().equals(overflow.getId()), row.isActive());
        }
    }

    @Test
    public void deleteFromDetail() throws Exception {
        ActivityController<ProfilesActivity> profiles = Robolectric.buildActivity(ProfilesActivity.class).setup();
        Activity detail = openDetail(profiles.get(), "Overflow warehouse");
        // The list is stopped before the delete so that its resume shows whether it reloads from
        // storage.
        profiles.pause().stop();
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        assertTrue(detail.isFinishing());

        profiles.restart().resume();
        // One row is left: the deleted overflow profile is gone from the screen and from storage.
        assertEquals(1, rows(profiles.get()).getChildCount());
        assertNotNull(row(profiles.get(), "Main warehouse"));
        List<Profile> stored = Qr.rows();
        assertEquals(1, stored.size());
        assertEquals(main.getId(), stored.get(0).getId());
    }

    @Test
    public void editFromDetailKeepsTheId() throws Exception {
        ActivityController<ProfilesActivity> profiles = Robolectric.buildActivity(ProfilesActivity.class).setup();
        ActivityController<ProfileDetailActivity> detail = Robolectric.buildActivity(ProfileDetailActivity.class,
                openDetailIntent(profiles.get(), "Overflow warehouse")).setup();
        detail.get().findViewById(R.id.fab_edit_profile).performClick();
        Intent toEdit = StandIns.nextStarted(detail.get());
        assertEquals(AddEditProfileActivity.class.getName(), toEdit.getComponent().getClassName());
        // The detail screen is stopped while the edit screen runs, and is restarted below to
        // receive the edit result.
        detail.pause().stop();

        ActivityController<AddEditProfileActivity> edit = Robolectric.buildActivity(AddEditProfileActivity.class, toEdit).setup();
        assertEquals("Overflow warehouse", text(edit.get(), R.id.add_profile_description));
        ((TextView) edit.get().findViewById(R.id.add_profile_description)).setText("Overflow hall B");
        ((TextView) edit.get().findViewById(R.id.add_profile_device_name)).setText("HHT-02B");
        // The scan sends a registration to the server, and the done button only appears after the
        // reply, which is why the next step waits for it.
        Qr.scanWithKeyboard(edit, Qr.text(backend, "REG-C02-9ZD1"));
        final Activity editScreen = edit.get();
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editScreen.findViewById(R.id.fab_edit_profile_done).getVisibility() == View.VISIBLE;
            }
        });
        editScreen.findViewById(R.id.fab_edit_profile_done).performClick();
        assertTrue(editScreen.isFinishing());
        // RESULT_OK here is what the detail screen receives below, and on that result it closes.
        assertEquals(Activity.RESULT_OK, shadowOf(editScreen).getResultCode());

        detail.restart();
        shadowOf(detail.get()).receiveResult(toEdit, Activity.RESULT_OK, null);
        assertTrue(detail.get().isFinishing());

        List<Profile> stored = Qr.rows();
        assertEquals(2, stored.size());
        // The test makes no assumption about the order of stored rows, so it picks the edited
        // profile by its id.
        Profile edited = stored.get(0).getId().equals(overflow.getId()) ? stored.get(0) : stored.get(1);
        assertEquals(overflow.getId(), edited.getId());
        assertEquals("Overflow hall B", edited.getDescription());
        assertEquals("HHT-02B", edited.getDeviceName());
        // The token comes from the registration reply and so replaces token-2, while the id stays
        // the same.
        assertEquals("token-C02-" + StandIns.DEVICE_ID, edited.getToken());
        // A full stop and restart makes the list reload, so the new description shows up as a row.
        profiles.pause().stop().restart().resume();
        assertEquals(2, rows(profiles.get()).getChildCount());
        assertNotNull(row(profiles.get(), "Overflow hall B"));
    }

    /**
     * Set by openDetailIntent and read by the activation test's receiveResult, so that call must
     * come first.
     */
    private Intent detailIntent;

    private Intent openDetailIntent(Activity profiles, String description) throws Exception {
        row(profiles, description).performClick();
        detailIntent = StandIns.nextStarted(profiles);
        return detailIntent;
    }

    private Activity openDetail(Activity profiles, String description) throws Exception {
        return Robolectric.buildActivity(ProfileDetailActivity.class, openDetailIntent(profiles, description)).setup().get();
    }

    private static ListView rows(Activity profiles) {
        ListView list = (ListView) profiles.findViewById(R.id.profiles_list);
        // Idling the main looper runs the adapter updates the screen has posted; populateItems
        // then lays out the rows, so getChildCount counts them.
        shadowOf(getMainLooper()).idle();
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * The rows are searched by their title text. When none matches, an AssertionError fails the
     * test and names the missing description.
     */
    private static View row(Activity profiles, String description) {
        ListView list = rows(profiles);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.profile_item_title)).getText().toString().equals(description)) {
                return row;
            }
        }
        throw new AssertionError("no row " + description);
    }

    /**
     * A pull to refresh: the widget calls its OnRefreshListener once its spinner has settled, an animation that is
     * only played when the view is drawn on a device; the test calls that listener as the widget does.
     */
    private static void pullToRefresh(View layout) throws Exception {
        // This reads the private mListener field of the support library's SwipeRefreshLayout, and
        // it throws NoSuchFieldException if that field is not there.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Idling lets the reload that the screen posted run. The spinner must be off afterwards,
        // which shows the screen ended the refresh itself.
        shadowOf(getMainLooper()).idle();
        assertFalse(((SwipeRefreshLayout) layout).isRefreshing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
