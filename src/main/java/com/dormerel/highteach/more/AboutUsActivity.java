package com.dormerel.highteach.more;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.renvonor.englishfour.R;

import java.util.Calendar;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_aboutus);
		
		setTopbarTitle("关于我们");
		
		try {
			//版权
			TextView textView = (TextView) findViewById(R.id.aboutus_copright_tv);
			Calendar calendar=Calendar.getInstance();
		    int year=calendar.get(Calendar.YEAR);
		    if(year == 2024){
		    	textView.setText(getResources().getString(R.string.aboutus_copyright_2024));
		    }else if(year ==2025){
		    	textView.setText(getResources().getString(R.string.aboutus_copyright_2025));
		    }else if(year ==2026){
		    	textView.setText(getResources().getString(R.string.aboutus_copyright_2026));
		    }else{
		    	textView.setText("");
		    }
		}catch(Exception e) {
			
		}
		
		
		
		//隐私政策
		TextView yinsitz =  (TextView) findViewById(R.id.yinsi_tv);
		// The underline flag is added to the flags the view's paint already has.
		yinsitz.getPaint().setFlags(yinsitz.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		yinsitz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The receiving activity reads the title and which raw text file to show from
				// these two keys.
				Bundle bundle = new Bundle();
				bundle.putString("unitName", "隐私政策");
				bundle.putInt("explainRawId", R.raw.yinsi_shengming);
				Intent intent = new Intent();
				intent.setClass(mContext, YinsishengmingActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		TextView yonghuxieyitz =  (TextView) findViewById(R.id.yonghu_xieyi_tv);
		yonghuxieyitz.getPaint().setFlags(yonghuxieyitz.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		yonghuxieyitz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("unitName", "用户协议");
				bundle.putInt("explainRawId", R.raw.yonghu_xieyi);
				Intent intent = new Intent();
				intent.setClass(mContext, YinsishengmingActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		//隐私安全投诉
		TextView tv_feedback = (TextView) findViewById(R.id.yinsi_tv_feedback);
		// This view is underlined through HTML markup instead of a paint flag, and the text set
		// here replaces whatever the layout held.
		tv_feedback.setText(Html.fromHtml("<u>隐私安全投诉举报</u>"));
		tv_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTipDialog(getResources().getString(R.string.yinsi_feedback),"我知道了");
			}
		});
		
		//备案
		
		TextView beian_tv = (TextView) findViewById(R.id.beian_tv);
		beian_tv.getPaint().setFlags(beian_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		beian_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The system resolves which installed app handles the web URI, and the activity is
				// started from this screen's context.
				Intent intent = new Intent();   
			    intent.setAction("android.intent.action.VIEW");   
			    Uri content_url = Uri.parse("https://beian.miit.gov.cn");   
			    intent.setData(content_url);  
				startActivity(intent);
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
