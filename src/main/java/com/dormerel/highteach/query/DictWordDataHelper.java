/*
 * Looks up English words in a SQLite file at wordsdict/common_dict.db on external storage. open
 * must succeed before any query. It swallows failures and leaves mSQLiteDatabase null, and each
 * query then hits a NullPointerException inside its try block and returns null. Query results
 * carry the raw column values, and DictWord's getters decode them when read.
 */
package com.dormerel.highteach.query;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 英汉词典数据库查询
 * 
 */
public class DictWordDataHelper
{
	public static final String DICT_NAME = "common_dict.db";

	/**
	 * Resolved once when the class loads, from the external storage directory at that moment.
	 */
	public static final String DICT_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/wordsdict/";

	public static final String TABLE_NAME = "word";

	public static final String TABLE_DICT_ID = "_id";

	public static final String TABLE_DICT_ENGLISH = "english";

	public static final String TABLE_DICT_CHINESE = "chinese";

	public static final String TABLE_DICT_YINBIAO = "yinbiao";

	public static final String TABLE_DICT_FORM = "form";

	public static final String TABLE_DICT_CIHUI = "cihui";

	public static final String TABLE_DICT_EXAMPLE = "example";

	public static final String TABLE_DICT_TERMINDEX = "term_index";

	public static final String TABLE_DICT_VERSION = "version";

	private Context mContext = null;

	private SQLiteDatabase mSQLiteDatabase = null;

	public SQLiteDatabase getmSQLiteDatabase()
	{
		return mSQLiteDatabase;
	}

	public DictWordDataHelper()
	{
	}

	public void open(Context context) throws SQLException
	{
		try
		{
			// The file is opened read-write, and nothing here creates it when it is missing.
			mSQLiteDatabase = SQLiteDatabase.openDatabase(DICT_ROOT_PATH + DICT_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void close()
	{
		if (mSQLiteDatabase != null)
		{
			mSQLiteDatabase.close();
		}
	}

	public DictWord queryDictWord(String term)
	{
		String sql = null;
		Cursor cursor = null;
		try
		{
			// The term is URL-encoded as UTF-8 before it is compared, so it matches the encoded
			// english column exactly, case included. A null term throws inside the try block and
			// yields null.
			sql = "select * from " + TABLE_NAME + " where " + TABLE_DICT_ENGLISH + "='"
					+ URLEncoder.encode(term, "utf-8") + "'";
			cursor = mSQLiteDatabase.rawQuery(sql, null);
			if (cursor == null || cursor.getCount() == 0)
			{
				return null;
			}
			cursor.moveToFirst();
			DictWord dictWord = new DictWord();
			// All matching rows write into the same DictWord, so when there are duplicates the
			// last row's values win. english is not set on the result.
			do
			{
				dictWord.setYinbiao(cursor.getString(cursor.getColumnIndex(TABLE_DICT_YINBIAO)));
				dictWord.setChinese(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CHINESE)));
				dictWord.setCihui(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CIHUI)));
				dictWord.setExample(cursor.getString(cursor.getColumnIndex(TABLE_DICT_EXAMPLE)));
			} while (cursor.moveToNext());
			cursor.close();
			return dictWord;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}

	public ArrayList<DictWord> queryWordSimilar(String term)
	{
		String sql = null;
		Cursor cursor = null;
		// Null or empty input returns null, the same as when nothing matches.
		if (term == null || term.length() < 1)
		{
			return null;
		}
		try
		{
			// 忽略大小写，按前缀匹配
			sql = "select * from " + TABLE_NAME + " where " + "lower" + "(" + TABLE_DICT_ENGLISH + ")" + " like ?";
			// The match is a case-insensitive prefix search: "Ab" becomes the pattern "ab%". The
			// term is bound as given and not URL-encoded, and any '%' or '_' in it acts as a LIKE
			// wildcard.
			cursor = mSQLiteDatabase.rawQuery(sql, new String[] { term.toLowerCase() + "%" });
			if (cursor == null || cursor.getCount() == 0)
			{
				return null;
			}
			ArrayList<DictWord> wordList = new ArrayList<DictWord>();
			cursor.moveToFirst();
			do
			{
				// Each match gets its own DictWord, with only english and chinese filled in.
				DictWord dictWord = new DictWord();
				dictWord.setEnglish(cursor.getString(cursor.getColumnIndex(TABLE_DICT_ENGLISH)));
				dictWord.setChinese(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CHINESE)));
				wordList.add(dictWord);
			} while (cursor.moveToNext());
			cursor.close();
			return wordList;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}
}
