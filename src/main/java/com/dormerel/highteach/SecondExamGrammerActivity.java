/*
 * Shows grammar topics as two grids of titles and opens an explanation screen for the tapped
 * topic, with a separate panel that opens a video course. Each GridViewAdapter reads its
 * last-clicked position from PrefUtil and highlights that cell; clickItem stores the new position
 * before navigating, and onResume re-reads it so the highlight matches on return. The two bundle
 * builders pack the extras the target activities read, deriving resource ids and array indexes
 * from the grid and cell numbers.
 */
package com.dormerel.highteach;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyGridView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.ExamExplainUnitActivity;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishfour.R;

public class SecondExamGrammerActivity extends BaseActivity {
	private View group_exam_grammer_layout02;
	private int selectTextColor;

	MyGridView mGridView01;
	MyGridView mGridView02;
	GridViewAdapter mGridAdapter01;
	GridViewAdapter mGridAdapter02;

	/**
	 * Twelve titles, so each cell's position in this grid becomes a term index from 0 to 11.
	 */
	String[] titles01 = new String[] { "概述", "名词", "冠词", "代词", "数词", "形容词", "副词",
			"介词", "连词", "动词", "情态动词", "非谓语动词" };

	/**
	 * Eight titles; with the offset of 12 applied to this grid, its cells map to term indexes 12
	 * to 19.
	 */
	String[] titles02 = new String[] { "时态", "被动语态", "虚拟语气", "句子", "名词性从句",
			"定语从句", "状语从句", "强调/倒装/省略" };

	Drawable lineDrawable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_exam_grammer_gridmutil);

		initView();
	}

	/**
	 * Skips the refresh on the first onResume, because the adapters have only just read the stored
	 * click positions in their constructors.
	 */
	private boolean isCreate = true;

	@Override
	public void onResume() {
		super.onResume();

		// The null check covers a resume before initView has built the adapters; a new highlight
		// reaches the screen only after notifyDataSetChanged rebinds the cells.
		if (!isCreate && mGridAdapter01 != null) {
			mGridAdapter01.refreshClickValue();
			mGridAdapter01.notifyDataSetChanged();
			mGridAdapter02.refreshClickValue();
			mGridAdapter02.notifyDataSetChanged();
		}
		isCreate = false;
	}

	public void initView() {
		// Expects the launching intent to carry extras with a "termName" string; with no extras
		// bundle at all, getExtras returns null and this line throws.
		String title = getIntent().getExtras().getString("termName");
		setTopbarTitle(title);

		// Runs before the grids are built, so the night flag and colors are set before any cell is
		// bound.
		setChangeNightStyle();

		mGridView01 = (MyGridView) findViewById(R.id.group_exam_gridview01);
		mGridAdapter01 = new GridViewAdapter(titles01, 0);
		mGridView01.setAdapter(mGridAdapter01);
		mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mGridView02 = (MyGridView) findViewById(R.id.group_exam_gridview02);
		mGridAdapter02 = new GridViewAdapter(titles02, 1);
		mGridView02.setAdapter(mGridAdapter02);
		mGridView02.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));

		group_exam_grammer_layout02 = findViewById(R.id.group_exam_grammer_layout02);
		group_exam_grammer_layout02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Term index 0 is the only value the video bundle builder can accept, since its
				// size and subtitle arrays hold a single entry each.
				gotoActivity(getBundle_video_grammer_chu(0, "英语时态"),
						UnitVideoActivity.class, false);
			}
		});
		if (night()) {
			group_exam_grammer_layout02
					.setBackgroundResource(R.drawable.board_dark_corner_selector);
		}

		group_exam_grammer_layout02.setVisibility(View.VISIBLE);
	}

	private boolean isShowChongci() {
		return !PrefUtil.get_IS_FIRST_USE(mContext)
				|| PrefUtil.getUsername(mContext) != null
				|| PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(mContext) > 0;
	}

	/**
	 * The position is saved before navigating so that onResume can highlight this cell when the
	 * user comes back.
	 */
	public void clickItem(int gridIndex, int gridPosIndex, String title) {
		PrefUtil.saveMainClickGridIndex_examgrammer(this, gridIndex,
				gridPosIndex);

		Bundle b = getBundle_txt_yufa(gridIndex, gridPosIndex, title);
		gotoActivity(b, ExamExplainUnitActivity.class, false);
	}

	/**
	 * 设置夜间模式的样式
	 */
	private boolean night;

	private void setChangeNightStyle() {
		night = night();
		View content_layout = findViewById(R.id.content_layout);

		if (night) {
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);

			content_layout
					.setBackgroundColor(getResources().getColor(
							R.color.dark_bg_color));
		} else {
			selectTextColor = getResources().getColor(R.color.text_color_common);

			content_layout.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
		}
	}

	class GridViewAdapter extends BaseAdapter {
		String[] titles;
		int mGridIndex;
		private int clickPositionIndex;

		public GridViewAdapter(String[] text, int gridIndex) {
			titles = text;
			mGridIndex = gridIndex;

			refreshClickValue();
		}

		/**
		 * Reads the stored position for this adapter's own grid index, so each grid keeps its own
		 * highlight.
		 */
		public void refreshClickValue() {
			clickPositionIndex = PrefUtil
					.getMainClickGridIndex_examgrammer(mGridIndex, mContext);
		}

		@Override
		public int getCount() {
			if (titles == null) {
				return 0;
			} else {
				return titles.length;
			}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Background and holder are set only when a view is first inflated; a recycled view
			// keeps them.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_group_newword_grid, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);

				if (night()) {
					convertView
							.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					convertView
							.setBackgroundResource(R.drawable.board_white_corner_selector);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setText(titles[position]);
			// Resets the color on every bind because a recycled view may still carry the highlight
			// from another position.
			holder.titleTv.setTextColor(normalTextColor);
			if (clickPositionIndex == position) {
				holder.titleTv.setTextColor(getResources().getColor(
						R.color.latest_use_color));
			}

			// A new listener is attached on each bind so a recycled view reports the position it
			// now shows, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickItem(mGridIndex, position, titles[position]);
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		TextView titleTv;
	}

	private Bundle getBundle_txt_yufa(int gridIndex, int gridPosIndex,
			String title) {
		// Grid 0 holds 12 items, so grid 1's cells follow on from 12; for example grid 1, position
		// 2 gives 1 * 12 + 2 = 14, which selects grammer_unit14_00 and grammerTitleArray00 + 14.
		int termIndex = gridIndex * 12 + gridPosIndex;
		// Twenty raw ids in order, one per term index from 0 to 19; the order must match the title
		// arrays above.
		int[] txt_term_id = new int[] { R.raw.grammer_unit00_00,
				R.raw.grammer_unit01_00, R.raw.grammer_unit02_00,
				R.raw.grammer_unit03_00, R.raw.grammer_unit04_00,
				R.raw.grammer_unit05_00, R.raw.grammer_unit06_00,
				R.raw.grammer_unit07_00, R.raw.grammer_unit08_00,
				R.raw.grammer_unit09_00, R.raw.grammer_unit10_00,
				R.raw.grammer_unit11_00, R.raw.grammer_unit12_00,
				R.raw.grammer_unit13_00, R.raw.grammer_unit14_00,
				R.raw.grammer_unit15_00, R.raw.grammer_unit16_00,
				R.raw.grammer_unit17_00, R.raw.grammer_unit18_00,
				R.raw.grammer_unit19_00, };

		Bundle b = new Bundle();
		b.putInt("termIndex", termIndex);
		b.putString("termName", title);
		b.putInt("termAddValue", Constant.ZERO_TERM_GRAMMER);

		// unit name string arrays are consecutive resource ids
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.grammerTitleArray00 + termIndex));
		b.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, txt_term_id[termIndex]);
		return b;
	}

	private Bundle getBundle_video_grammer_chu(int termIndex, String termName) {
		// One row of twenty values, handed on under the file-size key; termIndex picks the row, so
		// any value but 0 throws ArrayIndexOutOfBoundsException.
		int[][] videoSize_array = new int[][] { {
				76294596, 102841618, 65548551, 67276574, 72495409, 75796033, 80958697,
				63374598, 72659716, 62920965, 92196052, 69014053, 84666665,
				36375775, 72804392, 36926615,
				61443464, 39906922, 70683209, 36835603 } };

		Bundle b = new Bundle();
		b.putInt("termIndex", termIndex);
		b.putInt("termAddValue", Constant.ZERO_TERM_VIDEO_GRAMMER_CHU);
		b.putString("termName", termName);
		b.putString("extra_store_path_dir",
				Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU);// 储存对应视频课的路径目录
		b.putString("EXTRA_URL_PATH_TERM", "/video_grammer_chu/term");
		b.putIntArray(
				Constant.EXTRA_TERM_COUNT_ARRAY,
				getResources().getIntArray(R.array.termCountArray_video_grammer_chu));
		// unit name string arrays are consecutive resource ids
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.videoGrammerChuTitleArray + termIndex));
		b.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, videoSize_array[termIndex]);

		b.putString(Constant.EXTRA_TONGJI_STR, "y_en_h_v_yufa");
		b.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);

		b.putString(Constant.EXTRA_INTRODUCE,
				getResources().getString(R.string.esther_introduce));
		// Holds a single asset path, so termIndex must be 0 here too; it is stored under the
		// raw-id key as a String, not an int.
		String[] srt_6000_array = new String[] { "file:///android_asset/srt/unit_video_grammer_chu_srt" };

		b.putString(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
				srt_6000_array[termIndex]);
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
