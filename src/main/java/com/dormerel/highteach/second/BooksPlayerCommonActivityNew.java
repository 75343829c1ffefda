/*
 * Plays a unit's lesson audio while a list of words or text lines highlights and scrolls along
 * with it, one ViewPager page per top-menu tab. Switching tabs runs changeFlipper, which points
 * PlayerHandler at that tab's audio file and parses the matching raw resource on a background
 * thread. handOverLists and message 100 then bring the parsed cue times and rows to the UI thread,
 * where WordsListAdapter draws them. Playback progress reaches myHandler as MSG_MEDIA_CUR and is
 * matched against timeList to move curPlayIndex, which also drives the single-line loop, dictation
 * and recording modes that changeTopMenuBg resets on every tab change. Long-pressing a word stores
 * it through DataBaseHelper, and the settings dialog adjusts speed, loop style and a stop timer.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataBaseHelper;
import com.dormerel.highteach.common.MyCountDownTimer_play;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.common.RecordDialog;
import com.dormerel.highteach.model.Dict;
import com.dormerel.highteach.model.NewWord;
import com.dormerel.highteach.practice.ExplainTabActivity;
import com.dormerel.highteach.practice.PracticeActivity;
import com.renvonor.englishfour.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Buttons and tabs registered with this activity are dispatched in onClick by view id. Mode flags
 * and curPlayIndex are read and written only from UI-thread callbacks and myHandler, while the
 * loaders fill fresh lists on a worker thread.
 */
public class BooksPlayerCommonActivityNew extends BaseActivity implements View.OnClickListener {
	/**
	 * Drives the main audio. It is created once in initView and set to null in onDestroy, which is
	 * why sendPauseMessage checks it for null.
	 */
	private PlayerHandler mPlayerHandler;
	/**
	 * Plays back the user's own recordings. It is only built on the first tap of the record
	 * button, and that tap always comes before the recording rows that use it.
	 */
	private PlayerRecordHandler mPlayRecordHandler;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	private DataBaseHelper dbHelper;
	/**
	 * Raw resource id handed unchanged to ExplainTabActivity by gotoJiangjie.
	 */
	private int explainRawId;// 课程解释
	
	private int termIndex;// 册的index
	private int unitIndex;// 单元的index
	private String unitName;// 单元的名称
	/**
	 * One inflated page per top-menu entry, in the same order. PlayerPageAdapter serves these
	 * fixed views, and each holds the ListView that becomes mListView when its page is selected.
	 */
	private ArrayList<View> viewList;
	private WordsListAdapter listAdapter;
	private ListView mListView;
	private ViewPager playViePager;

	private ImageButton operateBtn, listenWriteBtn,
			recordBtn, danquXunhuanBtn, setBtn,operateExplainIv;
	
	private TextView newwordTv,practiceTv,jiangjieTv;
	
	private SeekBar seekbar;
	private TextView speedValueTv;
	private TextView topMenuTv01,topMenuTv02,topMenuTv03,topMenuTv04,topMenuTv05;
	/**
	 * Holds only the first topMenuArray.length of the five fixed tab views, so its indexes match
	 * page and flipperIndex values.
	 */
	private TextView topMenuTvArray[];
	Drawable drawableBottom;
	private boolean night;// 夜间模式
	private boolean isShowBookExplain;// 是否显示课本解释
	private boolean isHavePractice;// 是否有练习
	private boolean isHaveJiangjie;// 是否有讲解
	private int tabNormalTextColor;// 正常状态下menu字体颜色
	private int tabSelectTextColor;
	private String topMenuArray[];
	/**
	 * Selected page index. It also indexes rawIdArray and storePathArray; page 0 is always parsed
	 * as a word list and any other page as text.
	 */
	private int flipperIndex;// viewFlipper当前的坐标
	private Typeface typeface;
	private int fontSize;
	/**
	 * Cue start in milliseconds for row i, as returned by timeToMsec, so it is 200 ms before the
	 * time written in the file. handOverLists replaces the whole list on each load.
	 */
	private ArrayList<Integer> timeList;// 每个单词或句子前面的时间
	/**
	 * -1 means no row is chosen yet; in recording mode the adapter then shows the recording
	 * controls on row 0.
	 */
	private int curPlayIndex = -1; // 当前正在播放课文中的第几个单词或句子
	/**
	 * Audio file of the current page, taken from storePathArray[flipperIndex] by changeFlipper.
	 */
	private String filePath;// 小文件路径，用来播放
	private int currentTime;
	private TextView startTimeTextView, endTimeTextView;
	/**
	 * Row texts from the loader: the meaning of each word on page 0, or 'english___translation'
	 * strings on text pages. Message 100 swaps it in.
	 */
	private ArrayList<String> wordsList;// 每一个单词或句子
	/**
	 * Headword of each row on page 0, used for display, dictionary lookup and the new-word entry.
	 * Text loaders hand over an empty list.
	 */
	private ArrayList<String> queryWordsList; // 待查询的单词的集合
	private ArrayList<String> yinbiaoList; // 音标的集合
	private ArrayList<Boolean> haveMoreDictBooleanList;// 是否有更多其他解释
	private TextView countTimeTv;// 倒计时时间
	/**
	 * Stop-timer length in minutes as read from preferences; Constant.PLAY_TIME_NO means no timer
	 * runs.
	 */
	private int countTimeValue;// 时间值
	private MyCountDownTimer_play myCountDownTimer;// 倒计时器

	/**
	 * 是否连续播放
	 */
	private boolean clickAutoPlay;
	/**
	 * 播放按钮的标识
	 */
	public String TAG_BTN_PLAY = "play";
	/**
	 * operateBtn carries one of these two strings as its tag, and several handlers compare against
	 * it to learn whether audio is playing. PAUSE showing means audio is playing.
	 */
	public String TAG_BTN_PAUSE = "pause";

	/**
	 * 是否是单句循环
	 */
	private boolean isDanjuXunhuan;

	/**
	 * Raw text resource per page, indexed by flipperIndex in getRawTextOrWordId; storePathArray
	 * holds the matching audio paths.
	 */
	private int[] rawIdArray;
	private String[] storePathArray;
	
	private boolean isListenWrite;// 是否听写模式
	private boolean isRecording;// 是否录音模式
	
	/**
	 * Seconds; message 108 is delayed by this value times 1000 ms before the paused line is
	 * replayed.
	 */
	private int listen_write_jiange_time;// 听写模式下间隔时间
	/**
	 * Read from preferences when dictation starts; 0 hides the English line of every row.
	 */
	private int listen_write_hidden_value;// 听写模式下单词或是句子隐藏程度
	
	/**
	 * True until the first startPlayerService call, which uses initData; later page switches only
	 * change the source.
	 */
	private boolean isCreate = true;
	/**
	 * While true, MSG_MEDIA_CUR leaves the seekbar alone, so the thumb does not jump back under
	 * the user's finger.
	 */
	private boolean isSeekbarMoving = false;// seekbar是否正在移动
	/**
	 * Set when a row's record button is tapped, so onRequestPermissionsResult can reopen the
	 * record dialog for the same file.
	 */
	private String tempRecordPath;// 录音文件路径 录音完成后找到相对应的文本并播放

	/**
	 * The whole screen is set up in initView, which also starts loading page 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_new);
		
		initView();
	}
	
	/**
	 * Picks tab text colours, the bottom bar background and the dictionary dialog title colour for
	 * night or day mode, and caches the mode in night. initView reads night right after this call
	 * to choose button backgrounds.
	 */
	private void setChangeNightStyle02() {
		night = night();
		View bottomline = findViewById(R.id.play_bottombar_layout);
		if (night) {
			tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(R.color.bottom_bar_text_color_select);
			dialogTitleColor = getResources().getColor(R.color.dark_select_text_color);
			
			bottomline.setBackgroundColor(getResources().getColor(R.color.dark_tab_normal_bg_color));
			// 开启了夜间模式
		} else {
			// 是正常模式
			bottomline.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));

			tabNormalTextColor = getResources().getColor(R.color.black_text_color);
			tabSelectTextColor = getResources().getColor(R.color.bottom_bar_text_color_select);
			dialogTitleColor = getResources().getColor(R.color.black);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Keeps the display on while listening; any failure here is ignored.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e1) {
		}

		// Opened once for the life of the activity and closed in onDestroy. The word loader, the
		// dictionary button and the long-press handler query it.
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper();
			dbHelper.open(getApplicationContext());
		}
		isCreate = true;
		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		queryWordsList = new ArrayList<String>();
		yinbiaoList = new ArrayList<String>();
		haveMoreDictBooleanList = new ArrayList<Boolean>();
		
		// Player events come back to myHandler on the UI thread.
		mPlayerHandler = new PlayerHandler(BooksPlayerCommonActivityNew.this, myHandler);
		drawableBottom = getResources().getDrawable(R.drawable.board_topmenu_bottom_line);
		// The launching intent must carry these extras. topMenuArray sets the number of pages, and
		// rawIdArray and storePathArray need at least that many entries.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");
		unitName = bundle.getString("unitName");
		topMenuArray = bundle.getStringArray(Constant.EXTRA_TOP_MENU_ARRAY);
		rawIdArray = bundle.getIntArray(Constant.EXTRA_RAWID_ARRAY);
		termAddValue = bundle.getInt("termAddValue");
		isHavePractice = bundle.getBoolean(Constant.EXTRA_HAVE_PRACTICE);
		isHaveJiangjie = bundle.getBoolean(Constant.EXTRA_HAVE_JIANGJIE);
		storePathArray = bundle.getStringArray(Constant.EXTRA_STORE_PATH_ARRAY);
		explainRawId = bundle.getInt("explainRawId");
		
		// Explanations start shown; operateShowExplain then sets the toggle icon to match.
		isShowBookExplain = true;
		operateExplainIv = (ImageButton) findViewById(R.id.play_control_explain);
		operateExplainIv.setOnClickListener(this);
		operateShowExplain();
		
		// Must run before the background choices below, which read night.
		setChangeNightStyle02();

		flipperIndex = 0;

		seekbar = (SeekBar) findViewById(R.id.play_words_seekbar);
		
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_word(this));
		listAdapter = new WordsListAdapter();

		operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
		setBtn = (ImageButton) findViewById(R.id.play_set);
		
		danquXunhuanBtn = (ImageButton) findViewById(R.id.play_danju_xunhuan);
		listenWriteBtn = (ImageButton) findViewById(R.id.play_listen_write);
		recordBtn = (ImageButton) findViewById(R.id.play_record);
		
		danquXunhuanBtn.setOnClickListener(this);
		listenWriteBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		
		newwordTv = (TextView) findViewById(R.id.topbar_right_tv_newword);
		newwordTv.setOnClickListener(this);
		
		practiceTv = (TextView) findViewById(R.id.topbar_right_tv_practice);
		practiceTv.setOnClickListener(this);
		
		jiangjieTv = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
		jiangjieTv.setOnClickListener(this);
		// The practice and lecture buttons appear only when the launcher says the unit has them.
		if(isHavePractice){
			practiceTv.setVisibility(View.VISIBLE);
		}else{
			practiceTv.setVisibility(View.GONE);
		}
		
		if(isHaveJiangjie){
			jiangjieTv.setVisibility(View.VISIBLE);
		}else{
			jiangjieTv.setVisibility(View.GONE);
		}
		
		if(night){
			newwordTv.setBackgroundResource(R.drawable.board_topbar_btn_selector_night);
			practiceTv.setBackgroundResource(R.drawable.board_topbar_btn_selector_night);
			jiangjieTv.setBackgroundResource(R.drawable.board_topbar_btn_selector_night);
			setBtn.setBackgroundResource(R.drawable.btn_grey_night_selector);
		}else{
			newwordTv.setBackgroundResource(R.drawable.board_topbar_btn_selector_play);
			practiceTv.setBackgroundResource(R.drawable.board_topbar_btn_selector_play);
			jiangjieTv.setBackgroundResource(R.drawable.board_topbar_btn_selector_play);
			setBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}

		topMenuTv01 =  (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 =  (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03 =  (TextView) findViewById(R.id.play_books_topmenu_tv03);
		topMenuTv04 =  (TextView) findViewById(R.id.play_books_topmenu_tv04);
		topMenuTv05 =  (TextView) findViewById(R.id.play_books_topmenu_tv05);
		TextView topMenuTv[] = new TextView[] {topMenuTv01,topMenuTv02,topMenuTv03,topMenuTv04,topMenuTv05};
		
		// Five fixed tab views exist; the first topMenuArray.length of them are used and the rest
		// hidden. For example, three entries hide tv04 and tv05.
		topMenuTvArray = new TextView[topMenuArray.length];
		
		for (int i = 0; i < 5; i++) {
			if(i<topMenuTvArray.length){
				topMenuTvArray[i] = topMenuTv[i];
			}else{
				topMenuTv[i].setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < topMenuArray.length; i++) {
			topMenuTvArray[i].setText(topMenuArray[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}
		// With a single entry the unit is a word list only (isWord), so the tab bar is hidden and
		// the new-word button shown instead.
		if(topMenuTvArray.length==1){
			topMenuTvArray[0].setVisibility(View.GONE);
			findViewById(R.id.play_books_topmenu_layout).setVisibility(View.GONE);
			newwordTv.setVisibility(View.VISIBLE);
		}

		LayoutInflater inflater = getLayoutInflater();
		viewList = new ArrayList<View>();

		// Every page inflates the same list layout; the loader chosen by flipperIndex decides what
		// it shows.
		for (int i = 0; i < topMenuArray.length; i++) {
			viewList.add(inflater.inflate(R.layout.viewpager_lv, null));
		}
		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();
		// The first page loads without starting playback.
		mChangeListener.setAutoPlay(false);

		playViePager = (ViewPager) findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		// 初始化
		startTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_start_tv);
		endTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_end_tv);

		// Enlarges the seekbar's touch area. Touches within 13 dp above or below it and inside its
		// horizontal span are forwarded to the seekbar.
		findViewById(R.id.play_bottombar_seekbar_layout).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect seekRect = new Rect();
				seekbar.getHitRect(seekRect);
				if ((event.getY() >= (seekRect.top - CommonUtil.dipToPx(mContext,13))) && (event.getY() <= (seekRect.bottom + CommonUtil.dipToPx(mContext,13)))
						&& (event.getX() >= seekRect.left) && (event.getX() <= seekRect.right)) {
					// The copy keeps the action and timing, moves x into seekbar coordinates and
					// sets y to the middle of its hit rect. For example, a touch at x = 120 on a
					// bar whose left edge is 20 arrives at x = 100.
					MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
							event.getX() - seekRect.left, seekRect.top + seekRect.height() / 2.0F, event.getMetaState());
					return seekbar.onTouchEvent(e);
				}
				return false;
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Seeking happens only on release, through the same 500 ms lead-in as a row tap.
				isSeekbarMoving = false;
				sendClickPlayerMessage(bar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				isSeekbarMoving = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				// Shows the time under the thumb during drags as well as during playback updates.
				startTimeTextView.setText(CommonUtil.msecToTime(progress));
			}
		});
		// The play icon and PLAY tag are set before anything reads operateBtn's tag.
		operateShowPlay();
		
		setTopbarTitle(unitName);
		initButtonClickListener();
		changeFontAndSize();
		// Highlights tab 0 and clears every mode flag, so a fresh screen starts in plain playback.
		changeTopMenuBg(0);

		countTimeTv = (TextView) findViewById(R.id.play_time_counter_tv);
		
		// mListView must point at page 0's list before changeFlipper, since message 100 attaches
		// the adapter to it.
		mListView = (ListView) viewList.get(0).findViewById(R.id.play_listview_item);
		changeFlipper(false);
	}

	/**
	 * 更换当前页的内容
	 * 
	 * @param autoPlay
	 *            加载完成后是否自动播放
	 */
	public void changeFlipper(final Boolean autoPlay) {
		// Also called from onPageSelected, so flipperIndex must already hold the new page.
		isSeekbarMoving = false;
		filePath = storePathArray[flipperIndex];
		// The first call initialises the player and later calls switch its source (see
		// startPlayerService).
		startPlayerService();
		curPlayIndex = -1;
		
		// Empties the visible list at once so stale rows do not show while the new page loads.
		if (wordsList != null && wordsList.size() > 0) {
			wordsList.clear();
			listAdapter.notifyDataSetChanged();
		}

		new Thread(new Runnable() {
			public void run() {
				// Parsing runs off the UI thread into the loader's own lists, which reach
				// timeList, queryWordsList, yinbiaoList and haveMoreDictBooleanList on the UI
				// thread just before message 100.
				ArrayList<String> list = loadData();
				
				// Message 100 carries the parsed rows and the autoPlay choice; the cue lists
				// travel separately through handOverLists.
				Message message = new Message();
				message.what = 100;

				Bundle bundle = new Bundle();
				bundle.putBoolean("autoPlay", autoPlay);
				
				bundle.putStringArrayList("dataList", list);
				message.setData(bundle);
				myHandler.sendMessage(message);
			};
		}).start();
	}
	
	/**
	 * Runs on the loader thread. Page 0 is the vocabulary list and every other page is a text.
	 */
	public ArrayList<String> loadData(){
		if(flipperIndex ==0 ){
			return loadWord();
		}else{
			return loadText();
		}
	}

	/**
	 * 给listview填充内容
	 */
	public void stuffFlipView(ListView listView) {

		// Each load re-attaches the shared adapter to the current page's list and installs its
		// listeners.
		listView.setAdapter(listAdapter);
		initListListener(listView);
	}

	/**
	 * 设置的lv监听
	 */
	public void initListListener(ListView listView) {
		// Row taps use timeList, so they depend on the lists handed over for the same page.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				
				// In recording mode a tap only chooses the row, which moves the recording controls
				// to it. Otherwise playback jumps to that row's cue.
				if(isRecording){
					curPlayIndex = pos;
					listAdapter.notifyDataSetChanged();
				}else{
					sendClickPlayerMessage(timeList.get(pos));
					curPlayIndex = pos;
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, final int index, long id) {
				
				// Only word rows can be added; long presses on text pages are consumed with no
				// effect.
				if(flipperIndex==0){
					long insertResult = insertIntoNewword(index);
					// 200 is read as already in the new-word book, any other positive value as
					// added, and anything else as failed.
					if (insertResult == 200) {
						showToast("生词本内已经有拉");
					} else if (insertResult > 0) {
						showToast("添加成功");
					} else {
						showToast("添加失败");
					}
				}
				
				return true;
			}
		});
	}

	/**
	 * 将单词或是句子加入生词本
	 * 
	 * @param index
	 * @return
	 */
	public long insertIntoNewword(int index) {
		// Builds a NewWord from the row at index and returns whatever insertNewwordsData returns,
		// which the long-press handler interprets.
		NewWord newword = new NewWord();
		// Stored with termIndex + termAddValue, the same term number that gotoNewWord and
		// gotoPractice pass on.
		newword.setTerm(termIndex + termAddValue);
		newword.setUnit(unitIndex);
		
		// The word is stored as it is: insertNewwordsData binds its values.
		String word = queryWordsList.get(index);
		
		
		if (flipperIndex == 0) {
			newword.setWord(word);
			// The explanation is the phonetic followed by the row's meaning text, e.g. '[bʊk]' +
			// 'n. volume'.
			newword.setExplain(yinbiaoList.get(index) + wordsList.get(index));
			// The flag is stored inverted: '0' when the dictionary has more entries, '1' when not.
			newword.setHavemore(haveMoreDictBooleanList.get(index)?"0":"1");// 0表示有
		}else{
			newword.setWord(word);
		}
		return dbHelper.insertNewwordsData(newword);
	}

	/**
	 * 跳到生词查看页面
	 */
	public void gotoNewWord() {
		// Playback is paused before leaving, so audio does not keep running under the next screen.
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", termIndex + termAddValue);
		bundle.putInt("unitIndex", unitIndex);
		gotoActivity(bundle, NewWordsActivity.class, false);
	}
	
	/**
	 * 跳到语音讲解
	 */
	public void gotoJiangjie() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		// Only this fixed title and explainRawId are passed.
		bundle.putString("unitName","课文讲解");
		bundle.putInt(Constant.EXTRA_WORD_RAW_ID, getRawJiangjieId());
		gotoActivity(bundle, ExplainTabActivity.class, false);
	}

	

	/**
	 * 获取讲解的rawId
	 */
	public int getRawJiangjieId() {
		
		return explainRawId;
	}
	/**
	 * 跳到原文练习页面
	 */
	public void gotoPractice() {
		sendPauseMessage();

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", termIndex + termAddValue);
		bundle.putInt("unitIndex", unitIndex);
		gotoActivity(bundle, PracticeActivity.class, false);
	}

	/**
	 * 初始化按钮
	 */
	public void initButtonClickListener() {
			
			// The two bottom buttons not wired in initView are wired here.
			operateBtn.setOnClickListener(this);
			setBtn.setOnClickListener(this);
		}
	@Override
	public void onClick(View v) {
		// Tabs switch pages without auto-play; tabs after the first also show a one-time swipe
		// tip.
		switch (v.getId()) {
		case R.id.play_books_topmenu_tv01://
			select(0,false);
			break;
		case R.id.play_books_topmenu_tv02://
			select(1,false);
			checkFlingTip();
			break;
		case R.id.play_books_topmenu_tv03://
			select(2,false);
			checkFlingTip();
			break;
		case R.id.play_books_topmenu_tv04://
			select(3,false);
			checkFlingTip();
			break;
		case R.id.play_books_topmenu_tv05://
			select(4,false);
			checkFlingTip();
			break;
		case R.id.play_control_explain://
			// The explanation tip is shown once and then switched off in preferences.
			if(PrefUtil.get_IS_SHOW_HIDDEN_EXPLAIN_TIP(mContext)){
				showTipDialog(getResources().getString(R.string.show_explain_controll_tip),"我知道了");
				PrefUtil.save_IS_SHOW_HIDDEN_EXPLAIN_TIP(mContext, false);
			}
			
			isShowBookExplain = !isShowBookExplain;
			operateShowExplain();
			
			// Remembers the first visible row and reselects it after refreshing, so hiding or
			// showing explanations keeps the reader at the same row.
			int firstItem = mListView.getFirstVisiblePosition();
	        listAdapter.notifyDataSetChanged();
	        //根据当前item的position 设置Lv的item
	        mListView.setSelection(firstItem);
	        listAdapter.notifyDataSetChanged();
	        
			break;
			
		// Toggling the loop only flips the flag and icon; MSG_MEDIA_CUR does the actual looping.
		case R.id.play_danju_xunhuan://单句循环
			if(isDanjuXunhuan){
				danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
				isDanjuXunhuan = false;
			}else{
				danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju_select);
				isDanjuXunhuan = true;
				if(PrefUtil.get_IS_SHOW_DANJU_XUNHUAN_TIP(mContext)){
					showToast("单句循环播放");
					PrefUtil.save_IS_SHOW_DANJU_XUNHUAN_TIP(mContext, false);
				}
			}
			break;
		case R.id.play_listen_write:
			// Turning dictation off cancels any pending replay (message 108) and redraws the rows
			// so hidden English returns.
			if(isListenWrite){
				listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
				isListenWrite = false;
				myHandler.removeMessages(108);
				listAdapter.notifyDataSetChanged();
				sendPauseMessage();
			}else{
				// Turning dictation on pauses first and waits for the settings dialog; cancelling
				// the dialog undoes the mode.
				sendPauseMessage();
				listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen_select);
				isListenWrite = true;
				isShowBookExplain = true;
				// Confirming switches off recording and the loop, reads the gap and hide settings,
				// and starts playing. MSG_MEDIA_CUR then pauses at each new cue.
				new BuilderDialog(mContext){
					
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						recordBtn.setImageResource(R.drawable.ic_bottom_record);
						isRecording = false;
						
						danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
						isDanjuXunhuan = false;
						
						listen_write_jiange_time = PrefUtil.get_LISTEN_WRITE_JIAN_GE(mContext);
						listen_write_hidden_value = PrefUtil.get_LISTEN_WRITE_HIDDEN(mContext);
						listAdapter.notifyDataSetChanged();
						sendPlayerMessage();
					}
					
					@Override
					public void negativeDo() {
						super.negativeDo();
						listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
						isListenWrite = false;
					}
				}.showListenWriteDailogSet(1);
			}
			break;
		case R.id.play_record:
			// Entering or leaving recording mode stops playback and clears loop and dictation,
			// including a queued message 108.
			if(mPlayRecordHandler==null){
				mPlayRecordHandler = new PlayerRecordHandler(BooksPlayerCommonActivityNew.this, myHandler);
			}
			
			sendPauseMessage();
			
			danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
			isDanjuXunhuan = false;
			
			listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
			isListenWrite = false;
			myHandler.removeMessages(108);
			if(isRecording){
				recordBtn.setImageResource(R.drawable.ic_bottom_record);
				isRecording = false;
			}else{
				recordBtn.setImageResource(R.drawable.ic_bottom_record_select);
				isRecording = true;
			}
			listAdapter.notifyDataSetChanged();
			break;
		case R.id.play_set:
			showPopupWindowSet();

			break;
		case R.id.topbar_right_tv_newword:
			gotoNewWord();
			break;
		case R.id.topbar_right_tv_practice:
			gotoPractice();
			break;
		case R.id.topbar_right_tv_jiangjie:
			gotoJiangjie();
			break;
		case R.id.play_playorpause:
			// The tag, not a player query, tells whether audio is playing.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				// In recording mode, play starts from the chosen row's cue (row 0 if none).
				// MSG_MEDIA_CUR then pauses at the next cue, so one line is heard.
				if(isRecording){
					if(curPlayIndex==-1){
						// The first row is the one shown with the recording controls.
						curPlayIndex = 0;
						sendClickPlayerMessage(timeList.get(0));
					}else{
						sendClickPlayerMessage(timeList.get(curPlayIndex));
					}
				}else{
					sendPlayerMessage();
				}
			} else {
				// Pausing also turns off the page listener's autoPlay and, in dictation, drops the
				// queued replay.
				if(mChangeListener!=null){
					mChangeListener.setAutoPlay(false);
				}
				sendPauseMessage();
				if(isListenWrite){
					myHandler.removeMessages(108);
				}
				
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Added to termIndex when storing or passing the term. A value of -1 also tells the text
	 * loaders that the file has no translation lines.
	 */
	private int termAddValue;// 册号的附加值
	/**
	 * Shows the swipe tip the first time only; the preference flag is cleared afterwards.
	 */
	private void checkFlingTip(){
		if(PrefUtil.get_FLING_TIP(mContext)){
			showTipDialog(getResources().getString(R.string.fling_tip),"我知道了");
			PrefUtil.save_FLING_TIP(mContext, false);
		}
	}

	/**
	 * Marks tab pos with the underline and select colour and resets the others. It also switches
	 * off the loop, dictation and recording modes and their icons.
	 */
	public void changeTopMenuBg(int pos) {
		for (int i = 0; i < topMenuTvArray.length; i++) {
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
			topMenuTvArray[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		topMenuTvArray[pos].setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
		topMenuTvArray[pos].setTextColor(tabSelectTextColor);
		
		operateShowExplain();
		
		isDanjuXunhuan = false;
		danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
		
		isRecording = false;
		recordBtn.setImageResource(R.drawable.ic_bottom_record);
		
		isListenWrite = false;
		listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
	}

	/**
	 * 跳到下一个flipper
	 */
	public void toNext(boolean autoPlay) {
		// Wraps from the last page to page 0; MSG_MEDIA_COMPLETE calls this with autoPlay true.
		if (flipperIndex == (topMenuArray.length - 1)) {
			select(0,autoPlay);
		} else {
			select(flipperIndex + 1, autoPlay);
		}
	}

	/**
	 * 跳到上一个flipper
	 */
	public void toPre() {
		if (flipperIndex == 0) {
			// Going back from page 0 selects the last page.
			select((topMenuArray.length - 1),false);
		} else {
			select((flipperIndex - 1),false);
		}
	}
	/**
	 * Page changes go through the ViewPager, so onPageSelected does the loading.
	 */
	public void select(int pos, boolean autoPlay){
		// Selecting the current page would not fire onPageSelected, so it returns early and leaves
		// autoPlay unchanged.
		if(flipperIndex==pos){
			return;
		}
		// Stored on the listener because onPageSelected has no other way to learn whether to start
		// playing.
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(pos);
	}

	/**
	 * 其他更多的设置
	 */
	private void showPopupWindowSet() {
		// Remembers whether audio was playing, so either dialog outcome can resume it.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}
		sendPauseMessage();
		BuilderDialog setDialog = new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				speedValueTv.setText(CommonUtil.getSpeedStr_word(mContext));
				
				// The player's loop flag follows the play style for words or text.
				if (getCurrentPlayStyle() == Constant.PLAY_STYLE_LOOP) {
					// 单曲循环
					mPlayerHandler.setLoop(true);
				} else {
					mPlayerHandler.setLoop(false);
				}

				// A new timer starts only when the stop time changed, and the old one is cancelled
				// first.
				int playStopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
				if (countTimeValue != playStopTime) {
					if (myCountDownTimer != null) {
						myCountDownTimer.cancel();
					}
					countTimeValue = playStopTime;
					if (countTimeValue == Constant.PLAY_TIME_NO) {
						countTimeTv.setVisibility(View.GONE);
					} else {
						countTimeTv.setVisibility(View.VISIBLE);
						// Converts minutes to milliseconds with one-second ticks; for example, 15
						// gives 900000 ms.
						myCountDownTimer = new MyCountDownTimer_play(countTimeTv, countTimeValue * 1000 * 60, 1000);
						myCountDownTimer.setiCountStopListener(new MyCountDownTimer_play.CountStopListener() {

							@Override
							public void doStopTimeCount() {
								showToast("定时停止");
								countTimeTv.setVisibility(View.GONE);
								// When the timer ends it pauses and resets the preference, so the
								// timer is not restarted.
								countTimeValue = Constant.PLAY_TIME_NO;
								PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_NO);
								sendPauseMessage();
							}
						});
						myCountDownTimer.start();
					}
				}
				dialog.cancel();
				// The refresh message reloads font settings, redraws the rows and resumes playback
				// if it was running.
				myHandler.sendEmptyMessage(Constant.MSG_REFRESH_PLAY_LISTVIEW);

			}

			@Override
			public void negativeDo() {
				super.negativeDo();
				if(clickAutoPlay){
					sendPlayerMessage();
				}
			}
		};

		// Mode 1 is for word-only units and 0 for units with text pages.
		if (isWord()) {
			setDialog.showPopupWindowSet(this, 1);
		} else {
			setDialog.showPopupWindowSet(this, 0);
		}
	}

	/**
	 * Word-only units use the word play-style preference, others the book one.
	 */
	private int getCurrentPlayStyle() {
		return isWord() ? PrefUtil.get_PLAY_STYLE_WORD(mContext) : PrefUtil.get_PLAY_STYLE_BOOK(mContext);
	}

	/**
	 * 单词或课文 true 单词 false 课文
	 * 
	 */
	private boolean isWord() {
		// Units with a single tab count as word-only.
		return topMenuArray.length == 1;
	}

	/**
	 * Seeks 500 ms before the cue, clamped at 0, and plays at the word speed setting. For example,
	 * a cue of 62300 starts at 61800 and a cue of -200 starts at 0. The lead-in means
	 * MSG_MEDIA_CUR reaches that cue's 50-450 ms window just after playback starts.
	 */
	public void sendClickPlayerMessage(int clickTime) {
		operateShowPause();
		clickTime -= 500;
		if (clickTime < 0) {
			clickTime = 0;
		}

		mPlayerHandler.clickItemPlay(clickTime,PrefUtil.get_PLAY_SPEED_WORD(this));
	}
	
	/**
	 * Returns quietly once onDestroy has cleared the player.
	 */
	public void sendPauseMessage() {
		if (mPlayerHandler == null) {
			return;
		}
		operateShowPlay();
		mPlayerHandler.pause();
	}

	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(this));
	}
	
	public void sendChangeSourceMessage(){
		mPlayerHandler.changePlaySource(filePath);
	}
	
	/**
	 * 启动服务并设置下一首状态
	 */
	public void startPlayerService() {
		// Loop comes from the current play style. Only the first call initialises the player;
		// later calls only swap the file.
		boolean isLoop = getCurrentPlayStyle()==Constant.PLAY_STYLE_LOOP;
		if (isCreate) {
			mPlayerHandler.initData(filePath, isLoop);
		} else {
			mPlayerHandler.changePlaySource(filePath);
		}
		isCreate = false;
	}

	/**
	 * 把播放按钮更换成播放
	 */
	public void operateShowPlay() {
		// Tag and icon change together, and the tag is what other code checks.
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	/**
	 * 把播放按钮更换成暂停
	 */
	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}
	
	/**
	 * 显示解释按钮
	 */
	private void operateShowExplain() {
		if (isShowBookExplain) {
			operateExplainIv.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			operateExplainIv.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	/**
	 * 第一次进来提示
	 */
	public void chargeTipDialog() {
		if (PrefUtil.get_FIRST_OPEN_PLAY(mContext)) {
			showTipDialog(getResources().getString(R.string.playtip),"我知道了");
			PrefUtil.save_FIRST_OPEN_PLAY(mContext, false);
		}
	}
	
	
	
	/**
	 * 改变字体和字号
	 */
	public void changeFontAndSize() {
		// 0 and any unknown value use the default typeface; 1 and 2 load bundled fonts.
		int font = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (font == 0) {
			typeface = null;
		} else if (font == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (font == 2) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		// Explanation text is drawn 3 sp smaller than this size.
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/**
	 * All UI-thread work from the player and the loaders arrives here. 100, 101, 102, 108 and 109
	 * are local codes; the rest come from Constant.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		// Any exception in a branch is swallowed, so that message simply has no further effect.
		try {
		switch (msg.what) {

			// Sent after the settings dialog is confirmed.
			case Constant.MSG_REFRESH_PLAY_LISTVIEW: {
					changeFontAndSize();
					listAdapter.notifyDataSetChanged();
					if(clickAutoPlay){
						sendPlayerMessage();
					}
				}
				break;
			
			case 100:
					// The first-run tip is only offered on the word page.
					if(flipperIndex==0){
						chargeTipDialog();
					}
					int duration = 0;
					// The seekbar range is the player's duration when known, otherwise the last
					// cue time.
					if(mPlayerHandler!=null&&mPlayerHandler.getMediaPlayerDuration()>0){
						duration = mPlayerHandler.getMediaPlayerDuration();
					}else{
						duration = timeList.get(timeList.size() - 1);
					}
					seekbar.setMax(duration);
					endTimeTextView.setText(CommonUtil.msecToTime(duration));
					
					seekbar.setProgress(0);
					// The handed-over lists are already in place here, because their Runnable was
					// queued before this message.
					stuffFlipView(mListView);
					
					Bundle bundle = msg.getData();
					wordsList = bundle.getStringArrayList("dataList");
					listAdapter.notifyDataSetChanged();
					if (bundle.getBoolean("autoPlay")) {
						sendPlayerMessage();
					}
				
				break;

			case Constant.MSG_MEDIA_CUR:// 播放进度
					// Moves curPlayIndex and applies the mode rules below.
					currentTime = (Integer) msg.obj;
					if (!isSeekbarMoving) {
						seekbar.setProgress(currentTime);
					}

					// Cue i counts as reached when playback is 50-450 ms before it. For example, a
					// time of 62000 against a cue of 62300 gives -300 and matches.
					for (int i = 0; i < timeList.size(); i++) {
						int tValue = currentTime - timeList.get(i);
						if (tValue <= -50 && tValue >= -450) {
							// Single-line loop: reaching the next cue jumps back to the previous
							// one. For example, while row 3 plays, reaching row 4's cue seeks to
							// row 3 again, and reaching row 3's own cue falls through to the
							// highlight. At cue 0 no seek is made and curPlayIndex becomes -1.
							if(isDanjuXunhuan){
								if(i!=curPlayIndex){
									if(i>0){
										sendClickPlayerMessage(timeList.get(i-1));
									}
									curPlayIndex = i-1;
									break;
								}
							}else if(isListenWrite){
								// Dictation: at each new cue it pauses, takes that row and queues
								// message 108 to replay it after the gap. The replay then reaches
								// the same cue and falls through to the highlight.
								if(i!=curPlayIndex){
									sendPauseMessage();
									curPlayIndex = i;
									myHandler.sendEmptyMessageDelayed(108, listen_write_jiange_time*1000);
									break;
								}
								
							}else if(isRecording){
								// Recording: it stops at the next cue so only the chosen line is
								// heard; curPlayIndex stays on that line.
								if(i!=curPlayIndex){
									sendPauseMessage();
									break;
								}
							}
							// Plain playback, or the same cue again in a mode: highlight the row
							// and scroll to keep it in view.
							curPlayIndex = i;
							listAdapter.notifyDataSetChanged();

							if (curPlayIndex == 0) {
								mListView.setSelection(0);
							}

							if (mListView != null) {
								// Scrolls once the playing row reaches the last visible one: two
								// rows ahead on page 0 and one row ahead on text pages.
								if (curPlayIndex >= mListView.getLastVisiblePosition()) {
									if (flipperIndex == 0) {// 即当前是生词本
										if (mListView != null) {
											mListView.smoothScrollToPosition(curPlayIndex + 2);
										}
									} else {
										if (mListView != null) {
											mListView.smoothScrollToPosition(curPlayIndex + 1);
										}
									}
								}
							}
						}
					}
				break;

			case Constant.MSG_MEDIA_COMPLETE:
				// Learn style stops at the end and loop style takes no action here. Any other
				// style moves on to the next page and plays it.
				int style = getCurrentPlayStyle();

				if (style == Constant.PLAY_STYLE_LEARN) {
					// 列表播放完就停止
					operateShowPlay();
				} else if (style != Constant.PLAY_STYLE_LOOP) {
					// 顺序播放下一个
					toNext(true);
				}
				break;

			// Resets the stored speed to 2 and updates the label.
			case 101:
					showToast("语速设置异常，恢复正常语速播放");
					PrefUtil.save_PLAY_SPEED_WORD(mContext, 2);
					speedValueTv.setText(CommonUtil.getSpeedStr_word(mContext));
				break;

			// Shows the player's error text when one is supplied.
			case 102:
					if (msg.obj != null) {
						showTipDialog("播放失败\n" + msg.obj.toString() ,"我知道了");
					}
				break;
				
			case 109:
				stopProgressDialog();
				break;
			case 108:
					listAdapter.notifyDataSetChanged();
					// Fired after the dictation gap to replay the line from its cue. It relies on
					// curPlayIndex having been set by the MSG_MEDIA_CUR branch. A pending 108 is removed
					// when the user presses pause.
					sendClickPlayerMessage(timeList.get(curPlayIndex));
				break;
			}
		} catch (Exception e) {
		}
		}
	};

	/**
	 * Draws the rows of the current page from wordsList and the parallel lists. curPlayIndex, the
	 * mode flags and isShowBookExplain decide colour and visibility.
	 */
	class WordsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Row count follows wordsList only, so on page 0 the parallel lists must have at least
			// as many entries.
			return wordsList == null ? 0 : wordsList.size();
		}

		@Override
		public Object getItem(int index) {
			// Item lookups are not used; rows read the lists by position directly.
			return null;
		}

		@Override
		public long getItemId(int index) {

			return 0;
		}

		/**
		 * Recycled rows keep their old visibility and bold state, so every property is reset below
		 * before use.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_play_book, parent, false);
				convertView.setTag(holder);
				holder.textview_en = (TextView) convertView.findViewById(R.id.item_textview);// 英文
				holder.textview_ch = (TextView) convertView.findViewById(R.id.item_textview_explain);// 汉语解析
				
				holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.item_play_layout_more);// 下拉的layout
				holder.moreIv = (ImageView) convertView.findViewById(R.id.item_play_iv_more);// 下拉箭头
				
				// Night styling depends on the mode when the row is first inflated.
				if(night){
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more_dark);
					convertView.setBackgroundResource(R.drawable.btn_grey_night_selector);
				}else{
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_light_selector);
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more);
					convertView.setBackgroundResource(R.drawable.btn_grey_light_selector);
				}
				
				holder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);// 分界线
				holder.lineIv.setBackgroundColor(lineResColor);
				
				holder.playSingleIv = (ImageView) convertView.findViewById(R.id.item_play_single_word);// 单个单词的播放按钮
				holder.playRecordIv = (ImageView) convertView.findViewById(R.id.item_play_record);
				
				holder.recordIv = (ImageView) convertView.findViewById(R.id.item_record_single_word);// 单个单词的录音按钮
				holder.recordLayout = convertView.findViewById(R.id.item_play_record_layout);// 录音layout
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textview_en.setVisibility(View.VISIBLE);
			holder.textview_ch.setVisibility(View.VISIBLE);
			
			holder.textview_en.getPaint().setFakeBoldText(false);// 字体不加粗
			
			holder.textview_en.setTypeface(typeface);// 设置的字体
			holder.textview_en.setTextSize(fontSize);// 设置的字号
			
			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize - 3);
			
			// The playing row uses the select colour for both lines.
			if (pos == curPlayIndex) {
				// 正在点读
				holder.textview_en.setTextColor(selectTextColor);
				holder.textview_ch.setTextColor(selectTextColor);
			} else {
				holder.textview_en.setTextColor(normalTextColor);
				holder.textview_ch.setTextColor(explainTextColor);
			}
			
			// On page 0 this is the meaning text; on text pages it is the 'english___translation'
			// string.
			String enWord = wordsList.get(pos);

			holder.textview_ch.setVisibility(View.GONE);// 解释
			holder.moreLayout.setVisibility(View.GONE);// 下拉布局

			String voiceFileName = null;
			if (flipperIndex == 0) {
				// 单词
				int boldMark = enWord.lastIndexOf("&");
				// A trailing & marks a word to show in bold. For example, 'n. volume&' becomes 'n.
				// volume' with the headword line bold.
				if ((boldMark == (enWord.length() - 1)) && boldMark != -1) {
					// 最后一个是&号则去掉，并加粗显示
					enWord = enWord.substring(0, boldMark);
					holder.textview_en.getPaint().setFakeBoldText(true);
				}
				// The headword names the recording file.
				voiceFileName = queryWordsList.get(pos);
				
				holder.textview_en.setText(queryWordsList.get(pos) + "  " + yinbiaoList.get(pos));
				
				if(!TextUtils.isEmpty(enWord) && isShowBookExplain){
					holder.textview_ch.setVisibility(View.VISIBLE);
					holder.textview_ch.setText(enWord);
				}else{
					holder.textview_ch.setVisibility(View.GONE);
				}
				
				// The more button opens the dictionary entry; it pauses first and remembers
				// whether to resume on close.
				if(haveMoreDictBooleanList.get(pos)){
					holder.moreLayout.setVisibility(View.VISIBLE);
					holder.moreLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
								clickAutoPlay = true;
							}else{
								clickAutoPlay = false;
							}
							sendPauseMessage();
							Dict dict = dbHelper.queryParaphrase(queryWordsList.get(pos));
							showDictDialog(dict);
						}
					});
				}else{
					holder.moreLayout.setVisibility(View.GONE);
				}
				
			} else {// 课文

				// Splits at the first ___: the part before names the recording and is shown, and
				// the part after is the translation.
				int separator = enWord.indexOf("___");// 英文与汉语解释之间的分隔符
				if (separator != -1) {
					voiceFileName = enWord.substring(0, separator);
					String cn = enWord.substring(separator + 3);// 汉语解释
					// A translation that still contains ] has everything up to it dropped.
					int bracket = cn.indexOf("]");// 不为-1时带有时间值
					if (bracket != -1) {
						cn = cn.substring(bracket + 1);
					}

					holder.textview_en.setText(voiceFileName);
					if(isShowBookExplain){
						holder.textview_ch.setVisibility(View.VISIBLE);
						holder.textview_ch.setText(cn);
					}
				} else {
					holder.textview_en.setText(enWord);
					
				}
			}
			// Dictation with hide value 0 hides the English line. Otherwise an empty meaning or
			// hidden explanations hide the second line.
			if(isListenWrite&&listen_write_hidden_value==0){
				holder.textview_en.setVisibility(View.GONE);
			}else if(TextUtils.isEmpty(enWord) || !isShowBookExplain){
				holder.textview_ch.setVisibility(View.GONE);
			}
			// Recording controls appear on at most one row: the current one, or row 0 when none is
			// current.
			holder.recordLayout.setVisibility(View.GONE);
			// &录音策略
			if(isRecording){
				if(pos == curPlayIndex||(pos==0&&curPlayIndex==-1)){
					holder.recordLayout.setVisibility(View.VISIBLE);
					// One recording per line, named by formatRecordPath of its English text plus
					// '_r.amr'.
					final String pathYinRecord = Constant.WORDS_DIR_PATH + "/record/"
							+ CommonUtil.formatRecordPath(voiceFileName) + "_r.amr";
					
					holder.recordIv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Kept for onRequestPermissionsResult, which reopens the dialog for
							// this file.
							tempRecordPath = pathYinRecord;
							RecordDialog dia = new RecordDialog(mContext, pathYinRecord){
								
								@Override
								public void positiveDo(Dialog dialog) {
									// Redraws the list so the play-recording icon reflects the
									// file just made.
									listAdapter.notifyDataSetChanged();
								}
							};
							sendPauseMessage();
							dia.showRecordingDialog();
						}
					});
					
					// The play-recording button is active only when that file exists.
					File file = new File(pathYinRecord);
					if(file.exists()){
						holder.playRecordIv.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
						holder.playRecordIv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								sendPauseMessage();
								// The recording plays through its own handler after the main audio
								// pauses.
								mPlayRecordHandler.changePlaySource(pathYinRecord);
								mPlayRecordHandler.play();
							}
						});
					}else{
						holder.playRecordIv.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
						holder.playRecordIv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(mContext, "请先录音", Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					holder.playSingleIv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Stops the recording, then replays the original line from its cue.
							if(mPlayRecordHandler!=null)
								mPlayRecordHandler.pause();
							sendClickPlayerMessage(timeList.get(pos));
							curPlayIndex = pos;
						}
					});
				}
			}

			return convertView;
		}

		/**
		 * Caches the row's views, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView textview_en;// 英文
			TextView textview_ch;// 汉语
			RelativeLayout moreLayout;
			ImageView moreIv;// 更多的按钮
			ImageView lineIv;// 每一项的分界线按钮
			
			ImageView playSingleIv;// 每一项播放按钮
			ImageView playRecordIv;// 录音文件播放
			
			ImageView recordIv;// 录音按钮
			View recordLayout;
		}
	}
	/**
	 * 加载课文
	 * 
	 */
	public ArrayList<String> loadText() {
		// Parses a timed text resource into 'english___translation' rows plus one cue per row, and
		// hands the cues to the UI thread.
		ArrayList<String> readList = new ArrayList<String>();

		// Filled here, off the UI thread, into lists of its own; handOverLists gives them to the UI.
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		ArrayList<String> queryWordsList = new ArrayList<String>();
		InputStream is = getResources().openRawResource(getRawTextOrWordId());
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String str = null;
		try {
			// With translations the file alternates lines: odd ones are '[mm:ss.xx]english' and
			// even ones the translation. For example, '[00:01.20]Hi.' and its translation become
			// 'Hi.___translation' with cue 1000.
			int i = 0;// 根据i值判断是加入英文还是汉语解释
			StringBuffer temp = new StringBuffer();//如果有多句话需要连接在一起
			while ((str = br.readLine()) != null) {
				i++;
				int bracket = str.indexOf("[");
				int bracketRight = str.indexOf("]");
				// termAddValue -1 means there are no translation lines, so each line gives one row
				// ending in ___ and one cue.
				if (termAddValue == -1) {
					// 所有句子无汉语意思，直接加入时间
					String time = str.substring(bracket + 1, bracketRight);
					timeList.add(timeToMsec(time));
					readList.add(temp.append(str.substring(bracketRight + 1)).append("___").toString());
					temp = new StringBuffer();
				} else {
					if(i%2==1){
						String time = str.substring(bracket + 1, bracketRight);
						timeList.add(timeToMsec(time));
						temp.append(str.substring(bracketRight + 1));
					}else{
						// The translation closes the row, and temp is reset for the next pair.
						readList.add(temp.append("___").append(str).toString());
						temp = new StringBuffer();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Closing the reader closes the resource stream it wraps.
		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// queryWordsList is handed over empty, and the word-page lists are left as they are.
		handOverLists(timeList, queryWordsList, null, null);
		return readList;
	}
	/**
	 * 加载课文，不含汉语翻译
	 * 
	 */
	public ArrayList<String> loadText_no_fanyi() {
		// Like loadText, but every line is timed. Outside the -1 case each row ends in '___ ', so
		// the adapter shows a blank translation.
		ArrayList<String> readList = new ArrayList<String>();

		// Filled here, off the UI thread, into lists of its own; handOverLists gives them to the UI.
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		ArrayList<String> queryWordsList = new ArrayList<String>();
		InputStream is = getResources().openRawResource(getRawTextOrWordId());
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String str = null;
		try {
			StringBuffer temp = new StringBuffer();//如果有多句话需要连接在一起
			while ((str = br.readLine()) != null) {
				int bracket = str.indexOf("[");
				int bracketRight = str.indexOf("]");
				if (termAddValue == -1) {
					// 所有句子无汉语意思，直接加入时间
					String time = str.substring(bracket + 1, bracketRight);
					timeList.add(timeToMsec(time));
					readList.add(temp.append(str.substring(bracketRight + 1)).append("___").toString());
					temp = new StringBuffer();
				} else {
					String time = str.substring(bracket + 1, bracketRight);
					timeList.add(timeToMsec(time));
					readList.add(temp.append(str.substring(bracketRight + 1)).append("___").append(" ").toString());
					temp = new StringBuffer();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		handOverLists(timeList, queryWordsList, null, null);
		return readList;
	}

	/**
	 * 加载单词
	 * 
	 */
	public ArrayList<String> loadWord() {
		// Parses a vocabulary resource into meaning rows plus parallel lists of cue, headword,
		// phonetic and dictionary flag, with one entry per line in each.
		ArrayList<String> readList = new ArrayList<String>();

		// Filled here, off the UI thread, into lists of its own; handOverLists gives them to the UI.
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		ArrayList<String> queryWordsList = new ArrayList<String>();
		ArrayList<String> yinbiaoList = new ArrayList<String>();
		ArrayList<Boolean> haveMoreDictBooleanList = new ArrayList<Boolean>();
		InputStream is = getResources().openRawResource(getRawTextOrWordId());
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String str = null;
		try {
			while ((str = br.readLine()) != null) {
				// Only brackets that open the line hold its time; a phonetic's come after the word.
				int bracket = str.startsWith("[") ? 0 : -1;
				int bracketRight = bracket == 0 ? str.indexOf("]") : -1;
				
				// Lines without a leading time get 00:00.00, which is a cue of -200.
				String time = "00:00.00";
				if(bracket!=-1&&bracketRight!=-1){
					time = str.substring(bracket + 1, bracketRight);
				}
				
				timeList.add(timeToMsec(time));
				
				// bracketRight is -1 when there is no time, so the whole line is kept.
				String enWord = str.substring(bracketRight + 1);
				String yinbiao = "";
				int phoneticStart = enWord.indexOf("[");//左音标
				int phoneticEnd = enWord.indexOf("]");//右音标
				String cn = "";
				// For example, '[00:03.10]book [bʊk]#n. volume' gives cue 2900, headword 'book',
				// phonetic '[bʊk]' and meaning 'n. volume', with # removed.
				if (-1 != phoneticStart) {
					// 说明enWord是一个单词，且有音标
					String word = enWord.substring(0, phoneticStart);
					
					word = word.trim();
					yinbiao = enWord.substring(phoneticStart, phoneticEnd + 1);
					cn = enWord.substring(phoneticEnd + 1);
					cn = cn.replace("#", "");
					enWord = word;
				} else {
					// Without a phonetic, the text after the first # is the meaning. With neither,
					// the whole text is the headword and the meaning is empty.
					int index = enWord.indexOf("#");
					if (-1 != index) {
						// #后为其汉语意思
						String word = enWord.substring(0, index);
						
						word = word.trim();
						
						cn = enWord.substring(index + 1);
						enWord = word;
					}
				}
				queryWordsList.add(enWord);
				yinbiaoList.add(yinbiao);
				readList.add(cn);
				

				boolean haveMore = false;
				try {
					// A failed lookup counts as no extra entries.
					haveMore = dbHelper.wordHaveMoreDict(enWord);
				} catch (Exception e) {
					
				}
				haveMoreDictBooleanList.add(haveMore);
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		handOverLists(timeList, queryWordsList, yinbiaoList, haveMoreDictBooleanList);

		return readList;
	}

	/**
	 * Gives a loader's lists to the UI thread, ahead of message 100, so the adapter and the cue
	 * logic never read a list while it is filled. A null list keeps the one in use.
	 */
	private void handOverLists(final ArrayList<Integer> times, final ArrayList<String> queryWords,
			final ArrayList<String> yinbiaos, final ArrayList<Boolean> haveMores) {
		// Posted from the loader thread before that same thread sends message 100 to this handler,
		// so the looper runs the swap first.
		myHandler.post(new Runnable() {
			public void run() {
				timeList = times;
				queryWordsList = queryWords;
				if (yinbiaos != null) {
					yinbiaoList = yinbiaos;
					haveMoreDictBooleanList = haveMores;
				}
			}
		});
	}

	/**
	 * get current flipper rawid
	 * 
	 * @return
	 */
	public int getRawTextOrWordId() {
		// Read on the loader thread as well as the UI thread.
		return rawIdArray[flipperIndex];
	}
	/**
	 * 弹出字典
	 */
	public void showDictDialog(Dict dict) {
		// Fills the dictionary dialog from dict and hides each section whose text is empty or one
		// character long. Closing resumes playback when clickAutoPlay is set.
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_dict, null);

		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		Button button = (Button) contentView.findViewById(R.id.dictdialog_close);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(clickAutoPlay){
					sendPlayerMessage();
				}
			}
		});
		
		TextView englishTv = (TextView) contentView.findViewById(R.id.dialog_english);
		TextView chineseTv = (TextView) contentView.findViewById(R.id.dialog_chinese);
		TextView rememberTv = (TextView) contentView.findViewById(R.id.dialog_remember);
		TextView formTv = (TextView) contentView.findViewById(R.id.dialog_form);
		TextView phaseTv = (TextView) contentView.findViewById(R.id.dialog_phrase);
		TextView exampleTv = (TextView) contentView.findViewById(R.id.dialog_example);
		
		
		
		chineseTv.setTextColor(normalTextColor);
		rememberTv.setTextColor(normalTextColor);
		formTv.setTextColor(normalTextColor);
		phaseTv.setTextColor(normalTextColor);
		exampleTv.setTextColor(normalTextColor);
		
		TextView titleChineseTv = (TextView) contentView.findViewById(R.id.dialog_chinese_title);
		
		TextView titleTv01 = (TextView) contentView.findViewById(R.id.dialog_title01);
		TextView titleTv02 = (TextView) contentView.findViewById(R.id.dialog_title02);
		TextView titleTv03 = (TextView) contentView.findViewById(R.id.dialog_title03);
		TextView titleTv04 = (TextView) contentView.findViewById(R.id.dialog_title04);
		
		ImageView lineIv01 = (ImageView) contentView.findViewById(R.id.dialog_dict_line01);
		ImageView lineIv02 = (ImageView) contentView.findViewById(R.id.dialog_dict_line02);
		ImageView lineIv03 = (ImageView) contentView.findViewById(R.id.dialog_dict_line03);
		ImageView lineIv04 = (ImageView) contentView.findViewById(R.id.dialog_dict_line04);
		
		lineIv01.setBackgroundColor(lineResColor);
		lineIv02.setBackgroundColor(lineResColor);
		lineIv03.setBackgroundColor(lineResColor);
		lineIv04.setBackgroundColor(lineResColor);
		
		englishTv.setTextColor(dialogTitleColor);
		titleChineseTv.setTextColor(dialogTitleColor);
		
		titleTv01.setTextColor(dialogTitleColor);
		titleTv02.setTextColor(dialogTitleColor);
		titleTv03.setTextColor(dialogTitleColor);
		titleTv04.setTextColor(dialogTitleColor);
		View contentLayout = contentView.findViewById(R.id.dialog_content_layout);
		RelativeLayout bottomLayout = (RelativeLayout) contentView.findViewById(R.id.dictdialog_bottomlayout);
		// Overwritten by the night or day branch just below.
		bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
		
		if(night()){
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			button.setBackgroundResource(R.drawable.btn_grey_black_selector);
		}else{
			contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			button.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		
		englishTv.setText(dict.getEnglish());
		chineseTv.setText(dict.getChinese()==null?"":dict.getChinese());
		// Remember and phrase hide under 2 characters; form and example use <= 1, which is the
		// same limit.
		if(TextUtils.isEmpty(dict.getRemember()) || dict.getRemember().length() < 2 ){
			rememberTv.setVisibility(View.GONE);
			titleTv01.setVisibility(View.GONE);
			lineIv01.setVisibility(View.GONE);
		}else{
			rememberTv.setText(dict.getRemember());
		}
		
		if(TextUtils.isEmpty(dict.getForm()) || dict.getForm().length() <= 1 ){
			formTv.setVisibility(View.GONE);
			titleTv02.setVisibility(View.GONE);
			lineIv02.setVisibility(View.GONE);
		}else{
			String str = dict.getForm().toString();
			// The form's words are rejoined with a line break after every second one.
			String formArray[] = str.split(" ");
			
			if(formArray!=null){
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<formArray.length;i++){
					sb.append(formArray[i]);
					if(i%2==1){
						sb.append("\n");
					}
				}
				formTv.setText(sb.toString());
			}
		}
		
		if(TextUtils.isEmpty(dict.getPhrase()) || dict.getPhrase().length() < 2 ){
			phaseTv.setVisibility(View.GONE);
			titleTv03.setVisibility(View.GONE);
			lineIv03.setVisibility(View.GONE);
		}else{
			phaseTv.setText(dict.getPhrase());
		}
		if(TextUtils.isEmpty(dict.getExample()) || dict.getExample().length() <= 1 ){
			exampleTv.setVisibility(View.GONE);
			titleTv04.setVisibility(View.GONE);
			lineIv04.setVisibility(View.GONE);
		}else{
			String str = dict.getExample();
			// An example is broken after its first full stop; for example, 'It works. Trans.'
			// becomes two lines.
			int index = str.indexOf(".");
			if(index==-1){
				exampleTv.setText(dict.getExample());
			}else{
				StringBuffer sb = new StringBuffer();
				exampleTv.setText(sb.append(str.substring(0, index+1)).append("\n").append(str.substring(index+1)).toString());
			}
		}
		dialog.setContentView(contentView);
		dialog.show();
	}
	
	/**
	 * Code 11 reopens the record dialog for tempRecordPath if the first permission was granted or
	 * no results came back, and clears the privacy-tip flag.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	    if (requestCode == 11) {
	    	if(grantResults==null){
	    		if(PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)){
	    			PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
	    		}
	    		
	    		RecordDialog dia = new RecordDialog(mContext, tempRecordPath){
					
					@Override
					public void positiveDo(Dialog dialog) {
						listAdapter.notifyDataSetChanged();
					}
				};
	    		dia.showRecordingDialog();
	    	}else if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	    		if(PrefUtil.get_IS_SHOW_YINSI_RECORD(mContext)){
	    			PrefUtil.save_IS_SHOW_YINSI_RECORD(mContext, false);
	    		}
	    		
	    		RecordDialog dia = new RecordDialog(mContext, tempRecordPath){
					
					@Override
					public void positiveDo(Dialog dialog) {
						listAdapter.notifyDataSetChanged();
					}
				};
	    		dia.showRecordingDialog();
	    	}
	    }
	}

	/**
	 * Converts 'mm:ss.xx', with xx in hundredths, into milliseconds less 200. For example,
	 * '01:02.50' gives 60000 + 2000 + 500 - 200 = 62300.
	 */
	public int timeToMsec(String time) {
		int colon = time.indexOf(":");
		int dot = time.indexOf(".");
		int minute = Integer.valueOf(time.substring(0, colon));
		int second = Integer.valueOf(time.substring(colon + 1, dot));
		int msec = Integer.valueOf(time.substring(dot + 1));
		return minute * 60 * 1000 + second * 1000 + msec * 10 - 200;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Releases the timer, both players and the database, then clears any stop time so the next
	 * screen starts without a timer.
	 */
	@Override
	protected void onDestroy() {
		if(myCountDownTimer!=null){
			myCountDownTimer.cancel();
		}
		if(mPlayRecordHandler!=null){
			mPlayRecordHandler.destory();
		}
		if(dbHelper!=null){
			dbHelper.close();
		}
		if(mPlayerHandler!=null){
			mPlayerHandler.destory();
			mPlayerHandler = null;
		}
		
		if(PrefUtil.get_PLAY_STOP_TIME(mContext)!=Constant.PLAY_TIME_NO){
			PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_NO);
		}

		super.onDestroy();
	}

	/**
	 * Serves the fixed pages from viewList; pages are only added and removed, never rebuilt.
	 */
	class PlayerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View vv = viewList.get(position);
			container.addView(vv);
			return vv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Turns a page change into a reload. autoPlay is set by select before setCurrentItem and by
	 * initView.
	 */
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {

		private boolean autoPlay;

		public boolean isAutoPlay() {
			return autoPlay;
		}

		public void setAutoPlay(boolean autoPlay) {
			this.autoPlay = autoPlay;
		}

		/**
		 * Clears the list and pauses, detaches the adapter from the old list, and records the new
		 * index and tab state. It then loads the new page's list.
		 */
		@Override
		public void onPageSelected(int index) {
			if(wordsList!=null){
				wordsList.clear();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			sendPauseMessage();
			mListView.setAdapter(null);
			flipperIndex = index;
			changeTopMenuBg(index);

			// mListView must switch before changeFlipper, because message 100 attaches the adapter
			// to it.
			mListView = null;
			mListView = (ListView) viewList.get(index).findViewById(R.id.play_listview_item);
			changeFlipper(this.autoPlay);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}

	/**
	 * Pauses playback when the phone starts ringing.
	 */
	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// TelephonyManager.CALL_STATE_OFFHOOK:通话
			// TelephonyManager.CALL_STATE_RINGING:响铃
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				try {
					sendPauseMessage();
				} catch (Exception e) {
					sendPauseMessage();
				}
			}
		}
	}

	/**
	 * Its run only calls Thread.run, which does nothing without a Runnable.
	 */
	class AutoStopThread extends Thread {
		@Override
		public void run() {

			super.run();
		}
	}
}
