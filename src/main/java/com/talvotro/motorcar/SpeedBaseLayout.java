/*
 * A constraint layout that watches every touch bound for its children without taking it. With the
 * screensaver flag on, it stores the time of the touch in the static intervalX. While
 * LauncherUtils.restartPending is set, it marks SaveLoad_Service.layoutActive.
 */
package com.talvotro.motorcar;

import app.service.tasks.LauncherUtils;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/*
//*************************************
//  -- Add Background Layout --
//*************************************
*/
public class SpeedBaseLayout extends ConstraintLayout {
    public static long intervalX;
    public boolean setScreensaver = false;

    public SpeedBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreensaver(boolean setStart_screensaver) {
        this.setScreensaver = setStart_screensaver;
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event) {
        if (setScreensaver) {
            // uptimeMillis does not advance during deep sleep, so intervalX should be compared
            // only with other uptimeMillis readings.
            intervalX = SystemClock.uptimeMillis();
        }
        if(LauncherUtils.restartPending){
           SaveLoad_Service.layoutActive = true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
