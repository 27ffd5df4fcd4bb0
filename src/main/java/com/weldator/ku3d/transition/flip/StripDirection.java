/*
 * StripDirection selects the offset function and the sign of turn in FlipStripTransition.create.
 */
package com.weldator.ku3d.transition.flip;

public enum StripDirection {
    LeftToRight, RightToLeft
}
