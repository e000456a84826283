/*
 * Builds an immutable one-element set with Collections.singleton, which also accepts a null
 * element.
 */
package collections.support;

import java.util.Collections;
import java.util.Set;

class SingletonSets {
    public static final <T> Set<T> setOf(T element) {
        Set<T> singleton = Collections.singleton(element);
        r2.i_2.d(singleton, "singleton(element)");
        return singleton;
    }
}
