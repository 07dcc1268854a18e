/*
 * Sets up the profile list screen. It gives the toolbar a title from resources, puts a
 * ProfilesFragment in contentFrame, and wires a ProfilesPresenter with the use case handler and
 * the get-profiles and activate-profile use cases. The options menu opens settings. Back does not
 * act at once: it first runs an active-profile query, and the result decides whether the whole app
 * closes or normal Back handling runs.
 */
package com.obdenix.wms_hht.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.profiles.domain.usecase.GetProfiles;
import com.obdenix.wms_hht.setting.SettingActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * Lists the stored profiles. A new profile is added from the FAB; a row opens its details.
 */
public class ProfilesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_act);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was installed just above.
        ab.setTitle(R.string.profiles_title);

        // After a recreation the fragment manager already holds the fragment, so it is reused
        // instead of stacking a second one in the same container.
        ProfilesFragment profilesFragment =
                (ProfilesFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (profilesFragment == null) {
            profilesFragment = ProfilesFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    profilesFragment, R.id.contentFrame);
        }

        // The presenter attaches itself to the fragment through setPresenter.
        new ProfilesPresenter(
                Injection.provideUseCaseHandler(),
                profilesFragment,
                Injection.provideGetProfiles(getApplicationContext()),
                Injection.provideActivateProfile(getApplicationContext()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profiles, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; any other item falls through to the superclass.
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without an active profile the start screen would open this list again at once, so Back then
     * leaves the app; with one, Back returns to the start screen.
     */
    @Override
    public void onBackPressed() {
        // Only active profiles are requested, because whether one exists is all the decision below
        // needs.
        GetProfiles.RequestValues requestValues =
                new GetProfiles.RequestValues(true, ProfilesFilterType.ACTIVE_PROFILES);
        Injection.provideUseCaseHandler().execute(Injection.provideGetProfiles(getApplicationContext()),
                requestValues, new UseCase.UseCaseCallback<GetProfiles.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfiles.ResponseValue response) {
                        // finishAffinity closes this activity and every activity beneath it in the
                        // task, so the app exits instead of looping back to this list.
                        if (response.getProfiles().isEmpty()) {
                            finishAffinity();
                        } else {
                            // The qualified super call reaches AppCompatActivity's Back handling;
                            // calling onBackPressed here would re-enter this override and run the
                            // query again.
                            ProfilesActivity.super.onBackPressed();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed query is treated like having no active profile, so the app
                        // closes.
                        finishAffinity();
                    }
                });
    }
}
