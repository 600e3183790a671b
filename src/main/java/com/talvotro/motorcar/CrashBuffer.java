/*
 * Opens a SQLite database with one table, creating it on first use. Each row holds an
 * auto-numbered id, an integer START and a text DATE, and the table and column names are public so
 * other classes can read and write those rows.
 */
package com.talvotro.motorcar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CrashBuffer extends SQLiteOpenHelper{
	
	public static final String TABLE_NAME = "CL_CrashBufer";
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "1Ar9fdUzGhjLojFh7gsP";
	//переменные
	public static final String UID = "_id";
	public static final String START = "START";
	public static final String DATE = "DATE";
	
	//create DB
	private static final String SQL_CREATE_ENTRIES =				
    	    "create table " + TABLE_NAME + " (" 
    	        + UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
    	        + START + " INTEGER,"
    	        + DATE + " VARCHAR(255)"
    	        +");";

	public CrashBuffer(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called only when the database file is first created, so the table is built once per
		// install and kept across later opens.
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
