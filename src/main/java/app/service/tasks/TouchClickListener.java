package app.service.tasks;

import android.view.MotionEvent;
import android.view.View;

public final class TouchClickListener implements View.OnTouchListener {
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Every touch event, down, move and up alike, calls performClick, so a single tap can click
      // more than once. Returning true consumes all events.
      view.performClick();
      return true;
   }
}
