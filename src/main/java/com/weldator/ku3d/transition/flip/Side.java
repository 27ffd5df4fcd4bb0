/*
 * The page edge that the flip pivots on, chosen in PageFlipAnimator.create.
 */
package com.weldator.ku3d.transition.flip;

public enum Side {
    Left, Right
}
