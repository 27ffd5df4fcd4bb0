/*
 * The two horizontal directions a fade can run: left to right, or right to left.
 */
package com.weldator.ku3d.transition.flip;

public enum FadeDirection {
	LeftToRight, RightToLeft
}
