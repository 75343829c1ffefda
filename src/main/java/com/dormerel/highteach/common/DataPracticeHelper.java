/*
 * Copies the practice database out of the raw resource the first time, then serves Practice lists
 * filtered by term and unit, or by module and error flag, and writes the error flag back by row
 * id. open must run first. queryPracticeUnit and queryPracticeError only build a WHERE clause and
 * hand it to queryPractice, which decodes every row.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dormerel.highteach.model.Practice;
import com.renvonor.englishfour.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Reads and updates the practice table of the practice database, which open copies from the raw
 * resource to DB_DIR_PATH on first use and opens read-write.
 */
public class DataPracticeHelper {

	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	
	public void open(Context context) throws SQLException {
		File dbFile = new File(Constant.DB_DIR_PATH + "/" + Constant.DB_DB_PRACTICE);
		if (!dbFile.exists()) {
			try {
				InputStream input = context.getResources().openRawResource(R.raw.highteach_practice);
				OutputStream output = new FileOutputStream(dbFile);
				// Copies in 2048-byte chunks until read returns -1 at the end of the resource.
				byte[] b = new byte[2048];
				int l = 0;
				while ((l = input.read(b)) > 0) {
					output.write(b, 0, l);
				}
				output.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Removing the partial file means the next open tries the copy again.
				dbFile.delete();
			}
		}
		// Runs even after a failed copy; with no file and no create flag, openDatabase throws.
		mSQLiteDatabase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public void close() {
		if(mSQLiteDatabase != null)
			mSQLiteDatabase.close();
	}

	/**
	 * 查询每“章”题目信息
	 * @param term
	 * @param unit
	 * @return
	 */
	public ArrayList<Practice> queryPracticeUnit(int term, int unit) {
		String where = "term=" + term + " and unit=" + unit;
		return queryPractice(where);
  	}
	
	/**
	 * 查询按“模块”进行归纳的易错题
	 * @param module
	 * @param error
	 * @return
	 */
	public ArrayList<Practice> queryPracticeError(int module, int error) {
		String where = "";
		
		// Module 0 selects terms 0 to 9 and any other module selects terms 10 and up. For example,
		// module 1 with error 1 builds "term>9 and error=1".
		if(module == 0)
			where = "term<10 and error=" + error;
		else
			where = "term>9 and error=" + error;
		
		return queryPractice(where);
  	}
	
	public ArrayList<Practice> queryPractice(String where) {
    	ArrayList<Practice> dataArray = new ArrayList<Practice>();
    	
		// A distinct query over the practice columns with no ORDER BY; no matching rows give an
		// empty list.
		Cursor cursor = mSQLiteDatabase.query(true, "practice", new String[] {
    			"_id", "term", "unit", "question", "option1", "option2", "option3", "option4", "answer", "explain", "error" }, where, null, null, null, null, null);
		
		if(cursor != null && cursor.getCount() != 0) {
			String option = "";
			cursor.moveToFirst();
			do {
				Practice data = new Practice();
				
				data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				data.setTermIndex(cursor.getInt(cursor.getColumnIndex("term")));
				data.setUnitIndex(cursor.getInt(cursor.getColumnIndex("unit")));
				// The question, option and explain texts all pass through
				// CommonUtil.removeAndDecode. Options are then given to CommonUtil.getOption with
				// letters A to D in column order, while answer stays an int index.
				data.setQuestion(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("question"))));
				option = cursor.getString(cursor.getColumnIndex("option1"));
				data.setOption1(CommonUtil.getOption(CommonUtil.removeAndDecode(option), "A"));
				option = cursor.getString(cursor.getColumnIndex("option2"));
				data.setOption2(CommonUtil.getOption(CommonUtil.removeAndDecode(option), "B"));
				option = cursor.getString(cursor.getColumnIndex("option3"));
				data.setOption3(CommonUtil.getOption(CommonUtil.removeAndDecode(option), "C"));
				option = cursor.getString(cursor.getColumnIndex("option4"));
				data.setOption4(CommonUtil.getOption(CommonUtil.removeAndDecode(option), "D"));
				data.setAnswerIndex(cursor.getInt(cursor.getColumnIndex("answer")));
				data.setExplain(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("explain"))));
				data.setError(cursor.getInt(cursor.getColumnIndex("error")));
				
				dataArray.add(data);
            } while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
  		return dataArray;
  	}
	
	//将题目的error字段更新为指定值
	public boolean updatePracticeToError(Practice value, int error) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("error", error);
		// Sets the error column on the row whose _id equals value.getId(), and returns true only
		// if a row was changed.
		return mSQLiteDatabase.update("practice", initialValues, "_id" + "=" + value.getId(), null) > 0;
    }
	
}
