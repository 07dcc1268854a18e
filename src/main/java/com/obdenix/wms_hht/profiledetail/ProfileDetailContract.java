package com.obdenix.wms_hht.profiledetail;

import com.obdenix.wms_hht.BasePresenter;
import com.obdenix.wms_hht.BaseView;

/**
 * <h1>ProfileDetailContract</h1>
 * <p>
 * Contracts between the view an its actions to be performed, and the presenter to perform the actions.
 */
public interface ProfileDetailContract {

    /**
     * The presenter calls these from use-case callbacks, so each should check isActive first when
     * it may run after the screen is gone.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Shows/hides a progress indicator signally an active backround operation and updates the profile detail view.
         * @param active Whether to show or hide the progress indicator
         */
        void setLoadingIndicator(boolean active);

        /**
         * Displays an error if no profile is selected or profile is missing/has been deleted.
         */
        void showMissingProfile();

        /**
         * Enables hiding the description field when blank.
         */
        void hideDescription();

        /**
         * Displays the description of the profile.
         */
        void showDescription(String description);

        /**
         * Displays whether this is the active profile.
         */
        void showActiveStatus(boolean isActive);

        /**
         * Displays ui for editing the profile.
         */
        void showEditProfile(String profileId);

        /**
         * Navigates away from the profile detail view.
         */
        void showProfileDeleted();

        /**
         * Enables hiding the url field when blank.
         */
        void hideUrl();

        /**
         * Displays the url of the profile.
         */
        void showUrl(String url);

        /**
         * Conveys that this is the active profile being displayed on view.
         */
        void showProfileMarkedActive();

        /**
         * Check if fragment is active, like in Option Item selector
         */
        boolean isActive();
    }

    /**
     * start() loads the profile named by the id given at construction. The actions here all work
     * on that same id.
     */
    interface Presenter extends BasePresenter {
        /**
         * Edit a profile
         */
        void editProfile();

        /**
         * Delete a profile
         */
        void deleteProfile();

        /**
         * Set a profile as active
         */
        void activateProfile();
    }
}
