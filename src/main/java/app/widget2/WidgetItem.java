/*
 * Plain holder pairing a list entry's layout and name with its ModuleElement.
 */
package app.widget2;

import app.widget3.ModuleElement;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class WidgetItem {
    public ConstraintLayout layout;
    public String name;
    public ModuleElement element;
}
