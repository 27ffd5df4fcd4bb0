/*
 * Draws the slideshow's picture pages with OpenGL ES 1.1 on the GL thread. onSurfaceCreated makes
 * eight textures with linear filtering and edge clamping, then hands them and the image paths to
 * the player, so setFileList must be called before the surface exists. The first onSurfaceChanged
 * prepares the encoder at the surface size and starts the player, and every size change rebuilds
 * the viewport and perspective projection. Each frame clears to black, points GL at one shared
 * page quad, draws the player's visible pages under its frame lock, then ticks the encoder if
 * there is one.
 */
package com.zenvefen.pageflip;

import android.opengl.GLES11;

import com.zenvefen.LCVIDEOJNILib;
import com.zenvefen.VideoRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The ROTATE style: the album's pictures turn, curl and flip as pages, played by SlideshowPlayer.
 */
public class PageFlipRenderer implements VideoRenderer {
	private final int textureCount = 8;
	// the page quad of CurlPageWithVertices, 3:4 like the page bitmaps
	private final float[] pageVertices = { -1.8f, -2.0f, -6.0f, -1.8f, 2.8f, -6.0f, 1.8f, -2.0f, -6.0f,
			-1.8f, 2.8f, -6.0f, 1.8f, -2.0f, -6.0f, 1.8f, 2.8f, -6.0f };
	/**
	 * Six (u, v) pairs, one for each vertex of the two triangles: vertices at y = -2.0 get v = 1
	 * and those at y = 2.8 get v = 0, so the texture's first row runs along the quad's top edge.
	 */
	private final float[] texCoords = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f };
	private final int[] textureIds = new int[textureCount];
	private final FloatBuffer vertexBuffer = buffer(pageVertices);
	private final FloatBuffer texCoordBuffer = buffer(texCoords);
	private final SlideshowPlayer player = new SlideshowPlayer();
	private List<String> imagePaths;
	private boolean needsInit = true;
	private int viewWidth;
	private int viewHeight;

	private static FloatBuffer buffer(float[] values) {
		// GL reads client arrays outside the Java heap, so the buffer is direct and in native byte
		// order at four bytes per float. The position goes back to 0 so the pointer starts at the
		// first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	@Override
	public void setEncoder(LCVIDEOJNILib videoLib) {
		player.videoLib = videoLib;
	}

	@Override
	public void setFileList(List<String> paths) {
		this.imagePaths = paths;
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void resume() {
		player.resume();
	}

	@Override
	public void releaseResources() {
		player.stop();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES11.glGenTextures(textureCount, textureIds, 0);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		for (int i = 0; i < textureCount; i++) {
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[i]);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
			GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
		}
		player.setup(textureIds, imagePaths);
		GLES11.glEnable(GLES11.GL_DEPTH_TEST);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// needsInit forces the first call through even when the size equals the zero defaults;
		// later calls with an unchanged size do nothing.
		if (needsInit || viewWidth != width || viewHeight != height) {
			viewWidth = width;
			viewHeight = height;
			if (needsInit) {
				// the encoder's speed is read once, when the player starts
				if (player.videoLib != null) {
					player.videoLib.prepareEncoder(width, height);
				}
				player.start();
				// Cleared only after start, so the encoder is prepared and the player started just
				// once.
				needsInit = false;
			}
			GLES11.glViewport(0, 0, width, height);
			// For a 1080x1920 surface the ratio is 0.5625, so the frustum spans x -0.5625..0.5625
			// against y -1..1 at the near plane and keeps the page's proportions; the far plane of
			// 100 includes the quad at z = -6.
			float ratio = (float) width / (float) height;
			GLES11.glMatrixMode(GLES11.GL_PROJECTION);
			GLES11.glLoadIdentity();
			GLES11.glFrustumf(-ratio, ratio, -1, 1, 1, 100);
			GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES11.glClearColor(0.f, 0.f, 0.f, 1.f);
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glLoadIdentity();
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, vertexBuffer);
		GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordBuffer);
		// Holding the player's lock keeps visibleTiles from changing while this loop walks it.
		synchronized (SlideshowPlayer.frameLock) {
			for (Page page : player.visibleTiles) {
				page.draw(page.textureId);
			}
		}
		if (player.videoLib != null) {
			player.videoLib.onFrameTick();
		}
	}
}
