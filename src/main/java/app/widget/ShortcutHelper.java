package app.widget;

import android.content.ComponentName;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;

/**
 * LauncherApps shortcut calls (API 25 and later); the callers check the version first.
 */
public final class ShortcutHelper {

    private ShortcutHelper() {
    }

    public static LauncherApps.ShortcutQuery createQuery() {
        return new LauncherApps.ShortcutQuery();
    }

    // Dynamic, manifest and pinned shortcuts are all listed.
    public static void setQueryFlags(LauncherApps.ShortcutQuery query) {
        query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
    }

    public static void setActivity(LauncherApps.ShortcutQuery query, ComponentName activity) {
        query.setActivity(activity);
    }

    public static void startShortcut(LauncherApps launcherApps, ShortcutInfo shortcut) {
        launcherApps.startShortcut(shortcut, null, null);
    }

    // Icon at the device's own density.
    public static Drawable loadIcon(LauncherApps launcherApps, ShortcutInfo shortcut) {
        return launcherApps.getShortcutIconDrawable(shortcut, 0);
    }
}
