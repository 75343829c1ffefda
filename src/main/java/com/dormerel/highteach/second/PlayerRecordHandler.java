/*
 * Holds at most one MediaPlayer for a recording: changePlaySource releases the old one and
 * prepares the new path synchronously, play and pause act only while a player exists, and destory
 * releases it.
 */
package com.dormerel.highteach.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * 播放自己的录音。与PlayerHandler共用界面的Handler，所以不发进度和播放完成消息，
 * 只在播放源出错时发102(obj为错误信息)。
 */
public class PlayerRecordHandler {

	private Handler mCallback;
	private MediaPlayer mMediaPlayer;

	public PlayerRecordHandler(Context context, Handler callback) {
		this.mCallback = callback;
	}

	/**
	 * 更换录音文件，同步准备好，随后即可play
	 */
	public void changePlaySource(String path) {
		destory();
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			// After a failed setDataSource or prepare the player is released, so play stays a
			// no-op until a good source is set.
			destory();
			mCallback.obtainMessage(102, e.toString()).sendToTarget();
		}
	}

	public void play() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void destory() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
