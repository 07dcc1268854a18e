package com.obdenix.wms_hht.profileexecution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.profiles.ProfilesActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * Start screen. Shows the active profile and its server version, and opens login from its Start
 * button. Without an active profile the fragment moves on to the network test or the profile list.
 */
public class ProfileExecutionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profileexecution_act);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ProfileExecutionFragment profileExecutionFragment =
                (ProfileExecutionFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (profileExecutionFragment == null) {
            profileExecutionFragment = ProfileExecutionFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    profileExecutionFragment, R.id.contentFrame);
        }

        // The presenter attaches itself to the fragment through setPresenter.
        new ProfileExecutionPresenter(
                Injection.provideUseCaseHandler(),
                profileExecutionFragment,
                Injection.provideGetProfiles(getApplicationContext()),
                Injection.provideRegisterDevice(getApplicationContext()),
                Injection.provideGetApkVersion(getApplicationContext()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profileexecution, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_profiles:
                startActivity(new Intent(this, ProfilesActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
