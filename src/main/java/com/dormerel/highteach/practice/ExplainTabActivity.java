/*
 * Shows a tabbed explanation screen. A raw text resource is split into tab titles and page texts,
 * and each page is wrapped in a day or night HTML template sized to the user's font preference.
 * The pages are shown as WebViews in a ViewPager under a row of tab labels. initView reads the
 * intent extras and applies the colors on the main thread, then a worker thread fills tabArray and
 * webConentList and posts message 0 to myHandler, which builds the views on the main thread.
 * flipperIndex and the tab highlight are kept in step both by tab taps and toSelect, toPre and
 * toNext, which move the pager, and by PlayerPagerChangeListener, which reacts to swipes.
 */
package com.dormerel.highteach.practice;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishfour.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ExplainTabActivity extends BaseActivity implements OnClickListener {
    private boolean isCreate = true;
    private View contentLayoutView;
    /**
     * Base text size, read from preferences on the worker thread; every px size in the template
     * and in the pages is derived from it.
     */
    private int fontSize;
    private int selectTextColor;
    private int normalTextColor;
    private String unitName;
    private int jiangjieTvColor;
    private int curPlayIndex;
    /**
     * drawableLeft is drawn on every tab and drawableBottom only on the selected one; both get
     * their bounds in setChangeNightStyle, which must run before any tab is styled.
     */
    Drawable drawableLeft, drawableBottom;
    private int tabSelectTextColor;
    private int tabNormalTextColor;
    private int tabNormalBgColor;
    private int tabSelectBgColor;
    private LinearLayout tabLayout;
    private int termIndex, unitIndex, jiemiKind;
    private ArrayList<TextView> topMenuTvArray;
    /**
     * Holds one raw text segment per page after loadWords, then each entry is overwritten in place
     * with its full HTML; entry i becomes page i of viewList.
     */
    private ArrayList<String> webConentList; // webview所加载的内容list
    /**
     * Tab titles from the first line of the raw file, split on '_'; written on the worker thread
     * and read by myHandler on the main thread.
     */
    private String[] tabArray;
    /**
     * One WebView per entry of webConentList, built in myHandler; the pager adapter hands out
     * these same instances.
     */
    private ArrayList<View> viewList;
    /**
     * Index of the page shown; updated by toSelect, toPre, toNext and by onPageSelected after a
     * swipe.
     */
    private int flipperIndex;
    private ViewPager playViePager;
    private PlayerPageAdapter mPagerAdapter;
    private PlayerPagerChangeListener mChangeListener;
    private ImageView tabTwoLine;
    /**
     * Night-mode flag cached by setChangeNightStyle before the worker thread starts; the thread
     * reads it to choose the template.
     */
    private boolean night;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_tab);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化页面
     */
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getExtras returns null when the intent carries no extras, so the reads below need the
        // caller to supply them.
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt("termIndex");
        unitIndex = bundle.getInt("unitIndex");
        unitName = bundle.getString("unitName");
        jiemiKind = bundle.getInt("jiemi_kind");
        webConentList = new ArrayList<String>();
        tabLayout = (LinearLayout) findViewById(R.id.explain_tab_topmenu_layout);
        tabTwoLine = (ImageView) findViewById(R.id.explain_tab_top_twoline);
        viewList = new ArrayList<View>();
        topMenuTvArray = new ArrayList<TextView>();
        flipperIndex = 0;
        setTopbarTitle(unitName);
        // topMenuTvArray is still empty here, so this loops zero times; myHandler styles the first
        // tab itself when it creates the labels.
        changeTopMenuBg(0);
        isCreate = true;
        // Must run after tabLayout and tabTwoLine are looked up, because it styles both, and
        // before the thread below, which reads night.
        setChangeNightStyle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 字体大小
                fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
                // Fills tabArray and webConentList as side effects; the returned text is not used
                // here.
                loadWords(getRawId(), jiemiKind);
                String template;
                if (ExplainTabActivity.this.night) {
                    template = loadWordsSingle(R.raw.template_night);
                } else {
                    template = loadWordsSingle(R.raw.template_day);
                }
                // Template sizes are shifted relative to the preference: with fontSize 17, 12px
                // becomes 16px and 13px becomes 17px.
                template = template.replace("12px", (fontSize - 1) + "px");
                template = template.replace("13px", fontSize + "px");
                // Each page's own sizes are scaled before it is put into the template, so the
                // template replacements above never touch them: with fontSize 17, 16px becomes
                // 20px and 14px becomes 18px, since fontSize + 3 is added before the string is
                // joined. The page text then takes the place of content_value.
                for (int i = 0; i < webConentList.size(); i++) {
                    String html = template.replace("content_value", webConentList.get(i)
                            .replace("16px", fontSize + 3 + "px").replace("14px", fontSize + 1 + "px").replaceAll("#337FE5", "#5091d2"));
                    webConentList.set(i, html);
                }
                // Posted only after tabArray and webConentList are complete, so myHandler sees the
                // finished data.
                myHandler.obtainMessage(0).sendToTarget();
            }
        }).start();
    }

    /**
     * 获取对应的raw_id
     */
    public int getRawId() {
        Bundle bundle = this.getIntent().getExtras();
        // Yields -1 when the extra is absent, and openRawResource throws
        // Resources.NotFoundException for an id it cannot find.
        int rawId = bundle.getInt(Constant.EXTRA_WORD_RAW_ID, -1);
        return rawId;
    }

    /**
     * Builds the tab labels, the pages and the pager on the main thread once the worker thread
     * posts; msg.what is not checked.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < tabArray.length; i++) {
                TextView tv = new TextView(mContext);
                tv.setText(tabArray[i]);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(13);
                // The first tab starts selected to match pager item 0.
                if (i == 0) {
                    textViewSelect(tv);
                } else {
                    textViewNormal(tv);
                }
                Log.v("info", "-----------" + tabArray[i]);
                // Weight 1 on every label makes the tabs share the row width equally.
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                params.weight = 1.0f;
                tabLayout.addView(tv, params);
                topMenuTvArray.add(tv);
                // Copied to a final local so each click listener captures its own tab index rather
                // than the changing loop variable.
                final int position = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSelect(position, false);
                    }
                });
            }
            // With a single title (no '_' in the header) the tab bar is hidden and loadWords has
            // kept the header line as page text.
            if (tabArray.length < 2) {
                tabLayout.setVisibility(View.GONE);
            }

            // The page count follows webConentList, which need not equal the tab count.
            for (int i = 0; i < webConentList.size(); i++) {
                WebView webview = new WebView(mContext);
                // 滚动条样式
                webview.setVerticalScrollBarEnabled(false);
                //透明
                webview.setBackgroundColor(Color.argb(0, 0, 0, 0));
                viewList.add(webview);
                webview.loadDataWithBaseURL(null, webConentList.get(i), "text/html",
                        "utf-8", null);
            }

            // The adapter, the listener and playViePager are only set here, so toSelect, toPre and
            // toNext need this message to have been handled first.
            mPagerAdapter = new PlayerPageAdapter();
            mChangeListener = new PlayerPagerChangeListener();
            playViePager = (ViewPager) findViewById(R.id.play_viewpager);
            playViePager.setAdapter(mPagerAdapter);
            playViePager.setCurrentItem(0);
            playViePager.setOnPageChangeListener(mChangeListener);
        }
    };

    /**
     * Unselected style: transparent background and no bottom line.
     */
    private void textViewNormal(TextView tv) {
        tv.setBackgroundColor(getResources().getColor(R.color.transparent));
        tv.setTextColor(tabNormalTextColor);
        tv.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * Selected style: selected background color with drawableBottom drawn under the text.
     */
    private void textViewSelect(TextView tv) {
        tv.setBackgroundColor(tabSelectBgColor);
        tv.setCompoundDrawables(drawableLeft, null, null, drawableBottom);
        tv.setTextColor(tabSelectTextColor);
    }

    /**
     * 修改颜色的样式
     */
    private void setChangeNightStyle() {
        // Where a field is assigned twice in a branch below (selectTextColor, the content
        // background, tabSelectBgColor), the later assignment is the value that stays.
        night = night();
        contentLayoutView = findViewById(R.id.explain_tab_layout);
        if (night) {
            selectTextColor = getResources().getColor(R.color.dark_normal_text_color);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            selectTextColor = getResources().getColor(R.color.dialog_title_txt_color);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (night) {
            normalTextColor = getResources().getColor(R.color.tab_normal_tv_color_night);
            selectTextColor = getResources().getColor(R.color.tab_select_tv_color_night);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            tabNormalTextColor = getResources().getColor(R.color.tab_normal_tv_color_night);
            tabSelectTextColor = getResources().getColor(R.color.tab_select_tv_color_night);
            tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
            tabNormalBgColor = getResources().getColor(R.color.tab_normal_color_night);
            tabSelectBgColor = getResources().getColor(R.color.tab_select_color_night);
            drawableLeft = getResources().getDrawable(R.drawable.tab_row_night);
            drawableBottom = getResources().getDrawable(R.drawable.tab_select_line_night);
            tabTwoLine.setBackgroundResource(R.drawable.two_line_night);
        } else {
            normalTextColor = getResources().getColor(R.color.tab_normal_tv_color_day);
            selectTextColor = getResources().getColor(R.color.tab_select_tv_color_day);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
            tabNormalTextColor = getResources().getColor(R.color.tab_normal_tv_color_day);
            tabSelectTextColor = getResources().getColor(R.color.tab_select_tv_color_day);
            tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
            jiangjieTvColor = getResources().getColor(R.color.white);
            tabNormalBgColor = getResources().getColor(R.color.tab_normal_color_day);
            tabSelectBgColor = getResources().getColor(R.color.tab_select_color_day);
            drawableLeft = getResources().getDrawable(R.drawable.tab_row);
            drawableBottom = getResources().getDrawable(R.drawable.tab_select_line);
            tabTwoLine.setBackgroundResource(R.drawable.two_line);
        }
        // 必须设置图片大小，否则不显示
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(),
                drawableBottom.getMinimumHeight());
        // The tab row shows tabNormalBgColor; the selected tab paints its own background over it.
        tabLayout.setBackgroundColor(tabNormalBgColor);
    }

    /**
     * 从本地加载txt文件
     */
    public String loadWords(int rawId, int jiemiKind) {
        // Splits the raw file into pages, and the file needs at least the header line of
        // '_'-joined titles. After it, a line whose trimmed text starts with '*' closes the
        // current page and starts a new one, which begins with that line's text after its first
        // character when the line is longer than five characters; other lines are appended trimmed
        // with a newline. Example: header A_B then *Part1 and x gives pages "" and "Part1\nx\n",
        // because the text before the first star line becomes its own entry.
        StringBuffer sb = new StringBuffer();
        InputStreamReader isr = null;
        try {
            InputStream in = getResources().openRawResource(rawId);
            isr = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = null;
        br = new BufferedReader(isr);
        String line = null;
        try {
            // 读取tab行
            line = br.readLine();
            tabArray = line.split("_");
            // A single title means there is no real tab row, so the header is kept as page text.
            if (tabArray.length < 2) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            while ((line = br.readLine()) != null) {
                if (line.trim().startsWith("*")) {
                    webConentList.add(sb.toString());
                    sb = new StringBuffer();
                    if (line.length() > 5) {
                        sb.append(line.substring(1)).append("\n");
                    }
                    continue;
                }
                sb.append(line.trim()).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Adds the last page, which no star line closes; the method returns this same text.
        webConentList.add(sb.toString());
        try {
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 从本地加载html模板文件
     */
    public String loadWordsSingle(int rawId) {
        // Reads the whole template, trimming each line and ending it with a newline, without the
        // header and star handling of loadWords.
        StringBuffer sb = new StringBuffer();
        InputStreamReader isr = null;
        try {
            InputStream in = getResources().openRawResource(rawId);
            isr = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = null;
        br = new BufferedReader(isr);
        String line = null;

        try {
            while ((line = br.readLine()) != null) {
                sb.append(line.trim()).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 更改topmenu背景
     */
    public void changeTopMenuBg(int position) {
        // Highlights only the tab at position and resets all others; a position beyond the list
        // leaves every tab in the normal style.
        for (int i = 0; i < topMenuTvArray.size(); i++) {
            if (i == position) {
                textViewSelect(topMenuTvArray.get(i));
            } else {
                textViewNormal(topMenuTvArray.get(i));
            }
        }
    }

    /**
     * 选择某项查看题目
     *
     * @param playNow 是否立即播放列表里
     */
    public void toSelect(int i, boolean playNow) {
        // Choosing the page already shown changes nothing, including the auto-play flag.
        if (flipperIndex == i) {
            return;
        }

        changeTopMenuBg(i);

        flipperIndex = i;
        mChangeListener.setAutoPlay(playNow);
        // When the item changes, the pager also calls onPageSelected, which applies the same index
        // and highlight again.
        playViePager.setCurrentItem(flipperIndex);
    }

    /**
     * 上一个
     */
    public void toPre() {
        // There is no page before index 0.
        if (flipperIndex == 0) {
            return;
        }

        flipperIndex--;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(false);
        playViePager.setCurrentItem(flipperIndex);
    }

    /**
     * 下一个
     *
     * @param playNow 是否立即播放列表里
     */
    public void toNext(boolean playNow) {
        // Advancing stops at index 4, a fixed bound that does not consult viewList.size().
        if (flipperIndex == 4) {
            return;
        }

        flipperIndex++;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(playNow);
        playViePager.setCurrentItem(flipperIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void doChange() {

    }

    /**
     * Serves the prebuilt WebViews: instantiateItem attaches the instance held in viewList and
     * destroyItem detaches it, so a page keeps its loaded content when it is attached again.
     */
    class PlayerPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, because instantiateItem returns the view itself as
            // the key.
            return view == object;
        }
    }

    /**
     * Keeps flipperIndex and the tab highlight in step when the user swipes between pages.
     */
    class PlayerPagerChangeListener implements OnPageChangeListener {
        /**
         * Set by toSelect, toPre and toNext; read through isAutoPlay.
         */
        private boolean autoPlay;

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            flipperIndex = position;
            changeTopMenuBg(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
