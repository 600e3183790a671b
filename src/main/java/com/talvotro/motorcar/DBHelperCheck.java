/*
 * Opens the SQLite database app, creating it on first use, with one table whose rows hold a
 * position, a text name and a text value. Only the table and column names are public; the database
 * name stays inside this helper.
 */
package com.talvotro.motorcar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperCheck extends SQLiteOpenHelper{

	public static final String TABLE_NAME = "app_table";
	//переменные
	private static final String DATABASE_NAME = "app";
	private static final int DATABASE_VERSION = 1;
	public static final String UID = "_id";
	public static final String POS = "pos";
	public static final String NAME = "name";
	/**
	 * The constant App names the column value, so queries that use App read and write that column.
	 */
	public static final String App = "value";
	//create DB
	private static final String SQL_CREATE_ENTRIES =				
    	    "create table " + TABLE_NAME + " (" 
    	        + UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	        + POS + " INTEGER,"
    	        + NAME + " VARCHAR(255),"
    	        + App + " VARCHAR(255)"
    	        +");";

	public DBHelperCheck(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is missing, so the table exists before any query from
		// other code.
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
