/*
 * Keeps one shared SQLite helper for the icon-pack database and creates its single table the first
 * time the database file is opened. getHelper builds that helper lazily on the application context
 * and hands the same instance to every later caller.
 */
package app.odometer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Icon-pack choices per app: one row per app package in IconPack_TABLE_NAME with the drawable
 * name picked for it (IconPack_package, IconPack_package_icon).
 */
public final class IconDatabase extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "IconPack_DATABASE_NAME";
	public static IconDatabase instance;

	/**
	 * Synchronized, so two threads cannot each build a helper.
	 */
	public static synchronized SQLiteOpenHelper getHelper (Context pContext) {
		if(instance == null)
			instance = new IconDatabase(pContext.getApplicationContext());
		return instance;
	}

	public IconDatabase(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate (SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
		db.execSQL("create table IconPack_TABLE_NAME ("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " IconPack_package VARCHAR(255),"
				+ " IconPack_package_icon VARCHAR(255)"
				+ ");");
	}

	/**
	 * onUpgrade does nothing, so raising DATABASE_VERSION leaves the existing table and its rows
	 * as they are.
	 */
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
