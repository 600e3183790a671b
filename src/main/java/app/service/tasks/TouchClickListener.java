package app.service.tasks;

import android.view.MotionEvent;
import android.view.View;

public final class TouchClickListener implements View.OnTouchListener {
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Only the up event calls performClick, so a single tap clicks once.
      // Returning true consumes all events.
      if (event.getActionMasked() == MotionEvent.ACTION_UP) {
         view.performClick();
      }
      return true;
   }
}
