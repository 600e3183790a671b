/*
 * Stores the current theme's modules through RecordDao. getInstance keeps one helper and rebuilds
 * it when the theme package, fragment name or orientation changes, and the constructor names the
 * file from those values. toValues, idOf and read map ModuleElement fields to the twenty-three
 * data columns and back, with each module pointing at its container's cellRow through
 * TE_Conteiner. Rows load in _id order, and a save that throws returns 0.
 */
package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.motorcar.MyMethods;

import app.widget3.ModuleElement;

/**
 * Modules of the current theme: one SQLite file per MyMethods themePackage, themeFragmentName
 * and screenOrientation combination, e.g. a_b_MainElementTheme_1. The row _id is the module's
 * cellRow and TE_Conteiner (rotation) is the cellRow of its container. viewId and the four
 * constraints are view ids of the running screen and are not stored; they load as -1.
 */
public final class ModuleElementDao extends RecordDao<ModuleElement> {
	public static final int DATABASE_VERSION = 1;
	public static ModuleElementDao instance;

	private static final String TABLE_NAME = "TE_TABLE_NAME";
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
		// reopen closes the old helper before it is replaced, so a change of theme or orientation
		// sends all later reads and writes to the matching file.
		if(reopen(instance, forceNew))
			instance = new ModuleElementDao(pContext.getApplicationContext());
		return instance;
	}

	/**
	 * The MyMethods values are read here once; a later change to them has no effect on this helper
	 * until getInstance rebuilds it.
	 */
	public ModuleElementDao(Context pContext) {
		// With package "a.b", fragment "Main" and orientation 1 the file is a_b_MainElementTheme_1.
		super(pContext,
				MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName + "ElementTheme_" + MyMethods.screenOrientation,
				null,
				DATABASE_VERSION, TABLE_NAME, UID, 0);
	}

	@Override
	public final void onCreate (SQLiteDatabase db) {
		// Every data column is nullable, so columns left out of an insert stay NULL and load back
		// as -1 or null.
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
	ContentValues toValues (ModuleElement pElement) {
		// The pairing is by position and must match read: rotation goes to TE_Conteiner and
		// spanRow to TE_Row. A value of exactly -1 in any numeric field, e.g. a latitude of -1.0,
		// is left out, so an update keeps the old value and an insert stores NULL.
		return values(new String[]{CONTEINER, COLUMN, ROW, SPAN_COLUMN, TITLE, ICON_NAME, GRAVITY, LABEL, TEXT_SIZE, PACKAGE,
						CLASS, ICON_PATH, ICON_PACKAGE, MAX_LINES, MIN_WIDTH, MIN_HEIGHT, VISIBILITY, LATITUDE, LONGITUDE,
						WEIGHT_X, WEIGHT_Y, WEIGHT_WIDTH, WEIGHT_HEIGHT},
				pElement.rotation, pElement.cellColumn, pElement.spanRow, pElement.spanColumn, pElement.title,
				pElement.iconName, pElement.gravity, pElement.label, pElement.textSize, pElement.packageName,
				pElement.className, pElement.iconPath, pElement.iconPackage, pElement.maxLines, pElement.minWidth,
				pElement.minHeight, pElement.visibility, pElement.latitude, pElement.longitude, pElement.weightX,
				pElement.weightY, pElement.weightWidth, pElement.weightHeight);
	}

	@Override
	int idOf (ModuleElement pElement) {
		// save updates the row with this _id; when cellRow has no row yet, e.g. -1, the update
		// matches nothing and the insert's new _id is returned instead.
		return pElement.cellRow;
	}

	@Override
	ModuleElement read (Cursor mCursor) {
		ModuleElement element = new ModuleElement();
		// _id becomes cellRow, the id that idOf hands back to save, update and delete.
		element.cellRow = mCursor.getInt(mCursor.getColumnIndex(UID));
		// TE_Conteiner returns to rotation, the container's cellRow, mirroring toValues.
		element.rotation = readInt(mCursor, CONTEINER);
		element.cellColumn = readInt(mCursor, COLUMN);
		element.spanRow = readInt(mCursor, ROW);
		element.spanColumn = readInt(mCursor, SPAN_COLUMN);
		element.title = readString(mCursor, TITLE);
		element.iconName = readString(mCursor, ICON_NAME);
		element.gravity = readInt(mCursor, GRAVITY);
		element.label = readString(mCursor, LABEL);
		element.textSize = readInt(mCursor, TEXT_SIZE);
		element.packageName = readString(mCursor, PACKAGE);
		element.className = readString(mCursor, CLASS);
		element.iconPath = readString(mCursor, ICON_PATH);
		element.iconPackage = readString(mCursor, ICON_PACKAGE);
		element.maxLines = readInt(mCursor, MAX_LINES);
		element.minWidth = readInt(mCursor, MIN_WIDTH);
		element.minHeight = readInt(mCursor, MIN_HEIGHT);
		element.visibility = readInt(mCursor, VISIBILITY);
		// Coordinates read as -1 when NULL, so a stored -1.0 and a missing value look the same
		// after loading.
		element.latitude = readDouble(mCursor, LATITUDE);
		element.longitude = readDouble(mCursor, LONGITUDE);
		element.weightX = readFloat(mCursor, WEIGHT_X);
		element.weightY = readFloat(mCursor, WEIGHT_Y);
		element.weightWidth = readFloat(mCursor, WEIGHT_WIDTH);
		element.weightHeight = readFloat(mCursor, WEIGHT_HEIGHT);
		return element;
	}
}
