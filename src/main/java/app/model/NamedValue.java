/*
 * Marker that extends Named with a value type and adds no methods.
 */
package app.model;

public interface NamedValue<V> extends Named<V> {
}
