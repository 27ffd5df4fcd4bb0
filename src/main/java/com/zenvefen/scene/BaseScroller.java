/*
 * Drives a tile-flip transition between two textures. resize cuts the view into a grid of Tile
 * objects. A subclass sets each tile's start time, axis and angle table. update moves a shared
 * clock forward and lets advanceTile turn each tile that has started, and draw paints every front
 * with one texture and every back with the other. activeTiles must stay sorted by start time,
 * which insertSorted keeps, because update stops at the first tile that has not started.
 */
package com.zenvefen.scene;

import android.opengl.GLES11;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseScroller {
    protected float steps;
    protected int duration;
    /**
     * Scene time summed over all update calls; each tile's order is compared against it.
     */
    protected float elapsed;
    protected int rows;
    protected int cols;
    protected int tileCount;
    protected List<Tile> activeTiles = new ArrayList<>();
    protected float[] angleTable = new float[1024];
    protected List<Tile> tiles = new ArrayList<>();
    private GridGeometry grid = new GridGeometry();

    public void resize(int width, int height) {
        grid.configure(width, height);
        this.cols = grid.cols;
        this.rows = grid.rows;
        // Each Tile copies its cell's geometry from grid when built, so tiles must be rebuilt
        // after configure.
        this.tileCount = this.cols * this.rows;
        tiles.clear();
        for (int i = 0; i < this.tileCount; i++) {
            tiles.add(new Tile(i, grid));
        }
    }

    protected abstract int advanceTile(Tile tile, int sideFront, int sideBack);

    // Returns a non-zero value once all tiles have finished their flip.
    public int update(float dt, int sideFront, int sideBack) {
        elapsed += dt;
        // No tile is looked at until the clock passes duration.
        if (duration >= elapsed) return 0;
        Iterator<Tile> iter = activeTiles.iterator();
        while (iter.hasNext()) {
            Tile tile = iter.next();
            if (tile.order < elapsed) {
                int excess = advanceTile(tile, sideFront, sideBack);
                if (excess > 0) {
                    iter.remove();
                }
            } else {
                // The list is sorted, so every later tile has not started either.
                return 0;
            }
        }
        if (activeTiles.isEmpty()) {
            // Reached only when every tile has been retired; the result is dt truncated, and at
            // least 1.
            return Math.max(1, (int) dt);
        }
        return 0;
    }

    public void draw(int[] textures, int sideFront, int sideBack) {
        // All fronts are drawn with one texture bound, then all backs with the other, so a frame
        // needs two binds.
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[sideFront]);
        for (Tile tile : tiles) {
            tile.drawFront(sideFront, sideBack);
        }
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[sideBack]);
        for (Tile tile : tiles) {
            tile.drawBack(sideFront, sideBack);
        }
    }

    // Keeps activeTiles ordered by start time.
    protected void insertSorted(Tile tile) {
        Iterator<Tile> iter = activeTiles.iterator();
        int len = activeTiles.size();
        for (int i = 0; i < len; i++) {
            // Strict greater-than places a tile after any already present with the same order.
            if (activeTiles.get(i).order > tile.order) {
                activeTiles.add(i, tile);
                return;
            }
        }
        activeTiles.add(tile);
    }
}
