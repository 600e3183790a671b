/*
 * Opens the SQLite database app_TD, creating it on first use. Its one table holds rows that each
 * pair a position with five integer values, and callers use the public name constants to build
 * queries against it.
 */
package com.talvotro.motorcar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDSlideTD extends SQLiteOpenHelper{
	
	public static final String TABLE_NAME_TD = "table_TD";
	/**
	 * Version passed to SQLiteOpenHelper, which calls onUpgrade only when this number rises above
	 * the version stored in the database file.
	 */
	private static final int DATABASE_VERSION_TD = 1;
	public static final String DATABASE_NAME_TD = "app_TD";
	//переменные
	public static final String UID_TD = "_id";
	public static final String POSITION = "position";
	public static final String VALUE1 = "value1";
	public static final String VALUE2 = "value2";
	public static final String VALUE3 = "value3";
	public static final String VALUE4 = "value4";
	public static final String VALUE5 = "value5";
	
	//create DB
	private static final String SQL_CREATE_ENTRIES =				
    	    "create table " + TABLE_NAME_TD + " (" 
    	        + UID_TD + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	        + POSITION + " INTEGER,"
    	        + VALUE1 + " INTEGER,"
    	        + VALUE2 + " INTEGER,"
    	        + VALUE3 + " INTEGER,"
    	        + VALUE4 + " INTEGER,"		        
    	        + VALUE5 + " INTEGER"		                
    	        +");";

	public BDSlideTD(Context context) {
		super(context, DATABASE_NAME_TD, null, DATABASE_VERSION_TD);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so the table is built once; _id
		// auto-increments, so inserts need not supply it.
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
