/*
 * Shows the units of one term as a list and opens the practice screen for the unit the user taps.
 * initView reads the term, the unit names and the first raw resource id from the starting Intent's
 * extras, then restores the last tapped row and the scroll position from PrefUtil. The adapter
 * highlights the tapped row and splits names of the form "tag_word" into a header and a title. A
 * tap stores the row in clickPosition before navigating, onResume redraws the list when the user
 * comes back, and onDestroy saves the scroll position and the tapped row for the next visit.
 */
package com.dormerel.highteach.practice_wanxing;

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

/**
 * 巩固练习单元列表界面
 * 
 */
public class PracticeWanxingUnitActivity extends BaseActivity
{
	private ListView mListView;

	/**
	 * True only until the first onResume, which comes right after onCreate has set a fresh
	 * adapter, so that first redraw is skipped; later resumes redraw so the highlight follows the
	 * row tapped last.
	 */
	private boolean isCreate = true;

	/**
	 * Recomputed for every row in getView, so it holds only the last bound row's state.
	 */
	private boolean isSpaceVisible = false;

	private String[] unitNameArray;

	/**
	 * Raw resource id of unit 0; getRawId gives unit n the id firstRawId + n.
	 */
	private int firstRawId;

	/**
	 * Offset added to termIndex for the last-click preference key and for the term index passed to
	 * the practice screen; the scroll preference uses termIndex without it.
	 */
	private int termAddValue;

	private int termIndex;

	/**
	 * Row last tapped; it is loaded in initView, highlighted by the adapter, and saved in
	 * onDestroy.
	 */
	private int clickPosition;

	private UnitListAdapter listAdapter;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
	}

	protected void onResume()
	{
		super.onResume();
		if (!isCreate)
		{
			listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}

	public void initView()
	{
		Bundle bundle = getIntent().getExtras();
		// The starting Intent must carry extras, because getExtras returns null otherwise and this
		// call would throw.
		termIndex = bundle.getInt("termIndex");
		String termName = bundle.getString("termName");
		unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		firstRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		termAddValue = bundle.getInt("termAddValue");
		// Read under termIndex + termAddValue, the same key onDestroy writes to.
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termIndex + termAddValue);
		setTopbarTitle(termName);
		mListView = (ListView) findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		// 设置listview滚动条位置
		mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext, termIndex));
		initListListener();
	}

	public void initListListener()
	{
	}

	/**
	 * 跳转到巩固练习界面
	 */
	public void gotoPracticeWanxing(int termIndex, int unitIndex)
	{
		Bundle bundle = new Bundle();
		// The termIndex parameter hides the field, and the offset is added again here, so callers
		// pass the plain term index.
		bundle.putInt("termIndex", termIndex + termAddValue);
		bundle.putInt("unitIndex", unitIndex);
		bundle.putString("unitName", unitNameArray[unitIndex]);
		// For example, with firstRawId 100 and unitIndex 3, the id passed on is 103.
		bundle.putInt("explainRawId", getRawId(unitIndex));
		gotoActivity(bundle, PracticeWanxingActivity.class, false);
	}

	public void gotoPricticeError(int termIndex)
	{
		Bundle bundle = new Bundle();
		termIndex += 10;
		bundle.putInt("termIndex", termIndex);
	}

	private int getRawId(int unitPosition)
	{
		return firstRawId + unitPosition;
	}

	public void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Uses the list's current top row, so the saved position reflects how far the user
		// scrolled.
		int topVisiblePosition = mListView.getFirstVisiblePosition();
		// If a row other than 0 was tapped more than three rows below the top, the saved position
		// moves down two rows: with clickPosition 10 and top 5, 10 − 5 = 5 > 3, so 7 is saved.
		// Otherwise the top row is saved as is.
		if (clickPosition != 0 && clickPosition - topVisiblePosition > 3)
		{
			PrefUtil.saveListViewScrollIndex(mContext, termIndex, topVisiblePosition + 2);
		}
		else
		{
			PrefUtil.saveListViewScrollIndex(mContext, termIndex, topVisiblePosition);
		}
		PrefUtil.saveUnitLastClickIndex(mContext, termIndex + termAddValue, clickPosition);
	}

	static class ViewHolder
	{
		TextView authorTextView;

		TextView wordTextView;

		TextView unitNameTextView;

		ImageView lineIv;

		ImageView unitLineIv;

		ImageView itemRight;

		ImageView itemTag;

		RelativeLayout lineLayout;

		ImageView spaceIv;
	}

	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:

					break;

				default:
					;
					break;
			}
		}
	};

	/**
	 * 单元列表适配器
	 * 
	 */
	class UnitListAdapter extends BaseAdapter
	{
		public int getCount()
		{
			// With no names in the extras the list shows no rows instead of failing.
			if (unitNameArray == null)
			{
				return 0;
			}
			return unitNameArray.length;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				// Background, line colours and view lookups are set only when a row is inflated;
				// recycled rows keep them through the ViewHolder tag.
				convertView = getLayoutInflater().inflate(R.layout.item_unit_wanxing, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.lineLayout = (RelativeLayout) convertView.findViewById(R.id.item_unit_line_layout);

				if (night())
				{
					viewHolder.lineLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
				}
				else
				{
					viewHolder.lineLayout.setBackgroundResource(R.drawable.btn_word_more_selector);
				}

				viewHolder.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
				viewHolder.itemTag = (ImageView) convertView.findViewById(R.id.item_unit_tag);
				viewHolder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
				viewHolder.lineIv.setBackgroundColor(lineResColor);

				viewHolder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
				viewHolder.unitLineIv = (ImageView) convertView.findViewById(R.id.item_unit_line_unitname);
				viewHolder.unitLineIv.setBackgroundColor(lineResColor);

				viewHolder.unitNameTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_unitname);
				viewHolder.authorTextView = (TextView) convertView.findViewById(R.id.item_unit_author);

				viewHolder.spaceIv = (ImageView) convertView.findViewById(R.id.item_unit_space_iv);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every per-row property is reset first because a recycled view still shows the state
			// of the row it last displayed.
			viewHolder.spaceIv.setVisibility(View.GONE);
			viewHolder.wordTextView.setTextColor(normalTextColor);
			viewHolder.itemRight.setVisibility(View.VISIBLE);
			viewHolder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);

			// Only the row matching clickPosition gets the latest-use text colour.
			if (clickPosition == position)
			{
				viewHolder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
				viewHolder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);
			}

			String unitName = unitNameArray[position];
			viewHolder.unitNameTextView.setVisibility(View.GONE);
			viewHolder.unitLineIv.setVisibility(View.GONE);
			// The name is split at the first underscore: "A_B" gives header "A" and title "B", and
			// a name starting with "_" gets an empty header.
			int spaceIndex = unitName.indexOf("_");
			isSpaceVisible = false;
			if (spaceIndex != -1)
			{
				isSpaceVisible = true;
				String unitTag = unitName.substring(0, spaceIndex);
				String word = unitName.substring(spaceIndex + 1);
				viewHolder.unitNameTextView.setText(unitTag);
				viewHolder.wordTextView.setText(word);
				viewHolder.unitNameTextView.setVisibility(View.VISIBLE);
				viewHolder.unitLineIv.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.wordTextView.setText(unitName);
			}

			// Only a row with a unit header shows the spacer above it.
			if (isSpaceVisible)
			{
				viewHolder.spaceIv.setVisibility(View.VISIBLE);
			}

			// The listener is set again on every bind so that the captured position matches the
			// row now shown.
			viewHolder.lineLayout.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// clickPosition is set before leaving, so the next onResume highlights this
					// row and onDestroy saves it.
					clickPosition = position;
					gotoPracticeWanxing(termIndex, position);
				}
			});

			return convertView;
		}
	}
}
