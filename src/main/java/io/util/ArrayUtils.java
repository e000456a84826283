/*
 * Linear membership tests that scan from index 0 and stop at the first match. A null array gives
 * false, the same as an empty one.
 */
package io.util;

import common.ObjectUtils;

public final class ArrayUtils {
  public static boolean contains(int[] array, int value) {
    if (array != null) {
      for (int i = 0; i < array.length; i++) {
        if (array[i] == value) {
          return true;
        }
      }
    }
    return false;
  }

  public static <T> boolean containsElement(T[] array, T element) {
    if (array != null) {
      for (int i = 0, len = array.length; i < len; i++) {
        // Elements are compared through ObjectUtils.equal, not with ==.
        if (ObjectUtils.equal(array[i], element)) {
          return true;
        }
      }
    }
    return false;
  }
}
