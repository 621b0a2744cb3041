package app.model;

import core.FunctionType;

/**
 * A named item that is also a FunctionType producing R.
 */
public interface NamedSource<R> extends Named<R>, FunctionType<R> {
}
