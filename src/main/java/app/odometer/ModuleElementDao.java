package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.motorcar.MyMethods;

import app.widget3.ModuleElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Modules of the current theme: one SQLite file per MyMethods themePackage, themeFragmentName
 * and screenOrientation combination, e.g. a_b_MainElementTheme_1. The row _id is the module's
 * cellRow and TE_Conteiner (rotation) is the cellRow of its container. viewId and the four
 * constraints are view ids of the running screen and are not stored; they load as -1.
 */
public final class ModuleElementDao extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static ModuleElementDao instance;
	public static String cachedPackage;
	public static String cachedFragment;
	public static int cachedId;

	private static final String TABLE_NAME = "TE_TABLE_NAME";
	private static final String UID = "_id";
	private static final String CONTEINER = "TE_Conteiner";
	private static final String COLUMN = "TE_Column";
	private static final String ROW = "TE_Row";
	private static final String SPAN_COLUMN = "TE_SpanColumn";
	private static final String TITLE = "TE_Title";
	private static final String ICON_NAME = "TE_IconName";
	private static final String GRAVITY = "TE_Gravity";
	private static final String LABEL = "TE_Label";
	private static final String TEXT_SIZE = "TE_TextSize";
	private static final String PACKAGE = "TE_Package";
	private static final String CLASS = "TE_Class";
	private static final String ICON_PATH = "TE_IconPath";
	private static final String ICON_PACKAGE = "TE_IconPackage";
	private static final String MAX_LINES = "TE_MaxLines";
	private static final String MIN_WIDTH = "TE_MinWidth";
	private static final String MIN_HEIGHT = "TE_MinHeight";
	private static final String VISIBILITY = "TE_Visibility";
	private static final String LATITUDE = "TE_Latitude";
	private static final String LONGITUDE = "TE_Longitude";
	private static final String WEIGHT_X = "TE_WeightX";
	private static final String WEIGHT_Y = "TE_WeightY";
	private static final String WEIGHT_WIDTH = "TE_WeightWidth";
	private static final String WEIGHT_HEIGHT = "TE_WeightHeight";

	/** @noinspection BooleanParameter*/
	public static synchronized ModuleElementDao getInstance (Context pContext, boolean forceNew) {
		// Same rule as ThemeDatabaseHelper: a first call, forceNew or a change of any of the three
		// MyMethods values builds a fresh helper on the matching file.
		if(instance == null || forceNew
				|| !cachedPackage.equals(MyMethods.themePackage)
				|| !cachedFragment.equals(MyMethods.themeFragmentName)
				|| cachedId != MyMethods.screenOrientation){
			if(instance != null)
				instance.close();
			instance = new ModuleElementDao(pContext.getApplicationContext());
			cachedPackage = MyMethods.themePackage;
			cachedFragment = MyMethods.themeFragmentName;
			cachedId = MyMethods.screenOrientation;
		}
		return instance;
	}

	public ModuleElementDao(Context pContext) {
		// With package "a.b", fragment "Main" and orientation 1 the file is a_b_MainElementTheme_1.
		super(pContext,
				MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName + "ElementTheme_" + MyMethods.screenOrientation,
				null,
				DATABASE_VERSION);
	}

	@Override
	public final void onCreate (SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME + " ("
				+ UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CONTEINER + " INTEGER,"
				+ COLUMN + " INTEGER,"
				+ ROW + " INTEGER,"
				+ SPAN_COLUMN + " INTEGER,"
				+ TITLE + " VARCHAR(255),"
				+ ICON_NAME + " VARCHAR(255),"
				+ GRAVITY + " INTEGER,"
				+ LABEL + " VARCHAR(255),"
				+ TEXT_SIZE + " INTEGER,"
				+ PACKAGE + " VARCHAR(255),"
				+ CLASS + " VARCHAR(255),"
				+ ICON_PATH + " VARCHAR(255),"
				+ ICON_PACKAGE + " VARCHAR(255),"
				+ MAX_LINES + " INTEGER,"
				+ MIN_WIDTH + " INTEGER,"
				+ MIN_HEIGHT + " INTEGER,"
				+ VISIBILITY + " INTEGER,"
				+ LATITUDE + " REAL,"
				+ LONGITUDE + " REAL,"
				+ WEIGHT_X + " REAL,"
				+ WEIGHT_Y + " REAL,"
				+ WEIGHT_WIDTH + " REAL,"
				+ WEIGHT_HEIGHT + " REAL"
				+ ");");
	}

	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Fields left at -1 or null stay out of the values, so an update keeps their stored values.
	 */
	private static ContentValues toValues (ModuleElement pElement) {
		ContentValues cv = new ContentValues();
		if(pElement.rotation != -1)
			cv.put(CONTEINER, pElement.rotation);
		if(pElement.cellColumn != -1)
			cv.put(COLUMN, pElement.cellColumn);
		if(pElement.spanRow != -1)
			cv.put(ROW, pElement.spanRow);
		if(pElement.spanColumn != -1)
			cv.put(SPAN_COLUMN, pElement.spanColumn);
		if(pElement.title != null)
			cv.put(TITLE, pElement.title);
		if(pElement.iconName != null)
			cv.put(ICON_NAME, pElement.iconName);
		if(pElement.gravity != -1)
			cv.put(GRAVITY, pElement.gravity);
		if(pElement.label != null)
			cv.put(LABEL, pElement.label);
		if(pElement.textSize != -1)
			cv.put(TEXT_SIZE, pElement.textSize);
		if(pElement.packageName != null)
			cv.put(PACKAGE, pElement.packageName);
		if(pElement.className != null)
			cv.put(CLASS, pElement.className);
		if(pElement.iconPath != null)
			cv.put(ICON_PATH, pElement.iconPath);
		if(pElement.iconPackage != null)
			cv.put(ICON_PACKAGE, pElement.iconPackage);
		if(pElement.maxLines != -1)
			cv.put(MAX_LINES, pElement.maxLines);
		if(pElement.minWidth != -1)
			cv.put(MIN_WIDTH, pElement.minWidth);
		if(pElement.minHeight != -1)
			cv.put(MIN_HEIGHT, pElement.minHeight);
		if(pElement.visibility != -1)
			cv.put(VISIBILITY, pElement.visibility);
		if(pElement.latitude != -1)
			cv.put(LATITUDE, pElement.latitude);
		if(pElement.longitude != -1)
			cv.put(LONGITUDE, pElement.longitude);
		if(pElement.weightX != -1)
			cv.put(WEIGHT_X, pElement.weightX);
		if(pElement.weightY != -1)
			cv.put(WEIGHT_Y, pElement.weightY);
		if(pElement.weightWidth != -1)
			cv.put(WEIGHT_WIDTH, pElement.weightWidth);
		if(pElement.weightHeight != -1)
			cv.put(WEIGHT_HEIGHT, pElement.weightHeight);
		return cv;
	}

	/**
	 * Updates the row whose _id is cellRow; when no row matches, a new row is inserted and its
	 * new _id is returned instead. Returns 0 if either step throws.
	 */
	public long save (ModuleElement pElement) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		long l = 0;
		try {
			ContentValues cv = toValues(pElement);
			if(libDB.update(TABLE_NAME, cv, UID + " = ?", new String[]{String.valueOf(pElement.cellRow)}) == 1){
				l = pElement.cellRow;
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

	/**
	 * Writes the set fields into the existing row whose _id is cellRow; no row is added.
	 */
	public void update (ModuleElement pElement) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		try {
			ContentValues cv = toValues(pElement);
			if(cv.size() > 0)
				libDB.update(TABLE_NAME, cv, UID + " = ?", new String[]{String.valueOf(pElement.cellRow)});
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
	}

	public void delete (ModuleElement pElement) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		try {
			libDB.delete(TABLE_NAME, UID + " = ?", new String[]{String.valueOf(pElement.cellRow)});
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
	}

	public void deleteElement (ModuleElement pElement) {
		delete(pElement);
	}

	private static int readInt (Cursor pCursor, String pColumn) {
		// An empty column reads as -1, the "never set" marker of ModuleElement.
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getInt(index);
	}

	private static float readFloat (Cursor pCursor, String pColumn) {
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getFloat(index);
	}

	private static double readDouble (Cursor pCursor, String pColumn) {
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getDouble(index);
	}

	public ArrayList loadRecords () {
		SQLiteDatabase libDB = getReadableDatabase();
		List<ModuleElement> records = new ArrayList<>();
		Cursor mCursor = libDB.query(TABLE_NAME, null, null, null, null, null, UID);
		try {
			if(mCursor.moveToFirst()) {
				do {
					ModuleElement element = new ModuleElement();
					element.cellRow = mCursor.getInt(mCursor.getColumnIndex(UID));
					element.rotation = readInt(mCursor, CONTEINER);
					element.cellColumn = readInt(mCursor, COLUMN);
					element.spanRow = readInt(mCursor, ROW);
					element.spanColumn = readInt(mCursor, SPAN_COLUMN);
					element.title = mCursor.getString(mCursor.getColumnIndex(TITLE));
					element.iconName = mCursor.getString(mCursor.getColumnIndex(ICON_NAME));
					element.gravity = readInt(mCursor, GRAVITY);
					element.label = mCursor.getString(mCursor.getColumnIndex(LABEL));
					element.textSize = readInt(mCursor, TEXT_SIZE);
					element.packageName = mCursor.getString(mCursor.getColumnIndex(PACKAGE));
					element.className = mCursor.getString(mCursor.getColumnIndex(CLASS));
					element.iconPath = mCursor.getString(mCursor.getColumnIndex(ICON_PATH));
					element.iconPackage = mCursor.getString(mCursor.getColumnIndex(ICON_PACKAGE));
					element.maxLines = readInt(mCursor, MAX_LINES);
					element.minWidth = readInt(mCursor, MIN_WIDTH);
					element.minHeight = readInt(mCursor, MIN_HEIGHT);
					element.visibility = readInt(mCursor, VISIBILITY);
					element.latitude = readDouble(mCursor, LATITUDE);
					element.longitude = readDouble(mCursor, LONGITUDE);
					element.weightX = readFloat(mCursor, WEIGHT_X);
					element.weightY = readFloat(mCursor, WEIGHT_Y);
					element.weightWidth = readFloat(mCursor, WEIGHT_WIDTH);
					element.weightHeight = readFloat(mCursor, WEIGHT_HEIGHT);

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

	@Override
	public synchronized void close () {
		super.close();
	}
}
