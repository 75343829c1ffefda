/*
 * Shows three grids of titled entries and, when one is tapped, starts another screen with a Bundle
 * describing that entry. onCreate calls initView, which builds one GridViewAdapter per grid with a
 * grid index of 0, 1 or 2. Each row's click listener calls clickItem with that index and the row
 * position. clickItem first stores the position through PrefUtil, then picks a bundle builder by
 * grid index: grids 0 and 1 open UnitWordsCommonActivity, and grid 2 opens UnitVideoActivity. Each
 * adapter reads the stored position back to colour that row as the latest used, and onResume
 * rereads it on every resume after the first.
 */
package com.dormerel.highteach;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyGridView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishfour.R;

public class SecondExamListenActivity extends BaseActivity {

    private MyGridView mGridView01;
    private MyGridView mGridView02;
    private MyGridView mGridView03;
    private GridViewAdapter mGridAdapter01;
    private GridViewAdapter mGridAdapter02;
    private GridViewAdapter mGridAdapter03;

    private boolean night;


    /**
     * The index of a title in each array is the clickPosition handed to the matching bundle
     * builder, which indexes its own parallel arrays with it. Adding a title here needs a matching
     * row in every such array, or the builder throws ArrayIndexOutOfBoundsException.
     */
    String[] titles01 = new String[]{"模拟 1", "模拟 2"};
    String[] titles02 = new String[]{"2016年", "2017年", "2018年", "2019年", "2020年", "2021年", "2022年"};
    String[] titles03 = new String[]{"- 初级篇", "- 中级篇", "- 英语连读"};

    /**
     * True only until the first onResume, which follows onCreate. The adapters built there have
     * already read the stored positions, so that first resume skips a second read.
     */
    private boolean isCreate = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_exam_listen_gridmutil);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a launched screen lands here; each adapter rereads the stored click
        // position and redraws, so the highlight follows whatever clickItem saved.
        if(!isCreate){
            if(mGridAdapter01!=null){
                mGridAdapter01.refreshClickValue();
                mGridAdapter01.notifyDataSetChanged();

                mGridAdapter02.refreshClickValue();
                mGridAdapter02.notifyDataSetChanged();

                mGridAdapter03.refreshClickValue();
                mGridAdapter03.notifyDataSetChanged();
            }
        }
        isCreate = false;
    }

    /**
     * Expects the launching intent to carry extras with a "termName" string for the top bar;
     * getExtras returns null on an intent without extras, and the next line would then throw. Must
     * run after setContentView, since every findViewById here looks in that layout.
     */
    public void initView() {
        Bundle extras = getIntent().getExtras();
        String termName = extras.getString("termName");
        setTopbarTitle(termName);
        // Runs before the adapters are built, so the night flag and screen background are set
        // first.
        setChangeNightStyle();

        // The three grids are set up the same way; the second constructor argument is the grid
        // index that later selects the row layout, text colour and click route.
        mGridView01 = (MyGridView) findViewById(R.id.group_exam_gridview01);
        mGridAdapter01 = new GridViewAdapter(titles01, 0);
        mGridView01.setAdapter(mGridAdapter01);
        mGridView01.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
        mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridView02 = (MyGridView) findViewById(R.id.group_exam_gridview02);
        mGridAdapter02 = new GridViewAdapter(titles02, 1);
        mGridView02.setAdapter(mGridAdapter02);
        mGridView02.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
        mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mGridView03 = (MyGridView) findViewById(R.id.group_exam_gridview03);
        mGridAdapter03 = new GridViewAdapter(titles03, 2);
        mGridView03.setAdapter(mGridAdapter03);
        mGridView03.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
        mGridView03.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Binds one title array to a grid. mGridIndex picks the row layout, the colours and the route
     * taken in clickItem, and clickPositionIndex holds the stored position that is drawn in the
     * latest-use colour.
     */
    class GridViewAdapter extends BaseAdapter {

        String[] titles;
        int clickPositionIndex;
        int mGridIndex;


        public GridViewAdapter(String[] titles, int mGridIndex) {
            super();
            this.titles = titles;
            this.mGridIndex = mGridIndex;
            refreshClickValue();
        }

        /**
         * Reads the stored position for this grid's index; callers must follow with
         * notifyDataSetChanged for the new value to reach rows already on screen.
         */
        public void refreshClickValue(){
            clickPositionIndex = PrefUtil.getMainClickGridIndex_examlisten(mGridIndex, mContext);
        }

        @Override
        public int getCount() {
            if (titles == null) {
                return 0;
            }
            return titles.length;
        }

        /**
         * getItem and getItemId are not used for clicks here, because each row gets its own
         * listener in getView.
         */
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
            // Layout and night background are chosen only when a row is inflated. A recycled row
            // keeps them, so a night-mode change is seen only on rows created afterwards.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                if (mGridIndex == 0) {
                    convertView = inflater.inflate(R.layout.item_group_newword_grid, parent, false);
                } else if (mGridIndex == 1) {
                    convertView = inflater.inflate(R.layout.item_group_newword_grid, parent, false);
                }  else if (mGridIndex == 2) {
                    convertView = inflater.inflate(R.layout.item_group_listen_video, parent, false);
                }

                holder = new ViewHolder();
                holder.titleTv = (TextView) convertView.findViewById(R.id.item_group_gridview_tv);

                boolean night = night();
                if (night) {
                    convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.board_white_corner_selector);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colour is reset on every bind because a recycled row may still carry the highlight
            // colour. Later calls override earlier ones: for grid 2 at the stored position, the
            // final colour is the latest-use colour, not the explain colour.
            holder.titleTv.setText(titles[position]);
            holder.titleTv.setTextColor(normalTextColor);

            if (mGridIndex == 2) {
                holder.titleTv.setTextColor(explainTextColor);
            }
            if (clickPositionIndex == position) {
                holder.titleTv.setTextColor(getResources().getColor(R.color.latest_use_color));
            }

            // A new listener per bind captures this bind's position, so a recycled row reports its
            // current position rather than the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(mGridIndex, position);
                }
            });
            return convertView;
        }
    }

    /**
     * The position is saved before the screen is launched, so it is already stored when onResume
     * or the refresh below reads it. For grid 2, position 2 builds the term name from titles03[2]
     * and opens the video screen with bundle index 0, while positions 0 and 1 pass their own
     * index. A grid index outside 0 to 2 only saves the position.
     */
    public void clickItem(int gridIndex, int clickPosition) {
        PrefUtil.saveMainClickGridIndex_examlisten(this, gridIndex, clickPosition);
        if (gridIndex == 0) {
            gotoActivity(getBundle_moni(clickPosition), UnitWordsCommonActivity.class, false);
        } else if (gridIndex == 1) {
            gotoActivity(getBundle_zhenti(clickPosition), UnitWordsCommonActivity.class, false);
        } else if (gridIndex == 2) {
            // Only grid 2 redraws here at once; grids 0 and 1 pick up the new highlight in
            // onResume when the user returns.
            mGridAdapter03.refreshClickValue();
            mGridAdapter03.notifyDataSetChanged();

            String termName = "听力训练" + titles03[clickPosition];
            if(clickPosition < 2){
                CommonUtil.gotoActivity(this, getBundle_video_xunlian(clickPosition, termName), UnitVideoActivity.class);
            }else if(clickPosition == 2){
                CommonUtil.gotoActivity(this, getBundle_video_lian_read(0, termName), UnitVideoActivity.class);
            }
        }
    }

    /**
     * Stored in the row's tag so a recycled row reuses its title view without another lookup.
     */
    static class ViewHolder {
        TextView titleTv;
    }


    /**
     * Sets the night field and chooses the select colour and the content background together.
     * Requires the layout to hold a view with id content_layout.
     */
    private void setChangeNightStyle() {
        night = night();
        View contentLayout = findViewById(R.id.content_layout);
        if (night) {
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            selectTextColor = getResources().getColor(R.color.text_color_common);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        }
    }


    /**
     * Every array here is indexed by clickPosition and holds one row per entry of titles02, seven
     * in all, so positions 0 to 6 are valid. For position 3 the bundle gets titles02[3],
     * allArray[3], rawTextIds[3], rawQuestionIds[3], rawTimeIds[3] (listen_time_zhenti_09_00), the
     * name array id zhentiTitleArray2016 plus 3, and the pref key "exam_zhenti_listen_3".
     */
    private Bundle getBundle_zhenti(int clickPosition) {
        int[] array00 = new int[]{22487142, 17962444, 17581836, 16422048, 16431120};
        int[] array01 = new int[]{11184576, 11852544, 17010824, 22502504};
        int[] array02 = new int[]{17052421, 22877568, 11160240, 11416346};
        int[] array03 = new int[]{22467543, 22580133, 23280566, 23941010};
        int[] array04 = new int[]{17155400, 16735805, 16574155};
        int[] array05 = new int[]{55457989, 17119983, 16809537, 17030114};
        int[] array06 = new int[]{24798372};
        int[][] allArray = new int[][]{array00, array01, array02, array03, array04, array05, array06};

        Bundle bundle = new Bundle();
        bundle.putString("termName", titles02[clickPosition]);
        bundle.putInt("termIndex", clickPosition);

        // The whole count array is passed, not one entry, alongside clickPosition as termIndex.
        int[] termCountArray = getResources().getIntArray(R.array.termCountArray_listen_zhenti);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);
        bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, allArray[clickPosition]);
        // unit name arrays for each year are consecutive resource ids
        String[] unitNames = getResources().getStringArray(R.array.zhentiTitleArray2016 + clickPosition);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);
        bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_zhenti_listen_"+clickPosition);
        bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI);
        bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_listen");
        bundle.putInt("termAddValue", Constant.ZERO_TERM_LISTEN_ZHENTI);
        int[] rawTextIds = new int[]{R.raw.zhenti_unit_text00_00, R.raw.zhenti_unit_text01_00, R.raw.zhenti_unit_text02_00,
                R.raw.zhenti_unit_text03_00, R.raw.zhenti_unit_text04_00, R.raw.zhenti_unit_text05_00, R.raw.zhenti_unit_text06_00};
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, rawTextIds[clickPosition]);
        int[] rawQuestionIds = new int[]{R.raw.zhenti_unit_question00_00, R.raw.zhenti_unit_question01_00, R.raw.zhenti_unit_question02_00,
                R.raw.zhenti_unit_question03_00, R.raw.zhenti_unit_question04_00, R.raw.zhenti_unit_question05_00, R.raw.zhenti_unit_question06_00};
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, rawQuestionIds[clickPosition]);
        int[] rawTimeIds = new int[]{R.array.listen_time_zhenti_06_00, R.array.listen_time_zhenti_07_00,
                R.array.listen_time_zhenti_08_00, R.array.listen_time_zhenti_09_00, R.array.listen_time_zhenti_10_00,
                R.array.listen_time_zhenti_11_00, R.array.listen_time_zhenti_12_00};
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, rawTimeIds[clickPosition]);
        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, -1);

        return bundle;
    }

    /**
     * Same bundle shape as getBundle_zhenti, but for the two entries of titles01, so positions 0
     * and 1 are valid. The store path and termAddValue constants differ, and the unit names are
     * built in code instead of read from a resource.
     */
    private Bundle getBundle_moni(int clickPosition) {
        int[] array00 = new int[]{22409580, 21621033, 21507609, 21637296, 21372084, 21241563, 21219045, 21292854, 20587707, 20674026};
        int[] array01 = new int[]{22803228, 10146240, 9869808, 10062208, 9953008, 9765808, 10108592, 10306816, 10475504, 9689888, 9915776, 9994192, 9342944, 10122320, 10804768, 10274368};
        int[][] allArray = new int[][]{array00, array01};

        int[] rawQuestionIds = new int[]{R.raw.moni_unit_question00_00, R.raw.moni_unit_question01_00};
        int[] rawTextIds = new int[]{R.raw.moni_unit_text00_00, R.raw.moni_unit_text01_00};
        int[] rawTimeIds = new int[]{R.array.listen_time_moni_00_00, R.array.listen_time_moni_01_00};


        Bundle bundle = new Bundle();
        bundle.putString("termName", titles01[clickPosition]);
        bundle.putInt("termIndex", clickPosition);

        int[] termCountArray = getResources().getIntArray(R.array.termCountArray_listenmoni);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);
        bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, allArray[clickPosition]);
        // One generated name per count in termCountArray[clickPosition]: a count of 3 gives "1.
        // 英语四级听力模拟", "2. 英语四级听力模拟" and "3. 英语四级听力模拟". The count resource must have an entry for
        // each position, or this line throws.
        String[] unitNames = new String[termCountArray[clickPosition]];
        for (int i = 0; i < termCountArray[clickPosition]; i++) {
            unitNames[i] = (i + 1) + ". " + "英语四级听力模拟";
        }
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);
        bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_zhenti_listen_"+clickPosition);
        bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI);
        bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_listen");
        bundle.putInt("termAddValue", Constant.ZERO_TERM_LISTEN_MONI);
        bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, rawTextIds[clickPosition]);
        bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, rawQuestionIds[clickPosition]);
        bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, rawTimeIds[clickPosition]);
        bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, -1);

        return bundle;
    }

    /**
     * Called from clickItem with position 0 or 1, with termName already built there from titles03.
     * The size and name arrays are picked by the same position, and the statistics string is
     * "video_g_xun01" for 0 and "video_g_xun02" for any other value.
     */
    private Bundle getBundle_video_xunlian(int clickPosition, String termName) {
        int[] video_00 = new int[]{29150656, 27441901, 27439344, 28874889, 27737198, 28027221, 26814438, 26875605, 26298690, 27498886, 25276342, 25576810, 25996756, 27477092, 26911756, 26734161, 17514990, 27130889, 25931463, 28024436};
        int[] video_01 = new int[]{28272625, 27427174, 28451187, 27961848, 28285818, 27649426, 27293041, 27277823, 28419790, 26651825, 25971102, 27031912, 27529911, 27349307, 27440479, 27590409, 27323230, 27740215, 28027115, 27717700};
        int[][] allArray = new int[][]{video_00, video_01};

        Bundle bundle = new Bundle();
        bundle.putInt("termIndex", clickPosition);
        bundle.putInt("termAddValue", Constant.ZERO_TERM_VIDEO_LISTEN_XUNLIAN);
        bundle.putString("termName", termName);
        bundle.putString("extra_store_path_dir", Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_XUNLIAN);
        bundle.putString("EXTRA_URL_PATH_TERM", "/video_xunlian/term");

        int[] termCountArray = getResources().getIntArray(R.array.termCountArray_video_xunlian);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);
        // unit name arrays for each level are consecutive resource ids
        String[] unitNames = getResources().getStringArray(R.array.videoXunlianTitleArray01 + clickPosition);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, allArray[clickPosition]);
        if(clickPosition==0) {
            bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_xun01");
        }else{
            bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_xun02");
        }
        bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
        bundle.putString(Constant.EXTRA_INTRODUCE, getResources().getString(R.string.introduce_video_xunlian01));
        bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, -1);

        return bundle;
    }

    /**
     * clickItem always passes 0 here, so only the single row of allArray and the name array id
     * videoLianReadTitleArray itself are ever used; any other position would read past allArray.
     */
    private Bundle getBundle_video_lian_read(int clickPosition, String termName) {
        int[] video_00 = new int[]{22850280, 22965616, 22474322, 24239791, 23168638, 22504128, 23201791, 22750577, 34462947};
        int[][] allArray = new int[][]{video_00};

        Bundle bundle = new Bundle();
        bundle.putInt("termIndex", clickPosition);
        bundle.putInt("termAddValue", Constant.ZERO_TERM_VIDEO_LISTEN_LIANREAD);
        bundle.putString("termName", termName);
        bundle.putString("extra_store_path_dir", Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_LIANREAD);
        bundle.putString("EXTRA_URL_PATH_TERM", "/video_lianread/term");

        int[] termCountArray = getResources().getIntArray(R.array.termCountArray_video_lian_read);
        bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray);
        String[] unitNames = getResources().getStringArray(R.array.videoLianReadTitleArray + clickPosition);
        bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);
        bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, allArray[clickPosition]);

        bundle.putString(Constant.EXTRA_TONGJI_STR, "video_g_read01");
        bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
        bundle.putString(Constant.EXTRA_INTRODUCE, getResources().getString(R.string.introduce_video_lian_read));
        bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, -1);

        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
