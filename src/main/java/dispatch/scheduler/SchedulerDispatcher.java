/*
 * Forwards both dispatch paths to TaskScheduler.dispatchDefault on the assigned scheduler and
 * ignores the context. Plain dispatch passes 6 as the last argument and dispatchYield passes 2.
 */
package dispatch.scheduler;

import context.DispatchContext;

import dispatch.ExecutorDispatcher;

/**
 * Dispatcher that hands its tasks to {@link #scheduler}.
 */
public abstract class SchedulerDispatcher extends ExecutorDispatcher {

    public TaskScheduler scheduler;

    @Override
    public final void dispatch(DispatchContext context, Runnable block) {
        TaskScheduler.dispatchDefault(scheduler, block, 6);
    }

    @Override
    public final void dispatchYield(DispatchContext context, Runnable block) {
        TaskScheduler.dispatchDefault(scheduler, block, 2);
    }
}
