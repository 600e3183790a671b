package sorting;

import app.service.tasks.AppEntry2;
import app.service.tasks.LaunchEntry;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import java.util.Comparator;

/**
 * Raw comparator whose kind fixes the element type and the key. Passing any other type throws
 * ClassCastException.
 */
public final class AppSortComparator implements Comparator {
    public final int kind;

    public AppSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(final Object object0, final Object object1) {
        switch (kind) {
            case 1:
            case 7:
                // App list, "layout_sort_app" 0: by label, ignoring case.
                return labelOf((AppEntry2) object0).compareToIgnoreCase(labelOf((AppEntry2) object1));
            case 2:
            case 8:
                // "layout_sort_app" 1: most recently installed first.
                return Long.compare(timeOf(((AppEntry2) object1).installTime), timeOf(((AppEntry2) object0).installTime));
            case 3:
            case 9:
                // "layout_sort_app" 2: most recently updated first.
                return Long.compare(timeOf(((AppEntry2) object1).updateTime), timeOf(((AppEntry2) object0).updateTime));
            case 4:
                // Autorun entries, ascending by their stored order.
                return Integer.compare(((LaunchEntry) object0).position, ((LaunchEntry) object1).position);
            case 5:
                // Ascending by column.
                return Integer.compare(((ModuleElement) object0).cellColumn, ((ModuleElement) object1).cellColumn);
            case 6:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                // Ascending by row: the last element ends up drawn on top.
                return Integer.compare(((ModuleElement) object0).spanRow, ((ModuleElement) object1).spanRow);
            case 10:
            case 11:
                // Ascending by widget uid, so equal uids lie next to each other.
                return Integer.compare(((ElementSettings) object0).cellRow, ((ElementSettings) object1).cellRow);
            case 12:
                // Element editor rows count from the end, so descending by row.
                return Integer.compare(((ModuleElement) object1).spanRow, ((ModuleElement) object0).spanRow);
            case 21:
                // Animation frame files: by the number in the name, so "frame2" comes before
                // "frame10"; names without a number fall back to plain string order.
                return compareFileNames((String) object0, (String) object1);
            case 23:
            case 24:
            default:
                // Widgets of a page, ascending by z-order.
                return Integer.compare(((ElementSettings) object0).iconResId, ((ElementSettings) object1).iconResId);
        }
    }

    private static String labelOf(AppEntry2 entry) {
        return entry.label != null ? entry.label.toString() : "";
    }

    private static long timeOf(Long time) {
        return time != null ? time : 0L;
    }

    private static int compareFileNames(String name0, String name1) {
        String digits0 = name0.replaceAll("\\D", "");
        String digits1 = name1.replaceAll("\\D", "");
        if (!digits0.isEmpty() && !digits1.isEmpty()) {
            try {
                int result = Long.compare(Long.parseLong(digits0), Long.parseLong(digits1));
                if (result != 0) {
                    return result;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return name0.compareTo(name1);
    }
}
