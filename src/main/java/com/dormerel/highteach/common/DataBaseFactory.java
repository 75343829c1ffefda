/*
 * Copies bundled database files out of raw resources onto storage so they can be opened from a
 * path. init writes the main database under WORDS_DIR_PATH and initDownloaded writes the download
 * database under DB_DIR_PATH. Both methods are static synchronized, so they share one class lock
 * and never copy at the same time.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.util.Log;

import com.renvonor.englishfour.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseFactory {

	public static synchronized void init(Context context) {
		if (Constant.WORDS_DIR_PATH == null) {
			return;
		}
		String dbPath = Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_NAME;
		File dbDir = new File(Constant.WORDS_DIR_PATH);
		// mkdir creates only the last folder, so if a parent is missing the later FileOutputStream
		// fails and nothing is copied.
		if (!dbDir.exists()) {
			dbDir.mkdir();
		} else {
			File file = new File(dbPath);
			if (file.exists()) {
				// an incomplete copy is replaced
				if (file.length() < 1000 * 1000) {
					file.delete();
				} else {
					return;
				}
			}
		}

		Log.v("db load", "enter init");
		InputStream input = null;
		OutputStream output = null;

		input = context.getResources().openRawResource(R.raw.highteach);
		try {
			output = new FileOutputStream(dbPath);
			try {
				Log.v("db load", "enter try");
				byte[] b = new byte[2048];
				int l = 0;
				while ((l = input.read(b)) > 0) {
					output.write(b, 0, l);
					Log.v("db load", "rest");
				}
				Log.v("db load", "all");
			} catch (Exception e) {
				e.printStackTrace();
				new File(dbPath).delete();
			} finally {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	}

	public static synchronized void initDownloaded(Context context) {
		if (Constant.WORDS_DIR_PATH == null) {
			return;
		}
		String path = Constant.DB_DIR_PATH + "/" + Constant.DB_DB_NAME_DOWNLOAD;
		File dbDir = new File(Constant.DB_DIR_PATH);
		if (!dbDir.exists()) {
			dbDir.mkdir();
		} else {
			File file = new File(path);
			// Any existing file is kept whatever its size, unlike in init.
			if (file.exists()) {
				return;
			}
		}
		InputStream input = null;
		OutputStream output = null;
		input = context.getResources().openRawResource(R.raw.downloaded);
		try {
			output = new FileOutputStream(path);
			try {
				byte[] b = new byte[1024];
				int l = 0;
				while ((l = input.read(b)) > 0) {
					output.write(b, 0, l);
				}
			} catch (IOException e) {
				e.printStackTrace();
				new File(path).delete();
			} finally {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	}
}
