/*
 * Records and reads event flags in the thinking_report table, using the event key as the column
 * name; a saved flag reads "1", and an unsaved one reads "0".
 */
package com.example.notification.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ThinkingReportDBUtils {

	public static void saveDatabase(Activity activity,String key) {
		
		try{
			SQLiteDatabase db=new DBHelper(activity).getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put(key, "1");
			boolean flag=false;
			Cursor cursor=db.query(DBHelper.THINKING_TABLE_NAME, null, null, null, null, null, null);
			if(cursor.moveToFirst()){
				flag=true;
			}
			// The update has no where clause, so it sets the flag on every row. An insert runs
			// only while the table is empty, which keeps a single row.
			if(flag){
				db.update(DBHelper.THINKING_TABLE_NAME, values, null, null);
			}else{
				
				db.insert(DBHelper.THINKING_TABLE_NAME, null, values);
			}
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public static String readDatabase(Activity activity,String key) {
		String value="0";
		try{
			
			SQLiteDatabase db=new DBHelper(activity).getReadableDatabase();
			Cursor cursor=db.query(DBHelper.THINKING_TABLE_NAME, null, null, null, null, null, null);
			// On an empty table moveToLast fails and getString throws; the catch leaves the value
			// at "0", as it does for any other read error.
			cursor.moveToLast();
			if(cursor.getString(cursor.getColumnIndex(key))!=null){
				value=cursor.getString(cursor.getColumnIndex(key));
			}
			db.close();
		}catch(Exception e){
			
		}
		if(value==null){
			value="0";
		}
		return value;
		
	}
}
