package app.service.tasks;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.statistics_day;

/**
 * Swaps one image button between ic_opacity when the sliding menu is open and ic_locate when it
 * is closed. It is registered for both listener types.
 */
public final class LockIconCallback implements SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener {
    public final AppCompatImageButton imageButton;

    public LockIconCallback(AppCompatImageButton button) {
        this.imageButton = button;
    }

    @Override
    public void onOpened() {
        int defaultInt = statistics_day.DEFAULT_INT;
        this.imageButton.setImageResource(R.drawable.ic_opacity);
    }

    @Override
    public void onClosed() {
        int defaultInt = statistics_day.DEFAULT_INT;
        this.imageButton.setImageResource(R.drawable.ic_locate);
    }
}
