package app.func;

import kotlin.Function;

/**
 * Kotlin Function type with a single one-argument invoke returning R.
 */
public interface UnaryCallback<P1, R> extends Function<R> {
  R invoke(P1 param);
}
