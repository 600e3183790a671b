/*
 * Holds one wallpaper choice: value, type, and a resource id or color.
 */
package app.widget2;

public final class WallpaperItem {
    public String value;
    public int resId;
    public String type;
}
