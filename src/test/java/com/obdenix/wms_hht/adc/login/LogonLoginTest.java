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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.Callable;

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
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "2052");
        final LogonLoginActivity login = StandIns.loginScreen(backend);
        EditText user = (EditText) login.findViewById(R.id.et_username);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        login.findViewById(R.id.btn_Login).performClick();
        assertEquals("This field is required", String.valueOf(user.getError()));
        user.setText("alice");
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals("This field is required", String.valueOf(password.getError()));

        password.setText("wrong");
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
        assertNull(shadowOf(login).getNextStartedActivity());

        Intent home = StandIns.logIn(login, "alice", "alice123");
        assertEquals(LoginedActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("Alice Tan", MyApplication.getUserName());
        assertEquals("入库", Captions.getCaption("function.hht.menu.inbound"));
    }
}
