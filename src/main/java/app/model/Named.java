/*
 * Anything that exposes a name; the type parameter R is not used here.
 */
package app.model;

public interface Named<R> {

    String getName();
}
