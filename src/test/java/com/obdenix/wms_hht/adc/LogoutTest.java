/*
 * Drives the home screen's drawer logout under Robolectric against a new backend for each test,
 * and checks both the confirmed path and the failed sign-out path. Each test signs in with
 * StandIns.home and opens the confirm dialog with clickLogout. It then reads the first user's
 * signedIn flag from the backend's JSON data to see whether the app really signed out.
 */
package com.obdenix.wms_hht.adc;

import android.app.Dialog;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.login.LogonLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: Logout → confirm → sign-out → the login screen; a failed sign-out keeps the user at home with the message. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test means the users array and its signedIn flag start from the
        // same data every time; tearDown stops it again.
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logoutConfirmedSignsOutToLogin() throws Exception {
        LoginedActivity home = StandIns.home(backend);
        Dialog confirm = clickLogout(home);
        assertEquals("Logout", text(confirm, R.id.tv_message));
        assertEquals("Sign out of this handheld?", text(confirm, R.id.tv_content));
        // Answering No must only close the dialog; the flag checked next shows that no sign-out
        // reached the backend.
        confirm.findViewById(R.id.tv_btn_no).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(signedIn());

        clickLogout(home).findViewById(R.id.tv_btn_yes).performClick();
        // The sign-out call is asynchronous, so the test waits for it before reading the next
        // started activity and the flag.
        StandIns.settle();
        assertEquals(LogonLoginActivity.class.getName(), StandIns.nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(signedIn());
    }

    @Test
    public void failedSignOutKeepsTheUserHome() throws Exception {
        LoginedActivity home = StandIns.home(backend);
        // Clearing the flag before pressing Yes makes the backend see the user as not signed in,
        // which drives the app into the failure path with the notsignedin message key.
        backend.data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("signedIn", false);
        clickLogout(home).findViewById(R.id.tv_btn_yes).performClick();
        StandIns.settle();

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof Dialog_box_Warning);
        assertEquals("message.hht.alert.common.notsignedin", text(warning, R.id.tv_message));
        warning.findViewById(R.id.tv_btn_ok).performClick();
        // After OK no activity is started and home is not finishing, so the user stays on the home
        // screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    private boolean signedIn() {
        // Reads the first entry of the users array, the flag that login sets and a confirmed
        // logout clears.
        return backend.data.getAsJsonArray("users").get(0).getAsJsonObject().get("signedIn").getAsBoolean();
    }

    /** Clicks the drawer's Logout header and returns the confirm dialog it shows. */
    private static Dialog clickLogout(LoginedActivity home) {
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.expandableListView);
        // The Logout header is taken to be the last group, so with, say, 6 groups its index is 5.
        int logout = menu.getExpandableListAdapter().getGroupCount() - 1;
        // performItemClick needs a flat list position, so the group's packed position is converted
        // first; the group index is passed as the id.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(logout)), logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof Dialog_box_Selection);
        return confirm;
    }

    private static String text(Dialog dialog, int id) {
        // The view under id must be a TextView; another view type throws ClassCastException and a
        // missing view a NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
