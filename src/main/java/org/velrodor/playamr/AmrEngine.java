/*
 * One shared engine records on a thread it starts itself and fills an unbounded queue that senders
 * poll through takeFrame. The recording flag is the only stop signal: stopRecording clears it, and
 * record clears it on any exit, which also ends the sender loops. AmrUdpSocket reads the stored
 * context, so setContext must come first for its preferences to apply.
 */
package org.velrodor.playamr;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;

/**
 * 共享的录音引擎：从麦克风录 8 kHz 单声道 16 位 PCM，用 MediaCodec 编成 AMR-NB 帧。
 * 每帧 160 个采样（320 字节）送进编码器一次，编码器每次输出一帧。
 */
public class AmrEngine {

	private static final int SAMPLE_RATE = 8000;
	/**
	 * 160 samples of 2 bytes, that is 20 ms of audio at 8000 Hz.
	 */
	private static final int FRAME_BYTES = 320;

	private static AmrEngine singleEngine;

	private Context context;
	/**
	 * volatile because the recording thread, senders and stop callers read it without a lock.
	 */
	private volatile boolean recording;
	private Thread recordThread;
	private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

	public static synchronized AmrEngine getSingleEngine() {
		if (singleEngine == null) {
			singleEngine = new AmrEngine();
		}
		return singleEngine;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public boolean isRecording() {
		return recording;
	}

	/** 取一帧，等待至多 timeoutMs 毫秒，没有就返回 null。 */
	public byte[] takeFrame(long timeoutMs) throws InterruptedException {
		return frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public synchronized void startRecording() {
		if (recording) {
			return;
		}
		// Cleared so a new session never delivers frames left from an earlier one.
		frames.clear();
		recording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		recordThread.start();
	}

	public synchronized void stopRecording() {
		recording = false;
		if (recordThread != null) {
			try {
				// Waits at most one second for the recording thread to see the cleared flag.
				recordThread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordThread = null;
		}
		frames.clear();
	}

	private void record() {
		AudioRecord audioRecord = null;
		MediaCodec encoder = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// The buffer holds at least ten frames: 3200 bytes, or 200 ms.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_BYTES * 10));
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, SAMPLE_RATE, 1);
			format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
			encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
			encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			encoder.start();
			audioRecord.startRecording();

			byte[] pcm = new byte[FRAME_BYTES];
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (recording) {
				int read = 0;
				// AudioRecord may return fewer bytes than asked for, so reads repeat until a whole
				// frame is in.
				while (recording && read < FRAME_BYTES) {
					int n = audioRecord.read(pcm, read, FRAME_BYTES - read);
					if (n < 0) {
						// A negative count is an error code; returning runs the finally block,
						// which clears recording.
						return;
					}
					read += n;
				}
				// The timeout is in microseconds, so 10 ms; if no input buffer frees up in time,
				// this frame of PCM is dropped.
				int in = encoder.dequeueInputBuffer(10000);
				if (in >= 0) {
					ByteBuffer inBuf = encoder.getInputBuffer(in);
					inBuf.clear();
					// read is below 320 when a stop came mid-frame, so only the bytes actually
					// read are queued.
					inBuf.put(pcm, 0, read);
					encoder.queueInputBuffer(in, 0, read, 0, 0);
				}
				int out = encoder.dequeueOutputBuffer(info, 10000);
				// Negative results, such as try-again or a format change, end the drain until the
				// next frame.
				while (out >= 0) {
					// Entries with no data are released without being queued.
					if (info.size > 0) {
						ByteBuffer outBuf = encoder.getOutputBuffer(out);
						outBuf.position(info.offset);
						byte[] frame = new byte[info.size];
						outBuf.get(frame);
						frames.offer(frame);
					}
					encoder.releaseOutputBuffer(out, false);
					// Later dequeues use a zero timeout and take only output that is already
					// ready.
					out = encoder.dequeueOutputBuffer(info, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			recording = false;
			if (audioRecord != null) {
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecord.stop();
				}
				audioRecord.release();
			}
			if (encoder != null) {
				try {
					// stop can throw if the codec never reached the running state; catching it
					// lets release still run.
					encoder.stop();
				} catch (IllegalStateException e) {
				}
				encoder.release();
			}
		}
	}
}
