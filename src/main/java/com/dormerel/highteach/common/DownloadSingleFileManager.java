package com.dormerel.highteach.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on its own thread with a progress dialog, continuing a partial file through
 * a Range request, and opens the package installer on the finished APK. The Context must be an
 * Activity, as MyProgressDialog needs one.
 */
public class DownloadSingleFileManager {

	private Context mContext;
	private MyProgressDialog progressDialog;
	private String url;
	private String storePath;
	private String title;

	public DownloadSingleFileManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Must be called before downloadOrReload, which reads all three.
	 */
	public void setValue(String url, String storePath, String title) {
		this.url = url;
		this.storePath = storePath;
		this.title = title;
	}

	//下载，已有部分文件时续传
	public void downloadOrReload() {
		progressDialog = new MyProgressDialog(mContext);
		progressDialog.setTip("服务器连接中，请稍候...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 3 opens the installer and 4 shows the failure toast. Both close the dialog on
				// the Handler's thread.
				myHandler.sendEmptyMessage(download() ? 3 : 4);
			}
		}).start();
	}

	/**
	 * 416 means the file is already whole; a 200 answer ignored the Range, so the file starts
	 * over from the first byte.
	 */
	private boolean download() {
		HttpURLConnection httpUrlConnection = null;
		try {
			// "rw" creates a missing file, so its length is the count of bytes already downloaded,
			// 0 the first time.
			RandomAccessFile rafile = new RandomAccessFile(new File(storePath), "rw");
			long nPos = rafile.length();
			httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			httpUrlConnection.setConnectTimeout(20000);
			httpUrlConnection.setReadTimeout(40000);
			httpUrlConnection.setRequestProperty("User-Agent", "NetFox");
			// Example: 3000000 bytes on disk sends "bytes=3000000-".
			httpUrlConnection.setRequestProperty("RANGE", "bytes=" + nPos + "-");
			if (httpUrlConnection.getResponseCode() != 416) {
				// Only a 206 answer appends at nPos. Any other code rewrites the file from byte 0.
				if (httpUrlConnection.getResponseCode() != 206) {
					nPos = 0;
					rafile.setLength(0);
				}
				// The max is the whole size, because a 206 length counts only the rest: 3000000 +
				// 2000000 = 5000000.
				myHandler.obtainMessage(1, (int) (nPos + httpUrlConnection.getContentLength())).sendToTarget();
				InputStream is = httpUrlConnection.getInputStream();
				rafile.seek(nPos);
				byte[] temp = new byte[1024 * 100];
				int readSize = 0;
				while ((readSize = is.read(temp)) != -1) {
					rafile.write(temp, 0, readSize);
					nPos += readSize;
					// Progress is the absolute byte count, on the same scale as the max.
					myHandler.obtainMessage(2, (int) nPos).sendToTarget();
				}
				is.close();
			}
			rafile.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}

	//打开安装界面
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The installer reads the APK through the app's FileProvider (a file:// Uri may not leave the app).
		Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(storePath));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer. The read grant lets the
		// installer open the content Uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(mContext, "安装失败");
		}
	}

	/**
	 * A Handler made without a Looper uses the creating thread's one, so the manager must be built
	 * on the UI thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.setMax((Integer) msg.obj);
				progressDialog.setTip(title + "下载中，请稍候...");
				break;
			case 2:
				progressDialog.setProgress((Integer) msg.obj);
				break;
			case 3:
				progressDialog.cancel();
				install();
				break;
			case 4:
				progressDialog.cancel();
				CommonUtil.showToast(mContext, "下载失败");
				break;
			}
		}
	};
}
