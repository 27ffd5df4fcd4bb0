/*
 * Enumerates two mesh layouts: independent triangles or one connected triangle strip.
 */
package com.weldator.ku3d.utils;

public enum MeshMode
{
  TRIANGLES, TRIANGLE_STRIP;
}
