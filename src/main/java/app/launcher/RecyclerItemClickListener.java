/*
 * Turns taps on the favorites RecyclerView into app launches or into opening the application
 * picker. Each intercepted event stores the row under the finger in childView, which
 * LongPressListener compares against, and is fed to the GestureDetector when a row is hit; a tap
 * the detector reports is handled here and consumed, while other events pass through so the list
 * can still scroll. A launched favorite is remembered in the "widget_pref" preferences. One whose
 * launch throws is deleted through SaveLoad_Service and removed from the fragment's list, then the
 * layout is reloaded and the order saved.
 */
package app.launcher;

import app.service.tasks.AppEntry2;
import app.widget3.ElementParcel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.applications_menu;



public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public final FavoritesFragment fragment;
    public final GestureDetector gestureDetector;
    /**
     * Overwritten on every intercepted event, and set to null when no row is under the finger.
     */
    public View childView;


    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, FavoritesFragment fragment) {
        this.fragment = fragment;
        this.gestureDetector = new GestureDetector(context, new LongPressListener(this, recyclerView));

    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        Log.i("RecyclerItemClickList", "onInterceptTouchEvent" + " getX " + e.getX() + " |getY| " + e.getY());
        this.childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        Log.i("RecyclerItemClickList", "childView " + this.childView);
        // Events outside any row return false without reaching the detector.
        if (this.childView != null) {
            FavoritesFragment clickHandler = this.fragment;
            // The detector reports true for a completed tap, because
            // LongPressListener.onSingleTapUp returns true.
            if (this.gestureDetector.onTouchEvent(e)) {
                Log.i("RecyclerItemClickList", "childView != null");

                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(this.childView);
                int position = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
                FavoritesFragment fragment = clickHandler;
                // In edit mode the tap is still consumed, but nothing happens.
                if (!MyMethods.editMode) {
                    if (!fragment.layoutLocked) {
                        // A holder without an adapter position yields -1, which is consumed here
                        // before any list access.
                        if (position < 0) {
                            return true;
                        }
                        // The cycling list wraps positions onto the favorites: with 3 favorites,
                        // position 7 launches favorite 1.
                        if (fragment.pendingSave) {
                            int elementId = position % fragment.favoriteItems.size();
                            AppEntry2 favoriteApp = (AppEntry2) fragment.favoriteItems.get(elementId);
                            try {
                                Intent appLaunchIntent;

                                // In light mode 4 that one package also starts MyService with
                                // "run" 10 before the launch.
                                if (MyMethods.lightMode == 4 && ((AppEntry2) fragment.favoriteItems.get(elementId)).packageName.equals("com.android.vending")) {
                                    appLaunchIntent = (new Intent(fragment.activity, MyService.class)).putExtra("run", 10);
                                    fragment.activity.startService(appLaunchIntent);
                                }

                                fragment.startActivity(((AppEntry2) fragment.favoriteItems.get(elementId)).launchIntent);

                                // The launched app's package and versionName are saved under the
                                // return_application keys only after startActivity did not throw.
                                SharedPreferences preferences = fragment.activity.getSharedPreferences("widget_pref", 0);
                                preferences.edit().putString("return_application_package", favoriteApp.packageName).putString("return_application_class", favoriteApp.versionName).apply();
                            } catch (Exception ex) {
                                // The app could not be started: drop it from the favorites
                                ElementParcel be = new ElementParcel();
                                // Only the row is set, from sortIndex; actionBD 17 is the same
                                // request AppItemHolder sends when a folder row is deleted. The
                                // list is shortened before reloadLayout and saveFavoritesOrder so
                                // both see the removal.
                                be.row = favoriteApp.sortIndex;
                                Intent saveIntent = (new Intent(fragment.getContext(), SaveLoad_Service.class)).putExtra("actionBD", 17).putExtra("Favorite_element", be);
                                fragment.activity.startService(saveIntent);
                                fragment.favoriteItems.remove(elementId);
                                fragment.reloadLayout();
                                fragment.saveFavoritesOrder();
                            }
                        } else {
                            int itemCount = fragment.favoriteItems.size();
                            if (position == itemCount) {
                                // The slot after the last item opens the application picker
                                Intent appMenuIntent = new Intent(fragment.activity, applications_menu.class);
                                // "pos" is the empty slot to fill, "add_menu" is 2 and "fragment"
                                // is this fragment's elementId.
                                appMenuIntent.putExtra("pos", position);
                                appMenuIntent.putExtra("add_menu", 2);
                                appMenuIntent.putExtra("fragment", fragment.elementId);
                                // The shared menu page is reset to 0 before the picker starts.
                                MyMethods.menuPage = 0;
                                fragment.appPickLauncher.launch(appMenuIntent);
                                // The transition is set right after the launch so it applies to
                                // the picker opening.
                                fragment.activity.overridePendingTransition(2130772038, 2130772039);
                            } else {

                                // Positions below the count launch that favorite directly, the
                                // same way as the cycling branch but without wrapping the index.
                                AppEntry2 favoriteApp = (AppEntry2) fragment.favoriteItems.get(position);
                                try {

                                    Intent appLaunchIntent;

                                    if (MyMethods.lightMode == 4 && ((AppEntry2) fragment.favoriteItems.get(position)).packageName.equals("com.android.vending")) {
                                        appLaunchIntent = (new Intent(fragment.activity, MyService.class)).putExtra("run", 10);
                                        fragment.activity.startService(appLaunchIntent);
                                    }

                                    fragment.startActivity(((AppEntry2) fragment.favoriteItems.get(position)).launchIntent);

                                    SharedPreferences preferences = fragment.activity.getSharedPreferences("widget_pref", 0);
                                    preferences.edit().putString("return_application_package", favoriteApp.packageName).putString("return_application_class", favoriteApp.versionName).apply();
                                } catch (Exception ex) {
                                    // The app could not be started: drop it from the favorites
                                    ElementParcel be = new ElementParcel();
                                    be.row = favoriteApp.sortIndex;
                                    Intent saveIntent = (new Intent(fragment.getContext(), SaveLoad_Service.class)).putExtra("actionBD", 17).putExtra("Favorite_element", be);
                                    fragment.activity.startService(saveIntent);
                                    fragment.favoriteItems.remove(position);
                                    fragment.reloadLayout();
                                    fragment.saveFavoritesOrder();
                                }
                            }
                        }
                    } else if (!fragment.pendingSave) {
                        // With the layout locked, a tap in a non-cycling list unlocks it and
                        // reloads; in a cycling list a locked tap does nothing.
                        fragment.layoutLocked = false;
                        fragment.reloadLayout();
                    }
                }
                // The tap is consumed whatever branch ran, so the RecyclerView does not act on it
                // as well.
                return true;
            }
        }

        // Returning false lets the RecyclerView handle the event itself, for example to scroll.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Only logs; an event claimed by onInterceptTouchEvent gets no further handling here.
        Log.i("RecyclerItemClickList", "onTouchEvent");
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
