/*
 * Relays local broadcasts to a CarWidgetFragment: the day/night receiver shows or hides the flower
 * image by MyMethods.isDay, and the speed receiver toggles the stop sign and records each speed in
 * lastSpeed.
 */
package app.widget6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvotro.motorcar.MyMethods;

public final class WidgetBroadcastReceiver extends BroadcastReceiver {
	// 0: day/night switch, otherwise speed update
	public final int mode;
	public final CarWidgetFragment fragment;

	public WidgetBroadcastReceiver(CarWidgetFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context c, Intent intent) {
		switch (mode) {
			default: {
				if (intent != null) {
					int speed = intent.getIntExtra("Speed", 0);
					// Shows the stop sign at 0 or after a drop of more than 5: with last 50, a new
					// 44 shows it and a new 46 hides it.
					if (speed < this.fragment.lastSpeed - 5 || speed == 0) {
						this.fragment.setStopVisible(true);
					} else {
						this.fragment.setStopVisible(false);
					}
					this.fragment.lastSpeed = speed;
				}
			}
			break;

			case 0:
				if (this.fragment.flowerView != null) {
					if (!MyMethods.isDay) {
						this.fragment.flowerView.setVisibility(View.INVISIBLE);
					} else {
						this.fragment.flowerView.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
	}
}
