/*
 * Scene that also serves as the engine's Renderer and draws album files through a glass or fade
 * effect. The effect is built from the engine's renderStyle, context, album files and cache path.
 * It gets the source path when the GL surface is created and the file list on start. It is
 * released together with the scene, or released and rebuilt by reload.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

import com.telvito.FadeRenderer;
import com.telvito.GlassEffect;
import com.telvito.RenderStyle;
import com.weldator.ku3d.particle.ParticleView;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.TextSprite;
import com.weldator.ku3d.view.View3D;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Scene that draws the wallpaper through a glass or fade effect chosen from
 * the engine's render style.
 */
class EffectRenderer extends Scene implements Renderer {

	private LiveWallEngine engine;
	private com.telvito.EffectRenderer effect;

	public EffectRenderer(LiveWallEngine engine, GLSurfaceView surfaceView,
			boolean bind) {
		super(surfaceView, bind);
		setSceneState(50);
		this.engine = engine;
		setupEffect();
	}

	private void setupEffect() {
		// Only RENDER_STYLE_GLASS selects GlassEffect; every other style falls back to
		// FadeRenderer, and each new effect gets the same 0.30 scale.
		if (engine.renderStyle == RenderStyle.RENDER_STYLE_GLASS) {
			effect = new GlassEffect(engine.appContext, this,
					engine.albumFiles, engine.cachedPath);
		} else {
			effect = new FadeRenderer(engine.appContext, this,
					engine.albumFiles, engine.cachedPath);
		}
		effect.setScale(0.30f);

	}

	@Override
	public void addNode(View3D v) {
		int findIndex = 0;
		ArrayList<View3D> nodes = getNodes();
		// Inserts new nodes before any trailing ParticleView or TextSprite nodes so those stay
		// last. For [A, P, T] the walk stops at A, giving index 1; an empty list or a list of only
		// such nodes gives index 0.
		findIndex = nodes.size();
		if (nodes != null && nodes.size() > 0) {
			View3D curNode = nodes.get(findIndex - 1);
			// walk back past the trailing ParticleView and TextSprite nodes
			while (curNode != null && ((curNode instanceof ParticleView)
					|| curNode instanceof TextSprite)) {
				findIndex -= 1;
				if (findIndex < 1) {
					findIndex = 0;
					curNode = null;
					break;
				}
				curNode = nodes.get(findIndex - 1);
			}
		}
		addNodeAt(v, findIndex);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		effect.setSourcePath(engine.cachedPath);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void release() {
		effect.release();
		super.release();
	}

	@Override
	public void start() {
		effect.setFiles(engine.albumFiles);
	}

	@Override
	public void reload() {
		effect.release();
		// Releasing before rebuilding frees the old effect, and the new one picks up whatever
		// renderStyle and files the engine has now.
		setupEffect();
	}

}
