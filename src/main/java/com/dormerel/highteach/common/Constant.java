/*
 * Gathers the app's shared values in one place: file suffixes, database file, table and column
 * names, storage paths, server hosts and request paths, broadcast actions, message codes, intent
 * extra keys, and playback, font and points settings. Most members are compile-time constants, but
 * several String fields are plain static variables. The path fields start null and must be
 * assigned before any code builds a path from them; DataBaseFactory, for one, returns early while
 * WORDS_DIR_PATH is null. ROOT_PATH is the only field computed from a call, once, when the class
 * is first loaded. Because the non-final fields are global and mutable, every reader sees whatever
 * value was last written.
 */
package com.dormerel.highteach.common;

import android.os.Environment;

public class Constant {

	public static final boolean IS_MY_SELF = false;

	public static final String APP_ID = "11";

	/**
	 * Each suffix carries its leading dot, so joining a base name with one needs no extra
	 * separator.
	 */
	public static final String FILE_HOUZUI = ".pep";
	public static final String FILE_HOUZUI_VIDEO = "";
	public static final String FILE_MP3 = ".mp3";
	public static final String FILE_MP4 = ".mp4";
	/**
	 * Despite its name this suffix is .txt, so any file named with it ends in .txt.
	 */
	public static final String FILE_LRC = ".txt";
	/**
	 * Folder name that ROOT_PATH appends under the external storage directory.
	 */
	public static final String FILE_ROOT_DIR = "renvonor_four";

	/**
	 * 数据库名
	 */
	public static final String DB_DB_NAME = "highteach.db";
	/**
	 * Each DB_DB value is a bare file name; DataBaseFactory joins DB_DB_NAME to WORDS_DIR_PATH and
	 * DB_DB_NAME_DOWNLOAD to DB_DIR_PATH with a slash.
	 */
	public static final String DB_DB_BOOK = "highteach_book.db";
	public static final String DB_DB_NAME_DOWNLOAD = "downloaded.db";
	public static final String DB_DB_PRACTICE = "highteach_practice01_03.db";
	public static final String DB_DB_PRACTICE_EXAMWORD = "highteach_practice_word_01.db";
	/**
	 * 数据库路径
	 */
	public static String DB_DIR_PATH;

	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 1;
	public static final int DB_VERSION_PRACTICE = 1;

	/* database table name */
	public static final String DB_TABLE_DICT = "word";
	public static final String DB_TABLE_DOWNLOAD = "download";
	public static final String DB_TABLE_BOOK = "book";
	public static final String DB_TABLE_NEWWORDS = "newword";
	public static final String DB_TABLE_HISTORY = "history";
	public static final String DB_TABLE_PRACTICE = "practice";

	/**
	 * download
	 */
	public static final String TABLE_DOWNLOAD_KEY_ID = "_id";
	/**
	 * Column constants are grouped by table, and the same column string, such as unit or term,
	 * recurs in several tables, so each constant names a column only within its own table.
	 */
	public static final String TABLE_DOWNLOAD_UNIT = "unit";
	public static final String TABLE_DOWNLOAD_TERM = "term";

	/**
	 * 词典表
	 */
	public static final String TABLE_DICT_ENGLISH = "english";
	public static final String TABLE_DICT_EXAMPLE = "example";
	public static final String TABLE_DICT_PHRASE = "phrase";
	public static final String TABLE_DICT_FORM = "form";
	public static final String TABLE_DICT_CHINESE = "chinese";
	public static final String TABLE_DICT_INITIAL = "initial";
	public static final String TABLE_DICT_REMEMBER = "remember";
	public static final String TABLE_DICT_TEMP = "temp";

	/**
	 * 书架
	 */
	public static final String TABLE_BOOK_VERSION = "bookversion";
	public static final String TABLE_BOOK_UNIT = "unit";
	public static final String TABLE_BOOK_TERM = "term";
	public static final String TABLE_BOOK_TOPMENU = "topmenu";
	public static final String TABLE_BOOK_TAG = "tag";
	public static final String TABLE_BOOK_ENGLISH = "english";
	public static final String TABLE_BOOK_CHINESE = "chinese";
	public static final String TABLE_BOOK_KEY_ID = "_id";

	/**
	 * 生词本
	 */
	public static final String TABLE_NEWWORDS_KEY_ID = "_id";
	public static final String TABLE_NEWWORDS_WORD = "word";
	public static final String TABLE_NEWWORDS_EXPLAIN = "explain";
	public static final String TABLE_NEWWORDS_HAVEMORE = "havemore";
	public static final String TABLE_NEWWORDS_UNIT = "unit";
	public static final String TABLE_NEWWORDS_TERM = "term";

	/**
	 * 历史搜索
	 */
	public static final String TABLE_HISTORY_KEY_ID = "_id";
	public static final String TABLE_HISTORY_VALUE = "value";

	/**
	 * 考点特训
	 */
	public static final String TABLE_PRACTICE_ID = "_id";
	public static final String TABLE_PRACTICE_UNIT = "unit";
	public static final String TABLE_PRACTICE_TERM = "term";
	public static final String TABLE_PRACTICE_QUESTION = "question";
	public static final String TABLE_PRACTICE_OPTION1 = "option1";
	public static final String TABLE_PRACTICE_OPTION2 = "option2";
	public static final String TABLE_PRACTICE_OPTION3 = "option3";
	public static final String TABLE_PRACTICE_OPTION4 = "option4";
	public static final String TABLE_PRACTICE_ANSWER = "answer";
	public static final String TABLE_PRACTICE_EXPLAIN = "explain";
	public static final String TABLE_PRACTICE_ERROR = "error";

	/**
	 * sd卡存储的路径目录
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FILE_ROOT_DIR;

	/**
	 * ROOT_PATH above is fixed when Constant is first loaded: with an external storage directory
	 * of /storage/emulated/0 it becomes /storage/emulated/0/renvonor_four. STORAGE_PATH_DESTORY
	 * and the other path fields below start null and hold nothing until assigned.
	 */
	public static String STORAGE_PATH_DESTORY;

	/**
	 * 音频单词存储目录
	 */
	public static String WORDS_DIR_PATH;
	/**
	 * 下载量路径
	 */
	public static String STORAGE_PATH_DOWNLOADCOUNT;
	/**
	 * 用户信息文件路径
	 */
	public static String STORAGE_PATH_USERINFO;

	/**
	 * 接口地址
	 */
	public static String URL_IP = "http://203.0.113.1:8080";

	/**
	 * URL_IP and URL_IP_OTHER are non-final and start equal to URL_IP_FIRST and URL_IP_BACKUP, so
	 * code that reads them gets whichever host was last assigned, while the three final hosts
	 * below never change.
	 */
	public static String URL_IP_OTHER = "http://203.0.113.2:8080";


	public static final String URL_IP_FIRST = "http://203.0.113.1:8080";
	public static final String URL_IP_BACKUP = "http://203.0.113.2:8080";
	public static final String URL_IP_THIRD = "http://203.0.113.3:8080";

	/**
	 * 20 * 1000 gives 20000 for connecting, and the read limit below is twice that at 40000.
	 */
	public static final int CONN_TIME_OUT = 20 * 1000;
	public static final int READ_TIME_OUT = 40 * 1000;

	/**
	 * Begins with a slash, as do the URL_TERM paths, so each can be appended directly to a host
	 * string that has no trailing slash.
	 */
	public static final String URL_DIR = "/a_renvonor_four";
	public static final String WX_VALUE = "sample_wx_01";

	/**
	 * 单词
	 */
	public static final String URL_TERM_WORD = "/word/term";



	/**
	 * 听力模拟
	 */
	public static final String URL_TERM_LISTEN_MONI = "/listen_moni/term";

	/**
	 * Each ZERO_TERM value sits beside the URL_TERM path of the same section. The series rises in
	 * steps of 200 from 0 to 1400, and ZERO_TERM_GRAMMER at 1200 has no URL constant beside it.
	 */
	public static final int ZERO_TERM_WORD = 0;

	public static final int ZERO_TERM_LISTEN_MONI = 200;

	
	public static final String URL_TERM_LISTEN_ZHENTI = "/listen_zhenti/term";

	public static final int ZERO_TERM_LISTEN_ZHENTI = 400;

	/**
	 *  视频听力练习 
	 */
	public static final String URL_TERM_VIDEO_XUNLIAN = "/video_xunlian/term";

	public static final int ZERO_TERM_VIDEO_LISTEN_XUNLIAN = 600;

	public static final String URL_TERM_VIDEO_LIANREAD = "/video_lianread/term";

	public static final int ZERO_TERM_VIDEO_LISTEN_LIANREAD = 800;

	/**
	 * 写作
	 */
	public static final String URL_TERM_XIEZUO = "/xiezuo/term";

	public static final int ZERO_TERM_XIEZUO = 1000;
	
	/**
	 * 语法
	 */
	public static final String URL_TERM_VIDEO_GRAMMER_CHU = "/video_grammer_chu/term";

	public static final int ZERO_TERM_GRAMMER = 1200;

	public static final int ZERO_TERM_VIDEO_GRAMMER_CHU = 1400;

	
	/**
	 * Per-section storage path prefixes, all null until assigned.
	 */
	public static String STORE_PATH_QIANZUI_WORD;

	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI;

	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI;

	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_XUNLIAN;

	public static String STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU;

	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_LISTEN_LIANREAD;

	public static String STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO;

	/**
	 * 广播
	 */
	public static final String ACTION_COMPLETE_START_SERVICE = "complete.start.service";

	/**
	 * A broadcast receiver matches only when its filter uses the identical string the sender used,
	 * so both sides depend on these exact values.
	 */
	public static final String ACTION_COMPLETE_MEDIAPLAY = "complete.mediaplay";

	public static final String ACTION_PLAYER = "click.player";

	public static final String ACTION_CLICK_ITEM_PLAYER = "click.item.player";

	public static final String ACTION_PAUSE = "click.pause";

	public static final String ACTION_MEDIA_CUR = "media.cur";
	/**
	 * 音频切换播放
	 */
	public static final String ACTION_CHANGE_PLAYSOURCE = "btn.change.source";

	/**
	 * Codes 1 to 13 run in sequence and the two media codes jump to 201 and 202; any new code
	 * needs a value not used here, so that code switching on these values cannot confuse two
	 * messages.
	 */
	public static final int MSG_SHOW_DIALOG = 1;
	public static final int MSG_CHANGE_PROGRESS = 2;
	public static final int MSG_DOWNLOAD_FAILED = 3;
	public static final int MSG_DOWNLOAD_SUCCEED = 4;
	public static final int MSG_NO_POINTS = 5;
	public static final int MSG_CURRENT_MEDIAPLAY_LINE_INDEX = 6;
	public static final int MSG_CURRENT_PLAY_PROGRESS = 7;
	public static final int MSG_REFRESH_PLAY_LISTVIEW = 8;
	public static final int MSG_CANCEL_DIALOG = 9;
	public static final int MSG_DISPLAY_START_IMAGE = 10;
	public static final int MSG_CHECK_DOWNLOAD_ALL_BTN_STATE = 11;
	public static final int MSG_FILTER_CHOOSE = 12;
	public static final int MSG_DOWNLOAD_RESULT = 13;
	public static final int MSG_MEDIA_CUR = 201;
	public static final int MSG_MEDIA_COMPLETE = 202;

	/**
	 * 跳转变量
	 */
	public static String EXTRA_FIRST_RAW_ID = "firstRawId";
	/**
	 * Extra keys declared without final can be reassigned at runtime; a value put under one of
	 * them is found again only if the reader uses the same current string.
	 */
	public static String EXTRA_PREFIX_QIANZUI_ARRAY = "qianzuiArray";
	public static String EXTRA_TOP_MENU_ARRAY = "topMenuArray";
	public static String EXTRA_RAWID_ARRAY = "rawIdArray";
	public static String EXTRA_STORE_PATH = "storePath";
	public static final String EXTRA_STORE_PATH_DIR = "extra_store_path_dir";
	public static String EXTRA_STORE_PATH_ARRAY = "storePathArray";
	public static final String EXTRA_UNIT_INDEX = "unitIndex";
	public static final String EXTRA_TERM_NAME = "termName";
	public static final String EXTRA_TERM_TAG = "termTag";
	public static final String EXTRA_UNIT_NAME = "unitName";
	public static final String EXTRA_SPEND_SINGLE = "spendSingle";

	public static String EXTRA_HAVE_PRACTICE = "isHavePractice";

	public static String EXTRA_HAVE_JIANGJIE = "isHaveJiangjie";
	public static final String EXTRA_URL_PATH_TERM = "EXTRA_URL_PATH_TERM";

	public static String EXTRA_UNIT_NAME_ARRAY = "unitNameArray";
	public static String EXTRA_UNIT_SIZE_ARRAY = "unitSizeArray";
	public static String EXTRA_TERM_COUNT_ARRAY = "termCountArray";
	public static String EXTRA_WORD_FIRST_RES_ID = "imageFirstId";
	public static String EXTRA_WORD_TIME_FIRST_AYYAY_ID = "timeFirstId";
	public static String EXTRA_WORD_QUESTION_FIRST_RAW_ID = "questionFirstId";
	public static String EXTRA_UNIT_TIME_ARRAY = "unittimearry";
	/**
	 * A non-final int, unlike the final point costs near the end of the class.
	 */
	public static int SPEND_SINGLE_POINTS_VIDEO_GRAMMER = 20;
	public static String EXTRA_WORD_RAW_ID = "srtPath";
	public static String EXTRA_WORD_MP4_PATH = "mp4Path";
	public static String EXTRA_INTRODUCE = "introduce_str";
	public static String EXTRA_WORD_VIDEO_TOP_IMG_RESID = "topimgid";
	
	public static String EXTRA_PIC_TITLE_ARRAY = "pictitlearray";
	
	public static String EXTRA_WORD_TXT_FIRST_RAW_ID = "text_first_raw_id";
	public static String EXTRA_BOOK_PAGE_ARRAY = "bookPageArray";
	public static String EXTRA_FILE_SIZE_ARRAY = "fileSizeArray";
	public static String EXTRA_TONGJI_STR = "tongji_str";
	/**
	 * 存储
	 */
	public static String EXTRA_PREF_CLICK_INDEX_KEY = "prefClickIndex";
	public static String EXTRA_PREF_DOWNLOAD_COUNT_KEY = "downloadCountKey";
	public static final String PREF_DOWNLOAD_COUNT_EXAM = "examcount";

	

	/**
	 * 传递键值
	 */
	public static final String EXTRA_SEARCH_WORD = "searchword";

	public static final String EXTRA_TEXT_RAW_ID = "extra_raw_id";

	public static final String EXTRA_EXPLAIN_RAW_ID = "explainRawId";

	public static final String EXTRA_QUESTION_RAW_ID = "question_raw";
	public static final String EXTRA_TIME_ARRAY_ID = "time_array_id";
	public static final String EXTRA_IMAGE_RES_ID = "image_res";

	public static final String EXTRA_WORD_PATH = "wordPath";

	public static final String EXTRA_SUBTITLE_PATH = "subtitlePath";
	public static final String EXTRA_CLICK_PLAYER_TIME = "clickPlayTime";
	public static final String EXTRA_AUTO_PLAY = "autoPlay";

	public static final String EXTRA_DATA_SOURCE = "dataSource";

	public static final String EXTRA_MEIDA_CUR = "mediaCurPosition";

	public static final String EXTRA_TERM_INDEX = "termIndex";

	public static final String EXTRA_POINT_TIP_STR = "pointTipStr";

	public static final String EXTRA_POINT_TIP_VALUE = "pointTipValue";

	public static final String EXTRA_SINGLE_RAW_ID = "singleRawId";

	public static final String EXTRA_SINGLE_IS_WORD = "singleIsWord";

	public static final String EXTRA_TERM_ADD_VALUE = "termAddValue";
	
	public static final String EXTRA_SHOW_TAG = "extraShowTag" ;

	public static final String EXTRA_IS_FROM_DOWNLOAD = "from_download";

	/**
	 * 播放速度
	 */
	public static final float PLAY_SPEED01 = 0.6f;
	/**
	 * The four speeds run from slowest to fastest, with PLAY_SPEED03 at 1.0 as the normal rate.
	 */
	public static final float PLAY_SPEED02 = 0.8f;
	public static final float PLAY_SPEED03 = 1.0f;
	public static final float PLAY_SPEED04 = 1.3f;

	public static final int PLAY_STYLE_LEARN = 0;// 学习模式
	public static final int PLAY_STYLE_LOOP = 1;// 循环模式
	public static final int PLAY_STYLE_INROW = 2;// 连续模式

	/**
	 * Minutes until playback stops; -1 means no timer is set.
	 */
	public static final int PLAY_TIME_NO = -1;
	public static final int PLAY_TIME_TEN = 10;
	public static final int PLAY_TIME_TWENTY = 20;
	public static final int PLAY_TIME_THIRTY = 30;

	/**
	 * 文字大小
	 */
	public static final int FONT_SIZE_SMALL = 14;
	/**
	 * Font sizes ascend from 14 to 21, with gaps of 2, 2 and 3.
	 */
	public static final int FONT_SIZE_MIDDLE = 16;
	public static final int FONT_SIZE_LARGE = 18;
	public static final int FONT_SIZE_TOO_BIG = 21;

	public static final int SPEND_POINTS_SINGLE_BOOK = 10;
	public static final int SPEND_POINTS_SINGLE_EXAM = 5;

	/**
	 * Holds the same value, 10, as SPEND_POINTS_SINGLE_BOOK.
	 */
	public static final int SPEND_POINTS_SINGLE_BOOK_NEW = 10;

	public static final int LARGEST_FREE_DOWNLOAD_COUNT = 4;
	/**
	 * The exam cap, 5, is one above the general free download cap of 4.
	 */
	public static final int LARGEST_FREE_DOWNLOAD_COUNT_EXAM = 5;

	public static final int LARGEST_COUNT_SHOW_PAY_VIDEO = 3;

	public static final boolean IS_HUAWEI_TRY_USE = true;
	public static final int HUAWEI_TRY_USE_COUNT = 2;

	/**
	 * 加密整型值
	 */
	public static final int SECRET_INT = 1;
}
