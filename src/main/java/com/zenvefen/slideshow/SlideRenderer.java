/*
 * Drives the slideshow from the GL callbacks. It creates fourteen textures when the surface
 * appears and hands their ids and the file list to a SlideEngine. On a size change it resets the
 * viewport, the orthographic projection and the engine's layout, and each frame it draws the
 * engine's sprites under SlideEngine.frameLock, then the backdrop. Pause, resume and release go to
 * the engine, and the optional video library gets encoder setup on resize and a tick after each
 * frame.
 */
package com.zenvefen.slideshow;

import android.opengl.GLES11;

import com.zenvefen.LCVIDEOJNILib;
import com.zenvefen.VideoRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlideRenderer implements VideoRenderer {
	// specify the max size of the texture request
	private final int textureCount = 2*7;

	/**
	 * UV pairs for the six vertices each sprite emits; t = 0 pairs with the top edge because the
	 * bitmap's first row is uploaded at t = 0.
	 */
	public float[] texCoords = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f,
			1.0f, 1.0f, 1.0f, 0.0f };

	private int[] textureIds;
	private FloatBuffer texCoordBuffer;
	private boolean needsInit;
	private int viewWidth;
	private int viewHeight;
	private SlideEngine engine;

	private List<String> imagePaths;

	public SlideRenderer() {
		textureIds = new int[textureCount];
		needsInit = true;

		engine = new SlideEngine();

		texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(
				ByteOrder.nativeOrder()).asFloatBuffer();
	}

	@Override
	public void setEncoder(LCVIDEOJNILib videoLib) {
		engine.videoLib = videoLib;

	}
	
	@Override
	public void setFileList(List<String> paths) {
		this.imagePaths = paths;
	}

	@Override
	public void pause() {
		engine.pause();
	}

	@Override
	public void resume() {
		engine.resume();
	}
	
	@Override
	public void releaseResources(){
		engine.stop();
	}

	private void initTextures() {

		GLES11.glGenTextures(textureCount, this.textureIds, 0);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		for (int i = 0; i < textureCount; i++) {
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, this.textureIds[i]);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
					GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
					GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);

			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
					GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D,
					GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
		}

		GLES11.glDisable(GLES11.GL_TEXTURE_2D);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		this.initTextures();

		// setFileList must come first, because the engine keeps whatever list reference it is
		// handed here.
		engine.setPaths(this.textureIds, this.imagePaths);
		GLES11.glEnable(GLES11.GL_DEPTH_TEST);
		// a new context holds no viewport or projection yet: the next size sets them up
		viewWidth = 0;

	}

	@Override
	public void onDrawFrame(GL10 gl) {

		GLES11.glClearColor(0.f, 0.f, 0.f, 1.f);

		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

		 synchronized (SlideEngine.frameLock) {
			for(int i =0;i<engine.sprites.size();i++){
				engine.sprites.get(i).draw();
			}
			 
		 }
		
		 // It is drawn after the sprites at z -1 against their -2, so it blends over the lower
		 // part of the picture.
		 engine.backdrop.draw();
		 
		 if(null!=engine.videoLib){
			engine.videoLib.onFrameTick();
		 }
		
		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (needsInit || viewWidth != width || viewHeight != height) {

			viewWidth = width;
			viewHeight = height;

			if(null!=engine.videoLib){
				engine.videoLib.prepareEncoder(width, height);
			}

			GLES11.glViewport(0, 0, viewWidth, viewHeight);

			float aspect = (float) viewHeight / (float) viewWidth;

			engine.setViewSize(width, height);
			engine.needsRebuild =true;

			if (needsInit) {
				engine.start();

				needsInit = false;
			}

			// These bounds match the corners SlideEngine writes for the same aspect, e.g.
			// 1080×1920 gives x ±10 and y ±17.78.
			if (aspect > 1) {
				// portrait, tall and skinny screen
				GLES11.glMatrixMode(GLES11.GL_PROJECTION);
				GLES11.glLoadIdentity();
				GLES11.glOrthof(-10f, 10f, -10f * aspect, 10f * aspect, 0, 20);
			} else {
				// Landscape
				GLES11.glMatrixMode(GLES11.GL_PROJECTION);
				GLES11.glLoadIdentity();
				GLES11.glOrthof(-(1.0f / aspect) * 10f, (1.0f / aspect) * 10f, -10f, 10f, 0, 20);
			}
			{
				GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

				texCoordBuffer.clear();
				for (int i = 0; i < texCoords.length; i++) {
					texCoordBuffer.put(texCoords[i]);
				}
				texCoordBuffer.position(0);

			}

			// instruct OpenGL how to send texture coordinates
			GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordBuffer);

		}

	}

}
