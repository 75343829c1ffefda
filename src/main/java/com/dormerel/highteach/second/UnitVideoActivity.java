/*
 * Lists the units of one term as downloadable videos, fetches each unit's MP4 over HTTP into a
 * local file named by term and unit index, and opens a player once that file reaches its expected
 * size. Every download runs on a worker thread that reports progress and a final result through
 * myHandler. The handler drives the progress dialog, retries failed rounds and then charges points
 * for the units that finished. The counters failedCount, succedCount and mLoadCount are shared
 * between workers and handler, so a round is judged only after every worker it started has
 * reported.
 */
package com.dormerel.highteach.second;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class UnitVideoActivity extends  BaseActivity {

	private ListView mListView;
	private MyProgressDialog progressDialog;
	private UnitListAdapter listAdapter;
	private int termIndex;
	public static  String storePathDir;
	private String urlPathTerm;
	private String[] unitNameArray;
	private String[] pageArray;
	private String[] picTitleArray;
	public int[] termCountArray;
	/**
	 * Expected byte size of each unit's file, indexed by unit. Completeness and remaining size are
	 * measured against it, and a unit whose entry is 0 counts as already present.
	 */
	private int[] singleUnitFileSize;  //最后一个是单元文件的总大小
	private ImageView rightDeleteIv;
	private View  headView;
	private TextView downloadAllBtn; //全部下载
	/**
	 * Units that failed in the current round. Each worker resets it when it starts, and the
	 * handler resets it after judging a result.
	 */
	private int failedCount;
	/**
	 * Failed rounds in a row. The handler retries automatically while this stays at 3 or below and
	 * shows the failure dialog on the fourth.
	 */
	private int failedTimes;
	/**
	 * Units completed since points were last charged. Every finished download adds one, and the
	 * value is set back to 0 once subPoints has charged for it.
	 */
	private int succedCount;
	int lineColor = 0;
	private View contentLayoutView;
	private LoadDataManager  loadManager;
	private boolean night;
	private int spend_single;
	private String tongjiStr;
	/**
	 * Static so other screens can read it; onDestroy sets it to -1.
	 */
	public static int termAddValue;       //课本索引号差值
	/**
	 * Completed units for which CommonUtil.isHuaweiTryUse is true. subPoints subtracts them from
	 * the charged count and then clears the value.
	 */
	private int huaweiCount;
	private String firstWordRawId;
	/**
	 * Lets onResume skip the list refresh on the first resume, because onCreate has just bound the
	 * list.
	 */
	private boolean isCreate = true;
	/**
	 * Remaining bytes for a download-all, computed when its confirmation opens. It is used as the
	 * progress maximum and in the failure percentage.
	 */
	private long allShouldLoadFileSize;
	private int spaceViewColor;
	/**
	 * Text of the last download exception, shown in the failure dialog.
	 */
	private String exceptionDownload="";
	private String introduceStr;
	/**
	 * Unit opened last. Its row is highlighted and the value is saved per term in onDestroy.
	 */
	private int clickPosition;
	/**
	 * termIndex plus termAddValue. It keys the saved scroll and click positions and the
	 * downloaded-before records.
	 */
	private int termOriginIndex_addvalue;
	/**
	 * Records which units were ever downloaded, so that fetching them again is shown and charged
	 * as free.
	 */
	private DataDownloadHelper agoDownloadedHelper;
	/**
	 * Number of download-all result messages received in the current round.
	 */
	private int downloadResultReceivedCount=0;
	/**
	 * It is set to 2 only by the download-all button's first round, and the handler resets it to 1
	 * after each judged round.
	 */
	private int downloadAllThreadCount = 1;   //全部下载同时运行的线程数，重试时只有一个
	/**
	 * Completed units that had been downloaded before. subPoints subtracts them from the charged
	 * count and then clears the value.
	 */
	private int subAgoDownloadValue = 0;
	private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_video);
		this.initView();
		changeView();
    }

    @Override
    protected void onResume() {
        super.onResume();  
        // Checked again on each resume so the download-all button matches the current login and
        // file state.
        checkDownLoadAllBtnState();
        if(!isCreate)
        {
        	listAdapter.notifyDataSetChanged();
        }
        isCreate = false;
    }
    
    public void initView(){
    	// The helper opened here is closed in onDestroy.
    	this.agoDownloadedHelper = new DataDownloadHelper();
    	agoDownloadedHelper.openDownload(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			termIndex = extras.getInt("termIndex");
			title = extras.getString("termName");
			storePathDir = extras.getString("extra_store_path_dir");
			urlPathTerm = extras.getString("EXTRA_URL_PATH_TERM");
			termCountArray = extras.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
			unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
			pageArray = extras.getStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY);
			picTitleArray = extras.getStringArray(Constant.EXTRA_PIC_TITLE_ARRAY);
			singleUnitFileSize=extras.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
			firstWordRawId = extras.getString(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
			termAddValue = extras.getInt("termAddValue");
			this.tongjiStr = extras.getString(Constant.EXTRA_TONGJI_STR);
			this.spend_single = extras.getInt("spendSingle");
			introduceStr = extras.getString(Constant.EXTRA_INTRODUCE);
			// Computed only when extras exist; otherwise it keeps its default of 0.
			termOriginIndex_addvalue = termIndex+UnitVideoActivity.termAddValue;
			setTopbarTitle(title);
		}	
		// The header must exist before setChangeNightStyle runs, because that method looks up a
		// layout inside it.
		headView = getLayoutInflater().inflate(R.layout.unit_video_ying_header, null,false);
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termOriginIndex_addvalue);
		//设置夜间模式颜色
		setChangeNightStyle();	
		downloadAllBtn = (TextView) headView.findViewById(R.id.unit_download_all);
		
		mListView = (ListView)findViewById(R.id.unit_listview);
		// The header is row 0 of the ListView, so setSelection and getFirstVisiblePosition count
		// it, while adapter positions in getView do not.
		mListView.addHeaderView(headView);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);	
		
		mListView.addFooterView(CommonUtil.getFooterSpaceView(this));
		
		progressDialog = new MyProgressDialog(this);
		// Restores the first visible row that onDestroy saved for this term.
		mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext, termOriginIndex_addvalue));
		
		loadManager = LoadDataManager.getInstance(this);

		final View infoLayout = headView.findViewById(R.id.headview_info_layout);
		if(night)
		{
			//深色布局
			infoLayout.setBackgroundResource(R.drawable.board_dark_corner_shape);
		}
		else
		{
			infoLayout.setBackgroundResource(R.drawable.board_white_corner_selector);
		}

		TextView titleTv = (TextView)headView.findViewById(R.id.unit_video_title_tv);
		TextView titleNumTv = (TextView)headView.findViewById(R.id.unit_video_title_tv_num);
		if(night)
		{
			//深色布局
			titleTv.setTextColor(getResources().getColor(R.color.dark_normal_text_color));
		}
		titleTv.setText(introduceStr);
		// termCountArray is indexed by term and gives the number of units shown in the header.
		titleNumTv.setText(termCountArray[termIndex]+" 个单元");

		rightDeleteIv = (ImageView)findViewById(R.id.topbar_right_iv);
		rightDeleteIv.setVisibility(View.VISIBLE);
		rightDeleteIv.setImageResource(R.drawable.ic_delete_file);
		rightDeleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteFile(termIndex);
			}
		});
    }

	private void setChangeNightStyle() {
    	// The cached flag styles rows when they are first inflated, while getView calls night()
    	// again to pick the text color.
    	night = night();
		contentLayoutView=findViewById(R.id.content_layout);
		View headContentLayout = headView.findViewById(R.id.content_layout);
		if(night)
		{
			lineColor = getResources().getColor(R.color.black);
			contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			spaceViewColor = getResources().getColor(R.color.tran);
			headContentLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
    	}
    	else
    	{
    		lineColor = getResources().getColor(R.color.line_grey_color);
    		contentLayoutView.setBackgroundColor(getResources().getColor(R.color.bg_color));
			spaceViewColor = getResources().getColor(R.color.bg_color);
    		headContentLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
    	}
	}

    public void changeView() {
    	listAdapter.notifyDataSetChanged();
	}
    
	/**
	 * Offers to resume an interrupted download. After a download-all round, position is the unit
	 * count, so DownloadThread scans every unit again from the primary host; for a single unit it
	 * resumes that unit's partial file. The percentage is mLoadCount over the term's remaining
	 * bytes or over the unit's size.
	 */
	private void showDownloadFailedDialog(final int position, final boolean downloadAll) {
		new BuilderDialog(this){

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(position,termIndex,downloadAll,false);
			}
			
		}.show("提示", 
				downloadAll?"已下载（"+CommonUtil.getPercentStr(mLoadCount,allShouldLoadFileSize)+"），部分文件下载中断，点击下方按钮，可以继续下载。\n"+CommonUtil.getExceptionShowStr(exceptionDownload):
					"已下载（"+CommonUtil.getPercentStr(mLoadCount,singleUnitFileSize[position])+"），部分文件下载中断，点击下方按钮，可以继续下载。\n"+CommonUtil.getExceptionShowStr(exceptionDownload), "继续下载", "取消",false);
	}
	
	
    /**
     * Resets the bar to 0 before closing so the next show starts empty. It then refreshes the rows
     * so finished units switch from a price to the done mark.
     */
    public void cancelProgressDialog(){
    	if(progressDialog!=null)
		{
			progressDialog.setProgress(0);
			progressDialog.cancel();
		}
    	listAdapter.notifyDataSetChanged();
	}
    
    
    
    
	/****************全部下载配置*********************/
    public void checkDownLoadAllBtnState() {
    	// Hides the button when no username is saved or every unit is complete; otherwise it shows
    	// the button and attaches its click handler again.
    	if(PrefUtil.getUsername(mContext)==null || isAllFileAlreadyDownload())
    	{
    		downloadAllBtn.setVisibility(View.GONE);
    		return;
    	}
    	downloadAllBtn.setVisibility(View.VISIBLE);
		downloadAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without storage permission, asks for it with request code 12 and stops, so the
				// user must tap again afterwards.
				if(!CommonUtil.isHavePermissonSd(mContext))
				{
					new BuilderDialog(mContext){
						@Override
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
							ActivityCompat.requestPermissions((Activity) mContext,HomeGroupActivity.BASIC_PERMISSIONS, 12);
						}	
					}.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权","取消",  false);
					return;
				}
				// When the storage root is unset, restores it from preferences and recomputes all
				// paths. If no root was saved, initOriginViewAndData sets up the initial state
				// instead.
				if(Constant.WORDS_DIR_PATH ==null)
				{
					String wordsDirPath_saved = PrefUtil.get_ROOT_PATH(mContext);
					if(wordsDirPath_saved!=null)
					{
						Constant.WORDS_DIR_PATH = wordsDirPath_saved;
						CommonUtil.setAllPath(mContext);
						setClickResumePath();
						listAdapter.notifyDataSetChanged();
					}
					else
					{
						initOriginViewAndData(false,false);
					}
				}	
				// Charges only units that are missing locally, not recorded as downloaded before
				// and not free by isHuaweiTryUse. For example, 6 such units at a spend_single of
				// 10 give a needPoint of 60.
				final int shouldLoadCount = getShouldLoadUnitCount();
				final int currentPoints =PrefUtil.getPoints(mContext);
				final int needPoint = spend_single*shouldLoadCount;
				BuilderDialog dialog = 	new BuilderDialog(mContext){
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						// The balance is read again when the user confirms, not taken from the
						// value captured when the dialog was built.
						if(PrefUtil.getPoints(mContext)>=needPoint)
						{
							// Splits the term in half. With 9 units divider1 is 4, so the first
							// worker fetches units 0 to 3 from the primary host and downloadOther
							// fetches units 4 to 8 from the other host; downloadAllThreadCount
							// becomes 2 first so the handler waits for both results.
							int divider1 = (int)(termCountArray[termIndex]/2);   //第一循环,第二循环
							downloadAllThreadCount = 2;
							download(divider1,termIndex,true,false);
							downloadOther(divider1,termCountArray[termIndex],termIndex);
						}
						else
						{
							// With zero points, opens recharge directly; otherwise it first shows
							// how many points are missing.
							if(currentPoints == 0)
								myHandler.sendEmptyMessage(5);
							else
							{
								new BuilderDialog(mContext){
									@Override
									public void positiveDo(Dialog dialog) {
										dialog.cancel();
										myHandler.sendEmptyMessage(5);
									}	
								}.show("提示", 
										"全部下载共需要"+needPoint+"积分,当前仅剩余"+currentPoints
								+"，是否充值？", "去充值", "取消", false);
							}	
						}
					}
				};
				// Reset before the dialog so the bar runs from 0 against the term's total
				// remaining bytes.
				allShouldLoadFileSize = getAllUnloadFileSizeInt();
				mLoadCount = 0;
				dialog.show("提示", "剩余的视频文件总大小为："+formatFileSize((int)allShouldLoadFileSize)+"，下载共需花费 "
						+ (spend_single*shouldLoadCount) + " 积分，当前帐号余额为 " + currentPoints+" 积分。", "下载 （"+(spend_single*shouldLoadCount)+"积分）", "取消",false);
			}
		});
    }
	
	/**
	 * Opens the row stored in tempPosition by the permission prompt in itemClick, after the base
	 * handling.
	 */
	@Override
	public void resultOperate_granted()
	{
		super.resultOperate_granted();
		itemClick(tempPosition);
	}
	
    /**
     * Row index saved before itemClick requests permission.
     */
    private int tempPosition;
    
    /**点击后，进入视频播放界面***/
	private void itemClick(int position) {
		// Without permission, stores the row and requests it with code 10 instead of opening
		// anything.
		if(!CommonUtil.isHavePermissonSd(mContext))
		{
			new BuilderDialog(mContext){
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					tempPosition = position;
					
					ActivityCompat.requestPermissions((Activity) mContext,
							HomeGroupActivity.BASIC_PERMISSIONS, 10);
				}	
			}.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权","取消",  false);
			return;
		}
		if(Constant.WORDS_DIR_PATH ==null)
		{
			String wordsDirPath_saved = PrefUtil.get_ROOT_PATH(mContext);
			if(wordsDirPath_saved!=null)
			{
				Constant.WORDS_DIR_PATH = wordsDirPath_saved;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			}
			else
			{
				initOriginViewAndData(false,false);
			}
		}	
		// A complete file opens the player with the path storePathDir + term + "_" + unit; for
		// example, term 1 and unit 3 give storePathDir followed by 1_3. A missing or short file
		// leads to the download prompt instead.
		if(unitFileExist(termIndex, position))
		{
			clickPosition = position;
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putInt("unitIndex", position);
			bundle.putString("unitName", unitNameArray[position]);
			bundle.putInt("termAddValue", UnitVideoActivity.termAddValue);
			String pathStr = UnitVideoActivity.storePathDir+termIndex+"_"+position;
			bundle.putString(Constant.EXTRA_WORD_MP4_PATH, pathStr);
			
			// Only this mode passes a subtitle path, built from firstWordRawId, the term and unit
			// suffix from CommonUtil, and ".srt".
			if(termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU)
			{
				//小初语法字幕
				String subtitlePath = firstWordRawId +CommonUtil.getTermAndUnitAppend(termIndex,position)+".srt";
				bundle.putString("subtitlePath", subtitlePath);
			}
			gotoActivity(bundle, VideoPlayerActivity.class,false);
		}
		else
		{
			downloadOrReload(position,false);
		}
	}
	
	private void itemLongClick(final int position) {
		// Only a complete unit with a nonzero expected size can be fetched again; on any other row
		// a long press does nothing.
		if((singleUnitFileSize[position]>0)&&unitFileExist(termIndex, position))
		{
			downloadOrReload(position,true);
		}	
	}
	
	/**
	 * Confirms a download or reload of one unit. Before the dialog it sets mLoadCount to the bytes
	 * already on disk, so the bar continues from there. On confirmation the balance is checked
	 * only for a fresh download of a unit that isHuaweiTryUse does not mark, and a shortfall opens
	 * recharge through message 5.
	 */
	public void downloadOrReload(final int position,final boolean reload){
		BuilderDialog dialog = new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				if(! CommonUtil.isHuaweiTryUse(position,termIndex,termAddValue))
				{
					if(!reload)
					{
						if(PrefUtil.getPoints(mContext)<spend_single)
						{
							myHandler.sendEmptyMessage(5);
							return;
						}
					}
				}
				download(position,termIndex,false,reload);
			}
		};
		
		if(reload)
		{
			// A reload deletes the file inside downloadFile, so progress starts again at 0.
			mLoadCount = 0;
			dialog.show("提示", "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
		}
		else
		{
			String pathStr = UnitVideoActivity.storePathDir+termIndex+"_"+position;
			File file = new File(pathStr);
			String tipStr ;
			if(file.exists())
			{
				// Example: with 10,000,000 bytes expected and 4,000,000 on disk, lefSize is
				// 6,000,000 and the bar resumes at 4,000,000.
				mLoadCount = file.length();
				int lefSize = (int) (singleUnitFileSize[position] - mLoadCount);
				tipStr = "你已下载部分文件（"+CommonUtil.getPercentStr(mLoadCount,singleUnitFileSize[position])+"），剩余文件总大小为："+this.formatFileSize(lefSize);
			}
			else
			{
				tipStr = "本节视频讲解的文件的总大小为："+this.formatFileSize(singleUnitFileSize[position]);
				mLoadCount = 0;
			}
			dialog.show("提示", tipStr+" 。", "下载", "取消", false);
		}
	}
	
	/**
	 * Each call starts a new thread, whose outcome arrives as MSG_DOWNLOAD_RESULT on myHandler.
	 */
	public void download(final int position,final int termIndex,final boolean downloadAll,final boolean reload){
		DownloadThread thread = new DownloadThread(position, termIndex, downloadAll, reload);
		new Thread(thread).start();
	}
	
	public void downloadOther(final int position1,final int position2,final int termIndex){
		DownloadThreadOther thread = new DownloadThreadOther(position1, position2,termIndex);
		new Thread(thread).start();
	}
	
	/**
	 * Worker for the second half of a download-all. It fetches every missing unit from
	 * startPosition up to but not including endPosition from the other host, then reports with
	 * arg1 set to endPosition and obj set to true.
	 */
	private class DownloadThreadOther implements Runnable{
		private int startPosition;
		private int endPosition;
		private int termIndex;

		public DownloadThreadOther(int startPosition, int endPosition, int termIndex) {
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.termIndex = termIndex;
		}

		@Override
		public void run() {
            failedCount = 0;
            Message msg = new Message();
            msg.what = Constant.MSG_SHOW_DIALOG;
            msg.obj= allShouldLoadFileSize;
            myHandler.sendMessage(msg);
            for (int i = startPosition; i < endPosition; i++) {
                if (!unitFileExist(termIndex, i)) {
					downloadSingle(i, false,true);
                }
            }
            // Adds the completed units to the shared download count and writes it to file.
            HomeGroupActivity.countFromFile += succedCount;
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
            Message msg1 = new Message();
            msg1.what = Constant.MSG_DOWNLOAD_RESULT;
            msg1.arg1 = endPosition;
            msg1.obj=true;
            myHandler.sendMessage(msg1);
        }
	}


	//从网络下载的线程
    class DownloadThread implements Runnable{
		private int position;
		private boolean downloadAll;
		private int termIndex;
		private boolean reload;
		
		public DownloadThread(int position, int termIndex, boolean downloadAll, boolean reload) {
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}

		/**
		 * For a download-all, position is an exclusive bound, so units 0 to position-1 that are
		 * missing locally are fetched. Otherwise only that unit is fetched, resumed or reloaded
		 * according to reload. The progress maximum is the term total or the unit size to match.
		 */
		@Override
		public void run() {
			//清空上次下载的失败次数
			failedCount = 0;
			Message msg = new Message();
			msg.what = Constant.MSG_SHOW_DIALOG;
			if(downloadAll)
			{
				msg.obj= allShouldLoadFileSize;
				myHandler.sendMessage(msg);
				for (int i = 0; i < position; i++) {
					if(!unitFileExist(termIndex, i))
					{
						downloadSingle(i,false,false);
					}
				}
			}
			else
			{
				msg.obj= singleUnitFileSize[position];
				myHandler.sendMessage(msg);
				downloadSingle(position,reload,false);
			}
			HomeGroupActivity.countFromFile += succedCount;
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			Message msg1 = new Message();
			msg1.what = Constant.MSG_DOWNLOAD_RESULT;
			// A download-all result carries the unit count, so a retry or the failure dialog scans
			// the whole term again; a single result carries the unit index.
			if(downloadAll)
			{
				msg1.arg1 = termCountArray[termIndex];
			}
			else
			{
				msg1.arg1 = position;
			}
			msg1.obj = downloadAll;
			myHandler.sendMessage(msg1);
		}
	}

	/**
	 * Returns true when the storage root is unset, when it lists at least 14 entries, or when
	 * HomeGroupActivity.countFromFile exceeds 10. It returns false when the root is missing, is
	 * not a directory, is below both limits, or an exception is thrown.
	 */
	@Override
	public boolean downloadFull(){
		try{
			if(Constant.WORDS_DIR_PATH ==null)
			{
				return true;
			}
			File storePath = new File(Constant.WORDS_DIR_PATH);
			if(!storePath.exists())
			{
				return false;
			}
			if(!storePath.isDirectory())
			{
				return false;
			}
			// listFiles returns null on an I/O error, which is counted as 0 entries.
			int fileCount = storePath.listFiles()==null?0:storePath.listFiles().length;
			if(fileCount>=14)
				return true;
			if(HomeGroupActivity.countFromFile>10)
				return true;
		}
		catch(Exception e)
		{
		}
		return false;
	}
	
	public void downloadSingle(final int j,boolean reload,boolean isUseOtherUri)
	{
		// The unit URL is host + "/a_renvonor_four" + urlPathTerm + termIndex + "/unit" + j +
		// ".mp4", using the other host when isUseOtherUri is set.
		String canonicalPath = Constant.URL_IP + "/a_renvonor_four" + this.urlPathTerm + termIndex;
		if(isUseOtherUri)
		{
			canonicalPath =  Constant.URL_IP_OTHER + "/a_renvonor_four" + this.urlPathTerm + termIndex;
		}
		String url=canonicalPath+"/unit" + j + ".mp4";
		String pathStr = UnitVideoActivity.storePathDir+termIndex+"_"+j;
		if(!downloadFile(url,pathStr,reload))
		{
			// The counter is updated under the activity's lock because two workers may run at
			// once. CommonUtil is then asked to change the host for whichever route failed.
			synchronized (this) { failedCount++; }
			if(isUseOtherUri)
			{
				CommonUtil.changeOtherUriIp(this);
			}
			else
			{
				CommonUtil.changeUriIp(this);
			}
		}
		else
		{
			// A finished unit is either counted as downloaded before or recorded now, and free
			// units are tallied, so subPoints leaves both uncharged.
			checkIsAgoDownload(j);
			if(CommonUtil.isHuaweiTryUse(j,termIndex,termAddValue))
				huaweiCount++;
		}	
	}

	/**
	 * A unit already in the table raises subAgoDownloadValue so it is not charged again. A new one
	 * is inserted, so later visits show it as free.
	 */
	private void checkIsAgoDownload(int position) {
		if(this.agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position))
		{
			synchronized (this) { subAgoDownloadValue++; }
		}
		else
		{
			//插入表
			this.agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, position);
		}
	}

    /**
     * 自定义修正文件的进度条***/
	private long mLoadCount;
	/**
	 * Bound to the thread that builds the activity, so every dialog and list update from the
	 * workers passes through here. Message 5 opens the recharge screen with the cost of one unit.
	 */
	Handler myHandler = new  Handler() {
		public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   switch(msg.what)
		   {
		   case Constant.MSG_SHOW_DIALOG://显示下载进度 
			       if(msg.obj!=null)
			       {
			    	   // The maximum is the total the sender attached, either the term's remaining
			    	   // bytes or one unit's size.
			    	   progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
			       }
			       if(progressDialog!=null&&!progressDialog.isShowing())
			       {
			    	   // A nonzero mLoadCount means a resume, so the bar starts at the bytes
			    	   // already present.
			    	   if(mLoadCount==0)
			    	   {
			    		   progressDialog.setProgress(0);
			    		   progressDialog.setTip("服务器连接中，请稍候...");
			    	   }
			    	   else			    	   
			    	   {
			    		   progressDialog.setProgress((int) mLoadCount);
			    		   progressDialog.setTip("文件下载中，请稍候...");
			    	   }
			    	   progressDialog.show();
			       }
				   break;
		   case Constant.MSG_CHANGE_PROGRESS://更新进度
			       if(msg.obj!=null)
			       {
			    	   progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
			    	     progressDialog.setTip("文件下载中，请稍候...");
			       }  
			       break;
		   case Constant.MSG_CHECK_DOWNLOAD_ALL_BTN_STATE:
			   checkDownLoadAllBtnState();
			   break;
		   case 5:
			   Bundle bundle = new Bundle();
			   bundle.putString("pointTipStr", getResources().getString(R.string.points_top_tip_video_grammer));
			   bundle.putString("pointTipValue", ""+spend_single);
			   gotoActivity(bundle, WXPayEntryActivity.class, false);
			   break;
		   case Constant.MSG_DOWNLOAD_RESULT:
			   boolean downloadAll = Boolean.valueOf(msg.obj.toString());
			   if(downloadAll)
			   {
				   // In a two-worker round the first result only raises the count; the round is
				   // judged when the second arrives.
				   downloadResultReceivedCount++;
			   }
			   if(!downloadAll || downloadResultReceivedCount>=downloadAllThreadCount)
			   {
				   // Success requires no failed unit and at least one completed unit; points are
				   // then charged for the completed ones.
				   if(failedCount==0&&succedCount>0)
				   {
					   cancelProgressDialog();
					   showToast("下载成功");
					   subPoints(succedCount);
					   succedCount = 0;
				   }
				   else
				   {
					   // Failed rounds 1 to 3 restart the same request on one worker. The fourth
					   // closes the dialog, charges for any units that finished and offers a
					   // manual resume.
					   failedTimes++;
					   if(failedTimes>3)
					   {
						   cancelProgressDialog();
						   if(succedCount>0)
						   {
							   subPoints(succedCount);
							   succedCount = 0;
						   }
						   failedTimes = 0;
						   showDownloadFailedDialog(msg.arg1,downloadAll);
					   }
					   else
					   {
						   download(msg.arg1, termIndex, downloadAll, false);
					   }	
				   }
				   //检测下全部下载是否可见
				   checkDownLoadAllBtnState();
				   // Reset after every judged round, so the next round starts with one worker and
				   // clean counters.
				   failedCount = 0;
				   downloadResultReceivedCount=0;
				   downloadAllThreadCount = 1;
			   }
			   break;
		   }
	    }
	   };
    
    /**
     * Adds all completed units to the saved video download count, then charges only those neither
     * free nor downloaded before. For example, 5 completed with 1 free and 2 downloaded before at
     * a spend_single of 10 costs 20 points. Charging happens only when the local balance is
     * positive: the new balance, floored at 0, is stored at once. A background thread then reports
     * the spend, storing the server's total on code 0 or adding the amount to a pending-failure
     * total.
     */
    private void subPoints(int succedCount)
    {
    	int points = PrefUtil.getPoints(this);
    	
    	//累加下载数量
    	int subCount1 = PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(mContext);
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_VIDEO(mContext, subCount1 + succedCount);
    	
		int countValue = succedCount - huaweiCount;
		huaweiCount=0;
		
		countValue = countValue - subAgoDownloadValue;
		subAgoDownloadValue=0;

		// Prevents a negative charge when free and previously downloaded units outnumber completed
		// ones.
		if(countValue<0)
		{
			countValue=0;
		}
		if(points>0)
		{
			final int subValue = spend_single*countValue;
			if(countValue>0)
			{
				points = points - subValue;
				PrefUtil.savePoints(this, points>0?points:0);
				final int tongjiCount = countValue;
				new Thread(new Runnable()
				{
					@Override
					public void run() {
						ChangePointBean spendPoint = loadManager.getSpendPointBean(subValue);
						if(spendPoint != null && spendPoint.getCode()==0)
						{
							PrefUtil.savePoints(mContext, spendPoint.getCountPoints());
						}
						else
						{
							int sub = PrefUtil.getPOINT_SPEND_FAILED(mContext);
							PrefUtil.savePOINT_SPEND_FAILED(mContext, sub+subValue);
						}	
						try
						{
							loadManager.getTongjiBean(tongjiStr, tongjiCount);
						}
						catch(Exception e)
						{	
						}
					}
					
				}).start();
			}
			
		}	
    }
    
	/**
	 * 
	 * @param path 欲下载的文件的路径
	 * @param fileName 存储的文件名
	 * @param reload 是否删除已有文件后重新下载
	 */
	public boolean downloadFile(String path,String fileName,boolean reload) {
		// An existing file is resumed unless reload is set, in which case it is deleted and
		// fetched again from the start.
		File file = new File(fileName);
		if(file.exists())
		{
			if(!reload)
			{
				return downResumeFile(path, fileName);
			}
			else
			{
				file.delete();
			}
		}
		InputStream inputStream = null;
		BufferedInputStream bis=null;
        BufferedOutputStream oos = null;
        try {
            URL url = new URL(path);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(Constant.CONN_TIME_OUT);
    		//set the  read  time out 
            urlConnection.setReadTimeout(Constant.READ_TIME_OUT);
            inputStream = urlConnection.getInputStream();
            bis = new BufferedInputStream(inputStream);
            // Opened to overwrite, not append.
            oos = new BufferedOutputStream(new FileOutputStream(file, false));   
            byte[] buff = new byte[102400];
            int len =- 1;
            while ((len = bis.read(buff, 0, 102400)) != -1) 
            {
            	oos.write(buff, 0, len);
            	// mLoadCount grows across all units of a round, so progress is measured against
            	// the round total. Each chunk of up to 100 KB posts one update.
            	synchronized (this) { mLoadCount += len; }
            	Message msg = new Message();
                msg.obj = mLoadCount;
                msg.what = Constant.MSG_CHANGE_PROGRESS;
                myHandler.sendMessage(msg);
            }
            oos.flush();
            
            boolean result = true;
            // A body under 10000 bytes is deleted and reported as failed, so the unit stays
            // incomplete and is fetched again in a later round.
            if(file.length()<10000)
            {
            	file.delete();   
                result = false;
            }
            if(result)
            	synchronized (this) { succedCount++; }
            return result;
        } catch (Exception e) {
        	// Saved so the failure dialog can show it.
        	exceptionDownload = ""+e.toString();
        	e.printStackTrace();
            return false;
        } finally {
            if (bis != null) {
                try {
                	bis.close();
                } catch (IOException e) {
                }
            }
            if (oos != null) {
                try {
                	oos.close();
                } catch (IOException e) {
                }
            }
        }
    }
	
	/**
	 * Appends the missing bytes to a partial file using an HTTP Range request that starts at the
	 * file's current length. If the server answers 200 the file is cut to zero length. Because the
	 * pointer was past the new end, RandomAccessFile moves it to 0, and the whole body is written
	 * from the start.
	 */
	public boolean downResumeFile(String path,String fileName) {
		boolean complete = false;
		HttpURLConnection conn = null;
		RandomAccessFile oSavedFile = null;
		try {
			try {
				File file = new File(fileName);
				if (!file.exists()) {
					file.createNewFile();//如果文件不存在，则先创建文件
				}
				oSavedFile = new RandomAccessFile(new File(
						fileName), "rw");
				long nPos = oSavedFile.length();// 在已存在的文件长度
				oSavedFile.seek(nPos);// 将记录指针移动到文件尾。

				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(Constant.CONN_TIME_OUT);
				conn.setReadTimeout(Constant.READ_TIME_OUT);
				// -----------------核心部分！！！！！
				conn.setRequestProperty("User-Agent", "NetFox");
				conn.setRequestProperty("RANGE", "bytes=" + nPos + "-");// 设置获取实体数据的范围 

				byte[] buffer = new byte[1024];
				InputStream nStream = conn.getInputStream();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					oSavedFile.setLength(0);// 服务器忽略了范围，返回整个文件：从头写入
				}
				// True only when the reported content length is 0 or less. The unit then counts as
				// complete without raising succedCount.
				if (nPos >= (conn.getContentLength() + nPos)) {
					// 说明文件已经下载完毕，无须再下
					complete = true;
				} else {
					int nCount = -1;
					while ((nCount = nStream.read(buffer)) != -1) {
						// 将目标文件写入本地文件中
						oSavedFile.write(buffer, 0, nCount);
						synchronized (this) { mLoadCount += nCount; }
						Message msg = new Message();
		                msg.obj = mLoadCount;
		                msg.what = Constant.MSG_CHANGE_PROGRESS;
		                myHandler.sendMessage(msg);
					}
					nStream.close();// 关闭流
					oSavedFile.close();
					synchronized (this) { succedCount++; }
					complete = true;
				}
			}catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return false;
			} catch (Exception ie) {
				exceptionDownload = ""+ie.toString()+"resume";
				ie.printStackTrace();
				return false;
			}
		} finally {
			if (oSavedFile != null) {
				try {
					oSavedFile.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return complete;
	}
	
	/**
	 * Stops at the first incomplete unit. A term with no units counts as fully downloaded.
	 */
	public boolean isAllFileAlreadyDownload()
	{
		for(int i=0;i<termCountArray[termIndex];i++)
		{
			if(!unitFileExist(termIndex,i))
				return false;
		}
		return true;
	}
	
	public String getAllUnloadFileSizeStr()
	{
		return formatFileSize(getAllUnloadFileSizeInt());
	} 
	
	/**
	 * Sums every unit's expected size and subtracts the bytes already on disk. For example, 3
	 * units of 5,000,000 bytes with one 2,000,000-byte partial give 13,000,000. Both sums are int.
	 */
	public int getAllUnloadFileSizeInt()
	{
		int loadedSize = 0;
		int allSize = 0;
		for(int i=0;i<termCountArray[termIndex];i++)
		{
			String pathStr = UnitVideoActivity.storePathDir+termIndex+"_"+i;
			File file = new File(pathStr);
			if(file.exists())
			{
				loadedSize += file.length();
			}
			allSize +=singleUnitFileSize[i];
		}
		return allSize-loadedSize;
	} 
	
	private int getShouldLoadUnitCount() {
		int count =0;
		// Iterates over unitNameArray's length, while the size and completeness loops use
		// termCountArray[termIndex].
		for(int i=0;i<unitNameArray.length;i++)
		{
			if(unitFileExist(termIndex,i))
				continue;
			//查看是否下载过
			if(agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue,i))
				continue;
			//查看是否是华为试用的
			if(CommonUtil.isHuaweiTryUse(i,termIndex,termAddValue))
				continue;
			count++;
		}
		return count;
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
    /**
     * A zero expected size counts as present; otherwise the unit is present once its file reaches
     * that size. For example, 4,999,999 bytes on disk against 5,000,000 expected returns false.
     */
    public boolean unitFileExist(int termIndex,int unitIndex)
    {
    	int value = singleUnitFileSize[unitIndex];
    	if(value == 0)
    		return true;
    	long allSize = 0;
    	String pathStr = UnitVideoActivity.storePathDir+termIndex+"_"+unitIndex;
    	File file = new File(pathStr);
    	if(file.exists())
		{
			allSize = allSize + file.length();
		}
		if(allSize<singleUnitFileSize[unitIndex])
		{
			return false;
		}
    	return true;
    }
    
    
    
    
    
    /*******删除提示*******/
    public void deleteFile(final int term){
    	// Requires two confirmations, then deletes on a worker thread; exportHandler message 2
    	// closes the progress and refreshes the rows.
    	new BuilderDialog(mContext){
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				new BuilderDialog(mContext){
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable(){
							@Override
							public void run() {
								deleteUnitFile(term);
								exportHandler.sendEmptyMessage(2);
							}
							
						}).start();
						
					}	
				}.show("警告！！！", "确定删除吗？", "确定删除","取消",  false);
			}	
		}.show("警告！！！", "已下载的课程文件，可以通过点击该按钮，进行删除。确定要继续执行删除操作吗？ 【注】文件删除后不可恢复，以后若要再次使用，需要重新花费积分下载。", "确定删除","取消",  false);
	}
    
    /**
     * Deletes files per mode using the fixed unit counts in the termSizeCount arrays, indexed by
     * term, rather than termCountArray. The inner loop runs once per childPath entry, and any
     * other termAddValue deletes nothing.
     */
    private void deleteUnitFile(int termIndex) {
    	if(termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU)
		{
			//初中语法视频讲解
    		String[] childPath = {""};
    		for (int i = 0; i < termSizeCount_grammer_video_chu[termIndex]; i++) {
				for (int j = 0; j < childPath.length; j++) {
					String pathStr = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU+childPath[j]+termIndex+"_"+i;
					File file = new File(pathStr);
					if(file.exists())
					{
						file.delete();
					}
				}
			}
    		return;
		}
		else if(termAddValue == Constant.ZERO_TERM_VIDEO_LISTEN_XUNLIAN)
		{
			//初中高频词汇听记口语
    		String[] childPath = {""};
    		for (int i = 0; i < termSizeCount_video_xunlian[termIndex]; i++) {
				for (int j = 0; j < childPath.length; j++) {
					String pathStr = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_XUNLIAN+childPath[j]+termIndex+"_"+i;
					File file = new File(pathStr);
					if(file.exists())
					{
						file.delete();
					}
				}
			}
    		return;
		}
		else if(termAddValue == Constant.ZERO_TERM_VIDEO_LISTEN_LIANREAD)
		{
			//初中高频词汇听读
    		String[] childPath = {""};
    		for (int i = 0; i < termSizeCount_video_lianread[termIndex]; i++) {
				for (int j = 0; j < childPath.length; j++) {
					String pathStr = Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_LIANREAD+childPath[j]+termIndex+"_"+i;
					File file = new File(pathStr);
					if(file.exists())
					{
						file.delete();
					}
				}
			}
    		return;
		}
    	
	}
    
    
	
	/**
	 * Holds a row's views and is stored as the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder  
	{  
		TextView wordTextView,priceTextView,wordTextView_small,unit_name_title_tv,
				unit_play_pic_txt,sizeTextView,pageTextView;
	    ImageView itemRight;
	    View layoutView;
	    ImageView itemPicIv;
	}
	
    class UnitListAdapter extends BaseAdapter
    {

		@Override
		public int getCount() {
			if(unitNameArray==null)
				return 0;
			return unitNameArray.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder  holder = null;  
			if (convertView == null) {  
				convertView = getLayoutInflater().inflate(R.layout.item_unit_video_grammer,parent,false);
	            holder = new ViewHolder();  
	            holder.itemRight = (ImageView)convertView.findViewById(R.id.item_right);
	            holder.wordTextView = (TextView)convertView.findViewById(R.id.item_unit_textview);
	            holder.wordTextView_small = (TextView)convertView.findViewById(R.id.item_unit_textview_small);
	            holder.unit_play_pic_txt = (TextView)convertView.findViewById(R.id.item_unit_play_pic_txt);
	            holder.unit_name_title_tv= (TextView)convertView.findViewById(R.id.item_unit_play_unittitle);
	            holder.sizeTextView = (TextView)convertView.findViewById(R.id.item_unit_size);
	            holder.pageTextView = (TextView)convertView.findViewById(R.id.item_unit_page);
	            holder.priceTextView = (TextView)convertView.findViewById(R.id.item_unit_textview_price);
	            holder.layoutView = convertView.findViewById(R.id.item_video_layout);
	            holder.itemPicIv = (ImageView)convertView.findViewById(R.id.item_unit_play_pic);

	            // The night background is applied only when a row is first inflated.
	            if(night)
	            {
	            	holder.itemPicIv.setImageResource(R.drawable.bg_cover_corner_chang_item_dark);
	            	holder.layoutView.setBackgroundResource(R.drawable.board_dark_corner_selector);
	            }
	            else
	            {
	            	holder.itemPicIv.setImageResource(R.drawable.bg_cover_corner_chang_item02);
	            	holder.layoutView.setBackgroundResource(R.drawable.board_white_corner_selector);
	            }
	            convertView.setTag(holder);
	        } else {  
	            holder = (ViewHolder) convertView.getTag();  
	        }  
			
			if(night())
			{
				holder.wordTextView.setTextColor(selectTextColor);
			}
			else
			{
				holder.wordTextView.setTextColor(getResources().getColor(R.color.black_text_color));
			}	
			// The unit opened last overrides the normal text color.
			if(clickPosition == position)
			{
				holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
			}
			// Both markers are hidden first because a recycled row keeps the state of the unit it
			// showed before.
			holder.priceTextView.setVisibility(View.GONE);
			holder.itemRight.setVisibility(View.GONE);
			if(unitFileExist(termIndex,position))
			{
				holder.itemRight.setVisibility(View.VISIBLE);
			}
			else
			{
				// The price reads "免费" for units that isHuaweiTryUse marks or that were downloaded
				// before, and spend_single points otherwise. It stays blank when no username is
				// saved.
				holder.priceTextView.setVisibility(View.VISIBLE);
				holder.priceTextView.setText("");
				if(CommonUtil.isHuaweiTryUse(position,termIndex,termAddValue))
				{
					holder.priceTextView.setVisibility(View.VISIBLE);
					holder.priceTextView.setText("免费");
				}
				else if(PrefUtil.getUsername(mContext)!=null)
				{
					holder.priceTextView.setVisibility(View.VISIBLE);
					if(agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position))
					{
						holder.priceTextView.setText("免费");
					}
					else
					{
						holder.priceTextView.setText(spend_single+"积分");
					}
				}
			}
			String unitName = unitNameArray[position];
			holder.unit_name_title_tv.setVisibility(View.GONE);
			if(termAddValue==Constant.ZERO_TERM_VIDEO_LISTEN_XUNLIAN || termAddValue == Constant.ZERO_TERM_VIDEO_LISTEN_LIANREAD)
			{
				// Rows in these modes show a 1-based number, so position 0 shows 1.
				int unitNameInt = position +1;
				holder.unit_play_pic_txt.setText(""+unitNameInt);
				holder.wordTextView.setText(unitName);
				holder.wordTextView_small.setText("");
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
				if(termAddValue==Constant.ZERO_TERM_VIDEO_LISTEN_LIANREAD)
				{
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_listvideo_xunlian03);
				}
				else
				{
					// Offsets the drawable resource id by termIndex.
					holder.itemPicIv.setBackgroundResource(R.drawable.ic_listvideo_xunlian01+termIndex);
				}
			}	
			if(termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU)
			{
				holder.unit_play_pic_txt.setText("时态");
				holder.wordTextView.setText(unitName);
				holder.wordTextView_small.setText("");
				holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
				holder.itemPicIv.setBackgroundResource(R.drawable.ic_listvideo_xunlian01);
			}
			// Listeners are set again on every bind, so a recycled row acts on the position it
			// shows now.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					itemClick(position);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					itemLongClick(position);
					return true;
				}
			});
			return convertView;
		}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
		if(agoDownloadedHelper!=null)
		{
			agoDownloadedHelper.close();
		}
		// If the unit opened last is 0, or at most 3 rows below the first visible row, that row is
		// saved; otherwise 2 is added. For example, a clickPosition of 10 with row 5 first visible
		// saves 7.
		int lastCick = this.clickPosition; //点击
		int firstIndex = mListView.getFirstVisiblePosition();
		if(lastCick == 0 || lastCick - firstIndex<=3 )
		{
			//保存listview当前第一个可见项的position值 
			PrefUtil.saveListViewScrollIndex(mContext,termOriginIndex_addvalue, firstIndex);
		}
		else
		{
			//保存listview当前第一个可见项的position值 
			PrefUtil.saveListViewScrollIndex(mContext,termOriginIndex_addvalue, firstIndex+2);
		}
		// The static value is set to -1 as the activity closes.
		UnitVideoActivity.termAddValue = -1;
		PrefUtil.saveUnitLastClickIndex(mContext, this.termOriginIndex_addvalue, clickPosition);
    }

	/**
	 * 删除完成后刷新列表
	 */
	Handler exportHandler = new Handler() {
		// The delete worker posts message 2 when it finishes, and the refresh makes removed units
		// show prices again.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2:
					stopProgressDialog();
					showToast("删除成功");
					listAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}; };


	/**
	 * Fixed unit counts per term, used only by deleteUnitFile and indexed by termIndex; for
	 * example, the second array gives 20 units each for terms 0 and 1.
	 */
	int[] termSizeCount_grammer_video_chu = new int[]{20};     //每一课课本的固定值
	int[] termSizeCount_video_xunlian = new int[]{20,20};
	int[] termSizeCount_video_lianread = new int[]{9};


}
