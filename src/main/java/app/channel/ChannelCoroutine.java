/*
 * Runs a coroutine that owns a BufferedChannel and ties their lifetimes together. Sending,
 * receiving, iteration and select registration pass straight to the channel. Cancelling the
 * coroutine closes the channel with the cause first, and completing cancellation closes it with no
 * cause. An exception that the channel close does not take, and that nothing else handled, goes to
 * the coroutine exception handler.
 */
package app.channel;

import functions.CloseHandler;
import coroutine.Continuation;
import coroutine.CoroutineContext;
import job.AbstractCoroutine;
import job.ExceptionHandling;
import job.JobCancellationException;
import select.SelectClause;

import androidx.emoji2.text.n_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelCoroutine extends AbstractCoroutine implements ChannelEndpoint, SelectWaiter {
    public final BufferedChannel channel;
    public ChannelCoroutine(CoroutineContext coroutineContext, BufferedChannel bufferedChannel) {
        super(coroutineContext, true);
        this.channel = bufferedChannel;
    }
    @Override
    public final void handleUnhandled(Throwable th, boolean handled) {
        // Reports th only when close returns false and the caller also says it was not handled.
        if (!this.channel.close(th, false) && !handled) {
            ExceptionHandling.handleCoroutineException(context, th);
        }
    }
    @Override
    public final void onCancellationComplete(Object obj) {
        this.channel.closeChannel(null);
    }
    /**
     * A null handler slot takes the handler by CAS. A HANDLER_WAITING slot is swapped to
     * HANDLER_INVOKED and the handler runs at once with the channel's result. Any other value
     * throws, with a separate message when a handler was already invoked.
     */
    public final void registerHandler(CloseHandler handler) {
        BufferedChannel bufferedChannel = this.channel;
        Object obj;
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = BufferedChannel.handlerUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(bufferedChannel, null, handler)) {
                return;
            }
            obj = atomicReferenceFieldUpdater.get(bufferedChannel);
        } while (obj == null);
        while (true) {
            obj = atomicReferenceFieldUpdater.get(bufferedChannel);
            n_2 waiting = ChannelConstants.HANDLER_WAITING;
            if (obj != waiting) {
                break;
            }
            n_2 invoked = ChannelConstants.HANDLER_INVOKED;
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(bufferedChannel, waiting, invoked)) {
                    handler.invoke(bufferedChannel.getResult());
                    return;
                }
            } while (atomicReferenceFieldUpdater.get(bufferedChannel) == waiting);
        }
        if (obj == ChannelConstants.HANDLER_INVOKED) {
            throw new IllegalStateException("Another handler was already registered and successfully invoked");
        }
        throw new IllegalStateException(("Another handler is already registered: " + obj).toString());
    }

    @Override
    public final Object sendWithContext(Continuation continuation, Object element) {
        return channel.sendWithContext(continuation, element);
    }

    @Override
    public final Object receiveOrNull() {
        return channel.receiveOrNull();
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        if (isCancelled()) {
            return;
        }
        // A null cause is replaced by a JobCancellationException that carries this coroutine's
        // message.
        if (cancellationException == null) {
            cancellationException = new JobCancellationException(cancellationExceptionMessage(), (Throwable) null, this);
        }
        cancelImpl(cancellationException);
    }

    @Override
    public final ChannelIterator iterator() {
        return new ChannelIterator(this.channel);
    }

    @Override
    public final Object trySend(Object element) {
        return channel.trySend(element);
    }

    @Override
    public final Object registerReceiveClause(SelectClause clause) {
        return BufferedChannel.receiveSelect(this.channel, clause);
    }

    @Override
    public final void cancelImpl(CancellationException cancellationException) {
        // Closing comes before cancelCoroutine, so the channel already holds the cause when the
        // coroutine's own cancellation proceeds.
        this.channel.close(cancellationException, true);
        cancelCoroutine(cancellationException);
    }
}
