package app.model;

import kotlin.Function;

/**
 * A named item that is also a FunctionType producing R.
 */
public interface NamedSource<R> extends Named<R>, Function<R> {
}
