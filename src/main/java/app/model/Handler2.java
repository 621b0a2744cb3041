/*
 * Joins a named value with a unary callback and adds a no-argument handle step.
 */
package app.model;

import app.func.UnaryCallback;

public interface Handler2<T, V> extends NamedValue<V>, UnaryCallback<T, V> {

    void handle();
}
