/*
 * Base activity that the app's screens extend for day/night styling, permission-driven startup, a
 * shared progress dialog and screen navigation. When the user answers a permission request,
 * initOriginViewAndData runs: it prepares the storage paths, selects resume-download folders from
 * static fields on UnitVideoActivity and UnitWordsCommonActivity, and starts background threads
 * that load database and download state and restore a saved login. Subclasses call setTopbarTitle
 * after their layout is set; it applies the night or day colours and fills the colour fields that
 * subclasses read. The finishNoAnim flag links gotoActivityNoAnim to the overridden finish so that
 * one exit runs without the slide animation.
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.CustomProgressDialog;
import com.dormerel.highteach.common.DataBaseFactory;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.net.LoadDataManager;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishfour.R;

import java.io.File;

public class BaseActivity extends Activity {

	public Context mContext;
	public View contentLayoutView;
	/**
	 * The colour fields stay 0 until setTopbarTitle runs setChangeNightStyle, so subclasses should
	 * read them only after that call.
	 */
	public int dialogTitleColor; // 标题颜色
	public int normalTextColor; // 正常字体颜色
	public int selectTextColor; // 选中字体颜色
	public int lineResColor = 0; // 边框颜色
	public int explainTextColor;// 日期说明字体
	
	/**
	 * Created on first use by any showProgressDialog overload and reused until stopProgressDialog
	 * clears it.
	 */
	private CustomProgressDialog progressDialog = null;
	private boolean finishNoAnim = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * Must run after the content view is set, because it looks up views by id; a layout without
	 * content_layout or base_top_layout_second only misses the matching background.
	 */
	private void setChangeNightStyle() {
		contentLayoutView = findViewById(R.id.content_layout);
		View topbarTransView = findViewById(R.id.base_top_layout_second);
		if (night()) {
			lineResColor = getResources().getColor(R.color.line_grey_color_night);
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			dialogTitleColor = getResources().getColor(R.color.dark_select_text_color);
			explainTextColor = getResources().getColor(R.color.explain_color_night);
			if (contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			}
			if (topbarTransView != null) {
				topbarTransView.setBackgroundColor(getResources().getColor(R.color.dark_topbg_color));
			}
		} else {
			lineResColor = getResources().getColor(R.color.line_grey_color);
			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.bottom_bar_text_color_select);
			dialogTitleColor = getResources().getColor(R.color.black);
			explainTextColor = getResources().getColor(R.color.explain_color_day);
			if (contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			if (topbarTransView != null) {
				topbarTransView.setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 10: granted or null results pass pushService=true, which runs the
		// resultOperate_granted hook; an empty or denied result passes resume=true instead.
		if (requestCode == 10) {
			if (grantResults==null) {
				initOriginViewAndData(false, true);
			}else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initOriginViewAndData(false, true);
			} else {
				initOriginViewAndData(true, false);
			}
		}

		// Code 12 takes the same decisions as code 10, except that it never asks for the
		// resultOperate_granted hook.
		if (requestCode == 12) {
			if (grantResults==null) {
				initOriginViewAndData(false, false);
			}else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initOriginViewAndData(false,false);
			} else {
				initOriginViewAndData(true, false);
			}
		}
	}
	
	/**
	 * resume goes straight to CommonUtil.initDirAndPath; pushService only decides whether the
	 * resultOperate_granted hook runs. The storage and resume paths are set on the calling thread
	 * before the background work starts.
	 */
	public void initOriginViewAndData(boolean resume,boolean pushService) {

		CommonUtil.initDirAndPath(mContext,resume);
		setClickResumePath();// 设置断点续传路径

		if (pushService) {
			resultOperate_granted();
		}
				// The database and download state load off the UI thread into static
				// HomeGroupActivity fields, so those fields may still hold old values just after
				// this method returns.
				new Thread(new Runnable() {
					public void run() {
						try {
							
							DataBaseFactory.init(mContext);
							DataBaseFactory.initDownloaded(mContext);
							HomeGroupActivity.countFromFile = CommonUtil
									.loadDonwloadCountFromFile();
							HomeGroupActivity.destoryList = CommonUtil
									.loadDestoryFromFile();// 销毁文件
						} catch (Exception e) {

						}
					}
				}).start();

		// 重新登陆内存文件
		try {
			String name = PrefUtil.getUsername(mContext);
			// A login is retried only when no username is saved and the user-info file yields
			// exactly two entries, taken as the two login arguments.
			if (name == null) {
				final String[] infoArray = CommonUtil.loadUserInfoFromFile();
				if (infoArray != null && infoArray.length == 2) {
					// 登陆下
					new Thread(new Runnable() {

						@Override
						public void run() {
							UserBean loginBean = null;

							loginBean = LoadDataManager.getInstance(
									mContext).getLoginBean(
									infoArray[0],
									infoArray[1]);
							if (loginBean != null) {
								// The username and points are saved only when the server code is
								// 0; any other code leaves the preferences unchanged.
								if (loginBean.getCode() == 0) {
									PrefUtil.saveUsername(mContext,
											loginBean.getUsername());
									PrefUtil.savePoints(mContext, loginBean.getPoints());
								}
							}
						}
					}).start();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the static termAddValue of each activity and sets that activity's static storage
	 * folder; a value that matches no listed constant leaves the earlier path unchanged, and -1
	 * skips the word-activity check entirely.
	 */
	public void setClickResumePath() {
		// 先查看初/高一级别是什么
		if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU) {// 语法详解
			UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU;
		} else if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_LISTEN_XUNLIAN) {// 视音听力训练
			UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_XUNLIAN;
		} else if (UnitVideoActivity.termAddValue == Constant.ZERO_TERM_VIDEO_LISTEN_LIANREAD) {
			UnitVideoActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_LIANREAD;
		}

		// 再查看是什么类型
		if (UnitWordsCommonActivity.termAddValue != -1) {
			if (UnitWordsCommonActivity.termAddValue == Constant.ZERO_TERM_WORD) {// 基础训练
				UnitWordsCommonActivity.store_path = Constant.STORE_PATH_QIANZUI_WORD;
			} else if (UnitWordsCommonActivity.termAddValue == Constant.ZERO_TERM_LISTEN_MONI) {// 模拟试题
				UnitWordsCommonActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI;
			} else if (UnitWordsCommonActivity.termAddValue == Constant.ZERO_TERM_LISTEN_ZHENTI) {// 历年真题
				UnitWordsCommonActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI;
			} else if (UnitWordsCommonActivity.termAddValue == Constant.ZERO_TERM_XIEZUO) {// 专题习作
				UnitWordsCommonActivity.store_path = Constant.STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO;
			} 
		}
	}

	/**
	 * Empty hook run by initOriginViewAndData when pushService is true; subclasses override it.
	 */
	public void resultOperate_granted() {
	
	}

	/**
	 * Unlike the cancelable overload, this one does not reset cancelability, so a setting from an
	 * earlier call stays in place until stopProgressDialog discards the dialog.
	 */
	public void showProgressDialog(String message, String tip) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.setMessage(message, tip);
		progressDialog.show();
	}

	public void showProgressDialog(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}


	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.setMessage("数据加载中，请稍候...");
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			// Clearing the reference after dismissing makes the next show call create a new
			// dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示弹窗
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	// 根据资源类型String
	public String getStringFromRes(int res) {
		return this.getResources().getString(res);
	}

	public String createStringFromRes(int res) {

		return mContext.getResources().getString(res);
	}

	// 通用提示 自己实现CONFIRM
	public void showTipDialog(String title, String message) {

		new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}

		}.showTipDialog(title, message);
	}

	/**
	 * Starts the activity through mContext without the push transition. When finishSelf is true,
	 * finishNoAnim makes the overridden finish() skip the slide-out animation as well.
	 */
	public void gotoActivityNoAnim(Bundle b, Class<?> toClass, boolean finishSelf) {
		// The intent is built and started through mContext, which onCreate sets to this activity.
		Intent intent = new Intent();
		intent.setClass(mContext, toClass);
		if (b != null) {
			intent.putExtras(b);
		}

		mContext.startActivity(intent);

		if (finishSelf) {
			// Set just before finish() so the overridden finish skips the slide-out for this one
			// exit and then resets the flag.
			finishNoAnim = true;
			finish();
		}
	}

	// 通用activity跳转
	public void gotoActivity(Bundle b, Class<?> toClass, boolean finishSelf) {
		Intent intent = new Intent();
		intent.setClass(this, toClass);
		if (b != null) {
			intent.putExtras(b);
		}

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		if (finishSelf) {
			finish();
		}
	}

	public void gotoActivityFromMain(Bundle b, Class<?> toClass) {
		Intent intent = new Intent();
		intent.setClass(this, toClass);
		if (b != null) {
			intent.putExtras(b);
		}

		startActivity(intent);
		// The transition goes through getParent(), so this expects the activity to be embedded in
		// a parent activity.
		this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Call after setContentView: it switches to full screen, applies night or day colours, sets
	 * the title text, makes the back image finish the activity, and shows base_iv_night only at
	 * night.
	 */
	public void setTopbarTitle(String name) {
		CommonUtil.fullScreen(this);
		setChangeNightStyle();
		TextView topbar_text = (TextView) findViewById(R.id.topbar_text);
		if (topbar_text != null) {
			topbar_text.setText(name);
			if (night()) {
				topbar_text.setTextColor(getResources().getColor(R.color.dark_normal_text_color));
			} else {
				topbar_text.setTextColor(getResources().getColor(R.color.black_text_color));
			}
		}
		ImageView topBar = (ImageView) findViewById(R.id.topbar_left_iv);
		if (topBar != null) {
			topBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			if (night()) {
				topBar.setBackgroundResource(R.drawable.btn_grey_night_selector);
				topBar.setImageResource(R.drawable.ic_back_dark);

			} else {
				topBar.setBackgroundResource(R.drawable.btn_top_bar_selector);
				topBar.setImageResource(R.drawable.ic_back);
			}
		}

		ImageView ivnight = (ImageView) findViewById(R.id.base_iv_night);
		if (ivnight != null) {
			if (night()) {
				ivnight.setVisibility(View.VISIBLE);
			} else {
				ivnight.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileSize
	 */
	public String formatFileSize(int fileSize) {
		String fileSizeString = "";
		String wrongSize = "0";
		if (fileSize == 0) {
			return wrongSize;
		}
		if (fileSize >= 1024 * 1024 * 1024) {
			// 统一用GB显示
			float fenzi = (float) fileSize / (float) (1024 * 1024 * 1024);
			String fenziString = String.valueOf(fenzi);
			int index = fenziString.indexOf(".");
			// The "000" padding makes sure index + 2 stays within the string before it is cut.
			fenziString = fenziString + "000";
			fileSizeString = fenziString.substring(0, index + 2) + "GB";
		} else if (fileSize >= 1024 * 1024) {
			float fenzi = (float) fileSize / (float) (1024 * 1024);
			String fenziString = String.valueOf(fenzi);
			int index = fenziString.indexOf(".");
			fenziString = fenziString + "000";
			fileSizeString = fenziString.substring(0, index + 2) + "MB";
		} else if (fileSize >= 1024) {
			float fenzi = (float) fileSize / (float) (1024);
			String fenziString = String.valueOf(fenzi);
			int index = fenziString.indexOf(".");
			fenziString = fenziString + "000";
			fileSizeString = fenziString.substring(0, index + 2) + "KB";
		} else if (fileSize < 1024) {
			fileSizeString = Long.toString(fileSize) + "B";
		}
		return fileSizeString;
	}

	public boolean night() {
		return PrefUtil.get_IS_NIGHT(this);
	}

	// 本地文件夹中文件个数
	public boolean downloadFull() {
		try {
			if (Constant.WORDS_DIR_PATH == null) {
				return false;
			}
			if (HomeGroupActivity.countFromFile > 8) {
				return true;
			}
			if (Constant.WORDS_DIR_PATH == null) {
				return false;
			}
			File dir = new File(Constant.WORDS_DIR_PATH);
			if (!dir.exists()) {
				return false;
			}
			if (!dir.isDirectory()) {
				return false;
			}

			// listFiles() can return null, for example on an I/O error, so that case counts as 0
			// entries.
			int count = dir.listFiles() == null ? 0 : dir.listFiles().length;
			if (count >= 25) {
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (finishNoAnim) {
			finishNoAnim = false;
		} else {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
