/*
 * A flip scene that gives each tile a random start within 1600 time units after the 2400 hold and
 * a random axis among plus or minus X and Y. Tiles thus flip in no set pattern and in either
 * direction. The last possible start is 3999, so every tile is done once elapsed reaches 3999 +
 * 300 = 4299.
 */
package com.zenvefen.scene;

import java.util.Random;

public class RandomScene extends BaseScroller {
    private Random random = new Random();

    public RandomScene(int width, int height, int sideFront, int sideBack) {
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
                // Random starts arrive in any order and may tie, so insertSorted is what keeps
                // update's early stop correct.
                tile.order = duration + random.nextInt(1600);
                int axis = random.nextInt(4);
                // A negative axis turns the tile the other way for the same angle.
                switch (axis) {
                    case 0:
                        tile.axes[0] = 1.0f;
                        tile.axes[1] = 0.0f;
                        tile.axes[2] = 0.0f;
                        break;
                    case 1:
                        tile.axes[0] = 0.0f;
                        tile.axes[1] = 1.0f;
                        tile.axes[2] = 0.0f;
                        break;
                    case 2:
                        tile.axes[0] = -1.0f;
                        tile.axes[1] = 0.0f;
                        tile.axes[2] = 0.0f;
                        break;
                    default:
                        tile.axes[0] = 0.0f;
                        tile.axes[1] = -1.0f;
                        tile.axes[2] = 0.0f;
                        break;
                }
                insertSorted(tile);
            }
        }
    }

    @Override
    public int advanceTile(Tile tile, int sideFront, int sideBack) {
        int retVal = 0;
        int step = ((int) elapsed) - tile.order;
        // Clamp to the 180-degree entry and return the overshoot so the tile is retired.
        if (step >= steps) {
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
