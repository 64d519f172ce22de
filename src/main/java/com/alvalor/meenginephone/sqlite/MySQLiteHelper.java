/*
 * Creates and versions the SQLite database maindb, which holds the studyHistory table read and
 * written by DBStudyHistoryPos. SQLiteOpenHelper calls onCreate when the database file is first
 * created, and calls onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.alvalor.meenginephone.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper { 
	public final boolean DEBUG =true;
	private final String TAG = MySQLiteHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "maindb"; 
    /**
     * Raising this value makes the next open run onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;   
 
    public MySQLiteHelper(Context context) { 
        super(context, DATABASE_NAME, null, DATABASE_VERSION); 
    } 
 
    @Override 
    public void onCreate(SQLiteDatabase db) { 
    	Log.e(TAG, "MySQLiteHelper onCreate");
        db.execSQL("CREATE TABLE studyHistory ("
        		+ "h_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        		+ "bkid  TEXT,"
        		+ "bmid  TEXT,"
        		+ "pos  INTEGER DEFAULT 0,"
        		+ "maxpos  INTEGER)"); 
    }
 
    @Override 
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    { 
    	Log.e(TAG, "MySQLiteHelper onUpgrade");
        // Upgrading throws away all stored history, because the table is dropped and then rebuilt
        // empty.
        db.execSQL("DROP TABLE IF EXISTS studyHistory"); 
        onCreate(db); 
    }
}
