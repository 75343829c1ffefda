/*
 * Plays a listening track beside a list of multiple-choice questions, keeps the row whose audio
 * segment is playing highlighted, and grades answers either at once (practice mode, preference
 * value 0) or on an explicit submit (test mode). onCreate builds the views, then a background
 * thread parses the question resource, the text resource and the time array into questionList,
 * tagIndexList, textList and timeList. Message 9 on myHandler then starts the player, attaches
 * WordsListAdapter and sizes answerArray and correctArray. After that, position reports on
 * myHandler drive the seekbar and selectPlayItem, while taps on rows, the seekbar and the skip
 * buttons go to PlayerHandler as seeks. Each question has a 1-based segment number in tagIndexList
 * that links its row to a start time in timeList and a block in textList, and the mode lives in
 * PrefUtil, so getView, selectAnswer and styleShow re-read it rather than caching it.
 */
package com.dormerel.highteach.exam;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.model.Practice;
import com.dormerel.highteach.second.PlayerHandler;
import com.renvonor.englishfour.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ListenPlayerActivityNew extends BaseActivity implements View.OnClickListener {

	/**
	 * Skip step in seconds for the two time buttons; every use multiplies it by 1000, so each jump
	 * is 5000 ms.
	 */
	private static final int TIME_DANWEI = 5;

	private PlayerHandler mPlayerHandler;

	/**
	 * Last playback position in ms from Constant.MSG_MEDIA_CUR; the skip buttons compute their
	 * targets from it, so it is 0 until the first report arrives.
	 */
	private int currentTime;

	/**
	 * Set just before the settings dialog pauses playback: true when the button showed pause,
	 * meaning audio was running, so closing the dialog either way resumes play.
	 */
	private boolean clickAutoPlay;

	private ImageButton operateBtn;

	private ImageView setBtn;

	private View footerView;

	private ImageView bottomListenImage;

	private TextView bottomListenYuanwen;

	/**
	 * Set only in setChangeNightStyle02; getView picks row backgrounds from it.
	 */
	private boolean night;

	private int curPlayIndex = -1;
	/**
	 * List row whose question text is highlighted, or -1 for none; selectPlayItem compares against
	 * it to skip repeated recoloring.
	 */
	private int prePlayIndex = -1;

	/**
	 * Tag on operateBtn telling which icon it shows: TAG_BTN_PLAY means playback is stopped and a
	 * tap starts it, TAG_BTN_PAUSE means it is running. operateShowPlay and operateShowPause
	 * always set tag and icon together.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private int termIndex;

	private int unitIndex;

	private int termAddValue;

	private String unitName;

	private ListView mListView;
	/**
	 * One Practice per question block, filled on the loader thread and shown by the adapter only
	 * after message 9.
	 */
	private ArrayList<Practice> questionList;

	/**
	 * Size and typeface from the play-text preferences, applied to every row; a null typeface
	 * leaves the default font.
	 */
	private int fontSize;
	private Typeface typeface;

	private SeekBar seekbar;

	/**
	 * Segment start times in ms in resource order; index k holds segment k+1.
	 */
	private ArrayList<Integer> timeList;
	/**
	 * Text blocks from the text resource, in the same 1-based segment order as timeList.
	 */
	private ArrayList<String> textList;
	/**
	 * For each question position, the 1-based segment number linking it to timeList and textList;
	 * neighbouring questions may share a number, and an unparsable field stores 0. The footer uses
	 * the last entry.
	 */
	private ArrayList<Integer> tagIndexList;

	private TextView startTimeTextView;
	private TextView endTimeTextView;

	/**
	 * Chosen option per question, 0 to 3, or -1 while unanswered; correctArray holds each
	 * question's getAnswerIndex. Both are sized to questionList in message 9.
	 */
	private int[] answerArray;
	private int[] correctArray;

	private Button rightTv;

	private ImageView pointCommitIv;

	private ImageView toYuanwenIv;

	private ImageView yuanwenNewPointIv;

	private ImageView beforeTimeIv;

	private ImageView afterTimeIv;

	private ImageView changStyleIv;

	private TextView speedValueTv;

	private int greenTextColor;

	private View contentLayoutView;

	private WordsListAdapter listAdapter;

	/**
	 * Audio path from the "wordPath" extra, handed to the player when it starts and when its
	 * source changes.
	 */
	private String filePathMp;

	/**
	 * Matters only in test mode: set by the submit button so rows show verdicts, cleared when
	 * switching back to practice.
	 */
	private boolean showResult = false;

	/**
	 * True while the user drags the thumb, so position reports do not move it under the finger.
	 */
	private boolean isSeekbarMoving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_listen);
		initView();
		// The dialog stays up until the loader thread posts message 9 or 109, whose handlers both
		// dismiss it.
		showProgressDialog();
		mPlayerHandler = new PlayerHandler(ListenPlayerActivityNew.this, myHandler, 1000);
		// All three loads must finish before message 9, because that case reads timeList and sizes
		// the answer arrays from questionList; posting to myHandler moves the rest of the work
		// back to the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A result of -1 from either loader posts 109, which only dismisses the progress
				// dialog and leaves the list without an adapter.
				if (loadQuestionData() == -1) {
					myHandler.obtainMessage(109).sendToTarget();
					return;
				}
				if (loadTextData() == -1) {
					myHandler.obtainMessage(109).sendToTarget();
					return;
				}
				loadTimeList();
				myHandler.obtainMessage(9).sendToTarget();

			}
		}).start();
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public void initView() {
		// Keeps the screen on while this window is shown; a failure setting the flag is ignored.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}

		timeList = new ArrayList<Integer>();
		tagIndexList = new ArrayList<Integer>();
		questionList = new ArrayList<Practice>();
		textList = new ArrayList<String>();

		setChangeNightStyle02();

		footerView = getLayoutInflater().inflate(R.layout.footer_play_listen, null);

		seekbar = (SeekBar) findViewById(R.id.play_seekbar);
		mListView = (ListView) findViewById(R.id.listen_listview);
		bottomListenImage = (ImageView) footerView.findViewById(R.id.listen_image_view);
		bottomListenYuanwen = (TextView) footerView.findViewById(R.id.listen_bottom_yuanwen);

		// getExtras must be non-null: the caller supplies these keys as well as the resource ids
		// read later through the same extras.
		Bundle extras = getIntent().getExtras();
		termIndex = extras.getInt("termIndex");
		unitIndex = extras.getInt("unitIndex");
		termAddValue = extras.getInt("termAddValue");
		unitName = extras.getString("unitName");
		filePathMp = extras.getString("wordPath");

		operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
		// Sets tag and icon before any click can arrive, since onClick reads the tag.
		operateShowPlay();
		setBtn = (ImageView) findViewById(R.id.play_set);

		changStyleIv = (ImageView) findViewById(R.id.play_test_change);
		changStyleIv.setOnClickListener(this);

		rightTv = (Button) findViewById(R.id.topbar_right_btn);
		rightTv.setText("提交答案");
		rightTv.setOnClickListener(this);

		pointCommitIv = (ImageView) findViewById(R.id.topbar_right_tv_newpoint);

		toYuanwenIv = (ImageView) findViewById(R.id.play_to_yuanwen);
		toYuanwenIv.setOnClickListener(this);
		yuanwenNewPointIv = (ImageView) findViewById(R.id.play_to_yuanwen_newpoint);

		styleShow();
		setTopbarTitle(unitName);

		beforeTimeIv = (ImageView) findViewById(R.id.play_before_time_iv);
		afterTimeIv = (ImageView) findViewById(R.id.play_after_time_iv);
		beforeTimeIv.setOnClickListener(this);
		afterTimeIv.setOnClickListener(this);

		startTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_start_tv);
		endTimeTextView = (TextView) findViewById(R.id.play_seekbar_time_end_tv);

		// seekbar区域点击
		findViewById(R.id.play_bottombar_seekbar_layout).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Widens the seekbar's touch target: a touch within 13 dp above or below the bar's
				// hit rect and horizontally inside it is forwarded to the bar, anything else is
				// left to the layout.
				Rect bounds = new Rect();
				seekbar.getHitRect(bounds);
				if (event.getY() < (bounds.top - CommonUtil.dipToPx(mContext, 13))
						|| event.getY() > (bounds.bottom + CommonUtil.dipToPx(mContext, 13))) {
					return false;
				}

				if (event.getX() < bounds.left) {
					return false;
				}

				if (event.getX() > bounds.right) {
					return false;
				}

				// The forwarded event keeps time and action but X is made relative to the bar's
				// left edge and Y pinned to the middle of its hit rect; a touch at x 140 with the
				// bar's left at 40 reaches the bar as x 100.
				float y = bounds.top + bounds.height() / 2.0f;
				float x = event.getX() - bounds.left;
				MotionEvent evt = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y,
						event.getMetaState());

				return seekbar.onTouchEvent(evt);
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for drags and for updates from position reports alike, so the start label
				// always tracks the thumb.
				startTimeTextView.setText(CommonUtil.msecToTime(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekbarMoving = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only releasing the thumb seeks; positions passed during the drag just update the
				// label.
				isSeekbarMoving = false;
				int progress = seekBar.getProgress();
				sendClickPlayerMessage(progress);
			}
		});

		initButtonClickListener();
		changeFontAndSize();

		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));
	}

	/**
	 * Jumps forward 5000 ms only when at least that much audio remains: at 12000 of 60000 ms it
	 * seeks to 17000, at 57000 it does nothing and the icon stays unchanged.
	 */
	public void sendBeforeTimeMessage() {
		if(currentTime < mPlayerHandler.getMediaPlayerDuration() - TIME_DANWEI * 1000){
			operateShowPause();
			mPlayerHandler.clickItemPlay(currentTime + TIME_DANWEI * 1000, PrefUtil.get_PLAY_SPEED_LISTEN(this));
		}
	}
	
	/**
	 * Jumps back 5000 ms, clamping at the start: 12000 seeks to 7000, 3000 seeks to 0, and 0
	 * returns without touching the player or the icon.
	 */
	public void sendAfterTimeMessage() {
		if(currentTime == 0){
			return;
		}
		operateShowPause();
		if (currentTime > TIME_DANWEI * 1000) {
			mPlayerHandler.clickItemPlay(currentTime - TIME_DANWEI * 1000, PrefUtil.get_PLAY_SPEED_LISTEN(this));
		} else {
			mPlayerHandler.clickItemPlay(0, PrefUtil.get_PLAY_SPEED_LISTEN(this));
		}
	}

	/**
	 * Caches night() in night for the row backgrounds and colors the bottom bar from it.
	 */
	private void setChangeNightStyle02() {
		night = night();
		View bottombarLayoutView = findViewById(R.id.play_bottombar_layout);
		if (night) {
			bottombarLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_tab_normal_bg_color));
		} else {
			bottombarLayoutView.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
		}
	}

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The tag, not the icon, decides the action: TAG_BTN_PLAY starts playback, any other
			// tag pauses.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_set:
			showPopupWindowSet();
			break;
		case R.id.play_seekbar_speed_tv:
			showPopupWindowSet();
			break;
		case R.id.play_before_time_iv:
			// The first tap on each skip button shows a one-time hint, then the preference turns
			// the hint off for good.
			if(PrefUtil.get_IS_SHOW_TIME_BEFORE_TIP(mContext)){
				CommonUtil.showToast(mContext, "快进 " + TIME_DANWEI + " 秒");
				PrefUtil.save_IS_SHOW_TIME_BEFORE_TIP(mContext, false);
			}
			sendBeforeTimeMessage();
			break;
		case R.id.play_after_time_iv:
			if(PrefUtil.get_IS_SHOW_TIME_AFTER_TIP(mContext)){
				CommonUtil.showToast(mContext, "快退 " + TIME_DANWEI + " 秒");
				PrefUtil.save_IS_SHOW_TIME_AFTER_TIP(mContext, false);
			}
			sendAfterTimeMessage();
			break;
		case R.id.topbar_right_btn:
			if (pointCommitIv.getVisibility() == View.VISIBLE) {
				pointCommitIv.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_COMMIT_ANSWER_POINT(mContext, false);
			}
			// 提交答案
			showResult = true;
			// Setting showResult before the refresh makes getView draw every row with its right
			// and wrong marks.
			listAdapter.notifyDataSetChanged();
			// Grades by comparing answerArray with correctArray; an unanswered entry is -1 and
			// counts only if the stored correct index is also -1. With 5 questions and 3 matches
			// the dialog text holds 5, 3 and CommonUtil.getBaifen(3, 5).
			int answerCount = 0;
			for (int i = 0; i < correctArray.length; i++) {
				if (answerArray[i] == correctArray[i]) {
					answerCount++;
				}
			}
			showTipDialog("共" + correctArray.length + "题，答对" + answerCount + "题，正确率"
					+ CommonUtil.getBaifen(answerCount, correctArray.length), "我知道了");

			break;
		case R.id.play_to_yuanwen:
			// Pauses playback and clears the one-time marker on this button, persisting that it
			// was seen.
			sendPauseMessage();
			if (yuanwenNewPointIv.getVisibility() == View.VISIBLE) {
				yuanwenNewPointIv.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_NEW_TO_YUANWEN_TIP_IV(mContext, false);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putString("unitName", "听力原文");
			bundle.putString("wordPath", filePathMp);
			bundle.putInt("extra_raw_id", getRawTeId());
			break;
		case R.id.play_test_change:
			// Flips the persisted mode: 0 becomes 1 with the submit marker shown if still unseen,
			// and 1 becomes 0 with showResult cleared so a later switch to test starts
			// unsubmitted. The first switch also shows a one-time explanation dialog.
			if (PrefUtil.getIS_PRACTICE_OR_TEST(this) == 0) {
				showToast(getResources().getString(R.string.already_test_style));
				PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 1);
				if (PrefUtil.get_IS_SHOW_COMMIT_ANSWER_POINT(mContext)) {
					pointCommitIv.setVisibility(View.VISIBLE);
				} else {
					pointCommitIv.setVisibility(View.GONE);
				}
			} else {
				showToast(getResources().getString(R.string.already_practice_style));
				PrefUtil.saveIS_PRACTICE_OR_TEST(mContext, 0);
				showResult = false;
			}
			if (PrefUtil.get_IS_SHOW_STYLE_CHANGE_TIP(mContext)) {
				PrefUtil.save_IS_SHOW_STYLE_CHANGE_TIP(mContext, false);
				showTipDialog(getResources().getString(R.string.show_style_change_tip), "我知道了");
			}
			// Must run after the preference write, since it re-reads the mode to set the icon and
			// the submit button.
			styleShow();
			break;

		}

	}

	public void styleShow() {
		// Mode 0 hides the submit button and its marker; any other value shows the button but
		// leaves the marker to the caller.
		if (PrefUtil.getIS_PRACTICE_OR_TEST(this) == 0) {
			changStyleIv.setImageResource(R.drawable.ic_practice_change);
			rightTv.setVisibility(View.GONE);
			pointCommitIv.setVisibility(View.GONE);
		} else {
			changStyleIv.setImageResource(R.drawable.ic_test_change);
			rightTv.setVisibility(View.VISIBLE);
		}
	}

	// 显示设置内容的弹框
	private void showPopupWindowSet() {
		// A pause tag means audio is running, so clickAutoPlay remembers to resume. Confirming
		// posts Constant.MSG_REFRESH_PLAY_LISTVIEW, which reloads fonts, redraws rows and resumes;
		// cancelling resumes directly.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}

		sendPauseMessage();
		new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
				dialog.cancel();
				myHandler.sendEmptyMessage(Constant.MSG_REFRESH_PLAY_LISTVIEW);
			}

			@Override
			public void negativeDo() {
				super.negativeDo();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		}.showPopupWindowSet(this, 2);
	}

	
	public void loadTimeList() {
		// Runs on the loader thread and fills timeList once from the string array whose id comes
		// in the "time_array_id" extra; timeToMsec turns "[00:05.20]" into 5200. A list that
		// already has entries is left alone.
		if (timeList == null || timeList.size() <= 0) {
			int arrayId = getIntent().getExtras().getInt("time_array_id");
			String[] timeArray = getResources().getStringArray(arrayId);
			for (int i = 0; i < timeArray.length; i++) {
				timeList.add(timeToMsec(timeArray[i]));
			}
		}
	}

	/**
	 * Shared seek path for row taps, the footer image and thumb release: shows the pause icon and
	 * asks the player to play from msec at the saved listening speed.
	 */
	public void sendClickPlayerMessage(int msec) {
		operateShowPause();
		mPlayerHandler.clickItemPlay(msec, PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}

	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePathMp);
	}

	public void startPlayerService() {
		mPlayerHandler.initData(filePathMp, false);
	}

	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}

	private void showYuanwen(int position) {
		// position maps through tagIndexList to a 1-based segment, so a tag of 2 shows
		// textList.get(1); the footer passes the last tagIndexList index.
		new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showListenYuanwenDialog(textList.get(tagIndexList.get(position) - 1));
	}

	/*
	 * 选择答案
	 */
	public void selectAnswer(Practice model, int position, int selIndex) {
		// In practice mode a new choice is stored and the list redrawn so getView shows the
		// verdict at once. In test mode the choice is only stored, and the first time every
		// question has an answer a one-time tip appears.
		if (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) == 0) {
			// drawing an answered row checks its radio again, which must not redraw the list
			if (answerArray[position] == selIndex) {
				return;
			}
			answerArray[position] = selIndex;
			selectAnswer_test(model, position, selIndex);
			listAdapter.notifyDataSetChanged();
		} else {
			selectAnswer_test(model, position, selIndex);
			if (isAnswerAll() && PrefUtil.get_IS_FIRST_ANSWER_ALL_TIP(mContext)) {
				showTipDialog(getResources().getString(R.string.show_first_answer_all_tip), "我知道了");
				PrefUtil.save_IS_FIRST_ANSWER_ALL_TIP(mContext, false);
			}
		}
	}

	/*
	 * 判断是否所有答案全选
	 */
	public boolean isAnswerAll() {
		// An empty answerArray yields true, since no entry is -1.
		for (int i = 0; i < answerArray.length; i++) {
			if (answerArray[i] == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 选择练习答案
	 * 
	 * @param model
	 * @param position
	 * @param selIndex
	 */
	public void selectAnswer_practce(Practice model, int position, int selIndex) {
		// Marks a verdict directly on a row's views instead of through the adapter; getChildAt
		// needs the position converted to a child index, so the row must currently be on screen.
		int index = position - mListView.getFirstVisiblePosition();
		View itemView = mListView.getChildAt(index);
		TextView answerTv = (TextView) itemView.findViewById(R.id.item_practice_answer_result_tv);
		answerTv.setVisibility(View.VISIBLE);
		answerTv.setTextSize(fontSize);
		answerTv.setTypeface(typeface);
		TextView answerTitleTv = (TextView) itemView.findViewById(R.id.item_practice_answer_result_title);
		answerTitleTv.setVisibility(View.VISIBLE);
		// The correct letter is shown either way; only its color and the radio mark differ.
		if (selIndex == model.getAnswerIndex()) {
			answerTv.setText(formatIntAnswerToStr(model.getAnswerIndex()));
			answerTv.setTextColor(getResources().getColor(R.color.textgreen));
			selectAnswerRadio(itemView, model, selIndex, true, false);
		} else {
			answerTv.setTextColor(getResources().getColor(R.color.common_red_color));
			answerTv.setText(formatIntAnswerToStr(model.getAnswerIndex()));

			selectAnswerRadio(itemView, model, selIndex, false, false);
		}

		TextView explainTv = (TextView) itemView.findViewById(R.id.item_practice_explain_tv);
		String explain = model.getExplain();
		// Explanations shorter than two characters count as absent and the view is hidden.
		if (explain != null && explain.length() >= 2) {
			explainTv.setVisibility(View.VISIBLE);
			explainTv.setText(explain);
		} else {
			explainTv.setVisibility(View.GONE);
			explainTv.setText("");
		}
	}

	/**
	 * 选择考试答案
	 * 
	 * @param model
	 * @param position
	 * @param selIndex
	 */
	public void selectAnswer_test(Practice model, int position, int selIndex) {
		answerArray[position] = selIndex;
	}

	public void selectPlayItem(int time_index) {
		// Converts a timeList index into a list row. Questions sharing a segment number take
		// several rows, so each neighbouring equal pair in tagIndexList before the first tag
		// reaching time_index + 1 shifts the row by one. With tags [1, 1, 2, 3] and time_index 1,
		// the pair 1, 1 gives n = 1, the scan stops at tag 2, and the row is 1 + 1 + 1 - 1 = 2.
		int n = 0;
		for (int j = 0; j < tagIndexList.size() - 1; j++) {
			int time = tagIndexList.get(j);
			int atime = tagIndexList.get(j + 1);
			if (time >= time_index + 1) {
				break;
			}
			// 如果相邻两个标记相同，记录n+1
			if (time == atime) {
				n++;
			}
		}
		int index = time_index + 1 + n - 1;
		if (prePlayIndex == index) {
			return;
		}
		// A row off screen has no child view, so its coloring is skipped, yet prePlayIndex still
		// moves to it.
		View itemView = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
		if (itemView != null) {
			TextView wordTv = (TextView) itemView.findViewById(R.id.item_practice_question);
			if (wordTv != null) {
				wordTv.setTextColor(selectTextColor);
			}
		}
		if (prePlayIndex != -1) {
			View preItemView = mListView.getChildAt(prePlayIndex - mListView.getFirstVisiblePosition());
			if (preItemView != null) {
				TextView wordTv = (TextView) preItemView.findViewById(R.id.item_practice_question);
				if (wordTv != null) {
					wordTv.setTextColor(normalTextColor);
				}
			}
		}

		prePlayIndex = index;
	}

	public void selectAnswerRadio(View view, Practice model, int selIndex, boolean isRight, boolean isShowResult) {
		// selIndex must be -1 or 0 to 3: -1 marks nothing, 0 to 3 pick radio A to D. A right
		// answer gets green text with "√" and is checked only when isShowResult is set; a wrong
		// one gets the wrong-letter drawable, red text with " ×" and is always checked.
		if (selIndex == -1) {
			return;
		}
		RadioButton rb = null;
		switch (selIndex) {
		case 0:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb01);
			if (!isRight) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_a);
			}
			break;
		case 1:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb02);
			if (!isRight) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_b);
			}
			break;
		case 2:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb03);
			if (!isRight) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_c);
			}
			break;
		case 3:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb04);
			if (!isRight) {
				rb.setButtonDrawable(R.drawable.radiobutton_selector_wrong_d);
			}
			break;
		default:
			break;
		}

		String option = getOptionStr(model, selIndex);
		if (isRight) {
			rb.setTextColor(getResources().getColor(R.color.textgreen));
			rb.setText(option + "√");
		} else {
			rb.setChecked(true);
			rb.setTextColor(getResources().getColor(R.color.common_red_color));
			rb.setText(option + " ×");
		}

		if (isShowResult) {
			rb.setChecked(true);
		}
	}

	public String getOptionStr(Practice model, int selIndex) {
		// Gives null for any index outside 0 to 3.
		String option = null;
		switch (selIndex) {
		case 0:
			option = model.getOption1();
			break;
		case 1:
			option = model.getOption2();
			break;
		case 2:
			option = model.getOption3();
			break;
		case 3:
			option = model.getOption4();
			break;
		default:
			break;
		}
		return option;
	}

	public String formatIntAnswerToStr(int answer) {
		// Maps 0 to 3 onto "A" to "D"; the argument must be in that range, since any other value
		// falls outside the array.
		String result = null;
		String[] answers = new String[] { "A", "B", "C", "D" };
		result = answers[answer];
		return result;
	}

	public void changeFontAndSize() {
		// Styles 1 and 2 load a font from assets; 0 and every other value give a null typeface.
		// Runs from initView and again after the settings dialog is confirmed.
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (fontStyle == 0) {
			typeface = null;
		} else if (fontStyle == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (fontStyle == 2) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	public int loadTextData() {
		// Splits the text resource into blocks separated by a line shorter than two characters,
		// joining a block's trimmed lines with newlines: "Hi", "there", "", "Bye" gives
		// "Hi\nthere" and "Bye".
		if (textList.size() > 0) {
			return 0;
		}
		InputStream is = getResources().openRawResource(getRawTeId());
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			isr = null;
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		int index = 0;
		StringBuffer sb = new StringBuffer();
		try {
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				// index counts lines in the current block; a short line that opens a block is kept
				// as content instead of ending it, so consecutive blank lines add no empty block.
				index++;
				if (line.length() < 2 && index > 1) {
					textList.add(sb.toString());
					sb = new StringBuffer();
					index = 0;
					continue;
				}
				if (index != 1)
					sb.append("\n");
				sb.append(line.trim());
			}
			// The last block has no separator after it, so it is added here, but only when longer
			// than two characters.
			if (sb.toString().length() > 2) {
				textList.add(sb.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Returns 0 whether or not reading failed; read errors are only printed.
		return 0;
	}

	/**
	 * Variant for lines that begin with a bracketed time: the prefix up to "]" of each block's
	 * first line goes through timeToMsec into timeList, so that line must carry one, and only the
	 * text after "]" is kept. "[00:05.20]Hi" adds 5200 and "Hi"; later lines without "]" add no
	 * text.
	 */
	public int loadTextData_tixing() {
		if (textList.size() > 0) {
			return 0;
		}
		InputStream is = getResources().openRawResource(getRawTeId());
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			isr = null;
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		int index = 0;
		StringBuffer sb = new StringBuffer();
		try {
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				index++;
				if (index == 1) {
					int colon1 = line.indexOf("]");
					String timeStr = line.substring(0, colon1 + 1);
					timeList.add(timeToMsec(timeStr));
				}
				if (line.length() < 2 && index > 1) {
					textList.add(sb.toString());
					sb = new StringBuffer();
					index = 0;
					continue;
				}
				int colon = line.indexOf("]");
				if (colon != -1) {
					if (index != 1)
						sb.append("\n");
					sb.append(line.substring(colon + 1).trim());
				}

			}
			if (sb.toString().length() > 2) {
				textList.add(sb.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return 0;
	}

	public int loadQuestionData() {
		InputStream is = getResources().openRawResource(getRawQuId());
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			isr = null;
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		try {
			// The first line lists segment numbers joined by "_"; its first character is dropped
			// when the first field is longer than one character, and fields that fail to parse
			// become 0. "#1_1_2_3" yields [1, 1, 2, 3], while "1_2" keeps both numbers.
			String line1 = br.readLine();
			String[] temps = line1.split("_");
			if (temps[0].length() > 1) {
				temps[0] = temps[0].substring(1);
			}
			for (int i = 0; i < temps.length; i++) {
				try {
					int temp = Integer.parseInt(temps[i].trim());
					tagIndexList.add(temp);
				} catch (Exception e) {
					tagIndexList.add(0);
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		try {
			// Blocks separated by lines that CommonUtil.removeSpace returns empty become Practice
			// objects, each line routed to setModelData by its position in the block. A block
			// joins questionList only with a non-empty question; the final block, which has no
			// separator after it, needs a question longer than one character.
			int index = 0;
			Practice model = new Practice();
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				String lineStr = CommonUtil.removeSpace(line);
				if (lineStr.length() == 0) {
					if (model.getQuestion() != null && model.getQuestion().length() > 0) {
						questionList.add(model);
					}
					index = 0;
					model = new Practice();
					continue;
				}
				setModelData(model, index, lineStr);
				index++;
			}
			if (model.getQuestion() != null && model.getQuestion().length() > 1) {
				questionList.add(model);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	public void setModelData(Practice model, int index, String str) {
		switch (index) {
		case 0:
			// 标题
			model.setQuestion(str.replace("#", "\n"));
			break;
		case 1:
			// 选项1
			model.setOption1(getOption(str, "A"));
			break;
		case 2:
			// 选项2
			model.setOption2(getOption(str, "B"));
			break;
		case 3:
			// 选项3
			model.setOption3(getOption(str, "C"));
			break;
		case 4:
			// 选项4，只有三个选项时为正确答案
			if (str.length() == 1) {
				if (str.equalsIgnoreCase("A")) {
					model.setAnswerIndex(0);
				} else if (str.equalsIgnoreCase("B")) {
					model.setAnswerIndex(1);
				} else if (str.equalsIgnoreCase("C")) {
					model.setAnswerIndex(2);
				} else if (str.equalsIgnoreCase("D")) {
					model.setAnswerIndex(3);
				}
				model.setOption4("");
			} else {
				model.setOption4(getOption(str, "D"));
			}
			break;
		case 5:
			// 正确答案，或解析
			if (str.length() == 1) {
				if (str.equalsIgnoreCase("A")) {
					model.setAnswerIndex(0);
				} else if (str.equalsIgnoreCase("B")) {
					model.setAnswerIndex(1);
				} else if (str.equalsIgnoreCase("C")) {
					model.setAnswerIndex(2);
				} else if (str.equalsIgnoreCase("D")) {
					model.setAnswerIndex(3);
				}
			} else {
				model.setExplain(str.replace("#", "\n"));
			}

			break;
		case 6:
			// 解析
			model.setExplain(str.replace("#", "\n"));
			break;
		}
	}

	private String getOption(String str, String letter) {
		// Strips a leading label: the letter followed by ".", a full-width dot, "、" or ")" is
		// sought in that order and, when found at index 0 or 1, everything up to the end of that
		// two-character label is dropped; otherwise a bare letter at index 0 or 1 is dropped;
		// otherwise the line stays whole. "(B)dog" gives "dog", "Bdog" gives "dog", "dog" stays
		// "dog".
		String result = null;
		int labelIndex = str.indexOf(letter + ".");
		if (labelIndex == -1) {
			labelIndex = str.indexOf(letter + "．");
		}
		if (labelIndex == -1) {
			labelIndex = str.indexOf(letter + "、");
		}
		if (labelIndex == -1) {
			labelIndex = str.indexOf(letter + ")");
		}

		if (labelIndex != -1 && labelIndex < 2) {
			result = str.substring(labelIndex + 2);
		} else {
			int letterIndex = str.indexOf(letter);
			if (letterIndex != -1 && letterIndex < 2) {
				result = str.substring(letterIndex + 1);
			} else {
				result = str;
			}
		}
		return result;
	}

	public int getRawQuId() {
		// A missing key reads as 0 from the Bundle; for getImageResId, 0 or -1 means no footer
		// image.
		return getIntent().getExtras().getInt("question_raw");
	}

	public int getRawTeId() {
		return getIntent().getExtras().getInt("extra_raw_id");
	}

	public int getImageResId() {
		return getIntent().getExtras().getInt("image_res");
	}

	/**
	 * Created while the activity is constructed, so it runs messages on the main thread; the
	 * loader thread posts here and it is also handed to PlayerHandler.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_REFRESH_PLAY_LISTVIEW:
				// 返回设置
				prePlayIndex = -1;
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
				break;
			case 9:
				// 开始启动服务
				// the screen was left while the questions loaded
				if (mPlayerHandler == null) {
					break;
				}
				if (listAdapter == null) {
					listAdapter = new WordsListAdapter();
				}
				startPlayerService();

				curPlayIndex = 0;

				// Uses the player's duration for the seekbar range when it is above 0, otherwise
				// the last entry of timeList, which must then not be empty.
				int max = 0;
				if (mPlayerHandler != null && mPlayerHandler.getMediaPlayerDuration() > 0) {
					max = mPlayerHandler.getMediaPlayerDuration();
				} else {
					max = timeList.get(timeList.size() - 1);
				}
				seekbar.setMax(max);
				endTimeTextView.setText(CommonUtil.msecToTime(max));
				seekbar.setProgress(0);
				mListView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
				// getView reads answerArray[position], so both arrays have to be filled before
				// rows are laid out; every question starts unanswered at -1.
				answerArray = new int[questionList.size()];
				correctArray = new int[questionList.size()];
				for (int i = 0; i < answerArray.length; i++) {
					answerArray[i] = -1;
					correctArray[i] = questionList.get(i).getAnswerIndex();
				}
				
				// The image is decoded only to check its height; one 100 px tall or less gets no
				// footer. Tapping the footer image seeks to the last segment's start, and its link
				// shows the last text block.
				if(getImageResId() != 0 && getImageResId() != -1){
					//有图片展示
					Bitmap image = BitmapFactory.decodeResource(getResources(), getImageResId());
					if(image.getHeight() > 100){
						mListView.addFooterView(footerView);
						bottomListenImage.setImageResource(getImageResId());
						bottomListenImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								sendClickPlayerMessage(timeList.get(tagIndexList.get(tagIndexList.size() - 1) - 1));
							}
							
						});
						
						bottomListenYuanwen.setText(Html.fromHtml("<u>原文</u>"));
						bottomListenYuanwen.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View view) {
								showYuanwen(tagIndexList.size() - 1);
							}
							
						});
					}
				}

				stopProgressDialog();
				break;
			case Constant.MSG_MEDIA_CUR:
				// Each report updates currentTime and, unless the user is dragging, the thumb.
				// Every segment starting from 1200 ms before to 100 ms after the position is
				// highlighted; at 10500 ms a start of 10000 (difference 500) matches. When that
				// index equals the last visible row, the list scrolls one row further.
				int curPosition = (int) msg.obj;
				currentTime = curPosition;
				if (!isSeekbarMoving)
					seekbar.setProgress(curPosition);
				for (int j = 0; j < timeList.size(); j++) {
					int dif = curPosition - timeList.get(j);
					if (dif >= -100 && dif <= 1200) {
						if (mListView != null && j == mListView.getLastVisiblePosition()) {
							mListView.smoothScrollToPosition(j + 1);
						}
						selectPlayItem(j);
					}
				}
				break;
			case Constant.MSG_MEDIA_COMPLETE:
				operateShowPlay();
				break;
			// Posted by the loader on failure; only the progress dialog is dismissed.
			case 109:
				stopProgressDialog();
				break;
			default:
				break;
			}

		}
	};

	public int timeToMsec(String str) {
		// Parses "m:s.xx", optionally wrapped as "[m:s.xx]", into ms, reading the digits after the
		// dot as hundredths: "[01:23.45]" gives 60000 + 23000 + 450 = 83450. When "[" is present
		// the last character is dropped as the closing bracket.
		int dan = 10;
		int index = str.indexOf("[");
		if (index != -1) {
			str = str.substring(index + 1, str.length() - 1);
		}
		int colon = str.indexOf(":");
		int dot = str.indexOf(".");

		int m = Integer.valueOf(str.substring(0, colon));
		int s = Integer.valueOf(str.substring(colon + 1, dot));
		int ms = Integer.valueOf(str.substring(dot + 1));

		return m * 60 * 1000 + s * 1000 + ms * dan;
	}

	class MediaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the position as Constant.MSG_CURRENT_PLAY_PROGRESS and, for each segment
			// that started 0 to 1000 ms earlier, posts its timeList index as
			// Constant.MSG_CURRENT_MEDIAPLAY_LINE_INDEX.
			if (intent.getAction().equals("media.cur")) {
				int extra = intent.getExtras().getInt("mediaCurPosition");
				Message msg = new Message();
				msg.what = Constant.MSG_CURRENT_PLAY_PROGRESS;
				msg.obj = extra;
				myHandler.sendMessage(msg);
				for (int i = 0; i < timeList.size(); i++) {
					int time = timeList.get(i);
					int simTime = extra - time;
					if (simTime >= 0 && simTime <= 1000) {
						Message msg2 = new Message();
						msg2.obj = i;
						msg2.what = Constant.MSG_CURRENT_MEDIAPLAY_LINE_INDEX;
						myHandler.sendMessage(msg2);
					}
				}
			}
			if (intent.getAction().equals("complete.start.service")) {
				sendChangeSourceMessage();
			}
			if (intent.getAction().equals("complete.mediaplay")) {
				operateShowPlay();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Nulling mPlayerHandler after destory is what lets a late message 9 from the loader
		// thread see that the screen is gone.
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
			mPlayerHandler = null;
		}
		super.onDestroy();
	}

	class WordsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows questionList; the footer view added in message 9 comes on top of
			// it.
			return questionList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView, so each row starts
			// with all radios unchecked.
			View itemView = getLayoutInflater().inflate(R.layout.item_play_listen, parent, false);
			if (night) {
				itemView.setBackgroundResource(R.drawable.btn_grey_night_selector);
			} else {
				itemView.setBackgroundResource(R.drawable.btn_grey_light_selector);
			}
			ImageView emptyIv = (ImageView) itemView.findViewById(R.id.item_practice_empty);
			emptyIv.setOnClickListener(null);
			TextView questionTv = (TextView) itemView.findViewById(R.id.item_practice_question);
			RadioButton optionBtnA = (RadioButton) itemView.findViewById(R.id.item_practice_rb01);
			RadioButton optionBtnB = (RadioButton) itemView.findViewById(R.id.item_practice_rb02);
			RadioButton optionBtnC = (RadioButton) itemView.findViewById(R.id.item_practice_rb03);
			RadioButton optionBtnD = (RadioButton) itemView.findViewById(R.id.item_practice_rb04);
			ImageView itemLine = (ImageView) itemView.findViewById(R.id.item_practice_line);
			TextView yuanwenTv = (TextView) itemView.findViewById(R.id.item_practice_yuanwen);
			yuanwenTv.setText(Html.fromHtml("<u>原文</u>"));
			if (night) {
				yuanwenTv.setBackgroundResource(R.drawable.btn_grey_night_selector);
			} else {
				yuanwenTv.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			questionTv.setTextSize(fontSize);
			optionBtnA.setTextSize(fontSize);
			optionBtnB.setTextSize(fontSize);
			optionBtnC.setTextSize(fontSize);
			optionBtnD.setTextSize(fontSize);
			yuanwenTv.setTextSize(fontSize);

			questionTv.setTypeface(typeface);
			optionBtnA.setTypeface(typeface);
			optionBtnB.setTypeface(typeface);
			optionBtnC.setTypeface(typeface);
			optionBtnD.setTypeface(typeface);
			yuanwenTv.setTypeface(typeface);

			questionTv.setTextColor(normalTextColor);
			optionBtnA.setTextColor(normalTextColor);
			optionBtnB.setTextColor(normalTextColor);
			optionBtnC.setTextColor(normalTextColor);
			optionBtnD.setTextColor(normalTextColor);
			itemLine.setBackgroundColor(lineResColor);

			final Practice model = questionList.get(position);
			questionTv.setText(model.getQuestion());
			optionBtnA.setText(model.getOption1());
			optionBtnB.setText(model.getOption2());
			optionBtnC.setText(model.getOption3());
			if (TextUtils.isEmpty(model.getOption4())) {
				optionBtnD.setVisibility(View.GONE);
			} else {
				optionBtnD.setVisibility(View.VISIBLE);
				optionBtnD.setText(model.getOption4());
			}

			// Listeners are attached before the result and checked-state code below, so its
			// setChecked calls re-enter selectAnswer; selectAnswer therefore ignores an unchanged
			// answer in practice mode.
			optionBtnA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 0);
					}
				}
			});
			optionBtnB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 1);
					}
				}
			});
			optionBtnC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 2);
					}
				}
			});
			optionBtnD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectAnswer(model, position, 3);
					}
				}
			});

			yuanwenTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showYuanwen(position);
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Seeks to the start of this question's segment: with tags [1, 1, 2, 3],
					// position 2 has tag 2 and plays from timeList.get(1).
					sendClickPlayerMessage(timeList.get(tagIndexList.get(position) - 1));
				}
			});

			int currentSelect = answerArray[position];

			// Verdicts appear for an answered question in practice mode and for every question in
			// test mode once submitted. For a wrong or missing answer the correct option gets the
			// green "√" label unchecked, and the chosen one, if any, is checked with red " ×".
			if ((PrefUtil.getIS_PRACTICE_OR_TEST(mContext) == 0 && currentSelect != -1)
					|| (PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0 && showResult)) {
				TextView answerTv = (TextView) itemView.findViewById(R.id.item_practice_answer_result_tv);
				TextView explainTv = (TextView) itemView.findViewById(R.id.item_practice_explain_tv);
				String explain = model.getExplain();
				if (explain != null && explain.length() >= 2) {
					explainTv.setVisibility(View.VISIBLE);
					explainTv.setText(explain);
				} else {
					explainTv.setVisibility(View.GONE);
					explainTv.setText("");
				}

				answerTv.setVisibility(View.VISIBLE);
				answerTv.setText(formatIntAnswerToStr(model.getAnswerIndex()));
				answerTv.setTextSize(fontSize);
				answerTv.setTypeface(typeface);
				TextView answerTitleTv = (TextView) itemView.findViewById(R.id.item_practice_answer_result_title);
				answerTitleTv.setVisibility(View.VISIBLE);
				answerTitleTv.setTextColor(normalTextColor);
				if (currentSelect == model.getAnswerIndex()) {
					answerTv.setTextColor(getResources().getColor(R.color.textgreen));
					selectAnswerRadio(itemView, model, currentSelect, true, true);
				} else {
					answerTv.setTextColor(getResources().getColor(R.color.common_red_color));

					selectAnswerRadio(itemView, model, model.getAnswerIndex(), true, false);
					selectAnswerRadio(itemView, model, currentSelect, false, true);
				}
			}

			// Before submitting in test mode only the stored choice is checked, with no verdict
			// shown.
			if ((PrefUtil.getIS_PRACTICE_OR_TEST(mContext) != 0 && !showResult)) {
				if (currentSelect == -1) {
					optionBtnA.setChecked(false);
					optionBtnB.setChecked(false);
					optionBtnC.setChecked(false);
					optionBtnD.setChecked(false);
				} else if (currentSelect == 0) {
					optionBtnA.setChecked(true);
				} else if (currentSelect == 1) {
					optionBtnB.setChecked(true);
				} else if (currentSelect == 2) {
					optionBtnC.setChecked(true);
				} else if (currentSelect == 3) {
					optionBtnD.setChecked(true);
				}
			}

			return itemView;
		}

	}

	static class ViewHolder {
		TextView wordTv;
		TextView yuanwenTv;
		TextView answerTv;
	}

	public String formatShowText(String text) {

		return text;
	}

	private class PhoneListener extends PhoneStateListener {
		/**
		 * Pauses playback when the phone starts ringing; idle and off-hook change nothing.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				sendPauseMessage();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}
	}

	public String removeSecret(String text) {
		// Shifts every character down by one code unit, so 'b' becomes 'a' and '1' becomes '0'; an
		// empty input gives an empty result.
		StringBuffer result = new StringBuffer();
		char[] temps = text.toCharArray();
		for (int i = 0; i < temps.length; i++) {
			result.append("" + (char) (temps[i] - 1));
		}
		return result.toString();
	}
}
