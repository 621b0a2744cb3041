package app.func;

import kotlin.Function;

/**
 * Method-less Kotlin Function type carrying six parameter types and result R.
 */
public interface Func6<P1, P2, P3, P4, P5, P6, R> extends Function<R> {}
