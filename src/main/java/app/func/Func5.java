package app.func;

import kotlin.Function;

/**
 * Method-less Kotlin Function type carrying five parameter types and result R.
 */
public interface Func5<P1, P2, P3, P4, P5, R> extends Function<R> {}
