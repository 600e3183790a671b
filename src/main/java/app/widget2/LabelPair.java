/*
 * A plain pair of strings; AnimationHolder reads value as the name it sends to the service.
 */
package app.widget2;

public final class LabelPair {
    public String name;
    public String value;
}
