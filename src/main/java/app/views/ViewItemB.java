/*
 * Adds nothing to e_2 beyond passing the row view to its constructor.
 */
package app.views;

import J6.e_2;

import android.view.View;

public final class ViewItemB extends e_2 {
    public ViewItemB(View view) {
        super(view);
    }
}
