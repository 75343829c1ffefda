/*
 * Runs the app's main screen. On start it may show a consent dialog, then picks the word data
 * folder, first moving data off old storage if needed. Background work then opens the databases,
 * loads counts from files and refreshes the saved login or points. When loading ends it posts
 * message 10, and the handler builds the bars, hides the start layout and opens the main tab. Both
 * tabs share one container, and a stored night flag sets the icons, overlay and top bar colour.
 */
package com.dormerel.highteach;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataBaseFactory;
import com.dormerel.highteach.common.MyMoveDataProgressDialog;
import com.dormerel.highteach.common.MyMoveDataProgressDialog.ICopyResultListen;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.dormerel.highteach.update.CheckVersionManager;
import com.renvonor.englishfour.R;

import java.util.ArrayList;

/**
 * 主界面group
 */
public class HomeGroupActivity extends Activity implements OnClickListener, ICopyResultListen {

	private RelativeLayout startLayout;
	private LinearLayout bar_main_layout, bar_more_layout;

	private LinearLayout container;
	private GroupMainView02 mGroupMainView;
	private GroupMoreView mGroupMoreView;

	/**
	 * Both lists are indexed by tab, 0 for main and 1 for more, the same order as normalIds and
	 * selectIds.
	 */
	private ArrayList<ImageView> imageViewList;
	private ArrayList<TextView> textViewList;

	// 当前显示的模块
	private int MAIN_PAGE_INDEX;
	/**
	 * Starts at 0, the main tab, so the first changeBottomBc(0) resets and then reselects the same
	 * entry.
	 */
	private int preFocusIndex;
	private Context mContext;
	/**
	 * Static and filled on the loading thread in operateOtherBackground; both keep their defaults,
	 * 0 and null, if WORDS_DIR_PATH is null or loading throws.
	 */
	public static int countFromFile;
	public static ArrayList<String> destoryList;

	public static final String[] BASIC_PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private MyMoveDataProgressDialog mMoveDataProgressDialog;
	private LoadDataManager loadManager;
	/**
	 * Created with no Looper argument while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread; only operateOtherBackground sends message 10.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				// Must run before onClick, because changeBottomBc uses the lists and the night
				// button assigned in initView.
				initView();
				startLayout.setVisibility(View.GONE);
				// Calls onClick directly with the main bar view, so the first screen is tab 0.
				onClick(findViewById(R.id.base_bar_main_clicklayout));
				initDataTemp();
				PackageManager pm = HomeGroupActivity.this.getPackageManager();
				try {
					PackageInfo pis = pm.getPackageInfo(HomeGroupActivity.this.getPackageName(),
							PackageManager.GET_SIGNATURES);
					// Turns the hash of the first signature into a decimal string and compares it
					// with a fixed string; on a mismatch the activity finishes, while an exception
					// is only printed and loading carries on.
					if (!(pis.signatures[0].hashCode() + "").equals("-1397344059")) {
						HomeGroupActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Switches the status bar from the white set in onCreate to the top bar colour
				// once the content is shown.
				CommonUtil.fullScreen(HomeGroupActivity.this, getResources().getColor(R.color.top_bg_color));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.base);
		mContext = this;
		container = (LinearLayout) findViewById(R.id.lay_contant);
		CommonUtil.fullScreen(this, getResources().getColor(R.color.white));

		// The stored flag shows the consent dialog until it is first accepted: accepting clears
		// the flag and goes on, and cancelling finishes the activity.
		if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
			final BuilderDialog dialog = new BuilderDialog(mContext) {

				@Override
				public void positiveDo(Dialog dialog) {
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(mContext, false);
					permissionDo();
				}

			};
			dialog.setiCancelListener(new BuilderDialog.CancelListener() {
				
				@Override
				public void doCancel() {
					HomeGroupActivity.this.finish();
				}
			});
			dialog.showXieyiDialog();

		} else {
			permissionDo();
		}

	}

	/**
	 * The stored server address goes into Constant.URL_IP, and the data folder comes from prefs,
	 * or on the first run from the package store path, which is saved. If that folder is old-style
	 * storage, the copy dialog runs with this activity as listener, and copySuccess or copyFailed
	 * continues; otherwise loading starts at once.
	 */
	public void initOriginViewAndData(boolean isUserAgree) {
		Constant.URL_IP = PrefUtil.get_URL_IP_USE(mContext);
		loadManager = LoadDataManager.getInstance(this);
		String rootPath = PrefUtil.get_ROOT_PATH(mContext);
		if (rootPath != null) {
			Constant.WORDS_DIR_PATH = rootPath;
		} else {
			Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
			PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);

		}
		if (CommonUtil.isOldStorageMody(Constant.WORDS_DIR_PATH)) {
			mMoveDataProgressDialog = new MyMoveDataProgressDialog(mContext, Constant.WORDS_DIR_PATH,
					CommonUtil.getPackageStorePath(mContext), this);
			mMoveDataProgressDialog.moveDataToNewStorage();
		} else {
			operateOtherBackground(false);
		}

	}

	@Override
	public void copySuccess() {
		// After a successful copy, the new package store path is saved, so the next launch checks
		// the old-storage test against it.
		Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
		PrefUtil.save_ROOT_PATH(mContext, Constant.WORDS_DIR_PATH);
		operateOtherBackground(true);
	}

	@Override
	public void copyFailed() {
		// On failure the old path stays in WORDS_DIR_PATH and loading goes on from it.
		operateOtherBackground(false);
	}

	private void permissionDo() {
		initOriginViewAndData(false);
	}

	private void operateOtherBackground(final boolean isOperateCopy) {

		// Runs on the calling thread before the loader starts, so paths built from WORDS_DIR_PATH
		// exist before the databases open.
		CommonUtil.setAllPath(mContext);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (Constant.WORDS_DIR_PATH != null) {
						DataBaseFactory.init(HomeGroupActivity.this);
						DataBaseFactory.initDownloaded(mContext);
						countFromFile = CommonUtil.loadDonwloadCountFromFile();
						destoryList = CommonUtil.loadDestoryFromFile();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (PrefUtil.get_IS_FIRST_START_APP(mContext)) {
					PrefUtil.save_IS_FIRST_START_APP(mContext, false);
				}
				// After a copy the message goes out at once; otherwise it waits 1600 ms, so the
				// start layout stays up at least that long after loading.
				if (isOperateCopy) {
					handler.sendEmptyMessage(10);
				} else {
					handler.sendEmptyMessageDelayed(10, 1600);
				}

			}
		}).start();
		try {
			// With a saved username only the points are refreshed; without one, a two-entry array
			// read from file is passed to getLoginBean as its two arguments. A null result or a
			// non-zero code leaves the prefs as they were.
			if (PrefUtil.getUsername(mContext) != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						QueryPointBean bean = loadManager.getQueryPointBean();
						if (bean == null || bean.getCode() != 0) {
							return;
						}
						PrefUtil.savePoints(mContext, bean.getCountPoints());

					}
				}).start();

			} else {
				if (Constant.WORDS_DIR_PATH != null) {
					final String[] infoArray = CommonUtil.loadUserInfoFromFile();
					if (infoArray != null && infoArray.length == 2) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								UserBean bean = loadManager.getLoginBean(infoArray[0], infoArray[1]);

								if (bean == null || bean.getCode() != 0) {
									return;
								}
								PrefUtil.saveUsername(mContext, bean.getUsername());
								PrefUtil.savePoints(mContext, bean.getPoints());
								PrefUtil.savePhone(mContext, bean.getPhone());

							}
						}).start();
					}
				}
			}
			// This check sits in the same try, so any exception thrown earlier in the try skips it
			// as well.
			CheckVersionManager.getManager().autoCheckVersion(this);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the more tab gets onResume; while the main tab is shown, removeAllViewOfContent has
		// set this to null.
		if (mGroupMoreView != null)
			mGroupMoreView.onResume();

	}

	private ImageView versionNewTagIv;
	private ImageView rightImageIv_setnight;
	private ImageView nightIv;

	/**
	 * Must run on the UI thread after setContentView; it finds and wires the bottom bar, the top
	 * bar night button and the night overlay.
	 */
	public void initView() {

		startLayout = (RelativeLayout) findViewById(R.id.base_start_layout);
		bar_main_layout = (LinearLayout) findViewById(R.id.base_bar_main_clicklayout);
		bar_more_layout = (LinearLayout) findViewById(R.id.base_bar_more_clicklayout);
		bar_main_layout.setOnClickListener(this);
		bar_more_layout.setOnClickListener(this);
		ImageView main_home_bottombar_iv = (ImageView) findViewById(R.id.main_group_bottombar_iv01);
		ImageView main_more_bottombar_iv = (ImageView) findViewById(R.id.main_group_bottombar_iv05);
		imageViewList = new ArrayList<ImageView>();
		imageViewList.add(main_home_bottombar_iv);
		imageViewList.add(main_more_bottombar_iv);

		TextView main_home_bottombar_tv = (TextView) findViewById(R.id.main_group_bottombar_tv01);
		TextView main_more_bottombar_tv = (TextView) findViewById(R.id.main_group_bottombar_tv05);
		textViewList = new ArrayList<TextView>();
		textViewList.add(main_home_bottombar_tv);
		textViewList.add(main_more_bottombar_tv);

		versionNewTagIv = (ImageView) findViewById(R.id.topbar_middle_new_version);

		rightImageIv_setnight = (ImageView)findViewById(R.id.topbar_right_iv_night);
		rightImageIv_setnight.setOnClickListener(new OnClickListener(
				) {
			
			@Override
			public void onClick(View v) {
				changeNight();
			}
		});
		nightIv = (ImageView) findViewById(R.id.base_iv_night);
		// Applies the stored night state to the views found here at once.
		showOrHiddenNightBg();

	}
	public void showTipDialog(String tip, String text){
		BuilderDialog dialog = new BuilderDialog(mContext) {
			
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		};
		dialog.showTipDialog(tip, text);
		
	}

	/**
	 * Finishes the activity if versionCode is not 3 or the package name differs from the fixed
	 * name built below; NameNotFoundException is only printed.
	 */
	public void initDataTemp() {
		int versionCode;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if (versionCode != 3) {
				finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String packageName = getPackageName();
		if (!packageName.equals("com"+"." + "renvonor"+"."+"englishfour")) { // 别人改包名
			finish();
		}
	}

	/**
	 * Handles clicks from the two bottom bar layouts; any other view id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_bar_main_clicklayout:
			removeAllViewOfContent();
			changeBottomBc(0);
			addMainView();
			break;
		case R.id.base_bar_more_clicklayout:
			removeAllViewOfContent();
			changeBottomBc(1);
			addMoreView();
			break;

		default:
			break;
		}

	}

	/*
	 * 切换tab时, 移除所有view
	 */
	private void removeAllViewOfContent() {
		// Dropping both references makes addMainView and addMoreView build a new tab object on
		// every switch, so no tab keeps state across switches.
		container.removeAllViews();
		if (mGroupMainView != null) {
			mGroupMainView = null;
		}
		if (mGroupMoreView != null) {
			mGroupMoreView = null;
		}
	}

	public void addMainView() {
		if (mGroupMainView == null) {
			mGroupMainView = new GroupMainView02(this);
		}
		container.addView(mGroupMainView.getView());
	}

	public void addMoreView() {
		if (mGroupMoreView == null) {
			mGroupMoreView = new GroupMoreView(this);
		}
		container.addView(mGroupMoreView.getView());
	}

	/**
	 * The back key shows an exit dialog and consumes the event. Confirming clears the first-use
	 * flag; if the permission-exception flag is set it is cleared and the process ends with
	 * System.exit(0), otherwise the activity just finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BuilderDialog dialog = new BuilderDialog(mContext) {

				@Override
				public void positiveDo(Dialog dialog) {

					PrefUtil.save_IS_FIRST_USE(mContext, false);
					if (PrefUtil.get_IS_PERMISSION_EXCEPTION(mContext)) {
						PrefUtil.save_IS_PERMISSION_EXCEPTION(mContext, false);
						System.exit(0);
					} else {
						finish();
					}
				}
			};
			dialog.showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Indexed by tab like imageViewList, so both arrays hold exactly two entries.
	 */
	private int[] normalIds = new int[] { R.drawable.ic_bottombar02_normal, R.drawable.ic_bottombar05_normal,

	};
	private int[] selectIds = new int[] { R.drawable.ic_bottombar02_press, R.drawable.ic_bottombar05_press,

	};

	/**
	 * focus must be 0 or 1, since any other value is out of range for the lists. Example, main to
	 * more: preFocusIndex is 0, so icon 0 gets its normal image, icon 1 its pressed image, and
	 * preFocusIndex becomes 1.
	 */
	public void changeBottomBc(int focus) {
		if (focus == 1) {
			// 显示,夜间模式
			showNightSet();
		} else {
			// The night toggle in the top bar shows on the more tab only.
			rightImageIv_setnight.setVisibility(View.GONE);
		}
		MAIN_PAGE_INDEX = focus;
		imageViewList.get(preFocusIndex).setImageResource(normalIds[preFocusIndex]);
		textViewList.get(preFocusIndex).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_normal));

		imageViewList.get(focus).setImageResource(selectIds[focus]);
		textViewList.get(focus).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
		preFocusIndex = focus;

	}

	/**
	 * Flips the stored night flag and sets the button icon to match, then showOrHiddenNightBg
	 * restyles the overlay and top bar.
	 */
	public void changeNight() {
		if (PrefUtil.get_IS_NIGHT(mContext)) {
			PrefUtil.save_IS_NIGHT(mContext, false); // 保存
			Toast.makeText(mContext, "日间模式", Toast.LENGTH_SHORT).show();
			rightImageIv_setnight.setImageResource(R.drawable.ic_sun);
		} else {
			PrefUtil.save_IS_NIGHT(mContext, true);
			Toast.makeText(mContext, "夜间模式", Toast.LENGTH_SHORT).show();
			rightImageIv_setnight.setImageResource(R.drawable.ic_night);
		}
		showOrHiddenNightBg();
	}

	private void showOrHiddenNightBg() {
		View topBarBgView = findViewById(R.id.base_topbar_layout);
		// The choice rests on CommonUtil.night: night shows the overlay and a dark top bar, and
		// day hides the overlay and sets the bar white.
		if (CommonUtil.night(mContext)) {
			rightImageIv_setnight.setBackgroundResource(R.drawable.btn_grey_night_selector);

			nightIv.setVisibility(View.VISIBLE);
			topBarBgView.setBackgroundColor(getResources().getColor(R.color.dark_topbg_color));
		} else {
			rightImageIv_setnight.setBackgroundResource(R.drawable.btn_top_bar_selector);

			nightIv.setVisibility(View.GONE);
			topBarBgView.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 顶部显示 夜间设置 的button
	 */
	public void showNightSet() {
		rightImageIv_setnight.setVisibility(View.VISIBLE);
		if (CommonUtil.night(this)) {

			rightImageIv_setnight.setImageResource(R.drawable.ic_night);
		} else {
			rightImageIv_setnight.setImageResource(R.drawable.ic_sun);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			CheckVersionManager.getManager().onDestroy();
			// Saves the last tab index; it stays 0 if changeBottomBc never ran, and exceptions
			// here are ignored.
			PrefUtil.save_MAIN_PAGE_INDEX(mContext, MAIN_PAGE_INDEX);
		} catch (Exception e) {
		}

	}
}
