/*
 * Sends every layout inflation to the activity's inflaterHelper.inflateLayout with the given
 * parent and layout id, ignoring attachToRoot, and returns null from cloneInContext.
 */
package app.service.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.motorcar.Speed_Activity;

public final class ActivityLayoutInflater extends LayoutInflater {
    public final Speed_Activity activity;

    public ActivityLayoutInflater(Speed_Activity activity, Speed_Activity base) {
        super(base);
        this.activity = activity;
    }

    @Override
    public View inflate(int layoutRes, ViewGroup root, boolean attachToRoot) {
        return activity.inflaterHelper.inflateLayout(root, layoutRes);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return null;
    }
}
