/*
 * Selects RollTransition's rotation signs and its LinearOffset or ReverseXOffset offset.
 */
package com.weldator.ku3d.transition.flip;

public enum RollDirection {
    LeftToRight, RightToLeft
}
