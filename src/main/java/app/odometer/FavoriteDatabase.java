package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.widget3.ElementParcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Variant 0 is the shared "FavoriteBD" file of favourites (Favorite_TABLE_NAME, one row per
 * ElementParcel, _id = row); variant 1 is the player list that choesPlayer opens under
 * "Player_DATABASE_NAME" (Player_TABLE_NAME: Player_APP, Player_CLASS, Player_VISIBLE).
 */
public final class FavoriteDatabase extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "FavoriteBD";
	public static FavoriteDatabase instance;

	private static final String TABLE_NAME = "Favorite_TABLE_NAME";
	private static final String UID = "_id";
	private static final String COLUMN = "Favorite_Column";
	private static final String LABEL = "Favorite_Label";
	private static final String ICON_NAME = "Favorite_IconName";
	private static final String ACTION = "Favorite_Action";
	private static final String TITLE = "Favorite_Title";
	private static final String EXTRA = "Favorite_Extra";

	public final int variant;

	public static synchronized FavoriteDatabase getInstance (Context pContext) {
		if(instance == null)
			instance = new FavoriteDatabase(pContext.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION, 0);
		return instance;
	}

	public FavoriteDatabase(Context pContext, String name, SQLiteDatabase.CursorFactory factory, int version, int idVariant) {
		super(pContext, name, factory, version);
		variant = idVariant;
	}

	@Override
	public final void onCreate (SQLiteDatabase db) {
		switch (variant){
			case 0:{
				db.execSQL("create table " + TABLE_NAME + " ("
						+ UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ COLUMN + " INTEGER,"
						+ LABEL + " VARCHAR(255),"
						+ ICON_NAME + " VARCHAR(255),"
						+ ACTION + " VARCHAR(255),"
						+ TITLE + " VARCHAR(255),"
						+ EXTRA + " VARCHAR(255)"
						+ ");");
				break;
			}
			default:{
				db.execSQL("create table Player_TABLE_NAME ("
						+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " Player_APP VARCHAR(255),"
						+ " Player_CLASS VARCHAR(255),"
						+ " Player_VISIBLE INTEGER"
						+ ");");
				break;
			}
		}
	}

	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * column -1 and null strings stay out of the values, so an update keeps their stored values.
	 */
	private static ContentValues toValues (ElementParcel pElement) {
		ContentValues cv = new ContentValues();
		if(pElement.column != -1)
			cv.put(COLUMN, pElement.column);
		if(pElement.label != null)
			cv.put(LABEL, pElement.label);
		if(pElement.iconName != null)
			cv.put(ICON_NAME, pElement.iconName);
		if(pElement.action != null)
			cv.put(ACTION, pElement.action);
		if(pElement.title != null)
			cv.put(TITLE, pElement.title);
		if(pElement.extra != null)
			cv.put(EXTRA, pElement.extra);
		return cv;
	}

	/**
	 * Updates the row whose _id is row; when no row matches, a new row is inserted and its new
	 * _id is returned instead. Returns -1 if either step throws.
	 */
	public long save (ElementParcel pElement) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		long l = -1;
		try {
			ContentValues cv = toValues(pElement);
			if(libDB.update(TABLE_NAME, cv, UID + " = ?", new String[]{String.valueOf(pElement.row)}) == 1){
				l = pElement.row;
			} else {
				l = libDB.insertOrThrow(TABLE_NAME, null, cv);
			}
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
			l = -1;
		} finally {
			libDB.endTransaction();
		}
		return l;
	}

	public void update (ElementParcel pElement) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		try {
			ContentValues cv = toValues(pElement);
			if(cv.size() > 0)
				libDB.update(TABLE_NAME, cv, UID + " = ?", new String[]{String.valueOf(pElement.row)});
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
	}

	public void deleteAll () {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		try {
			libDB.delete(TABLE_NAME, null, null);
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
	}

	public ArrayList loadRecords () {
		SQLiteDatabase libDB = getReadableDatabase();
		List<ElementParcel> records = new ArrayList<>();
		Cursor mCursor = libDB.query(TABLE_NAME, null, null, null, null, null, COLUMN);
		try {
			if(mCursor.moveToFirst()) {
				do {
					ElementParcel element = new ElementParcel();
					element.row = mCursor.getInt(mCursor.getColumnIndex(UID));
					int index = mCursor.getColumnIndex(COLUMN);
					element.column = mCursor.isNull(index) ? -1 : mCursor.getInt(index);
					element.label = mCursor.getString(mCursor.getColumnIndex(LABEL));
					element.iconName = mCursor.getString(mCursor.getColumnIndex(ICON_NAME));
					element.action = mCursor.getString(mCursor.getColumnIndex(ACTION));
					element.title = mCursor.getString(mCursor.getColumnIndex(TITLE));
					element.extra = mCursor.getString(mCursor.getColumnIndex(EXTRA));

					records.add(element);
				} while (mCursor.moveToNext());
			}
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			if(mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}

		return (ArrayList) records;
	}
}
