package com.weldator.ku3d.transition;

/**
 *axis to define in class AxisRotation.
 * 
 */
public enum Axis {
    X, Y, Z;
}
