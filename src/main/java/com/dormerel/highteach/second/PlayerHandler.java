package com.dormerel.highteach.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dormerel.highteach.common.Constant;

/**
 * 音频播放，在界面线程里包装MediaPlayer。播放时每隔interval毫秒把当前位置发给界面的Handler
 * (Constant.MSG_MEDIA_CUR, obj为Integer毫秒)，播放完发Constant.MSG_MEDIA_COMPLETE，
 * 语速设置失败发101，播放源出错发102(obj为错误信息)。
 */
public class PlayerHandler {

	private Handler mCallback;
	private MediaPlayer mMediaPlayer;
	private boolean isLoop;
	private int interval;
	/**
	 * Ticks run on the main looper, so they reach mCallback from the UI thread.
	 */
	private Handler timeHandler = new Handler(Looper.getMainLooper());

	/**
	 * The default interval is short enough that BooksPlayerCommonActivityNew's 400 ms cue window
	 * still gets a tick at speed 1.3.
	 */
	public PlayerHandler(Context context, Handler callback) {
		this(context, callback, 200);
	}

	public PlayerHandler(Context context, Handler callback, int interval) {
		this.mCallback = callback;
		// Milliseconds, used both for the first tick after play and between ticks.
		this.interval = interval;
	}

	/**
	 * 初始化播放器，同步准备好，调用后即可读取时长
	 */
	public void initData(String path, boolean loop) {
		isLoop = loop;
		changePlaySource(path);
	}

	/**
	 * 更换播放源，保留循环设置，不自动播放
	 */
	public void changePlaySource(String path) {
		// The old player and its pending ticks go first, so only one player ever exists.
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setLooping(isLoop);
		// With looping on, MediaPlayer never completes, so no 202 is sent.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mCallback.sendEmptyMessage(Constant.MSG_MEDIA_COMPLETE);
			}
		});
		// The broken player is dropped, so later calls do nothing; returning true keeps
		// MediaPlayer from also calling onCompletion.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				// Example: what 1 and extra -1004 give "error 1,-1004".
				mCallback.obtainMessage(102, "error " + what + "," + extra).sendToTarget();
				return true;
			}
		});
		try {
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			// After a failed prepare the player is null, so play does nothing and the duration
			// reads 0.
			release();
			mCallback.obtainMessage(102, e.toString()).sendToTarget();
		}
	}

	/**
	 * 从当前位置以speed语速播放
	 */
	public void play(float speed) {
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.start();
		// Speed is set after start: on a paused player a non-zero speed would start it anyway,
		// and below API 23 the speed is not offered.
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			} catch (Exception e) {
				mCallback.sendEmptyMessage(101);
			}
		}
		// Removed before posting, so repeated play calls never run two tick chains.
		timeHandler.removeCallbacks(timeRunnable);
		timeHandler.postDelayed(timeRunnable, interval);
	}

	/**
	 * 跳到ms处播放
	 */
	public void clickItemPlay(int ms, float speed) {
		if (mMediaPlayer == null) {
			return;
		}
		// Seeking first lets play's restarted ticks report the new position at once.
		mMediaPlayer.seekTo(ms);
		play(speed);
	}

	public void pause() {
		// No tick removal is needed: timeRunnable stops when it sees isPlaying false.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void setLoop(boolean loop) {
		isLoop = loop;
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(loop);
		}
	}

	/**
	 * 时长(毫秒)，没有可播放的源时为0
	 */
	public int getMediaPlayerDuration() {
		return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
	}

	public void destory() {
		// Same as release; a second call does nothing.
		release();
	}

	private void release() {
		timeHandler.removeCallbacks(timeRunnable);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 播放中定时发送当前位置；暂停或播放完后不再发送，下次play时重新开始
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// Ticks stop after a pause or completion and restart only through play.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mCallback.obtainMessage(Constant.MSG_MEDIA_CUR, Integer.valueOf(mMediaPlayer.getCurrentPosition())).sendToTarget();
				timeHandler.postDelayed(this, interval);
			}
		}
	};
}
