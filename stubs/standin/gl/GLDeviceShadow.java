/*
 * Stand-in GL device for Robolectric, which has no GPU and never gives a GLSurfaceView a
 * surface. This shadow of android.opengl.GLSurfaceView (registered in robolectric.properties)
 * runs the renderer on a thread of its own: once the view is in a window (or its holder reports a
 * surface), onSurfaceCreated, onSurfaceChanged with the view's
 * size (or the size a SurfaceHolder callback reports, or the window's), then onDrawFrame in a
 * loop (continuous mode) or on requestRender. queueEvent runnables run on that thread;
 * onPause/onResume stop and restart the frames; the thread ends when the view leaves its
 * window or the surface is destroyed. The GL it hands over does nothing and answers zeros,
 * false and empty strings.
 */
package standin.gl;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

@Implements(GLSurfaceView.class)
public class GLDeviceShadow extends ShadowSurfaceView {
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GLDeviceShadow.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == String.class) {
					return "";
				} else if (type == boolean.class) {
					return false;
				} else if (type == int.class) {
					return 0;
				} else if (type == float.class) {
					return 0f;
				}
				return null;
			});

	@RealObject
	private GLSurfaceView view;
	private final Object lock = new Object();
	private final List<Runnable> events = new ArrayList<>();
	private GLSurfaceView.Renderer renderer;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean paused;
	private boolean dirty = true;
	private boolean ended;
	private int holderWidth, holderHeight;
	private Thread thread;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		thread = new Thread(this::run, "GLDevice");
		thread.setDaemon(true);
		thread.start();
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		synchronized (lock) {
			this.renderMode = renderMode;
			lock.notifyAll();
		}
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
		synchronized (lock) {
			dirty = true;
			lock.notifyAll();
		}
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		synchronized (lock) {
			events.add(r);
			lock.notifyAll();
		}
	}

	@Implementation
	protected void onPause() {
		synchronized (lock) {
			paused = true;
		}
	}

	@Implementation
	protected void onResume() {
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		synchronized (lock) {
			holderWidth = w;
			holderHeight = h;
			lock.notifyAll();
		}
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (lock) {
			ended = true;
			lock.notifyAll();
		}
	}

	private void run() {
		int width = 0, height = 0;
		long started = System.currentTimeMillis();
		boolean attached = false;
		try {
			// as on a device, the surface comes once the view is in a window or its holder reports one
			synchronized (lock) {
				while (!view.isAttachedToWindow() && holderWidth == 0 && !ended && System.currentTimeMillis() - started < 1000) {
					lock.wait(16);
				}
			}
			renderer.onSurfaceCreated(GL, null);
			while (true) {
				Runnable event = null;
				int w = 0, h = 0;
				synchronized (lock) {
					attached |= view.isAttachedToWindow();
					if (ended || (attached && !view.isAttachedToWindow())) {
						return;
					}
					if (!events.isEmpty()) {
						event = events.remove(0);
					} else {
						w = holderWidth > 0 ? holderWidth : view.getWidth();
						h = holderHeight > 0 ? holderHeight : view.getHeight();
						if ((w <= 0 || h <= 0) && System.currentTimeMillis() - started > 1000) {
							DisplayMetrics metrics = view.getResources().getDisplayMetrics();
							w = metrics.widthPixels;
							h = metrics.heightPixels;
						}
						boolean draw = w > 0 && h > 0 && !paused && (dirty || w != width || h != height
								|| renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
						if (!draw) {
							lock.wait(16);
							continue;
						}
						dirty = false;
					}
				}
				if (event != null) {
					event.run();
					continue;
				}
				if (w != width || h != height) {
					width = w;
					height = h;
					renderer.onSurfaceChanged(GL, width, height);
				}
				renderer.onDrawFrame(GL);
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
			// the device is switched off
		}
	}
}
