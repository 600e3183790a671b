/*
 * Dispatcher that sends every block to the default scheduler as a blocking task and ignores the
 * dispatch context. dispatch and dispatchYield differ only in the final flag they pass, false and
 * true respectively.
 */
package dispatch.scheduler;

import context.DispatchContext;

import dispatch.Dispatcher;

public final class BlockingDispatcher extends Dispatcher {
    public static final BlockingDispatcher INSTANCE = new BlockingDispatcher();

    @Override
    public final void dispatch(DispatchContext context, Runnable block) {
        SchedulerDispatcher schedulerDispatcher = Schedulers.DEFAULT;
        schedulerDispatcher.scheduler.dispatch(block, TaskContexts.BLOCKING, false);
    }

    @Override
    public final void dispatchYield(DispatchContext context, Runnable block) {
        SchedulerDispatcher schedulerDispatcher = Schedulers.DEFAULT;
        schedulerDispatcher.scheduler.dispatch(block, TaskContexts.BLOCKING, true);
    }
}
