/*
 * Fixed ring buffer of 128 Task slots with producer and consumer indices that only grow and are
 * masked with 127 to pick a slot. offerTask appends at the producer index and pollTask takes from
 * the consumer index. stealTask takes one given slot directly when its blocking kind matches. A
 * counter tracks how many mode 1 tasks are in the buffer and is updated on each insert and
 * removal.
 */
package dispatch.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class TaskQueue {
    public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(TaskQueue.class, Object.class, "lastScheduledTask");
    public static final AtomicIntegerFieldUpdater producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "producerIndex");
    public static final AtomicIntegerFieldUpdater consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "consumerIndex");
    public static final AtomicIntegerFieldUpdater blockingTasksInBufferUpdater = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "blockingTasksInBuffer");
    public final AtomicReferenceArray buffer = new AtomicReferenceArray<>(128);
    private volatile int blockingTasksInBuffer;
    private volatile int consumerIndex;
    private volatile Object lastScheduledTask;
    private volatile int producerIndex;

    public final Task offerTask(Task task) {
        // The buffer counts as full at 127 pending tasks, one short of its size, and a full buffer
        // hands the task back; a null return means the task was stored. Example: producer 200 and
        // consumer 73 give 127, so the task is rejected.
        if (producerIndexUpdater.get(this) - consumerIndexUpdater.get(this) == 127) {
            return task;
        }
        if (task.taskContext.mode == 1) {
            blockingTasksInBufferUpdater.incrementAndGet(this);
        }
        int i = producerIndexUpdater.get(this) & 127;
        // pollTask advances consumerIndex before it clears the slot, so after wraparound the slot
        // may still hold a task that is being taken. The producer yields until that slot is empty.
        while (this.buffer.get(i) != null) {
            Thread.yield();
        }
        this.buffer.lazySet(i, task);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }

    public final Task pollTask() {
        while (true) {
            int i = consumerIndexUpdater.get(this);
            if (i - producerIndexUpdater.get(this) == 0) {
                return null;
            }
            int slot = i & 127;
            // The index is claimed first. If stealTask already emptied this slot, the task is null
            // and the loop moves on to the next index.
            if (consumerIndexUpdater.compareAndSet(this, i, i + 1)) {
                Task task = (Task) this.buffer.getAndSet(slot, null);
                if (task != null) {
                    if (task.taskContext.mode == 1) {
                        blockingTasksInBufferUpdater.decrementAndGet(this);
                    }
                    return task;
                }
            }
        }
    }

    public final Task stealTask(int i, boolean blocking) {
        int slot = i & 127;
        Task task = (Task) this.buffer.get(slot);
        if (task == null || (task.taskContext.mode == 1) != blocking) {
            return null;
        }
        // The swap is retried only while the slot still holds the task read first. If another
        // thread took or replaced it, the method gives up and returns null.
        do {
            if (this.buffer.compareAndSet(slot, task, null)) {
                if (blocking) {
                    blockingTasksInBufferUpdater.decrementAndGet(this);
                }
                return task;
            }
        } while (this.buffer.get(slot) == task);
        return null;
    }
}
