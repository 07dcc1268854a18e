/*
 * Hosts the profile detail screen. It sets up the toolbar with an up arrow, reads the profile id
 * from the launching intent and attaches a ProfileDetailFragment to a new ProfileDetailPresenter
 * whose use cases come from Injection. The presenter's constructor registers itself with the
 * fragment. That is why the fragment is found or created first, before the presenter is built in
 * onCreate and before the fragment resumes and calls start.
 */
package com.obdenix.wms_hht.profiledetail;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * <h1>ProfileDetailActivity</h1>
 * <p>
 * Main activity for the Profile Detail screen.
 */
public class ProfileDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiledetail_act);

        // Set up the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        // Get the requested profile Id
        String profileId = getIntent().getStringExtra(ProfileDetailFragment.ARGUMENT_PROFILE_ID);

        // Fragment management for the profile
        ProfileDetailFragment profileDetailFragment = (ProfileDetailFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only on first creation, while a fresh presenter is attached either way.
        if (profileDetailFragment == null) {
            // The id may be null if the intent has no extra; the presenter then shows the
            // missing-profile state.
            profileDetailFragment = ProfileDetailFragment.newInstance(profileId);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), profileDetailFragment, R.id.contentFrame);
        }

        // Load profile detail data
        new ProfileDetailPresenter(
                Injection.provideUseCaseHandler(),
                profileId,
                profileDetailFragment,
                Injection.provideGetProfile(getApplicationContext()),
                Injection.provideActivateProfile(getApplicationContext()),
                Injection.provideDeleteProfile(getApplicationContext()));

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves the same as the back button.
        onBackPressed();
        return true;
    }
}
