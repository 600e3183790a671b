/*
 * Concrete x_2 whose g() always returns true; the constructor passes holder and target to the base
 * unchanged.
 */
package androidx.lifecycle;

import androidx.fragment.app.k_2;

public final class w_2 extends x_2 {
    @Override
    public final boolean g() {
        return true;
    }

    public w_2(y_2 holder, k_2 target) {
        super(holder, target);
    }
}
