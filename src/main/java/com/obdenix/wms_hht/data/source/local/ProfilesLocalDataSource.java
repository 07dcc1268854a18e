/*
 * Stores device profiles in the table created by ProfilesDbHelper and returns results through the
 * ProfilesDataSource callbacks. One shared instance from getInstance owns the helper. Every method
 * opens the database, runs its query or update and closes it, and only then calls any callback, so
 * callbacks run on the calling thread. Rows are located by entryid; the _id primary key column is
 * never written or read here, and the active flag is stored as 1 or 0.
 */
package com.obdenix.wms_hht.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.data.source.ProfilesDataSource;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>ProfilesLocalDataSource</h1>
 * <p>
 * Concrete implementation of a data source as a sqlite database. Implements all operations to perform on storage.
 */
public class ProfilesLocalDataSource implements ProfilesDataSource {

    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static ProfilesLocalDataSource INSTANCE;

    private ProfilesDbHelper mDbHelper;

    // Prevent direct instantiation.
    private ProfilesLocalDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        mDbHelper = new ProfilesDbHelper(context);
    }

    public static ProfilesLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ProfilesLocalDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * This gets all the persisted profiles.
     */
    @Override
    public void getProfiles(@NonNull LoadProfilesCallback callback) {

        // Rows are added in cursor order, and the query has no ORDER BY, so the order is whatever
        // SQLite returns.
        List<Profile> profiles = new ArrayList<Profile>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                "entryid",
                "devicename",
                "description",
                "compid",
                "url",
                "curl",
                "msg",
                "isactive",
                "token"
        };

        Cursor c = db.query(
                "profile", projection, null, null, null, null, null
        );

        // The count check only skips the loop when nothing matched; the cursor is still closed
        // below in either case.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String itemId = c.getString(c.getColumnIndexOrThrow("entryid"));
                String deviceName = c.getString(c.getColumnIndexOrThrow("devicename"));
                String description = c.getString(c.getColumnIndexOrThrow("description"));
                String companyId = c.getString(c.getColumnIndexOrThrow("compid"));
                String url = c.getString(c.getColumnIndexOrThrow("url"));
                String curl = c.getString(c.getColumnIndexOrThrow("curl"));
                String msg = c.getString(c.getColumnIndexOrThrow("msg"));
                // saveProfile and activateProfile store the boolean through ContentValues as 1 or
                // 0, so only 1 reads back as active.
                boolean isActive = c.getInt(c.getColumnIndexOrThrow("isactive")) == 1;
                String token = c.getString(c.getColumnIndexOrThrow("token"));
                Profile profile = new Profile(itemId, deviceName, description, companyId, url, curl, msg, isActive, token);
                profiles.add(profile);
            }
        }

        if (c != null) {
            c.close();
        }

        db.close();

        if (profiles.isEmpty()) {
            // This will be called if the table is new or just empty.
            callback.onDataNotAvailable();
        } else {
            callback.onProfilesLoaded(profiles);
        }
    }

    /**
     * This gets a single profile by Id.
     */
    @Override
    public void getProfile(@NonNull String profileId, @NonNull GetProfileCallback callback) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                "entryid",
                "devicename",
                "description",
                "compid",
                "url",
                "curl",
                "msg",
                "isactive",
                "token"
        };

        String selection = "entryid" + " LIKE ?";
        String[] selectionArgs = {profileId};

        Cursor c = db.query(
                "profile", projection, selection, selectionArgs, null, null, null
        );

        Profile profile = null;

        if (c != null && c.getCount() > 0) {
            // If several rows share the entryid, each pass overwrites profile, so the last row the
            // cursor returns is the one delivered.
            while (c.moveToNext()) {
                String itemId = c.getString(c.getColumnIndexOrThrow("entryid"));
                String deviceName = c.getString(c.getColumnIndexOrThrow("devicename"));
                String description = c.getString(c.getColumnIndexOrThrow("description"));
                String companyId = c.getString(c.getColumnIndexOrThrow("compid"));
                String url = c.getString(c.getColumnIndexOrThrow("url"));
                String curl = c.getString(c.getColumnIndexOrThrow("curl"));
                String msg = c.getString(c.getColumnIndexOrThrow("msg"));
                boolean isActive = c.getInt(c.getColumnIndexOrThrow("isactive")) == 1;
                String token = c.getString(c.getColumnIndexOrThrow("token"));
                profile = new Profile(itemId, deviceName, description, companyId, url, curl, msg, isActive, token);
            }
        }

        if (c != null) {
            c.close();
        }

        db.close();

        // profile stays null when no row matched, which routes to onDataNotAvailable.
        if (profile != null) {
            callback.onProfileLoaded(profile);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public void saveProfile(@NonNull Profile profile) {

        Preconditions.checkNotNull(profile);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // entryid has no uniqueness constraint in the schema, so a saved id updates its row and
        // only a new id inserts one.
        values.put("entryid", profile.getId());
        values.put("devicename", profile.getDeviceName());
        values.put("description", profile.getDescription());
        values.put("compid", profile.getCompid());
        values.put("url", profile.getUrl());
        values.put("curl", profile.getCentralAdminURL());
        values.put("msg", profile.getMessage());
        values.put("isactive", profile.isActive());
        values.put("token", profile.getToken());

        // update returns the number of rows changed and matches entryid by exact equality; if
        // earlier saves left several rows with this id, every one of them receives the new values.
        if (db.update("profile", values, "entryid = ?", new String[]{profile.getId()}) == 0)
            db.insert("profile", null, values);

        db.close();
    }

    /**
     * Transaction involving setting all profiles to not-active (inactive)
     * and then activating the profile (active).
     */
    @Override
    public void activateProfile(@NonNull Profile profile) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();

        // Clearing the flag uses a null selection, so every row is set to 0 before the one id is
        // set to 1; an id with no row therefore leaves every profile inactive.
        ContentValues deactivated = new ContentValues();
        deactivated.put("isactive", false);
        db.update("profile", deactivated, null, null);

        ContentValues activated = new ContentValues();
        activated.put("isactive", true);
        String selection = "entryid" + " LIKE ?";
        String[] selectionArgs = {profile.getId()};
        db.update("profile", activated, selection, selectionArgs);

        // Marks both updates for commit, so endTransaction commits them as one unit.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    @Override
    public void deleteProfile(@NonNull String profileId) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String selection = "entryid" + " LIKE ?";
        String[] selectionArgs = {profileId};
        // Removes every row whose entryid matches; an id with no row deletes nothing and reports
        // nothing.
        db.delete("profile", selection, selectionArgs);

        db.close();
    }
}
