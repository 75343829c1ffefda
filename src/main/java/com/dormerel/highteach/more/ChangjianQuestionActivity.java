/*
 * Builds the FAQ screen. It shows a support contact id read through PrefUtil.get_TEST_TEMP, and
 * tapping the contact row opens a BuilderDialog with two advice strings from resources.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishfour.R;

/**
 * 常见问题
 * 
 */
public class ChangjianQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_question);
		
		setTopbarTitle("常见问题");
		
		TextView qqnumTV = (TextView)findViewById(R.id.about_us_lianxi_qq_number);
		qqnumTV.setText("客服微信：" + PrefUtil.get_TEST_TEMP(ChangjianQuestionActivity.this));
		
		TextView tvQQ = (TextView)findViewById(R.id.about_us_lianxi_qq);
		tvQQ.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
	
				// positiveDo is overridden with an empty body, so this screen adds no action of
				// its own when the dialog is confirmed.
				new BuilderDialog(mContext) {		
					@Override
					public void positiveDo(Dialog dialog) {				
					}
				}.showForgetDialog(
						getResources().getString(R.string.advice_dialog_tip01),
						getResources().getString(R.string.advice_dialog_tip02));
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
