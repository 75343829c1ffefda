/*
 * Manages the words database file in the words directory. open creates the file through
 * DataBaseFactory.init if it is missing; if the file already exists, open passes it to addField,
 * which adds a missing newword column or rebuilds the file. The handle that open sets is used by
 * every other method, so open must run first and close releases it. The queries look up entries in
 * the word table, manage the newword list (add with a duplicate check, delete by key, list by term
 * and unit) and check whether the book table holds rows for a term and unit.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.highteach.model.Dict;
import com.dormerel.highteach.model.NewWord;

import java.io.File;
import java.util.ArrayList;

public class DataBaseHelper {
	
	/**
	 * Kept so that addField can still call DataBaseFactory.init after open has returned.
	 */
	private Context mContext = null;
	/**
	 * Single handle shared by all methods; open sets it and addField replaces it whenever it
	 * rebuilds the file.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	public void open(Context context) throws SQLException {
		this.mContext = context;
		
		//判断数据库文件是否存在，不存在，创建数据库、导入数据
		File dbFile=new File(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME);
        // A file that init has just created skips addField. Only a file that already existed goes
        // through addField's table and column checks.
        if (!dbFile.exists()) {
        	try {
        		DataBaseFactory.init(context);
        		mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch(Exception e) {
            	
            }
        }
        else {
        	try {
        		mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);	
        	}
        	catch(Exception e) {
            	// Returning here keeps addField from running, since every path in addField needs
            	// an open handle.
            	return;
            }
        	
        	addField();
        }
	}
	
	public void close() {
		if(mSQLiteDatabase != null)
			mSQLiteDatabase.close();
	}
	
	/**
	 * Three outcomes: newword exists with havemore, so nothing changes; newword exists without
	 * havemore, so the column is added as text; newword is missing or a check throws, so the file
	 * is deleted, recreated by DataBaseFactory.init and reopened into mSQLiteDatabase.
	 */
	public void addField() {
		//旧版db的newword表中缺少havemore字段时补上；表不存在或出错时重建数据库
		try {
			if(tableExist("newword")) {
				try {
					// A query that names havemore throws when the column does not exist, and that
					// exception is what leads to the ALTER TABLE in the catch.
					Cursor probe=mSQLiteDatabase.rawQuery("select havemore from newword",null); 
					if(probe!=null) {
						probe.close();
					}
				}
				catch(Exception e) {
					mSQLiteDatabase.execSQL("ALTER TABLE " + "newword" + " ADD havemore text");
					e.printStackTrace();
				}
			}
			else {
				File dbFile=new File(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME);
		        if (dbFile.exists()) {
		        	// The old handle is closed before the file is replaced.
		        	mSQLiteDatabase.close();
		        	// After the delete, init writes a new file at the same path and the reopen
		        	// below replaces the closed handle.
		        	dbFile.delete();
		        	DataBaseFactory.init(mContext);
		        	mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		        }
			}
		}
		catch(Exception e) {
			// The same rebuild as above, used when tableExist or the ALTER TABLE throws. If the
			// file is already gone, only the stack trace is printed.
			File dbFile=new File(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME);
	        if (dbFile.exists()) {
	        	mSQLiteDatabase.close();
	        	dbFile.delete();
	        	DataBaseFactory.init(mContext);
	        	mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	        	return;
	        }
			e.printStackTrace();
		}
	}
	
	/**
	 * 表是否存在
	 * @param tableName
	 * @return
	 */
	public boolean tableExist(String tableName) {
		// Reads COUNT(*) of sqlite_master rows with type 'table' and the given name. For example,
		// a database holding newword gives 1 for "newword", so the result is true, and 0 gives
		// false.
		boolean result = false;
		//sql
		String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE type='table' and name= ?";
		//query
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { tableName });
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			//0：不存在，非0：存在
			if (cursor.getInt(0) != 0)
				result = true;
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 查询单词的“其他释义”
	 * @param english
	 * @return
	 */
	public Dict queryParaphrase(String english) {
		Dict dict = new Dict();
		// Default text that the returned Dict keeps when no row matches, so callers always get a
		// non-null Dict.
		dict.setChinese("\u6682\u65e0\u8be5\u5355\u8bcd\u7684\u5176\u4ed6\u91ca\u4e49\uff08\u6ce8\uff1a\u524d\u9762\u5e26\u25b3\u6807\u8bb0\u7684\u5355\u8bcd\u4e0d\u5305\u542b\u77ed\u8bed\u3001\u4f8b\u53e5\u7b49\u4fe1\u606f\uff09");
		
		//是否查询到结果
    	Cursor cursor = null;
    	
    	// The query matches the first character as well as the whole word. For example, "apple"
    	// binds initial "a" and english "apple"; an empty word binds "" for both.
    	String initial = "";
    	if(english.length() > 0) {
    		initial = english.substring(0, 1);
    	}
		
    	String sql = "select * from word where initial=? and english=?";
    	Log.v("info", sql);
    	
    	cursor = mSQLiteDatabase.rawQuery(sql, new String[] { initial, english });
    	
		if(cursor != null && cursor.getCount() != 0) {
			// Only the first matching row fills the Dict; any further rows are ignored.
			cursor.moveToFirst();
			
			dict.setEnglish(english);
			dict.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
			dict.setRemember(cursor.getString(cursor.getColumnIndex("remember")));
			dict.setForm(cursor.getString(cursor.getColumnIndex("form")));
			dict.setPhrase(cursor.getString(cursor.getColumnIndex("phrase")));
			dict.setExample(cursor.getString(cursor.getColumnIndex("example")));
		}
		if(cursor != null)
			cursor.close();
		
		return dict;
	}
	
	/**
	 * 查询单词是否“可查询”
	 * @param english
	 * @return
	 */
	public boolean wordHaveMoreDict(String english) {
		try {
			int length = english.length();
			// Returns false before any query for empty input, for input over 15 characters, or
			// when the first character fails CommonUtil.isEnglish. For example, "examination" (11
			// characters, starting with e) is looked up, while a 16-character word is not.
			if(length == 0 || length > 15) {
				return false;
			}
			if(!CommonUtil.isEnglish(english.charAt(0))) {
				return false;
			}
			String sql = "select english from word where english=? limit 1";
			
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { english });
			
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
	
	/**
	 * 添加生词
	 * @param value
	 */
	public long insertNewwordsData(NewWord value) {
		try {
			// Return values: 200 when the same term, unit and word is already stored; otherwise
			// the row id from insert, which is -1 if the insert fails; -1 as well if anything
			// throws.
			if(wordHaveInNewword(value))
				return 200;
				
			ContentValues contentValues = new ContentValues();
			contentValues.put("term", value.getTerm());
			contentValues.put("unit", value.getUnit());
			contentValues.put("word", value.getWord());
			contentValues.put("explain", value.getExplain());
			contentValues.put("havemore", value.getHavemore());
			
		    return mSQLiteDatabase.insert("newword", "_id", contentValues);
		}
		catch(Exception e) {
			
		}
		return -1;
	}
	
	public boolean wordHaveInNewword(NewWord value) {
		if(value == null)
			return false;
		
		// term and unit are written into the SQL text as numbers and only word is bound, so a
		// match needs all three to be equal.
		String sql = "select word from newword where term=" + value.getTerm() + 
				" and unit=" + value.getUnit() + " and word=? limit 1";
		
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { value.getWord() });
		
		if(cursor.getCount() == 0) {
			cursor.close();
			return false;
		}
		else {
			cursor.close();
			return true;
		}
	}
	
	/**
	 * 删除生词
	 * @param key
	 * @return
	 */
	public boolean deleteNewwordsData(int key) {
		// Deletes by _id and returns true only if at least one row was removed.
		return mSQLiteDatabase.delete("newword", "_id" + "=" + key, null) > 0;
	}
	
	/**
	 * 查询“生词表”
	 * @return
	 */
	public ArrayList<NewWord> queryNewwordsUnit(int term, int unit) {
		ArrayList<NewWord> datas = new ArrayList<NewWord>();
		try {
			String where = "term=" + term + " and unit=" + unit;
	    	Log.v("info", "sql:" + where);
	    	
	    	// A distinct query with no ORDER BY, so the order of rows is whatever SQLite returns.
	    	// No match or any exception gives an empty list.
	    	Cursor cursor = mSQLiteDatabase.query(true, "newword", new String[] {
	    			"_id", "term", "unit", "word", "havemore", "explain" }, where, null, null, null, null, null);
			
			if(cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					NewWord value = new NewWord();
					
				    value.setKey(cursor.getInt(cursor.getColumnIndex("_id")));
				    value.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
				    value.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
				    value.setWord(cursor.getString(cursor.getColumnIndex("word")));
				    value.setHavemore(cursor.getString(cursor.getColumnIndex("havemore")));
				    value.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
				    
				    datas.add(value);
				} while(cursor.moveToNext());
			}
			if(cursor != null)
				cursor.close();
		}
		catch(Exception e) {
		}
		return datas;
	}
	
	/**
	 * 检测数据已经导入(book表中单元是否都已经有数据)
	 * @param term
	 * @param unit
	 * @return
	 */
	public boolean checkBookInsertState(int term, int unit) {
		// Returns true when at least one book row exists for the term and unit, and false when
		// there are none or the cursor is null.
		String sql = "select * from book where term=" + term + " and unit=" + unit;
    	Log.v("info", sql);
    	
    	Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
    	
		if(cursor == null)
			return false;
		
		if(cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		else {
			cursor.close();
			return false;
		}
	}
}
