/*
 * Records microphone audio to a file under vellania/voice on external storage, named by creation
 * time plus the given suffix. The path is fixed in the constructor. start checks storage and
 * creates the folder before configuring and starting MediaRecorder, and stop ends recording and
 * always releases the recorder. After stop, the instance cannot record again.
 */
package com.vellania.doctor.utils.voiceutils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音: MediaRecorder 从麦克风录成 AMR 文件, 存在 SD卡/vellania/voice/ 下
 */
public class AudioRecorder {

	private final MediaRecorder recorder = new MediaRecorder();
	private final String path;

	/**
	 * @param suffix 文件后缀, 如 ".amr"
	 */
	public AudioRecorder(String suffix) {
		// The path is fixed at construction, so getPath works before start. The audio is AMR-NB
		// whatever suffix is given.
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/vellania/voice/" + System.currentTimeMillis() + suffix;
	}

	public String getPath() {
		return path;
	}

	/**
	 * 开始录音
	 */
	public void start() throws IOException {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			throw new IOException("SD卡不可用: " + state);
		}
		File dir = new File(path).getParentFile();
		// mkdirs is only tried when the folder is missing, and a false result from it becomes an
		// IOException.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建录音目录 " + dir);
		}
		// MediaRecorder requires this order: source, output format, encoder and output file, then
		// prepare and start. Any other order throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	/**
	 * 停止录音并释放
	 */
	public void stop() throws IOException {
		try {
			// MediaRecorder.stop throws RuntimeException when no valid audio was captured, as when
			// it is called right after start. That is rethrown as IOException, and finally
			// releases the recorder either way.
			recorder.stop();
		} catch (RuntimeException e) {
			throw new IOException("录音停止失败", e);
		} finally {
			recorder.release();
		}
	}

	/**
	 * 当前最大振幅, 用于音量动画
	 */
	public double getAmplitude() {
		// getMaxAmplitude gives the peak since the previous call, so the first call returns 0 and
		// later calls cover only the gap between polls.
		return recorder.getMaxAmplitude();
	}
}
