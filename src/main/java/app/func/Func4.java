package app.func;

import kotlin.Function;

/**
 * Method-less Kotlin Function type carrying four parameter types and result R.
 */
public interface Func4<P1, P2, P3, P4, R> extends Function<R> {}
