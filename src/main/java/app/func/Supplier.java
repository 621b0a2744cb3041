package app.func;

import kotlin.Function;

/**
 * A zero-argument function. The factories passed to Lazy implement it.
 */
public interface Supplier<R> extends Function<R> {
  R invoke();
}
