/*
 * A flip scene whose tiles start in a diagonal wave and alternate between the X and Y axes like a
 * checkerboard. Its table turns a tile 0.6 degrees per time unit, reaching 180 after 300 entries.
 */
package com.zenvefen.scene;

public class CheckerScene extends BaseScroller {
    public CheckerScene(int width, int height, int sideFront, int sideBack) {
        resize(width, height);
        duration = 2400;
        steps = 180.0f / 0.6f;
        for (int i = 0; i < this.steps; i++) {
            angleTable[i] = i * 0.6f;
        }
        // Forces the final entry to exactly 180 rather than 299 * 0.6 = 179.4, so a finished tile
        // lies flat.
        angleTable[((int) this.steps) - 1] = 180.0f;
        for (int col = 0; col < cols; col++) {
            int base = col * rows;
            for (int row = 0; row < rows; row++) {
                Tile tile = tiles.get(base + row);
                tile.alphas[sideFront] = 0.0f;
                tile.alphas[sideBack] = 1.0f;
                tile.angles[sideFront] = 44.0f;
                tile.angles[sideBack] = 0.0f;
                // Example: col 2, row 3 starts at 2400 + 450 + 200 = 3050 and, with 300 steps, is
                // done near 3350.
                tile.order = duration + (row * 150) + (col * 100);
                if ((col + row) % 2 == 0) {
                    tile.axes[0] = 1.0f;
                    tile.axes[1] = 0.0f;
                    tile.axes[2] = 0.0f;
                } else {
                    tile.axes[0] = 0.0f;
                    tile.axes[1] = 1.0f;
                    tile.axes[2] = 0.0f;
                }
                insertSorted(tile);
            }
        }
    }

    @Override
    public int advanceTile(Tile tile, int sideFront, int sideBack) {
        int retVal = 0;
        int step = ((int) elapsed) - tile.order;
        if (step >= steps) {
            // Past the table end, the overshoot, at least 1, is returned so update retires the
            // tile; the angle is clamped to the 180 entry.
            retVal = (step - ((int) steps)) + 1;
            step = ((int) steps) - 1;
        }
        tile.angles[sideFront] = angleTable[step];
        if (tile.angles[sideFront] > 90.0f) {
            tile.alphas[sideFront] = 0.0f;
            tile.alphas[sideBack] = 1.0f;
        }
        return retVal;
    }
}
