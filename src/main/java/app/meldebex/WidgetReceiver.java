/*
 * Receives local broadcasts for a SpeedFragment in one of two modes, fixed when the receiver is
 * built. Mode 0 turns a "Speed" extra into a needle angle and a tint; any other mode applies
 * widget color changes, or unregisters the color receiver when edit mode ends. It works directly
 * on the owner's public fields, so it depends on onCreateView having built angles, arrow and
 * needleAnimator, and on the owner still holding its host.
 */
package app.meldebex;

import androidx.core.graphics.ColorUtils;

import ui.FontLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Speed_Activity;

public final class WidgetReceiver extends BroadcastReceiver {

    /**
     * 0 selects speed handling, and every other value selects color handling.
     */
    public final int mode;
    public final SpeedFragment owner;

    public WidgetReceiver(SpeedFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        SpeedFragment fragment = owner;
        switch (mode) {
            case 0:
                if (paramIntent != null) {

                    int i = paramIntent.getIntExtra("Speed", 0);
                    // This is the speed as a percent of full scale. When MyService.speedUnitIndex is
                    // not 0, maxSpeed is divided by 1.609344, so the dial limit is read in miles.
                    // Example: Speed 60 with maxSpeed 240 and unit 0 gives j = 25.
                    double j = i * 100 / (MyService.speedUnitIndex == 0 ? fragment.maxSpeed : (double) fragment.maxSpeed / 1.609344d);
                    // Scales the percentage to an index; with 240 angles, j = 25 gives k = 60, and
                    // a minValue of -120 makes that angle -60. Negative speeds and speeds at or
                    // beyond full scale fall outside the range and are ignored.
                    int k = (int) (((double) fragment.angles.size() / (double) 100) * j);
                    if (k >= 0 && k < fragment.angles.size()) {
                        // The needle tint blends from white (-1 as ARGB) at 0% to red at 100%.
                        FontLoader.applyColor(fragment.arrow, ColorUtils.blendARGB(-1, Color.RED, (float) (j / 100.0d)), ((Speed_Activity) fragment.listener).getThemeResources());
                        // With a single target value, the animator moves from the needle's current
                        // rotation to that angle.
                        fragment.needleAnimator.setFloatValues((Integer) fragment.angles.get(k));
                        fragment.needleAnimator.setDuration((long) (1000.0f / MyMethods.animatorScale));
                        fragment.needleAnimator.start();
                    }
                }
                break;
            default:
                if (paramIntent != null) {
                    String typ = paramIntent.getStringExtra("action");
                    String Tip_Widget = paramIntent.getStringExtra("tip");
                    // When edit mode ends, the owner's color receiver is removed.
                    if (typ != null && typ.equals("exit_edit_mode")) {
                        fragment.broadcastManager.unregisterReceiver(fragment.colorReceiver);
                    } else if (Tip_Widget != null && Tip_Widget.equals("color_widget")) {
                        if (fragment.visible) {
                            View rootView = fragment.getView();
                            if (rootView != null) {
                                if (fragment.unitMode == 0) {
                                    AppCompatImageView km_icon = (AppCompatImageView) rootView.findViewWithTag("km_speed");
                                    FontLoader.applyColor(km_icon, paramIntent.getIntExtra("color", fragment.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0)), ((Speed_Activity) fragment.listener).getThemeResources());
                                } else {
                                    AppCompatImageView mi_icon = (AppCompatImageView) rootView.findViewWithTag("m_speed");
                                    FontLoader.applyColor(mi_icon, paramIntent.getIntExtra("color", fragment.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_widget", 0)), ((Speed_Activity) fragment.listener).getThemeResources());
                                }
                            }
                        } else {
                            fragment.pendingColorUpdate = true;
                        }
                    }
                }
                break;
        }
    }
}
