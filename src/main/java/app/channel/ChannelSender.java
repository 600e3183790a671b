/*
 * Sending side of a channel: a send that takes a continuation, and trySend, which takes only the
 * value.
 */
package app.channel;

import coroutine.Continuation;

public interface ChannelSender {
    Object sendWithContext(Continuation continuation, Object value);

    Object trySend(Object value);
}
