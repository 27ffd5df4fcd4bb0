/*
 * Page turn directions; PageTurnTransition replaces Random with one picked by index.
 */
package com.weldator.ku3d.transition.flip;

/**
 * Directions for PageTurnTransition.
 *
 */
public enum Direction {
    LeftToRight, RightToLeft, TopToBottom, BottomToTop, Random;
}
