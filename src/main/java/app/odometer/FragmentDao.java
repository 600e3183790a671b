package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.motorcar.MyMethods;

import app.widget3.ElementSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget frames (containers) of the current theme: one SQLite file per MyMethods themePackage,
 * themeFragmentName and screenOrientation combination, e.g. a_b_MainConteiner_1. The row _id is
 * the container's cellRow. viewId, the start/end/top constraints, visibility and alpha are view
 * ids and drag sizes of the running screen and are not stored; they load as -1.
 */
public final class FragmentDao extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static FragmentDao instance;
	public static String cachedPackage;
	public static String cachedFragment;
	public static int cachedId;

	private static final String TABLE_NAME = "TC_TABLE_NAME";
	private static final String UID = "_id";
	private static final String FRAGMENT = "TC_Fragment";
	private static final String PACKAGE = "TC_Package";
	private static final String CLASS = "TC_Class";
	private static final String LABEL = "TC_Label";
	private static final String ICON_PACKAGE = "TC_IconPackage";
	private static final String ICON_NAME = "TC_IconName";
	private static final String TEXT_COLOR = "TC_TextColor";
	private static final String GRAVITY = "TC_Gravity";
	private static final String TEXT_SIZE = "TC_TextSize";
	private static final String MAX_LINES = "TC_MaxLines";
	private static final String ORDER = "TC_Order";
	private static final String COLUMN = "TC_Column";
	private static final String WEIGHT_X = "TC_WeightX";
	private static final String WEIGHT_Y = "TC_WeightY";
	private static final String WEIGHT_HEIGHT = "TC_WeightHeight";
	private static final String WEIGHT_WIDTH = "TC_WeightWidth";
	private static final String ROTATION = "TC_Rotation";

	/** @noinspection BooleanParameter*/
	public static synchronized FragmentDao getInstance (Context pContext, boolean forceNew) {
		// Same rule as ThemeDatabaseHelper: a first call, forceNew or a change of any of the three
		// MyMethods values builds a fresh helper on the matching file.
		if(instance == null || forceNew
				|| !cachedPackage.equals(MyMethods.themePackage)
				|| !cachedFragment.equals(MyMethods.themeFragmentName)
				|| cachedId != MyMethods.screenOrientation){
			if(instance != null)
				instance.close();
			instance = new FragmentDao(pContext.getApplicationContext());
			cachedPackage = MyMethods.themePackage;
			cachedFragment = MyMethods.themeFragmentName;
			cachedId = MyMethods.screenOrientation;
		}
		return instance;
	}

	public FragmentDao(Context pContext) {
		// With package "a.b", fragment "Main" and orientation 1 the file is a_b_MainConteiner_1.
		super(pContext,
				MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName + "Conteiner_" + MyMethods.screenOrientation,
				null,
				DATABASE_VERSION);
	}

	@Override
	public final void onCreate (SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME + " ("
				+ UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ FRAGMENT + " INTEGER,"
				+ PACKAGE + " VARCHAR(255),"
				+ CLASS + " VARCHAR(255),"
				+ LABEL + " VARCHAR(255),"
				+ ICON_PACKAGE + " VARCHAR(255),"
				+ ICON_NAME + " VARCHAR(255),"
				+ TEXT_COLOR + " INTEGER,"
				+ GRAVITY + " INTEGER,"
				+ TEXT_SIZE + " INTEGER,"
				+ MAX_LINES + " INTEGER,"
				+ ORDER + " INTEGER,"
				+ COLUMN + " INTEGER,"
				+ WEIGHT_X + " REAL,"
				+ WEIGHT_Y + " REAL,"
				+ WEIGHT_HEIGHT + " REAL,"
				+ WEIGHT_WIDTH + " REAL,"
				+ ROTATION + " INTEGER"
				+ ");");
	}

	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Fields left at -1 or null stay out of the values, so an update keeps their stored values.
	 */
	private static ContentValues toValues (ElementSettings pSettings) {
		ContentValues cv = new ContentValues();
		if(pSettings.cellColumn != -1)
			cv.put(FRAGMENT, pSettings.cellColumn);
		if(pSettings.packageName != null)
			cv.put(PACKAGE, pSettings.packageName);
		if(pSettings.className != null)
			cv.put(CLASS, pSettings.className);
		if(pSettings.label != null)
			cv.put(LABEL, pSettings.label);
		if(pSettings.iconPackage != null)
			cv.put(ICON_PACKAGE, pSettings.iconPackage);
		if(pSettings.iconName != null)
			cv.put(ICON_NAME, pSettings.iconName);
		if(pSettings.textColor != -1)
			cv.put(TEXT_COLOR, pSettings.textColor);
		if(pSettings.gravity != -1)
			cv.put(GRAVITY, pSettings.gravity);
		if(pSettings.textSize != -1)
			cv.put(TEXT_SIZE, pSettings.textSize);
		if(pSettings.maxLines != -1)
			cv.put(MAX_LINES, pSettings.maxLines);
		if(pSettings.iconResId != -1)
			cv.put(ORDER, pSettings.iconResId);
		if(pSettings.bottomConstraint != -1)
			cv.put(COLUMN, pSettings.bottomConstraint);
		if(pSettings.weightX != -1)
			cv.put(WEIGHT_X, pSettings.weightX);
		if(pSettings.weightY != -1)
			cv.put(WEIGHT_Y, pSettings.weightY);
		if(pSettings.weightHeight != -1)
			cv.put(WEIGHT_HEIGHT, pSettings.weightHeight);
		if(pSettings.weightWidth != -1)
			cv.put(WEIGHT_WIDTH, pSettings.weightWidth);
		if(pSettings.rotation != -1)
			cv.put(ROTATION, pSettings.rotation);
		return cv;
	}

	/**
	 * Updates the row whose _id is cellRow; when no row matches, a new row is inserted and its
	 * new _id is returned instead. Returns 0 if either step throws.
	 */
	public long save (ElementSettings pSettings) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		long l = 0;
		try {
			ContentValues cv = toValues(pSettings);
			if(libDB.update(TABLE_NAME, cv, UID + " = ?", new String[]{String.valueOf(pSettings.cellRow)}) == 1){
				l = pSettings.cellRow;
			} else {
				l = libDB.insertOrThrow(TABLE_NAME, null, cv);
			}
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
			l = 0;
		} finally {
			libDB.endTransaction();
		}
		return l;
	}

	public void delete (ElementSettings pSettings) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		try {
			libDB.delete(TABLE_NAME, UID + " = ?", new String[]{String.valueOf(pSettings.cellRow)});
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
	}

	public void deleteElement (ElementSettings pSettings) {
		delete(pSettings);
	}

	private static int readInt (Cursor pCursor, String pColumn) {
		// An empty column reads as -1, the "never set" marker of ElementSettings.
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getInt(index);
	}

	private static float readFloat (Cursor pCursor, String pColumn) {
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getFloat(index);
	}

	public ArrayList loadRecords () {
		SQLiteDatabase libDB = getReadableDatabase();
		List<ElementSettings> records = new ArrayList<>();
		Cursor mCursor = libDB.query(TABLE_NAME, null, null, null, null, null, UID);
		try {
			if(mCursor.moveToFirst()) {
				do {
					ElementSettings settings = new ElementSettings();
					settings.cellRow = mCursor.getInt(mCursor.getColumnIndex(UID));
					settings.cellColumn = readInt(mCursor, FRAGMENT);
					settings.packageName = mCursor.getString(mCursor.getColumnIndex(PACKAGE));
					settings.className = mCursor.getString(mCursor.getColumnIndex(CLASS));
					settings.label = mCursor.getString(mCursor.getColumnIndex(LABEL));
					settings.iconPackage = mCursor.getString(mCursor.getColumnIndex(ICON_PACKAGE));
					settings.iconName = mCursor.getString(mCursor.getColumnIndex(ICON_NAME));
					settings.textColor = readInt(mCursor, TEXT_COLOR);
					settings.gravity = readInt(mCursor, GRAVITY);
					settings.textSize = readInt(mCursor, TEXT_SIZE);
					settings.maxLines = readInt(mCursor, MAX_LINES);
					settings.iconResId = readInt(mCursor, ORDER);
					settings.bottomConstraint = readInt(mCursor, COLUMN);
					settings.weightX = readFloat(mCursor, WEIGHT_X);
					settings.weightY = readFloat(mCursor, WEIGHT_Y);
					settings.weightHeight = readFloat(mCursor, WEIGHT_HEIGHT);
					settings.weightWidth = readFloat(mCursor, WEIGHT_WIDTH);
					settings.rotation = readInt(mCursor, ROTATION);

					records.add(settings);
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

	@Override
	public synchronized void close () {
		super.close();
	}
}
