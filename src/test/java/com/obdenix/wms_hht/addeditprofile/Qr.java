package com.obdenix.wms_hht.addeditprofile;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.data.source.local.ProfilesLocalDataSource;
import com.obdenix.wms_hht.data.source.ProfilesDataSource;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the registration screens: the QR text of a registration code, its keyboard-wedge scan, the stored rows. */
public final class Qr {
    private Qr() {
    }

    /** The QR code's text: the stand-in's registration module and a registration code. */
    public static String text(BackendStandIn backend, String code) {
        return "{\"registerModuleUrl\":\"" + backend.baseUrl() + "register\",\"encryptedMessage\":\"" + code + "\"}";
    }

    /**
     * Taps Scan on the add/edit screen (a device without camera opens the keyboard-wedge scanner screen), types
     * the text there as a scanner does (Shift presses included, Enter last) and returns its result to the screen,
     * which pauses and resumes around it as on a device.
     */
    public static void scanWithKeyboard(ActivityController<AddEditProfileActivity> addEdit, String text) throws Exception {
        Activity screen = addEdit.get();
        screen.findViewById(R.id.btn_add_profile_scan).performClick();
        Intent started = StandIns.nextStarted(screen);
        assertEquals(ScanQRCodeActivity.class.getName(), started.getComponent().getClassName());
        addEdit.pause().stop();

        Activity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class, started).setup().get();
        KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent event : keys.getEvents((text + "\n").toCharArray())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.isShiftPressed()) {
                scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
            scanner.dispatchKeyEvent(event);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(scanner.isFinishing());

        addEdit.restart();
        shadowOf(screen).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        addEdit.resume();
    }

    /** The rows of the SQLite profile table. */
    public static List<Profile> rows() {
        final List<Profile> rows = new ArrayList<>();
        ProfilesLocalDataSource.getInstance(RuntimeEnvironment.getApplication()).getProfiles(new ProfilesDataSource.LoadProfilesCallback() {
            @Override
            public void onProfilesLoaded(List<Profile> profiles) {
                rows.addAll(profiles);
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        return rows;
    }
}
