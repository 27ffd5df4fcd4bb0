/*
 * Decodes a Base64 string into bytes through a lookup table built once when the class loads. It
 * trims characters outside the table from both ends and counts trailing padding. It allows for
 * input wrapped into 76-character lines, each followed by a two-character break. It then reads
 * four characters for every three output bytes and decodes a short final group on its own.
 */
package com.weldator.ku3d.utils;

import java.util.Arrays;

public class Base64Decoder
{
  private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /**
   * Maps a char code to its 6-bit value, or to -1 for characters outside the alphabet; the static
   * block fills it.
   */
  private static final int[] decodeTable = new int[256];

  public static final byte[] decode(String encoded) {
    int separatorCount = 0;
    int groupsOnLine = 0;
    int length = encoded.length();
    if (length == 0) {
      return new byte[0];
    }
    int start = 0;
    int end = length - 1;
    // skip leading and trailing characters outside the alphabet
    while ((start < end) && (decodeTable[(encoded.charAt(start) & 0xFF)] < 0))
      start++;
    while ((end > 0) && (decodeTable[(encoded.charAt(end) & 0xFF)] < 0)) {
      end--;
    }
    int padding = 0;
    if (encoded.charAt(end) == '=') {
      if (encoded.charAt(end - 1) == '=')
        padding = 2;
      else {
        padding = 1;
      }
    }
    int charCount = end - start + 1;
    // input wrapped at 76 characters carries a "\r\n" after each line
    if (length > 76) {
      separatorCount = (encoded.charAt(76) == '\r' ? charCount / 78 : 0) << 1;
    }
    // Each character carries 6 bits: four characters with one padding give 24 bits, which is 3
    // bytes, minus 1, so 2 bytes.
    int byteCount = ((charCount - separatorCount) * 6 >> 3) - padding;
    byte[] result = new byte[byteCount];
    int fullGroupBytes = byteCount / 3 * 3;
    int tailIndex = 0;
    int out = 0;
    while (out < fullGroupBytes)
    {
      int firstBits = (decodeTable[encoded.charAt(start++)] << 18);
      int bits = ((firstBits | decodeTable[encoded.charAt(start++)] << 12) | decodeTable[encoded.charAt(start++)] << 6) | decodeTable[encoded.charAt(start++)];

      result[(out++)] = (byte)(bits >> 16);
      result[(out++)] = (byte)(bits >> 8);
      result[(out++)] = (byte)bits;
      // A 76-character line holds 19 groups of four, so after the 19th group the two-character
      // line break is skipped.
      if ((separatorCount > 0) && (++groupsOnLine == 19)) {
        start += 2;
        groupsOnLine = 0;
      }
    }

    if (out < byteCount)
    {
      int bits = 0;
      while (start <= end - padding) {
        bits |= decodeTable[encoded.charAt(start++)] << 18 - tailIndex++ * 6;
      }

      int shift = 16;
      while (out < byteCount) {
        result[(out++)] = (byte)(bits >> shift);
        shift -= 8;
      }

    }

    return result;
  }

  static {
    Arrays.fill(decodeTable, -1);
    int i = 0; for (int count = alphabet.length; i < count; i++) {
      decodeTable[alphabet[i]] = i;
    }
    // Entry 61 gets 0 rather than -1, so that character survives the trim loops yet adds no bits.
    decodeTable[61] = 0;
  }
}
