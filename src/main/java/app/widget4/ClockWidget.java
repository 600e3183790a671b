package app.widget4;

import android.widget.LinearLayout;

import app.tasks.TaskRunnable;

import com.talvotro.screensaver.Clock_Activity;

/**
 * Runnable that starts the slow move of the screensaver clock (kind 4, posted by
 * Clock_Activity.setupAnimation after four minutes in the centre). It runs TaskRunnable kind 6,
 * which moves the clock to the top right and chains kinds 5, 4, 3 and 2 four minutes apart; kind 2
 * calls Clock_Activity.restartClockCycle, which posts a new ClockWidget.
 */
public final class ClockWidget implements Runnable {
    public final int kind;
    public final Clock_Activity activity;
    public final LinearLayout container;
    public final boolean flag;

    public ClockWidget(int kind, Clock_Activity activity, LinearLayout container, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.container = container;
        this.flag = flag;
    }

    @Override
    public final void run() {
        if (this.kind == 4) {
            // The steps find this object again through the target chain of the TaskRunnables.
            new TaskRunnable(6, this).run();
        }
    }
}
