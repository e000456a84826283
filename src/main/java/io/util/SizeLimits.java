/*
 * Reports whether a byte count has reached a fixed limit; a count equal to the limit counts as
 * over.
 */
package io.util;

public final class SizeLimits {
  public static boolean isOverLimit(int byteCount) {
    return byteCount >= 3200000;
  }
}
