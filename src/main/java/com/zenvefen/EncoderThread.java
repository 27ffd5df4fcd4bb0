/*
 * Background loop that keeps pulling encoded data from the native encoder through fill_data until
 * the stream is complete or cancelled. It first reads the cut type from settings to choose a slot
 * in the owner's encodedFrames and totalFrames arrays and the total to reach. Each pass then
 * compares progress with that total to set the inputDone and finished flags shared with
 * LCVIDEOJNILib. On cancel it ends the encoder and deletes the temp and output files. On finish it
 * ends the encoder, pauses the recorder, renames the temp file to the output path and notifies the
 * listener.
 */
package com.zenvefen;

import android.util.Log;

import com.weldator.staralbum.Data.SlideShowSettings;
import com.zenvefen.util.AppContextHolder;

import java.io.File;

class EncoderThread extends Thread {
	final LCVIDEOJNILib owner;

	EncoderThread(LCVIDEOJNILib owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void run() {
		owner.started = true;

		AppContextHolder.init();
		// Cut type 2 uses slot 0 with the music duration, 1 uses slot 1 with the record size, and
		// 0 uses slot 2 with the image count. Any other value leaves streamType as it was.
		int cutType = SlideShowSettings.getCutType(AppContextHolder.getContext());

		if (2 == cutType) {
			owner.streamType = 0;// music
			AppContextHolder.init();
			owner.totalFrames[owner.streamType] = SlideShowSettings.getMusicDuration(AppContextHolder.getContext());
		} else if (1 == cutType) {
			owner.streamType = 1;// recordvideo
			AppContextHolder.init();
			owner.totalFrames[owner.streamType] = SlideShowSettings.getRecordSize(AppContextHolder.getContext());
		} else if (0 == cutType) {// img
			owner.streamType = 2;
			AppContextHolder.init();
			owner.totalFrames[owner.streamType] = SlideShowSettings.getRecordImages(AppContextHolder.getContext());
		}

		int videoFrames = -1;

		while (true) {
			// The native call updates the encodedFrames array in place. The returned count is
			// compared with frameCount below, and -1 both allows finishing and lets rendering
			// resume.
			videoFrames = owner.fill_data(owner.encoderHandle, owner.encodedFrames);

			if (cutType == 0) {// img
				// Image mode counts input done one frame before the total, for example at 49 of
				// 50. Only inputDone is set here; finished comes from reportProgress.
				if (owner.encodedFrames[owner.streamType] >= owner.totalFrames[owner.streamType] - 1) {
					owner.inputDone = true;
				}
			} else if (1 == cutType) {//video
				// Video counts are scaled before comparing. For example, 2,000,000 times 1.1e-06
				// is 2.2, which truncates to 2 and is checked against the record size.
				if ((int) (owner.encodedFrames[owner.streamType] * 1.1e-06) >= owner.totalFrames[owner.streamType]) {
					owner.inputDone = true;
					owner.finished = true;
				}
			} else {// music
				if (owner.encodedFrames[owner.streamType] >= owner.totalFrames[owner.streamType]) {
					owner.inputDone = true;
					owner.finished = true;
				}
			}

			if (owner.canceled) {
				owner.end(owner.encoderHandle);
				Log.e("cancel", "cancel!!");
				
				try {
					File f = new File(owner.tempPath);
					if (f.exists()) {
						f.delete();
					}
					f = new File(owner.inputPath);
					if (f.exists()) {
						f.delete();
					}
				} catch(Exception e) {
					Log.d("err", e.toString());
				}
				break;
			}
			// Finishing also waits until the native side has reported at least as many frames as
			// onFrameTick stored, unless it returned -1.
			if (owner.finished
					&& (owner.frameCount <= videoFrames || -1 == videoFrames)) {
				owner.end(owner.encoderHandle);
				owner.recorder.pause();
				File f = new File(owner.tempPath);
				if (owner.inputPath != null && f.exists()) {
					f.renameTo(new File(owner.inputPath));	
				}

				if (owner.progressListener != null) {
					owner.progressListener.onProgress(1.0f);
				}
				
				if (owner.progressListener != null) {
					owner.progressListener.onComplete();
				}
				break;
			}
			
			// Rendering paused after a stored frame is resumed only while recording and when the
			// host has not been paused through pause().
			if (-1 == videoFrames && owner.recording && !owner.recorder.isPaused()) {
				owner.recorder.resumeRendering();
			}
		}
		Log.e("th", "run out");
	}
}
