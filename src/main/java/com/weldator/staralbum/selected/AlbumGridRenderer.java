/*
 * Draws a photo album as an OpenGL ES 1.1 grid of thumbnail tiles grouped under header cells, and
 * keeps per-item and per-group selection state for touch input. The constructor asks MonthGrouper
 * to fill itemIds and itemGroups. onSurfaceCreated creates the texture pool and overlay textures,
 * and onSurfaceChanged sizes the layout, builds the cells and computes the visible window. Touch
 * methods change the selection arrays and scroll fields, while onDrawFrame consumes those fields,
 * advances scrolling, refreshes header labels when needsReload is set, and draws every visible
 * tile and cell. Thumbnails arrive through ThumbnailLoader into PhotoTile objects, and each tile
 * takes a slot of a 268-texture ring pool.
 */
package com.weldator.staralbum.selected;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.Log;

import com.weldator.staralbum.R;
import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AlbumGridRenderer implements GLSurfaceView.Renderer {


    private AlbumSource source;
    private Context context;


    /**
     * One flag per grid position, not per source id; PhotoTile reads it to draw the selected
     * overlay, and every selection method keeps selectedCount in step with it.
     */
    boolean[] selectedFlags;
    public int selectedCount;

    /**
     * Static, so the three locks are shared by all renderer instances; tileListLock guards
     * visibleTiles, cellListLock guards cells and groupCount changes, and bitmapLock guards the
     * grouper's titles during mode changes and label uploads.
     */
    private static Object tileListLock = new Object();
    private static Object cellListLock = new Object();
    private static Object bitmapLock = new Object();

    private List<GridCell> cells;
    private List<BitmapListener> visibleTiles;
    /**
     * Scratch list that updateVisibleWindow fills with the tiles it creates in one call; it is
     * cleared at the end of every call.
     */
    private List<BitmapListener> newTiles;

    public AlbumGridLayout layout;
    private ThumbnailLoader loader;
    private FlingScroller scroller;
    private SceneController scene;

    private int itemCount;
    private int groupCount;

    private int firstVisible;
    private int lastVisible;
    /**
     * Center item index at the last window update; resetLayout sets it far out of range so that
     * the next update rebuilds the whole window.
     */
    private int lastCenter;

    float dragY;
    public float scrollDelta;

    /**
     * Integer scroll position to snap to after a drag; -1 means no snap is running.
     */
    public float targetScroll;
    private int scrollDirection;
    private BitmapListener pressedTile;

    private boolean needsReload;
    private MonthGrouper selection;

    /**
     * rangeStart is the anchor item of a drag selection, and rangeLow..rangeEnd is the inclusive
     * span that the drag currently has selected.
     */
    private int rangeStart;
    private int rangeEnd;
    private int rangeLow;


    /**
     * itemIds maps a grid position to a source item id and itemGroups maps it to its group index;
     * MonthGrouper.fillIndices fills both.
     */
    private int[] itemIds;
    private int[] itemGroups;



    public void setCallback(ReadyCallback callback) {
        this.callback = callback;
    }

    /**
     * setMode runs under bitmapLock so uploadBitmaps never reads group titles halfway through a
     * change, and an unchanged mode returns before any rebuild. The index arrays and cells are
     * then rebuilt under cellListLock so onDrawFrame never iterates half-built cells, and
     * resetLayout restarts the window and requests new label textures.
     */
    public void onGroupToggled(int mode) {
        synchronized (bitmapLock) {
            boolean changed = selection.setMode(mode);
            if (!changed) return;
        }

        synchronized (cellListLock) {
            groupCount = selection.fillIndices(itemIds, itemGroups);
            rebuildCells();
        }

        resetLayout();
    }

    /**
     * prefixSums[g] to prefixSums[g + 1] is the position range of group g; for sizes {3, 5} it
     * becomes {0, 3, 8}, so group 1 covers positions 3 to 7.
     */
    private void rebuildCells() {
        int[] sizes = new int[groupCount];
        prefixSums = new int[groupCount + 1];
        prefixSums[0] = 0;
        for (int i = 0; i < groupCount; i++) {
            sizes[i] = selection.getGroupSize(i);
            prefixSums[i + 1] = prefixSums[i] + sizes[i];
        }
        layout.setItemCounts(groupCount, sizes);
        cells.clear();
        for (int i = 0; i < groupCount; i++) {
            cells.add(new GridCell(this, i, layout));
        }
    }

    /**
     * lastCenter = -100000 forces updateVisibleWindow down its full-rebuild branch. needsReload
     * makes the next frame upload the header and button labels again, and the fling is stopped so
     * stale velocity doesn't move the new layout.
     */
    private void resetLayout() {
        firstVisible = 0;
        lastVisible = 0;
        lastCenter = -100000;
        synchronized (tileListLock) {
            visibleTiles.clear();
        }
        layout.clampScrollOffset();
        updateVisibleWindow();
        lastFrameTime = System.currentTimeMillis();
        needsReload = true;
        scroller.stop();
    }

    /**
     * Walks positions in grid order and maps each selected one through itemIds to its source item.
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < itemCount; i++) {
            if (selectedFlags[i]) {
                result.add(source.getItem(itemIds[i]).getName());
            }
        }
        return result;
    }



    public AlbumGridRenderer(AlbumSource source, Context context, Handler handler, int mode) {
        cells = new ArrayList<GridCell>();
        visibleTiles = new ArrayList<BitmapListener>();
        newTiles = new ArrayList<BitmapListener>();
        layout = new AlbumGridLayout();
        // Placeholder count; the source's real count replaces it below once source is stored.
        itemCount = 400;
        dragY = 0.0f;
        scrollDelta = -1;
        targetScroll = -1;
        scrollDirection = 1;
        needsReload = false;

        // Fills the table with 1, 2, 4 ... 2048 in ascending order, which roundToPowerOfTwo relies
        // on.
        for (int i = 0; i < textureSizes.length; ++i) {
            int size = (int) Math.pow(2, i);
            textureSizes[i] = size;
        }

        // Direct buffer in native byte order, four bytes per float, so GL can read the 12 texture
        // coordinates of quadVertices; the field initializer has already run by this point.
        vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        this.source = source;
        itemCount = this.source.getCount();

        itemIds = new int[itemCount];
        itemGroups = new int[itemCount];

        this.context = context;
        selectedFlags = new boolean[itemCount];
        scroller = new FlingScroller(context);
        loader = new ThumbnailLoader(this.source, context, handler);

        selection = new MonthGrouper(this.source, mode);

        // groupCount counts groups for the current mode, while textureCount, from getGroupCount,
        // sizes groupSelected and the header texture array.
        groupCount = selection.fillIndices(itemIds, itemGroups);
        textureCount = selection.getGroupCount();
        groupSelected = new int[textureCount];
    }


    /**
     * scene is created only in onSurfaceCreated, hence the null check.
     */
    public void release() {
        if (scene != null) {
            scene.stop();
        }
        loader.clearCache();
    }



    private int viewHeight;

    /**
     * Starts a fling from the current offset with velocity -dy, bounded between the layout's
     * minimum offset and 0; onDrawFrame reads scroller.currentOffset each frame until the scroller
     * is finished.
     */
    public void scrollBy(float dy) {
        scroller.fling(layout.scrollOffset, -dy, 0.0f, layout.getMinOffset(), 0.0f);
    }

    /**
     * Marks the scroller finished, so onDrawFrame stops applying fling offsets.
     */
    public void startFling() {
        if (!scroller.finished) {
            scroller.finished = true;
        }
    }

    /**
     * getGroupAndItemAt returns {group, position}; a negative position means the touch missed an
     * item, and the group header at that point is tried instead. Toggling an item changes
     * selectedCount by one and reports the change to the grouper, whose true return from
     * advanceSelection sets the group's header flag.
     */
    public void toggleAt(float x, float y) {
        int[] pt = layout.getGroupAndItemAt(x, y);
        if (pt[1] >= 0) {
            selectedFlags[pt[1]] = !selectedFlags[pt[1]];
            if (selectedFlags[pt[1]]) {
                selectedCount++;
                int idx = itemGroups[pt[1]];
                if (selection.advanceSelection(idx, 1)) {
                    groupSelected[idx] = 1;
                }

            } else {
                selectedCount--;
                int idx = itemGroups[pt[1]];
                selection.advanceSelection(idx, -1);
                groupSelected[pt[0]] = 0;
            }
        } else {
            int group = layout.getGroupHeaderAt(x, y);
            if (group >= 0) {
                // XOR flips the header flag between 0 and 1; the loops then change selectedCount
                // only for items whose flag actually changes, so a group with 2 of 5 items
                // selected adds 3.
                groupSelected[group] = groupSelected[group] ^ 1;
                if (groupSelected[group] > 0) {
                    for (int i = prefixSums[group]; i < prefixSums[group + 1]; i++) {
                        selectedCount += (selectedFlags[i] ? 0 : 1);
                        selectedFlags[i] = true;
                    }
                    selection.setGroupSelected(group, true);
                } else {
                    for (int i = prefixSums[group]; i < prefixSums[group + 1]; i++) {
                        selectedCount += (selectedFlags[i] ? -1 : 0);
                        selectedFlags[i] = false;
                    }
                    selection.setGroupSelected(group, false);
                }
            }
        }
    }

    /**
     * Clears the item flags, each group's grouper state and header flag, and the count together.
     */
    public void clearSelection() {
        for (int i = 0; i < itemCount; i++) {
            selectedFlags[i] = false;
        }
        for (int i = 0; i < groupCount; i++) {
            selection.setGroupSelected(i, false);
            groupSelected[i] = 0;
        }
        selectedCount = 0;
    }

    /**
     * Starts a drag selection, making the touched position the anchor and a one-item span. The
     * count and grouper are advanced by 0 when the item was already selected, so repeated presses
     * don't double-count.
     */
    public boolean selectAt(float x, float y) {
        int pt = layout.getItemIndexAt(x, y);
        if (pt >= 0) {
            rangeEnd = pt;
            rangeStart = pt;
            rangeLow = pt;
            selectedCount += (selectedFlags[pt] ? 0 : 1);

            int idx = itemGroups[pt];
            if (selection.advanceSelection(idx, selectedFlags[pt] ? 0 : 1)) {
                groupSelected[idx] = 1;
            }
            selectedFlags[pt] = true;
            return true;
        } else {
            return false;
        }

    }

    /**
     * Grows or shrinks the span rangeLow..rangeEnd around the anchor rangeStart to reach pt. A
     * negative layout result is decoded as -pt - 1 to give a usable position. Beyond either end
     * the span grows; inside it, items on the far side of pt from the anchor are cleared. For
     * anchor 10 with span 8..15, moving to 12 clears 15 down to 13 and then 8 and 9, leaving
     * 10..12.
     */
    public void extendSelection(float x, float y) {
        int pt = layout.getItemIndexAt(x, y);
        if (pt < 0) pt = -pt - 1;

        // Each loop adds 1 only for items not yet selected, and sets the header flag when
        // advanceSelection returns true.
        if (pt > rangeEnd) {
            for (int i = pt; i > rangeEnd; i--) {
                int d = selectedFlags[i] ? 0 : 1;
                selectedCount += d;

                int idx = itemGroups[i];
                if (selection.advanceSelection(idx, d)) {
                    groupSelected[idx] = 1;
                }
                selectedFlags[i] = true;
            }
            rangeEnd = pt;
        } else if (pt < rangeLow) {
            for (int i = pt; i < rangeLow; i++) {
                int d = selectedFlags[i] ? 0 : 1;
                selectedCount += d;

                int idx = itemGroups[i];
                if (selection.advanceSelection(idx, d)) {
                    groupSelected[idx] = 1;
                }
                selectedFlags[i] = true;
            }
            rangeLow = pt;
        } else {
            // 反向选择
            if (pt < rangeStart) {
                for (int i = rangeLow; i < pt; i++) {
                    int d = selectedFlags[i] ? -1 : 0;
                    selectedCount += d;

                    int idx = itemGroups[i];
                    selection.advanceSelection(idx, d);
                    if (d < 0) {
                        groupSelected[idx] = 0;
                    }
                    selectedFlags[i] = false;
                }
                rangeLow = pt;

                if (rangeEnd != rangeStart) {
                    for (int i = rangeEnd; i > rangeStart; i--) {
                        int d = selectedFlags[i] ? -1 : 0;
                        selectedCount += d;

                        int idx = itemGroups[i];
                        selection.advanceSelection(idx, d);
                        if (d < 0) {
                            groupSelected[idx] = 0;
                        }
                        selectedFlags[i] = false;
                    }
                    rangeEnd = rangeStart;
                }
            } else if (pt > rangeStart) {
                for (int i = rangeEnd; i > pt; i--) {
                    int d = selectedFlags[i] ? -1 : 0;
                    selectedCount += d;

                    int idx = itemGroups[i];
                    selection.advanceSelection(idx, d);
                    if (d < 0) {
                        groupSelected[idx] = 0;
                    }
                    selectedFlags[i] = false;
                }
                rangeEnd = pt;

                if (rangeLow != rangeStart) {
                    for (int i = rangeLow; i < rangeStart; i++) {
                        int d = selectedFlags[i] ? -1 : 0;
                        selectedCount += d;

                        int idx = itemGroups[i];
                        selection.advanceSelection(idx, d);
                        if (d < 0) {
                            groupSelected[idx] = 0;
                        }
                        selectedFlags[i] = false;
                    }
                    rangeLow = rangeStart;
                }
            } else {
                // pt equals the anchor, so both sides are cleared back to the anchor alone.
                for (int i = rangeLow; i < pt; i++) {
                    int d = selectedFlags[i] ? -1 : 0;
                    selectedCount += d;

                    int idx = itemGroups[i];
                    selection.advanceSelection(idx, d);
                    if (d < 0) {
                        groupSelected[idx] = 0;
                    }
                    selectedFlags[i] = false;
                }
                rangeLow = pt;

                for (int i = rangeEnd; i > pt; i--) {
                    int d = selectedFlags[i] ? -1 : 0;
                    selectedCount += d;

                    int idx = itemGroups[i];
                    selection.advanceSelection(idx, d);
                    if (d < 0) {
                        groupSelected[idx] = 0;
                    }
                    selectedFlags[i] = false;
                }
                rangeEnd = pt;

            }
        }
    }

    /**
     * prepareZoomAt returns an item position; the tile drawing that position is marked loaded,
     * which makes PhotoTile lift it and rotate it by dragY.
     */
    public void pressAt(float x, float y) {
        int pos = layout.prepareZoomAt(x, y);
        synchronized (tileListLock) {
            for (BitmapListener tile : visibleTiles) {
                if (pos == tile.height) {
                    pressedTile = tile;
                    pressedTile.loaded = true;
                    break;
                }
            }
        }
    }


    /**
     * dy becomes the rotation angle of the pressed tile; dx accumulates into scrollDelta until the
     * next frame applies it.
     */
    public void dragBy(float dx, float dy) {
        dragY = dy;
        scrollDelta += dx;
    }

    /**
     * pressedTile is set only by pressAt, so pressAt must have found a tile before endDrag runs.
     * The position is then snapped to the nearest integer: 2.3 gives target 2 moving down (-1),
     * and 2.7 gives target 3 moving up.
     */
    public void endDrag() {
        pressedTile.loaded = false;
        dragY = 0.0f;
        if (layout.scrollPosition - (int) layout.scrollPosition < 0.5f) {
            targetScroll = (int) layout.scrollPosition;
            scrollDirection = -1;
        } else {
            targetScroll = (int) layout.scrollPosition + 1;
            scrollDirection = 1;
        }
    }

    /**
     * Ring of GL textures shared by tiles: poolTail advances as tiles are appended after the
     * window, poolHead steps back as tiles are prepended, and removed tiles hand their slot index
     * back.
     */
    private final int poolSize = 268;
    private final int poolLastIndex = poolSize - 1;
    private int poolHead = 0;
    private int poolTail = 0;

    int[] poolTextures = new int[poolSize];
    private ReadyCallback callback;
    private int textureCount;
    private int[] textureSizes = new int[12]; // must be in asc order
    int[] labelTexture = new int[1];
    boolean npotSupported = false;

    /**
     * Must run on the GL thread after npotSupported is set, since that flag decides whether the
     * overlay is rescaled. Every pool texture gets linear filtering and edge clamping, and each
     * tile uploads its pixels later.
     */
    private void loadTextures() {
        // 创建纹理池
        GLES11.glGenTextures(poolSize, poolTextures, 0);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        for (int i = 0; i < poolSize; ++i) {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, poolTextures[i]);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        }
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);

        // 选中标记叠加纹理（drawable 资源）
        Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.selected);

        // Without NPOT support, texture sides must be powers of two, so a 100x60 image becomes
        // 128x64.
        if (!npotSupported) {
            placeholder = Bitmap.createScaledBitmap(placeholder,
                    roundToPowerOfTwo(placeholder.getWidth()),
                    roundToPowerOfTwo(placeholder.getHeight()), false);
        }

        GLES11.glGenTextures(1, labelTexture, 0);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);

        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, labelTexture[0]);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, placeholder, 0);

        GLES11.glDisable(GLES11.GL_TEXTURE_2D);

        // texImage2D has copied the pixels into GL, so the bitmap can be freed.
        placeholder.recycle();
        createCellTextures();
        createButtonTextures();
    }

    /**
     * True when either NPOT extension name appears in the GL extension string.
     */
    public static boolean supportsNpot(GL10 gl) {
        String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
        int oes = extensions.indexOf("GL_OES_texture_npot");
        int apple = extensions.indexOf("GL_APPLE_texture_2D_limited_npot");
        return oes != -1 || apple != -1;
    }

    /**
     * Returns the smallest table entry that is not below v, so 100 gives 128 and 64 gives 64; v
     * must not exceed 2048.
     */
    final int roundToPowerOfTwo(int v) {
        int i = 0;
        while (textureSizes[i] < v) {
            i++;
        }
        return textureSizes[i];
    }

    int[] buttonTextures = new int[2];
    int[] cellTextures;
    private int[] prefixSums;
    int[] groupSelected;

    /**
     * One header texture per group, sized by textureCount; uploadBitmaps uploads the label pixels
     * later.
     */
    private void createCellTextures() {
        cellTextures = new int[textureCount];
        GLES11.glGenTextures(textureCount, cellTextures, 0);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        for (int i = 0; i < textureCount; ++i) {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cellTextures[i]);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
            GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        }
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
    }

    /**
     * Index 0 holds the inactive select-all label and index 1 the active one.
     */
    private void createButtonTextures() {
        GLES11.glGenTextures(2, buttonTextures, 0);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, buttonTextures[0]);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, buttonTextures[1]);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
    }

    /**
     * Runs on the GL thread when needsReload is set. Titles are read under bitmapLock so a
     * concurrent mode change can't swap them mid-loop, and each rendered bitmap is freed right
     * after upload.
     */
    private synchronized void uploadBitmaps() {
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        synchronized (bitmapLock) {
            for (int i = 0; i < groupCount; i++) {
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cellTextures[i]);
                Bitmap bitmap = renderLabel(selection.getGroupTitle(i));
                GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
            }
        }

        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, buttonTextures[0]);
        Bitmap bitmap = renderSelectAllLabel(false);
        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();

        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, buttonTextures[1]);
        bitmap = renderSelectAllLabel(true);
        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();

        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
    }




    /**
     * Keeps visibleTiles covering positions center - contentHeight up to center + contentHeight,
     * clamped to 0..itemCount with the end exclusive. If the center moved farther than the old
     * window's length, every tile is recreated. Otherwise only the missing edge is created, and
     * the opposite edge is removed, its load cancelled and its pool slot reused. Example: window
     * 40..80 with the center moving from 60 to 62 becomes 42..82, so tiles 80 and 81 are appended
     * and 40 and 41 dropped.
     */
    final synchronized void updateVisibleWindow() {
        int center = layout.getCenterItemIndex();
        int minVisible = center - layout.contentHeight;
        int maxVisible = center + layout.contentHeight;

        if (minVisible <= 0) minVisible = 0;
        if (maxVisible >= itemCount) maxVisible = itemCount;

        int centerDist = center - lastCenter;

        if (centerDist < firstVisible - lastVisible
                || centerDist > lastVisible - firstVisible) {
            loader.cancelAll();
            for (int i = minVisible; i < maxVisible; i++) {
                PhotoTile tile = new PhotoTile(this, poolTail, i, layout);
                newTiles.add(tile);
                loader.loadThumbnail(itemIds[i], 0, tile);
                poolTail = (poolTail + 1) % poolSize;
            }
            synchronized (tileListLock) {
                visibleTiles.clear();
                for (int i = minVisible; i < maxVisible; i++) {
                    visibleTiles.add(newTiles.get(i - minVisible));
                }
            }
        } else {
            if (centerDist < 0) {
                // Tiles are created in descending order and each is inserted at the front, so
                // visibleTiles stays in ascending position order.
                for (int i = firstVisible - 1; i >= minVisible; i--) {
                    PhotoTile tile = new PhotoTile(this, poolHead, i, layout);
                    newTiles.add(tile);
                    loader.loadThumbnail(itemIds[i], 0, tile);
                    // Adding poolLastIndex modulo poolSize steps back one slot, so 0 becomes 267.
                    poolHead = (poolHead + poolLastIndex) % poolSize;
                }
                synchronized (tileListLock) {
                    for (int i = maxVisible; i < lastVisible; i++) {
                        // The removed tile's slot becomes the new tail, so the next appended tile
                        // reuses it.
                        poolTail = visibleTiles.remove(visibleTiles.size() - 1).width;
                        loader.cancelLoad(itemIds[i]);
                    }
                    for (int i = minVisible; i < firstVisible; i++) {
                        visibleTiles.add(0, newTiles.get(i - minVisible));
                    }
                }
            } else if (centerDist > 0) {
                for (int i = lastVisible; i < maxVisible; i++) {
                    PhotoTile tile = new PhotoTile(this, poolTail, i, layout);
                    newTiles.add(tile);
                    loader.loadThumbnail(itemIds[i], 0, tile);
                    poolTail = (poolTail + 1) % poolSize;
                }
                synchronized (tileListLock) {
                    for (int i = firstVisible; i < minVisible; i++) {
                        poolHead = visibleTiles.remove(0).width;
                        loader.cancelLoad(itemIds[i]);
                    }
                    for (int i = lastVisible; i < maxVisible; i++) {
                        visibleTiles.add(newTiles.get(i - lastVisible));
                    }
                }
            } else {
                Log.e("err", "should not run here!!!!!!!!!!!!!");
            }
        }
        newTiles.clear();

        firstVisible = minVisible;
        lastVisible = maxVisible;
        lastCenter = center;
    }

    private long startTime = 0;
    private long lastFrameTime = 0;
    private int scrollState=0;


    @Override
    public void onDrawFrame(GL10 gl) {
        // Label textures are uploaded here because GL calls must run on the render thread.
        if (needsReload) {
            uploadBitmaps();
            needsReload = false;
        }

        long timeStamp = System.currentTimeMillis();
        long delta = timeStamp - lastFrameTime;

        // Only one scroll source runs per frame: a pending drag delta first, then the snap
        // animation, then a fling.
        if (scrollDelta != 0) {
            layout.zoom(scrollDelta);
            scrollDelta = 0;
        } else if (targetScroll >= 0) {
            // The snap moves 0.005 positions per millisecond, so a 16 ms frame steps 0.08; once
            // less than 0.1 remains in the travel direction, it jumps to the target and ends.
            float step = scrollDirection * 0.005f * delta;
            layout.zoom(step);
            float dist = targetScroll - layout.scrollPosition;
            if (dist * scrollDirection < 0.1f) {
                layout.zoom(dist);
                targetScroll = -1;
            }
        } else if (!scroller.finished) {
            scroller.computeScrollOffset();
            layout.setScrollOffset(scroller.currentOffset);
        }
        lastFrameTime = timeStamp;

        // Any layout change wakes the scene controller.
        if (layout.changed) {
            layout.changed = false;
            scene.resume();
        }

        GLES11.glClearColor(0.1604f, 0.1604f, 0.1604f, 1);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

        float offset = layout.scrollOffset;
        float position = layout.scrollPosition;
        // Tiles are drawn under tileListLock because updateVisibleWindow edits the list under the
        // same lock.
        synchronized (tileListLock) {
            for (int i = 0, len = visibleTiles.size(); i < len; i++) {
                BitmapListener tile = visibleTiles.get(i);
                tile.onOffsetChanged(offset, position);
            }
        }

        synchronized (cellListLock) {
            for (int i = 0; i < groupCount; i++) {
                GridCell cell = cells.get(i);
                cell.draw(offset, position);
            }
        }
    }


    private FloatBuffer vertexBuffer;
    /**
     * Texture coordinates for two triangles covering the unit square; every quad drawn reuses them
     * through vertexBuffer.
     */
    public float[] quadVertices = {
            0, 1,
            0, 0,
            1, 1,
            0, 0,
            1, 1,
            1, 0,
    };


    /**
     * npotSupported must be set before loadTextures runs, and the callback runs last, once the
     * textures and the scene controller exist.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        npotSupported = supportsNpot(gl);
        Log.e("npot", "support npot: " + npotSupported);
        loadTextures();
        GLES11.glEnable(GL10.GL_DEPTH_TEST);
        scene = new SceneController(this);
        callback.execute();
    }

    private int viewWidth;
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES11.glViewport(0, 0, viewWidth, viewHeight);
        layout.configure(context, width, height);


        rebuildCells();
        resetLayout();

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glLoadIdentity();
        GLES11.glOrthof(-viewWidth / 2, viewWidth / 2, -viewHeight / 2,
                viewHeight / 2, 0, 20);

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

        vertexBuffer.clear();
        vertexBuffer.put(quadVertices).position(0);
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);

        scene.wake();
        lastFrameTime = System.currentTimeMillis();
    }



    /**
     * Draws a group title on a dark band itemWidth wide and spacingX tall, and cuts titles over 25
     * chars to 24 plus an ellipsis. The baseline centers the text: with spacingX 40, text height
     * 20 and bottom 5, it sits at 40 - 10 - 5 = 25.
     */
    public Bitmap renderLabel(String title) {
        Bitmap bmp = Bitmap.createBitmap(layout.itemWidth, layout.spacingX,
                Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmp);

        if (title.length() > 25) {
            title = title.substring(0, 24) + "...";
        }

        int r = 0x29, g = 0x29, b = 0x29;
        canvas.drawColor(Color.rgb(r, g, b));

        Paint paint = new Paint();
        Typeface font = Typeface.create("serif", Typeface.NORMAL);
        paint.setShader(null);
        paint.setAntiAlias(true);

        r = 0xcc;
        g = 0xcc;
        b = 0xcc;
        paint.setColor(Color.argb(255, r, g, b));

        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(layout.spacingY);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float tHeight = fontMetrics.bottom - fontMetrics.top;

        canvas.drawText(title, 10, layout.spacingX - (layout.spacingX - tHeight)
                / 2 - fontMetrics.bottom, paint);

        if (!npotSupported) {
            bmp = Bitmap.createScaledBitmap(bmp,
                    roundToPowerOfTwo(bmp.getWidth()),
                    roundToPowerOfTwo(bmp.getHeight()), false);
        }
        return bmp;
    }

    /**
     * Builds the select-all button label for the space right of the item column, so it depends on
     * viewWidth from onSurfaceChanged. active picks the highlight colour, and the x offset differs
     * between the two languages.
     */
    public Bitmap renderSelectAllLabel(boolean active) {
        String text;
        float x;
        if (selection.useEnglishFormat) {
            text = "ALL";
            x = 18;
        } else {
            text = "全选";
            x = 4;
        }
        Bitmap bmp = Bitmap.createBitmap(viewWidth - layout.itemWidth, layout.spacingX,
                Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmp);

        int r = 0x29, g = 0x29, b = 0x29;
        canvas.drawColor(Color.rgb(r, g, b));

        Paint paint = new Paint();
        Typeface font = Typeface.create("serif", Typeface.NORMAL);
        paint.setShader(null);
        paint.setAntiAlias(true);

        if (!active) {
            r = 0xcc;
            g = 0xcc;
            b = 0xcc;
        } else {
            r = 0x25;
            g = 0xaa;
            b = 0xd6;
        }
        paint.setColor(Color.argb(255, r, g, b));

        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(layout.spacingY);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float tHeight = fontMetrics.bottom - fontMetrics.top;

        canvas.drawText(text, x, layout.spacingX - (layout.spacingX - tHeight)
                / 2 - fontMetrics.bottom, paint);

        if (!npotSupported) {
            bmp = Bitmap.createScaledBitmap(bmp,
                    roundToPowerOfTwo(bmp.getWidth()),
                    roundToPowerOfTwo(bmp.getHeight()), false);
        }
        return bmp;
    }

}
