/*
 * Drives the login screen under Robolectric against a BackendStandIn: field errors, a refused
 * password and a retry, a proxy's error page and a second attempt, and a check that every
 * language's captions cover the keys that the sources use. The default Locale is saved in setUp
 * and restored in tearDown, because the tests switch the language through LocaleHelper.setLocale
 * and must not pass that change on to later tests.
 */
package com.obdenix.wms_hht.adc.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.StandIns;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.LoginedActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.util.LocaleHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: log in from the launcher's Start; field errors, a wrong password and a retry; the captions of the language. */
@RunWith(RobolectricTestRunner.class)
public class LogonLoginTest {
    private BackendStandIn backend;
    /**
     * The JVM's default locale, captured before each test and put back after it.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        backend.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void fieldErrorsWrongPasswordThenHomeWithCaptionsOfTheLanguage() throws Exception {
        // The language is set before the login screen opens, and the last assertion checks a
        // caption in that language once the user is logged in.
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "2052");
        final LogonLoginActivity login = StandIns.loginScreen(backend);
        EditText user = (EditText) login.findViewById(R.id.et_username);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        // With both fields empty only the user field gets the error; once it is filled, the
        // password field gets it.
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals("This field is required", String.valueOf(user.getError()));
        user.setText("alice");
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals("This field is required", String.valueOf(password.getError()));

        password.setText("wrong");
        // An Enter key-up on the password field submits just like the button.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof Dialog_box_Warning && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Invalid password for alice", ((TextView) warning.findViewById(R.id.tv_message)).getText().toString());
        warning.findViewById(R.id.tv_btn_ok).performClick();
        assertFalse(warning.isShowing());
        // A refused login starts no activity and leaves the user on the same screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The retry on the same screen succeeds, opens LoginedActivity and finishes the login
        // screen.
        Intent home = StandIns.logIn(login, "alice", "alice123");
        assertEquals(LoginedActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("Alice Tan", MyApplication.getUserName());
        assertEquals("入库", Captions.getCaption("function.hht.menu.inbound"));
    }

    @Test
    public void gatewayErrorPageAtLoginIsShownAndLoginCanBeRetried() throws Exception {
        // A proxy between the handheld and the server answers the sign-in with an HTML page.
        HttpServer gateway = StandIns.badGateway();
        try {
            LogonLoginActivity login = StandIns.loginScreen(backend);
            ((MyApplication) RuntimeEnvironment.getApplication()).setReqip("http://127.0.0.1:" + gateway.getAddress().getPort() + "/REST-hht/");
            ((EditText) login.findViewById(R.id.et_username)).setText("alice");
            ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
            login.findViewById(R.id.btn_Login).performClick();
            StandIns.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof Dialog_box_Warning && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            Dialog warning = ShadowDialog.getLatestDialog();
            // The status line of the page's error is what the warning shows.
            assertEquals("502 Bad Gateway", ((TextView) warning.findViewById(R.id.tv_message)).getText().toString());
            warning.findViewById(R.id.tv_btn_ok).performClick();

            ((MyApplication) RuntimeEnvironment.getApplication()).setReqip(backend.baseUrl());
            Intent home = StandIns.logIn(login, "alice", "alice123");
            assertEquals(LoginedActivity.class.getName(), home.getComponent().getClassName());
        } finally {
            // Stopped with no delay in finally, so the server closes even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    public void everyLanguageOfSettingsHasTheCaptionOfEveryKeyTheCodeReads() throws Exception {
        // The literal keys of getCaption calls, the caption-named view and menu ids that i18n and the menus look up, and the
        // stand-in's message ids with the ":INFO" partners the dialogs read.
        Set<String> keys = new TreeSet<>();
        // Each source gives a directory, a regex whose group 1 is the key and a suffix: getCaption
        // literals in Java, view and menu ids starting with function, element or message in any
        // case, and the stubs' message ids paired with their ":INFO" form.
        for (String[] source : new String[][]{{"src/main/java", "getCaption\\(\\s*\\(?\"([^\"]+)\"", ""},
                {"src/main/res", "@\\+id/((?i:function|element|message)_\\w+)", ""},
                {"stubs/backend/standin", "\"(message\\.[a-z0-9.]+)\"\\s*[,)]", ":INFO"}}) {
            Iterator<Path> files = Files.walk(Paths.get(source[0])).iterator();
            while (files.hasNext()) {
                Path file = files.next();
                // Directories and files other than .java or .xml are read as empty text, so they
                // add no keys.
                String text = file.toString().matches(".*\\.(java|xml)") ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
                Matcher key = Pattern.compile(source[1]).matcher(text);
                while (key.find()) {
                    keys.add(key.group(1));
                    // For the first two sources the suffix is empty, so the same key is added
                    // twice and the TreeSet keeps one copy.
                    keys.add(key.group(1) + source[2]);
                }
            }
        }
        // The paths are relative to the working directory; requiring more than 300 keys stops the
        // check from passing with nothing found.
        assertTrue(keys.size() > 300);
        for (String language : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.localeCode)) {
            LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), language);
            // Each language is checked only after a fresh login with that language set.
            StandIns.logIn(StandIns.loginScreen(backend), StandIns.USER, StandIns.PASSWORD);
            List<String> blank = new ArrayList<>();
            for (String key : keys) {
                if (Captions.getCaption(key).isEmpty()) {
                    blank.add(key);
                }
            }
            // The language is the failure message and the list names each key left blank.
            assertEquals(language, "[]", blank.toString());
        }
    }
}
