/*
 * Stores and reads layout records for a theme screen in SQLite, one row per LayoutParcel.
 * getInstance hands out a shared helper whose database file is named from MyMethods' current
 * themePackage, themeFragmentName and screenOrientation. When any of those three changes, or
 * forceNew is passed, it closes the old database and builds a new helper, so callers should fetch
 * the helper through getInstance after switching theme. saveRecord upserts a parcel using its left
 * value as the row id, loadRecords returns the rows ordered by position, and saveBackground writes
 * the mini background into the row whose settings column is 1.
 */
package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.motorcar.MyMethods;

import app.widget3.LayoutParcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Variant 0 keeps one SQLite file per MyMethods themePackage, themeFragmentName and screenOrientation
 * combination; variant 1 uses the shared app_TD file.
 */
public final class ThemeDatabaseHelper extends SQLiteOpenHelper {
	public static final int WIDGET_DATABASE_VERSION = 1;
	public static ThemeDatabaseHelper instance;
	/**
	 * Together with cachedFragment and cachedId, records the key the current instance was built
	 * with; getInstance compares it against MyMethods on every call.
	 */
	public static String cachedPackage;
	public static String cachedFragment;
	public static int cachedId;

	private static final String TF_TABLE_NAME = "TF_TABLE_NAME";
	private static final String DATABASE_TABLE = "_id";
	private static final String POSITION = "position";
	private static final String WIDGET = "LoadThemeToBD";
	private static final String THEME_BACKGROUND = "TF_Location_Backgraund";
	private static final String THEME_BACKGROUND_MINI = "MC_Backgraund";
	private static final String SETTINGS = "TF_Settings";

	public final int variant;

	/** @noinspection BooleanParameter*/
	public static synchronized ThemeDatabaseHelper getInstance (Context pContext, boolean forceNew) {
		if(instance == null || forceNew){
			// The old connection is released before the instance is replaced, so the previous file
			// is not left open.
			if(instance != null){
				SQLiteDatabase lastDB = instance.getWritableDatabase();
				if(lastDB != null)
					lastDB.close();
			}
			// getInstance only ever builds variant 0, so its file is always the per-theme one.
			instance = new ThemeDatabaseHelper(pContext.getApplicationContext(), 0);
			cachedPackage = MyMethods.themePackage;
			cachedFragment = MyMethods.themeFragmentName;
			cachedId = MyMethods.screenOrientation;
		} else if(!cachedPackage.equals(MyMethods.themePackage)
				|| !cachedFragment.equals(MyMethods.themeFragmentName)
				|| cachedId != MyMethods.screenOrientation){
			// Reached when the theme key no longer matches the cached one.
			SQLiteDatabase lastDB = instance.getWritableDatabase();
			if(lastDB != null)
				lastDB.close();

			instance = new ThemeDatabaseHelper(pContext.getApplicationContext(), 0);
			cachedPackage = MyMethods.themePackage;
			cachedFragment = MyMethods.themeFragmentName;
			cachedId = MyMethods.screenOrientation;
		}

		return instance;
	}

	public ThemeDatabaseHelper(Context pContext, int idVariant) {
		// Example: themePackage "com.example.theme", themeFragmentName "Main" and
		// screenOrientation 1 give the file name "com_example_theme_MainFragment_1".
		super(
				pContext,
				idVariant == 1
						? "app_TD"
						: (MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName + "Fragment_" + MyMethods.screenOrientation),
				null,
				WIDGET_DATABASE_VERSION
		);
		variant = idVariant;
	}

	@Override
	public final void onCreate (SQLiteDatabase db) {
		switch (variant){
			case 0:{
				// Column names match the constants above; DATABASE_TABLE names the _id column.
				db.execSQL("create table TF_TABLE_NAME ("
						+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " position INTEGER,"
						+ " LoadThemeToBD INTEGER,"
						+ " TF_Location_Backgraund VARCHAR(255),"
						+ " TF_Settings INTEGER,"
						+ " MC_Backgraund VARCHAR(255)"
						+ ");");
				break;
			}
			default:{
				db.execSQL("create table table_TD ("
						+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " position INTEGER,"
						+ " value1 INTEGER,"
						+ " value2 INTEGER,"
						+ " value3 INTEGER,"
						+ " value4 INTEGER,"
						+ " value5 INTEGER"
						+ ");");
				break;
			}
		}
	}

	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (variant){
			case 0: {
				upgradeSchema(db, oldVersion, newVersion);
				break;
			}
			default:{
				upgradeSchema(db, oldVersion, newVersion);
				break;
			}
		}
	}

	private void upgradeSchema (SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void downgradeSchema (SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public long saveRecord(LayoutParcel pLayoutParcel){
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		long l = -1;
		try {
			ContentValues cv = new ContentValues();
			// A value of -1 or null is left out of cv, so an update keeps the stored column and an
			// insert leaves it NULL.
			if(pLayoutParcel.top != -1)
				cv.put(POSITION, pLayoutParcel.top);
			if(pLayoutParcel.right != -1)
				cv.put(WIDGET, pLayoutParcel.right);
			if(pLayoutParcel.name != null)
				cv.put(THEME_BACKGROUND, pLayoutParcel.name);
			if(pLayoutParcel.value != null)
				cv.put(THEME_BACKGROUND_MINI, pLayoutParcel.value);
			if(pLayoutParcel.bottom != -1)
				cv.put(SETTINGS, pLayoutParcel.bottom);

			// Exactly one updated row counts as a match and returns left. Otherwise a row is
			// inserted without _id, so it gets a new autoincrement id. For example, left 5 with no
			// row 5 returns a fresh id rather than 5.
			if(libDB.update(TF_TABLE_NAME, cv, DATABASE_TABLE + " = ?", new String[]{String.valueOf(pLayoutParcel.left)}) == 1){
				l = pLayoutParcel.left;
				libDB.setTransactionSuccessful();
			} else {
				l = libDB.insertOrThrow(TF_TABLE_NAME, null, cv);
				libDB.setTransactionSuccessful();
			}
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
		return l;
	}

	public ArrayList loadRecords(){
		SQLiteDatabase libDB = getReadableDatabase();
		List<LayoutParcel> librariesRecords = new ArrayList<>();
		Cursor mCursor = libDB.query(
				TF_TABLE_NAME, null, null, null, null, null, POSITION
		);
		try {
			if(mCursor.moveToFirst()) {
				do {
					LayoutParcel layoutParcel = new LayoutParcel();
					layoutParcel.left = mCursor.getInt(mCursor.getColumnIndex(DATABASE_TABLE));
					layoutParcel.top = mCursor.getInt(mCursor.getColumnIndex(POSITION));
					layoutParcel.right = mCursor.getInt(mCursor.getColumnIndex(WIDGET));
					layoutParcel.name = mCursor.getString(mCursor.getColumnIndex(THEME_BACKGROUND));
					layoutParcel.value = mCursor.getString(mCursor.getColumnIndex(THEME_BACKGROUND_MINI));
					layoutParcel.bottom = mCursor.getInt(mCursor.getColumnIndex(SETTINGS));

					librariesRecords.add(layoutParcel);
				} while (mCursor.moveToNext());
			}
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}

		return (ArrayList) librariesRecords;
	}

	public void saveBackground(String pBackground){
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(THEME_BACKGROUND_MINI, pBackground);

			// If the update count is anything other than one, a row is inserted holding only
			// MC_Backgraund. Its TF_Settings stays NULL, so a later call will not match it and
			// inserts again.
			if(libDB.update(TF_TABLE_NAME, cv, SETTINGS + " = ?", new String[]{String.valueOf(1)}) == 1){
				libDB.setTransactionSuccessful();
			} else {
				libDB.insertOrThrow(TF_TABLE_NAME, null, cv);
				libDB.setTransactionSuccessful();
			}
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
	}

	@Override
	public void close () {
		switch (variant){
			// Variant 0 closes through the synchronized closeDatabase, so the close holds this
			// helper's monitor.
			case 0: {
				closeDatabase();
				break;
			}
			default: {
				super.close();
				break;
			}
		}
	}

	private synchronized void closeDatabase(){
		super.close();
	}
}
