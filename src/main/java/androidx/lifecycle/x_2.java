/*
 * Tracks an on/off flag for a target tied to a holder. Each flip adds or removes one from the
 * holder's shared count c. Turning the flag on also passes this object to the holder's c method,
 * and subclasses supply g().
 */
package androidx.lifecycle;

import androidx.fragment.app.k_2;

public abstract class x_2 {
    public final y_2 r;
    public boolean p;
    public int q;
    public final k_2 o;

    public x_2(y_2 holder, k_2 target) {
        this.r = holder;
        this.q = -1;
        this.o = target;
    }

    public abstract boolean g();

    public final void e(boolean active) {
        if (active == this.p) {
            return;
        }
        this.p = active;
        int i = active ? 1 : -1;
        y_2 holder = this.r;
        int previousCount = holder.c;
        holder.c = i + previousCount;
        // d_2 guards against re-entry, so only the outermost call runs the settle loop and a
        // nested call only adjusts the count.
        if (!holder.d_2) {
            holder.d_2 = true;
            // Re-read the count until it stops changing
            while (true) {
                // The count was just changed by ±1, so the first pass differs and the second pass
                // breaks unless c moved again in between.
                try {
                    int currentCount = holder.c;
                    if (previousCount == currentCount) {
                        break;
                    }
                    previousCount = currentCount;
                } catch (Throwable t) {
                    // The flag is cleared before rethrowing so that later calls can enter the loop
                    // again.
                    holder.d_2 = false;
                    throw t;
                }
            }
            holder.d_2 = false;
        }
        if (this.p) {
            holder.c(this);
        }
    }

    public void f() {
    }
}
