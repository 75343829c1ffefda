/*
 * Shows a term's units as a list, opens reading practice for a tapped unit, and remembers the
 * highlighted unit and scroll position between visits. The launching intent supplies the unit
 * names, the term index, an offset and the first raw resource id. initView restores saved state
 * from PrefUtil, and onDestroy writes it back. The last clicked unit is keyed by termIndex plus
 * termAddValue, while the scroll position is keyed by termIndex alone. A row click stores its
 * position in clickPosition and then starts PracticeReadActivity with that unit's name and raw id.
 */
package com.dormerel.highteach.practice_read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishfour.R;

public class PracticeReadUnitActivity extends BaseActivity {
	private ListView mListView;
	private String[] unitNameArray;
	private int termIndex;
	private int termAddValue;
	private int firstRawId;
	private UnitListAdapter listAdapter;
	/**
	 * Row drawn in the highlight colour; restored in initView, changed by a row click, saved in
	 * onDestroy.
	 */
	private int clickPosition ;
	//临时变量，在第一次进来的时候该为true,在onResume的时候如果处于true,则不更新数据
	private boolean isCreate = true;
	/**
	 * Reset for every row in getView, so it only carries state within a single bind.
	 */
	private boolean isSpaceVisible = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return from the practice screen, rebinding moves the highlight to the row just
		// clicked, because the click set clickPosition before navigating away.
		if(!isCreate){
			listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}

	public void initView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the launching intent to carry extras; a missing int key reads as 0.
		termIndex = bundle.getInt("termIndex");
		String termName = bundle.getString("termName");
		unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		//取出第一个单元信息的id
		firstRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		//取出termIndex对应的偏移量，得到clickPosition，进行显示
		termAddValue = bundle.getInt("termAddValue");
		// Example: termIndex 2 with termAddValue 10 reads the key 12, which is the same value sent
		// on as "termIndex" to the practice screen.
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termIndex+termAddValue);
		setTopbarTitle(termName);
		mListView = (ListView) this.findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		
		// Uses the raw termIndex, matching the key onDestroy writes the scroll position under.
		int savedScrollIndex = PrefUtil.getListViewScrollIndex(mContext, termIndex);
		mListView.setSelection(savedScrollIndex);
		initListListener();
	}

	public void initListListener() {
	}
	public void gotoPracticeRead(int termIndex,int clickPosition) {
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", termIndex+termAddValue);
		bundle.putInt("unitIndex", clickPosition);
		bundle.putString("unitName", unitNameArray[clickPosition]);
		// The raw id is the unit's position added to the first unit's id, e.g. firstRawId 100 and
		// position 3 give 103.
		bundle.putInt("explainRawId", getRawId(clickPosition));
		gotoActivity(bundle, PracticeReadActivity.class, false);
	}
	public void gotoPricticeError(int termIndex) {
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", termIndex + 10);
	}

	static class ViewHolder {
		RelativeLayout lineLayout;
		ImageView itemRight;
		ImageView itemTag;
		ImageView lineIv;
		ImageView unitLineIv;
		TextView wordTextView;
		TextView unitNameTextView;
		TextView authorTextView;
		ImageView spaceIv;
	}

	class UnitListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A missing name array gives an empty list rather than a crash in getView.
			if (unitNameArray == null) {
				return 0;
			}
			return unitNameArray.length;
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
			final ViewHolder holder;
			//当前单元
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit_wanxing, parent, false);
				holder = new ViewHolder();
				holder.lineLayout= (RelativeLayout) convertView.findViewById(R.id.item_unit_line_layout);
				if(night()){
					holder.lineLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
				}else{
					holder.lineLayout.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				holder.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
				holder.itemTag = (ImageView) convertView.findViewById(R.id.item_unit_tag);
				holder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
				//上面一个
				holder.lineIv.setBackgroundColor(lineResColor);
				holder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
				//下面一个
				holder.unitLineIv = (ImageView) convertView.findViewById(R.id.item_unit_line_unitname);
				holder.unitLineIv.setBackgroundColor(lineResColor);
				holder.unitNameTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_unitname);
				holder.authorTextView = (TextView) convertView.findViewById(R.id.item_unit_author);
				holder.spaceIv = (ImageView) convertView.findViewById(R.id.item_unit_space_iv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so every visible state is reset here before this position's
			// values are applied.
			holder.spaceIv.setVisibility(View.GONE);
			//初始化条目文字颜色
			holder.wordTextView.setTextColor(normalTextColor);
			holder.itemRight.setVisibility(View.VISIBLE);
			holder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);
			// Only the remembered row gets the highlight colour; the arrow image is the same
			// either way.
			if (clickPosition==position) {
				holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
				holder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);
			}
			String unitName = unitNameArray[position];
			holder.unitNameTextView.setVisibility(View.GONE);
			holder.unitLineIv.setVisibility(View.GONE);
			// A name like "A_B" shows A as the unit header and B as the row text. Only the first
			// underscore splits, so "A_B_C" gives "A" and "B_C".
			// Only a row with a unit header shows the spacer above it.
			isSpaceVisible = false;
			if (unitName.indexOf("_") != -1) {
				isSpaceVisible = true;
				int index = unitName.indexOf("_");
				String newUnitName = unitName.substring(0, index);
				String newWordName = unitName.substring(index+1);
				holder.unitNameTextView.setText(newUnitName);
				holder.wordTextView.setText(newWordName);
				holder.unitNameTextView.setVisibility(View.VISIBLE);
				holder.unitLineIv.setVisibility(View.VISIBLE);
			}else{
				holder.wordTextView.setText(unitName);
			}
			if(isSpaceVisible){
				holder.spaceIv.setVisibility(View.VISIBLE);
			}
			holder.lineLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before navigating, so onResume's redraw and onDestroy's save both see
					// the new choice.
					clickPosition = position;
					gotoPracticeRead(termIndex,position);
				}
			});
			return convertView;
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//1、得到当前第一个显示的item的位置
		int currentFirstVisibleIndex = mListView.getFirstVisiblePosition();
		//2、如果最后一次点击的item的位置比当前位置大3个以上，则将第一个显示的位置后移两个保存
		if(clickPosition != 0 && clickPosition - currentFirstVisibleIndex > 3){
			PrefUtil.saveListViewScrollIndex(mContext,termIndex, currentFirstVisibleIndex+2);
		}else{//3、否则单元列表显示的最开始的是currentFirstVisibleIndex
			PrefUtil.saveListViewScrollIndex(mContext,termIndex, currentFirstVisibleIndex);
		}
		// Saved under the offset key that initView reads clickPosition from.
		PrefUtil.saveUnitLastClickIndex(mContext, termIndex+termAddValue, clickPosition);
	}
	/**
	 * 从对应的资源中得到该单元的资源id，这样取得单词信息
	 * @param unitIndex 总的单元下标
	 */
	private int getRawId(int unitIndex){
		// Relies on the units' raw resource ids being consecutive, starting at firstRawId for
		// index 0.
		return firstRawId+unitIndex;	
	}

	Handler myHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};


}
