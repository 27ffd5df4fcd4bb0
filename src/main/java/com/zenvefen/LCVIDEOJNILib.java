/*
 * Java side of a native video encoder loaded from the ffmpeg_jni library. prepareEncoder
 * initializes the native encoder and needs a current GL context, because it times glReadPixels to
 * derive speedFactor. onFrameTick then stores a frame whenever the scaled interval has passed,
 * pauses rendering after a successful store, and starts EncoderThread on the first stored frame to
 * drain the output. The finished, canceled and inputDone flags are volatile because EncoderThread,
 * reportProgress and cancel write and read them from different threads. Output goes to a temp path
 * that EncoderThread renames to the final path on completion.
 */
package com.zenvefen;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES11;
import android.util.Log;

import com.telvito.FragmentHost;
import com.zenvefen.util.AppContextHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class LCVIDEOJNILib  {

	private boolean initialized = false;
	private long lastTimestamp = -1;
	boolean recording = false;
	volatile boolean finished = false;
	volatile boolean canceled = false;
	volatile boolean inputDone = false;
	int frameCount = 0;
	public float speedFactor = 1.0f;
	FragmentHost recorder;
	ProgressListener progressListener = null;
	int encoderHandle;
	/**
	 * Both arrays are indexed by streamType. reportProgress also writes slot 2 with the frame
	 * count passed to it.
	 */
	int[] encodedFrames = new int[3];
	int[] totalFrames = new int[3];
	// 1：record video 0: music 2: images
	int streamType = -1;
	boolean started = false;
	String inputPath;
	String tempPath;
	private String audioPath;
	private int frameRate;
	private int bitRate;
	
	static
	{
		System.loadLibrary("ffmpeg_jni");
	}
	
	public LCVIDEOJNILib(String file, String audioPath, int frameRate, int bitRate) {
		inputPath = file;
		// The last extension is replaced with _temp.mp4, so /x/a.mp4 becomes /x/a_temp.mp4. A path
		// with no dot makes substring(0, -1) throw.
		tempPath = inputPath.substring(0, inputPath.lastIndexOf(".")) + "_temp.mp4";
		this.audioPath = audioPath;
		this.frameRate =frameRate;
		this.bitRate = bitRate;
		if (this.frameRate <= 0) {
			this.frameRate = 20;
		}
 		if (this.bitRate <= 0) {
 			this.bitRate = 1920000;
		}
 		// Integer division gives the base interval, for example 900/20 = 45 ms. prepareEncoder
 		// later stretches it by speedFactor.
 		frameIntervalMs = 900/this.frameRate;
	}
	
	public void setRecorder(FragmentHost recorder) {
		this.recorder = recorder;
	}
	
	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	private native int init(int w, int h, int frameRate, int bitRate, String audio, String tempPath);
	private synchronized native boolean store_frame(int handle, int delta_time);
	final synchronized native float end(int handle);
	final native int fill_data(int handle, int[] encodedFrames);
	
	public void startRecording() {
		recording = true;
	}
	
	public void stopRecording() {
		recording = false;
	}
	
	/**
	 * In music mode, progress is slot 0 over its total, and finished is set once the total is
	 * reached. Otherwise streamFrames goes into slot 2. If the encoder thread has started and
	 * endFlag or inputDone is set, finished is set and 1.0 is reported; if not, the rate comes
	 * from the mode's slot, or from maxProgress for other modes. The division is float, so a zero
	 * total gives infinity or NaN instead of throwing.
	 */
	public void reportProgress(int streamFrames, float maxProgress, boolean endFlag) {
		Log.e("cur", "cur process" + maxProgress);
		if (streamType == 0) {
			float rate = (float)encodedFrames[0] / (float)totalFrames[0];
			if (progressListener != null) {
				progressListener.onProgress(rate);
			}
			if (encodedFrames[0] >=totalFrames[0]) {
				finished = true;
			}
		} else {
			encodedFrames[2] = streamFrames;
			
			if (started && (endFlag || inputDone)) {
				finished = true;
				Log.e("null", "set finished");
				if (progressListener != null) {
					progressListener.onProgress(1.0f);
				}
			} else {
				float rate = maxProgress;
				if (1 == streamType) {
					rate = encodedFrames[1] * 1.1e-06f / totalFrames[1];
				}
				else if (2 == streamType) {
					rate = (float)encodedFrames[2] / (float)totalFrames[2];
				}
				if (progressListener != null) {
					progressListener.onProgress(rate);
				}
			}
		}
		
	}

	public int prepareEncoder(int width, int height) {
		if (initialized) {
			return 0;
		}
		encoderHandle = init(width, height, frameRate, bitRate, audioPath, tempPath);
		// The buffer holds 4 bytes per RGBA pixel, so 720x1280 needs 3,686,400 bytes. Native byte
		// order matches what glReadPixels writes.
		final ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		long t = System.currentTimeMillis();
		
		// time a few full-frame reads to estimate how fast frames can be captured
		for (int i = 0; i < 4; i ++) {
			GLES11.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
			buf.position(0);
		}
		
		float diff = System.currentTimeMillis() - t;
		if (diff > 0) {
			// This is the budget for 4 frames divided by the measured time, capped at 1. For
			// example, 4 × 45 ms = 180 against 360 ms measured gives 0.5.
			speedFactor = (float)(frameIntervalMs*4) / diff;
			speedFactor = speedFactor > 1 ? 1: speedFactor;
		} else {
			speedFactor = 1.0f;
		}
		
		AppContextHolder.init();
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("magic_video_factor", Context.MODE_PRIVATE);
		float preFac = sp.getFloat("magic_video_factor", 0);
		Log.e("null", "fac was inited by " + speedFactor
				+ " pre fac:" + preFac);
		if (preFac > 0) {
			// A stored factor is weighted 0.8 against the new measurement, so a previous 0.6 and a
			// new 0.5 give 0.58. The result is saved for the next run.
			speedFactor = preFac * 0.8f + speedFactor * 0.2f;
		}
		sp.edit().putFloat("magic_video_factor", speedFactor).commit();

		// A slower device gets a longer interval between stored frames, for example 45 / 0.5 = 90
		// ms.
		frameIntervalMs = (int)(frameIntervalMs / speedFactor);
		return encoderHandle;
	}
	
	public float getSpeedFactor() {
		return speedFactor;
	}

	private int frameIntervalMs;

	private Thread encoderThread = new EncoderThread(this, "encoder_thread");
	/**
	 * While recording is true, the timestamp is just kept current, so that time is excluded from
	 * the next delta. Otherwise the first call only seeds the timestamp. Later calls store a frame
	 * once the interval has passed and encoding is neither finished nor canceled, passing the
	 * delta scaled back by speedFactor, for example 90 ms × 0.5 = 45.
	 */
	public void onFrameTick() {
		if (recording) {
			lastTimestamp =  System.currentTimeMillis();
		} else {
			long cur = System.currentTimeMillis();
			long deltaTime = cur - lastTimestamp;
			if (lastTimestamp == -1) {
				lastTimestamp = cur;
			} else if (deltaTime > frameIntervalMs && !(finished || canceled)) {
				lastTimestamp = cur;
				
				boolean succ = store_frame(encoderHandle, (int)(deltaTime * speedFactor));

				if (succ) {
					// Rendering stays paused until EncoderThread sees fill_data return -1 and
					// resumes it.
					recorder.pauseRendering();
				}
				
				frameCount ++;
				
				// Starts the drain thread only once. The flag also makes any later prepareEncoder
				// call return 0 without re-initializing.
				if (!initialized) {
					initialized = true;
					encoderThread.start();
				}
			}
		}
		
	}

	public void cancel() {
		Log.e("null", "set canceled");
		// The running EncoderThread checks this flag on each pass, then ends the native encoder
		// and deletes both files.
		canceled = true;
	}

}
