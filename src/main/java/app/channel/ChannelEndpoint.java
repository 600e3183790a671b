/*
 * Joins a coroutine scope with the sending side of a channel.
 */
package app.channel;

import job.CoroutineScope;

public interface ChannelEndpoint extends CoroutineScope, ChannelSender {
}
