/*
 * Checks the language change that starts from the profiles screen's menu. The test opens Settings
 * from that menu, picks the second entry of the language spinner, and expects the new language in
 * three places: stored through LocaleHelper, held in MyApplication, and applied to the app's
 * configuration. The SettingActivity is recreated by the change, and the new instance's spinner
 * must show the chosen language.
 */
package com.obdenix.wms_hht.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.profiles.ProfilesActivity;
import com.obdenix.wms_hht.util.LocaleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import standin.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 7, changing the language: profiles screen menu, Settings, the language spinner. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        StandIns.activeProfile(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void languageFromTheProfilesMenu() throws Exception {
        Activity profiles = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        // The settings item must start SettingActivity, and the screen is then built from that
        // intent.
        shadowOf(profiles).clickMenuItem(R.id.menu_settings);
        Intent started = StandIns.nextStarted(profiles);
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, started).setup();
        Activity before = settings.get();
        Spinner spinner = (Spinner) before.findViewById(R.id.localeSpinner);
        // Before any change, the spinner shows English.
        assertEquals("English", spinner.getSelectedItem());
        spinner.setSelection(1);
        // Idling lets the spinner's selection listener, and the work it posts, run before anything
        // is checked.
        shadowOf(getMainLooper()).idle();

        // The stored code and the code held in memory must both be "2052" right after the
        // selection.
        assertEquals("2052", LocaleHelper.getLanguage(RuntimeEnvironment.getApplication()));
        assertEquals("2052", MyApplication.getLang());
        assertEquals(Locale.SIMPLIFIED_CHINESE, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        // After the recreation, the controller returns the new instance, so before and after are
        // different objects.
        Activity after = settings.get();
        assertNotSame(before, after);
        shadowOf(getMainLooper()).idle();
        // The new screen must show the chosen entry again and leave the stored code unchanged,
        // rather than falling back to English.
        assertEquals("Chinese (Simplified)", ((Spinner) after.findViewById(R.id.localeSpinner)).getSelectedItem());
        assertEquals("2052", LocaleHelper.getLanguage(RuntimeEnvironment.getApplication()));
    }
}
