/*
 * Moves the signals of an upstream Observer onto a SchedulerWorker: onNext, onError and onComplete
 * only record state and schedule run, which then replays items and the terminal event to
 * downstream on the worker. The object is itself an AtomicInteger counting pending work, so only
 * the caller that raises it from 0 schedules a drain, and run keeps looping until it has accounted
 * for every increment. onSubscribe must run first, as it picks or creates the queue, possibly by
 * fusing with the upstream, and hands this object downstream, which may in turn fuse with it.
 */
package stream.operators;

import java.util.concurrent.atomic.AtomicInteger;

import disposable.Disposable;
import dispose.DisposableHelper;
import errors.Exceptions;
import fusion.FuseQueue;
import fusion.QueueDisposable;
import fusion.SimpleQueue;
import plugins.ErrorPlugins;
import queue.BoundedQueue;
import reactive.Observer;
import reactive.SchedulerWorker;

public final class ObserveOnObserver extends AtomicInteger implements Observer, Runnable, QueueDisposable {

   public final Observer downstream;
   public final SchedulerWorker worker;
   /**
    * Capacity of the BoundedQueue, which is created only when the upstream does not fuse.
    */
   public final int bufferSize;
   public SimpleQueue queue;
   public Disposable upstream;
   public Throwable error;
   /**
    * Set both by dispose and when a terminal event is delivered, so any later drain pass stops at
    * once.
    */
   public volatile boolean cancelled;
   public volatile boolean done;
   public int sourceMode;
   public boolean outputFused;

   public ObserveOnObserver(Observer downstream, SchedulerWorker worker, int bufferSize) {
      this.downstream = downstream;
      this.worker = worker;
      this.bufferSize = bufferSize;
   }

   @Override
   public final void onNext(Object value) {
      if (done)
         return;
      // With asynchronous fusion the upstream's own queue already holds the item, so onNext only
      // triggers a drain and the passed value is not stored.
      if (sourceMode != 2) {
         queue.offer(value);
      }
      // Only the 0-to-1 transition schedules run; later calls just raise the count, and the
      // running drain picks their work up before it exits.
      if (getAndIncrement() == 0) {
         worker.schedule(this);
      }
   }

   @Override
   public final void onSubscribe(Disposable disposable) {
      if (DisposableHelper.validate(upstream, disposable)) {
         upstream = disposable;
         if (disposable instanceof QueueDisposable) {
            FuseQueue qd = (QueueDisposable) disposable;
            int m = qd.requestFusion(7);

            // 1: synchronous fusion, 2: asynchronous fusion
            if (m == 1) {
               sourceMode = m;
               queue = qd;
               // A synchronously fused source is already complete, so done is set now and a poll
               // returning null marks the end; the drain is scheduled at once because no onNext
               // will arrive.
               done = true;
               downstream.onSubscribe(this);
               if (getAndIncrement() == 0) {
                  worker.schedule(this);
               }
               return;
            }
            if (m == 2) {
               sourceMode = m;
               queue = qd;
               downstream.onSubscribe(this);
               return;
            }
         }

         queue = new BoundedQueue(bufferSize);
         downstream.onSubscribe(this);
      }
   }

   @Override
   public final void dispose() {
      if (!cancelled) {
         cancelled = true;
         upstream.dispose();
         worker.dispose();
         // The queue is cleared here only if no drain is running; otherwise that drain sees
         // cancelled and clears it itself. When output is fused, the downstream polls the queue
         // and it is left alone.
         if (!outputFused && getAndIncrement() == 0) {
            queue.clear();
         }
      }
   }

   @Override
   public final void clear() {
      queue.clear();
   }

   /**
    * An error is delivered as soon as done is seen and drops any items still queued, while
    * completion waits until the queue is empty; for example, done with three items left and no
    * error returns false and lets them drain first.
    */
   public final boolean checkTerminated(boolean isDone, boolean empty, Observer observer) {
      if (cancelled) {
         queue.clear();
         return true;
      }
      if (isDone) {
         Throwable ex = error;
         if (ex != null) {
            cancelled = true;
            queue.clear();
            observer.onError(ex);
            worker.dispose();
            return true;
         } else if (empty) {
            cancelled = true;
            observer.onComplete();
            worker.dispose();
            return true;
         }
      }
      return false;
   }

   @Override
   public final int requestFusion(int mode) {
      // Grants asynchronous fusion when requested: the downstream then polls this object itself,
      // and run() sends onNext(null) only as a signal.
      if ((mode & 2) != 0) {
         outputFused = true;
         return 2;
      }
      return 0;
   }

   @Override
   public final boolean isEmpty() {
      return queue.isEmpty();
   }

   @Override
   public final boolean offer(Object value) {
      // Items reach this operator only through onNext, so nothing may push into it as a queue.
      throw new UnsupportedOperationException("Should not be called");
   }

   @Override
   public final void onComplete() {
      if (done)
         return;
      done = true;
      if (getAndIncrement() == 0) {
         worker.schedule(this);
      }
   }

   @Override
   public final void onError(Throwable throwable) {
      // A signal after termination cannot go downstream, so it is handed to ErrorPlugins instead
      // of being lost.
      if (done) {
         ErrorPlugins.onError(throwable);
         return;
      }
      error = throwable;
      done = true;
      if (getAndIncrement() == 0) {
         worker.schedule(this);
      }
   }

   @Override
   public final Object poll() {
      return queue.poll();
   }

   @Override
   public final void run() {
      int missed;
      SimpleQueue qd;
      Observer observer;
      if (outputFused) {
         missed = 1;

         do {
            if (cancelled)
               return;

            boolean d = done;
            Throwable e = error;
            // An error is sent before the wake-up onNext, so the downstream does not poll after
            // failure.
            if (d && e != null) {
               cancelled = true;
               downstream.onError(error);
               worker.dispose();
               return;
            }

            downstream.onNext(null);
            if (d) {
               cancelled = true;
               Throwable ex = error;
               if (ex != null) {
                  downstream.onError(ex);
               } else {
                  downstream.onComplete();
               }
               worker.dispose();
               return;
            }
            // Subtracting what this pass handled returns 0 only if no new signal arrived
            // meanwhile; otherwise the loop runs again.
            missed = addAndGet(-missed);
         } while (missed != 0);

      } else {
         qd = queue;
         observer = downstream;
         missed = 1;
         while (!checkTerminated(done, qd.isEmpty(), observer)) {
            while (true) {
               // done is read before polling: if it was already true and the poll then finds the
               // queue empty, no item can still be on its way, so completing is correct.
               boolean d = done;
               Object v;
               boolean empty;
               try {
                  v = qd.poll();
                  if (v == null) {
                     empty = true;
                  } else {
                     empty = false;
                  }
               } catch (Throwable ex) {
                  // A failing poll cancels upstream, discards the queue and ends the stream with
                  // that error, unless throwIfFatal rethrows it first.
                  Exceptions.throwIfFatal(ex);
                  cancelled = true;
                  upstream.dispose();
                  qd.clear();
                  observer.onError(ex);
                  worker.dispose();
                  return;
               }

               if (checkTerminated(d, empty, observer)) {
                  return;
               }

               // When the queue is empty, the pending count is reduced by the work done; if it is
               // still above zero, new signals came in and the outer loop checks again instead of
               // returning.
               if (empty) {
                  missed = addAndGet(-missed);
                  if (missed == 0) {
                     return;
                  }
                  break;
               }

               observer.onNext(v);
            }
         }
      }
   }
}
