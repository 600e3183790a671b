/*
 * Mutable holder for a named value and whether it is enabled.
 */
package app.widget3;

public final class ElementInfo {

    public String name;

    public String value;
    public boolean enabled;
}
