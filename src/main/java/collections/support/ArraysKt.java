/*
 * Public entry point for the package's array helpers. Each method passes its arguments unchanged
 * to ArrayOps or ArrayOpsBase and returns that result, so bounds checks and default handling are
 * done there.
 */
package collections.support;

import java.util.List;

public final class ArraysKt extends ArrayOpsBase {
    /**
     * Returns the fixed-size list backed by the array that ArrayOps.asList2 builds, typed here as
     * a raw List.
     */
    public static List asList(Object[] $this$asList) {
        return ArrayOps.asList2($this$asList);
    }

    public static byte[] copyInto(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOps.copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * For byte arrays, ArrayOps resolves the mask defaults and calls the five-argument copyInto
     * here, which calls back into ArrayOps for the actual copy.
     */
    public static byte[] copyInto(byte[] $this$copyInto, byte[] destination, int destinationOffset, int startIndex, int endIndex, int defaultMask, Object marker) {
        return ArrayOps.copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex, defaultMask, marker);
    }

    public static Object[] copyInto(Object[] $this$copyInto, Object[] destination, int destinationOffset, int startIndex, int endIndex, int defaultMask, Object marker) {
        return ArrayOps.copyInto($this$copyInto, destination, destinationOffset, startIndex, endIndex, defaultMask, marker);
    }

    /**
     * A toIndex beyond the array length throws IndexOutOfBoundsException instead of producing a
     * zero-padded copy.
     */
    public static byte[] copyOfRange(byte[] $this$copyOfRange, int fromIndex, int toIndex) {
        return ArrayOps.copyOfRange2($this$copyOfRange, fromIndex, toIndex);
    }

    public static void fill(Object[] $this$fill, Object element, int fromIndex, int toIndex) {
        ArrayOps.fill($this$fill, element, fromIndex, toIndex);
    }

    /**
     * Mask bit 2 fills from index 0 and bit 4 fills up to the array length, so mask 6 overwrites
     * every slot with element.
     */
    public static void fill(Object[] $this$fill, Object element, int fromIndex, int toIndex, int defaultMask, Object marker) {
        ArrayOps.fill($this$fill, element, fromIndex, toIndex, defaultMask, marker);
    }

    public static List toMutableList(Object[] $this$toMutableList) {
        return ArrayOpsBase.toMutableList($this$toMutableList);
    }

    public static int lastIndex(Object[] $this$lastIndex) {
        return ArrayOpsBase.lastIndex($this$lastIndex);
    }

    public static char single(char[] $this$single) {
        return ArrayOpsBase.single($this$single);
    }

    public static Object single(Object[] $this$single) {
        return ArrayOpsBase.single($this$single);
    }

    public static List filterNotNull(Object[] $this$filterNotNull) {
        return ArrayOpsBase.filterNotNull($this$filterNotNull);
    }

    public static List toList(Object[] $this$toList) {
        return ArrayOpsBase.toList($this$toList);
    }
}
