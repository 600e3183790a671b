/*
 * Opens the single SQLite file of hidden apps through one shared helper and creates its only table
 * the first time the file is opened.
 */
package app.odometer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Apps hidden from the app menu: one row per package and activity class in VISIBLE_TABLE_NAME
 * (VISIBLE_PACKAGE, VISIBLE_CLASS, USE_APP).
 */
public final class DatabaseProvider extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "VISIBLE_DATABASE_NAME";
	public static DatabaseProvider instance;

	/**
	 * Creates the helper lazily on the application context, so no activity is kept alive by it;
	 * synchronized so two threads get the same instance.
	 */
	public static synchronized SQLiteOpenHelper getHelper (Context pContext) {
		if(instance == null)
			instance = new DatabaseProvider(pContext.getApplicationContext());
		return instance;
	}

	public DatabaseProvider(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate (SQLiteDatabase db) {
		db.execSQL("create table VISIBLE_TABLE_NAME ("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " VISIBLE_PACKAGE VARCHAR(255),"
				+ " VISIBLE_CLASS VARCHAR(255),"
				+ " USE_APP INTEGER"
				+ ");");
	}

	/**
	 * With the version fixed at 1 the schema never changes, and this method leaves an existing
	 * table as it is.
	 */
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
