package helpers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Small static helpers shared by the widgets: intents, inflation, tagged layout params and
 * message strings.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    // e.g. create(ACTION_MAIN, CATEGORY_LAUNCHER) for launcher lookups.
    public static Intent create(String action, String category) {
        Intent intent = new Intent(action, null);
        intent.addCategory(category);
        return intent;
    }

    // Local broadcast with one string extra, e.g. create("Widget_Update", "action", "pick").
    public static Intent create(String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        return intent;
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    // Stores the module id on the view under the tag key and returns the view's layout params
    // (null when it has none yet).
    public static ViewGroup.LayoutParams findLayoutParams(View view, int moduleId, int tagKey) {
        view.setTag(tagKey, moduleId);
        return view.getLayoutParams();
    }

    // e.g. "com.x.Speed_Activity@1a2b must implement ...".
    public static String buildMessage(Object context, StringBuilder builder, String message) {
        builder.append(context);
        builder.append(message);
        return builder.toString();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder startTag(String prefix, int index, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(index);
        builder.append(suffix);
        return builder;
    }

    // Item counted from the end: itemFromEnd(1, list) is the last one.
    public static Object itemFromEnd(int position, List<?> list) {
        return list.get(list.size() - position);
    }

    // e.g. numbered(3, "folder") gives "folder3".
    public static String numbered(int number, String prefix) {
        return prefix + number;
    }

    public static String format(int value, String suffix) {
        return value + suffix;
    }

    // Stored type codes count from 1; 0 means no value.
    public static String tokenAccessTypeName(int type) {
        switch (type) {
            case 1:
                return "ONLINE";
            case 2:
                return "OFFLINE";
            default:
                return "null";
        }
    }

    public static String includeGrantedScopesName(int scopes) {
        switch (scopes) {
            case 1:
                return "USER";
            case 2:
                return "TEAM";
            default:
                return "null";
        }
    }

    public static String typeName(int typeCase) {
        switch (typeCase) {
            case 1:
                return "NULL_VALUE";
            case 2:
                return "BOOLEAN_VALUE";
            case 3:
                return "INTEGER_VALUE";
            case 4:
                return "DOUBLE_VALUE";
            case 5:
                return "TIMESTAMP_VALUE";
            case 6:
                return "STRING_VALUE";
            case 7:
                return "BYTES_VALUE";
            case 8:
                return "REFERENCE_VALUE";
            case 9:
                return "GEO_POINT_VALUE";
            case 10:
                return "ARRAY_VALUE";
            case 11:
                return "MAP_VALUE";
            case 12:
                return "VALUETYPE_NOT_SET";
            default:
                return "null";
        }
    }
}
