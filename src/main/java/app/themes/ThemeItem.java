package app.themes;

/**
 * One store theme shown by ThemeListFragment: display name, Play Store package and preview image.
 */
public final class ThemeItem {
    public String name;
    public String packageName;
    public String imageUrl;
}
