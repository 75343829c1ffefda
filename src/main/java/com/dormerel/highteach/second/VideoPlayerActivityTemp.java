/*
 * Plays a video passed in the launching intent and, when a subtitle resource id is also passed,
 * shows timed subtitles in the mode the user picks. initView sizes the video surface and starts a
 * background thread; that thread parses the subtitle file into timeList, endTimeList and
 * wordsList, then posts message 100. The handler runs on the main thread only after those lists
 * are filled, hands them to PlayVideo and wires the subtitle-mode button. The saved mode drives
 * getWordsList, so each change of mode rebuilds the shown lines from the parsed raw lines.
 */
package com.dormerel.highteach.second;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyListView;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishfour.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 视频播放，可显示字幕
 */
public class VideoPlayerActivityTemp extends BaseActivity {
	private View rootView;

	/** 播放视频文件 */
	private PlayVideo mPlayVideo;
	private int unitIndex;
	private int termIndex;
	private String pathYinVideo;// 用户原地址
	private String pathYinVideo_jiemi;// 视频解码后地址
	private String unitName;
	private View topbarView;
	private TextView controlSrtTv;

	private int wordRawId;
	/**
	 * Raw subtitle lines as read from the file, where a '#' may split the English part from the
	 * Chinese part; getWordsList derives the shown text from it.
	 */
	private ArrayList<String> wordsList;
	/** 单词句子时间,开始时间 */
	private ArrayList<Integer> timeList = new ArrayList<Integer>();
	/** 单词句子时间,结束时间 */
	private ArrayList<Integer> endTimeList = new ArrayList<Integer>();
	/**
	 * Compared with Constant.ZERO_TERM_VIDEO_GRAMMER_CHU to choose the grammar layout and its
	 * video proportions.
	 */
	private int termAddValue;
	private PopupWindow subtitleModePw;
	/**
	 * Position in these arrays is the saved subtitle mode, so both arrays must keep the same order
	 * as the mode numbers used in getWordsList.
	 */
	private String subtitleModeTitles[] = { "中英字幕", "英文字幕", "中文字幕", "隐藏字幕" };
	private String subtitleModeShortTitles[] = { "中英", "英文", "中文", "隐藏" };
	/** 语法使用，为字幕框布局 */
	private RelativeLayout srtLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initView() {
		// 设置屏幕常亮
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");
		unitName = bundle.getString("unitName");
		pathYinVideo = bundle.getString(Constant.EXTRA_WORD_MP4_PATH);
		termAddValue = getIntent().getExtras().getInt("termAddValue");
		wordRawId = bundle.getInt(Constant.EXTRA_WORD_RAW_ID);

		// The grammar layout holds the srt_layout subtitle box; srtLayout stays null when the
		// other layout lacks that view, hence the null checks below.
		if (termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU) {
			rootView = LayoutInflater.from(this).inflate(R.layout.activity_video_player_grammer, null);
		} else {
			rootView = LayoutInflater.from(this).inflate(R.layout.activity_video_player, null);
		}
		setContentView(rootView);

		if ((srtLayout = (RelativeLayout) rootView.findViewById(R.id.srt_layout)) != null) {
			if (PrefUtil.get_SRT_SHOW(this) == 3) {
				srtLayout.setVisibility(View.GONE);
			} else {
				srtLayout.setVisibility(View.VISIBLE);
			}
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 密度
		float density = dm.density;
		// 屏幕宽（像素，如：480px）
		int screenWidth = dm.widthPixels;
		// 屏幕高（像素，如：800px）
		int screenHeight = dm.heightPixels;

		// 根据视频快分辨率，设置布局
		int videoWidth = 0;
		int videoHeight = 0;
		// Width follows from height and the video's aspect ratio, using integer division. For
		// example, at 800 px height and density 2 the grammar case gives 800 - 100 = 700 high and
		// 700 * 128 / 72 = 1244 wide.
		if (termAddValue == Constant.ZERO_TERM_VIDEO_GRAMMER_CHU) {
			videoWidth = 128;
			videoHeight = 72;
			screenHeight = screenHeight - CommonUtil.dip2px(VideoPlayerActivityTemp.this, 50.0F);
			screenWidth = screenHeight * videoWidth / videoHeight;
		} else {
			videoWidth = 600;
			videoHeight = 336;
			// For example, 800 px height gives 800 * 600 / 336 = 1428 px width, which may exceed
			// the screen width.
			screenWidth = screenHeight * videoWidth / videoHeight;
		}

		// ====视频布局高宽设置====
		View mVideoSurface = findViewById(R.id.video_surface_layout);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mVideoSurface.getLayoutParams();
		lp1.height = screenHeight;
		lp1.width = screenWidth;
		mVideoSurface.setLayoutParams(lp1);

		// srt句子显示
		TextView tv_srt_miaobian = (TextView) findViewById(R.id.tv_srt_miaobian);

		mPlayVideo = new PlayVideo(mContext, rootView, true);

		topbarView = findViewById(R.id.topbar_video_layout);
		setTopbarTitle("视频");
		showProgressDialog();

		// Subtitle parsing reads a raw resource, so it runs off the main thread; the handler
		// message is sent only after loading so the lists are complete when used.
		new Thread(new Runnable() {
			public void run() {
				pathYinVideo_jiemi = pathYinVideo;

				if (wordRawId != 0) {
					wordsList = loadBook();
				}
				myHandler.sendEmptyMessage(100);
			}
		}).start();
	}

	private void loadData() {
	}

	/**
	 * 未加密的sd卡路径（一般自己用）
	 */
	private void loadData_normal() {
		// Sets the decoded path only when the file exists, leaving pathYinVideo_jiemi unchanged
		// otherwise.
		try {
			File file = new File(pathYinVideo);
			if (file.exists()) {
				pathYinVideo_jiemi = pathYinVideo;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the thread that created the activity, so view and PlayVideo calls here happen on the
	 * main thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {// 正常使用
				mPlayVideo.setDataSource(pathYinVideo_jiemi);
				if (wordRawId != 0) {
					mPlayVideo.setTimeList(timeList);
					mPlayVideo.setEndTimeList(endTimeList);

					// Must run after wordsList is loaded, because getWordsList iterates it.
					changeSrtStyle();

					controlSrtTv = (TextView) findViewById(R.id.video_control_srt_show_or_hidden);
					controlSrtTv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showSubtitleModePop();
						}
					});
					// The saved mode indexes subtitleModeShortTitles directly. It must be between 0
					// and 3.
					controlSrtTv.setText(subtitleModeShortTitles[PrefUtil.get_SRT_SHOW(mContext)]);
					setTopbarTitle("相似音标对比");
				} else {// 无字幕
					findViewById(R.id.topbar_middle_layout).setVisibility(View.INVISIBLE);
				}
				stopProgressDialog();
			}
		}
	};

	private void changeSrtStyle() {
		mPlayVideo.setWordsList(getWordsList());
	}

	public void showSubtitleModePop() {
		// 一个自定义的布局，作为显示的内容
		subtitleModePw = null;
		// A new popup is built on every tap, so its list always reflects the currently saved mode.
		View contentView = getLayoutInflater().inflate(R.layout.popup_version_view_list, null);
		subtitleModePw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// =====设置popupwindow的各个属性=====
		subtitleModePw.setBackgroundDrawable(new BitmapDrawable());// 支持点击Back虚拟键退出
		subtitleModePw.setFocusable(true);// 取得焦点
		subtitleModePw.setOutsideTouchable(true);// 点击外部消失
		subtitleModePw.showAsDropDown(controlSrtTv, -110, 0);// 下拉式弹出pop
		MyListView modeListView = (MyListView) contentView.findViewById(R.id.popup_night_choose_lv);
		modeListView.setAdapter(new ChooseListViewAdapter(subtitleModeTitles, PrefUtil.get_SRT_SHOW(mContext)));
		modeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the mode already saved only closes the popup and skips rebuilding the
				// subtitles.
				if (PrefUtil.get_SRT_SHOW(mContext) == position) {
					subtitleModePw.dismiss();
					return;
				}
				PrefUtil.save_SRT_SHOW(mContext, position);

				if (srtLayout != null) {
					if (position == 3) {
						srtLayout.setVisibility(View.GONE);
					} else {
						srtLayout.setVisibility(View.VISIBLE);
					}
				}

				controlSrtTv.setText(subtitleModeShortTitles[position]);
				subtitleModePw.dismiss();
				// Rebuilds the shown lines from the raw lines under the newly saved mode and
				// passes them to PlayVideo again.
				changeSrtStyle();
			}
		});
	}

	/**
	 * 加载字幕
	 */
	public ArrayList<String> loadBook() {
		ArrayList<String> wordsList = new ArrayList<String>();
		// Only timeList is emptied before reading; endTimeList and the returned list are filled by
		// appending.
		if (timeList != null) {
			timeList.clear();
		}

		InputStream in = getResources().openRawResource(wordRawId);
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		try {
			int index = 0;// 记录行数
			while ((line = br.readLine()) != null) {
				index++;
				if (index % 4 == 2) {
					String transferTime = "00:00:00,000";
					String transferTimeEnd = transferTime;
					// A line without "-->" stores zero for both start and end, keeping the time
					// and text lists the same length.
					int timeNum = line.indexOf("-->");
					if (timeNum != -1) {
						transferTime = line.substring(0, timeNum);
						transferTimeEnd = line.substring(timeNum + 3);
					}
					timeList.add(timeToMsec(transferTime));
					endTimeList.add(timeToMsec(transferTimeEnd));
				}
				if (index % 4 == 3) {
					wordsList.add(line);
				}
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
		return wordsList;
	}

	/**
	 * Each output line matches the raw line at the same index, so it stays aligned with timeList.
	 * For example, "Hello#你好" becomes "Hello\n你好" in mode 0, "Hello" in mode 1 and "你好" in mode 2.
	 */
	private ArrayList<String> getWordsList() {
		// The mode indexes subtitleModeTitles: 0 is bilingual, 1 is English, 2 is Chinese and 3 is
		// hidden. Any other value yields an empty list.
		int mode = PrefUtil.get_SRT_SHOW(this);
		ArrayList<String> wordsList_show = new ArrayList<String>();
		for (int i = 0; i < wordsList.size(); i++) {
			String readWord = wordsList.get(i);
			int chineseStartIndex = readWord.indexOf("#");
			if (mode == 1) {// 英文
				if (chineseStartIndex == -1) {
					wordsList_show.add(readWord);
				} else {
					wordsList_show.add(readWord.substring(0, chineseStartIndex));
				}
			} else if (mode == 0) {// 中英双语
				if (chineseStartIndex == -1) {
					wordsList_show.add(readWord);
				} else {
					// Every '#' is replaced, so a line with several '#' breaks into several lines.
					wordsList_show.add(readWord.replace("#", "\n"));
				}
			} else if (mode == 2) {// 中文
				if (chineseStartIndex == -1) {
					wordsList_show.add(readWord);
				} else {
					wordsList_show.add(readWord.substring(chineseStartIndex + 1));
				}
			} else if (mode == 3) {// 隐藏
				wordsList_show.add("");
			}
		}
		return wordsList_show;
	}

	/**
	 * Lists the subtitle modes and shows the check icon only on the row whose position equals
	 * selectIndex.
	 */
	class ChooseListViewAdapter extends BaseAdapter {
		String[] titles;
		int selectIndex;

		public ChooseListViewAdapter(String[] titles, int selectIndex) {
			this.titles = titles;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			if (titles == null)
				return 0;
			return titles.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_group_pop_choose_list, parent, false);
			}
			TextView contentTv = (TextView) convertView.findViewById(R.id.popup_night_item_tv);
			ImageView selectIcon = (ImageView) convertView.findViewById(R.id.popup_night_select01);
			contentTv.setText(titles[position]);
			// The icon is hidden first because convertView may be a reused row that showed the
			// icon for another position.
			selectIcon.setVisibility(View.GONE);
			if (selectIndex == position) {
				selectIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Converts an SRT time "HH:MM:SS,mmm" to milliseconds by splitting at the first colon, the
	 * last colon and the comma. For example, "00:01:02,500" gives 0 + 60000 + 2000 + 500 = 62500.
	 * A string without these separators makes substring or Integer.valueOf throw.
	 */
	public int timeToMsec(String time) {
		Log.v("info", time);
		// Trimming drops the spaces around "-->", which would otherwise break the integer parsing.
		time = time.trim();
		int startIndex = time.indexOf(":");
		int endIndex = time.lastIndexOf(":");
		int dian = time.indexOf(",");
		return Integer.valueOf(time.substring(0, startIndex)) * 60 * 60 * 1000 + Integer.valueOf(time.substring(startIndex + 1, endIndex)) * 60 * 1000
				+ Integer.valueOf(time.substring(endIndex + 1, dian)) * 1000 + Integer.valueOf(time.substring(dian + 1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player's media resources when the activity is destroyed; mPlayVideo is null
		// if initView failed before creating it.
		if (mPlayVideo != null) {
			mPlayVideo.releaseMedia();
		}
	}

	/**
	 * 通过文件拷贝，用作文件加密--->解密
	 */
	public static void renameFileMp4_recycle(String fromPath, String tarPath) {
		// Copies fromPath to tarPath, subtracting 1 from each byte in the first 100 KB read buffer
		// and copying later reads unchanged. If either file cannot be opened it returns early,
		// closing the input stream that was already opened.
		CommonUtil.createFile(tarPath);
		File fromFile = new File(fromPath);
		File tarFile = new File(tarPath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fromFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(tarFile, false));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			try {
				fis.close();
			} catch (IOException e) {
			}
			return;
		}
		byte[] buffer = new byte[1024 * 100];
		int n_len = 0;
		int n_local = 0;
		try {
			while ((n_local = fis.read(buffer, 0, 1024 * 100)) != -1) {
				if (n_len == 0) {
					// This loop covers the whole buffer, not only the n_local bytes read; only the
					// first n_local bytes are written.
					for (int i = 0; i < buffer.length; i++) {
						buffer[i] = (byte) (buffer[i] - 1);
					}
					bos.write(buffer, 0, n_local);
				} else {
					bos.write(buffer, 0, n_local);
				}
				n_len++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Flushing before close pushes the last buffered bytes to the target file.
		try {
			bos.flush();
			bos.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
