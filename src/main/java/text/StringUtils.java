package text;

/**
 * String-building helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // Appends both parts to the builder and returns its whole text, e.g. prefix + title + "0".
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String formatValue(int value, String suffix) {
        return value + suffix;
    }

    // Linear step from start towards end: base + fraction * (end - start).
    public static float interpolate(float end, float start, float fraction, float base) {
        return base + fraction * (end - start);
    }
}
