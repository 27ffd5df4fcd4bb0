/*
 * Grid flip orders: four sweeping directions plus random per-cell delays.
 */
package com.weldator.ku3d.transition.flip;

public enum GridDirection
{
	LeftToRight, RightToLeft, TopToBottom, BottomToTop, Random
}
