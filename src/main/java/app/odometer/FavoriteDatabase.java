/*
 * Stores favourite elements through RecordDao: toValues, idOf and read map one ElementParcel to
 * and from one table row, and onCreate builds the table of the variant the helper was built with.
 * The shared instance from getInstance is always variant 0, and a save updates the row whose _id
 * is the element's row or else inserts a new one.
 */
package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.widget3.ElementParcel;

/**
 * Variant 0 is the shared "FavoriteBD" file of favourites (Favorite_TABLE_NAME, one row per
 * ElementParcel, _id = row); variant 1 is the player list that choesPlayer opens under
 * "Player_DATABASE_NAME" (Player_TABLE_NAME: Player_APP, Player_CLASS, Player_VISIBLE).
 */
public final class FavoriteDatabase extends RecordDao<ElementParcel> {
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "FavoriteBD";
	public static FavoriteDatabase instance;

	private static final String TABLE_NAME = "Favorite_TABLE_NAME";
	private static final String COLUMN = "Favorite_Column";
	private static final String LABEL = "Favorite_Label";
	private static final String ICON_NAME = "Favorite_IconName";
	private static final String ACTION = "Favorite_Action";
	private static final String TITLE = "Favorite_Title";
	private static final String EXTRA = "Favorite_Extra";

	public final int variant;

	/**
	 * Always opens "FavoriteBD" as variant 0 on the application context; a player list needs its
	 * own constructor call with variant 1.
	 */
	public static synchronized FavoriteDatabase getInstance (Context pContext) {
		if(instance == null)
			instance = new FavoriteDatabase(pContext.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION, 0);
		return instance;
	}

	public FavoriteDatabase(Context pContext, String name, SQLiteDatabase.CursorFactory factory, int version, int idVariant) {
		// Rows load ordered by Favorite_Column, and a save that throws returns -1 instead of a row
		// id.
		super(pContext, name, factory, version, TABLE_NAME, COLUMN, -1);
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
	ContentValues toValues (ElementParcel pElement) {
		// An Integer field of -1 or a null string is left out, so an update keeps the stored value
		// and an insert leaves that column NULL.
		return values(new String[]{COLUMN, LABEL, ICON_NAME, ACTION, TITLE, EXTRA},
				pElement.column, pElement.label, pElement.iconName, pElement.action, pElement.title, pElement.extra);
	}

	@Override
	int idOf (ElementParcel pElement) {
		return pElement.row;
	}

	@Override
	ElementParcel read (Cursor mCursor) {
		ElementParcel element = new ElementParcel();
		// The id is read without the -1 default, as _id is the primary key and cannot be NULL.
		element.row = mCursor.getInt(mCursor.getColumnIndex(UID));
		// A NULL column reads back as -1, the same marker toValues skipped on the way in.
		element.column = readInt(mCursor, COLUMN);
		element.label = readString(mCursor, LABEL);
		element.iconName = readString(mCursor, ICON_NAME);
		element.action = readString(mCursor, ACTION);
		element.title = readString(mCursor, TITLE);
		element.extra = readString(mCursor, EXTRA);
		return element;
	}
}
