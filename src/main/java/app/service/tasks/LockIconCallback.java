package app.service.tasks;

import androidx.appcompat.widget.AppCompatImageButton;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.statistics_day;

/**
 * Swaps one image button between ic_opacity when active and ic_locate when inactive. It is
 * registered for both hook types.
 */
public final class LockIconCallback implements callbacks.LifecycleHook, callbacks.ViewHook {
    public final AppCompatImageButton imageButton;

    public LockIconCallback(AppCompatImageButton button) {
        this.imageButton = button;
    }

    @Override
    public void onActive() {
        int defaultInt = statistics_day.DEFAULT_INT;
        this.imageButton.setImageResource(R.drawable.ic_opacity);
    }

    @Override
    public void onInactive() {
        int defaultInt = statistics_day.DEFAULT_INT;
        this.imageButton.setImageResource(R.drawable.ic_locate);
    }
}
