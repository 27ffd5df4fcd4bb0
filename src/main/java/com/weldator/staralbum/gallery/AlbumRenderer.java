package com.weldator.staralbum.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.Log;

import com.weldator.staralbum.R;
import com.weldator.staralbum.selected.AlbumGridLayout;
import com.weldator.staralbum.selected.BitmapListener;
import com.weldator.staralbum.selected.FlingScroller;
import com.weldator.staralbum.selected.ThumbnailLoader;
import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;
import com.weldator.staralbum.selected.CopyOfAnd.gallery.ImageList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AlbumRenderer implements GLSurfaceView.Renderer {

	private UpdateThread updater;
	private FlingScroller loader;
	private ThumbnailLoader imageLoader;
	private AlbumSource source;

	private Context context;
	private int viewWidth;
	private int viewHeight;

	public float[] texCoords = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f,
			0.0f, 1.0f, 1.0f, 1.0f, 0.0f };

	private final int textureCount = 168; // OpenGL texture storage
	private final int thumbSize = 260; // size in pixels
	private final int lastTextureIndex = textureCount - 1;
	// Textures are recycled: lowTextureIndex == index of lowest texture number
	// currently being used
	// highTextureIndex == index of next texture that will be used
	private int lowTextureIndex = 0;
	private int highTextureIndex = 0;

	int[] textureIds = new int[textureCount];
	int[] pageTextureId = new int[1];
	private int[] powersOfTwo = new int[12];
	boolean npotSupported = false;

	private long lastFrameTime; // for computing scroller motions
	private long startTime = 0;

	private static Object lock = new Object();

	public AlbumGridLayout camera = new AlbumGridLayout();
	public int selectedCount = 0;
	boolean[] selected;

	// current list of tiles we're drawing
	private List<BitmapListener> visibleTiles = new ArrayList<BitmapListener>();

	private int itemCount = 400;
	private int anchorIndex; // start of range selection
	private int rangeStart; // low end of current range selection
	private int rangeEnd; // high end of current range selection
	private int[] indexMap;
	// list of tiles created during an update
	private List<BitmapListener> pendingTiles = new ArrayList<BitmapListener>();
	private int spareCounter = 0;

	float dragOffset = 0;
	public float pendingScroll = -1;
	public float targetScroll = -1;
	private int direction = 1;

	// note that loadedStart and loadedEnd should not be set independently of
	// one another
	private int loadedStart; // current low end of loaded tile window or tiles
								// we are loading
	private int loadedEnd; // current high end of loaded tile window
	private BitmapListener pressedTile; // current tile under finger (if dragged)
	private int lastLoadedPos; // center of loaded window

	public AlbumRenderer(List<String> imageList, Context context, Handler handler) {
		for (int i = 0; i < 12; i++) {
			powersOfTwo[i] = (int) Math.pow(2, i);
		}

		texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		this.context = context;
		loader = new FlingScroller(context);
		itemCount = imageList.size();
		indexMap = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			indexMap[i] = i;
		}
		selected = new boolean[itemCount];
		source = new ImageList(context.getContentResolver(), imageList);
		imageLoader = new ThumbnailLoader(source, context, handler);
	}

	private void reload() {
		loadedStart = loadedEnd = 0;
		lastLoadedPos = -100000;
		synchronized (lock) {
			visibleTiles.clear();
		}
		camera.clampScrollOffset();
		updateWindow();
		lastFrameTime = System.currentTimeMillis();
		loader.stop();
	}

	public static boolean supportsNpot(final GL10 gl10) {
		final String extensions = gl10.glGetString(GL10.GL_EXTENSIONS);
		return extensions.indexOf("GL_OES_texture_npot") != -1
				|| extensions.indexOf("GL_APPLE_texture_2D_limited_npot") != -1;
	}

	int nextPowerOfTwo(int x) {
		int y = 0;
		while (powersOfTwo[y] < x) {
			y++;
		}
		return powersOfTwo[y];
	}

	public void stop() {
		if (updater != null) {
			updater.stop();
		}
		imageLoader.clearCache();
	}

	public List<String> getUnselectedFiles() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < itemCount; i++) {
			if (!selected[i]) {
				result.add(source.getItem(indexMap[i]).getName());
			}
		}
		return result;
	}

	public void scrollBy(float delta) {
		loader.fling(camera.scrollOffset, -delta, 0, camera.getMinOffset(), 0);
	}

	public void cancelLoad() {
		if (!loader.finished) {
			loader.finished = true;
		}
	}

	public void toggleAt(float x, float y) {
		int index = camera.getItemIndexAt(x, y);
		if (index >= 0) {
			selected[index] = !selected[index];
			if (selected[index]) {
				selectedCount++;
			} else {
				selectedCount--;
			}
		}
	}

	public void selectAll() {
		for (int i = 0; i < itemCount; i++) {
			selected[i] = true;
		}
		selectedCount = itemCount;
	}

	public void clearSelection() {
		for (int i = 0; i < itemCount; i++) {
			selected[i] = false;
		}
		selectedCount = 0;
	}

	public boolean beginSelect(float x, float y) {
		boolean result = false;
		int index = camera.getItemIndexAt(x, y);
		if (index >= 0) {
			result = true;
			rangeStart = index;
			rangeEnd = index;
			anchorIndex = index;
			selectedCount += selected[index] ? 0 : 1;
			selected[index] = true;
		}
		return result;
	}

	public void extendSelect(float x, float y) {
		int index = camera.getItemIndexAt(x, y);
		if (index < 0) {
			index = -index - 1;
		}
		if (index > rangeEnd) { // is the new index after the end?
			// select all tiles between the end and the new index
			for (int i = index; i > rangeEnd; i--) {
				selectedCount += selected[i] ? 0 : 1;
				selected[i] = true;
			}
			rangeEnd = index;
		} else if (index < rangeStart) { // before the start?
			for (int i = index; i < rangeStart; i++) {
				selectedCount += selected[i] ? 0 : 1;
				selected[i] = true;
			}
			rangeStart = index;
		} else if (index < anchorIndex) { // move start within the range
			for (int i = rangeStart; i < index; i++) {
				selectedCount += selected[i] ? -1 : 0;
				selected[i] = false;
			}
			rangeStart = index;
			if (rangeEnd != anchorIndex) {
				// move end to the anchor
				for (int i = rangeEnd; i > anchorIndex; i--) {
					selectedCount += selected[i] ? -1 : 0;
					selected[i] = false;
				}
				rangeEnd = anchorIndex;
			}
		} else if (index > anchorIndex) { // move end within the range
			for (int i = rangeEnd; i > index; i--) {
				selectedCount += selected[i] ? -1 : 0;
				selected[i] = false;
			}
			rangeEnd = index;
			if (rangeStart != anchorIndex) {
				// move start to the anchor
				for (int i = rangeStart; i < anchorIndex; i++) {
					selectedCount += selected[i] ? -1 : 0;
					selected[i] = false;
				}
				rangeStart = anchorIndex;
			}
		} else { // back to the anchor
			for (int i = rangeStart; i < index; i++) {
				selectedCount += selected[i] ? -1 : 0;
				selected[i] = false;
			}
			rangeStart = index;
			for (int i = rangeEnd; i > index; i--) {
				selectedCount += selected[i] ? -1 : 0;
				selected[i] = false;
			}
			rangeEnd = index;
		}
	}

	public void pressAt(float x, float y) {
		int tileNumber = camera.prepareZoomAt(x, y);
		for (BitmapListener tile : visibleTiles) {
			if (tileNumber == tile.height) {
				pressedTile = tile;
				pressedTile.loaded = true;
				break;
			}
		}
	}

	public void dragBy(float amount, float angle) {
		dragOffset = angle;
		pendingScroll += amount;
	}

	public void endDrag() {
		pressedTile.loaded = false;
		dragOffset = 0;
		// Determine nearest integer position
		if (camera.scrollPosition - (int) camera.scrollPosition < 0.5f) {
			targetScroll = (int) camera.scrollPosition;
			direction = -1;
		} else {
			targetScroll = ((int) camera.scrollPosition) + 1;
			direction = 1;
		}
	}

	private FloatBuffer texCoordBuffer;

	private void loadTextures() {
		GLES11.glGenTextures(textureCount, textureIds, 0);
		GLES11.glEnable(GL10.GL_TEXTURE_2D);
		for (int i = 0; i < textureCount; i++) {
			GLES11.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
			GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);
			GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
		}
		GLES11.glDisable(GL10.GL_TEXTURE_2D);
		Bitmap b = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.selected);
		if (!npotSupported) {
			b = Bitmap.createScaledBitmap(b, nextPowerOfTwo(b.getWidth()),
					nextPowerOfTwo(b.getHeight()), false);
		}
		GLES11.glGenTextures(1, pageTextureId, 0);
		GLES11.glEnable(GL10.GL_TEXTURE_2D);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, pageTextureId[0]);
		GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		GLES11.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
		GLES11.glDisable(GL10.GL_TEXTURE_2D);
		b.recycle();
	}

	// Update the set of tiles to be drawn. Replace any tiles that are out of
	// view with new ones and request their images.
	final void updateWindow() {
		int pos = camera.getCenterItemIndex();
		int newLowEnd = pos - camera.contentHeight;
		int newHighEnd = pos + camera.contentHeight;
		if (newLowEnd < 0) {
			newLowEnd = 0;
		}
		if (newHighEnd >= itemCount) {
			newHighEnd = itemCount;
		}

		int shift = pos - lastLoadedPos;
		// did we scroll further than the loaded window (in either direction)?
		if (shift < loadedStart - loadedEnd || shift > loadedEnd - loadedStart) {
			// Request all images anew; the new tiles replace visibleTiles.
			imageLoader.cancelAll();
			for (int i = newLowEnd; i < newHighEnd; i++) {
				PhotoTile tile = new PhotoTile(this, highTextureIndex, i, camera);
				pendingTiles.add(tile);
				imageLoader.loadThumbnail(indexMap[i], thumbSize, tile);
				highTextureIndex = (highTextureIndex + 1) % textureCount;
			}
			// replace all the tiles
			synchronized (lock) {
				visibleTiles.clear();
				for (int i = newLowEnd; i < newHighEnd; i++) {
					visibleTiles.add(pendingTiles.get(i - newLowEnd));
				}
			}
		} else {
			if (shift < 0) { // new window goes up, so shift should be
								// negative
				// create the tiles between the new and old loadedStart
				for (int i = loadedStart - 1; i >= newLowEnd; i--) {
					PhotoTile tile = new PhotoTile(this, lowTextureIndex, i, camera);
					pendingTiles.add(tile);
					imageLoader.loadThumbnail(indexMap[i], thumbSize, tile);
					lowTextureIndex = (lowTextureIndex + lastTextureIndex)
							% textureCount;
				}
				synchronized (lock) {
					// Release the tiles that fell off the high end
					for (int i = newHighEnd; i < loadedEnd; i++) {
						int last = visibleTiles.size() - 1;
						BitmapListener removed = visibleTiles.remove(last);
						highTextureIndex = removed.width;
						imageLoader.cancelLoad(indexMap[i]);
					}
					// Insert the new tiles
					for (int i = newLowEnd; i < loadedStart; i++) {
						visibleTiles.add(0, pendingTiles.get(i - newLowEnd));
					}
				}
			} else if (shift > 0) {
				for (int i = loadedEnd; i < newHighEnd; i++) {
					PhotoTile tile = new PhotoTile(this, highTextureIndex, i, camera);
					pendingTiles.add(tile);
					imageLoader.loadThumbnail(indexMap[i], thumbSize, tile);
					highTextureIndex = (highTextureIndex + 1) % textureCount;
				}
				synchronized (lock) {
					// Release the tiles that fell off the low end
					for (int i = loadedStart; i < newLowEnd; i++) {
							BitmapListener removed = visibleTiles.remove(0);
							lowTextureIndex = removed.width;
							imageLoader.cancelLoad(indexMap[i]);
					}
					// Insert the new tiles
					for (int i = loadedEnd; i < newHighEnd; i++) {
						visibleTiles.add(pendingTiles.get(i - loadedEnd));
					}
				}
			} else {
				Log.e("err", "should not run here!!!!!!!!!!!!!");
			}
		}
		// the pending tiles are now in visibleTiles
		pendingTiles.clear();
		loadedStart = newLowEnd;
		loadedEnd = newHighEnd;
		lastLoadedPos = pos;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long time = System.currentTimeMillis();
		long dt = time - lastFrameTime;

		// apply any pending scroll from a pinch drag, a snap or a fling
		if (pendingScroll != 0) {
			camera.zoom(pendingScroll);
			pendingScroll = 0;
		} else if (targetScroll >= 0) { // targetScroll is active
			float dx = direction * dt * 0.005f;
			camera.zoom(dx);
			dx = targetScroll - camera.scrollPosition;
			if (direction * dx < 0.1f) {
				camera.zoom(dx);
				targetScroll = -1;
			}
		} else if (!loader.finished) {
			loader.computeScrollOffset();
			camera.setScrollOffset(loader.currentOffset);
		}
		lastFrameTime = time;

		if (camera.changed) {
			camera.changed = false;
			updater.resume();
		}

		/* ***************** Begin Drawing ************************* */
		GLES11.glClearColor(0.1133f, 0.1133f, 0.1133f, 1);
		GLES11.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		GLES11.glMatrixMode(GL10.GL_MODELVIEW);
		final float offsetY = camera.scrollOffset;
		final float position = camera.scrollPosition;
		synchronized (lock) {
			int count = visibleTiles.size();
			for (int i = 0; i < count; i++) {
				visibleTiles.get(i).onOffsetChanged(offsetY, position);
			}
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		npotSupported = supportsNpot(gl);
		loadTextures();
		GLES11.glEnable(GL10.GL_DEPTH_TEST);
		updater = new UpdateThread(this);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		GLES11.glViewport(0, 0, viewWidth, viewHeight);
		camera.configure(context, width, height);
		camera.setItemCounts(1, new int[] { itemCount });

		reload();

		GLES11.glMatrixMode(GL10.GL_PROJECTION);
		GLES11.glLoadIdentity();
		GLES11.glOrthof(-viewWidth / 2, viewWidth / 2, -viewHeight / 2,
				viewHeight / 2, 0, 20);
		GLES11.glMatrixMode(GL10.GL_MODELVIEW);

		texCoordBuffer.clear();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);
		GLES11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

		// Resume or start the updater thread.
		updater.wakeOrStart();

		lastFrameTime = System.currentTimeMillis();
	}

}
