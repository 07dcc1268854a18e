/*
 * Shows the profile list for ProfilesPresenter and sends user actions back to it. Resume calls
 * start, pull-to-refresh calls loadProfiles(true), the FAB calls addNewProfile and a row click
 * calls openProfileDetails. The presenter answers through the view methods: they swap between the
 * list and the empty view, drive the refresh spinner, show snackbars, and start the add and detail
 * screens for a result. When those screens return, a profile activated on the detail screen closes
 * this screen, and every other result goes to the presenter's result method. The adapter is made
 * in onCreate, so a recreated view reattaches the same adapter and its data.
 */
package com.obdenix.wms_hht.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.addeditprofile.AddEditProfileActivity;
import com.obdenix.wms_hht.profiledetail.ProfileDetailActivity;
import com.obdenix.wms_hht.profiledetail.ProfileDetailFragment;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of profiles. Pull down to reload; the FAB adds a profile.
 */
public class ProfilesFragment extends Fragment implements ProfilesContract.View {

    /** Request code of the add-profile screen; ProfilesPresenter.result checks for it. */
    private static final int REQUEST_ADD_PROFILE = 1;

    /** Request code of the profile detail screen; RESULT_OK there means a profile was activated. */
    private static final int REQUEST_PROFILE_DETAIL = 2;

    /**
     * Set by the presenter's constructor through setPresenter, and it must be set before onResume,
     * onActivityResult or any click uses it.
     */
    private ProfilesContract.Presenter mPresenter;

    private ProfilesAdapter mListAdapter;

    private View mNoProfilesView;

    private LinearLayout mProfilesView;

    private TextView mFilteringLabelView;

    public static ProfilesFragment newInstance() {
        return new ProfilesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with an empty list, so rows appear only after the presenter calls
        // showProfiles.
        mListAdapter = new ProfilesAdapter(new ArrayList<Profile>());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to this screen, including after the add and detail screens close.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull ProfilesContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the detail screen is handled here; the add screen's results and
        // any other detail result go to the presenter.
        if (requestCode == REQUEST_PROFILE_DETAIL && resultCode == Activity.RESULT_OK) {
            // A profile was activated: back to the start screen.
            getActivity().finish();
            // Returning here keeps the presenter from also handling a result for a screen that is
            // closing.
            return;
        }
        mPresenter.result(requestCode, resultCode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profiles_frag, container, false);

        // Set up profiles view
        ListView listView = (ListView) root.findViewById(R.id.profiles_list);
        // Attaching the adapter created in onCreate lets a rebuilt view show the profiles it
        // already holds.
        listView.setAdapter(mListAdapter);
        mFilteringLabelView = (TextView) root.findViewById(R.id.filteringLabel);
        mProfilesView = (LinearLayout) root.findViewById(R.id.profilesLL);

        // Set up no profiles view
        mNoProfilesView = root.findViewById(R.id.noProfiles);

        // Set up floating action button
        FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab_add_profile);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.addNewProfile();
            }
        });

        // Set up progress indicator
        final ScrollChildSwipeRefreshLayout swipeRefreshLayout =
                (ScrollChildSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        // Set the scrolling view in the custom SwipeRefreshLayout.
        swipeRefreshLayout.setScrollUpChild(listView);
        // A pull on the list asks the presenter to reload, and the presenter later stops the
        // spinner through setLoadingIndicator.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadProfiles(true);
            }
        });

        setHasOptionsMenu(false);
        return root;
    }

    @Override
    public boolean isActive() {
        // Reports attachment through isAdded, so callers can tell whether view updates still reach
        // a screen.
        return isAdded();
    }

    @Override
    public void showProfiles(List<Profile> profiles) {
        // replaceData rejects a null list, so callers with no profiles should use showNoProfiles
        // instead.
        mListAdapter.replaceData(profiles);

        mProfilesView.setVisibility(View.VISIBLE);
        mNoProfilesView.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // getView is null before onCreateView and after onDestroyView, and in that case the call
        // is ignored quietly.
        if (getView() == null) {
            return;
        }
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);

        // Make sure setRefreshing() is called after the layout is done with everything else.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(active);
            }
        });
    }

    @Override
    public void showLoadingProfilesError() {
        showMessage(getString(R.string.loading_profiles_error));
    }

    @Override
    public void showNoProfiles() {
        // The exact reverse of showProfiles, so exactly one of the list or the empty view is
        // visible.
        mProfilesView.setVisibility(View.GONE);
        mNoProfilesView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddProfile() {
        Intent intent = new Intent(getContext(), AddEditProfileActivity.class);
        // The add screen's result comes back through onActivityResult and goes on to the presenter
        // under this code.
        startActivityForResult(intent, REQUEST_ADD_PROFILE);
    }

    @Override
    public void showProfileDetailsUi(String profileId) {
        Intent intent = new Intent(getContext(), ProfileDetailActivity.class);
        // The profile id travels under ProfileDetailFragment's argument key.
        intent.putExtra(ProfileDetailFragment.ARGUMENT_PROFILE_ID, profileId);
        // Started for a result, so that activating this profile on the detail screen can close the
        // list too.
        startActivityForResult(intent, REQUEST_PROFILE_DETAIL);
    }

    @Override
    public void showSuccessfullySavedMessage() {
        showMessage(getString(R.string.successfully_saved_profile_message));
    }

    @Override
    public void showAllFilterLabel() {
        mFilteringLabelView.setText(getResources().getString(R.string.label_all_profiles));
    }

    private void showMessage(String message) {
        // A Snackbar needs a view to attach to, so messages are dropped while the fragment has
        // none.
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * One row per profile: description and server address; a click opens the profile's details.
     */
    private class ProfilesAdapter extends BaseAdapter {

        /**
         * The adapter keeps the list it is given, not a copy, and replaceData swaps the reference.
         */
        private List<Profile> mProfiles;

        ProfilesAdapter(List<Profile> profiles) {
            mProfiles = profiles;
        }

        void replaceData(List<Profile> profiles) {
            mProfiles = Preconditions.checkNotNull(profiles);
            // Tells the ListView to rebind its rows with the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mProfiles.size();
        }

        @Override
        public Profile getItem(int i) {
            return mProfiles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are list positions, so they are not stable across replaceData.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = view;
            // A recycled row is reused as it is, and only a new row is inflated.
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                rowView = inflater.inflate(R.layout.profile_item, viewGroup, false);
            }

            final Profile profile = getItem(i);

            TextView titleTV = (TextView) rowView.findViewById(R.id.profile_item_title);
            titleTV.setText(profile.getDescription());
            TextView urlTV = (TextView) rowView.findViewById(R.id.profile_item_url);
            urlTV.setText(profile.getUrl());
            // Marks the active profile.
            TextView activeTV = (TextView) rowView.findViewById(R.id.profile_item_active);
            // Bound for every row, because a recycled row could still show the mark from the
            // profile it held before.
            activeTV.setVisibility(profile.isActive() ? View.VISIBLE : View.GONE);

            // The listener is replaced on each bind, so a recycled row opens the profile it
            // currently shows.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.openProfileDetails(profile);
                }
            });

            return rowView;
        }
    }
}
