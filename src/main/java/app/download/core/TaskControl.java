/*
 * Holds the cancel flag for one download: once active is cleared, the next ensureActive call
 * throws CancellationException, which TaskRunnable returns on without changing the status.
 */
package app.download.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskControl {
   public final AtomicBoolean active = new AtomicBoolean(true);

   public final void ensureActive() {
      if (!this.active.get()) {
         throw new CancellationException();
      }
   }
}
