/*
 * Holds one favourite slot's view in the favourites RecyclerView and turns hardware Enter or D-pad
 * centre presses on it into launcher actions. A long press moves the containing widget element to
 * another module list, picked through Speed_Activity.sortModules, and saves through the parent
 * WidgetFragment2. A short release launches the favourite, opens the app picker for the slot after
 * the last favourite, or unlocks a locked layout. State is read from the host FavoritesFragment
 * via the adapter (favoriteItems, layoutLocked, pendingSave) and from static MyMethods flags.
 */
package app.launcher;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.service.tasks.AppEntry2;
import app.service.tasks.ItemSelectedListener;

import app.widget3.ElementSettings;

import app.widget5.WidgetFragment2;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.applications_menu;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener {
    public final WidgetAdapter adapter;
    public final AppCompatImageView iconView;
    public final AppCompatTextView nameView;

    /**
     * The item view must contain children tagged "icon" and "name". Registering this holder as the
     * view's key listener is what routes focused key presses into onKey.
     */
    public AppViewHolder(WidgetAdapter widgetAdapter, View view) {
        super(view);
        this.adapter = widgetAdapter;
        view.setOnKeyListener(this);
        this.iconView = (AppCompatImageView) view.findViewWithTag("icon");
        this.nameView = (AppCompatTextView) view.findViewWithTag("name");
    }

    /**
     * Only ENTER and DPAD_CENTER are handled; every other key returns false so the view hierarchy
     * can handle it.
     */
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (action == KeyEvent.ACTION_DOWN && keyEvent.isLongPress()) {
                // Long press steps the selected element to its next non-empty index, wrapping to 0.
                WidgetAdapter widgetAdapter = this.adapter;
                FavoritesFragment fragment = widgetAdapter.host;
                // The parent fragment must be a WidgetFragment2 whose widgetFrame carries the
                // element tag; otherwise the long press is left unhandled.
                WidgetFragment2 widgetFragment2 = (WidgetFragment2) fragment.getParentFragment();
                if (widgetFragment2 != null) {
                    if (widgetFragment2.widgetFrame != null && widgetFragment2.widgetFrame.getTag(R.id.tag_element_key) != null) {
                        ItemSelectedListener itemSelectedListener = widgetAdapter.host.listener;
                        View view_tag = widgetFragment2.widgetFrame;
                        Integer num_tag = (Integer) view_tag.getTag(R.id.tag_element_key);
                        ((Speed_Activity) itemSelectedListener).getClass();
                        // The frame's tag is the key into the static SaveLoad_Service.firstMap,
                        // and the host's listener must be a Speed_Activity for these casts to
                        // hold.
                        ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get(num_tag);
                        // Only the second pass can return: when sortModules(cellRow, 1) is empty
                        // the press is not handled, so cycling needs at least a second list.
                        for (int i4 = 0; i4 < 2; i4++) {
                            ItemSelectedListener itemSelectedListener2 = widgetAdapter.host.listener;
                            int i5 = settings.cellRow;
                            if (((Speed_Activity) itemSelectedListener2).sortModules(i5, i4).isEmpty() && i4 == 1) {
                                return false;
                            }
                        }
                        ItemSelectedListener itemSelectedListener3 = widgetAdapter.host.listener;
                        int i6 = settings.cellRow;
                        // Example: with bottomConstraint 2, an empty sortModules(cellRow, 3) wraps
                        // it to 0, otherwise it becomes 3.
                        int i7 = settings.bottomConstraint + 1;
                        if (((Speed_Activity) itemSelectedListener3).sortModules(i6, i7).isEmpty()) {
                            settings.bottomConstraint = 0;
                        } else {
                            settings.bottomConstraint++;
                        }
                        // layoutChanged is raised before saveAndRefresh so the refresh sees the
                        // changed element.
                        MyMethods.layoutChanged = true;
                        widgetFragment2.saveAndRefresh();
                        return true;
                    }
                }
                return false;

            }
            // A release counts as a tap only within 500 ms of the press: down at 10000 ms and up
            // at 10300 ms is handled, while up at 10600 ms falls through and returns false.
            if (action == KeyEvent.ACTION_UP && keyEvent.getDownTime() + 500 > SystemClock.uptimeMillis()) {
                // While MyMethods.editMode is set, the tap is consumed and nothing happens.
                if (!MyMethods.editMode) {
                    WidgetAdapter widgetAdapter2 = this.adapter;
                    if (!widgetAdapter2.host.layoutLocked) {

                        // A holder with no adapter position (-1) is consumed without action.
                        if (getAdapterPosition() < 0) {
                            return true;
                        }
                        if (widgetAdapter2.host.pendingSave) {
                            WidgetAdapter widgetAdapter = widgetAdapter2;
                            // With pendingSave set, the index wraps modulo the list size; e.g. 5
                            // favourites and getAdapterPosition() = 12 open item 2.
                            AppEntry2 appEntry = (AppEntry2) widgetAdapter.host.favoriteItems.get(getAdapterPosition() % widgetAdapter.host.favoriteItems.size());
                            try {
                                // In lightMode 4, opening the com.android.vending package first
                                // starts MyService with run = 10, then launches the app.
                                if (MyMethods.lightMode == 4 && appEntry.packageName.equals("com.android.vending")) {
                                    widgetAdapter.host.activity.startService(new Intent(widgetAdapter.host.activity, MyService.class).putExtra("run", 10));
                                }
                                widgetAdapter.host.startActivity(appEntry.launchIntent);
                                return true;
                            } catch (Exception exception) {
                                Toast.makeText(widgetAdapter.host.activity, "Unable to open app", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }
                        // The slot after the last favourite opens the app picker.
                        if (getAdapterPosition() == widgetAdapter2.host.favoriteItems.size()) {
                            Intent intent = new Intent(widgetAdapter2.host.activity, applications_menu.class);
                            intent.putExtra("pos", getAdapterPosition());
                            intent.putExtra("add_menu", 2);
                            intent.putExtra("fragment", widgetAdapter2.host.elementId);
                            // resultType 0 marks the pending app pick; pos and elementId let the
                            // result handler put the new app in this slot.
                            MyMethods.resultType = 0;
                            widgetAdapter2.host.appPickLauncher.launch(intent);
                            widgetAdapter2.host.activity.overridePendingTransition(2130772038, 2130772039);
                            return true;
                        }
                        // Without pendingSave the adapter position is used directly as the list
                        // index.
                        AppEntry2 appEntry2 = (AppEntry2) widgetAdapter2.host.favoriteItems.get(getAdapterPosition());
                        try {
                            if (MyMethods.lightMode == 4 && appEntry2.packageName.equals("com.android.vending")) {
                                widgetAdapter2.host.activity.startService(new Intent(widgetAdapter2.host.activity, MyService.class).putExtra("run", 10));
                            }
                            widgetAdapter2.host.startActivity(appEntry2.launchIntent);
                            return true;
                        } catch (Exception exception) {
                            Toast.makeText(widgetAdapter2.host.activity, "Unable to open app", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else if (!widgetAdapter2.host.pendingSave) {
                        widgetAdapter2.host.layoutLocked = false;
                        widgetAdapter2.host.reloadLayout();
                        return true;
                    }
                }
                return true;
            }

        }
        return false;
    }
}
