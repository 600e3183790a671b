/*
 * Opens the SQLite database Save_BD, creating it on first use, with one table of saved records.
 * Each row holds a text DATE, four REAL columns, a text meter402, a REAL Probeg and two INTEGER
 * columns, Prostoy and Dvizen. Callers use the public column constants, while the database name
 * stays inside this helper.
 */
package com.talvotro.motorcar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSaveValue extends SQLiteOpenHelper{
	
	public static final String TABLE_NAME = "Save_Value";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Save_BD";
	//переменные
	public static final String UID = "_id";
	public static final String DATE = "DATE";
	public static final String Mspeed = "Mspeed";
	public static final String Razgon60 = "Razgon60";
	public static final String Razgon100 = "Razgon100";
	public static final String Razgon150 = "Razgon150";
	/**
	 * meter402 is stored as VARCHAR, unlike the REAL columns beside it, so callers write and read
	 * it as a string.
	 */
	public static final String meter402 = "meter402";
	public static final String Probeg = "Probeg";
	public static final String Prostoy = "Prostoy";
	public static final String Dvizen = "Dvizen";
	
	//create DB
	private static final String SQL_CREATE_ENTRIES =				
    	    "create table " + TABLE_NAME + " (" 
    	        + UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	        + DATE + " VARCHAR(255),"
    	        + Mspeed + " REAL,"
    	        + Razgon60 + " REAL,"
    	        + Razgon100 + " REAL,"
    	        + Razgon150 + " REAL,"
    	        + meter402 + " VARCHAR(255),"
    	        + Probeg + " REAL,"
    	        + Prostoy + " INTEGER,"
    	        + Dvizen + " INTEGER"
    	        +");";

	public DBSaveValue(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called only when the database file does not yet exist, so the table is created once and
		// reused on every later open.
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
