/*
 * Base for runnable tasks that carry a submission time and a TaskContext. TaskQueue reads the
 * context's mode and counts mode 1 as blocking.
 */
package dispatch.scheduler;

import tasks.TaskContext;

public abstract class Task implements Runnable {
    public long submissionTime;
    public TaskContext taskContext;

    public Task(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
