/*
 * Runnable bound to one WidgetFragment2 that restacks its module views. It loads the modules of
 * the fragment's current page, sorts them with the ElementComparator of the matching kind and
 * calls bringToFront on each found view in that order, so the last one ends on top. Kind 0 does
 * only that; any other kind then also asks the activity to apply the "elements_edit" and
 * "widgets_edit" panel actions.
 */
package app.widget5;

import android.view.View;

import com.talvotro.motorcar.Speed_Activity;

import app.widget3.ModuleElement;

import java.util.ArrayList;
import java.util.Collections;

public final class WidgetZOrder implements Runnable {
 public final int kind;

 public final WidgetFragment2 owner;

 public WidgetZOrder(WidgetFragment2 fragment, int kind) {
   this.kind = kind;
   owner = fragment;
 }

 @Override
 public final void run() {
   switch (kind) {
   case 0:
   {
     WidgetFragment2 fragment = owner;
     ArrayList elements = ((Speed_Activity) fragment.listener).sortModules(fragment.getWidgetId(), fragment.getWidgetConfig().bottomConstraint);
     Collections.sort(elements, new ElementComparator(0));
     for (int i = 0; i < elements.size(); ++i) {
       // Modules whose view is not found in widgetBase are skipped.
       View view = fragment.widgetBase.findViewById(((ModuleElement) elements.get(i)).viewId);
       if (view != null) {
         view.bringToFront();
       }
     }
     break;
   }
  default:
   {
     WidgetFragment2 fragment = owner;
     ArrayList elements = ((Speed_Activity) fragment.listener).sortModules(fragment.getWidgetId(), fragment.getWidgetConfig().bottomConstraint);
    Collections.sort(elements, new ElementComparator(1));
       for (int i = 0; i < elements.size(); ++i) {
         View view = fragment.widgetBase.findViewById(((ModuleElement) elements.get(i)).viewId);
         if (view != null) {
           view.bringToFront();
         }
       }
       ((Speed_Activity) fragment.listener).applyPanelActions(null, null, "elements_edit", "widgets_edit", null, null,
                                               null);
   } 
}
}
}
