/*
 * Shows a detail page for another app, described entirely by intent extras, and offers to download
 * it. The extras give the title, tagline, icon, description, size, screenshots, URL, file name and
 * package name. The button label reflects install state and is refreshed on each onResume through
 * CommonUtil.isPkgInstalled. Tapping the button when the package is absent hands the URL, a target
 * path under the package store directory and the title to DownloadSingleFileManager.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.DownloadSingleFileManager;
import com.renvonor.englishfour.R;

public class KetangbangDetailActivity extends BaseActivity {

	ImageView iconIv;
	TextView titleNameTv;
	TextView singleWordTv;
	TextView introduceTv;
	TextView downloadTv;
	ImageView jietu01;
	ImageView jietu02;
	ImageView jietu03;
	ImageView jietu04;
	
	String titleName;
	private String sizeStr;
	private String storeFileName;
	private String url;
	private String packageName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ketangbang_detail);
		
		setTopbarTitle("学习更多");
		
		iconIv = findViewById(R.id.ketangbang_detail_icon);
		titleNameTv = findViewById(R.id.ketangbang_detail_name);
		singleWordTv = findViewById(R.id.ketangbang_detail_singleword);
		introduceTv = findViewById(R.id.ketangbang_detail_introduce);
		downloadTv = findViewById(R.id.ketangbang_detail_download);
		jietu01 = findViewById(R.id.ketangbang_detail_iv01);
		jietu02 = findViewById(R.id.ketangbang_detail_iv02);
		jietu03 = findViewById(R.id.ketangbang_detail_iv03);
		jietu04 = findViewById(R.id.ketangbang_detail_iv04);
		
		//初始化
		Bundle bundle = getIntent().getExtras();
		// The extras bundle is dereferenced without a null check, so the caller must supply it;
		// missing int keys read as 0 and missing string keys as null.
		titleName = bundle.getString("titleName");
		String singleWord = bundle.getString("singleWord");
		int iconId = bundle.getInt("iconId");
		int[] imageResIds = bundle.getIntArray("imageResId");
		String introduce = bundle.getString("introduce");
		sizeStr = bundle.getString("size");

		storeFileName = bundle.getString("storeFileName");
		url = bundle.getString("url");
		packageName = bundle.getString("packageName");
		
		iconIv.setImageResource(iconId);
		titleNameTv.setText(titleName);
		singleWordTv.setText(singleWord);
		introduceTv.setText(introduce);
		if(imageResIds != null && imageResIds.length == 4) {//截图正好四张时才显示
			jietu01.setImageResource(imageResIds[0]);
			jietu02.setImageResource(imageResIds[1]);
			jietu03.setImageResource(imageResIds[2]);
			jietu04.setImageResource(imageResIds[3]);
		}
		
		
		downloadTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When the package is already installed the tap does nothing, and the label keeps
				// the text onResume set.
				boolean installed = CommonUtil.isPkgInstalled(mContext,packageName);
				   
				if(!installed) {//没安装
					downloadTv.setText("正在下载...");
					//开始下载
					downloadApk();
				}
				
			}
		});
		
	}

	//下载或者重新下载
	private void downloadApk() {
		
		DownloadSingleFileManager downloadSingleLoadManager = new DownloadSingleFileManager(mContext);
		
		// The target path joins the package store directory and storeFileName with a slash, for
		// example a directory "d" and name "x.apk" give "d/x.apk".
		String path = CommonUtil.getPackageStorePath(mContext) + "/" + storeFileName;
		downloadSingleLoadManager.setValue(url,path,titleName);
		downloadSingleLoadManager.downloadOrReload();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checking here rather than only in onCreate updates the label after the user comes back
		// from installing; the size text is shown exactly as received in the "size" extra.
		boolean installed = CommonUtil.isPkgInstalled(mContext, packageName);
		if(installed) {
			downloadTv.setText("已安装");
		} else {
			downloadTv.setText("下载安装（"+sizeStr +")");
		}
	}
}
