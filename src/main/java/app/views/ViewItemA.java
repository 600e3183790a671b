/*
 * Adds nothing to e_2 beyond passing the row view to its constructor.
 */
package app.views;

import J6.e_2;

import android.view.View;

public final class ViewItemA extends e_2 {
    public ViewItemA(View view) {
        super(view);
    }
}
