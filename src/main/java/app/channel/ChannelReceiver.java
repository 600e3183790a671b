/*
 * Receiving side of a channel: cancellation, iteration, receiveOrNull and registration of a select
 * clause.
 */
package app.channel;

import select.SelectClause;

import java.util.concurrent.CancellationException;

public interface ChannelReceiver {
    void cancel(CancellationException cancellationException);

    ChannelIterator iterator();

    Object receiveOrNull();

    Object registerReceiveClause(SelectClause clause);
}
