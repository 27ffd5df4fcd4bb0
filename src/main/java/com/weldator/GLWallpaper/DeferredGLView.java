/*
 * Stands in for a GLSurfaceView inside a wallpaper engine until the engine's surface exists. Setup
 * calls made before then are stored as Runnable tasks in pendingCalls. The first surfaceCreated
 * builds a WallpaperGLView delegate and replays the tasks in their original order; from then on
 * every call is forwarded to the delegate. Access to delegate and the queue goes through lock, and
 * each task works by calling back into this view's own setter once delegate is set.
 */
package com.weldator.GLWallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This class serves as a placeholder for a GLSurfaceView until it has a
 * surface. Once it has a surface we can create the real GLSurfaceView
 * delegate and pass along any calls that may have accumulated in the
 * meantime.
 */
public class DeferredGLView extends GLSurfaceView {
	/**
	 * Null until the first surfaceCreated; the forwarding methods check it under lock to decide
	 * between forwarding and queueing.
	 */
	GLSurfaceView delegate;
	WallpaperService.Engine engine;
	/**
	 * Kept in call order, which GLSurfaceView is strict about: config choosers and factories must
	 * come before setRenderer, and render mode and queued events after it.
	 */
	private List<Runnable> pendingCalls;
	private Context context;
	private Object lock = new Object();
	private boolean visible;
	/**
	 * debugFlags and renderMode mirror the last queued values, so their getters can answer before
	 * a delegate exists.
	 */
	private int debugFlags;
	private int renderMode;

	public DeferredGLView(Context context, WallpaperService.Engine engine) {
		super(context);
		this.delegate = null;
		pendingCalls = new ArrayList<Runnable>();
		super.destroyDrawingCache();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.context = context.getApplicationContext();
		this.engine = engine;
		visible = engine.isVisible();
	}

	@Override
	public void setGLWrapper(GLWrapper glWrapper) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setGLWrapper(glWrapper);
			} else {
				pendingCalls.add(new GLWrapperTask(this, glWrapper));
			}
		}
	}

	@Override
	public void setDebugFlags(int debugFlags) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setDebugFlags(debugFlags);
			} else {
				this.debugFlags = debugFlags;
				pendingCalls.add(new DebugFlagsTask(this, debugFlags));
			}
		}
	}

	@Override
	public int getDebugFlags() {
		synchronized (lock) {
			return null == delegate ? debugFlags : delegate.getDebugFlags();
		}
	}

	@Override
	public void setRenderer(Renderer renderer) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setRenderer(renderer);
				// After a real setRenderer the engine's visibility is read again, and the delegate
				// of a hidden wallpaper is paused at once.
				visible = engine.isVisible();
				if (!visible) {
					delegate.onPause();
				}
			} else {
				pendingCalls.add(new RendererTask(this, renderer));
			}
		}
	}

	@Override
	public void queueEvent(Runnable r) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.queueEvent(r);
			} else {
				pendingCalls.add(new QueueEventTask(this, r));
			}
		}
	}

	@Override
	public void setEGLContextFactory(EGLContextFactory factory) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setEGLContextFactory(factory);
			} else {
				pendingCalls.add(new ContextFactoryTask(this, factory));
			}
		}
	}

	@Override
	public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setEGLWindowSurfaceFactory(factory);
			} else {
				pendingCalls.add(new WindowSurfaceFactoryTask(this, factory));
			}
		}
	}

	@Override
	public void setEGLConfigChooser(EGLConfigChooser configChooser) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setEGLConfigChooser(configChooser);
			} else {
				pendingCalls.add(new ConfigChooserTask(this, configChooser));
			}
		}
	}

	@Override
	public void setEGLConfigChooser(boolean needDepth) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setEGLConfigChooser(needDepth);
			} else {
				pendingCalls.add(new TranslucentConfigTask(this, needDepth));
			}
		}
	}

	@Override
	public void setEGLConfigChooser(final int redSize, final int greenSize,
			final int blueSize, final int alphaSize, final int depthSize,
			final int stencilSize) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setEGLConfigChooser(redSize, greenSize, blueSize,
						alphaSize, depthSize, stencilSize);
			} else {
				pendingCalls.add(new ConfigChooserSpecTask(this, redSize,
						greenSize, blueSize, alphaSize, depthSize, stencilSize));
			}
		}
	}

	@Override
	public void setEGLContextClientVersion(int version) {
		synchronized (lock) {
			// The method is looked up reflectively; if GLSurfaceView lacks it, the call is dropped
			// rather than queued, and failures when invoking it on the delegate are ignored.
			Method ecvm;
			try {
				ecvm = GLSurfaceView.class.getMethod(
						"setEGLContextClientVersion", new Class[] { int.class });
			} catch (NoSuchMethodException e) {
				return;
			}
			if (null != delegate) {
				try {
					ecvm.invoke(delegate, version);
				} catch (IllegalAccessException ignored) {
				} catch (InvocationTargetException ignored) {
				}
			} else {
				pendingCalls.add(new ContextVersionTask(this, version));
			}
		}
	}

	@Override
	public void setRenderMode(int mode) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.setRenderMode(mode);
			} else {
				this.renderMode = mode;
				pendingCalls.add(new RenderModeTask(this, mode));
			}
		}

	}

	@Override
	public int getRenderMode() {
		synchronized (lock) {
			return null == delegate ? renderMode : delegate.getRenderMode();
		}
	}

	@Override
	public SurfaceHolder getHolder() {
		// During super(context) the engine field is still unassigned, so the null check falls back
		// to the view's own holder; after that the engine's surface holder is used.
		return null == engine ? super.getHolder() : engine.getSurfaceHolder();
	}

	@Override
	public void requestRender() {
		// Neither locked nor queued, so a render request made before the delegate exists is lost.
		if (null != delegate) {
			delegate.requestRender();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.surfaceChanged(surfaceHolder, format, width, height);
			} else {
				pendingCalls.add(new SurfaceChangedTask(this, surfaceHolder,
						format, width, height));
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		synchronized (lock) {
			if (delegate == null) {
				// Delegate is assigned before the replay, so each task's call back into this view
				// forwards instead of re-queueing and the list never changes while it is iterated.
				// The lock is re-entrant, so the nested synchronized blocks do not stall.
				delegate = new WallpaperGLView(this, context);
				for (Runnable task : pendingCalls) {
					task.run();
				}
				// Cleared so that a later surfaceCreated does not replay the same settings.
				pendingCalls.clear();
			}
			delegate.surfaceCreated(surfaceHolder);
		}
	}

	private Class glThreadClass;
	private Object glThread;

	/**
	 * Reads the delegate's private GLThread.mShouldExit flag through
	 * reflection.
	 */
	public boolean getGLThreadShouldExitState() {
		// Returns false when there is no delegate, when no nested class name ends in GLThread, or
		// when reflection fails. The class is cached after the first search, but the thread field
		// is read again on each call.
		boolean shouldExit = false;
		if (delegate != null) {
			if (glThreadClass == null) {
				Class[] classes = GLSurfaceView.class.getDeclaredClasses();
				if (classes != null && classes.length > 0) {
					for (Class cls : classes) {
						String name = cls.getName();
						if (name.endsWith("GLThread")) {
							glThreadClass = cls;
							break;
						}
					}
				}
			}

			if (glThreadClass != null) {
				try {
					Field glThreadField = GLSurfaceView.class
							.getDeclaredField("mGLThread");
					if (glThreadField != null) {
						glThreadField.setAccessible(true);
						glThread = glThreadField.get(delegate);
					}

					if (glThread != null) {
						Field shouldExitField = glThreadClass
								.getDeclaredField("mShouldExit");
						shouldExitField.setAccessible(true);
						shouldExit = (Boolean) shouldExitField.get(glThread);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return shouldExit;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		synchronized (lock) {
			if (null != delegate) {
				delegate.surfaceDestroyed(surfaceHolder);
			}
		}
	}

	public void setVisible(boolean visible) {
		// Stored outside the lock. With a delegate, it is resumed or paused at once; without
		// one, a VisibilityTask resumes or pauses the delegate at replay.
		this.visible = visible;
		synchronized (lock) {
			if (null != delegate) {
				if (visible) {
					delegate.onResume();
				} else {
					delegate.onPause();
				}
			} else {
				pendingCalls.add(new VisibilityTask(this, visible));
			}
		}
	}
}
