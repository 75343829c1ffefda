/*
 * Plays video inside a layout found in a given root view, with subtitle times and text supplied by
 * the caller as lists instead of read from an .srt file. The constructor looks up both views,
 * setDataSource opens the video there, and the setters replace the lists that the inherited poller
 * reads.
 */
package com.dormerel.highteach.second;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormerel.highteach.common.GooglePlayVideo;
import com.renvonor.englishfour.R;

import java.util.ArrayList;

/**
 * 带时间轴字幕的视频播放(VideoPlayerActivityTemp)：视频放进rootView的video_surface_layout，
 * 字幕显示在tv_srt_miaobian，第i句在timeList[i]到endTimeList[i]之间显示。
 */
public class PlayVideo extends GooglePlayVideo {

	private ViewGroup surfaceLayout;
	private TextView srtTv;
	/** 准备好后是否自动播放 */
	private boolean autoPlay;

	public PlayVideo(Context context, View rootView, boolean autoPlay) {
		super(context);
		surfaceLayout = (ViewGroup) rootView.findViewById(R.id.video_surface_layout);
		srtTv = (TextView) rootView.findViewById(R.id.tv_srt_miaobian);
		this.autoPlay = autoPlay;
	}

	public void setDataSource(String path) {
		openVideo(surfaceLayout, srtTv, path, autoPlay);
	}

	/**
	 * The lists can be set before or after setDataSource, since the poller reads them again on
	 * each tick.
	 */
	public void setTimeList(ArrayList<Integer> timeList) {
		this.timeList = timeList;
	}

	public void setEndTimeList(ArrayList<Integer> endTimeList) {
		this.endTimeList = endTimeList;
	}

	/**
	 * 更换字幕显示方式时再调用，下一次刷新即显示新的句子
	 */
	public void setWordsList(ArrayList<String> wordsList) {
		this.wordsList = wordsList;
	}

	public void releaseMedia() {
		releaseVideo();
	}
}
