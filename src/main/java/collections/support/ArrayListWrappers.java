/*
 * Wraps an array in a fixed-size list that writes through to it.
 */
package collections.support;

import java.util.Arrays;
import java.util.List;

class ArrayListWrappers {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
