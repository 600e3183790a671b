/*
 * One queued launch: package, class, schedule position, and shortcut label or "null".
 */
package app.service.tasks;

public final class LaunchEntry {
    public int position = 0;
    public String packageName = "";
    public String className = "";
    public String shortcutLabel = "null";

    public LaunchEntry() {
    }
}
