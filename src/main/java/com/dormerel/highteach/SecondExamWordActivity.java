/*
 * Shows a list of fourteen word groups and opens UnitWordsCommonActivity for the group tapped. The
 * adapter draws each row from titles_hexin and titles_small at the same position. It highlights
 * the row whose position matches the click index kept by PrefUtil. A tap stores that index first,
 * then getBundle_rjb_book_new builds a Bundle with the group's per-unit sizes, unit names and
 * preference keys. Each time the user comes back, onResume re-reads the stored index and redraws,
 * so the highlight follows the latest tap.
 */
package com.dormerel.highteach;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyListView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.renvonor.englishfour.R;

public class SecondExamWordActivity extends BaseActivity {
	private MyListView mGridView01;
	private GridViewAdapter mGridAdapter01;
	private boolean night;
	/**
	 * Each position here pairs with the same position in titles_small and with the row of the same
	 * index in the unit-size table, so all three must keep fourteen entries in the same order.
	 */
	private String[] titles_hexin = { "核心词汇", "核心词汇", "核心词汇", "核心词汇",
			"核心词汇", "核心词汇", "核心词汇", "核心词汇", "核心词汇",
			"核心词汇", "核心词汇", "核心词汇", "熟词僻义", "超纲词汇"
	};
	private String[] titles_small = { "第 1 组", "第 2 组",
			"第 3 组", "第 4 组", "第 5 组", "第 6 组", "第 7 组",
			"第 8 组", "第 9 组", "第 10 组","第 11 组", "第 12 组",
			"第 1 组","第 1 组"};
	/**
	 * True until the first onResume, which is let pass because the adapter constructor has just
	 * read the stored click index.
	 */
	private boolean isCreate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_speak);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On later resumes, re-read the index that clickItem stored before leaving, so the last
		// tapped row is the highlighted one.
		if(!isCreate){
			if(mGridAdapter01!=null){
				mGridAdapter01.refreshClickValue();
				mGridAdapter01.notifyDataSetChanged();
			}
		}
		isCreate = false;
	}

	public void initView() {
		// The launching Intent must carry extras, since getExtras() is dereferenced without a
		// check.
		setTopbarTitle(getIntent().getExtras().getString("termName"));
		setChangeNightStyle();

		mGridView01 = (MyListView) findViewById(R.id.group_exam_gridview01);
		// 核心单词
		mGridAdapter01 = new GridViewAdapter(titles_hexin,0);
		mGridView01.setAdapter(mGridAdapter01);
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void clickItem(int mGridIndex,int position) {
		// Saved before navigating so that onResume can highlight this row on return.
		PrefUtil.saveMainClickGridIndex_examword(this, mGridIndex, position);
		if (mGridIndex == 0) {
			// Position maps straight to a group index, e.g. tapping the thirteenth row (position
			// 12) builds the bundle for group 12, the 熟词僻义 entry.
			gotoActivity(getBundle_rjb_book_new(position), UnitWordsCommonActivity.class, false);
		}else if(mGridIndex == 1){
			gotoActivity(getBundle_rjb_book_new(position + 12), UnitWordsCommonActivity.class, false);
		}
	}
	
	private void setChangeNightStyle(){
		night = night();
		View v = findViewById(R.id.content_layout);
		if (night) {
			v.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		}else{
			v.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
		}
	}

	/**
	 * index must lie in 0 to 13 to match the fourteen table rows and titles, and the
	 * termCountArray_word resource must also have an entry at index.
	 */
	private Bundle getBundle_rjb_book_new(int index) {
		// 第 i 组 unitSize
		int[][] unitSizeArray = { 
				{ 
					3637265, 4548827, 4846982, 2547644,
					4442909, 3807401, 3712325, 4332821, 
					4454168, 4714793, 4700198, 4724801, },
				{ 
					4349918, 4498370, 4733975, 4348667, 
					4080953, 3870368, 4521964, 4410800, 
					3780713, 3898724, 3973367, 4490864, },
				{ 
					4027577, 4034249, 4051346, 3278645, 
					3754025, 4097633, 3640601, 4110143,
					3447530, 3008846, 4528811, 3864947, },
				{
					4405796, 4587191, 3897890, 3497570,
					4154345, 3587642, 3086408, 3455036, 
					3407915, 3594314, 3797810, },
				{
					3822413, 3884546, 3834506, 3495485,
					3453785, 3461708, 3255710, 2724035, 
					3799478, 3871619, 3823664, 3946679, },
				{ 
					3582221, 3688556, 3708572, 3445862,
					3327434, 3740681, 4008812, 3420008,
					4189790, 3550946, 4088042, 3897056, },
				{ 
					3589727, 4017152, 3395822, 3535517, 
					3428348, 3343697, 3481724, 3637924,
					3563456, 3366632, },
				{ 
					3505076, 3493817, 3794057, 3202334,
					3300154, 3322430, 3623087, 3409583,
					3335599, 3389150, 3320587, 3417923, },
				{
					3735502, 4109726, 3757603, 4024241,
					3274475, 3413753, 3416672, 3579544,
					3189407, 3401660, 3530513, 3136865, },
				{ 
					3589727, 3604739, 3342029, 3681050,
					4137248, 3801563, 4215052, 3997553,
					4179782, 4740647, 4173527, 4014233, },
				{ 
					3847433, 4136831, 3726920, 3839927,
					4237987, 4158098, 4128491, 4232741,
					4273190, 4894937, 4261514, 3770705, },
				{ 
					4193960, 3811571, 4171442, 4472758,
					3927497, 3861194, 4077442, 3253208, },
				{ 
					5919089, 6107990, 6237677, 7716359, },
				{ 
					3337684, 3539270, 3423344, 3555116,
					3460457, 3441275, 3501323, 3543265,
					3146873, 4937296, }, 
			};
		// 每组的单元数
		int[] termCountArray = getResources().getIntArray(R.array.termCountArray_word);
		// 组软件单元unit名字（正常单元名字）
		String unitNameArray[] = new String[termCountArray[index]];
		// Unit names are numbered from 1, so a group of three units gets "1. 核心词汇", "2. 核心词汇", "3.
		// 核心词汇".
		for (int i = 0; i < termCountArray[index]; i++) {
			unitNameArray[i] = (i + 1) + ". 核心词汇";
		}
		Bundle b = new Bundle();
		b.putString("termName", titles_hexin[index]);
		b.putInt("termIndex", index);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArray[index]);
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		// The preference key differs per group, e.g. index 5 gives "word_5".
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "word_" + index);
		b.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,"downloadcount");
		b.putInt("termAddValue", Constant.ZERO_TERM_WORD);
		return b;
	}
	
	class GridViewAdapter extends BaseAdapter {

		private String[] titlesGrid;
		private int gridIndex;
		int clickPositionIndex;

		public GridViewAdapter(String[] titles,int gridIndex) {
			super();
			this.titlesGrid = titles;
			this.gridIndex = gridIndex;
			refreshClickValue();
		}

		public void refreshClickValue(){
			// Reads the same PrefUtil slot that clickItem writes, keyed by gridIndex.
			clickPositionIndex = PrefUtil.getMainClickGridIndex_examword(gridIndex, mContext);
		}
		
		@Override
		public int getCount() {
			if (titlesGrid == null) {
				return 0;
			}
			return titlesGrid.length;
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
				// Background is chosen only on inflation, so a recycled row keeps the night or day
				// style it was created with.
				convertView = getLayoutInflater().inflate(R.layout.item_group_zong, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);
				viewHolder.titleTvSmall = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv_small);
				viewHolder.picIv = (ImageView) convertView
						.findViewById(R.id.item_list_speak_iv);
				if(night()){
					convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}else{
					convertView.setBackgroundResource(R.drawable.board_white_corner_selector);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.titleTv.setText(titlesGrid[position]);
			viewHolder.titleTvSmall.setText(titles_small[position]);
			// The image is found by offsetting txbz01's resource id by position, e.g. position 3
			// uses txbz01 + 3, so those drawables' ids must run consecutively in row order.
			viewHolder.picIv.setImageResource(R.drawable.txbz01 + position);
			// Reset first because a recycled view may still carry another row's highlight colour.
			viewHolder.titleTv.setTextColor(normalTextColor);
			if(clickPositionIndex == position){
				viewHolder.titleTv.setTextColor(getResources().getColor(R.color.latest_use_color));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(gridIndex, position);
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView picIv;
		TextView titleTv;
		TextView titleTvSmall;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
