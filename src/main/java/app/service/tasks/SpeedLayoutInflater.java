/*
 * LayoutInflater bound to a Speed_Activity whose cloneInContext returns null, so a request for a
 * copy in another context yields no inflater.
 */
package app.service.tasks;

import android.content.Context;
import android.view.LayoutInflater;

import com.talvotro.motorcar.Speed_Activity;

public final class SpeedLayoutInflater extends LayoutInflater {
    public SpeedLayoutInflater(Speed_Activity context) {
        super(context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return null;
    }
}
