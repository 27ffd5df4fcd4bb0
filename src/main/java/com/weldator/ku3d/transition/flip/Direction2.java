/*
 * Four directions, horizontal and vertical, with the same constants as CubeDirection.
 */
package com.weldator.ku3d.transition.flip;

public enum Direction2
{
	LeftToRight, RightToLeft, TopToBottom, BottomToTop
}
