/*
 * Wraps a Waiter in a separate type; cancelSlot treats a boxed waiter the same as a bare one.
 */
package app.channel;

import job.Waiter;

public final class WaiterBox {
    public final Waiter waiter;
    public WaiterBox(Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
