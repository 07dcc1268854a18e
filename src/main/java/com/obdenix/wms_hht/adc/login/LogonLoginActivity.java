package com.obdenix.wms_hht.adc.login;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * Login screen of the active profile. It hosts {@link LogonLoginFragment} and wires its
 * {@link LogonLoginPresenter}.
 */
public class LogonLoginActivity extends AppCompatActivity {

    /**
     * On recreation the fragment manager restores the fragment, so one is added only the first
     * time. A new presenter is built every time, before the fragment resumes, and attaches itself
     * through setPresenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logonlogin_act);

        // Set up the toolbar. The fragment's options menu needs an action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        LogonLoginFragment logonLoginFragment = (LogonLoginFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (logonLoginFragment == null) {
            logonLoginFragment = LogonLoginFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), logonLoginFragment, R.id.contentFrame);
        }

        new LogonLoginPresenter(
                Injection.provideUseCaseHandler(),
                logonLoginFragment,
                Injection.provideLogonLogin(getApplicationContext()),
                Injection.provideCaption(getApplicationContext()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back, returning to the profile screen that started the login.
        onBackPressed();
        return true;
    }
}
