/*
 * Shows a reading passage from a raw text resource above a list of multiple-choice questions, then
 * marks the user's choices when they ask for the answers. onCreate opens the DataPracticeHelper
 * and starts loadDataUnit, whose worker thread fetches the questions and the passage and posts
 * them to myHandler. The handler builds one item view per question in contentLayout and fills
 * answerArray with -1, so a question's list index, view index and answer slot all match. Links in
 * the passage scroll to question views. The top-bar button warns about unanswered questions before
 * showAnswer colours each choice and shows the explanations.
 */
package com.dormerel.highteach.practice_read;

import android.app.Dialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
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

/**
 * 万行阅读理解阅读
 */
public class PracticeReadActivity extends BaseActivity implements View.OnClickListener {
    public static final String PREF_PRACTICE_OPERATE = "practice_operate";

    /**
     * Set only from the handler's success message; null until the background load finishes.
     */
    private ArrayList<Practice> wordsModelList;

    private LinearLayout contentLayout;
    private ImageView rightIvNewPoint;
    private DataPracticeHelper practiceHelper;
    private int termIndex;// 大标题
    private int unitIndex;// 单元号

    private int rawId;// 原文的id
    private String yuanwenStr;// 原文
    /**
     * Holds 0 to 3 for the chosen option or -1 for unanswered, indexed like wordsModelList and
     * contentLayout's children.
     */
    private int[] answerArray;// 用户选择的答案--用于判断是否每道题都做了

    private TextView yuawenTextView;
    private ScrollView myScrollView;

    private Button showAnswerTv;

    /** 底部tip */
    private LinearLayout bottomQuestionLayout;

    /**
     * Read once in loadWordsSingle, so later writes to the preference do not change it while this
     * screen is open.
     */
    private boolean isShowClickTip;// 是否显示第一次点击返回原文的tip

    private View contentLayoutView;// 父亲布局
    private boolean night;// 是否是夜间模式,true表示是，false表示不是
    /**
     * Filled by setChangeNightStyle02, which must run before it is applied to
     * bottomQuestionLayout.
     */
    private int bottomQuestionBgColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_read);

        yuawenTextView = (TextView) findViewById(R.id.activity_practice_wanxing_wen_tv);

        rightIvNewPoint = (ImageView) findViewById(R.id.topbar_right_tv_newpoint);
        // The red dot stays visible while the check-answer tip preference is still true; onClick
        // clears both.
        if (PrefUtil.get_IS_SHOW_CHECK_ANSWER_TIP(this)) {
            rightIvNewPoint.setVisibility(View.VISIBLE);
        } else {
            rightIvNewPoint.setVisibility(View.GONE);
        }
        // 设置导航栏
        setTopbarTitle("题目精练");

        showAnswerTv = (Button) findViewById(R.id.topbar_right_btn);
        showAnswerTv.setVisibility(View.VISIBLE);
        showAnswerTv.setText("显示答案");
        showAnswerTv.setOnClickListener(this);

        mContext = this;
        // The extras must carry termIndex and unitIndex, which pick the question unit, and
        // explainRawId, the raw resource holding the passage.
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt("termIndex");
        unitIndex = bundle.getInt("unitIndex");
        rawId = bundle.getInt("explainRawId");// 原文

        contentLayout = (LinearLayout) findViewById(R.id.activity_practice_content_layout);

        myScrollView = (ScrollView) findViewById(R.id.activity_practice_scroll);

        bottomQuestionLayout = (LinearLayout) findViewById(R.id.activity_practice_bottom_layout);

        // 判断是否是夜间模式
        setChangeNightStyle02();
        // Uses the colour that setChangeNightStyle02 just chose for day or night mode.
        bottomQuestionLayout.setBackgroundColor(bottomQuestionBgColor);

        // 数据库的操作
        practiceHelper = new DataPracticeHelper();
        // If open or loadDataUnit throws here, the screen says so and closes, as a failed query does.
        try {
            practiceHelper.open(this);
            loadDataUnit();
        } catch (Exception e) {
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 数据异步加载
     */
    public void loadDataUnit() {
        showProgressDialog("题目读取中，请稍候...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs off the UI thread; the list reaches the handler only through
                    // Message.obj, and any exception becomes message 1.
                    ArrayList<Practice> modelList = practiceHelper.queryPracticeUnit(termIndex, unitIndex);
                    // 原文需在通知界面之前读取完毕
                    yuanwenStr = loadWordsSingle(rawId);
                    // The handler turns yuanwenStr into the passage text, so it is assigned before
                    // this message is posted.
                    myHandler.obtainMessage(0, modelList).sendToTarget();
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(1);
                }

            }
        }).start();

    }

    /**
     * 读取raw资源中的原文
     */
    public String loadWordsSingle(int rawResourcesId) {
        // Also reads the click-tip preference, so it happens on the loading thread too.
        isShowClickTip = PrefUtil.get_IS_SHOW_WANXING_CLICK_TIP(mContext);
        StringBuffer sb = new StringBuffer();
        InputStream in = getResources().openRawResource(rawResourcesId);
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the file vanish; the text
                // relies on its own HTML markup for layout.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            reader.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty resource yields an empty string, which the handler still sets as the passage.
        return sb.toString();
    }

    /**
     * 点击原文中的链接时滚动到对应的题目
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // These give the range and flags of the link that Html.fromHtml produced, so the
        // replacement span covers the same text.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 链接地址为题号，转换为题目视图的下标
                int number = Integer.valueOf(urlSpan.getURL()) - 1;
                // The link URL is a question number starting at 1. For example URL 5 gives 4, the
                // fifth view; URL 42 gives 41, which is over 20, so 40 is taken off and it becomes
                // 1, the second view.
                if (number > 20) {
                    number = number - 40;
                }
                // The child index must exist in contentLayout, which holds one view per loaded
                // question in list order.
                View thisView = contentLayout.getChildAt(number);
                myScrollView.scrollTo(0, thisView.getTop());
                // The tip preference is turned off only once a link to a view past index 1 has
                // been followed while the tip flag was on.
                if (!isShowClickTip) {
                    return;
                } else if (number > 1) {
                    PrefUtil.save_IS_SHOW_WANXING_CLICK_TIP(mContext, false);
                }

            }

        };
        // The new span takes the URLSpan's range and flags and replaces it, since LinkMovementMethod
        // runs only the first ClickableSpan under the touch.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    private CharSequence getClickableHtml(String html) {
        // Parses the joined passage as HTML; anchor tags become URLSpans, which are then swapped
        // one by one for scrolling spans.
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    // -------------------------------------------处理监听事件------------------------------------------------
    Handler myHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Reached only after the worker thread has set yuanwenStr and built the list.
            case 0:// 数据查询成功
                stopProgressDialog();

                // 万行阅读的提示
                boolean isFirst = PrefUtil.get_IS_FIRST_OPEN_WANXING_PRACTICE(mContext);
                // The first-open tip shows once, because the preference is cleared before the
                // dialog appears.
                if (isFirst) {
                    PrefUtil.save_IS_FIRST_OPEN_WANXING_PRACTICE(mContext, false);
                    showTipDialog(getResources().getString(R.string.wanxing_dati_tip), "我知道了");
                }
                // Views are added before answerArray is built, but clicks cannot arrive until this
                // message handling returns, so the array exists by then.
                if (msg.obj != null) {
                    wordsModelList = (ArrayList<Practice>) msg.obj;
                    setDataList();
                    ((TextView) PracticeReadActivity.this.findViewById(R.id.topbar_text)).setText("题目精练（共" + wordsModelList.size() + "题）");

                    answerArray = new int[wordsModelList.size()];
                    for (int i = 0; i < answerArray.length; i++) {
                        answerArray[i] = -1;
                    }
                }
                // The passage is set even if the question list is null.
                yuawenTextView.setText(getClickableHtml(yuanwenStr));
                yuawenTextView.setTextColor(normalTextColor);
                // LinkMovementMethod is needed for the ClickableSpans made in setLinkClickable to
                // receive taps.
                yuawenTextView.setMovementMethod(LinkMovementMethod.getInstance());

                break;
            case 1:// 数据查询失败
                showToast("数据查询失败");
                finish();
                break;
            }
        }
    };

    // ---------------------------------------切换夜间模式--------------------------

    private void setChangeNightStyle02() {
        night = night();
        contentLayoutView = findViewById(R.id.content_layout);

        ImageView scrollSpaceImgv = (ImageView) findViewById(R.id.activity_practice_scroll_space_view);
        // Night mode picks dark backgrounds and the night colour for the bottom bar; day mode
        // picks white and the normal bar colour.
        if (night) {
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            bottomQuestionBgColor = getResources().getColor(R.color.btn_press_night);
            scrollSpaceImgv.setBackgroundColor(getResources().getColor(R.color.line_grey_color_night));
        } else {
            scrollSpaceImgv.setBackgroundColor(getResources().getColor(R.color.line_grey_color));
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
            bottomQuestionBgColor = getResources().getColor(R.color.bottom_bar_question_color);
        }

    }

    // -----------------------------------处理点击事件--------------------------------------------
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topbar_right_btn) {
            // The first tap on the answer button also clears the new-feature dot and its
            // preference.
            if (rightIvNewPoint.getVisibility() == View.VISIBLE) {
                PrefUtil.save_IS_SHOW_CHECK_ANSWER_TIP(mContext, false);
                rightIvNewPoint.setVisibility(View.GONE);
            }
            String resultTip = checkAnswerAll();
            // An empty string from checkAnswerAll means every question was answered, so answers
            // are shown without a confirm dialog.
            if (resultTip.length() == 0) {
                showAnswer();
            } else {
                new BuilderDialog(mContext) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        showAnswer();
                    }
                }.show("提示", resultTip, "显示答案", "继续答题", false);
            }
        }
    }

    /**
     * 为每道题目添加视图
     */
    public void setDataList() {
        // The view index equals the list index, which link scrolling, showAnswerResult and
        // answerArray all rely on.
        for (int i = 0; i < wordsModelList.size(); i++) {
            addView(wordsModelList.get(i), i);
        }
    }

    /**
     * 添加单道题目的视图
     */
    public void addView(final Practice model, final int position) {
        // Each question inflates a fresh item and is appended, so views keep the order of
        // wordsModelList.
        View itemView = getLayoutInflater().inflate(R.layout.item_practice_wanxing, null);

        TextView questionTv = (TextView) itemView.findViewById(R.id.item_practice_question);
        RadioButton rb01 = (RadioButton) itemView.findViewById(R.id.item_practice_rb01);
        RadioButton rb02 = (RadioButton) itemView.findViewById(R.id.item_practice_rb02);
        RadioButton rb03 = (RadioButton) itemView.findViewById(R.id.item_practice_rb03);
        RadioButton rb04 = (RadioButton) itemView.findViewById(R.id.item_practice_rb04);

        ImageView lineImg = (ImageView) itemView.findViewById(R.id.item_practice_line);

        questionTv.setTextColor(normalTextColor);
        rb01.setTextColor(normalTextColor);
        rb02.setTextColor(normalTextColor);
        rb03.setTextColor(normalTextColor);
        rb04.setTextColor(normalTextColor);

        lineImg.setBackgroundColor(lineResColor);

        questionTv.setText(model.getQuestion());
        rb01.setText(model.getOption1());
        rb02.setText(model.getOption2());
        rb03.setText(model.getOption3());

        // Questions with an empty fourth option hide that radio button, so only three choices
        // show.
        if (TextUtils.isEmpty(model.getOption4())) {
            rb04.setVisibility(View.GONE);
        } else {
            rb04.setVisibility(View.VISIBLE);
            rb04.setText(model.getOption4());

        }
        // Each listener acts only when its button becomes checked, so the uncheck callback from a
        // previously chosen button records nothing; buttons 1 to 4 map to choices 0 to 3.
        rb01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    selectAnswer(position, 0);
                }
            }
        });

        rb02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    selectAnswer(position, 1);
                }
            }
        });

        rb03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    selectAnswer(position, 2);
                }
            }
        });

        rb04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    selectAnswer(position, 3);
                }
            }
        });

        contentLayout.addView(itemView);
    }

    /**
     * 记录回答的内容是哪一个答案
     */
    public void selectAnswer(int position, int which) {
        // A later choice on the same question overwrites the earlier one.
        answerArray[position] = which;

        // The check-answer tip appears after the first choice ever made, then is switched off for
        // good.
        if (PrefUtil.get_IS_SHOW_CHECK_ANSWER_TIP(this)) {
            showTipDialog(getResources().getString(R.string.show_check_answer_tip), "我知道了");
            PrefUtil.save_IS_SHOW_CHECK_ANSWER_TIP(this, false);
        }
    }

    /**
     * 检测未作答的题目，返回提示文字；全部作答时返回空字符串
     */
    public String checkAnswerAll() {
        // Collects the 1-based numbers of unanswered questions; for answers {-1, 2, -1} it builds
        // "1  3  ".
        StringBuffer error = new StringBuffer();
        for (int i = 0; i < answerArray.length; i++) {
            if (answerArray[i] == -1) {
                error.append((i + 1) + "  ");
            }
        }
        String result = error.toString();
        // With answers {-1, 2, -1} the result reads 还有第1  3  题没有作答，确认要直接显示答案吗？.
        if (result.length() > 0) {
            result = "还有第" + result + "题没有作答，确认要直接显示答案吗？";
        }
        return result;
    }

    /**
     * 显示答题结果
     */
    public void showAnswer() {
        // showAnswerResult scrolls to each item in turn, so the final scroll below brings the view
        // back to the first question.
        for (int i = 0; i < wordsModelList.size(); i++) {
            showAnswerResult(wordsModelList.get(i), i, answerArray[i]);
        }
        View thisView = contentLayout.getChildAt(0);
        myScrollView.scrollTo(0, thisView.getTop());
    }

    public void showAnswerResult(Practice model, int position, int which) {
        View thisView = contentLayout.getChildAt(position);
        TextView resultTv = (TextView) thisView.findViewById(R.id.item_practice_answer_result_tv);
        resultTv.setVisibility(View.VISIBLE);

        // Compares the stored choice index with the model's 0-based answer index; -1 never
        // matches.
        if (which == model.getAnswerIndex()) {// 回答正确
            resultTv.setText("回答正确");
            selectAnswerRadio(thisView, model, which, true);
        } else {// 回答错误
            resultTv.setTextColor(getResources().getColor(R.color.red));
            // For an unanswered question only the correct option is marked, because
            // selectAnswerRadio returns at once for -1.
            if (which == -1) {
                resultTv.setText("正确答案为：" + formatIntAnswerToStr(model.getAnswerIndex()));
            } else {
                resultTv.setText("回答错误，正确答案为：" + formatIntAnswerToStr(model.getAnswerIndex()));
            }
            // 选择正确答案
            selectAnswerRadio(thisView, model, model.getAnswerIndex(), true);
            // 选择用户选择的答案
            selectAnswerRadio(thisView, model, which, false);
        }

        TextView explainTv = (TextView) thisView.findViewById(R.id.item_practice_explain_tv);
        String explainStr = model.getExplain();
        // Explanations shorter than two characters show as blank, while the view is still made
        // visible.
        if (explainStr == null || explainStr.length() < 2) {
            explainStr = "";
        } else {
            explainStr = "【解析】：" + explainStr;
        }
        explainTv.setText(explainStr);
        explainTv.setVisibility(View.VISIBLE);

        myScrollView.scrollTo(0, thisView.getTop());
    }

    // 将数字转换为A,B,C,D
    public String formatIntAnswerToStr(int answerIndexInt) {
        String[] answerStrs = { "A", "B", "C", "D" };
        // Maps a 0-based answer index to its letter, so 2 gives "C"; only 0 to 3 fit the array.
        return answerStrs[answerIndexInt];
    }

    public void selectAnswerRadio(View thisView, Practice model, int which, boolean isRight) {
        // -1 means unanswered, so no radio button is marked.
        if (which == -1) {// 这种情况主要是没有做答的时候出现
            return;
        }

        RadioButton rb = null;
        switch (which) {
        case 0:
            rb = (RadioButton) thisView.findViewById(R.id.item_practice_rb01);
            break;
        case 1:
            rb = (RadioButton) thisView.findViewById(R.id.item_practice_rb02);
            break;
        case 2:
            rb = (RadioButton) thisView.findViewById(R.id.item_practice_rb03);
            break;
        case 3:
            rb = (RadioButton) thisView.findViewById(R.id.item_practice_rb04);
            break;
        }
        String answerStr = getOptionStr(model, which);

        // Wrong picks turn red with a cross and correct ones turn green with a tick, added after
        // the option text from getOptionStr.
        if (!isRight) {
            rb.setTextColor(getResources().getColor(R.color.red));
            rb.setText(answerStr + "   ×");
        } else {
            rb.setTextColor(getResources().getColor(R.color.textgreen));
            rb.setText(answerStr + "   √");
        }
    }

    // 获取单个选项的文字
    public String getOptionStr(Practice model, int which) {

        // Returns the text of option 0 to 3, or null for any other index.
        String answerStr = null;
        switch (which) {
        case 0:
            answerStr = model.getOption1();
            break;
        case 1:
            answerStr = model.getOption2();
            break;
        case 2:
            answerStr = model.getOption3();
            break;
        case 3:
            answerStr = model.getOption4();
            break;
        }
        return answerStr;
    }

    /**
     * 显示将题目移动到回收站的Dialog
     */
    public void showRemoveDialog(final Practice model, final int position) {
        new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog dialog) {
                // The model is updated through the helper with flag 2, and its view is removed
                // only when that update reports success.
                if (practiceHelper.updatePracticeToError(model, 2)) {
                    showToast("移动成功");
                    // Removing a child moves later views down one index, so positions captured for
                    // later items no longer match their views.
                    contentLayout.removeViewAt(position);
                } else {
                    showToast("移动失败");
                }
                dialog.cancel();
            }
        }.show("提示", "确定要将该题移动到回收站里吗？（移动并不会删除，点击左上角【回收站】按钮，仍可随时查看）", "确定", "取消", true);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate, after the activity's own teardown.
        practiceHelper.close();
    }

}
