package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Route of one day: one database file per yyyy-MM-dd date, table Save_Track with the time (DATE,
 * milliseconds), position (Lat, Lon) and speed of each recorded point, in _id order.
 */
public class TrackDatabase extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "Save_Track";
	private static final int DATABASE_VERSION = 1;
	public static final String UID = "_id";
	public static final String DATE = "DATE";
	public static final String Lat = "Lat";
	public static final String Lon = "Lon";
	public static final String speed = "speed";

	private static final String SQL_CREATE_ENTRIES =
			"create table " + TABLE_NAME + " ("
					+ UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DATE + " INTEGER,"
					+ Lat + " REAL,"
					+ Lon + " REAL,"
					+ speed + " REAL"
					+ ");";

	public static TrackDatabase instance;
	public final String date;

	public TrackDatabase(Context context, String date) {
		super(context, "Save_Track_" + date, null, DATABASE_VERSION);
		this.date = date;
	}

	/**
	 * The helper of the given day. The last one is kept and reused while the same day is asked
	 * for; another day closes it and opens that day's file.
	 */
	public static synchronized TrackDatabase getInstance(Context context, String date) {
		if (instance == null || !instance.date.equals(date)) {
			if (instance != null) {
				instance.close();
			}
			instance = new TrackDatabase(context.getApplicationContext(), date);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
