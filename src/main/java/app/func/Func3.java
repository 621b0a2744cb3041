package app.func;

import kotlin.coroutines.Continuation;
import kotlin.Function;

/**
 * Kotlin Function whose invoke takes a Continuation first, then two Object arguments.
 */
public interface Func3<P1, P2, P3, R> extends Function<R> {
  Object invoke(Continuation cont, Object p1, Object p2);
}
