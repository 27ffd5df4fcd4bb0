/*
 * A flip scene in which all tiles turn about the X axis in horizontal bands. The top band goes
 * first, and each band starts 120 time units after the one above. The loop's col is the line index
 * that fill counts down from the top.
 */
package com.zenvefen.scene;

public class SolidScene extends BaseScroller {
    public SolidScene(int width, int height, int sideFront, int sideBack) {
        resize(width, height);
        duration = 2400;
        steps = 180.0f / 0.6f;
        for (int i = 0; i < this.steps; i++) {
            angleTable[i] = i * 0.6f;
        }
        angleTable[((int) this.steps) - 1] = 180.0f;
        for (int col = 0; col < cols; col++) {
            int base = col * rows;
            for (int row = 0; row < rows; row++) {
                Tile tile = tiles.get(base + row);
                tile.alphas[sideFront] = 0.0f;
                tile.alphas[sideBack] = 1.0f;
                tile.angles[sideFront] = 44.0f;
                tile.angles[sideBack] = 0.0f;
                // Example: col 3, the fourth band, starts at 2400 + 360 = 2760.
                tile.order = duration + (col * 120);
                tile.axes[0] = 1.0f;
                tile.axes[1] = 0.0f;
                tile.axes[2] = 0.0f;
                insertSorted(tile);
            }
        }
    }

    @Override
    public int advanceTile(Tile tile, int sideFront, int sideBack) {
        int retVal = 0;
        int step = ((int) elapsed) - tile.order;
        if (step >= steps) {
            retVal = (step - ((int) steps)) + 1;
            step = ((int) steps) - 1;
        }
        tile.angles[sideFront] = angleTable[step];
        // Past 90 degrees, the front is hidden and the back face becomes visible.
        if (tile.angles[sideFront] > 90.0f) {
            tile.alphas[sideFront] = 0.0f;
            tile.alphas[sideBack] = 1.0f;
        }
        return retVal;
    }
}
