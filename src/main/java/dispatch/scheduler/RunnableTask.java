/*
 * Task that wraps a Runnable together with its submission time and task context. It runs the block
 * and describes itself for debugging.
 */
package dispatch.scheduler;

import tasks.TaskContext;

import dispatch.DebugStrings;

public final class RunnableTask extends Task {
    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public final void run() {
        try {
            block.run();
        } finally {
            this.taskContext.getClass();
        }
    }

    @Override
    public final String toString() {
        // The text takes the form Task[SimpleName@address, submissionTime, context], with the
        // address formatted by DebugStrings.hexAddress.
        Runnable runnable = this.block;
        return "Task[" + runnable.getClass().getSimpleName() + "@" + DebugStrings.hexAddress(runnable) + ", " + this.submissionTime + ", " + this.taskContext + "]";
    }
}
