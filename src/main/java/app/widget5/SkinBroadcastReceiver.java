/*
 * Reacts to broadcasts for one WidgetFragment. It reads an "action" extra (and, in mode 0, a "tip"
 * extra) to change the fragment's views, its registered receivers and the host Speed_Activity's
 * panels, and to queue SaveLoad_Service work. Branches that touch views first compare the
 * fragment's lifecycle state against RESUMED or STARTED. A wallpaper color that arrives too early
 * is only flagged through needsColorUpdate. A second stage handles add, delete and update, but
 * only for an ElementSettings payload whose cellColumn equals the fragment's id.
 */
package app.widget5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.service.tasks.ItemSelectedListener;
import app.widget3.ElementSettings;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.Skin_Layout;

import java.util.ArrayList;
import java.util.Collections;

import sorting.AppSortComparator;
import ui.FontLoader;

// Приёмник для WidgetFragment: mode 0 обрабатывает выход из режима правки и цвет обоев,
// остальные значения — режим правки, фон страницы и изменения элементов.
public final class SkinBroadcastReceiver extends BroadcastReceiver {

    public final int mode;
    public final WidgetFragment fragment;

    public SkinBroadcastReceiver(WidgetFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Threshold shared by the branches below. Because RESUMED is the highest lifecycle state,
        // compareTo >= 0 accepts only a resumed fragment.
        Lifecycle.State state = Lifecycle.State.RESUMED;
        WidgetFragment frag = fragment;
        switch (mode) {
            case 0: {
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    String tipe = intent.getStringExtra("tip");
                    // Leaving edit mode ends color handling by unregistering the fragment's
                    // colorReceiver from its broadcast manager.
                    if (action != null && action.equals("exit_edit_mode")) {
                        frag.getBroadcastManager().unregisterReceiver(frag.colorReceiver);
                    } else if (tipe != null && tipe.equals("color_wallpaper")) {
                        // A missing color extra falls back to 0.
                        int wallpaper = intent.getIntExtra("color", 0);
                        if (frag.getLifecycleBase().lifecycle.getCurrentState().compareTo(state) >= 0) {
                            AppCompatImageView wallpapers = frag.container.findViewById(R.id.base_background);
                            if (wallpapers != null) {
                                // itemListener is cast to the Speed_Activity host, whose theme
                                // resources are used to apply the color to the background image.
                                Speed_Activity myActivity = (Speed_Activity) frag.itemListener;
                                FontLoader.applyColor(wallpapers, wallpaper, myActivity.getThemeResources());
                            }
                        } else {
                            // The fragment is not resumed, so only the flag records that the
                            // wallpaper color is still due. The color value itself is not kept
                            // here.
                            frag.needsColorUpdate = true;
                        }
                    }
                }
                break;
            }
            default: {
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    if (action != null && action.equals("exit_edit_mode")) {
                        // Exiting edit mode resets the service's static sharedCount. It removes
                        // the Item_Edit skin layout and the button_layout panel when they exist,
                        // sets the host's panels to "remove", and stops listening via
                        // fragmentReceiver.
                        SaveLoad_Service.sharedCount = 0;
                        Skin_Layout skin_layout = (Skin_Layout) frag.container.findViewById(R.id.Item_Edit);
                        if (skin_layout != null)
                            frag.container.removeView(skin_layout);
                        LinearLayout buttonPanel = (LinearLayout) frag.container.findViewById(R.id.button_layout);
                        if (buttonPanel != null)
                            frag.container.removeView(buttonPanel);
                        Speed_Activity activity = (Speed_Activity) frag.itemListener;
                        activity.applyPanelActions("remove", null, "remove", "remove", null, null, null);
                        frag.getBroadcastManager().unregisterReceiver(frag.fragmentReceiver);
                        // Renumbering runs only when the fragment is at least STARTED. In that
                        // case each element of this fragment's type gets one save request.
                        if (frag.getLifecycleBase().lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                            ItemSelectedListener listener = frag.itemListener;
                            int fragID = frag.fragmentId;
                            Speed_Activity mainActivity = (Speed_Activity) listener;
                            ArrayList<ElementSettings> elements = mainActivity.getWidgetsByType(fragID);
                            // Sorting first makes the index given to each element follow the
                            // comparator's order.
                            Collections.sort(elements, new AppSortComparator(24));

                            for (int i = 0; i < elements.size(); i++) {
                                ElementSettings entry = elements.get(i);
                                // Each request carries a fresh ElementSettings whose iconResId is
                                // the element's position in the sorted list and whose cellRow
                                // identifies the element. For example, three elements start three
                                // services with iconResId 0, 1 and 2, each under actionBD 8.
                                ElementSettings factory = new ElementSettings();
                                factory.iconResId = i;
                                factory.cellRow = entry.cellRow;
                                Intent pack = new Intent(frag.getContext(), SaveLoad_Service.class);
                                pack.putExtra("actionBD", 8);
                                pack.putExtra("SaveLoadConteiner", factory);
                                frag.activity.startService(pack);
                            }
                        }
                        Speed_Activity hostActivity = (Speed_Activity) frag.itemListener;
                        // This line is reached whether or not renumbering ran, so the desktop
                        // panel animates back to the skin on every exit.
                        hostActivity.desktopPanel.animateToSkin();
                    } else if (action != null && action.equals("backgraund")) {
                        // backgraund reloads the wallpaper from the background record whose id
                        // equals the fragment id. It is ignored unless the fragment is resumed.
                        if (frag.getLifecycleBase().lifecycle.getCurrentState().compareTo(state) >= 0) {
                            ItemSelectedListener listener = frag.itemListener;
                            int fragID = frag.fragmentId;
                            Speed_Activity backHost = (Speed_Activity) listener;
                            frag.setWallpaper(backHost.findBackgroundById(fragID).value);
                        }
                    } else if (action != null && action.equals("animation_backgraund")) {
                        if (frag.getLifecycleBase().lifecycle.getCurrentState().compareTo(state) >= 0) {
                            ItemSelectedListener listener = frag.itemListener;
                            int fragID = frag.fragmentId;
                            Speed_Activity backHost = (Speed_Activity) listener;
                            frag.setAnimationFolder(backHost.findBackgroundById(fragID).name);
                        }
                    } else if (action != null && action.equals("clear")) {

                        // clear repeats the overlay teardown of the exit branch. It also drops the
                        // offline button, but it leaves the receivers registered and the panels
                        // untouched.
                        if (frag.getLifecycleBase().lifecycle.getCurrentState().compareTo(state) >= 0) {
                            View button = (Skin_Layout) frag.container.findViewById(R.id.offline_button);
                            if (button != null) {
                                // findViewById also finds nested views, so the button is removed
                                // through its actual parent rather than through container.
                                ViewGroup buttonHost = (ViewGroup) button.getParent();
                                buttonHost.removeView(button);
                            }
                            SaveLoad_Service.sharedCount = 0;
                            Skin_Layout skin_layout = (Skin_Layout) frag.container.findViewById(R.id.Item_Edit);
                            if (skin_layout != null)
                                frag.container.removeView(skin_layout);
                            LinearLayout buttonPanel = (LinearLayout) frag.container.findViewById(R.id.button_layout);
                            if (buttonPanel != null)
                                frag.container.removeView(buttonPanel);
                        }
                    }
                    // This second stage runs for every action, including those already handled
                    // above. It acts only when the payload belongs to this fragment's column, and
                    // only add, delete and update match the switch.
                    ElementSettings message = (ElementSettings) intent.getParcelableExtra("SaveLoadConteiner");
                    if (action != null && message != null && message.cellColumn == frag.fragmentId) {

                        switch (action) {
                            case "add": {
                                // add hands the payload to addWidget unchanged.
                                frag.addWidget(message);
                                break;
                            }
                            case "delete": {
                                // A pos of -1, or a missing pos, selects full removal. Any other
                                // value keeps the widget and adjusts its row entry.
                                int position = intent.getIntExtra("pos", -1);
                                if (position != -1) {
                                    ItemSelectedListener widService = frag.itemListener;
                                    int rowIndex = message.cellRow;
                                    // The row entry is looked up by the payload's cellRow, then
                                    // sortModules is probed from entry.cellRow to bottomConstraint
                                    // + 1. A non-empty result advances bottomConstraint by one; an
                                    // empty result resets it to 0. Example: with cellRow 2 and
                                    // bottomConstraint 3 the probe is (2, 4), and a hit makes
                                    // bottomConstraint 4.
                                    ElementSettings entry = ((Speed_Activity) widService).getWidgetAt(rowIndex);
                                    ItemSelectedListener lastItem = frag.itemListener;
                                    int rowPos = entry.cellRow;
                                    int toPos = entry.bottomConstraint + 1;
                                    if (!((Speed_Activity) lastItem).sortModules(rowPos, toPos).isEmpty()) {
                                        entry.bottomConstraint++;
                                    } else {
                                        entry.bottomConstraint = 0;
                                    }
                                    // The child widget fragment is found by the tag built from the
                                    // container id and the entry, then saved and refreshed if it
                                    // exists.
                                    WidgetFragment2 widFragment = (WidgetFragment2) frag.getOwnerFragmentManager().findFragmentByTag(WidgetFragment.widgetKey(frag, frag.container.getId(), entry));
                                    if (widFragment != null) {
                                        widFragment.saveAndRefresh();
                                    }
                                    Speed_Activity pendingWidget = (Speed_Activity) frag.itemListener;
                                    // Only the fourth panel slot receives "update".
                                    pendingWidget.applyPanelActions(null, null, null, "update", null, null, null);
                                    break;
                                } else {
                                    // Full removal drops the fragment record first. It then
                                    // removes the four views whose ids the payload carries (viewId
                                    // plus the start, end and top constraint ids), and finally
                                    // hides and detaches the edit frame and the button panel.
                                    frag.getLifecycleBase().removeFragment(frag.container.getId(), message);
                                    VolumeSwipeLayout icon = frag.container;
                                    View iconBase = icon.findViewById(message.viewId);
                                    icon.removeView(iconBase);
                                    VolumeSwipeLayout labelBase = frag.container;
                                    View labelView = labelBase.findViewById(message.startConstraint);
                                    labelBase.removeView(labelView);
                                    VolumeSwipeLayout skin_layout = frag.container;
                                    skin_layout.removeView(skin_layout.findViewById(message.endConstraint));
                                    VolumeSwipeLayout button = frag.container;
                                    button.removeView(button.findViewById(message.topConstraint));
                                    Skin_Layout frame = frag.getSkinLayout();
                                    frame.setVisibility(View.GONE);
                                    frag.container.removeView(frame);
                                    View serviceLabel = frag.getButtonLayout();

                                    serviceLabel.setVisibility(View.GONE);
                                    frag.container.removeView(serviceLabel);
                                    Speed_Activity serviceWidget = (Speed_Activity) frag.itemListener;
                                    // The third and fourth panel slots receive "remove".
                                    serviceWidget.applyPanelActions(null, null, "remove", "remove", null, null, null);
                                    break;
                                }
                            }
                            case "update": {
                                // update looks up the widget fragment under its tag and, if found,
                                // removes and re-adds that same instance in two transactions under
                                // the same tag and container.
                                WidgetFragment2 widFragment = (WidgetFragment2) frag.getOwnerFragmentManager().findFragmentByTag(WidgetFragment.widgetKey(frag, frag.container.getId(), message));
                                if (widFragment != null) {
                                    FragmentManager wid = frag.getChildFragmentManager();
                                    wid.getClass();
                                    FragmentTransaction appFragmentTransaction = wid.beginTransaction();
                                    appFragmentTransaction.remove(widFragment);
                                    appFragmentTransaction.commit();
                                    FragmentManager app = frag.getChildFragmentManager();
                                    app.getClass();
                                    FragmentTransaction fragmentTransaction = app.beginTransaction();
                                    fragmentTransaction.add(frag.container.getId(), widFragment, WidgetFragment.widgetKey(frag, frag.container.getId(), message));
                                    fragmentTransaction.commit();

                                }
                                Speed_Activity speed_activity = (Speed_Activity) frag.itemListener;
                                // Edit panels are reapplied only when slot 2 or slot 3 currently
                                // holds an edit tag, so the array needs at least four entries.
                                String[] panels = speed_activity.getPanelTags();
                                if (panels[2].equals("elements_edit") || panels[3].equals("widgets_edit")) {
                                    speed_activity.applyPanelActions(null, null, "elements_edit", "widgets_edit", null, null, null);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
