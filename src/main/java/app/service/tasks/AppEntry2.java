/*
 * Holds one launchable app's display data and metadata in public fields, and builds a launcher
 * intent for it from a component name. Two entries are equal when their labels match and their
 * launch intents name the same component class, and hashCode combines the same two values.
 */
package app.service.tasks;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class AppEntry2 {
    public CharSequence label;
    public Drawable icon;
    public String packageName;
    public Intent launchIntent;
    public int sortIndex;
    public Long updateTime;

    public AppEntry2() {}
    public String category;
    public boolean visible = true;
    public String versionName;
    public Long installTime;

    /**
     * Builds a standard launcher intent for the activity.
     */
    public void initLaunchIntent(ComponentName componentName) {
        // ACTION_MAIN with CATEGORY_LAUNCHER targeted at the given component;
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
        this.launchIntent = new Intent(Intent.ACTION_MAIN);
        this.launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.launchIntent.setComponent(componentName);
        this.launchIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppEntry2)) return false;
        AppEntry2 other = (AppEntry2) o;
        // Both entries need a non-null label and a launchIntent with a component, which
        // initLaunchIntent supplies; the package name plays no part in the comparison.
        return label.equals(other.label)
                && launchIntent.getComponent().getClassName()
                .equals(other.launchIntent.getComponent().getClassName());
    }

    @Override
    public int hashCode() {
        int result = (label != null ? label.hashCode() : 0);
        // Built from the same label and class name as equals, so equal entries hash equally.
        result = 31 * result + (launchIntent.getComponent().getClassName() != null
                ? launchIntent.getComponent().getClassName().hashCode() : 0);
        return result;
    }
}
