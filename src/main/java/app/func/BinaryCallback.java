/*
 * Kotlin Function type with a single two-argument invoke returning R.
 */
package app.func;

import kotlin.Function;

public interface BinaryCallback<P1, P2, R> extends Function<R> {
  R invoke(P1 p1, P2 p2);
}
