/*
 * Runs a cloze practice screen: a passage read from a raw resource is shown as HTML above a list
 * of multiple-choice questions for one term and unit. onCreate opens the DataPracticeHelper, and
 * loadDataUnit queries the questions and reads the passage on a worker thread, then posts message
 * 0 to myHandler. The handler builds one row per question in contentLayout and turns the numbered
 * links in the passage into taps that scroll to those rows. Checked radio buttons record choices
 * in answerArray by row position, and the top-bar button compares them with each Practice's answer
 * index to mark rows right or wrong. Any load failure posts message 1, which shows a toast and
 * closes the screen.
 */
package com.dormerel.highteach.practice_wanxing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.DataPracticeHelper;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.model.Practice;
import com.renvonor.englishfour.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PracticeWanxingActivity extends BaseActivity implements View.OnClickListener {

	public static final String PREF_PRACTICE_OPERATE = "practice_operate";

	// 选项下标，-1 表示未作答
	private static final int ANSWER_NONE = -1;
	private static final int ANSWER_A = 0;
	private static final int ANSWER_B = 1;
	private static final int ANSWER_C = 2;
	private static final int ANSWER_D = 3;
	
	private DataPracticeHelper practiceHelper;
	private LinearLayout contentLayout, bottomQuestionLayout;
	
	private ArrayList<Practice> wordsModelList;
	/**
	 * Passage HTML, written by the worker thread before it posts message 0 and read by the handler
	 * when that message arrives.
	 */
	private String yuanwenStr;
	private int rawId;
	private Button showAnswerTv;
	private ImageView spaceView,rightIvNewPoint;
	private TextView yuawenTextView;
	
	/**
	 * One entry per question, indexed like the rows in contentLayout; each holds ANSWER_NONE or
	 * the ANSWER_A to ANSWER_D index of the last checked option.
	 */
	private int answerArray[];
	private int termIndex, unitIndex;
	private View contentLayoutView;
	private ScrollView myScrollView;
	
	private int bottomQuestionBgColor;
	/**
	 * isShowClickTip is read while the passage loads; when true, the passage starts with a guide
	 * paragraph.
	 */
	private boolean night,isShowClickTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_wanxing);
		yuawenTextView = (TextView)findViewById(R.id.activity_practice_wanxing_wen_tv);	
		rightIvNewPoint = (ImageView)findViewById(R.id.topbar_right_tv_newpoint);
		
		
		// The dot beside the top-bar button stays until the answer tip is cleared, either by the
		// first selection or by pressing the button.
		if(PrefUtil.get_IS_SHOW_CHECK_ANSWER_TIP(this)){
			rightIvNewPoint.setVisibility(View.VISIBLE);
		}else{
			rightIvNewPoint.setVisibility(View.GONE);
		}
		
		setTopbarTitle("题目精练");
		showAnswerTv = (Button)findViewById(R.id.topbar_right_btn);
		showAnswerTv.setVisibility(View.VISIBLE);
		showAnswerTv.setText("显示答案");
		showAnswerTv.setOnClickListener(this);
		
		mContext = this;
		Bundle b = getIntent().getExtras();
		termIndex = b.getInt("termIndex");
		unitIndex = b.getInt("unitIndex");
		rawId = b.getInt("explainRawId");
		spaceView = (ImageView)findViewById(R.id.activity_practice_scroll_space_view);
		contentLayout = (LinearLayout)findViewById(R.id.activity_practice_content_layout);		
		myScrollView = (ScrollView)findViewById(R.id.activity_practice_scroll);
		bottomQuestionLayout = (LinearLayout)findViewById(R.id.activity_practice_bottom_layout);
		
		// Must run after spaceView is found, because it colors spaceView, and it sets
		// bottomQuestionBgColor for the next line.
		setChangeNightStyle02();
		bottomQuestionLayout.setBackgroundColor(bottomQuestionBgColor);
		
		practiceHelper = new DataPracticeHelper();
		// Errors from opening the helper or starting the load close the screen, as a failed query does.
		try {
			practiceHelper.open(this);
			loadDataUnit();			
		} catch (Exception e) {myHandler.sendEmptyMessage(1);}	
		
	}
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread, where the worker's
	 * results can safely touch views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:		
					stopProgressDialog();	
					boolean isFirst = PrefUtil.get_IS_FIRST_OPEN_WANXING_PRACTICE(mContext);
					if(isFirst){
						PrefUtil.save_IS_FIRST_OPEN_WANXING_PRACTICE(mContext, false);						
						showTipDialog(getResources().getString(R.string.wanxing_dati_tip),"我知道了");
					}
					// With a null list no rows are built and answerArray stays unset, but the
					// passage is still shown below.
					if(null!=msg.obj){
						wordsModelList = (ArrayList<Practice>) msg.obj;							
						setDataList();
						((TextView)findViewById(R.id.topbar_text)).setText("题目精练（共" + wordsModelList.size() + "题）");
						// Sized only after the rows exist, so each row index has a slot; every
						// slot starts as unanswered.
						answerArray = new int[wordsModelList.size()];
						for (int i = 0; i < answerArray.length; i++) {
							answerArray[i] = ANSWER_NONE;//默认为未选择答案
						}
					}
					yuawenTextView.setTextColor(normalTextColor);
					yuawenTextView.setText(getClickableHtml(yuanwenStr));
					yuawenTextView.setMovementMethod(LinkMovementMethod.getInstance());//才能让链接可以被点击
					break;
				case 1:
					showToast("数据查询失败");
					finish();
					break;
			}
		}
	};
	
	/**
	 * Shows a progress dialog, which message 0 dismisses; a query or read exception on the worker
	 * thread becomes message 1 instead.
	 */
	public void loadDataUnit() {
		showProgressDialog("题目读取中，请稍候...");
		new Thread(new Runnable() {public void run() {
			try {
				ArrayList<Practice> practiceList = practiceHelper.queryPracticeUnit(termIndex, unitIndex);
				yuanwenStr= loadWordsSingle(rawId);
				myHandler.obtainMessage(0, practiceList).sendToTarget();
			} catch (Exception e) {
				myHandler.sendEmptyMessage(1);
			}
		}}).start();
	}
	
	/** 读取原文文件 */
	public String loadWordsSingle(int rawResId) {
		// The flag is saved in the field so that link taps can later decide whether to clear the
		// preference.
		isShowClickTip = PrefUtil.get_IS_SHOW_WANXING_CLICK_TIP(mContext);
		StringBuffer strRet = new StringBuffer();
		if(isShowClickTip){
			strRet.append("【操作指引】:点击文中蓝色下划线上面的“数字题号”，可以直接显示该题对应的四个选项。<br/><br/>");
		}
	    InputStream is = getResources().openRawResource(rawResId);
	    InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader( is ,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	    BufferedReader bufReader = new BufferedReader(inputReader);
	    String line="";
	    try {
			// Lines are joined with no separator; since the text goes through Html.fromHtml,
			// breaks must come from tags such as the <br/> in the guide.
			while((line = bufReader.readLine()) != null)
				strRet.append(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    try {
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			  e.printStackTrace();
		}
	    return strRet.toString();
	}
	
	/**
	 * 设置超链接被点击的效果
	 */
	private void setLinkClickable(final SpannableStringBuilder spannableStringBuilder,final URLSpan urlSpan) {
		// Reuses the URLSpan's range and flags for a new ClickableSpan, then removes the URLSpan,
		// so a tap runs onClick instead of opening the link target. The URL must be a number
		// string, or Integer.valueOf throws NumberFormatException.
		int start = spannableStringBuilder.getSpanStart(urlSpan);
		int end = spannableStringBuilder.getSpanEnd(urlSpan);
		int flags = spannableStringBuilder.getSpanFlags(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View view) {
				// Example: URL "3" gives row 2; URL "45" gives 44, which is above 20, so 44 - 40 =
				// row 4.
				int index = Integer.valueOf(urlSpan.getURL()) - 1;
				if(index>20){
					index = index - 20*2;
				}
				
				View positionView = contentLayout.getChildAt(index);				
				// The computed index must name an existing row: getChildAt returns null outside
				// the children, and getTop would then throw.
				myScrollView.scrollTo(0, positionView.getTop());
			
				// Clearing the preference only affects the next passage load; the text already
				// shown keeps its guide.
				if(isShowClickTip && index>1){
					PrefUtil.save_IS_SHOW_WANXING_CLICK_TIP(mContext, false);
				}	
			}
		};
		spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
		spannableStringBuilder.removeSpan(urlSpan);
	}
	/**
	 * 将html文本转换成可点击的html文本 
	 */
	private CharSequence getClickableHtml(String html) {
		// Every URLSpan is swapped for a click handler, and the taps only arrive because the
		// handler sets LinkMovementMethod on the TextView.
		Spanned spannedHtml = Html.fromHtml(html);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		URLSpan urls[] = clickableHtmlBuilder.getSpans(0,spannedHtml.length(), URLSpan.class);
		for (final URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span);
		}
		return clickableHtmlBuilder;
	}
	
	 /**
	  * Picks day or night colors from night(); the bottom-bar color is only stored here and
	  * applied by the caller.
	  */
	 private void setChangeNightStyle02(){	    	
	    	night = night();
	    	contentLayoutView = findViewById(R.id.content_layout);
	    	if(night){
	    		contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
	    		spaceView.setBackgroundColor(getResources().getColor(R.color.line_grey_color));
	    		bottomQuestionBgColor =  getResources().getColor(R.color.btn_press_night);
	    	}else{
	    		contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white)); 
	    		spaceView.setBackgroundColor(getResources().getColor(R.color.line_grey_color));
	    		bottomQuestionBgColor =  getResources().getColor(R.color.bottom_bar_question_color);
	    	}
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_right_btn://查看答案
			if(rightIvNewPoint.getVisibility()==View.VISIBLE){
				PrefUtil.save_IS_SHOW_CHECK_ANSWER_TIP(mContext, false);
				rightIvNewPoint.setVisibility(View.GONE);
			}
			// An empty string means every question has an answer.
			final String str = checkAnswerAll();
			if(str.length()==0){
				showAnswer();//全部已作答，显示答案
			}else{//提示还未作答的题目
				// The positive button shows the answers anyway; the other button only closes the
				// dialog so answering can continue.
				new BuilderDialog(mContext){
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						showAnswer();//仍然显示答案
					}}.show("提示",str, "显示答案", "继续答题", false);
			}			
			break;
		}
	}


	public void setDataList() {
		// Rows are appended in list order, so child i of contentLayout is question i; link taps
		// and showAnswerResult rely on this.
		for (int i = 0; i < wordsModelList.size(); i++)
			addView(wordsModelList.get(i), i);
	}

	public void addView(Practice model, final int position) {
		View view = getLayoutInflater().inflate(R.layout.item_practice_wanxing, null);

		TextView questionTv = (TextView) view.findViewById(R.id.item_practice_question);
		RadioButton rb01 = (RadioButton) view.findViewById(R.id.item_practice_rb01);
		RadioButton rb02 = (RadioButton) view.findViewById(R.id.item_practice_rb02);
		RadioButton rb03 = (RadioButton) view.findViewById(R.id.item_practice_rb03);
		RadioButton rb04 = (RadioButton) view.findViewById(R.id.item_practice_rb04);
		ImageView line = (ImageView) view.findViewById(R.id.item_practice_line);

		questionTv.setTextColor(normalTextColor);
		rb01.setTextColor(normalTextColor);
		rb02.setTextColor(normalTextColor);
		rb03.setTextColor(normalTextColor);
		rb04.setTextColor(normalTextColor);
		line.setBackgroundColor(lineResColor);
		
		questionTv.setText(model.getQuestion());
		rb01.setText(model.getOption1());
		rb02.setText(model.getOption2());
		rb03.setText(model.getOption3());
		// An empty fourth option hides rb04, leaving a three-choice question.
		if (TextUtils.isEmpty(model.getOption4()))
			rb04.setVisibility(View.GONE);
		else {
			rb04.setVisibility(View.VISIBLE);
			rb04.setText(model.getOption4());
		}
		// Each listener acts only when its button becomes checked; the unchecked event fired for
		// the previous choice is ignored, so one selection records one answer.
		rb01.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectAnswer(position, ANSWER_A);
				}
			}
		});
		rb02.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectAnswer(position, ANSWER_B);
				}
			}
		});
		rb03.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectAnswer(position, ANSWER_C);
				}
			}
		});
		rb04.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 if (isChecked) {
					selectAnswer(position, ANSWER_D);
				}
			}
		});
		
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int rowOffset  = CommonUtil.dpToPx(mContext, 45);
		
		// rb02 and rb04 are moved half a screen to the right and 45dp up, which places them beside
		// rb01 and rb03 in two columns. The casts need the buttons' parent to be a RadioGroup.
		LinearLayout.LayoutParams layoutParams =(RadioGroup.LayoutParams)rb02.getLayoutParams();
		layoutParams.setMargins(screenWidth/2,-rowOffset,0,0);
		rb02.setLayoutParams(layoutParams);

		RadioGroup.LayoutParams layoutParams2 =(RadioGroup.LayoutParams)rb04.getLayoutParams();
		layoutParams2.setMargins(screenWidth/2,-rowOffset,0,0);
		rb04.setLayoutParams(layoutParams2);
		
		contentLayout.addView(view);
	}

	/** 选择答案的结果 */
	public void selectAnswer(int index, int result) {
		// A later choice overwrites the earlier one for the same question.
		answerArray[index] = result;
		// The check-answer tip is shown on the first selection only, after which its preference is
		// cleared.
		boolean isShow = PrefUtil.get_IS_SHOW_CHECK_ANSWER_TIP(this);
		if(isShow){
			showTipDialog(getResources().getString(R.string.show_check_answer_tip),"我知道了");
			PrefUtil.save_IS_SHOW_CHECK_ANSWER_TIP(this, false);
		}
	}

	/** 检查是否答题完毕 */
	public String checkAnswerAll() {
		// Example: answers {0, -1, 2, -1} give "2  4  ", so the message lists questions 2 and 4.
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < answerArray.length; i++) {// 找到未作答的题号
			if (answerArray[i] == ANSWER_NONE)
				stringBuffer.append((i + 1) + "" + "  ");
		}
		String questionStr = stringBuffer.toString();
		String result = "";
		if (questionStr.length() > 0)// 有漏答的题目
			result = "还有第" + questionStr + "题没有作答，确认要直接显示答案吗？";
		return result;
	}

	/** 显示答案 */
	public void showAnswer() {
		// answerArray[i] is paired with wordsModelList.get(i) and row i.
		for (int i = 0; i < wordsModelList.size(); i++) {
			showAnswerResult(wordsModelList.get(i), i, answerArray[i]);
		}		
		// showAnswerResult scrolls to each row in turn, so this final scroll returns the view to
		// the first row.
		View positionView = contentLayout.getChildAt(0);//第一题
		myScrollView.scrollTo(0, positionView.getTop());//全部直接显示在屏幕的最上方	
	}

	/** 显示单个答案结果 */
	public void showAnswerResult(Practice model, int index, int result) {
		View view = contentLayout.getChildAt(index);
		TextView textView = (TextView) view.findViewById(R.id.item_practice_answer_result_tv);
		textView.setVisibility(View.VISIBLE);
		// An unanswered question never matches here, because ANSWER_NONE is -1 and answer indexes
		// are 0 to 3.
		if (result == model.getAnswerIndex()) {
			textView.setText("回答正确");
			selectAnswerRadio(view, model, result, true);
		} else {
			textView.setTextColor(getResources().getColor(R.color.red));
			if (result == ANSWER_NONE)
				textView.setText("正确答案为：" + formatIntAnswerToStr(model.getAnswerIndex()));
			else
				textView.setText("回答错误，正确答案为：" + formatIntAnswerToStr(model.getAnswerIndex()));
			// The correct option is marked green first and the chosen one red second; for an
			// unanswered question the second call returns at once.
			selectAnswerRadio(view, model, model.getAnswerIndex(), true);
			selectAnswerRadio(view, model, result, false);
		}
		
		//解析
		TextView explainTv = (TextView)view.findViewById(R.id.item_practice_explain_tv);
		String explainStr = model.getExplain();
		// Explanations shorter than two characters are blanked, but the view is still made
		// visible.
		if(null!=explainStr && explainStr.length()>=2){
			explainTv.setText("【解析】："+explainStr);	
		}else{
			explainTv.setText("");	
		}		
		explainTv.setVisibility(View.VISIBLE);
		
		myScrollView.scrollTo(0, view.getTop());
	}

	public String formatIntAnswerToStr(int answer) {
		// Only 0 to 3 are valid; any other value, ANSWER_NONE included, throws
		// ArrayIndexOutOfBoundsException, which is why callers pass the model's answer index.
		String s[] = { "A", "B", "C", "D" };
		return s[answer];
	}

	/**
	 * Colors the option green with a check mark or red with a cross; ANSWER_NONE marks nothing.
	 */
	public void selectAnswerRadio(View view, Practice model, int result, boolean rightAnswer) {
		if (result == ANSWER_NONE)
			return;
		RadioButton rb = null;
		switch (result) {
		case ANSWER_A:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb01);
			break;
		case ANSWER_B:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb02);
			break;
		case ANSWER_C:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb03);
			break;
		case ANSWER_D:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb04);
			break;
		}
		String optionStr = getOptionStr(model, result);
		if (rightAnswer) {
			rb.setTextColor(getResources().getColor(R.color.textgreen));
			rb.setText(optionStr + "   √");
		} else {
			rb.setTextColor(getResources().getColor(R.color.red));
			rb.setText(optionStr + "   ×");
		}
	}

	/**
	 * Reads the option text from the model rather than the button, so marking a button again does
	 * not stack marks; values outside 0 to 3 give null.
	 */
	public String getOptionStr(Practice model, int result) {
		String optionStr = null;
		switch (result) {
		case ANSWER_A:
			optionStr = model.getOption1();
			break;
		case ANSWER_B:
			optionStr = model.getOption2();
			break;
		case ANSWER_C:
			optionStr = model.getOption3();
			break;
		case ANSWER_D:
			optionStr = model.getOption4();
			break;
		}
		return optionStr;
	}

	/**
	 * On confirm, passes the question and 2 to the helper and removes row position from
	 * contentLayout only if the helper reports success; the dialog closes either way.
	 */
	public void showRemoveDialog(final Practice model, final int position) {
		new BuilderDialog(this) {
			public void positiveDo(Dialog dialog) {
				if (practiceHelper.updatePracticeToError(model, 2)) {
					showToast("移动成功");
					contentLayout.removeViewAt(position);
				} else
					showToast("移动失败");
				dialog.cancel();
			}
		}.show("提示","确定要将该题移动到回收站里吗？（移动并不会删除，点击左上角【回收站】按钮，仍可随时查看）", "确定", "取消", true);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		practiceHelper.close();
	}
}
