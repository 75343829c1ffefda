/*
 * Plays one video through a MediaPlayer drawn on a SurfaceView and shows the subtitle line that
 * matches the playback position. It plays either full screen, laid over an activity by
 * initGooglePlay_video_full, or inside a caller's container through openVideo, which builds the
 * views and prepares the player before returning. surfaceCreated and surfaceDestroyed attach and
 * detach the picture, and fitVideoSize resizes the surface once the video size is known.
 * srtRunnable polls the position every 200 ms and reads the three subtitle lists, which loadSrt or
 * a subclass fills. releaseVideo stops the polling and frees the player; every control method
 * checks for a null mMediaPlayer.
 */
package com.dormerel.highteach.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 视频播放：MediaPlayer画在SurfaceView上，点视频显示MediaController控制条，
 * 有字幕时按播放位置显示对应的一句。
 */
public class GooglePlayVideo implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {

	/**
	 * A subtitle path with this prefix is opened from the app's assets, with the prefix cut off;
	 * any other path is opened as a file.
	 */
	private static final String ASSET_PREFIX = "file:///android_asset/";
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private MediaController mController;
	private SurfaceView mSurfaceView;
	/**
	 * The view that srtRunnable writes into; openVideo sets it, so no subtitle shows before that
	 * call.
	 */
	private TextView srtTv;
	/** 字幕：开始时间、结束时间(毫秒)和句子 */
	protected ArrayList<Integer> timeList;
	/**
	 * The three lists are read index by index in parallel, and srtRunnable stops at the shortest,
	 * so an entry without a match in the other lists is never shown.
	 */
	protected ArrayList<Integer> endTimeList;
	protected ArrayList<String> wordsList;
	/**
	 * Bound to the main looper so srtRunnable changes the TextView on the UI thread, whatever
	 * thread built this object.
	 */
	private Handler srtHandler = new Handler(Looper.getMainLooper());

	public GooglePlayVideo(Context context) {
		this.mContext = context;
	}

	/**
	 * 全屏播放path，subtitlePath为.srt字幕(可为file:///android_asset/...)，null表示无字幕。
	 * The views are made here and laid over the activity's own layout, so the layout needs none.
	 */
	public void initGooglePlay_video_full(Activity activity, String path, String subtitlePath) {
		// Hides the status bar so the black layer below covers the whole screen.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout layout = new FrameLayout(activity);
		layout.setBackgroundColor(Color.BLACK);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView tv = new TextView(activity);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setShadowLayer(3, 1, 1, Color.BLACK);
		tv.setPadding(20, 0, 20, 30);
		// The subtitle view is added first; the surface is later inserted at index 0, so the text
		// stays drawn above the video.
		layout.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// With no subtitle file the lists stay null, and srtRunnable then shows empty text.
		if (subtitlePath != null) {
			loadSrt(subtitlePath);
		}
		openVideo(layout, tv, path, true);
	}

	/**
	 * 在container里放SurfaceView并准备播放，tv显示字幕
	 */
	protected void openVideo(ViewGroup container, TextView tv, String path, boolean autoPlay) {
		srtTv = tv;
		mSurfaceView = new SurfaceView(container.getContext());
		mSurfaceView.getHolder().addCallback(this);
		// Index 0 puts the surface below any view already in the container, such as the subtitle
		// text.
		container.addView(mSurfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mController = new MediaController(container.getContext());
		mController.setMediaPlayer(this);
		mController.setAnchorView(container);
		// A tap anywhere on the container shows or hides the control bar.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mController.isShowing()) {
					mController.hide();
				} else {
					mController.show();
				}
			}
		});

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				fitVideoSize(width, height);
			}
		});
		// Playback starts without waiting for the surface; surfaceCreated attaches the picture
		// whenever the surface comes.
		try {
			mMediaPlayer.setDataSource(path);
			// prepare() is synchronous, so the calling thread waits until the source is ready; a
			// bad path or format ends up in the catch.
			mMediaPlayer.prepare();
			if (autoPlay) {
				mMediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mMediaPlayer.release();
			// With the player null, every control method and srtRunnable do nothing, so the rest
			// of the screen keeps working after a failed open.
			mMediaPlayer = null;
			Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
		}
		// Polling starts even after a failed open; its first run then finds no player and does not
		// post again.
		srtHandler.post(srtRunnable);
	}

	/**
	 * 按视频比例缩放SurfaceView，放满容器不变形
	 */
	private void fitVideoSize(int width, int height) {
		View parent = (View) mSurfaceView.getParent();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Before the first layout the container has no size yet; the screen stands in for it.
		int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : dm.widthPixels;
		int parentHeight = parent.getHeight() > 0 ? parent.getHeight() : dm.heightPixels;
		// A zero width or height is reported while the video size is not yet known; returning
		// leaves the layout as it is until a real size arrives.
		if (width == 0 || height == 0) {
			return;
		}
		// The smaller ratio makes the video fit without cropping: a 1080x1920 container with a
		// 1280x720 video gives min(0.84375, 2.667) = 0.84375, so the surface becomes 1080x607.
		float scale = Math.min((float) parentWidth / width, (float) parentHeight / height);
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = (int) (width * scale);
		lp.height = (int) (height * scale);
		mSurfaceView.setLayoutParams(lp);
	}

	/**
	 * 读.srt字幕：序号行，"hh:mm:ss,mmm --> hh:mm:ss,mmm"时间行，一行或多行句子，空行
	 */
	private void loadSrt(String srtPath) {
		// The lists are created before reading, so a file that fails to open leaves empty lists,
		// not null ones.
		timeList = new ArrayList<Integer>();
		endTimeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		try {
			InputStream in;
			if (srtPath.startsWith(ASSET_PREFIX)) {
				in = mContext.getAssets().open(srtPath.substring(ASSET_PREFIX.length()));
			} else {
				in = new FileInputStream(srtPath);
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line;
			// Text lines count only after a time line and until the next blank line, so the index
			// lines are skipped.
			boolean inText = false;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// Any line that holds the arrow is taken as a time line, with the start before it
				// and the end after it.
				int index = line.indexOf("-->");
				if (index != -1) {
					int start = timeToMsec(line.substring(0, index));
					int end = timeToMsec(line.substring(index + 3));
					timeList.add(start);
					endTimeList.add(end);
					// An empty entry is added for each time line, so the three lists keep the same
					// length even when a cue has no text.
					wordsList.add("");
					inText = true;
				} else if (line.length() == 0) {
					inText = false;
				} else if (inText) {
					int last = wordsList.size() - 1;
					// Text lines under one time line are joined with newlines: "Hello" and then
					// "world" become "Hello\nworld".
					wordsList.set(last, wordsList.get(last).length() == 0 ? line : wordsList.get(last) + "\n" + line);
				}
			}
			br.close();
		} catch (Exception e) {
			// A parse error, such as a malformed time, stops reading; cues already parsed are kept
			// and shown.
			e.printStackTrace();
		}
	}

	/**
	 * "00:01:02,500" -> 62500
	 */
	private int timeToMsec(String time) {
		// Splitting on colon, comma or dot accepts either mark before the milliseconds:
		// "01:00:00.250" gives 3600000 + 250 = 3600250; fewer than four parts throws, and loadSrt
		// catches it.
		String[] parts = time.trim().split("[:,.]");
		return Integer.parseInt(parts[0]) * 3600000 + Integer.parseInt(parts[1]) * 60000
				+ Integer.parseInt(parts[2]) * 1000 + Integer.parseInt(parts[3]);
	}

	/**
	 * 每200毫秒按播放位置显示字幕，释放后停止
	 */
	private Runnable srtRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer == null) {
				return;
			}
			int position = mMediaPlayer.getCurrentPosition();
			String text = "";
			// The first cue whose range holds the position wins, with both ends inclusive; when
			// none does, the text stays empty and the view is cleared.
			for (int i = 0; timeList != null && endTimeList != null && wordsList != null
					&& i < timeList.size() && i < endTimeList.size() && i < wordsList.size(); i++) {
				if (position >= timeList.get(i) && position <= endTimeList.get(i)) {
					text = wordsList.get(i);
					break;
				}
			}
			// The text is set only when it changes, so the view is not updated on every 200 ms
			// tick.
			if (srtTv != null && !text.equals(srtTv.getText().toString())) {
				srtTv.setText(text);
			}
			srtHandler.postDelayed(this, 200);
		}
	};

	public void releaseVideo() {
		// Removing the callback stops the polling at once, before the player is freed.
		srtHandler.removeCallbacks(srtRunnable);
		if (mController != null) {
			mController.hide();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only a player that opened without error gets the surface; after a failed open nothing is
		// attached.
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			// The display is detached so the player stops drawing to a surface that is going away;
			// playback itself is not paused here.
			mMediaPlayer.setDisplay(null);
		}
	}

	// ====MediaController的控制====
	@Override
	public void start() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		// Pause is called only while playing, which keeps it out of player states where it is not
		// allowed.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public int getDuration() {
		// With no player the controller gets 0 for both duration and position.
		return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// 本地文件，全部可用
		return 100;
	}

	@Override
	public boolean canPause() {
		// The controller always offers pause and seeking in both directions.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// Returns 0 when there is no player.
		return mMediaPlayer == null ? 0 : mMediaPlayer.getAudioSessionId();
	}
}
