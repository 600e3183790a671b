package app.widget2;

import java.util.List;

public final class ListHelper {

    private ListHelper() {
    }

    // kind 1: the last item of the list. The permission pages are queued at the head, the welcome
    // page at the end, so the page shown is the welcome page first, then the pages in the order
    // they were queued.
    public static Object pickItem(int kind, List<?> list) {
        return list.get(list.size() - 1);
    }
}
