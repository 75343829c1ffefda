/*
 * Shows the multiple-choice questions of one term and unit as a scrolling list and checks each
 * answer as soon as an option is picked. onCreate opens a DataPracticeHelper, and loadDataUnit
 * queries it on a worker thread and posts the result to myHandler, which inflates one item view
 * per question into contentLayout on the main thread. A question's list index is also its child
 * index in contentLayout, and selectAnswer finds the item view through that index. Wrong answers
 * are written back through the helper, and onDestroy closes it.
 */
package com.dormerel.highteach.practice;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.DataPracticeHelper;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.model.Practice;
import com.renvonor.englishfour.R;

import java.util.ArrayList;

/**
 * 练习页面
 */
public class PracticeActivity extends BaseActivity {
    private DataPracticeHelper practiceHelper;
    private ArrayList<Practice> wordsModelList;
    private LinearLayout contentLayout;
    private int termIndex, unitIndex;
    private View contentLayoutView;
    /**
     * Default only; onCreate replaces it with the stored preference.
     */
    private int fontSize = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        practiceHelper = new DataPracticeHelper();
        // Opened here and closed in onDestroy; the query and the updates below use it in between.
        practiceHelper.open(this);
        // mContext is assigned before PrefUtil reads it below.
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt("termIndex");
        unitIndex = bundle.getInt("unitIndex");
        contentLayout = (LinearLayout) findViewById(R.id.activity_practice_content_layout);
        // 字体大小
        fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
        loadDataUnit();
    }

    /**
     * 加载数据
     */
    public void loadDataUnit() {
        showProgressDialog("题目读取中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread; its result, possibly null, goes to myHandler
                // as msg.obj with what 0.
                myHandler.obtainMessage(0, practiceHelper.queryPracticeUnit(termIndex, unitIndex)).sendToTarget();
            }
        }).start();
    }

    /**
     * 加载数据到页面
     */
    public void setDataList() {
        // Items are appended in order, so item i becomes child i of contentLayout, which
        // selectAnswer relies on.
        for (int i = 0; i < wordsModelList.size(); i++) {
            addView(wordsModelList.get(i), i);
        }
    }

    public void addView(final Practice model, final int position) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.item_practice, null);
        TextView questionTv = (TextView) view.findViewById(R.id.item_practice_question);
        RadioButton op1Rb = (RadioButton) view.findViewById(R.id.item_practice_rb01);
        RadioButton op2Rb = (RadioButton) view.findViewById(R.id.item_practice_rb02);
        RadioButton op3Rb = (RadioButton) view.findViewById(R.id.item_practice_rb03);
        RadioButton op4Rb = (RadioButton) view.findViewById(R.id.item_practice_rb04);
        ImageView itemLine = (ImageView) view.findViewById(R.id.item_practice_line);

        questionTv.setTextColor(normalTextColor);
        op1Rb.setTextColor(normalTextColor);
        op2Rb.setTextColor(normalTextColor);
        op3Rb.setTextColor(normalTextColor);
        op4Rb.setTextColor(normalTextColor);
        itemLine.setBackgroundColor(lineResColor);

        questionTv.setTextSize(fontSize);
        op1Rb.setTextSize(fontSize);
        op2Rb.setTextSize(fontSize);
        op3Rb.setTextSize(fontSize);
        op4Rb.setTextSize(fontSize);

        questionTv.setText(model.getQuestion());
        op1Rb.setText(model.getOption1());
        op2Rb.setText(model.getOption2());
        op3Rb.setText(model.getOption3());
        op4Rb.setText(model.getOption4());

        // Each button reports its fixed option index 0 to 3, and only the checked event counts, so
        // a button being cleared does not trigger a check.
        op1Rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAnswer(model, position, 0);
                }
            }
        });
        op2Rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAnswer(model, position, 1);
                }
            }
        });
        op3Rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAnswer(model, position, 2);
                }
            }
        });
        op4Rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAnswer(model, position, 3);
                }
            }
        });
        contentLayout.addView(view);
    }

    /**
     * 选择答案
     *
     * @param model
     * @param position
     * @param answer   0-3
     */
    public void selectAnswer(Practice model, int position, int answer) {
        // position is the child index recorded when the item was added in setDataList.
        View view = contentLayout.getChildAt(position);
        TextView answerResultTv = (TextView) view.findViewById(R.id.item_practice_answer_result_tv);
        answerResultTv.setVisibility(View.VISIBLE);
        answerResultTv.setTextSize(fontSize);
        // Example: with answerIndex 2 and a pick of 0, the result line names C as the correct
        // answer, option 3 turns green with √, option 1 turns red with ×, and the question is
        // recorded with code 1.
        if (answer == model.getAnswerIndex()) {
            answerResultTv.setTextColor(getResources().getColor(R.color.textgreen));
            answerResultTv.setText("回答正确");
            selectAnswerRadio(view, model, answer, true);
        } else {
            answerResultTv.setTextColor(getResources().getColor(R.color.red));
            answerResultTv.setText("回答错误，正确答案为：" + formatIntAnswerToStr(model.getAnswerIndex()));
            selectAnswerRadio(view, model, model.getAnswerIndex(), true);
            selectAnswerRadio(view, model, answer, false);
            // 加入错题集
            practiceHelper.updatePracticeToError(model, 1);
        }
        TextView explainTv = (TextView) view.findViewById(R.id.item_practice_explain_tv);
        explainTv.setText("【说明】：" + model.getExplain());
        explainTv.setTextSize(fontSize - 2);
        explainTv.setVisibility(View.VISIBLE);
    }

    /**
     * 将int型答案转为str型
     *
     * @param answer
     * @return
     */
    public String formatIntAnswerToStr(int answer) {
        // Maps 0 to A through 3 to D; any other value throws ArrayIndexOutOfBoundsException.
        String[] strArray = new String[]{"A", "B", "C", "D"};
        return strArray[answer];
    }

    /**
     * 选择单选框
     *
     * @param view
     * @param model
     * @param answer
     * @param isRight
     */
    public void selectAnswerRadio(View view, Practice model, int answer, boolean isRight) {
        // answer must be 0 to 3; any other value leaves rb null.
        RadioButton rb = null;
        switch (answer) {
            case 0:
                rb = (RadioButton) view.findViewById(R.id.item_practice_rb01);
                break;
            case 1:
                rb = (RadioButton) view.findViewById(R.id.item_practice_rb02);
                break;
            case 2:
                rb = (RadioButton) view.findViewById(R.id.item_practice_rb03);
                break;
            case 3:
                rb = (RadioButton) view.findViewById(R.id.item_practice_rb04);
                break;
        }
        // The label is rebuilt from the model text each time, so picking again does not stack
        // marks onto the button text.
        String optionStr = getOptionStr(model, answer);
        if (isRight) {
            rb.setTextColor(getResources().getColor(R.color.textgreen));
            rb.setText(optionStr + "   √");
        } else {
            rb.setTextColor(getResources().getColor(R.color.red));
            rb.setText(optionStr + "   ×");
        }
    }

    public String getOptionStr(Practice model, int answer) {
        String optionStr = null;
        // Returns null for any value outside 0 to 3.
        switch (answer) {
            case 0:
                optionStr = model.getOption1();
                break;
            case 1:
                optionStr = model.getOption2();
                break;
            case 2:
                optionStr = model.getOption3();
                break;
            case 3:
                optionStr = model.getOption4();
                break;
        }
        return optionStr;
    }

    /**
     * 显示删除dialog
     *
     * @param position
     */
    public void showRemoveDialog(final Practice model, final int position) {
        new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog dialog) {
                // Code 2 is what the dialog text presents as moving the question to the recycle
                // bin rather than deleting it; on failure the item stays in the list.
                boolean result = practiceHelper.updatePracticeToError(model, 2);
                if (result) {
                    showToast("移动成功");
                    // Removing this child lowers the index of every later child in contentLayout
                    // by one.
                    contentLayout.removeViewAt(position);
                } else {
                    showToast("移动失败");
                }
                // The dialog is closed whether or not the update succeeded.
                dialog.cancel();
            }
        }.show("提示", "确定要将该题移动到回收站里吗？（移动并不会删除，点击左上角【回收站】按钮，仍可随时查看）", "确定", "取消", true);
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled, and a null result just closes the progress dialog.
            if (msg.what == 0) {
                stopProgressDialog();
                if (msg.obj != null) {
                    // The cast assumes queryPracticeUnit returns an ArrayList of Practice.
                    wordsModelList = (ArrayList<Practice>) msg.obj;
                    setTopbarTitle("题目精练（共" + wordsModelList.size() + "题）");
                    setDataList();
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the open in onCreate and runs after super.onDestroy.
        practiceHelper.close();
    }
}
