/*
 * Mutable record of one app: package, class, label, icon, enabled flag.
 */
package app.service.tasks;

import android.graphics.drawable.Drawable;

public final class AppEntry {
    public String className;
    public CharSequence label;
    public Drawable icon;
    public boolean enabled;
    public String packageName;
}
