package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

/**
 * The chat's voice player and the state of the voice sample: 0 idle, 1 recording, 2 playing,
 * 3 error. The listener hears each state change and error.
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	public static final int ERROR_STATE = 3;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private OnStateChangedListener listener;
	private int state = IDLE_STATE;
	private File sampleFile;
	private int sampleLength;
	private MediaPlayer player;

	public Recorder(Context context) {
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public int state() {
		return state;
	}

	public void setState(int state) {
		if (this.state == state) {
			return;
		}
		this.state = state;
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	public void setError(int error) {
		setState(ERROR_STATE);
		if (listener != null) {
			listener.onError(error);
		}
	}

	/** The recorded sample, or null. */
	public File sampleFile() {
		return sampleFile;
	}

	/** The recorded sample's length in seconds. */
	public int sampleLength() {
		return sampleLength;
	}

	/** How far the current playback has got, 0 to 1. */
	public float playProgress() {
		if (player != null && player.getDuration() > 0) {
			return (float) player.getCurrentPosition() / player.getDuration();
		}
		return 0;
	}

	/** Plays the sound file from the given fraction of its length. */
	public void only_Playback(String path, float progress) {
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			player.seekTo((int) (progress * player.getDuration()));
			player.start();
			setState(PLAYING_STATE);
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
			setError(1);
		}
	}

	public void pausePlayback() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void ClosePlayback() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		setState(IDLE_STATE);
	}

	/** Stops any playback. */
	public void stop() {
		if (player != null) {
			ClosePlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ClosePlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ClosePlayback();
		setError(what);
		return true;
	}
}
