/*
 * Builds the home menu view: it inflates activity_group_main_new and fills its grid with four
 * tiles from titles_menu. Tapping a tile's image calls clickItem, which opens the matching section
 * activity through CommonUtil.gotoActivity. Each call passes the tile title under "termName", and
 * the writing tile also passes its term value. The host activity gets the finished view from
 * getView().
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.renvonor.englishfour.R;

import java.util.Random;

public class GroupMainView02 {
	private Activity mActivity;
	private View rootView;
	// grid
	private GridView mGridview_menu;
	private String[] titles_menu ={"词汇","听力","写作","语法"};

	public GroupMainView02(Activity activity) {
		this.mActivity = activity;
		// Inflated with a null parent, so the caller that adds the view from getView() gives it
		// its layout params.
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.activity_group_main_new, null);
		initView();
	}

	public View getView() {
		return rootView;
	}

	public void initView() {
		// grid
		mGridview_menu = (GridView) rootView
				.findViewById(R.id.main_grid_view_menu);
		GridViewAdapterMenu adapter = new GridViewAdapterMenu();
		mGridview_menu.setAdapter(adapter);
		mGridview_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));// 把选择的背景颜色设为透明
	}

	static class ViewHolder {
		TextView titleTv;
		ImageView imageIv;
	}

	private int getImagePosition() {
		return new Random().nextInt(3);
	}

	/**
	 * Tile count follows titles_menu, and a tile's position indexes both its title and its image.
	 */
	class GridViewAdapterMenu extends BaseAdapter {

		@Override
		public int getCount() {
			return titles_menu == null ? 0 : titles_menu.length;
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item_group_main_menu_new, parent, false);
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_group_main_tv);
				holder.imageIv = (ImageView) convertView.findViewById(R.id.item_group_main_iv);
				convertView.setTag(holder);
			} else {
				// A recycled cell reuses the views stored in its holder, so each bind only updates
				// the text, image and listener.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleTv.setText(titles_menu[position]);
			// The image id is worked out as img_main_bg_1 plus the position, so the four tile
			// images need consecutive resource ids in tile order.
			holder.imageIv.setImageResource(R.drawable.img_main_bg_1+ position);

			// The listener is set again on every bind so that a recycled cell opens the tile at
			// its current position; only the image responds to taps, not the whole cell.
			holder.imageIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Positions 0 to 3 map to the word, listening, writing and grammar screens in titles_menu
	 * order; any other position does nothing. Only the writing screen also gets termAddValue, set
	 * to ZERO_TERM_XIEZUO.
	 */
	public void clickItem(int position) {
		// term event
		if (position == 0) {
			Bundle b = new Bundle();
			b.putString("termName", titles_menu[position]);
			CommonUtil.gotoActivity(mActivity, b, SecondExamWordActivity.class);
		}
		if (position == 1) {
			Bundle b = new Bundle();
			b.putString("termName", titles_menu[position]);
			CommonUtil.gotoActivity(mActivity, b, SecondExamListenActivity.class);
		}
		if (position == 2) {
			Bundle b = new Bundle();
			b.putString("termName", titles_menu[position]);
			b.putInt("termAddValue", Constant.ZERO_TERM_XIEZUO);
			CommonUtil.gotoActivity(mActivity, b, SecondExamXiezuoActivity.class);
		}
		if (position == 3) {
			Bundle b = new Bundle();
			b.putString("termName", titles_menu[position]);
			CommonUtil.gotoActivity(mActivity, b, SecondExamGrammerActivity.class);
		}
	}
}
