/*
 * Creates and opens the SQLite file that holds device profiles in one table, one row per profile
 * with ids, URLs, a message, a token and an integer active flag; the local data source reads and
 * writes that table through this helper.
 */
package com.obdenix.wms_hht.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdenix.wms_hht.adc.utils.Logger;

/**
 * <h1>ProfilesDbHelper</h1>
 * <p>
 * The Profiles database helper extending SQLiteOpenHelper.
 */
public class ProfilesDbHelper extends SQLiteOpenHelper {
	
	/**
	 * SQLiteOpenHelper compares this with the version stored in an existing file and calls
	 * onUpgrade or onDowngrade when they differ.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "Profiles.db";

	public ProfilesDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create table to store profiles
        db.execSQL("CREATE TABLE " + "profile" +" (" +
                "_id" + " TEXT PRIMARY KEY," +
                "entryid" + " TEXT," +
                "devicename" + " TEXT," +
                "description" + " TEXT," +
                "compid" + " TEXT," +
                "url" + " TEXT," +
                "curl" + " TEXT," +
                "msg" + " TEXT," +
                "isactive" + " INTEGER," +
                "token" + " TEXT" +
                " )");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.i("onUpgrade:", "start...");
		Logger.i("onUpgrade:", "oldVer:" + oldVersion + "newVer:" + newVersion);
	}

	/**
	 * The empty body replaces SQLiteOpenHelper's default, which throws, so a file with a higher
	 * stored version still opens.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
}
