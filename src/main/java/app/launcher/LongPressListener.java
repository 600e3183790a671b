/*
 * Handles long presses on the favorites RecyclerView for RecyclerItemClickListener, which owns the
 * GestureDetector this listener is attached to. A long press opens the dialog activity for the
 * pressed favorite through the fragment's folderPickLauncher, passing its index, names, packages,
 * cycle flag and element count as extras. It acts only when the press lands on the child the owner
 * recorded while intercepting, edit mode is off, the fragment's layout is not locked, the stored
 * "lock" preference is off and, unless "lock_speed" is turned off, the current speed is under 15.
 */
package app.launcher;

import app.service.tasks.AppEntry2;
import app.widget3.ModuleElement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.dialog;



public final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    public final RecyclerView recyclerView;
    /**
     * Its childView, set on each intercepted event, is compared with the row under the long press.
     */
    public final RecyclerItemClickListener owner;

    public LongPressListener(RecyclerItemClickListener owner, RecyclerView recyclerView) {
        this.owner = owner;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        Log.i("RecyclerItemClickList", "onLongPress");
        View childView = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Matching the owner's recorded child ignores a press that ends over a different row than
        // the one last seen by the touch listener.
        if (childView != null && this.owner.childView == childView) {
            FavoritesFragment clickHandler = this.owner.fragment;
            RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(childView);
            int position = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
            FavoritesFragment fragment = clickHandler;
            // Edit mode or a locked fragment layout ends the handling silently.
            if (!MyMethods.editMode && !fragment.layoutLocked) {
                SharedPreferences preferences = fragment.activity.getSharedPreferences("widget_pref", 0);
                // Both flags come from "widget_pref"; lock_speed defaults to true, so the speed
                // check applies unless it was stored as false.
                boolean isLayoutLocked = preferences.getBoolean("lock", false);
                boolean lockSpeed = preferences.getBoolean("lock_speed", true);
                if (!isLayoutLocked) {
                    // A speed of 15 or more ends the handling without any message, unlike the lock
                    // preference, which shows a toast.
                    if (!lockSpeed || MyService.currentSpeed < 15) {
                        if (fragment.pendingSave) {
                            // In the cycling list, positions wrap onto the favorites: with 4
                            // favorites, position 9 opens favorite 1.
                            int elementId = position % fragment.favoriteItems.size();
                            ModuleElement module = fragment.getElement();
                            if (module != null) {
                                try {
                                    AppEntry2 favoriteApp = (AppEntry2) fragment.favoriteItems.get(elementId);
                                    Intent appInfoIntent = new Intent(fragment.activity, dialog.class);
                                    appInfoIntent.putExtra("id", favoriteApp.sortIndex);
                                    appInfoIntent.putExtra("pos", elementId);
                                    appInfoIntent.putExtra("name", favoriteApp.label);
                                    appInfoIntent.putExtra("nameFolder", module.packageName);
                                    appInfoIntent.putExtra("app", favoriteApp.packageName);
                                    appInfoIntent.putExtra("cycle_scroll", fragment.pendingSave);
                                    // A module minHeight of 0 sends 5 as the element count.
                                    appInfoIntent.putExtra("number_element", module.minHeight == 0 ? 5 : module.minHeight);
                                    ActivityResultLauncher<Intent> launcher = fragment.folderPickLauncher;
                                    launcher.launch(appInfoIntent);
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (position < fragment.favoriteItems.size()) {
                            ModuleElement module = fragment.getElement();
                            if (module != null) {
                                try {
                                    AppEntry2 favoriteApp = (AppEntry2) fragment.favoriteItems.get(position);
                                    Intent appInfoIntent = new Intent(fragment.activity, dialog.class);
                                    appInfoIntent.putExtra("id", favoriteApp.sortIndex);
                                    appInfoIntent.putExtra("pos", position);
                                    appInfoIntent.putExtra("name", favoriteApp.label);
                                    appInfoIntent.putExtra("nameFolder", module.packageName);
                                    appInfoIntent.putExtra("app", favoriteApp.packageName);
                                    appInfoIntent.putExtra("cycle_scroll", fragment.pendingSave);
                                    appInfoIntent.putExtra("number_element", module.minHeight == 0 ? 5 : module.minHeight);
                                    ActivityResultLauncher<Intent> launcher = fragment.folderPickLauncher;
                                    launcher.launch(appInfoIntent);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else {
                    // Shown only when the stored lock preference is on.
                    Toast widgetLockToast = Toast.makeText(fragment.activity, fragment.getString(2131886798), Toast.LENGTH_LONG);
                    widgetLockToast.show();
                }

            }
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes the owner's GestureDetector.onTouchEvent report a tap, which
        // RecyclerItemClickListener treats as a click.
        return true;
    }
}
