/*
 * Declares an empty package-private class with no fields or methods.
 */
package collections.support;

class UtilPlaceholder {
}
