/*
 * Delivers one fixed value followed by completion to a single observer, either pushed by run or
 * pulled once through synchronous fusion with poll; the atomic state lets each path deliver the
 * value at most once and lets dispose suppress the completion.
 */
package stream.operators;

import java.util.concurrent.atomic.AtomicInteger;

import fusion.QueueDisposable;
import reactive.Observer;

// States: 0 = not started, 1 = fused and ready, 2 = emitting, 3 = finished or disposed
public final class ScalarDisposable extends AtomicInteger implements QueueDisposable, Runnable {

   public final Observer downstream;
   public final Object value;

   public ScalarDisposable(Observer downstream, Object value) {
      this.downstream = downstream;
      this.value = value;
   }

   @Override
   public final void dispose() {
      set(3);
   }

   @Override
   public final void clear() {
      lazySet(3);
   }

   @Override
   public final int requestFusion(int mode) {
      // Grants synchronous fusion only when requested; state 1 lets a single poll return the value.
      if ((mode & 1) != 0) {
         lazySet(1);
         return 1;
      }
      return 0;
   }

   @Override
   public final boolean isEmpty() {
      // Only state 1 has a value waiting, so after a poll, a clear or a dispose the queue reads as
      // empty.
      return get() != 1;
   }

   @Override
   public final boolean offer(Object item) {
      throw new UnsupportedOperationException("Should not be called!");
   }

   @Override
   public final Object poll() {
      if (get() == 1) {
         lazySet(3);
         return value;
      }
      return null;
   }

   @Override
   public final void run() {
      if (get() == 0) {
         // The compare-and-set lets exactly one caller move from 0 to 2 and emit, even if run is
         // invoked concurrently.
         if (compareAndSet(0, 2)) {
            Observer observer = downstream;
            observer.onNext(value);
            // If dispose ran during onNext the state is now 3, so onComplete is skipped.
            if (get() == 2) {
               lazySet(3);
               observer.onComplete();
            }
         }
      }
   }
}
