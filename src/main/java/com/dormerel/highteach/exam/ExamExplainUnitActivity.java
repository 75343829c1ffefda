/*
 * Lists the lesson names passed in the intent and opens the one that is tapped. onCreate reads the
 * topic index, an offset added to it, the names and the first raw resource id, then loads the
 * saved highlight for the combined index. A tap runs gotoExplain, which saves and highlights that
 * row, then passes on the combined index, the row, its name and its raw id.
 */
package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.practice.ExplainTabActivity;
import com.renvonor.englishfour.R;

/**
 * Lists the lessons of one grammar topic; lesson n opens ExplainTabActivity on the raw text
 * firstRawId + n. The last tapped lesson is kept under termIndex + termAddValue.
 */
public class ExamExplainUnitActivity extends BaseActivity {
	private String[] unitNameArray;
	private int termIndex;
	private int termAddValue;
	private int firstRawId;
	private BaseAdapter listAdapter;
	/**
	 * The row drawn in the highlight colour; it holds whatever PrefUtil returns until a lesson is
	 * tapped.
	 */
	private int clickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		// The extras are used without a null check, so this screen must be started with them.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		termAddValue = bundle.getInt("termAddValue");
		unitNameArray = bundle.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		firstRawId = bundle.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termIndex + termAddValue);
		setTopbarTitle(bundle.getString("termName"));
		listAdapter = new UnitListAdapter();
		((ListView) findViewById(R.id.unit_listview)).setAdapter(listAdapter);
	}

	//打开讲解页面
	public void gotoExplain(int position) {
		clickPosition = position;
		PrefUtil.saveUnitLastClickIndex(mContext, termIndex + termAddValue, position);
		// Redraws the list so the highlight moves to the tapped row.
		listAdapter.notifyDataSetChanged();
		Bundle bundle = new Bundle();
		// The next screen gets the combined index, the same key the highlight is saved under, not
		// termIndex alone.
		bundle.putInt("termIndex", termIndex + termAddValue);
		bundle.putInt("unitIndex", position);
		bundle.putString("unitName", unitNameArray[position]);
		// The raw resources must be consecutive: with a first id R, position 2 opens R + 2.
		bundle.putInt(Constant.EXTRA_WORD_RAW_ID, firstRawId + position);
		gotoActivity(bundle, ExplainTabActivity.class, false);
	}

	class UnitListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Without the names extra the list is just empty.
			return unitNameArray == null ? 0 : unitNameArray.length;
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
			// Background, divider and arrow are set only when a row is inflated, as they are the
			// same for every row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit_wanxing, parent, false);
				convertView.findViewById(R.id.item_unit_line_layout).setBackgroundResource(night() ? R.drawable.btn_grey_night_selector : R.drawable.btn_word_more_selector);
				convertView.findViewById(R.id.item_unit_line).setBackgroundColor(lineResColor);
				((ImageView) convertView.findViewById(R.id.item_right)).setImageResource(R.drawable.ic_arrow_right_main);
			}
			TextView wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
			wordTextView.setText(unitNameArray[position]);
			// The lesson opened last is shown in the highlight colour.
			wordTextView.setTextColor(clickPosition == position ? getResources().getColor(R.color.latest_use_color) : normalTextColor);
			// The listener sits on the inner layout and is set again on each bind, so a recycled
			// row opens its current position.
			convertView.findViewById(R.id.item_unit_line_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoExplain(position);
				}
			});
			return convertView;
		}
	}
}
