/*
 * A flip scene in which every tile turns about the Y axis and tiles sharing a loop row value start
 * together, each row value 180 time units after the previous one. The loop's col is the line index
 * that fill calls row, so row here is the position across the view.
 */
package com.zenvefen.scene;

public class GreenScene extends BaseScroller {
    public GreenScene(int width, int height, int sideFront, int sideBack) {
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
                // Example: row 4 starts at 2400 + 720 = 3120.
                tile.order = duration + (row * 180);
                tile.axes[0] = 0.0f;
                tile.axes[1] = 1.0f;
                tile.axes[2] = 0.0f;
                insertSorted(tile);
            }
        }
    }

    @Override
    public int advanceTile(Tile tile, int sideFront, int sideBack) {
        int retVal = 0;
        // Never negative, because update calls this only once elapsed exceeds order.
        int step = ((int) elapsed) - tile.order;
        if (step >= steps) {
            retVal = (step - ((int) steps)) + 1;
            step = ((int) steps) - 1;
        }
        tile.angles[sideFront] = angleTable[step];
        // Past edge-on, the front is hidden and the back, with the other texture, is shown.
        if (tile.angles[sideFront] > 90.0f) {
            tile.alphas[sideFront] = 0.0f;
            tile.alphas[sideBack] = 1.0f;
        }
        return retVal;
    }
}
