/*
 * Holds one segment of a buffered channel's cells in an atomic array, two entries per slot, and
 * carries out a slot's cancellation. cancelSlot reads the slot's state through getState and tries
 * to swap a waiting entry for an interrupted marker with casState. On success it clears the
 * element with setElement and, for a cancelled receiver, reports the global cell index to the
 * channel through finishCancel. Any other state ends the call, spins until another thread moves
 * the cell on, or raises an error.
 */
package app.channel;

import job.Waiter;
import heap.Segment;
import coroutine.CoroutineContext;
import intrinsics.KotlinIntrinsics;

import androidx.emoji2.text.n_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class CellSegment extends Segment {
    public final BufferedChannel channel;
    // each slot occupies two cells: the element, then its state
    public final AtomicReferenceArray cells;

    public CellSegment(long id, CellSegment prev, BufferedChannel channel, int numberOfSlots) {
        super(id, prev, numberOfSlots);
        this.channel = channel;
        // The array size comes from SEGMENT_SIZE, not numberOfSlots, which only goes to the
        // superclass; slot i uses entries 2i and 2i+1.
        this.cells = new AtomicReferenceArray(ChannelConstants.SEGMENT_SIZE * 2);
    }

    @Override
    public final int segmentSize() {
        return SEGMENT_SIZE_VALUE();
    }

    private static int SEGMENT_SIZE_VALUE() {
        return ChannelConstants.SEGMENT_SIZE;
    }

    @Override
    public final void cancelSlot(int i, CoroutineContext context) {
        int segmentSize = ChannelConstants.SEGMENT_SIZE;
        // indices past the segment size stand for a cancelled sender
        boolean isSender = i >= segmentSize;
        if (isSender) {
            // With a segment size of 32, index 35 becomes sender slot 3.
            i -= segmentSize;
        }
        this.cells.get(i * 2);
        while (true) {
            Object state = getState(i);
            // Only a bare or boxed waiter can be interrupted here; a slot that is already
            // interrupted just has its element cleared.
            if (!(state instanceof Waiter) && !(state instanceof WaiterBox)) {
                if (state == ChannelConstants.INTERRUPTED_SEND || state == ChannelConstants.INTERRUPTED_RCV) {
                    setElement(i, null);
                    if (isSender) {
                        KotlinIntrinsics.checkNotNull(this.channel);
                    }
                    return;
                }
                if (state == ChannelConstants.RESUMING_BY_EB || state == ChannelConstants.RESUMING_BY_RCV) {
                    // another thread is moving this cell on; look again
                    continue;
                }
                if (state == ChannelConstants.DONE_RCV || state == ChannelConstants.BUFFERED || state == ChannelConstants.TERMINATED) {
                    return;
                }
                throw new IllegalStateException(("unexpected state: " + state).toString());
            }
            // Losing the CAS means another thread changed the state, so the loop reads it again.
            // Only a receiver cancellation notifies the channel, because finishCancel gets
            // !isSender.
            if (casState(state, i, isSender ? ChannelConstants.INTERRUPTED_SEND : ChannelConstants.INTERRUPTED_RCV)) {
                setElement(i, null);
                finishCancel(i, !isSender);
                if (isSender) {
                    KotlinIntrinsics.checkNotNull(this.channel);
                }
                return;
            }
        }
    }

    public final boolean casState(Object expected, int i, Object update) {
        AtomicReferenceArray atomicReferenceArray = this.cells;
        // Retries while the state entry still holds expected, and returns false as soon as it
        // holds anything else.
        int index = (i * 2) + 1;
        do {
            if (atomicReferenceArray.compareAndSet(index, expected, update)) {
                return true;
            }
        } while (atomicReferenceArray.get(index) == expected);
        return false;
    }

    public final Object getState(int i) {
        return this.cells.get((i * 2) + 1);
    }

    public final void finishCancel(int i, boolean notifyChannel) {
        if (notifyChannel) {
            BufferedChannel bufferedChannel = this.channel;
            KotlinIntrinsics.checkNotNull(bufferedChannel);
            // Global cell index: segment 2 with size 32 and slot 5 gives 2 * 32 + 5 = 69.
            bufferedChannel.onCellCancelled((id * ChannelConstants.SEGMENT_SIZE) + i);
        }
        remove();
    }

    public final void setElement(int i, Object obj) {
        // lazySet gives an ordered write without a full fence, unlike the volatile set that
        // setState uses for states.
        this.cells.lazySet(i * 2, obj);
    }

    public final void setState(int i, n_2 value) {
        this.cells.set((i * 2) + 1, value);
    }
}
