package com.dormerel.highteach.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.net.LoadDataManager;

/**
 * Asks the server for the newest version and offers it when its number is above the installed
 * versionCode. The request runs on its own thread and the result is shown on the UI thread; the
 * automatic check at start says nothing unless a newer version exists.
 */
public class CheckVersionManager {

	private static CheckVersionManager manager;
	private Activity mActivity;
	private BuilderDialog updateDialog;

	public static CheckVersionManager getManager() {
		// Lazily creates one shared instance; each check replaces the activity it reports to.
		if (manager == null) {
			manager = new CheckVersionManager();
		}
		return manager;
	}

	//启动时自动检查
	public void autoCheckVersion(Activity activity) {
		check(activity, null);
	}

	//手动检查：onPre在请求前，onPost在结果显示后调用
	public void checkVersion(Activity activity, ICheckManager iCheckManager) {
		// Called on the caller's thread before the request starts; iCheckManager must not be null
		// here.
		iCheckManager.onPre();
		check(activity, iCheckManager);
	}

	private void check(final Activity activity, final ICheckManager iCheckManager) {
		// The latest caller wins; a result whose activity was replaced or cleared by onDestroy is
		// dropped.
		mActivity = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final VersionBean bean = LoadDataManager.getInstance(activity).getCheckUpdateBean(CommonUtil.getVersionCode(activity));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The screen was closed meanwhile (onDestroy dropped it), so nothing is shown.
						if (mActivity != activity) {
							return;
						}
						// Only a successful reply (code 0) with a strictly greater number is
						// offered.
						if (bean != null && bean.getCode() == 0 && bean.getNumber() > CommonUtil.getVersionCode(activity)) {
							showUpdateDialog(bean);
						} else if (iCheckManager != null) {
							// A null reply or a nonzero code both show the timeout text; the
							// automatic check stays silent.
							CommonUtil.showToast(activity, bean != null && bean.getCode() == 0 ? "已是最新版本" : "连接超时");
						}
						if (iCheckManager != null) {
							iCheckManager.onPost();
						}
					}
				});
			}
		}).start();
	}

	//有新版本时提示，确定后用浏览器打开下载地址
	private void showUpdateDialog(final VersionBean bean) {
		updateDialog = new BuilderDialog(mActivity) {
			@Override
			public void positiveDo(Dialog aDialog) {
				aDialog.cancel();
				// The download address goes to whatever app handles ACTION_VIEW for it, usually
				// the browser.
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDownload_url())));
			}
		};
		updateDialog.show("发现新版本", bean.getDescription(), "立即更新", "以后再说", false);
	}

	public void onDestroy() {
		if (updateDialog != null) {
			updateDialog.cancel();
			updateDialog = null;
		}
		mActivity = null;
	}

	public interface ICheckManager {
		void onPre();
		void onPost();
	}
}
