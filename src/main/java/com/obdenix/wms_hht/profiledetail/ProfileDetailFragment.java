/*
 * Shows one profile's description and URL and forwards user actions from the edit button and the
 * activate and delete menu items to the presenter. The presenter drives the screen back through
 * the ProfileDetailContract.View methods. It is injected through setPresenter, and each onResume
 * calls start, which reloads the profile. Activating finishes the host activity with RESULT_OK.
 * Editing finishes it only after the editor returns RESULT_OK.
 */
package com.obdenix.wms_hht.profiledetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.addeditprofile.AddEditProfileActivity;

/**
 * <h1>ProfileDetailFragment</h1>
 * <p>
 * Main fragment for the Profile Detail screen.
 */
public class ProfileDetailFragment extends Fragment implements ProfileDetailContract.View {

    /**
     * Key used both in the fragment's arguments and for the intent extra the activity reads.
     */
    public static final String ARGUMENT_PROFILE_ID = "PROFILE_ID";

    private ProfileDetailContract.Presenter mPresenter;
    private TextView mDetailDescription;
    private TextView mDetailUrl;

    public static ProfileDetailFragment newInstance(String profileId) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_PROFILE_ID, profileId);
        ProfileDetailFragment fragment = new ProfileDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setPresenter must already have run, which the activity ensures by building the presenter
        // in onCreate.
        mPresenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profiledetail_frag, container, false);
        // Required for onCreateOptionsMenu to be called, which supplies the activate and delete
        // items.
        setHasOptionsMenu(true);
        mDetailDescription = (TextView) root.findViewById(R.id.profile_detail_description);
        mDetailUrl = (TextView) root.findViewById(R.id.profile_detail_url);

        // Set up editing of profile
        FloatingActionButton fab =
                (FloatingActionButton) getActivity().findViewById(R.id.fab_edit_profile);
        // The edit button is looked up in the activity's layout rather than this fragment's root
        // view.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.editProfile();
            }
        });
        return root;
    }

    @Override
    public void setPresenter(@NonNull ProfileDetailContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_activate:
                mPresenter.activateProfile();
                return true;
            case R.id.menu_delete:
                mPresenter.deleteProfile();
                return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profiledetail, menu);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Only turning it on writes text; the off call leaves the field for showDescription or
        // hideDescription to overwrite.
        if (active) {
            mDetailDescription.setText(R.string.loading);
        }
    }

    @Override
    public void hideDescription() {
        mDetailDescription.setVisibility(View.GONE);
    }

    @Override
    public void showDescription(String description) {
        mDetailDescription.setVisibility(View.VISIBLE);
        mDetailDescription.setText(description);
    }

    @Override
    public void showActiveStatus(boolean isActive) {
    }

    @Override
    public void showEditProfile(String profileId) {
        Intent intent = new Intent(getContext(), AddEditProfileActivity.class);
        intent.putExtra("EDIT_PROFILE_ID", profileId);
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void showProfileDeleted() {
        getActivity().finish();
    }

    @Override
    public void showProfileMarkedActive() {
        Snackbar.make(getView(), R.string.profile_marked_active, Snackbar.LENGTH_LONG).show();
        // The result is set before finishing so the launching activity receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // If the profile was edited successfully go back to the profiles screen with the set result.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void showMissingProfile() {
        // The no-data message reuses the description field.
        mDetailDescription.setText(R.string.no_data);
    }

    @Override
    public void hideUrl() {
        mDetailUrl.setVisibility(View.GONE);
    }

    @Override
    public void showUrl(String url) {
        mDetailUrl.setVisibility(View.VISIBLE);
        mDetailUrl.setText(url);
    }

    @Override
    public boolean isActive() {
        // isAdded turns false once the fragment is detached, letting the presenter drop results
        // that arrive after the screen is gone.
        return isAdded();
    }
}
