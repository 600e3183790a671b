/*
 * Mutable holder that pairs an ElementSettings with an index and an optional label, which starts
 * as null.
 */
package app.widget5;

import app.widget3.ElementSettings;

public final class PendingItem {

    public ElementSettings item;
    public int index;
    public String label = null;
}
