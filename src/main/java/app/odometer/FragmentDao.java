/*
 * Stores the current theme's container frames through RecordDao. getInstance keeps one helper and
 * rebuilds it when the theme package, fragment name or orientation changes, and the constructor
 * names the file from those same three values. toValues, idOf and read map ElementSettings fields
 * to columns and back. Rows load in _id order, and a save that throws returns 0.
 */
package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.motorcar.MyMethods;

import app.widget3.ElementSettings;

/**
 * Widget frames (containers) of the current theme: one SQLite file per MyMethods themePackage,
 * themeFragmentName and screenOrientation combination, e.g. a_b_MainConteiner_1. The row _id is
 * the container's cellRow. viewId, the start/end/top constraints, visibility and alpha are view
 * ids and drag sizes of the running screen and are not stored; they load as -1.
 */
public final class FragmentDao extends RecordDao<ElementSettings> {
	public static final int DATABASE_VERSION = 1;
	public static FragmentDao instance;

	private static final String TABLE_NAME = "TC_TABLE_NAME";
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
		// reopen closes the old helper before a new one replaces it, so a switch of theme or
		// orientation moves every later read and write to the other file.
		if(reopen(instance, forceNew))
			instance = new FragmentDao(pContext.getApplicationContext());
		return instance;
	}

	/**
	 * The file name comes from the static MyMethods values at construction time, which is why
	 * getInstance must rebuild the helper whenever they change.
	 */
	public FragmentDao(Context pContext) {
		// With package "a.b", fragment "Main" and orientation 1 the file is a_b_MainConteiner_1.
		super(pContext,
				MyMethods.themePackage.replace(".", "_") + "_" + MyMethods.themeFragmentName + "Conteiner_" + MyMethods.screenOrientation,
				null,
				DATABASE_VERSION, TABLE_NAME, UID, 0);
	}

	@Override
	public final void onCreate (SQLiteDatabase db) {
		// All eighteen columns besides _id are nullable, so a row inserted from a partly set
		// record holds NULL where fields were -1 or null.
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
	ContentValues toValues (ElementSettings pSettings) {
		// The pairing is by position: cellColumn goes to TC_Fragment, iconResId to TC_Order and
		// bottomConstraint to TC_Column, and read undoes the same pairing. Fields at -1 or null
		// are skipped.
		return values(new String[]{FRAGMENT, PACKAGE, CLASS, LABEL, ICON_PACKAGE, ICON_NAME, TEXT_COLOR, GRAVITY, TEXT_SIZE,
						MAX_LINES, ORDER, COLUMN, WEIGHT_X, WEIGHT_Y, WEIGHT_HEIGHT, WEIGHT_WIDTH, ROTATION},
				pSettings.cellColumn, pSettings.packageName, pSettings.className, pSettings.label, pSettings.iconPackage,
				pSettings.iconName, pSettings.textColor, pSettings.gravity, pSettings.textSize, pSettings.maxLines,
				pSettings.iconResId, pSettings.bottomConstraint, pSettings.weightX, pSettings.weightY,
				pSettings.weightHeight, pSettings.weightWidth, pSettings.rotation);
	}

	@Override
	int idOf (ElementSettings pSettings) {
		// save first tries to update the row with this _id; a cellRow with no row yet, e.g. -1,
		// matches nothing, so a row is inserted and its new _id returned.
		return pSettings.cellRow;
	}

	@Override
	ElementSettings read (Cursor mCursor) {
		ElementSettings settings = new ElementSettings();
		// _id becomes cellRow; every other numeric column reads as -1 when NULL, and a NULL string
		// column reads as null.
		settings.cellRow = mCursor.getInt(mCursor.getColumnIndex(UID));
		settings.cellColumn = readInt(mCursor, FRAGMENT);
		settings.packageName = readString(mCursor, PACKAGE);
		settings.className = readString(mCursor, CLASS);
		settings.label = readString(mCursor, LABEL);
		settings.iconPackage = readString(mCursor, ICON_PACKAGE);
		settings.iconName = readString(mCursor, ICON_NAME);
		settings.textColor = readInt(mCursor, TEXT_COLOR);
		settings.gravity = readInt(mCursor, GRAVITY);
		settings.textSize = readInt(mCursor, TEXT_SIZE);
		settings.maxLines = readInt(mCursor, MAX_LINES);
		// TC_Order and TC_Column fill iconResId and bottomConstraint, mirroring toValues so a
		// saved record loads back into the same fields.
		settings.iconResId = readInt(mCursor, ORDER);
		settings.bottomConstraint = readInt(mCursor, COLUMN);
		settings.weightX = readFloat(mCursor, WEIGHT_X);
		settings.weightY = readFloat(mCursor, WEIGHT_Y);
		settings.weightHeight = readFloat(mCursor, WEIGHT_HEIGHT);
		settings.weightWidth = readFloat(mCursor, WEIGHT_WIDTH);
		settings.rotation = readInt(mCursor, ROTATION);
		return settings;
	}
}
