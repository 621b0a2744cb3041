/*
 * Builds a single-thread ThreadPoolExecutor for use as a Kotlin lazy initializer, shared through
 * the INSTANCE singleton. The pool holds one worker and a queue with one slot, and AbortPolicy
 * rejects overflow. With one task running and one waiting, a third execute() throws
 * RejectedExecutionException.
 */
package app.gateway;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/*
 * 单线程的线程池;
 */
public final class SingleExecutorProvider extends Lambda<ThreadPoolExecutor> implements Function0<ThreadPoolExecutor> {
    public final static SingleExecutorProvider INSTANCE = new SingleExecutorProvider();

    public SingleExecutorProvider() {
        super(0);
    }

    @Override
    public final ThreadPoolExecutor invoke() {
        return new ThreadPoolExecutor(
                1,
                1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1),
                new ThreadPoolExecutor.AbortPolicy()
        );
    }
}
