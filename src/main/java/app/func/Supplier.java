/*
 * Kotlin Function0 narrowed to a generic no-argument invoke that returns R.
 */
package app.func;

import kotlin.jvm.functions.Function0;

public interface Supplier<R> extends Function0<R> {
  R invoke();
}
