/*
 * Records which term and unit pairs appear in the download table of a separate database file under
 * DB_DIR_PATH. openDownload only opens an existing file, does nothing while DB_DIR_PATH is null,
 * and leaves the handle null if opening fails. In that case both methods return their failure
 * values, -1 and false.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataDownloadHelper {

	private Context mContext = null;
	public SQLiteDatabase mSQLiteDatabase = null;
	
	public void openDownload(Context context) throws SQLException {
		try {
			if(Constant.DB_DIR_PATH == null)
				return;
			
			mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.DB_DIR_PATH + "/" + Constant.DB_DB_NAME_DOWNLOAD, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch(Exception e) {
			
		}
	}
	
	public void close() {
		try {
			if(mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		}
		catch(Exception e) {
			// If close throws, the handle is dropped so it is not used again.
			mSQLiteDatabase = null;
		}
	}
	
	
	/**
	 * 添加下载信息
	 * @param term
	 * @param unit
	 */
	public long insertDownloadData(int term, int unit) {
		try {
			// Return values: -1 with no handle or on an exception, 200 when the pair already
			// exists, otherwise the row id from insert.
			if(mSQLiteDatabase == null)
				return -1;
			
			if(wordHaveInDownload(term, unit))
				return 200;
				
			ContentValues contentValues = new ContentValues();
			contentValues.put("term", term);
			contentValues.put("unit", unit);
			
		    return mSQLiteDatabase.insert("download", "_id", contentValues);
		}
		catch(Exception e) {
			
		}
		return -1;
	}
	
	public boolean wordHaveInDownload(int term, int unit) {
		try {
			if(mSQLiteDatabase == null)
				return false;
			// term and unit are placed into the SQL as numbers, and limit 1 is enough because only
			// existence matters.
			String sql = "select * from download where term=" + term + " and unit=" + unit + " limit 1";
			
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
			
			if(cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			else {
				cursor.close();
				return true;
			}
		}
		catch(Exception e) {
			
		}
		return false;
	}
}
