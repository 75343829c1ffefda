/*
 * Lists the units of one term, marks which unit files are already on disk, and either opens a
 * player screen for a present unit or downloads a missing one in exchange for points. Each unit
 * lives in one file at store_path + termIndex + "_" + unit + ".pep", and it counts as present once
 * its length reaches the expected size from the intent extras. Downloads run on worker threads
 * that post progress and result messages to myHandler on the main thread. The handler retries,
 * shows a failure dialog, or bills points through subPoints. Download-all splits the term between
 * two servers with two threads. Both threads add into shared counters (mLoadCount, failedCount,
 * pointCount and others) that the handler reads and resets. agoDownloadedHelper keeps a history of
 * units fetched before, so fetching them again costs nothing.
 */
package com.dormerel.highteach.exam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.bean.ChangePointBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataDownloadHelper;
import com.dormerel.highteach.common.MyProgressDialog;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.dormerel.highteach.second.BooksPlayerCommonActivityNew;
import com.renvonor.englishfour.R;
import com.renvonor.englishfour.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UnitWordsCommonActivity extends BaseActivity {

	/**
	 * Directory prefix for every unit file, taken from the intent extras; it is static, so any
	 * code that reads it sees the value of the last instance created.
	 */
	public static String store_path;
	/**
	 * Content kind of this screen, compared with the Constant.ZERO_TERM_* values to pick the
	 * player and the server folder; 200 or 400 make each unit cost 10 points instead of 5.
	 * onDestroy resets it to -1.
	 */
	public static int termAddValue = -1;
	/**
	 * Number of units in each term, indexed by termIndex; the loops over a term run from 0 to
	 * termCountArray[termIndex] - 1.
	 */
	public int[] termCountArray;
	private int termIndex;
	/**
	 * Expected byte size of each unit file, indexed by unit position; a file whose length reaches
	 * this value is treated as complete.
	 */
	private int[] singleUnitFileSize;
	private Button downloadAllBtn;
	private UnitListAdapter listAdapter;
	/**
	 * Unit opened most recently, stored in preferences under termOriginIndex_addvalue; -1 means
	 * none, and that row is drawn highlighted.
	 */
	private int latestClickIndex;
	/**
	 * Bytes fetched for the current job. For a single unit it starts at the bytes already on disk,
	 * so progress resumes; for download-all it starts at 0. Both worker threads add to it under
	 * the activity lock.
	 */
	private int mLoadCount;
	/**
	 * Bytes still missing across the whole term, used as the progress maximum for download-all.
	 */
	private int allShouldLoadFileSize;
	private DataDownloadHelper agoDownloadedHelper;
	/**
	 * Per-round counters. failedCount counts units that failed, succeedCount counts transfers that
	 * ended without an exception, pointCount counts units fetched and due for billing, and
	 * huaweiCount counts the free units among them.
	 */
	private int failedCount, succeedCount, pointCount, huaweiCount;
	private String pref_download_count_key;
	private int firstRawId,firstTextRawId,firstQuestionRawId,firstTimeArrayId,firstImageResId;
	/**
	 * termIndex plus termAddValue, for example 1 + 200 = 201; this key separates the last-click
	 * preference and the download history of different content kinds.
	 */
	private int termOriginIndex_addvalue;
	/**
	 * Unit tapped while storage permission was missing; resultOperate_granted opens it again once
	 * permission is granted.
	 */
	private int tempPosition;
	private MyProgressDialog progressDialog;
	/**
	 * Failed download rounds in a row; the handler retries on the first two and shows the failure
	 * dialog on the third.
	 */
	private int failedTimes;
	private String[] unitNameArray;
	/**
	 * Lets the first onResume skip the list refresh and the database reopen, because initView has
	 * just done both.
	 */
	private boolean isCreate = true;
	/**
	 * Result messages received for the current download-all. The handler acts only once the second
	 * one arrives, so billing and the toast wait for both halves.
	 */
	private int downloadResultReceivedCount = 0;
	/**
	 * Units in this round that were already in the download history; subPoints subtracts them so
	 * they are not charged twice.
	 */
	private int subAgoDownloadValue = 0;
	/**
	 * Points charged per unit, 5 or 10, set in initView from isTen.
	 */
	private int spendSingle;
	/**
	 * Text of the last download exception, appended to the failure dialog.
	 */
	private String exceptionDownload = "";
	private LoadDataManager loadManager;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
		changeView();
	}
	
	@Override
	protected void onResume() {
		// The button depends on login state and on which files are on disk, and both can change
		// while another screen is in front.
		super.onResume();
		checkDownLoadAllBtnState();
		if(!isCreate) {
			listAdapter.notifyDataSetChanged();
			// Reopens the download history database when its handle is null, since the adapter and
			// the billing code query it.
			if(agoDownloadedHelper != null && agoDownloadedHelper.mSQLiteDatabase == null) {
				agoDownloadedHelper.openDownload(this);
			}
		}
		isCreate = false;
	}
	
	/**
	 * Reads the whole setup from the intent extras, so the intent must carry them; the list sizes,
	 * file sizes and resource ids all come from here.
	 */
	public void initView(){
		agoDownloadedHelper = new DataDownloadHelper();
		agoDownloadedHelper.openDownload(this);
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		termCountArray = bundle.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
		singleUnitFileSize = bundle.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
		unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		pref_download_count_key = bundle.getString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY);
		store_path = bundle.getString(Constant.EXTRA_STORE_PATH);
		termAddValue = bundle.getInt("termAddValue");
		firstRawId = bundle.getInt(Constant.EXTRA_FIRST_RAW_ID);
		String termName = bundle.getString("termName");
		firstTextRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		firstQuestionRawId = bundle.getInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID);
		firstTimeArrayId = bundle.getInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID);
		firstImageResId = bundle.getInt(Constant.EXTRA_WORD_FIRST_RES_ID);
		loadManager = LoadDataManager.getInstance(mContext);
		// Example: termIndex 3 with termAddValue 200 gives key 203.
		termOriginIndex_addvalue = termIndex + termAddValue;
		if(isTen()) {
			spendSingle = 10;
		} else {
			spendSingle = 5;
		}
		
		setTopbarTitle(termName);
		// Restores the highlighted row and scrolls to it below, unless the stored value is -1.
		latestClickIndex = PrefUtil.getUnitLastClickIndex(this, termOriginIndex_addvalue);
		downloadAllBtn = (Button) findViewById(R.id.unit_download_all);
		
		mListView = (ListView) findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		mListView.addFooterView(CommonUtil.getFooterSpaceView(this));
		if(latestClickIndex != -1) {
			mListView.setSelection(latestClickIndex);
		}
		progressDialog = new MyProgressDialog(this);
		// Runs here as well as in onResume, because onResume skips only the refresh, not this
		// call.
		checkDownLoadAllBtnState();
		ImageView topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		topbar_right_iv.setVisibility(View.VISIBLE);
		topbar_right_iv.setImageResource(R.drawable.ic_delete_file);
		topbar_right_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFile();
			}
		});
	}
	
	private boolean isTen() {
		// Example: termAddValue 200 gives true, so spendSingle becomes 10; 0 gives false and 5.
		return termAddValue == 200 || termAddValue == 400;
	}
	
	/**
	 * Asks for confirmation twice, then deletes every unit file of the term on a worker thread and
	 * posts message 2 to exportHandler, which refreshes the list and the button on the main
	 * thread.
	 */
	public void deleteFile() {
		new BuilderDialog(mContext){
			@Override
			public void positiveDo(Dialog stepDialog2) {
				stepDialog2.cancel();
				new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog stepDialog2) {
						stepDialog2.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Files that do not exist are skipped, so running a second delete
								// does no harm.
								for (int i = 0; i < termCountArray[termIndex]; i++) {
									String path = store_path + termIndex + "_" + i+ ".pep";
									File file = new File(path);
									if (file.exists()) {
										file.delete();
									}
								}
								exportHandler.sendEmptyMessage(2);
							}
						}).start();
					}
				}.show("警告！！！","确定删除吗？","确定删除", "取消",false);
			}
		}.show("警告！！！",getResources().getString(R.string.delete_tip),"确定删除", "取消",false);
	}
	
	public void changeView(){
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The percentage compares mLoadCount with the whole term for download-all, or with one unit
	 * otherwise. For download-all the handler passes the term's unit count as position; it is used
	 * as an array index only when downloadAll is false, so it never goes out of range.
	 */
	private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
		new BuilderDialog(this){
			@Override
			public void positiveDo(Dialog stepDialog2) {
				stepDialog2.cancel();
				// Continuing starts a new round with reload false, so partial files are resumed
				// rather than deleted.
				download(position, termIndex, downloadAll, false);
			}
		}.show("提示",
				downloadAll ? "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。\n"+ CommonUtil.getExceptionShowStr(exceptionDownload)
				: "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n"+ CommonUtil.getExceptionShowStr(exceptionDownload),
				"继续下载", "取消", false);
	}
	
	public void cancelProgressDialog() {
		// Any exception from closing the dialog or refreshing the list is ignored; the list
		// refresh redraws rows whose files are now complete.
		try {
			if(progressDialog != null) {
				progressDialog.cancel();
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows one row per unit name, with no item objects or ids; every row state is worked out in
	 * getView from the files on disk.
	 */
	class UnitListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if (unitNameArray == null) {
				return 0;
			} else {
				return unitNameArray.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_unit, parent,false);
				if(night()) {
					convertView.setBackgroundResource(R.drawable.btn_grey_night_selector);
				} else {
					convertView.setBackgroundResource(R.drawable.btn_grey_light_selector);
				}
				holder = new ViewHolder();
				holder.itemRight = (ImageView)convertView.findViewById(R.id.item_right);
				holder.lineIv = (ImageView)convertView.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundColor(lineResColor);
				holder.wordTextView = (TextView)convertView.findViewById(R.id.item_unit_textview);
				holder.priceTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
				holder.sizeTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_size);
				convertView.setTag(holder);
			}else{

				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the colour, icon and price label are reset before the state of
			// this unit is applied.
			holder.wordTextView.setTextColor(normalTextColor);
			holder.itemRight.setVisibility(View.VISIBLE);
			holder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);
			holder.priceTextView.setVisibility(View.GONE);
			holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
			// A complete unit shows an arrow, blue for the unit opened last. A missing or partial
			// one shows the reload icon and, when priced, a label.
			if(unitFileExist(termIndex, position)){
				if(latestClickIndex == position){
					holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
					holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
				}else{
					holder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);
				}
			}else{
				holder.itemRight.setImageResource(R.drawable.ic_reload_small);
				// Units that CommonUtil marks free always show the free label. Otherwise a price
				// shows only when someone is logged in: free for units in the download history,
				// else spendSingle points.
				if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					holder.priceTextView.setVisibility(View.VISIBLE);
					holder.priceTextView.setText("  免费  ");
				} else if(PrefUtil.getUsername(mContext) != null) {
					holder.priceTextView.setVisibility(View.VISIBLE);
					if(agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
						holder.priceTextView.setText("  免费  ");
					} else {
						holder.priceTextView.setText(spendSingle + "积分");
					}
				}
			}
			String unitName = unitNameArray[position];
			holder.wordTextView.setText(unitName);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row views in the row's tag, so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder{
		ImageView itemRight, lineIv;
		TextView wordTextView, priceTextView, sizeTextView;
	}
	
	/**
	 * The download-all button shows only when a user is logged in and at least one unit is
	 * incomplete.
	 */
	public void checkDownLoadAllBtnState() {
		if(PrefUtil.getUsername(mContext) != null) {
			if(isAllFileAlreadyDownload()) {
				downloadAllBtn.setVisibility(View.GONE);
			} else {
				downloadAllBtn.setVisibility(View.VISIBLE);
				downloadAllBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without storage permission it asks for it with request code 12 and
						// starts nothing.
						if (!CommonUtil.isHavePermissonSd(mContext)) {
							new BuilderDialog(mContext) {
								@Override
								public void positiveDo(Dialog stepDialog2) {
									stepDialog2.cancel();
									ActivityCompat.requestPermissions((Activity) mContext, HomeGroupActivity.BASIC_PERMISSIONS, 12);
								}
							}.show("提示",getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
							return;
						}
						// If the global words directory is unset, it is restored from preferences
						// and the paths are recomputed; otherwise initOriginViewAndData rebuilds
						// the starting data.
						if(Constant.WORDS_DIR_PATH == null) {
							String tempPath = PrefUtil.get_ROOT_PATH(mContext);
							if(tempPath != null) {
								Constant.WORDS_DIR_PATH = tempPath;
								CommonUtil.setAllPath(mContext);
								setClickResumePath();
								listAdapter.notifyDataSetChanged();
							} else {
								initOriginViewAndData(false, false);
							}
						}
						
						// Billable units exclude complete, previously downloaded and free units.
						// Example: 3 such units at 10 points each need 30 points.
						final int allSpendCount = getNeedSpendCount();
						final int needPoint = spendSingle*allSpendCount;
						BuilderDialog dialog = new BuilderDialog(mContext){
							@Override
							public void positiveDo(Dialog stepDialog2) {
								// Reset before both threads start, so the handler counts this
								// run's two result messages from zero.
								downloadResultReceivedCount = 0;
								if (PrefUtil.getPoints(mContext) >= needPoint) {
									// first half from the main server, the rest from the other one
									int showCount = termCountArray[termIndex] / 2;
									download(showCount, termIndex, true, false);
									downloadOther(showCount, termCountArray[termIndex], termIndex);
								} else {
									new BuilderDialog(mContext) {
										@Override
										public void positiveDo(Dialog stepDialog2) {
											stepDialog2.cancel();
											myHandler.sendEmptyMessage(5);
										}
									}.show("提示", "积分不足啦！下载共需 " + needPoint
											+ " 积分,当前帐号仅剩 " + PrefUtil.getPoints(mContext)
											+ " 积分。", "去充值", "取消", false);
								}
								stepDialog2.cancel();
							}
						};
						// Set before the dialog is shown, so both threads start with the remaining
						// size as maximum and zero progress.
						allShouldLoadFileSize = getAllUnloadFileSizeInt();
						mLoadCount = 0;
						dialog.show("提示", "剩余的课件总大小为：" + formatFileSize(allShouldLoadFileSize) + "，下载共需花费 "+ needPoint + " 积分，当前帐号余额为 "+ PrefUtil.getPoints(mContext) + " 积分。", "下载（" + needPoint + "积分）", "取消", false);
					}
				});
			}
		} else {
			downloadAllBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void resultOperate_granted() {
		super.resultOperate_granted();
		// Continues the tap that needed permission, using the unit saved in tempPosition.
		itemClick(tempPosition);
	}
	
	/**
	 * Checks permission and the storage path first. A complete unit is then opened in the player
	 * that matches termAddValue, and an incomplete one goes to the download dialog.
	 */
	public void itemClick(int position) {
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog stepDialog2) {
					stepDialog2.cancel();
					tempPosition = position;
					// Request code 10 marks a permission request that came from a row tap.
					ActivityCompat.requestPermissions((Activity) mContext, HomeGroupActivity.BASIC_PERMISSIONS, 10);
				}
			}.show("提示", getResources().getString(R.string.tip_offline_ask),"去授权", "取消", false);
			return;
		}
		
		if(Constant.WORDS_DIR_PATH == null) {
			String tempPath = PrefUtil.get_ROOT_PATH(mContext);
			if(tempPath != null) {
				Constant.WORDS_DIR_PATH = tempPath;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			} else {
				initOriginViewAndData(false, false);
			}
		}
		// Opening a unit records it as the last click, both in the field and in preferences, so
		// the highlight follows.
		if(unitFileExist(termIndex, position)){
			latestClickIndex = position;
			PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue, position);
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putInt("unitIndex", position);
			bundle.putString("unitName", unitNameArray[position]);
			bundle.putString("wordPath", store_path + termIndex + "_" + position + ".pep");
			bundle.putInt("termAddValue", termAddValue);
			bundle.putInt(Constant.EXTRA_WORD_RAW_ID, getRawWordId(position));
			// Values of termAddValue other than the listed cases open nothing.
			switch (termAddValue) {
			case Constant.ZERO_TERM_WORD:
				gotoActivity(getBundle_word(position), BooksPlayerCommonActivityNew.class, false);
				break;
			case Constant.ZERO_TERM_LISTEN_MONI:
			case Constant.ZERO_TERM_LISTEN_ZHENTI:
				bundle.putInt("extra_raw_id", getRawTextId(position));
				bundle.putInt("question_raw", getRawQuestionId(position));
				bundle.putInt("time_array_id", getRawTimeArrayId(position));
				bundle.putInt("image_res", getImageResId(position));
				gotoActivity(bundle, ListenPlayerActivityNew.class, false);
				break;
			case Constant.ZERO_TERM_XIEZUO:
				gotoActivity(getBundle_xiezuo(position), BooksPlayerCommonActivityNew.class, false);
				break;
			}
		}else{
			downloadOrReload(position, false);
		}
	}
	
	/**
	 * Raw resource ids of a term's units are taken as consecutive from the term's first id, so
	 * unit n is that id + n. Only terms 0 to 13 have a first id here.
	 */
	private Bundle getBundle_word(int position) {
		int[] rawArray = null;
		switch (termIndex) {
		case 0:
			rawArray = new int[]{R.raw.word00_00};
			break;
		case 1:
			rawArray = new int[]{R.raw.word01_00};
			break;
		case 2:
			rawArray = new int[]{R.raw.word02_00};
			break;
		case 3:
			rawArray = new int[]{R.raw.word03_00};
			break;
		case 4:
			rawArray = new int[]{R.raw.word04_00};
			break;
		case 5:
			rawArray = new int[]{R.raw.word05_00};
			break;
		case 6:
			rawArray = new int[]{R.raw.word06_00};
			break;
		case 7:
			rawArray = new int[]{R.raw.word07_00};
			break;
		case 8:
			rawArray = new int[]{R.raw.word08_00};
			break;
		case 9:
			rawArray = new int[]{R.raw.word09_00};
			break;
		case 10:
			rawArray = new int[]{R.raw.word10_00};
			break;
		case 11:
			rawArray = new int[]{R.raw.word11_00};
			break;
		case 12:
			rawArray = new int[]{R.raw.word12_00};
			break;
		case 13:
			rawArray = new int[]{R.raw.word13_00};
			break;
		}
		// Example: a first id of X and position 4 give X + 4.
		int[] rawArrayNew = new int[]{rawArray[0] + position};
		String[] top_array = new String[]{"words"};
		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", -1);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
		// The player gets the same file path that the download code writes, in a one-element array
		// that matches the single "words" menu entry.
		String[] store_path_array = new String[]{store_path + termIndex + "_" + position + ".pep"};
		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, top_array);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawArrayNew);
		bundle.putInt("termAddValue", termAddValue);
		return bundle;
	}
	
	/**
	 * Same layout as getBundle_word but for the writing content, with first ids only for terms 0
	 * and 1.
	 */
	private Bundle getBundle_xiezuo(int position) {
		int[] rawArray = null;
		switch (termIndex) {
		case 0:
			rawArray = new int[]{R.raw.zhuanti_xiezuo_unit01_00};
			break;
		case 1:
			rawArray = new int[]{R.raw.zhuanti_xiezuo_unit02_00};
			break;
		}
		int[] rawArrayNew = new int[]{rawArray[0] + position};
		String[] top_array = new String[]{"xiezuo"};
		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", -1);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
		String[] store_path_array = new String[]{store_path + termIndex + "_" + position + ".pep"};
		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, top_array);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawArrayNew);
		bundle.putInt("termAddValue", termAddValue);
		return bundle;
	}
	
	/**
	 * Like the methods below, this adds the unit position to the first id passed in, which assumes
	 * the unit resources are consecutive.
	 */
	public int getRawWordId(int position) {
		return firstRawId + position;
	}
	
	private int getRawTextId(int position) {
		return firstTextRawId + position;
	}
	
	private int getRawQuestionId(int position) {
		return firstQuestionRawId + position;
	}
	
	private int getRawTimeArrayId(int position) {
		return firstTimeArrayId + position;
	}
	
	private int getImageResId(int position) {
		// -1 means there are no images, and it is passed on unchanged rather than offset.
		if(firstImageResId == -1) {
			return -1;
		} else {
			return firstImageResId + position;
		}
	}
	
	/**
	 * Downloads one unit, or with reload deletes and fetches it again. Free units and reloads skip
	 * the points check. A normal download needs spendSingle points unless the unit is in the
	 * download history; otherwise it opens the payment screen via message 5.
	 */
	public void downloadOrReload(final int position, final boolean reload){
		BuilderDialog dialog = new BuilderDialog(mContext){
			@Override
			public void positiveDo(Dialog stepDialog2) {
				if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
				} else if(!reload) {
					if(PrefUtil.getPoints(mContext) < spendSingle) {
						if(!agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
							myHandler.sendEmptyMessage(5);
							stepDialog2.cancel();
							return;
						}
					}
				}
				download(position, termIndex, false, reload);
				stepDialog2.cancel();
			}
		};
		if(reload) {
			dialog.show("提示",
					"如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
					"重新下载", "取消", false);
		} else {
			// Seeds progress with the bytes already on disk. Example: 300000 of 1000000 bytes
			// present shows 30% done and 700000 bytes left.
			mLoadCount = unitFileAlreadySize(termIndex, position);
			String mTempStr = "";
			if(mLoadCount > 0) {
				mTempStr = "你已下载该单元的部分文件（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) + "），剩余文件总大小为：" + formatFileSize(singleUnitFileSize[position]-mLoadCount);
			} else {
				mTempStr = "本单元需下载文件总大小为：" + formatFileSize(singleUnitFileSize[position]);
				mLoadCount = 0;
			}
			switch (termAddValue) {
			case Constant.ZERO_TERM_LISTEN_MONI:
			case Constant.ZERO_TERM_LISTEN_ZHENTI:
				mTempStr += "（包括听力习题、听力原文、原声朗读等）";
				break;
			default:
				mTempStr += "（包括单词、翻译、朗读等）";
				break;
			}
			dialog.show("提示",
					mTempStr + " 。",
					"下载", "取消", false);
		}
	}
	
	/**
	 * Units already in the history add to the amount subPoints leaves out; new ones are recorded
	 * so they are free next time. Both download threads can reach this.
	 */
	private void checkIsAgoDownload(int unitIndex) {
		if(agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, unitIndex)) {
			synchronized (this) { subAgoDownloadValue++; }
		} else {
			agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, unitIndex);
		}
	}
	
	/**
	 * Each call starts its own thread; nothing stops a second job from running at the same time as
	 * the first.
	 */
	public void download(int position, int termIndex, boolean allTheUnitAfterDownload, boolean reload){
		DownloadThread downloadThread = new DownloadThread(position, termIndex, allTheUnitAfterDownload, reload);
		new Thread(downloadThread).start();
	}
	
	public void downloadOther(int position, int index, int termIndex){
		DownloadThreadOther downloadThreadOther = new DownloadThreadOther(position, index, termIndex);
		new Thread(downloadThreadOther).start();
	}	
	
	/**
	 * Runs on a worker thread, downloading either the first position units that are incomplete
	 * (download-all) or the one unit at position, and then posting MSG_DOWNLOAD_RESULT.
	 */
	class DownloadThread implements Runnable {
		private int position;
		private boolean downloadAll;
		private int termIndex;
		private boolean reload;
		public DownloadThread(int position, int termIndex, boolean downloadAll, boolean reload){
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}
		@Override
		public void run() {
			// Cleared at the start of each round; in download-all the other thread clears it too,
			// so both start from zero before any failure is counted.
			failedCount = 0;
			Message msg = new Message();
			msg.what = Constant.MSG_SHOW_DIALOG;
			if(downloadAll) {
				// The progress maximum is the term's remaining size for download-all and the
				// unit's size otherwise.
				msg.obj = allShouldLoadFileSize;
				myHandler.sendMessage(msg);
				for(int i = 0;i < position;i++){
					// Complete units are skipped, so a retry fetches only what is still missing
					// and resumes partial files.
					if(!unitFileExist(termIndex, i)) {
						downloadSingle(termIndex, i, false, false);
					}
				}
			} else {
				msg.obj = singleUnitFileSize[position];
				myHandler.sendMessage(msg);
				downloadSingle(termIndex, position, reload, false);
			}
			Message msg2 = new Message();
			msg2.what = Constant.MSG_DOWNLOAD_RESULT;
			// a retry after download-all starts from every unit, whichever half reports last
			msg2.arg1 = downloadAll ? termCountArray[termIndex] : position;
			msg2.obj = downloadAll;
			myHandler.sendMessage(msg2);
		}
	}
	
	/**
	 * Runs the second half of download-all against the other server, fetching incomplete units
	 * from position to index - 1, then reports with arg1 = index and obj true.
	 */
	private class DownloadThreadOther implements Runnable {
		private int position;
		private int index;
		private int termIndex;
		public DownloadThreadOther(int position, int index, int termIndex){
			this.position = position;
			this.index = index;
			this.termIndex = termIndex;
		}
		@Override
		public void run() {
			failedCount = 0;
			Message msg = new Message();
			msg.what = Constant.MSG_SHOW_DIALOG;
			msg.obj = allShouldLoadFileSize;
			myHandler.sendMessage(msg);
			for(int i = position;i < index;i++){
				if(!unitFileExist(termIndex, i)){
					downloadSingle(termIndex, i, false, true);
				}
			}
			// Writes the shared download count to file once this half finishes.
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			Message msg2 = new Message();
			msg2.what = Constant.MSG_DOWNLOAD_RESULT;
			msg2.arg1 = index;
			msg2.obj = true;
			myHandler.sendMessage(msg2);
		}
	}
	
	/**
	 * Reports success while the failures are no more than position, attaching the text only when
	 * there were none. Example: position 2 with 1 failure succeeds without text; with 3 failures
	 * it fails.
	 */
	public void sendDownloadResultMsg(int position) {
		Message msg = new Message();
		if(failedCount <= position) {
			msg.what = Constant.MSG_DOWNLOAD_SUCCEED;
			if(failedCount == 0) {
				msg.obj = "下载成功";
			}
		} else {
			msg.what = Constant.MSG_DOWNLOAD_FAILED;
			msg.obj = "下载失败";
		}
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Builds the URL as server base + content folder + term + "/unit" + position + ".mp3" and
	 * saves it to the unit's .pep path. The otherIp flag picks the second server.
	 */
	public boolean downloadSingle(int termIndex, int position, boolean reload, boolean otherIp) {
		String path = otherIp ? Constant.URL_IP_OTHER : Constant.URL_IP;
		switch (termAddValue) {
		case Constant.ZERO_TERM_WORD:
			path += "/a_renvonor_four/word/term" + termIndex;
			break;
		case Constant.ZERO_TERM_LISTEN_MONI:
			path += "/a_renvonor_four/listen_moni/term" + termIndex;
			break;
		case Constant.ZERO_TERM_LISTEN_ZHENTI:
			path += "/a_renvonor_four/listen_zhenti/term" + termIndex;
			break;
		case Constant.ZERO_TERM_XIEZUO:
			path += "/a_renvonor_four/xiezuo/term" + termIndex;
			break;
		default:
			path = null;
			break;
		}
		path += "/unit" + position + ".mp3";
		String filePath = store_path+ termIndex + "_" + position + ".pep";
		boolean booleans = downloadFile(path, filePath, reload);
		// the two download-all threads count into the same fields
		if (booleans) {
			// A fetched unit is due for billing and is added to or checked against the download
			// history right away.
			synchronized (this) { pointCount ++; }
			checkIsAgoDownload(position);
			if(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
				huaweiCount++;
			}
		} else {
			synchronized (this) { failedCount++; }
			// Each failed unit also passes this activity to CommonUtil.changeUriIp.
			CommonUtil.changeUriIp(this);
		}
		return booleans;
	}

	/**
	 * An existing file is resumed through downResumeFile, unless reload deletes it first; a
	 * missing file is fetched from the start and overwritten.
	 */
	public boolean downloadFile(String url, String filePath, boolean reload) {
		File pathFile = new File(filePath);
		if (pathFile.exists()) {
			if (reload) {
				pathFile.delete();
			} else {
				return downResumeFile(url, filePath);
			}
		}
		URL url2 = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean endOk = false;
		try {
			url2 = new URL(url);
			URLConnection conn = url2.openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			bis = new BufferedInputStream(conn.getInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(pathFile, false));
			byte[] buf = new byte[ 1024 * 100];
			int currentReadBytes;
			while ((currentReadBytes = bis.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, currentReadBytes);
				Message msg = new Message();
				// Both download threads add to mLoadCount, so the sum and the snapshot sent in the
				// message are taken together under the lock.
				synchronized (this) {
					mLoadCount += currentReadBytes;
					msg.obj = mLoadCount;
				}
				msg.what = Constant.MSG_CHANGE_PROGRESS;
				myHandler.sendMessage(msg);
			}
			bos.flush();
			// A result under 10000 bytes is deleted and reported as failed; succeedCount is still
			// incremented, because it counts transfers that ended without an exception.
			if(pathFile.length() < 10000) {
				endOk = false;
				pathFile.delete();
			}else{
				endOk = true;
			}
			succeedCount ++;
		} catch (Exception e) {
			exceptionDownload = e.toString();
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
		return endOk;
	}
	
	/**
	 * Appends to the partial file starting at its current length, asking the server for the rest
	 * with an HTTP Range header. It returns true for any transfer that ends without an exception.
	 */
	public boolean downResumeFile(String fileUrl, String path) {
		HttpURLConnection httpUrlConnection = null;
		File pathFile = null;
		RandomAccessFile rafile = null;
		InputStream is = null;
		try {
			pathFile = new File(path);
			if (!pathFile.exists()) {
				pathFile.createNewFile();
			}
			rafile = new RandomAccessFile(new File(path), "rw");
			long nPos = rafile.length();
			rafile.seek(nPos);
			URL myUrl = new URL(fileUrl);
			httpUrlConnection = (HttpURLConnection) myUrl.openConnection();
			httpUrlConnection.setConnectTimeout(Constant.CONN_TIME_OUT);
			httpUrlConnection.setReadTimeout(Constant.READ_TIME_OUT);
			httpUrlConnection.setRequestProperty("User-Agent", "NetFox");
			httpUrlConnection.setRequestProperty("RANGE", "bytes=" + nPos + "-");
			byte[] temp = new byte[1024 * 100];
			is = httpUrlConnection.getInputStream();
			// A zero content length means nothing is left to fetch, so the file is treated as
			// done.
			if(httpUrlConnection.getContentLength() == 0) {
				return true;
			}
			int readSize = 0;
			while ((readSize = is.read(temp)) != -1) {
				rafile.write(temp, 0, readSize);
				Message msg = new Message();
				synchronized (this) {
					mLoadCount += readSize;
					msg.obj = mLoadCount;
				}
				msg.what = Constant.MSG_CHANGE_PROGRESS;
				myHandler.sendMessage(msg);
			}
			is.close();
			rafile.close();
			succeedCount ++;
		} catch (FileNotFoundException e) {
			exceptionDownload = "onreme" + e.toString();
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			exceptionDownload = "onreme" + e.toString();
			e.printStackTrace();
			return false;
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
			try {
				if (is != null) {
					is.close();
				}
				if (rafile != null) {
					rafile.close();
				}
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * Bills a finished round. subPoint units are added to the global and per-key download counts;
	 * units fetched before and free units are then taken off before points are charged.
	 */
	public void subPoints(final int subPoint){
		if(subPoint == 0) {
			return;
		}
		HomeGroupActivity.countFromFile += subPoint;
		CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
		
		int localDownloadCount = PrefUtil.get_DOWNLOAD_COUNT(mContext, pref_download_count_key);
		localDownloadCount += subPoint;
		PrefUtil.save_DOWNLOAD_COUNT(mContext, pref_download_count_key, localDownloadCount);
		
		// Example: 5 units fetched, 2 of them fetched before and 1 free, gives 2 units; at 10
		// points each that is 20 points.
		int spendRealValue = subPoint - subAgoDownloadValue;
		subAgoDownloadValue = 0;
		// Both adjustment counters are cleared here, so the next round starts fresh.
		spendRealValue = spendRealValue - huaweiCount;
		huaweiCount = 0;
		// A free unit downloaded before is in both counts.
		if(spendRealValue < 0) {
			spendRealValue = 0;
		}
		final int spendPoints = spendRealValue*spendSingle;
		int historyPoint = PrefUtil.getPoints(this);
		// The local balance is lowered first, but never below 0. The server call then runs off the
		// main thread, and on code 0 the balance is replaced by the server's total.
		if(historyPoint > 0 && spendPoints > 0) {
			int afterPoints = historyPoint - spendPoints;
			afterPoints = afterPoints > 0 ? afterPoints : 0;
			PrefUtil.savePoints(this, afterPoints);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChangePointBean spendPointBean = loadManager.getSpendPointBean(spendPoints);
					if(spendPointBean != null && spendPointBean.getCode() == 0) {
						PrefUtil.savePoints(mContext, spendPointBean.getCountPoints());
					}
				}
			}).start();
		}
	}
	
	/**
	 * Handles the single message sent after deleting a term's files, on the main thread, because
	 * the worker thread cannot touch views.
	 */
	Handler exportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 2){
				stopProgressDialog();
				showToast("删除成功");
				listAdapter.notifyDataSetChanged();
				checkDownLoadAllBtnState();
			}
		}
	};
	
	/**
	 * Main-thread side of every download. It sizes and shows the progress dialog, moves progress,
	 * opens payment, and decides the outcome of each round.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.MSG_SHOW_DIALOG:
				if(msg.obj != null) {
					progressDialog.setMax((Integer) msg.obj);
				}
				// Both download-all threads send this message, but the dialog is shown only once;
				// a resumed unit starts at its existing bytes and shows the downloading text.
				if (progressDialog != null && !progressDialog.isShowing()) {
					if(mLoadCount == 0) {
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					} else {
						progressDialog.setProgress(mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					progressDialog.show();
				}
				break;
			case Constant.MSG_CHANGE_PROGRESS:
				if(msg.obj != null) {
					progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				Bundle bundle = new Bundle();
				// The payment screen gets a tip string that matches the per-unit price.
				if(isTen()) {
					bundle.putString("pointTipStr", getResources().getString(R.string.points_tip_str03));
					bundle.putString("pointTipValue", spendSingle+"");
				} else {
					bundle.putString("pointTipStr", getResources().getString(R.string.points_tip_str02));
					bundle.putString("pointTipValue", spendSingle+"");
				}
				gotoActivityNoAnim(bundle, WXPayEntryActivity.class, false);
				break;
			case Constant.MSG_CHECK_DOWNLOAD_ALL_BTN_STATE:
				checkDownLoadAllBtnState();
				break;
			case Constant.MSG_DOWNLOAD_RESULT:
				// Single downloads send false and are handled at once. Download-all sends true
				// from each thread, and only the second one is handled.
				boolean bool = Boolean.valueOf(msg.obj.toString());
				if(bool) {
					downloadResultReceivedCount ++;
				}
				if(!bool || downloadResultReceivedCount > 1) {
					// When all units succeeded, the fetched units are billed. If no transfer
					// finished in the round, CommonUtil.changeUriIp is also called.
					if(failedCount == 0) {
						cancelProgressDialog();
						showToast("下载成功");
						if(succeedCount == 0) {
							CommonUtil.changeUriIp(mContext);
						}
						if(pointCount > 0) {
							subPoints(pointCount);
							pointCount = 0;
						}
					} else {
						// After a failure the handler retries twice with arg1 as the position; on
						// the third it bills what did succeed and shows the continue dialog.
						failedTimes++;
						if(failedTimes > 2) {
							cancelProgressDialog();
							failedTimes = 0;
							if(pointCount > 0) {
								subPoints(pointCount);
								pointCount = 0;
							}
							showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
						} else {
							download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
						}
					}
					// The round's counters are cleared only after the outcome is handled, and the
					// button is refreshed because files may now be complete.
					checkDownLoadAllBtnState();
					failedCount = 0;
					succeedCount = 0;
				}
				break;
			}
		}
	};
	
	/**
	 * Counts units that would cost points. Example: 6 units, 2 complete, 1 in the history and 1
	 * free gives 2.
	 */
	public int getNeedSpendCount() {
		int spendCount = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			if(!unitFileExist(termIndex,i) && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i)) {
				if(!CommonUtil.isHuaweiTryUse(i, termIndex, termAddValue)){
					spendCount++;
				}
			}
		}
		return spendCount;
	}
	
	public String getAllUnloadFileSizeStr() {
		return formatFileSize(getAllUnloadFileSizeInt());
	}
	
	/**
	 * Expected size of all units minus the bytes already on disk, including partial files.
	 * Example: 3 units of 1000 bytes with 400 on disk gives 2600.
	 */
	public int getAllUnloadFileSizeInt() {
		int allShouldLoad = 0;
		int allAlreadyLoad = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			allAlreadyLoad += unitFileAlreadySize(termIndex, i);
			allShouldLoad += singleUnitFileSize[i];
		}
		return allShouldLoad - allAlreadyLoad;
	}
	
	public boolean isAllFileAlreadyDownload() {
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			if (!unitFileExist(termIndex,i)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Complete means the length reaches the expected size. A partial file is not complete, and
	 * position indexes the size array of this screen's term.
	 */
	public boolean unitFileExist(int termIndex2, int position) {
		return unitFileAlreadySize(termIndex2, position) >= singleUnitFileSize[position];
	}
	
	private int unitFileAlreadySize(int termIndex2, int position) {
		int sizeAlreadyLoad = 0;
		String path = store_path + termIndex2 + "_" + position + ".pep";
		File file = new File(path);
		if(file.exists()){
			// A missing file counts as 0 bytes.
			sizeAlreadyLoad += file.length();
		}
		return sizeAlreadyLoad;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the download history database, and resets the static termAddValue so a later
		// screen does not reuse this content kind.
		super.onDestroy();
		if(agoDownloadedHelper != null) {
			agoDownloadedHelper.close();
		}
		termAddValue = -1;
	}
}
