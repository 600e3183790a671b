/*
 * Mutable record that links a ModuleElement widget to a position and a name.
 */
package app.widget5;

import app.widget3.ModuleElement;

public final class WidgetEntry {

    public int position;
    public String name;
    public ModuleElement widget;
}
