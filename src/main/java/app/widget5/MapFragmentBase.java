package app.widget5;

/**
 * One-shot flag read by WidgetFragment2 when a frame is created in edit mode: while it is set,
 * the frame is built without the transparent start state and the flag is cleared.
 */
public final class MapFragmentBase {
    public static boolean pendingRefresh = false;
}
