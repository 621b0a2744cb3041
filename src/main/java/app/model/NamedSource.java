package app.model;

import kotlin.Function;

/**
 * A named item that is also a Function producing R.
 */
public interface NamedSource<R> extends Named<R>, Function<R> {
}
