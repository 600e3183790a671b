/*
 * One folder-list row: its name, selection flag and new flag.
 */
package app.launcher;

public final class ListEntry {
    public boolean selected;
    public String name;
    public boolean isNew = false;
}
