/*
 * One icon of an icon pack: its resource id as text and its drawable name.
 */
package app.iconpack;

public final class IconEntry {
    public String resId;
    public String drawableName;
}
