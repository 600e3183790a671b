package app.odometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.motorcar.MyMethods;

import java.util.ArrayList;

/**
 * What FragmentDao, ModuleElementDao and FavoriteDatabase share: one table of records whose row
 * _id is the record's id, saved by update-or-insert and loaded in one query.
 */
abstract class RecordDao<T> extends SQLiteOpenHelper {
	static final String UID = "_id";

	private final String table;
	private final String orderBy;
	private final long failedId;
	// The MyMethods values the helper was built with; see reopen.
	private final String openedPackage = MyMethods.themePackage;
	private final String openedFragment = MyMethods.themeFragmentName;
	private final int openedId = MyMethods.screenOrientation;

	/** Rows of pTable load in pOrderBy order; save returns pFailedId when it fails. */
	RecordDao(Context pContext, String name, SQLiteDatabase.CursorFactory factory, int version, String pTable, String pOrderBy, long pFailedId) {
		super(pContext, name, factory, version);
		table = pTable;
		orderBy = pOrderBy;
		failedId = pFailedId;
	}

	/**
	 * Whether getInstance must build a fresh helper: on a first call, forceNew or a change of any of
	 * the three MyMethods values since pHelper was built. A helper about to be replaced is closed.
	 */
	static boolean reopen (RecordDao<?> pHelper, boolean forceNew) {
		if(pHelper == null)
			return true;
		if(!forceNew
				&& pHelper.openedPackage.equals(MyMethods.themePackage)
				&& pHelper.openedFragment.equals(MyMethods.themeFragmentName)
				&& pHelper.openedId == MyMethods.screenOrientation)
			return false;
		pHelper.close();
		return true;
	}

	/** The record's fields by column; fields left at -1 or null stay out. */
	abstract ContentValues toValues (T pRecord);

	abstract int idOf (T pRecord);

	/** The record of the cursor's current row. */
	abstract T read (Cursor mCursor);

	/**
	 * Pairs each column with its value; -1 and null stay out of the values, so an update keeps
	 * their stored values.
	 */
	static ContentValues values (String[] pColumns, Object... pValues) {
		ContentValues cv = new ContentValues();
		for(int i = 0; i < pColumns.length; i++){
			Object value = pValues[i];
			if(value instanceof String)
				cv.put(pColumns[i], (String) value);
			else if(value instanceof Integer && (Integer) value != -1)
				cv.put(pColumns[i], (Integer) value);
			else if(value instanceof Float && (Float) value != -1)
				cv.put(pColumns[i], (Float) value);
			else if(value instanceof Double && (Double) value != -1)
				cv.put(pColumns[i], (Double) value);
		}
		return cv;
	}

	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Updates the row whose _id is the record's id; when no row matches, a new row is inserted and
	 * its new _id is returned instead. Returns failedId if either step throws.
	 */
	public long save (T pRecord) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		long l;
		try {
			ContentValues cv = toValues(pRecord);
			if(libDB.update(table, cv, UID + " = ?", new String[]{String.valueOf(idOf(pRecord))}) == 1){
				l = idOf(pRecord);
			} else {
				l = libDB.insertOrThrow(table, null, cv);
			}
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
			l = failedId;
		} finally {
			libDB.endTransaction();
		}
		return l;
	}

	/**
	 * Writes the set fields into the existing row whose _id is the record's id; no row is added.
	 */
	public void update (T pRecord) {
		write(toValues(pRecord), UID + " = ?", new String[]{String.valueOf(idOf(pRecord))});
	}

	public void delete (T pRecord) {
		write(null, UID + " = ?", new String[]{String.valueOf(idOf(pRecord))});
	}

	public void deleteElement (T pRecord) {
		delete(pRecord);
	}

	public void deleteAll () {
		write(null, null, null);
	}

	/**
	 * Updates the matching rows with cv (nothing when cv is empty), or deletes them when cv is null,
	 * in one transaction.
	 */
	private void write (ContentValues cv, String pWhere, String[] pArgs) {
		SQLiteDatabase libDB = getWritableDatabase();
		libDB.beginTransaction();
		try {
			if(cv == null)
				libDB.delete(table, pWhere, pArgs);
			else if(cv.size() > 0)
				libDB.update(table, cv, pWhere, pArgs);
			libDB.setTransactionSuccessful();
		} catch (Exception pE) {
			pE.printStackTrace();
		} finally {
			libDB.endTransaction();
		}
	}

	static int readInt (Cursor pCursor, String pColumn) {
		// An empty column reads as -1, the "never set" marker of the records.
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getInt(index);
	}

	static float readFloat (Cursor pCursor, String pColumn) {
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getFloat(index);
	}

	static double readDouble (Cursor pCursor, String pColumn) {
		int index = pCursor.getColumnIndex(pColumn);
		return pCursor.isNull(index) ? -1 : pCursor.getDouble(index);
	}

	static String readString (Cursor pCursor, String pColumn) {
		return pCursor.getString(pCursor.getColumnIndex(pColumn));
	}

	/** All rows in orderBy order; a row that fails to read ends the list there. */
	public ArrayList loadRecords () {
		ArrayList<T> records = new ArrayList<>();
		Cursor mCursor = getReadableDatabase().query(table, null, null, null, null, null, orderBy);
		try {
			while(mCursor.moveToNext())
				records.add(read(mCursor));
		} catch (Exception pE) {
			pE.printStackTrace();
		}
		mCursor.close();
		return records;
	}
}
