/*
 * For every kind value, the run method casts the owner's itemListener to Speed_Activity and calls
 * setBadgeCount(-1); if itemListener has another type, the cast throws ClassCastException.
 */
package app.playerwidget;

import com.talvotro.motorcar.Speed_Activity;

public final class SpeedResetTask implements Runnable {
    public final int kind;
    public final PlayerWidgetFragment owner;

    public SpeedResetTask(PlayerWidgetFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Speed_Activity) this.owner.itemListener).setBadgeCount(-1);
                return;
            default:
                ((Speed_Activity) this.owner.itemListener).setBadgeCount(-1);
                return;
        }
    }
}
