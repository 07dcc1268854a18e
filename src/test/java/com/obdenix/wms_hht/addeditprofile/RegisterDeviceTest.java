/*
 * Registers a device under Robolectric, building each screen from the intent the previous one
 * started. The QR text from Qr.text reaches the add/edit screen in three ways: the keyboard-wedge
 * scan, a camera result intent or the long-press paste dialog. Results are checked in three
 * places: on screen (register_msg, dialogs and toasts), in the SQLite profile rows read by
 * Qr.rows, and in the backend's registration data. setUp fixes ANDROID_ID, so the device address
 * and token the backend hands back can be predicted. The static view helpers at the end are
 * package-visible for other tests in this package.
 */
package com.obdenix.wms_hht.addeditprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;
import com.obdenix.wms_hht.profiles.ProfilesActivity;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2, registering a device: profiles list FAB, names typed, QR code read (keyboard-wedge scanner, camera or
 * paste dialog), registered at the stand-in, token fetched, saved in SQLite, shown by the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceTest {
    /**
     * A registration code the backend knows; the tests expect company C01 for it, and one test
     * rewrites its serverPath.
     */
    private static final String CODE = "REG-C01-7Q4K";
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        MyApplication.setNetworktested(true);
        Context app = RuntimeEnvironment.getApplication();
        // The fixed ANDROID_ID shows up as deviceAddress in the backend's device record and inside
        // the expected token.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, StandIns.DEVICE_ID);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void registerFromProfilesListAndStart() throws Exception {
        Activity launcher = Robolectric.buildActivity(ProfileExecutionActivity.class).setup().get();
        // At start, the launcher starts ProfilesActivity, which is checked before that screen is
        // built.
        Intent started = StandIns.nextStarted(launcher);
        assertEquals(ProfilesActivity.class.getName(), started.getComponent().getClassName());
        Activity profiles = Robolectric.buildActivity(ProfilesActivity.class, started).setup().get();
        profiles.findViewById(R.id.fab_add_profile).performClick();
        started = StandIns.nextStarted(profiles);

        // The ActivityController is kept rather than just the activity because Qr.scanWithKeyboard
        // pauses, stops, restarts and resumes it around the scanner screen.
        final ActivityController<AddEditProfileActivity> addEdit = Robolectric.buildActivity(AddEditProfileActivity.class, started).setup();
        type(addEdit.get(), R.id.add_profile_description, "Main warehouse");
        type(addEdit.get(), R.id.add_profile_device_name, "HHT-07");
        Qr.scanWithKeyboard(addEdit, Qr.text(backend, CODE));
        // Registration and token fetch run after the scan result comes back, so the message is
        // polled for.
        waitForText(addEdit.get(), R.id.register_msg, "Device registered");
        assertEquals("HHT-07", text(addEdit.get(), R.id.device_name));
        addEdit.get().findViewById(R.id.fab_edit_profile_done).performClick();

        started = StandIns.nextStarted(addEdit.get());
        assertEquals(ProfileExecutionActivity.class.getName(), started.getComponent().getClassName());
        final Activity again = Robolectric.buildActivity(ProfileExecutionActivity.class, started).setup().get();
        // The master version appearing marks the new launcher as having loaded the saved profile.
        waitForText(again, R.id.master_version, "M-2026.12");
        assertEquals("Main warehouse", text(again, R.id.profile_detail_description));
        assertEquals(backend.baseUrl(), text(again, R.id.profile_detail_url));
        assertEquals("HHT-07", text(again, R.id.profile_detail_device_name));

        // Exactly one row is saved, active, with the company and token the backend issued.
        List<Profile> rows = Qr.rows();
        assertEquals(1, rows.size());
        assertEquals("C01", rows.get(0).getCompid());
        assertEquals("token-C01-" + StandIns.DEVICE_ID, rows.get(0).getToken());
        assertTrue(rows.get(0).isActive());
        // The backend recorded the typed device name and the ANDROID_ID as address.
        JsonObject device = backend.data.getAsJsonObject("registration").getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("HHT-07", device.get("deviceName").getAsString());
        assertEquals(StandIns.DEVICE_ID, device.get("deviceAddress").getAsString());
    }

    @Test
    public void cameraAndPasteDialogReadTheQrCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // With the camera feature and one camera registered, Scan starts the ZXing SCAN intent
        // instead of the keyboard-wedge screen.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<AddEditProfileActivity> camera = Robolectric.buildActivity(AddEditProfileActivity.class).setup();
        camera.get().findViewById(R.id.btn_add_profile_scan).performClick();
        Intent scan = StandIns.nextStarted(camera.get());
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Pausing, stopping and restarting before receiveResult, then resuming after it, follows
        // the device's lifecycle around an outside activity.
        camera.pause().stop();
        camera.restart();
        // The camera scanner's result intent (the device's part).
        shadowOf(camera.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", Qr.text(backend, CODE)));
        camera.resume();
        waitForText(camera.get(), R.id.register_msg, "Device registered");

        // A second, fresh screen is used for the long-press paste path.
        Activity paste = Robolectric.buildActivity(AddEditProfileActivity.class).setup().get();
        paste.findViewById(R.id.btn_add_profile_scan).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(Qr.text(backend, CODE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(paste, R.id.register_msg, "Device registered");
    }

    @Test
    public void unknownCodeTextThatIsNotJsonAndEmptyDescriptionShowTheirMessages() throws Exception {
        ActivityController<AddEditProfileActivity> addEdit = Robolectric.buildActivity(AddEditProfileActivity.class).setup();
        Activity screen = addEdit.get();
        Qr.scanWithKeyboard(addEdit, Qr.text(backend, "REG-C09-0000"));
        // An unknown code yields the failure text with the reason on a second line, and Done stays
        // hidden.
        waitForText(screen, R.id.register_msg, "Device registration failed\nUnknown registration code");
        assertEquals(View.GONE, screen.findViewById(R.id.fab_edit_profile_done).getVisibility());

        Qr.scanWithKeyboard(addEdit, CODE);
        shadowOf(getMainLooper()).idle();
        // The bare code is not JSON, so the org.json parse message appears as a toast.
        assertEquals("Value " + CODE + " of type java.lang.String cannot be converted to JSONObject", ShadowToast.getTextOfLatestToast());

        Qr.scanWithKeyboard(addEdit, Qr.text(backend, CODE));
        waitForText(screen, R.id.register_msg, "Device registered");
        // The description was never typed, so Done refuses even after a successful registration,
        // and no row is saved.
        screen.findViewById(R.id.fab_edit_profile_done).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(find(screen.getWindow().getDecorView(), "Profile description cannot be empty"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, Qr.rows().size());
    }

    @Test
    public void aTokenCallAnsweredWithAnErrorStatusShowsTheErrorDialog() throws Exception {
        // The registration hands out a server address under which authorize-hht is no call (404).
        backend.data.getAsJsonObject("registration").getAsJsonObject("codes").getAsJsonObject(CODE).addProperty("serverPath", "gone/");
        ActivityController<AddEditProfileActivity> addEdit = Robolectric.buildActivity(AddEditProfileActivity.class).setup();
        Qr.scanWithKeyboard(addEdit, Qr.text(backend, CODE));
        waitForText(addEdit.get(), R.id.register_msg, "Device registration failed");
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // Besides the failure text, an AlertDialog titled Error appears.
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, addEdit.get().findViewById(R.id.fab_edit_profile_done).getVisibility());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the view's text equals expected.
     */
    static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        try {
            StandIns.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text(activity, id).equals(expected);
                }
            });
        } catch (AssertionError e) {
            // When waitFor gives up with an AssertionError, this assertion fails again but shows
            // the expected and actual text.
            assertEquals(expected, text(activity, id));
        }
    }

    /** Whether a shown view under root has this text. */
    static boolean find(View root, String text) {
        // isShown requires the view and all its ancestors to be visible, so hidden views with the
        // text do not match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first, stopping at the first match.
                if (find(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first view of the type in depth-first order, root first, or null if there is
     * none.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
