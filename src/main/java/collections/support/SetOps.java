/*
 * Shrinks a read-only set by size. An empty set gives the shared empty set, one element gives a
 * singleton, and a larger set comes back as the same object, only cast.
 */
package collections.support;

import java.util.Set;

class SetOps extends SingletonSets {
    public static final <T> Set<T> emptySet() {
        return EmptySets.INSTANCE;
    }

    public static final <T> Set<T> optimizeReadOnlySet(Set<? extends T> set) {
        r2.i_2.e(set, "<this>");
        int size = set.size();
        if (size != 0) {
            if (size == 1) {
                return SingletonSets.setOf(set.iterator().next());
            }
            return (Set<T>) set;
        }
        return emptySet();
    }
}
