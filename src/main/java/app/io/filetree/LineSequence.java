/*
 * Exposes a BufferedReader as a lazy sequence of lines. hasNext reads one line ahead and caches
 * it, and next hands that line out and clears the cache, so hasNext may be called any number of
 * times between next calls. The reader is never closed here, and every iterator shares it, so a
 * second iteration continues where the first stopped.
 */
package app.io.filetree;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.sequences.Sequence;

public final class LineSequence implements Sequence<String> {
   public final BufferedReader reader;

   public LineSequence(BufferedReader reader) {
      this.reader = reader;
   }

   @Override
   public final Iterator<String> iterator() {
      return new Iterator<String>() {
         public String nextValue;
         public boolean done;

         @Override
         public final boolean hasNext() {
            try {
               if (this.nextValue == null && !this.done) {
                  this.nextValue = LineSequence.this.reader.readLine();
                  if (this.nextValue == null) {
                     // Once readLine returns null, done stops any further reads; empty lines are
                     // non-null and are still yielded.
                     this.done = true;
                  }
               }

               if (this.nextValue == null) {
                  return false;
               } else {
                  return true;
               }
            } catch (Throwable e) {
               throw sneakyThrow(e);
            }
         }

         @Override
         public final void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }

         @Override
         public final String next() {
            if (!this.hasNext()) {
               throw new NoSuchElementException();
            } else {
               String answer = this.nextValue;
               this.nextValue = null;
               return answer;
            }
         }

         // rethrows the reader's checked exceptions without wrapping them
         private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
         }
      };
   }
}
