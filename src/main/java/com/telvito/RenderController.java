package com.telvito;

import android.opengl.GLSurfaceView;

import com.weldator.ku3d.render.Scene;
import com.zenvefen.LCVIDEOJNILib;

import javax.microedition.khronos.opengles.GL10;

/**
 * The effect fragment's scene. When it records, it hands the encoder each frame, the size
 * and the album's progress; config is the recorder (null when not recording), whose speed
 * factor slows the effect down to what the encoder keeps up with.
 */
public class RenderController extends Scene {
	final LCVIDEOJNILib config;

	public RenderController(GLSurfaceView view, boolean translucent, LCVIDEOJNILib video) {
		super(view, translucent);
		this.config = video;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (config != null) {
			config.prepareEncoder(width, height);
		}
		super.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		if (config != null) {
			config.onFrameTick();
		}
	}

	void updateProgress(int pageIndex, float progress, boolean ended) {
		if (config != null) {
			config.reportProgress(pageIndex, progress, ended);
		}
	}

	public void pauseRendering() {
		pause();
		if (config != null) {
			config.startRecording();
		}
	}

	public void resumeRendering() {
		resume();
		if (config != null) {
			config.stopRecording();
		}
	}
}
