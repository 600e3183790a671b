/*
 * Waiter that wraps a cancellable continuation and, when its segment slot is cancelled, hands the
 * segment and slot index to the continuation's invokeOnCancellation.
 */
package app.channel;

import job.CancellableContinuation;
import job.Waiter;

public final class SegmentCallback implements Waiter {
    public final CancellableContinuation callback;

    public SegmentCallback(CancellableContinuation continuation) {
        this.callback = continuation;
    }

    @Override
    public final void onSegmentCancelled(CellSegment segment, int i) {
        this.callback.invokeOnCancellation(segment, i);
    }
}
