/*
 * Plain mutable holder for a duration in milliseconds and two scale factors.
 */
package app.widget3;

public final class TimingData {
    public long durationMs;
    public double scaleX;
    public double scaleY;
}
