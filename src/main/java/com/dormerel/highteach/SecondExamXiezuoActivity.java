/*
 * Lists the topic titles for one writing section and opens UnitWordsCommonActivity for the title
 * tapped. The section comes from the termAddValue extra, and only Constant.ZERO_TERM_XIEZUO
 * selects a title list and a click action. A tap stores the row position through PrefUtil.
 * getBundle_xiezuo then packs per-unit sizes, unit names from a string-array resource, a storage
 * path and the first raw resource for that topic. From the second call on, onResume re-reads the
 * stored position and redraws, so the last tapped row is highlighted.
 */
package com.dormerel.highteach;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyListView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.renvonor.englishfour.R;

public class SecondExamXiezuoActivity extends BaseActivity{
	private MyListView mListView01;
	private GridViewAdapter mGridAdapter01;
	private boolean night;
	private int selectTextColor;
	private int termAddValue;
	/**
	 * Stays null for any termAddValue other than ZERO_TERM_XIEZUO, and then the adapter reports
	 * zero rows.
	 */
	String[] titles;
	String[] titles01 = {"常见过渡词","高级词汇的使用" };
	String[] titles02 = {"完形填空概述","常见考点：词义辨析","常见考点：一词多义","高考模拟题练习","高考真题练习" };
	String[] titles03 = {"短文改错概述","单句改错","高考模拟题练习","高考真题练习" };
	String[] titles04 = {"阅读理解概述","高考模拟题练习","高考真题练习" };
	String[] titles05 = {"语法填空概述","高考模拟题练习","高考真题练习" };
	String[] titles06 = {"考前知识点复习01","考前知识点复习02","考前知识点复习03" };
	/**
	 * Lets the first onResume pass, since the adapter has just read the stored position in its
	 * constructor.
	 */
	private boolean isCreate = true;
	Drawable lineDrawable = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_exam_xiezuo_gridmutil);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isCreate){
			if(mGridAdapter01!=null) {
				mGridAdapter01.refreshClickValue();
				mGridAdapter01.notifyDataSetChanged();
			}

		}
		isCreate = false;
	}

	public void initView() {
		setTopbarTitle(getIntent().getExtras().getString("termName"));
		setChangeNightStyle();
		
		// An absent extra reads as 0.
		termAddValue = getIntent().getExtras().getInt("termAddValue");
		
		if(termAddValue == Constant.ZERO_TERM_XIEZUO){
			titles = titles01;
		}

		mListView01 = (MyListView) findViewById(R.id.group_exam_listview01);
		mGridAdapter01 = new GridViewAdapter(titles,0);
		mListView01.setAdapter(mGridAdapter01);
		mListView01.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void clickItem(int mGridIndex,int position,String title) {
		PrefUtil.saveMainClickGridIndex_xiezuo_so(this, mGridIndex, position);
		// The stored position is saved either way, but only this section opens a screen, with the
		// tapped title as its termName.
		if(termAddValue == Constant.ZERO_TERM_XIEZUO){
			gotoActivity(getBundle_xiezuo(position,title), UnitWordsCommonActivity.class, false);
		}
	}
	
	private void setChangeNightStyle(){
		night = night();
		View v = findViewById(R.id.content_layout);
		if (night) {
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			v.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		}else{
			selectTextColor = getResources().getColor(R.color.text_color_common);
			v.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}
	}
	
	/**
	 * index is a row position, 0 or 1 for titles01. It selects the matching row of unitSizeArray
	 * and rawIndexArray, so both must grow in step with the title list.
	 */
	private Bundle getBundle_xiezuo(int index,String title) {
		// 4 + 10
		// 第 i 组 unitSize
		int[][] unitSizeArray = {
				{
					4612109, 4311053, 3170573, 3642509,
					},
				{
					3802253, 4633229, 4277261, 4387085, 
					2275853, 3817229, 4206989, 3143309, 
					4359821, 5076365,},
				};
		// 每组的单元数
		int[] termCountArray = getResources().getIntArray(R.array.termCountArray_xiezuo);
		Bundle b = new Bundle();
		b.putString("termName", title);
		b.putInt("termIndex", index);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArray[index]);
		// Unit names come from the string array whose resource id is index past
		// xiezuoTitleArray01, e.g. index 1 reads xiezuoTitleArray01 + 1, so those arrays' ids must
		// run consecutively.
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.xiezuoTitleArray01+index));
		// Keys differ per topic, e.g. index 1 gives "xiezuo_1".
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "xiezuo_" + index);
		b.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,"downloadcount_word_exam");
		b.putInt("termAddValue", Constant.ZERO_TERM_XIEZUO);
		
		int[] rawIndexArray = {
				R.raw.zhuanti_xiezuo_unit01_00,
				R.raw.zhuanti_xiezuo_unit02_00,
		};
		b.putInt(Constant.EXTRA_FIRST_RAW_ID, rawIndexArray[index]);
		return b;
	}
	
	class GridViewAdapter extends BaseAdapter {
		String[] titles;
		int mGridIndex;
		int clickPositionIndex;

		public GridViewAdapter(String[] titles,int mGridIndex) {
			super();
			this.titles = titles;
			this.mGridIndex = mGridIndex;
			refreshClickValue();
		}

		public void refreshClickValue(){
			// Reads slot 0, which equals mGridIndex for the single adapter built in initView.
			clickPositionIndex = PrefUtil.getMainClickGridIndex_xiezuo_so(0, mContext);
		}
		
		@Override
		public int getCount() {
			if (titles == null) {
				return 0;
			}
			return titles.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_group_xiezuo_grid, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);
				// Background is set only when inflating, so a recycled row keeps its original
				// night or day style.
				if(night()){
					convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}else{
					convertView.setBackgroundResource(R.drawable.board_grey_shape_selector);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.titleTv.setText(titles[position]);
			// Reset first because a recycled view may still show another row's highlight colour.
			viewHolder.titleTv.setTextColor(normalTextColor);
			
			if(clickPositionIndex == position){
				viewHolder.titleTv.setTextColor(getResources().getColor(R.color.latest_use_color));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// titles[position] is the topic name shown in the row and becomes the termName
					// of the opened screen.
					clickItem(mGridIndex, position,titles[position]);
				}
			});
			return convertView;
		}
	}
	
	static class ViewHolder {
		TextView titleTv;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
