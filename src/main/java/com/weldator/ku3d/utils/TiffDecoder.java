/*
 * Exposes static native hooks for decoding an in-memory TIFF; the argument-free getters read state
 * held on the native side, not in Java.
 */
package com.weldator.ku3d.utils;

public class TiffDecoder
{
  public static native int[] nativeTiffGetBytes();

  public static native int nativeTiffMemory(byte[] data);

  public static native void nativeTiffClose();

  public static native int nativeTiffGetWidth();

  public static native int nativeTiffGetHeight();
}
