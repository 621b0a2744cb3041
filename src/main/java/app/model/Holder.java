/*
 * Marker type joining Handler2 and NamedValue, with no members of its own.
 */
package app.model;

public interface Holder<T, V> extends Handler2<T, V>, NamedValue<V> {
}
