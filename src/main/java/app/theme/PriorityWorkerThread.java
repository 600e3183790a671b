/*
 * Runs a scheduler's queued tasks on a named thread that stops once it has been idle. run first
 * takes one of the scheduler's thread permits. It then drains the queue, waiting up to 30 seconds
 * on lock whenever the queue is empty. It exits once a final check under the scheduler's
 * threadLock still finds no task. detachFromScheduler gives the permit back and clears whichever
 * scheduler slot holds this thread, and wakeUp lets a waiting thread recheck the queue early.
 */
package app.theme;

import checks.NullChecks;
import text.StringUtils;

import android.os.Process;

import java.util.AbstractQueue;
import java.util.concurrent.BlockingQueue;

public final class PriorityWorkerThread extends Thread {

    /**
     * Set under the scheduler's threadLock when detach runs, so the second detach call from run's
     * finally block does not release another permit.
     */
    public boolean released = false;
    public final Object lock;
    public final TaskScheduler scheduler;
    public final AbstractQueue queue;

    public PriorityWorkerThread(TaskScheduler scheduler, String string, BlockingQueue blockingQueue) {
        super();
        this.scheduler = scheduler;
        NullChecks.requireNonNull(blockingQueue);
        this.lock = new Object();
        // Kept as an AbstractQueue so run can use the non-blocking poll and peek.
        this.queue = (AbstractQueue) blockingQueue;
        this.setName(string);
    }

    public final void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
            return;
        }
    }

    public final void logInterrupt(InterruptedException interruptedException) {
        DebugLogger logger = this.scheduler.log();
        String string = StringUtils.concat(this.getName(), " was interrupted");
        logger.warning.log(string, interruptedException);
    }

    /**
     * Does its work at most once per thread because of released; a second run would hand back an
     * extra permit.
     */
    public final void detachFromScheduler() {
        Object object = this.scheduler.threadLock;
        synchronized (object) {
            if (this.released) {
                return;
            }
            this.scheduler.threadPermits.release();
            this.scheduler.threadLock.notifyAll();
            TaskScheduler owner = this.scheduler;
            // Only a slot that still points to this thread is cleared; if neither does, the
            // mismatch is logged and both slots stay as they are.
            if (this == owner.workerThread) {
                owner.workerThread = null;
            } else if (this == owner.networkThread) {
                owner.networkThread = null;
            } else {
                owner.log().error.log("Current scheduler thread is neither worker nor network");
            }
            this.released = true;
            return;
        }
    }

    @Override
    public final void run() {
        // Retries until a permit is taken; an interrupt is logged and the thread keeps waiting.
        int n = 0;
        while (n == 0) {
            try {
                this.scheduler.threadPermits.acquire();
                n = 1;
            }
            catch (InterruptedException interruptedException) {
                this.logInterrupt(interruptedException);
            }
        }
        try {
            // Read once, before any task changes it, so each high-priority task gets the thread's
            // starting priority back.
            int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                ScheduledTask task = (ScheduledTask) this.queue.poll();
                if (task != null) {
                    // Tasks that are not high priority run at background priority.
                    Process.setThreadPriority(task.highPriority ? threadPriority : 10);
                    task.run();
                    continue;
                }
                synchronized (this.lock) {
                    // Peeking again while holding lock means a task added before a wakeUp call is
                    // either seen here or its notifyAll ends the wait.
                    if (this.queue.peek() == null) {
                        try {
                            // A timeout or an interrupt falls through to the final check below.
                            this.lock.wait(30000L);
                        }
                        catch (InterruptedException interruptedException) {
                            this.logInterrupt(interruptedException);
                        }
                    }
                }
                // The last emptiness check and the detach share one hold of threadLock, so no
                // other holder of that lock can run between them.
                synchronized (this.scheduler.threadLock) {
                    if (this.queue.peek() == null) {
                        this.detachFromScheduler();
                        return;
                    }
                }
            }
        }
        finally {
            // Also reached when a task throws; after the idle exit above, released makes this call
            // do nothing.
            this.detachFromScheduler();
        }
    }
}
