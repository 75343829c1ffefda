package com.dormerel.highteach.common;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音，AMR_NB格式写到filePath
 */
public class AudioRecoderUtils {

	private String filePath;
	private MediaRecorder mMediaRecorder;

	public AudioRecoderUtils(String filePath) {
		this.filePath = filePath;
	}

	public void startRecord() {
		File file = new File(filePath);
		// The folder must exist before prepare() opens the output file.
		file.getParentFile().mkdirs();
		mMediaRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, file, then prepare and
			// start.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(filePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Null here makes a later stopRecord return at once.
			mMediaRecorder.release();
			mMediaRecorder = null;
			file.delete();
		}
	}

	/**
	 * RecordDialog may call this more than once; only the first call stops. stop() throws when
	 * nothing was recorded, and the unusable file is then deleted so no "play my recording" shows.
	 */
	public void stopRecord() {
		if (mMediaRecorder == null) {
			return;
		}
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			new File(filePath).delete();
		}
		mMediaRecorder.release();
		mMediaRecorder = null;
	}
}
