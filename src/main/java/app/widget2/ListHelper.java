package app.widget2;

import java.util.List;

public final class ListHelper {

    private ListHelper() {
    }

    // Item at a position counted from 1: pickItem(1, list) is the head of the list.
    public static Object pickItem(int position, List<?> list) {
        return list.get(position - 1);
    }
}
