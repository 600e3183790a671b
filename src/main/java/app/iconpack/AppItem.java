/*
 * One icon pack choice in the picker list, with its selection flag.
 */
package app.iconpack;

import android.graphics.drawable.Drawable;

public final class AppItem {
    public Drawable icon;
    public boolean selected;
    public String label;
    public String packageName;
}
