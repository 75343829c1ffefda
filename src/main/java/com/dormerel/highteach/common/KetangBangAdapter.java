/*
 * Feeds a grid with one item per entry of titles, built from static arrays indexed by position.
 * getView reuses or inflates the item layout, sets the same icon on every item along with that
 * position's title, and attaches a click listener. The listener packs that position's entries into
 * the extras of an intent for the detail screen and starts it.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.more.KetangbangDetailActivity;
import com.renvonor.englishfour.R;

/**
 * The recommended apps in the "学习更多" grid. The dialog sets no item listener, so each item view
 * opens KetangbangDetailActivity itself, with the extras that screen reads.
 */
public class KetangBangAdapter extends BaseAdapter {

	/**
	 * The arrays run in parallel, so index i of each describes the same app; getCount uses the
	 * length of titles, so every array indexed here needs at least that many entries.
	 */
	private static final String[] titles = { "掌上英语六级", "掌上考研英语" };
	private static final String[] singleWords = { "六级词汇、听力、写作，专项学习", "考研英语词汇与阅读，随时练习" };
	private static final String[] introduces = {
			"收录六级核心词汇，配有真人朗读；听力按题型分单元训练，写作提供范文与常用句型。",
			"考研英语大纲词汇按频率分组，阅读理解逐篇讲解，并附历年真题练习。" };
	private static final String[] sizes = { "15.6MB", "18.2MB" };
	private static final String[] storeFileNames = { "englishsix.apk", "englishkaoyan.apk" };
	private static final String[] urls = { "http://appserver.example/apk/englishsix.apk",
			"http://appserver.example/apk/englishkaoyan.apk" };
	private static final String[] packageNames = { "com.renvonor.englishsix", "com.renvonor.englishkaoyan" };
	/**
	 * Unlike the other arrays, this one is passed whole to every item rather than indexed by
	 * position.
	 */
	private static final int[] imageResIds = { R.drawable.img_main_bg_1, R.drawable.img_main_bg_2,
			R.drawable.img_main_bg_3, R.drawable.img_main_bg_4 };

	private Context mContext;

	public KetangBangAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; each view is built straight from the arrays.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_main_menu_new, parent, false);
		}
		ImageView iconIv = (ImageView) convertView.findViewById(R.id.item_group_main_iv);
		TextView titleTv = (TextView) convertView.findViewById(R.id.item_group_main_tv);
		iconIv.setImageResource(R.drawable.icon_app);
		titleTv.setText(titles[position]);
		// In night mode the title takes the dark-theme text colour.
		if (CommonUtil.night(mContext)) {
			titleTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
		}
		// The listener is set again on each bind, so a recycled view opens the entry for its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KetangbangDetailActivity.class);
				intent.putExtra("titleName", titles[position]);
				intent.putExtra("singleWord", singleWords[position]);
				intent.putExtra("iconId", R.drawable.icon_app);
				intent.putExtra("imageResId", imageResIds);
				intent.putExtra("introduce", introduces[position]);
				intent.putExtra("size", sizes[position]);
				intent.putExtra("storeFileName", storeFileNames[position]);
				intent.putExtra("url", urls[position]);
				intent.putExtra("packageName", packageNames[position]);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
