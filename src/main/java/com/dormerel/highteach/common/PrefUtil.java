/*
 * Stores the app's settings, one-time tip flags, saved list and grid positions, failed-payment
 * details and account fields in one private SharedPreferences file. Every getter and saver first
 * calls getInstance, which loads a shared static preferences object on first use, so callers need
 * no setup step and no particular call order. Each getter returns a fixed default when its key is
 * absent: usually true for show-tip flags, 0 or -1 for indexes, and null for strings. Each saver
 * writes one key and commits it at once. A few getters turn a stored index into a value from
 * Constant, and several build their key by appending a caller's number to a fixed prefix.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    /**
     * Name of the one preferences file. Every key below lives in this file, so two constants
     * holding the same string would read and write the same stored value.
     */
    private static String PREF = "pref";
    /**
     * Shared by all methods and loaded lazily. It stays null until the first accessor or
     * getInstance call, so code that reads this public field directly before then sees null.
     */
    public static SharedPreferences preferences;
    public static final String PREF_MAC_INFO = "macInfo";
    public static String BOOK_VERSION = "book_version";
    /**
     * The account keys are private, so these values can be reached only through the matching
     * getters and savers further down, which return null for strings and 0 for points when nothing
     * is saved.
     */
    private static String UDID = "udid";
    private static String USERNAME = "username";
    private static String PHONE = "phone";
    private static String PASSWORD = "password";
    private static String POINTS = "points";  // 积分
    public static String POINT_SPEND_FAILED = "pointsSpendFailed"; // 积分使用失败后保存
    public static String UNIQUE_STR = "unique_str"; //生成的唯一标识
    public static String PAY_FAILED_CHANNEL = "failedChannel"; //失败的支付方式
    public static String PAY_FAILED_ORDERNUMBER = "failedOrderNumber"; //失败的订单
    public static String PAY_FAILED_MONEY = "failedMoney"; //失败的订单的支付钱数
    public static String IS_FIRST_OPEN_PLAY_BOOK = "firstopenplay_xrjb"; //是否第一次播放新人教版课件
    public static String IS_FIRST_OPEN_PLAY_BOOK_OTHER = "firstopenplay_other"; //是否第一次播放其他版课件

    public static String PLAY_TEXT_SIZE = "textsize";//播放textsize
    public static String PLAY_TEXT_FONT_STYLE = "textFontStyle_03";
    public static String PLAY_SPEED_WORD = "play_speed_word"; //播放 语速
    public static String PLAY_SPEED_LISTEN = "play_speed_listen"; //听力播放 语速
    public static final String IS_SHOW_YINSI_RECORD = "showyinsirecord"; //显示隐私声明的弹框
    public static String IS_SHOW_YINSI_SHENGMING = "yinsi_shengming";//是否显示了隐私声明
    public static String IS_NIGHT = "night_day"; //昼夜模式
    /**
     * Key for the server address that get_URL_IP_USE reads. Reads fall back to the built-in
     * address when the key is absent, so changing this string makes every device use that address
     * again.
     */
    public static String URL_IP_USE = "url_ip_use07";//地址选择
    public static String IS_SHOW_WANXING_CLICK_TIP = "show_wanxing_click";//单词完形是否显示单词可点击提示
    public static final String IS_PERMISSION_EXCEPTION = "permission_exception"; //永久禁止后的处理
    public static final String FIRST_OPEN_PLAY = "first_open_play";
    public static final String FIRST_OPEN_NEWWORD_HAVEDATA = "first_open_newhaved";
    public static String MAIN_PAGE_INDEX = "main_page_index";


    /**
     * Loads the preferences only while none are held. After the first call the Context passed in
     * is ignored. Nothing is returned, and callers use the static field afterwards.
     */
    public static void getInstance(Context con) {
        if (null == preferences) {
            preferences = con.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        }
    }

    /**
     * Has the same effect as getInstance: the same file name, mode and null check. Whichever of
     * the two runs first sets the object that both then use.
     */
    public static void getInstanceRoot(Context con) {
        if (null == preferences) {
            preferences = con.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        }
    }

    /**
     * 显示隐私声明的弹框
     *
     * @param con
     * @return
     */
    public static boolean get_IS_SHOW_YINSI_RECORD(Context con) {
        // The default is true, so the dialog counts as pending until a save with false is
        // committed.
        getInstance(con);
        boolean state = preferences.getBoolean(IS_SHOW_YINSI_RECORD, true);
        return state;
    }

    public static void save_IS_SHOW_YINSI_RECORD(Context con, boolean state) {
        getInstance(con);
        // commit writes to disk on the calling thread and returns a success flag. That flag is
        // dropped here, and every other saver in this class drops it the same way.
        preferences.edit().putBoolean(IS_SHOW_YINSI_RECORD, state).commit();
    }

    /**
     * 是否昼夜模式
     *
     * @param con
     * @return
     */
    public static boolean get_IS_NIGHT(Context con) {
        getInstance(con);
        // The day style is the default, because an absent key gives false.
        boolean state = preferences.getBoolean(IS_NIGHT, false);
        return state;
    }

    public static void save_IS_NIGHT(Context con, boolean state) {
        getInstance(con);
        preferences.edit().putBoolean(IS_NIGHT, state).commit();
    }

    /**
     * 单词完形 是否显示 单词可点击提示
     *
     * @param con
     * @return
     */
    public static boolean get_IS_SHOW_WANXING_CLICK_TIP(Context con) {
        getInstance(con);
        boolean state = preferences.getBoolean(IS_SHOW_WANXING_CLICK_TIP, true);
        return state;
    }

    public static void save_IS_SHOW_WANXING_CLICK_TIP(Context con, boolean state) {
        getInstance(con);
        preferences.edit().putBoolean(IS_SHOW_WANXING_CLICK_TIP, state).commit();
    }

    /**
     * 播放字体大小 14 16 18 21
     *
     * @param con
     * @return
     */
    public static int get_PLAY_TEXT_SIZE(Context con) {
        // The stored value is an index, not a size: 0 to 3 map to the four FONT_SIZE constants.
        // The default 1 and any index outside 0 to 3 both give FONT_SIZE_MIDDLE. For example, a
        // stored 2 returns FONT_SIZE_LARGE, while a stored 5 or -1 returns FONT_SIZE_MIDDLE.
        getInstance(con);
        int state = preferences.getInt(PLAY_TEXT_SIZE, 1);
        if (state == 0) {
            return Constant.FONT_SIZE_SMALL;
        } else if (state == 1) {
            return Constant.FONT_SIZE_MIDDLE;
        } else if (state == 2) {
            return Constant.FONT_SIZE_LARGE;
        } else if (state == 3) {
            return Constant.FONT_SIZE_TOO_BIG;
        }
        return Constant.FONT_SIZE_MIDDLE;
    }

    /**
     * Word playback speed is kept as an index from 0 to 3 and mapped to PLAY_SPEED01 through
     * PLAY_SPEED04 when read. A missing key gives index 2, so the default is PLAY_SPEED03. Any
     * other stored index, such as 4, also returns PLAY_SPEED03.
     */
    public static float get_PLAY_SPEED_WORD(Context con) {
        getInstance(con);
        int state = preferences.getInt(PLAY_SPEED_WORD, 2);
        if (state == 0) {
            return Constant.PLAY_SPEED01;
        } else if (state == 1) {
            return Constant.PLAY_SPEED02;
        } else if (state == 2) {
            return Constant.PLAY_SPEED03;
        } else if (state == 3) {
            return Constant.PLAY_SPEED04;
        }
        return Constant.PLAY_SPEED03;
    }

    /**
     * Callers pass the index, not the float speed. An index saved as 1 reads back as PLAY_SPEED02.
     */
    public static void save_PLAY_SPEED_WORD(Context con, int speedIndex) {
        getInstance(con);
        preferences.edit().putInt(PLAY_SPEED_WORD, speedIndex).commit();
    }

    /**
     * 听力播放是的语速
     *
     * @param con
     * @return
     */
    public static float get_PLAY_SPEED_LISTEN(Context con) {
        // Uses the same index-to-speed mapping and default as get_PLAY_SPEED_WORD but under its
        // own key, so the listening speed and the word speed are set independently.
        getInstance(con);
        int state = preferences.getInt(PLAY_SPEED_LISTEN, 2);
        if (state == 0) {
            return Constant.PLAY_SPEED01;
        } else if (state == 1) {
            return Constant.PLAY_SPEED02;
        } else if (state == 2) {
            return Constant.PLAY_SPEED03;
        } else if (state == 3) {
            return Constant.PLAY_SPEED04;
        }
        return Constant.PLAY_SPEED03;
    }

    public static void save_PLAY_SPEED_LISTEN(Context con, int speedIndex) {
        getInstance(con);
        preferences.edit().putInt(PLAY_SPEED_LISTEN, speedIndex).commit();
    }

    /**
     * 保存播放字体大小的序号
     *
     * @param con
     * @param size
     */
    public static void save_PLAY_TEXT_SIZE(Context con, int size) {
        // Must receive the 0 to 3 index that get_PLAY_TEXT_SIZE decodes. Storing a raw point size
        // such as 16 would fall through to FONT_SIZE_MIDDLE on the next read.
        getInstance(con);
        preferences.edit().putInt(PLAY_TEXT_SIZE, size).commit();
    }

    /**
     * 播放字体风格
     *
     * @param con
     * @return
     */
    public static int get_PLAY_TEXT_FONT_STYLE(Context con) {
        getInstance(con);
        // Returned as stored, with no mapping. The value is 0 when nothing was ever saved.
        int state = preferences.getInt(PLAY_TEXT_FONT_STYLE, 0);
        return state;
    }

    public static void save_PLAY_TEXT_FONT_STYLE(Context con, int state) {
        getInstance(con);
        preferences.edit().putInt(PLAY_TEXT_FONT_STYLE, state).commit();
    }


    /**
     * 播放 课本的风格 -------------------
     *
     * @param con
     * @return
     */

    public static String PLAY_STYLE_BOOK = "playStyleBook";//背景风格

    public static int get_PLAY_STYLE_BOOK(Context con) {
        getInstance(con);
        // Book and word playback styles use separate keys, each defaulting to 0, so changing one
        // leaves the other as it was.
        return preferences.getInt(PLAY_STYLE_BOOK, 0);
    }

    public static void save_PLAY_STYLE_BOOK(Context con, int style) {
        getInstance(con);
        preferences.edit().putInt(PLAY_STYLE_BOOK, style).commit();
    }

    /**
     * 播放 单词的风格 -------------------
     *
     * @param con
     * @return
     */

    public static String PLAY_STYLE_WORD = "playStyleWord";//背景风格

    public static int get_PLAY_STYLE_WORD(Context con) {
        getInstance(con);
        return preferences.getInt(PLAY_STYLE_WORD, 0);
    }

    public static void save_PLAY_STYLE_WORD(Context con, int style) {
        getInstance(con);
        preferences.edit().putInt(PLAY_STYLE_WORD, style).commit();
    }

    /**
     * 播放自动停止的时间
     *
     * @param con
     * @return
     */

    public static String PLAY_STOP_TIME = "playStopTime";//播放自动停止的时间
    /**
     * Download click counters. The dedicated methods read and write the book and exam counters.
     * The generic get_DOWNLOAD_COUNT and save_DOWNLOAD_COUNT reach any of these keys, and they are
     * the only way in this class to reach the video counter.
     */
    public static String DOWNLOAD_COUNT_BOOK = "downloadcount_book"; //开始下载的点击次数
    public static String DOWNLOAD_COUNT_EXAM = "downloadcount_exam";
    public static String DOWNLOAD_COUNT_VIDEO = "downloadcount_video";
    /**
     * Two older first-start keys that get_IS_FIRST_START_APP_PRE reads together. No method in this
     * class writes either key.
     */
    public static String IS_FIRST_START_APP_PRE = "firstopenstart30";
    public static String IS_FIRST_START_APP_PRE02 = "firstopenstart29";
    /**
     * Current first-start key. Reads fall back to true when the key is absent, so moving this
     * constant to a new string makes every install count as a first start again.
     */
    public static String IS_FIRST_START_APP = "firstopenstart33";

    public static int get_PLAY_STOP_TIME(Context con) {
        getInstance(con);
        // Returns -1 when no stop time was ever saved, which keeps an unset timer apart from a
        // saved value of 0.
        int time = preferences.getInt(PLAY_STOP_TIME, -1);
        return time;
    }

    public static void save_PLAY_STOP_TIME(Context con, int time) {
        getInstance(con);
        preferences.edit().putInt(PLAY_STOP_TIME, time).commit();
    }

    /**
     * 积分使用失败后保存
     *
     * @param con
     */

    public static int getPOINT_SPEND_FAILED(Context con) {
        getInstance(con);
        // Returns 0 when nothing was saved.
        int time = preferences.getInt(POINT_SPEND_FAILED, 0);
        return time;
    }

    public static void savePOINT_SPEND_FAILED(Context con, int size) {
        getInstance(con);
        preferences.edit().putInt(POINT_SPEND_FAILED, size).commit();
    }

    /**
     * 生成的唯一标识
     *
     * @param con
     */

    public static String get_UNIQUE_STR(Context con) {
        getInstance(con);
        // Returns null until save_UNIQUE_STR has run, so callers must handle null before using the
        // identifier.
        return preferences.getString(UNIQUE_STR, null);
    }

    public static void save_UNIQUE_STR(Context con, String str) {
        getInstance(con);
        // Under the SharedPreferences editor contract, saving null removes the entry, and the
        // getter returns null again afterwards.
        preferences.edit().putString(UNIQUE_STR, str).commit();
    }

    /**
     * 返回PREF_ROOT_PATH值
     *
     * @param con
     * @return
     */
    public static final String PREF_ROOT_PATH = "rootpath";

    public static String get_ROOT_PATH(Context con) {
        getInstance(con);
        // Returns null when no root path has been saved.
        return preferences.getString(PREF_ROOT_PATH, null);
    }

    public static void save_ROOT_PATH(Context con, String str) {
        getInstance(con);
        preferences.edit().putString(PREF_ROOT_PATH, str).commit();
    }

    /**
     * 储存点击次数
     *
     * @param con
     * @return
     */

    public static int get_DOWNLOAD_COUNT(Context con, String type) {
        // The key is whatever string the caller passes. For example, get_DOWNLOAD_COUNT(con,
        // DOWNLOAD_COUNT_BOOK) reads the same entry as get_DOWNLOAD_COUNT_BOOK, and a key that was
        // never written returns 0.
        getInstance(con);
        return preferences.getInt(type, 0);
    }

    public static int get_DOWNLOAD_COUNT_BOOK(Context con) {
        getInstance(con);
        return preferences.getInt(DOWNLOAD_COUNT_BOOK, 0);
    }

    public static void save_DOWNLOAD_COUNT_BOOK(Context con, int str) {
        getInstance(con);
        preferences.edit().putInt(DOWNLOAD_COUNT_BOOK, str).commit();
    }

    public static int get_DOWNLOAD_COUNT_EXAM(Context con) {
        getInstance(con);
        return preferences.getInt(DOWNLOAD_COUNT_EXAM, 0);
    }

    public static void save_DOWNLOAD_COUNT_EXAM(Context con, int str) {
        getInstance(con);
        preferences.edit().putInt(DOWNLOAD_COUNT_EXAM, str).commit();
    }

    public static void save_DOWNLOAD_COUNT(Context con, String type, int count) {
        getInstance(con);
        // Writes under the caller's key string. Saving 3 under DOWNLOAD_COUNT_EXAM makes
        // get_DOWNLOAD_COUNT_EXAM return 3, because both use the same stored entry.
        preferences.edit().putInt(type, count).commit();
    }

    /**
     * DOWNLOAD_COUNT_BOOK_VIDEO
     *
     * @param con
     * @return
     */

    public static String DOWNLOAD_COUNT_BOOK_VIDEO = "dcountbookvideo"; //只下载视频的次数统计

    public static int get_DOWNLOAD_COUNT_BOOK_VIDEO(Context con) {
        getInstance(con);
        // Kept under its own key, apart from DOWNLOAD_COUNT_BOOK, so the two counts never add into
        // each other.
        return preferences.getInt(DOWNLOAD_COUNT_BOOK_VIDEO, 0);
    }

    public static void save_DOWNLOAD_COUNT_BOOK_VIDEO(Context con, int str) {
        getInstance(con);
        preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_VIDEO, str).commit();
    }

    /**
     * 听写 间隔
     *
     * @param con
     * @return
     */
    public static String LISTEN_WRITE_JIAN_GE = "listenwritejiange";//听写 间隔

    public static int get_LISTEN_WRITE_JIAN_GE(Context con) {
        getInstance(con);
        // Defaults to 2 when never saved.
        return preferences.getInt(LISTEN_WRITE_JIAN_GE, 2);
    }

    public static void save_LISTEN_WRITE_JIAN_GE(Context con, int jiange) {
        getInstance(con);
        preferences.edit().putInt(LISTEN_WRITE_JIAN_GE, jiange).commit();
    }

    /**
     * 听写 是否隐藏需要背的段落
     *
     * @param con
     * @return
     */
    public static String LISTEN_WRITE_HIDDEN = "listenwritehidden";

    public static int get_LISTEN_WRITE_HIDDEN(Context con) {
        getInstance(con);
        // Stored as an int rather than a boolean, and 0 when absent. Callers and savers must agree
        // on which ints mean hidden.
        return preferences.getInt(LISTEN_WRITE_HIDDEN, 0);
    }

    public static void save_LISTEN_WRITE_HIDDEN(Context con, int hidden) {
        getInstance(con);
        preferences.edit().putInt(LISTEN_WRITE_HIDDEN, hidden).commit();
    }

    /**
     * 旧的首次启动标记，两个都为true时才返回true
     *
     * @param con
     * @return
     */
    public static boolean get_IS_FIRST_START_APP_PRE(Context con) {
        // Returns true only when both older keys are true or absent. If the first key holds false,
        // the second is never read. For example, first true and second false gives false, first
        // false gives false, and both absent gives true.
        getInstance(con);
        boolean needPre = false;
        needPre = preferences.getBoolean(IS_FIRST_START_APP_PRE, true);
        if (needPre) {
            return preferences.getBoolean(IS_FIRST_START_APP_PRE02, true);
        }
        return needPre;
    }

    /**
     * 是否第一次启动app
     *
     * @param con
     * @return
     */
    public static boolean get_IS_FIRST_START_APP(Context con) {
        getInstance(con);
        // Stays true until save_IS_FIRST_START_APP(con, false) commits.
        return preferences.getBoolean(IS_FIRST_START_APP, true);
    }

    public static void save_IS_FIRST_START_APP(Context con, boolean first) {
        getInstance(con);
        preferences.edit().putBoolean(IS_FIRST_START_APP, first).commit();
    }

    /**
     * 是否第一次使用
     *
     * @param con
     * @return
     */

    public static String IS_FIRST_USE = "is_first_use";

    public static boolean get_IS_FIRST_USE(Context con) {
        getInstance(con);
        boolean needPre = false;
        // Both reads use the same key, so the result is simply the stored flag, or true when it
        // was never saved.
        needPre = preferences.getBoolean(IS_FIRST_USE, true);
        if (needPre) {
            return preferences.getBoolean(IS_FIRST_USE, true);
        }
        return needPre;
    }

    public static void save_IS_FIRST_USE(Context con, boolean first) {
        getInstance(con);
        preferences.edit().putBoolean(IS_FIRST_USE, first).commit();
    }

    public static boolean get_FIRST_OPEN_PLAY(Context con) {
        getInstance(con);
        // First-open flags default to true, so each counts as a first open until its saver commits
        // false.
        return preferences.getBoolean(FIRST_OPEN_PLAY, true);
    }

    public static void save_FIRST_OPEN_PLAY(Context con, boolean first) {
        getInstance(con);
        preferences.edit().putBoolean(FIRST_OPEN_PLAY, first).commit();
    }

    public static boolean get_FIRST_OPEN_NEWWORD_HAVEDATA(Context con) {
        getInstance(con);
        return preferences.getBoolean(FIRST_OPEN_NEWWORD_HAVEDATA, true);
    }

    public static void save_FIRST_OPEN_NEWWORD_HAVEDATA(Context con,
                                                        boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(FIRST_OPEN_NEWWORD_HAVEDATA, first).commit();
    }

    public static boolean get_IS_SHOW_YINSI_SHENGMING(Context con) {
        getInstance(con);
        // Defaults to true. This key is separate from IS_SHOW_YINSI_RECORD, so the two privacy
        // flags change independently.
        boolean need = preferences.getBoolean(IS_SHOW_YINSI_SHENGMING, true);
        return need;
    }

    public static void save_IS_SHOW_YINSI_SHENGMING(Context con, boolean state) {
        getInstance(con);
        preferences.edit().putBoolean(IS_SHOW_YINSI_SHENGMING, state)
                .commit();
    }


    public static boolean get_IS_FIRST_OPEN_PLAY_BOOK(Context con) {
        getInstance(con);
        // The new-edition and other-edition first-play flags use separate keys. Saving false for
        // one leaves the other at its default of true.
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK, true);
    }

    public static void save_IS_FIRST_OPEN_PLAY_BOOK(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_FIRST_OPEN_PLAY_BOOK, first).commit();
    }


    public static boolean get_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, true);
    }

    public static void save_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, first).commit();
    }

    public static String getUUID(Context con) {
        getInstance(con);
        // Reads under the private udid key and returns null until saveUUID stores a value.
        return preferences.getString(UDID, null);

    }

    public static void saveUUID(Context con, String udid) {
        getInstance(con);
        preferences.edit().putString(UDID, udid).commit();
    }

    public static String getUsername(Context con) {
        getInstance(con);
        // The account strings default to null. Username, phone and password are each committed by
        // their own saver, so saving all three takes three separate writes.
        return preferences.getString(USERNAME, null);
    }

    public static void saveUsername(Context con, String username) {
        getInstance(con);
        preferences.edit().putString(USERNAME, username).commit();
    }

    public static String getPhone(Context con) {
        getInstance(con);
        return preferences.getString(PHONE, null);
    }

    public static void savePhone(Context con, String phone) {
        getInstance(con);
        preferences.edit().putString(PHONE, phone).commit();
    }

    public static String getPassword(Context con) {
        getInstance(con);
        return preferences.getString(PASSWORD, null);
    }

    public static void savePassword(Context con, String password) {
        getInstance(con);
        preferences.edit().putString(PASSWORD, password).commit();
    }

    /**
     * 返回积分 int类型
     *
     * @param con
     * @return
     */
    public static int getPoints(Context con) {
        getInstance(con);
        // Returns 0 when no points were ever saved.
        return preferences.getInt(POINTS, 0);
    }

    public static void savePoints(Context con, int nums) {
        getInstance(con);
        preferences.edit().putInt(POINTS, nums).commit();
    }

    /**
     * 保存列表的滑动index
     *
     * @param con
     * @return
     */
    public static int getListViewScrollIndex(Context con, int type) {
        getInstance(con);
        // The key is the prefix plus the type number, so type 3 gives listScollIndex3. Each list
        // type keeps its own scroll index, and types that were never saved return 0.
        return preferences.getInt("listScollIndex" + type, 0);
    }

    public static void saveListViewScrollIndex(Context con, int type, int index) {
        getInstance(con);
        preferences.edit().putInt("listScollIndex" + type, index).commit();
    }

    /**
     * 考试 点击的书籍index
     *
     * @param con
     * @return
     */
    public static int getUnitLastClickIndex(Context con, int type) {
        getInstance(con);
        // The per-type key is built the same way as the scroll index, but the default is -1, so
        // "never clicked" stays distinct from a saved index 0.
        return preferences.getInt("lastUnitIndex" + type, -1);
    }

    public static void saveUnitLastClickIndex(Context con, int type, int index) {
        getInstance(con);
        preferences.edit().putInt("lastUnitIndex" + type, index).commit();
    }


    public static String CLICK_EXIT_DIALOG_MONTH = "click_exit_dialog";

    /**
     * 返回退出dialog点击的月份数
     *
     * @param con
     * @return
     */
    public static int get_CLICK_EXIT_DIALOG_MONTH(Context con) {
        getInstance(con);
        // Returns 0 when never saved.
        return preferences.getInt(CLICK_EXIT_DIALOG_MONTH, 0);
    }

    public static void save_CLICK_EXIT_DIALOG_MONTH(Context con, int monthNumber) {
        getInstance(con);
        preferences.edit().putInt(CLICK_EXIT_DIALOG_MONTH, monthNumber).commit();
    }

    /**
     * 是否点击了反馈dialog
     *
     * @param con
     * @return
     */

    public static String IS_CLICK_FEEDBACK_DIALOG = "is_click_feedback";

    public static boolean get_IS_CLICK_FEEDBACK_DIALOG(Context con) {
        getInstance(con);
        // Defaults to true.
        return preferences.getBoolean(IS_CLICK_FEEDBACK_DIALOG, true);
    }

    public static void save_IS_CLICK_FEEDBACK_DIALOG(Context con, boolean isClick) {
        getInstance(con);
        preferences.edit().putBoolean(IS_CLICK_FEEDBACK_DIALOG, isClick).commit();
    }

    /**
     * 主页的页面index
     *
     * @param con
     * @return
     */
    public static int get_MAIN_PAGE_INDEX(Context con) {
        getInstance(con);
        // Returns 0 when never saved, which selects the first main page.
        return preferences.getInt(MAIN_PAGE_INDEX, 0);
    }

    public static void save_MAIN_PAGE_INDEX(Context con, int index) {
        getInstance(con);
        preferences.edit().putInt(MAIN_PAGE_INDEX, index).commit();
    }

    /**
     * 点击本周  和 听力试听的位置的时候，保存点击的gridView的位置
     *
     * @param con
     * @return 0   gridView的index，1点击的位置
     */

    public static int[] getCLICK_LAST_GROUP_LISTEN(Context con) {
        // Returns a two-element array: element 0 is the grid index and element 1 is the position
        // within that grid. Each is -1 when unsaved. The key strings are local literals and must
        // match the ones in saveCLICK_LAST_GROUP_LISTEN.
        getInstance(con);
        String GRID_INDEX = "grid_index_listen";
        String POSITION_INDEX = "position_index_listen";
        int count = preferences.getInt(GRID_INDEX, -1);
        int position = preferences.getInt(POSITION_INDEX, -1);
        int[] lastClick = new int[]{
                count, position
        };
        return lastClick;
    }

    public static void saveCLICK_LAST_GROUP_LISTEN(Context con, int count, int position) {
        getInstance(con);
        String GRID_INDEX = "grid_index_listen";
        String POSITION_INDEX = "position_index_listen";
        // The two values go through two separate edits, each committed on its own rather than
        // together in one commit.
        preferences.edit().putInt(GRID_INDEX, count).commit();
        preferences.edit().putInt(POSITION_INDEX, position).commit();
    }

    /**
     * Like the other show-new flags, this defaults to true, so the marker shows until false is
     * saved.
     */
    public static String IS_SHOW_BOTTOM_NEW = "showBottomtip06";

    public static boolean get_IS_SHOW_BOTTOM_NEW(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_BOTTOM_NEW, true);
    }

    public static void save_IS_SHOW_BOTTOM_NEW(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_BOTTOM_NEW, first).commit();
    }

    public static String IS_SHOW_TOP_SEARCH_NEW = "topsearchnew";

    public static boolean get_IS_SHOW_TOP_SEARCH_NEW(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_TOP_SEARCH_NEW, true);
    }

    public static void save_IS_SHOW_TOP_SEARCH_NEW(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_TOP_SEARCH_NEW, first).commit();
    }

    public static String IS_SHOW_LISTENBOOK_NEW = "showlistenbooknew";

    public static boolean get_IS_SHOW_LISTENBOOK_NEW(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_LISTENBOOK_NEW, true);
    }

    public static void save_IS_SHOW_LISTENBOOK_NEW(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_LISTENBOOK_NEW, first).commit();
    }

    /**
     * 获取PAY_FAILED_CHANNEL,支付失败的支付方式
     *
     * @param con
     * @return
     */

    public static String get_PAY_FAILED_CHANNEL(Context con) {
        getInstance(con);
        String channel = null;
        // Returns null when no failed channel is stored.
        channel = preferences.getString(PAY_FAILED_CHANNEL, null);
        return channel;
    }

    /**
     * 保存PAY_FAILED_CHANNEL
     *
     * @param con
     * @param channelType
     */
    public static void save_PAY_FAILED_CHANNEL(Context con, String channelType) {
        getInstance(con);
        // Channel, order number and amount are three independent keys. Each saver touches only its
        // own key, so a caller updates them one call at a time.
        preferences.edit().putString(PAY_FAILED_CHANNEL, channelType).commit();
    }

    /**
     * 获取PAY_FAILED_ORDERNUMBER,支付失败的订单号
     *
     * @param con
     * @return
     */

    public static String get_PAY_FAILED_ORDERNUMBER(Context con) {
        getInstance(con);
        String number = null;
        number = preferences.getString(PAY_FAILED_ORDERNUMBER, null);
        return number;
    }

    /**
     * 保存PAY_FAILED_ORDERNUMBER
     *
     * @param con
     * @param ordernumber
     */
    public static void save_PAY_FAILED_ORDERNUMBER(Context con, String ordernumber) {
        getInstance(con);
        preferences.edit().putString(PAY_FAILED_ORDERNUMBER, ordernumber).commit();
    }

    /**
     * 获取PAY_FAILED_MONEY,支付失败的订单的支付钱数
     *
     * @param con
     * @return
     */

    public static int get_PAY_FAILED_MONEY(Context con) {
        getInstance(con);
        // Returns 0 when no failed amount has been saved.
        int money = preferences.getInt(PAY_FAILED_MONEY, 0);
        return money;
    }

    /**
     * 保存PAY_FAILED_MONEY
     *
     * @param con
     * @param money
     */
    public static void save_PAY_FAILED_MONEY(Context con, int money) {
        getInstance(con);
        preferences.edit().putInt(PAY_FAILED_MONEY, money).commit();
    }

    /**
     * true为新版本，背景显示白色。flase为旧版本，背景显示蓝色
     *
     * @param con
     * @return
     */

    public static String IS_SHOW_CHANGE_VERSION = "versionChange";

    public static boolean get_IS_SHOW_CHANGE_VERSION(Context con) {
        getInstance(con);
        // Defaults to true when the key is absent.
        return preferences.getBoolean(IS_SHOW_CHANGE_VERSION, true);
    }

    public static void save_IS_SHOW_CHANGE_VERSION(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_CHANGE_VERSION, first).commit();
    }

    /**
     * 单词的上一次点击进入到书籍，保存主页的点击位置。如果是0表示主页mview,1表示考试界面
     *
     * @param con
     * @return
     */

    public static String LAST_EXIT_PAGE_INDEX = "last_page_index";

    public static int getLAST_EXIT_PAGE_INDEX(Context con) {
        getInstance(con);
        // Returns 0 when never saved.
        int index = preferences.getInt(LAST_EXIT_PAGE_INDEX, 0);
        return index;
    }

    public static void saveLAST_EXIT_PAGE_INDEX(Context con, int index) {
        getInstance(con);
        preferences.edit().putInt(LAST_EXIT_PAGE_INDEX, index).commit();
    }

    /**
     * ipad 的课堂榜，是否显示红点
     *
     * @param con
     * @return
     */

    public static String IS_SHOW_NEW_KETANGBANG = "show_ketangbang";

    public static boolean get_IS_SHOW_NEW_KETANGBANG(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG, true);
    }

    public static void save_IS_SHOW_NEW_KETANGBANG(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_NEW_KETANGBANG, first).commit();
    }

    /**
     * 保存单词自动跟踪的状态 0为模式一，直接练习，1为模式二，测试
     *
     * @param con
     * @return
     */

    public static String IS_PRACTICE_OR_TEST = "is_practice_or_test";

    public static int getIS_PRACTICE_OR_TEST(Context con) {
        getInstance(con);
        // Returns the mode index as stored, or 0 when absent.
        int indexState = preferences.getInt(IS_PRACTICE_OR_TEST, 0);
        return indexState;
    }

    public static void saveIS_PRACTICE_OR_TEST(Context con, int indexState) {
        getInstance(con);
        preferences.edit().putInt(IS_PRACTICE_OR_TEST, indexState).commit();
    }

    /**
     * 是否显示提交答案的红点
     *
     * @param con
     * @return True为显示新点击的红点。false不显示新点击的红点
     */

    public static String IS_SHOW_COMMIT_ANSWER_POINT = "is_show_commit_answer";

    public static boolean get_IS_SHOW_COMMIT_ANSWER_POINT(Context con) {
        getInstance(con);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_COMMIT_ANSWER_POINT, true);
    }

    public static void save_IS_SHOW_COMMIT_ANSWER_POINT(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_COMMIT_ANSWER_POINT, first).commit();
    }


    /**
     * 是否显示 ListenBookFragment  包的分割说明
     *
     * @param con
     * @return
     */
    public static String IS_SHOW_STYLE_CHANGE_TIP = "is_show_style_change";

    public static boolean get_IS_SHOW_STYLE_CHANGE_TIP(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_STYLE_CHANGE_TIP, true);
    }

    public static void save_IS_SHOW_STYLE_CHANGE_TIP(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_STYLE_CHANGE_TIP, first).commit();
    }

    /**
     * 是否显示 听写界面的 原文和最新之前说明
     *
     * @param con
     * @return
     */
    public static String IS_SHOW_NEW_TO_YUANWEN_TIP_IV = "is_show_new_toyuanwen";

    public static boolean get_IS_SHOW_NEW_TO_YUANWEN_TIP_IV(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_NEW_TO_YUANWEN_TIP_IV, true);
    }

    public static void save_IS_SHOW_NEW_TO_YUANWEN_TIP_IV(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_NEW_TO_YUANWEN_TIP_IV, first).commit();
    }

    /**
     * 是否第一次点击全部答案
     *
     * @param con
     * @return
     */

    public static String IS_FIRST_ANSWER_ALL_TIP = "is_first_answer_all";

    public static boolean get_IS_FIRST_ANSWER_ALL_TIP(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_FIRST_ANSWER_ALL_TIP, true);
    }

    public static void save_IS_FIRST_ANSWER_ALL_TIP(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_FIRST_ANSWER_ALL_TIP, first).commit();
    }

    /**
     * 返回考试主页界面 第几个gridview，点击了第几个位置
     *
     * @param gridIndex
     * @param con
     */

    public static int getMainClickGridIndex_examword(int gridIndex, Context con) {
        getInstance(con);
        // The argument order differs from the saver: gridIndex comes before the Context here,
        // while the saver takes the Context first. The key is the prefix plus gridIndex, so grid 2
        // gives exam_word_position2, and -1 is returned when that grid has no saved position.
        return preferences.getInt("exam_word_position" + gridIndex, -1);
    }

    public static void saveMainClickGridIndex_examword(Context con, int gridIndex,
                                                       int position) {
        getInstance(con);
        preferences.edit().putInt("exam_word_position" + gridIndex, position)
                .commit();
    }

    public static int getMainClickGridIndex_examlisten(int gridIndex, Context con) {
        getInstance(con);
        // Uses the same scheme with its own prefix, so listening positions and word positions
        // never collide for equal grid indexes.
        return preferences.getInt("exam_listen_position" + gridIndex, -1);
    }

    public static void saveMainClickGridIndex_examlisten(Context con, int gridIndex,
                                                         int position) {
        getInstance(con);
        preferences.edit().putInt("exam_listen_position" + gridIndex, position)
                .commit();
    }

    public static int getMainClickGridIndex_examgrammer(int gridIndex, Context con) {
        getInstance(con);
        // Grammar positions use their own prefix and default to -1 for grids never saved.
        return preferences.getInt("examgrammer" + gridIndex, -1);
    }

    public static void saveMainClickGridIndex_examgrammer(Context con, int gridIndex,
                                                          int position) {
        getInstance(con);
        preferences.edit().putInt("examgrammer" + gridIndex, position)
                .commit();
    }

    public static int getMainClickGridIndex_xiezuo_so(int gridIndex, Context con) {
        getInstance(con);
        // Writing positions follow the same prefix-plus-grid scheme, defaulting to -1.
        return preferences.getInt("examxiezuo" + gridIndex, -1);
    }

    public static void saveMainClickGridIndex_xiezuo_so(Context con, int gridIndex,
                                                        int position) {
        getInstance(con);
        preferences.edit().putInt("examxiezuo" + gridIndex, position)
                .commit();
    }

    /**
     * 听力的播放方式：乱序听力，字母熟词
     */
    public static String PLAY_STYLE_EXAM_LUANXU = "exam_style_luanxu";//背景风格

    public static int get_PLAY_STYLE_EXAM_LUANXU(Context con) {
        getInstance(con);
        // The three listening play styles are stored under three keys, each defaulting to 0.
        return preferences.getInt(PLAY_STYLE_EXAM_LUANXU, 0);
    }

    public static void save_PLAY_STYLE_EXAM_LUANXU(Context con, int style) {
        getInstance(con);
        preferences.edit().putInt(PLAY_STYLE_EXAM_LUANXU, style).commit();
    }

    public static String PLAY_STYLE_EXAM_ZIMU = "exam_style_zimu";//背景风格

    public static int get_PLAY_STYLE_EXAM_ZIMU(Context con) {
        getInstance(con);
        return preferences.getInt(PLAY_STYLE_EXAM_ZIMU, 0);
    }

    public static void save_PLAY_STYLE_EXAM_ZIMU(Context con, int style) {
        getInstance(con);
        preferences.edit().putInt(PLAY_STYLE_EXAM_ZIMU, style).commit();
    }

    public static String PLAY_STYLE_EXAM_OTHER = "exam_style_other";//背景风格

    public static int get_PLAY_STYLE_EXAM_OTHER(Context con) {
        getInstance(con);
        return preferences.getInt(PLAY_STYLE_EXAM_OTHER, 0);
    }

    public static void save_PLAY_STYLE_EXAM_OTHER(Context con, int style) {
        getInstance(con);
        preferences.edit().putInt(PLAY_STYLE_EXAM_OTHER, style).commit();
    }

    /**
     * 是否显示检查答案，点击自动跳转的提示
     *
     * @param con
     * @return
     */
    public static String IS_SHOW_CHECK_ANSWER_TIP = "check_answer_tip";

    public static boolean get_IS_SHOW_CHECK_ANSWER_TIP(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_CHECK_ANSWER_TIP, true);
    }

    public static void save_IS_SHOW_CHECK_ANSWER_TIP(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_CHECK_ANSWER_TIP, first).commit();
    }

    /**
     * 是否第一次打开完形练习
     *
     * @param con
     * @return
     */

    public static String IS_FIRST_OPEN_WANXING_PRACTICE = "open_wanxing";

    public static boolean get_IS_FIRST_OPEN_WANXING_PRACTICE(Context con) {
        getInstance(con);
        // Defaults to true until the first open is recorded with false.
        return preferences.getBoolean(IS_FIRST_OPEN_WANXING_PRACTICE, true);
    }

    public static void save_IS_FIRST_OPEN_WANXING_PRACTICE(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_FIRST_OPEN_WANXING_PRACTICE, first).commit();
    }


    /**
     * 是否显示单句循环的提示
     *
     * @param con
     * @return
     */

    public static String IS_SHOW_DANJU_XUNHUAN_TIP = "show_danju_xunhuan";

    public static boolean get_IS_SHOW_DANJU_XUNHUAN_TIP(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, true);
    }

    public static void save_IS_SHOW_DANJU_XUNHUAN_TIP(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, first).commit();
    }

    /**
     * 是否显示夜间模式的提示
     *
     * @param con
     * @return
     */

    public static String IS_SHOW_YEJIAN_STYLE_TIP = "show_yejian";

    public static boolean get_IS_SHOW_YEJIAN_STYLE_TIP(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_YEJIAN_STYLE_TIP, true);
    }

    public static void save_IS_SHOW_YEJIAN_STYLE_TIP(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_YEJIAN_STYLE_TIP, first).commit();
    }

    /**
     * 隐藏翻译，说明的提示
     */

    public static final String IS_SHOW_HIDDEN_EXPLAIN_TIP = "hidden_explain_show_tip";

    public static boolean get_IS_SHOW_HIDDEN_EXPLAIN_TIP(Context con) {
        getInstance(con);
        // Defaults to true.
        return preferences.getBoolean(IS_SHOW_HIDDEN_EXPLAIN_TIP, true);
    }

    public static void save_IS_SHOW_HIDDEN_EXPLAIN_TIP(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_HIDDEN_EXPLAIN_TIP, first).commit();
    }

    /**
     * 是否显示考试页在冲刺页面，显示红点
     */
    public static String IS_SHOW_EXAM_CHONGCI_NEWPOINT = "show_exam_chongci";

    public static boolean get_IS_SHOW_EXAM_CHONGCI_NEWPOINT(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_EXAM_CHONGCI_NEWPOINT, true);
    }

    public static void save_IS_SHOW_EXAM_CHONGCI_NEWPOINT(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_EXAM_CHONGCI_NEWPOINT, first).commit();
    }

    /**
     * 开启 快速滑动动画效果的提示
     */

    public static final String FLING_TIP = "fling_tip";

    public static boolean get_FLING_TIP(Context con) {
        getInstance(con);
        // Defaults to true.
        return preferences.getBoolean(FLING_TIP, true);
    }

    public static void save_FLING_TIP(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(FLING_TIP, first).commit();
    }

    /**
     * SRT 广告的开关
     */
    public static String IS_SHOW_SRT_GOOGLE_PLAY = "srt_show_google_play";

    public static boolean get_IS_SHOW_SRT_GOOGLE_PLAY(Context con) {
        getInstance(con);
        // Defaults to true when the key is absent.
        return preferences.getBoolean(IS_SHOW_SRT_GOOGLE_PLAY, true);
    }

    public static void save_IS_SHOW_SRT_GOOGLE_PLAY(Context con, boolean first) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_SRT_GOOGLE_PLAY, first).commit();
    }

    /**
     * SRT 的广告 配置
     */
    public static String SRT_SHOW = "srt_show";

    public static int get_SRT_SHOW(Context con) {
        getInstance(con);
        // Int configuration value, 0 when absent.
        return preferences.getInt(SRT_SHOW, 0);
    }

    public static void save_SRT_SHOW(Context con, int state) {
        getInstance(con);
        preferences.edit()
                .putInt(SRT_SHOW, state).commit();
    }

    /**
     * 使用的服务器地址
     */
    public static String get_URL_IP_USE(Context con) {// 线上 ip 地址
        CommonUtil.isDebuggable(con);
        getInstance(con);
        // Returns the saved server address, or the built-in default address when none has been
        // saved.
        return preferences.getString(URL_IP_USE, "http://203.0.113.10:8080");
    }

    /**
     * 保存备用地址
     *
     * @param con
     * @param url
     */
    public static void save_URL_IP_USE(Context con, String url) {
        getInstance(con);
        // The stored string is handed back unchanged by get_URL_IP_USE. This class does no format
        // check on it.
        preferences.edit()
                .putString(URL_IP_USE, url).commit();
    }


    /**
     * 备用码
     */
    public static String TEST_TEMP = "test_temp";

    public static String get_TEST_TEMP(Context con) {
        getInstance(con);
        // This local default is returned only when the key is absent.
        String ip_url = "helper2012";
        ip_url = preferences.getString(TEST_TEMP, ip_url);
        return ip_url;
    }

    public static void save_TEST_TEMP(Context con, String id_str) {
        getInstance(con);
        preferences.edit()
                .putString(TEST_TEMP, id_str).commit();
    }

    /**
     * 显示课本 剧中的点击时间前 和 结束时间 的提示
     */
    public static String IS_SHOW_TIME_AFTER_TIP = "time_after_tip";

    public static boolean get_IS_SHOW_TIME_AFTER_TIP(Context con) {
        getInstance(con);
        // The after-tip and before-tip flags use separate keys, each defaulting to true.
        return preferences.getBoolean(IS_SHOW_TIME_AFTER_TIP, true);
    }

    public static void save_IS_SHOW_TIME_AFTER_TIP(Context con, boolean yes) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_TIME_AFTER_TIP, yes).commit();
    }

    /**
     * 显示课本 剧中的点击时间前 和 结束时间 的提示
     */
    public static String IS_SHOW_TIME_BEFORE_TIP = "time_before_tip";

    public static boolean get_IS_SHOW_TIME_BEFORE_TIP(Context con) {
        getInstance(con);
        return preferences.getBoolean(IS_SHOW_TIME_BEFORE_TIP, true);
    }

    public static void save_IS_SHOW_TIME_BEFORE_TIP(Context con, boolean yes) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_TIME_BEFORE_TIP, yes).commit();
    }

    /**
     * listennew 点击的gridView的位置
     **/

    public static int[] getCLICK_LAST_GROUP_LISTEN_NEW(Context con) {
        getInstance(con);
        String GRID_INDEX = "grid_index_listennew";
        String POSITION_INDEX = "position_index_listennew";
        // Uses the same two-element layout and -1 defaults as getCLICK_LAST_GROUP_LISTEN, but
        // under its own keys, so the two screens' saved positions are independent.
        int count = preferences.getInt(GRID_INDEX, -1);
        int position = preferences.getInt(POSITION_INDEX, -1);
        int[] lastClick = new int[]{
                count, position
        };
        return lastClick;
    }

    public static void saveCLICK_LAST_GROUP_LISTEN_NEW(Context con, int count, int position) {
        getInstance(con);
        String GRID_INDEX = "grid_index_listennew";
        String POSITION_INDEX = "position_index_listennew";
        // As in the older pair, the grid index and the position are committed in two separate
        // edits.
        preferences.edit().putInt(GRID_INDEX, count).commit();
        preferences.edit().putInt(POSITION_INDEX, position).commit();
    }

    /**
     * 是否弹出 需要安装软件的提醒
     */
    public static final String IS_SHOW_ASK_INSTALL = "showAdkInstall";

    public static boolean get_IS_SHOW_ASK_INSTALL(Context con) {
        getInstance(con);
        // Defaults to true, so the reminder shows until false is saved.
        return preferences.getBoolean(IS_SHOW_ASK_INSTALL, true);
    }

    public static void save_IS_SHOW_ASK_INSTALL(Context con, boolean yes) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_SHOW_ASK_INSTALL, yes).commit();
    }

    /**
     * 永久禁止后的处理
     */
    public static boolean get_IS_PERMISSION_EXCEPTION(Context con) {
        getInstance(con);
        // Defaults to false when nothing has been saved.
        return preferences.getBoolean(IS_PERMISSION_EXCEPTION, false);
    }

    public static void save_IS_PERMISSION_EXCEPTION(Context con, boolean yes) {
        getInstance(con);
        preferences.edit()
                .putBoolean(IS_PERMISSION_EXCEPTION, yes).commit();
    }

}
