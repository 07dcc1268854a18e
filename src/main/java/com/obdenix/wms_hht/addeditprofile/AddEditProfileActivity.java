/*
 * Hosts the add/edit profile screen: a toolbar with an up arrow above the profile fragment in
 * contentFrame. On first creation it creates the fragment, chooses the add or edit title, and
 * passes an EDIT_PROFILE_ID intent extra to the fragment as an argument. Whether the fragment is
 * new or restored, a presenter is built with that id and the use cases from Injection, and the
 * presenter's constructor registers it with the fragment. The activity keeps no reference to the
 * presenter; the fragment holds it.
 */
package com.obdenix.wms_hht.addeditprofile;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * Displays an add or edit profile screen.
 */
public class AddEditProfileActivity extends AppCompatActivity {

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addeditprofile_act);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        AddEditProfileFragment addEditProfileFragment =
                (AddEditProfileFragment) getSupportFragmentManager().findFragmentById(
                        R.id.contentFrame);
        
        // When the fragment manager restores an existing fragment, the block below is skipped, so
        // the id is read from the intent here and the presenter still receives it.
        String iProfileId = getIntent().getStringExtra("EDIT_PROFILE_ID");
        if (addEditProfileFragment == null) {
        	addEditProfileFragment = AddEditProfileFragment.newInstance();

            // Edit mode is chosen only when the extra is present; without it iProfileId stays null
            // and the presenter treats the screen as adding a new profile.
            if (getIntent().hasExtra("EDIT_PROFILE_ID")) {
            	iProfileId = getIntent().getStringExtra("EDIT_PROFILE_ID");
                ab.setTitle(R.string.edit_profile_title);
                Bundle bundle = new Bundle();
                bundle.putString("EDIT_PROFILE_ID", iProfileId);
                addEditProfileFragment.setArguments(bundle);
            } else {
                ab.setTitle(R.string.add_profile_title);
            }

            // The fragment is added only when none was found in contentFrame, so a restored or
            // retained fragment is never added twice.
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    addEditProfileFragment, R.id.contentFrame);
        }
                
        // Create the presenter for the add/edit profile screen.
        new AddEditProfilePresenter(
                Injection.provideUseCaseHandler(),
                iProfileId,
                addEditProfileFragment,
                Injection.provideGetProfile(getApplicationContext()),
                Injection.provideSaveProfile(getApplicationContext()),
                Injection.provideRegisterDevice(getApplicationContext()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button, and returning true reports the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}
