/*
 * Four constants naming horizontal and vertical directions, each paired with its reverse.
 */
package com.weldator.ku3d.transition.flip;

public enum CubeDirection
{
	LeftToRight, RightToLeft, TopToBottom, BottomToTop
}
