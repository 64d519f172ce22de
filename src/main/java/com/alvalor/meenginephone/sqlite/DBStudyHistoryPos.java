/*
 * Reads and writes one position record per bkid in the studyHistory table, which MySQLiteHelper
 * creates. getHistory and newHistoryItem each call open() to get their own writable connection and
 * call close() before they return, so callers never hold the connection. newHistoryItem counts the
 * rows that match the bkid and then inserts or updates, while getHistory returns the first
 * matching row or null.
 */
package com.alvalor.meenginephone.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alvalor.meenginephone.bean.StudyHistoryPosition;
import com.alvalor.meenginephone.utils.L;

public class DBStudyHistoryPos {
	public final boolean DEBUG =true;
	private final String TAG = DBStudyHistoryPos.class.getSimpleName();
	private SQLiteDatabase database; 
    private MySQLiteHelper dbHelper; 
    private Context context;
    private  final String table = "studyHistory";

    public DBStudyHistoryPos(Context context) { 
        this.context = context; 
    }
 
    public DBStudyHistoryPos open() throws SQLException { 
         
        dbHelper = new MySQLiteHelper(context); 
        database = dbHelper.getWritableDatabase(); 
         
        return this; 
    } 
 
    /**
     * Must follow open(), because database and dbHelper stay null until open() has run.
     */
    public void close() { 
        database.close(); 
        dbHelper.close();
    } 
    
    /**
     * Returns null when bkid is null or no row matches. pos and maxpos are stored as integers but
     * are read back as strings.
     */
    public StudyHistoryPosition getHistory(String bkid){
    	StudyHistoryPosition history = null;
    	open();
    	if(null!=bkid){
    	Cursor cursor = database.query(table, new String[] { "*" }, "bkid=?", new String[] { bkid }, null, null, null);
    	// If several rows share this bkid, only the first row the query returns is used.
    	if(null!=cursor&&!cursor.isClosed()&&cursor.moveToFirst()){
    		history = new StudyHistoryPosition();
    		history.bkid = cursor.getString(cursor.getColumnIndex("bkid")); 
    		history.bmid = cursor.getString(cursor.getColumnIndex("bmid")); 
    		history.pos = cursor.getString(cursor.getColumnIndex("pos")); 
    		history.maxPos = cursor.getString(cursor.getColumnIndex("maxpos")); 
    	}
    	if(null!=cursor){
    		cursor.close();
    	}
    	}
    	close();
    	return history;
    }
    
    /**
     * Stores pos and maxPos as integers. On update, bmid is overwritten as well.
     */
    public void newHistoryItem(String bkid,String bmid,int pos,int maxPos){
    	open();
    	Cursor cursor = database.query(table, new String[] { "*" }, "bkid=?", new String[] { bkid }, null, null, null);
    	int count = 0;
    	if(null!=cursor&&!cursor.isClosed()){
    		count = cursor.getCount();
    	}
    	if(null!=cursor){
    		cursor.close();
    	}
    	
    	
    	ContentValues cv = new ContentValues();
    	cv.put("bkid", bkid);
    	cv.put("bmid", bmid);
    	cv.put("pos", pos);
    	cv.put("maxpos", maxPos);
    	
    	
    	// With zero matches, insert returns the new row id, or -1 on failure. Otherwise every row
    	// with this bkid is updated, and up holds the number of rows changed.
    	if(count==0){
    		long l = database.insert(table, null, cv);
    		L.i(l+"   插入结果");
    	}else{
    		long up = database.update(table, cv, "bkid = ?",new String[]{bkid});
    		L.i(up+"   update结果");
    	}
    	
    	close();
    }
}
