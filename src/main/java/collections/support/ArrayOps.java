/*
 * Copies, fills or wraps arrays through System.arraycopy and java.util.Arrays. The overloads that
 * take a default mask swap in default values for the arguments it marks, then call the plain
 * versions.
 */
package collections.support;

import java.util.Arrays;
import java.util.List;

class ArrayOps extends ArrayOpsCore {
    public static <T> List<T> asList2(T[] $this$asList) {
        r2.i_2.e($this$asList, "<this>");
        // The list is backed by the array, so set on the list changes the array, and add or remove
        // throws UnsupportedOperationException.
        List<T> list = ArrayListWrappers.asList($this$asList);
        r2.i_2.d(list, "asList(this)");
        return list;
    }

    public static byte[] copyInto(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        r2.i_2.e($this$copyInto, "<this>");
        r2.i_2.e(destination, "destination");
        // Copies endIndex minus startIndex elements, so startIndex 2, endIndex 5 and offset 1 copy
        // source[2..4] into destination[1..3]; a negative length or a range past either array
        // throws IndexOutOfBoundsException.
        System.arraycopy($this$copyInto, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }

    public static final <T> T[] copyInto(T[] $this$copyInto, T[] destination, int destinationOffset, int startIndex, int endIndex) {
        r2.i_2.e($this$copyInto, "<this>");
        r2.i_2.e(destination, "destination");
        System.arraycopy($this$copyInto, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }

    public static byte[] copyInto(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex, int defaultMask, Object marker) {
        // Mask bit 2 sets the offset to 0, bit 4 sets the start to 0 and bit 8 sets the end to the
        // source length; mask 12 copies the whole source to the given offset.
        return ArraysKt.copyInto($this$copyInto, destination, (defaultMask & 2) != 0 ? 0 : destinationOffset, (defaultMask & 4) != 0 ? 0 : startIndex, (defaultMask & 8) != 0 ? $this$copyInto.length : endIndex);
    }

    public static Object[] copyInto(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int defaultMask, Object marker) {
        return copyInto($this$copyInto, destination, (defaultMask & 2) != 0 ? 0 : destinationOffset, (defaultMask & 4) != 0 ? 0 : startIndex, (defaultMask & 8) != 0 ? $this$copyInto.length : endIndex);
    }

    public static byte[] copyOfRange2(byte[] $this$copyOfRange, int fromIndex, int toIndex) {
        r2.i_2.e($this$copyOfRange, "<this>");
        // Arrays.copyOfRange would pad with zeros past the end, so an end beyond the length is
        // rejected before the copy.
        RangeChecks.checkRange(toIndex, $this$copyOfRange.length);
        byte[] copy = Arrays.copyOfRange($this$copyOfRange, fromIndex, toIndex);
        r2.i_2.d(copy, "copyOfRange(this, fromIndex, toIndex)");
        return copy;
    }

    public static <T> void fill(T[] $this$fill, T element, int fromIndex, int toIndex) {
        r2.i_2.e($this$fill, "<this>");
        // Fills from fromIndex up to but not including toIndex; fromIndex greater than toIndex
        // throws IllegalArgumentException.
        Arrays.fill($this$fill, fromIndex, toIndex, element);
    }

    public static void fill(Object[] $this$fill, Object element, int fromIndex, int toIndex, int defaultMask, Object marker) {
        ArraysKt.fill($this$fill, element, (defaultMask & 2) != 0 ? 0 : fromIndex, (defaultMask & 4) != 0 ? $this$fill.length : toIndex);
    }
}
