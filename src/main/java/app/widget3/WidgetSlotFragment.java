/*
 * Shows one configured widget slot as a full-size AnimationImageView and reacts to presses on it.
 * Each handler re-reads the slot through getSlot, which looks it up in the host by tmId or takes
 * it from a parcelable argument. onCreateView anchors the image with constraints that depend on
 * the parent container. A tap runs the action saved in "widget_pref" under the slot's icon name,
 * or opens the settings dialog when nothing is saved and the locks allow it. A long press either
 * steps a layout value of the parent fragment or opens the same dialog, and edit mode disables
 * both.
 */
package app.widget3;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import helpers.IntentFactory;
import app.widget.ShortcutHelper;
import app.widget5.WidgetFragment2;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.AnimationImageView;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WidgetSlotFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set only when the host is a Speed_Activity. View creation and both press handlers use it
     * without a null check, so they assume such a host.
     */
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    /**
     * A non-zero value means the slot is fetched from the host by this id, while 0 makes getSlot
     * fall back to the parcelable argument.
     */
    public int tmId;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) this.activity = (Speed_Activity) context;
        // The host must implement ItemSelectedListener or attaching throws. getSlot further casts
        // it to Speed_Activity.
        if (context instanceof ItemSelectedListener)
            this.listener = (ItemSelectedListener) context;
        else
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getInt returns 0 when "id" is absent, which selects the argument-based lookup.
        if (getArguments() != null) this.tmId = getArguments().getInt("id");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ModuleElement slot = getSlot();
        // Without slot data the fragment has no view at all.
        if (slot == null) return null;

        AnimationImageView aniImage = new AnimationImageView(this.activity);
        aniImage.setScaleType(ImageView.ScaleType.FIT_XY);
        aniImage.setFolderPath(slot.iconName);
        aniImage.setTag(R.id.tag_cellRow, slot.cellRow);
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams layoutParams = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) aniImage.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(0, 0);
        // Zero width and height mean match-constraints in ConstraintLayout, so the four edge
        // constraints alone decide the image size.
        layoutParams.width = 0;
        layoutParams.height = 0;
        // Inside a preview_layout the image is pinned to that layout's fixed anchor views. Inside
        // a PreviewSlotLayout it uses the slot's stored constraint ids. Any other parent uses the
        // same ids and also gets a fresh view id.
        if (viewGroup instanceof preview_layout) {
            layoutParams.leftToLeft = R.id.viewStart;
            layoutParams.topToTop = R.id.viewEnd;
            layoutParams.rightToRight = R.id.viewTop;
            layoutParams.bottomToBottom = R.id.viewBottom;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            layoutParams.leftToLeft = slot.startConstraint;
            layoutParams.topToTop = slot.endConstraint;
            layoutParams.rightToRight = slot.topConstraint;
            layoutParams.bottomToBottom = slot.bottomConstraint;
        } else {
            boolean isResumed = Speed_Activity.isResumed;
            // generateViewId returns a new id on each call, and that id is written back into
            // slot.viewId, so rebuilding the view changes the stored id.
            aniImage.setId(slot.viewId = View.generateViewId());

            layoutParams.leftToLeft = slot.startConstraint;
            layoutParams.topToTop = slot.endConstraint;
            layoutParams.rightToRight = slot.topConstraint;
            layoutParams.bottomToBottom = slot.bottomConstraint;
        }
        aniImage.setLayoutParams(layoutParams);
        aniImage.setOnClickListener(this);
        aniImage.setOnLongClickListener(this);
        return aniImage;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final ModuleElement getSlot() {
        // A non-zero tmId asks the host, cast to Speed_Activity, for the module. Otherwise the
        // "SaveLoadModuleElement" argument is used, and without arguments the result is null.
        if (this.tmId != 0) return ((Speed_Activity) listener).getModuleAt(tmId);
        else if (getArguments() != null) return getArguments().getParcelable("SaveLoadModuleElement");
        return null;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while editing the layout.
        if (MyMethods.editMode) return;
        SharedPreferences widget_pref = this.activity.getSharedPreferences("widget_pref", 0);
        ModuleElement slot = getSlot();
        if (slot == null) return;
        // The saved value keyed by the slot's icon name picks the action. null means the slot is
        // unconfigured, and the code then takes the settings path below.
        String ic = widget_pref.getString(slot.iconName, null);
        if (ic != null) {
            switch (ic) {
                // An explicit "none" does nothing and still skips the settings dialog.
                case "none":
                    break;
                case "player":
                    // Launches the package saved as "Play_app". An empty setting, or a package
                    // without a launch intent, does nothing.
                    if (!this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", "").isEmpty()) {
                        Intent launchIntentForPackage = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.getSharedPreferences("Choes_player", 0).getString("Play_app", ""));
                        if (launchIntentForPackage != null)
                            this.activity.startActivity(launchIntentForPackage);
                        break;
                    }
                    break;
                case "screen":
                    startActivity(new Intent(this.activity, Clock_Activity.class));
                    break;
                case "bat":
                    try {
                        // Devices without a battery usage screen throw here, and a toast is shown
                        // instead.
                        startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
                        break;
                    } catch (Exception e) {
                        Toast.makeText(this.activity, "Statistics not found", Toast.LENGTH_LONG).show();
                        break;
                    }
                default:
                    Intent intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
                    // Other values are comma-separated. "pkg,cls" launches that activity, while
                    // "pkg,cls,Label" on API 25+ starts the shortcut of that activity whose short
                    // label is "Label".
                    ArrayList arrayList = new ArrayList(Arrays.asList(ic.split(",")));
                    // On API 25+ a value with neither two nor three parts does nothing. Below API
                    // 25 every value takes the two-part branch.
                    if (arrayList.size() != 2 && Build.VERSION.SDK_INT >= 25) {
                        if (arrayList.size() == 3 && arrayList.get(0) != null && arrayList.get(1) != null && arrayList.get(2) != null) {
                            LauncherApps launcherApps = (LauncherApps) this.activity.getSystemService("launcherapps");
                            if (launcherApps != null) {
                                LauncherApps.ShortcutQuery shortcutQuery = ShortcutHelper.createQuery();
                                ShortcutHelper.setQueryFlags(shortcutQuery);
                                ShortcutHelper.setActivity(shortcutQuery, new ComponentName((String) arrayList.get(0), (String) arrayList.get(1)));
                                try {
                                    // Any exception while querying or starting shortcuts ends in a
                                    // toast.
                                    List shortcuts = launcherApps.getShortcuts(shortcutQuery, android.os.Process.myUserHandle());
                                    if (shortcuts != null && !shortcuts.isEmpty())
                                        for (int i = 0; i < shortcuts.size(); i++)
                                            if (Objects.equals(String.valueOf(((ShortcutInfo) shortcuts.get(i)).getShortLabel()), arrayList.get(2))) {
                                                ShortcutHelper.startShortcut(launcherApps, (ShortcutInfo) shortcuts.get(i));
                                                // Only the first label match is started. With no
                                                // match, nothing happens and no toast appears.
                                                return;
                                            }
                                } catch (Exception ignored) {
                                    Toast.makeText(this.activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else if (arrayList.get(0) != null && arrayList.get(1) != null) {
                        intent.setComponent(new ComponentName((String) arrayList.get(0), (String) arrayList.get(1)));
                        // Launches in the target app's own task, with the reset-if-needed flag
                        // that a launcher uses when it brings a task forward.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
            }
            // A configured slot never reaches the settings dialog.
            return;
        }
        // The dialog opens only while "lock" is off, and while "lock_speed" (on by default) is
        // set, only below speed 15. For example, lock off, lock_speed on and speed 20 opens
        // nothing, whereas speed 10 opens the dialog.
        boolean z = widget_pref.getBoolean("lock", false);
        boolean z2 = widget_pref.getBoolean("lock_speed", true);
        if (!z) {
            if ((!z2 || MyService.currentSpeed < 15) && getSlot() != null) {
                FragmentManager m = getParentFragmentManager();
                WidgetSettingsFragment widgetSettingsFragment = new WidgetSettingsFragment();
                Bundle bundle = new Bundle();
                // The dialog receives the slot's icon name and tmId, and tmId is 0 for
                // argument-based slots.
                bundle.putString("Tip_Widget", slot.iconName);
                bundle.putInt("tm_id", tmId);
                widgetSettingsFragment.setArguments(bundle);
                widgetSettingsFragment.show(m, "Dialog_Click_Widget");
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed while editing.
        if (MyMethods.editMode) return false;
        ModuleElement slot = getSlot();
        if (slot != null) {
            // When the pressed view holds focus, the long press steps the bottomConstraint of the
            // parent fragment's element instead of opening settings.
            if (view == this.activity.getCurrentFocus()) {
                // The parent must be a WidgetFragment2 whose view carries a tag under
                // tag_element_key. Otherwise nothing changes, and true is still returned.
                WidgetFragment2 widgetFragment2 = (WidgetFragment2) getParentFragment();
                if (widgetFragment2 != null && widgetFragment2.getView() != null && widgetFragment2.getView().getTag(R.id.tag_element_key) != null) {
                    View view2 = widgetFragment2.getView();
                    Integer num = (Integer) view2.getTag(R.id.tag_element_key);
                    // The key must be present in SaveLoad_Service.firstMap, because the settings
                    // are used without a null check.
                    ElementSettings moduleSettingsById = (ElementSettings) SaveLoad_Service.firstMap.get(num);
                    int i = 0;
                    // Indices 0 and 1 are both queried, but only an empty result for index 1 ends
                    // the long press without any change.
                    while (true) {
                        if (i < 2) {
                            if (((Speed_Activity) this.listener).sortModules(moduleSettingsById.cellRow, i).isEmpty() && i == 1)
                                return true;
                            i++;
                        } else {
                            // Steps bottomConstraint to the next index that has modules and wraps
                            // to 0 otherwise. With a value of 2, modules at 3 give 3, and no
                            // modules at 3 give 0.
                            if (!((Speed_Activity) this.listener).sortModules(moduleSettingsById.cellRow, moduleSettingsById.bottomConstraint + 1).isEmpty()) {
                                moduleSettingsById.bottomConstraint++;
                                MyMethods.layoutChanged = true;
                            } else {
                                moduleSettingsById.bottomConstraint = 0;
                                MyMethods.layoutChanged = true;
                            }
                            widgetFragment2.saveAndRefresh();
                            return true;
                        }
                    }
                }
            } else {
                // Without focus the same lock rules as a tap apply. Here "lock" shows the
                // text_lock toast, while a speed of 15 or more is ignored silently.
                SharedPreferences widget_pref = this.activity.getSharedPreferences("widget_pref", 0);
                boolean z = widget_pref.getBoolean("lock", false);
                boolean z2 = widget_pref.getBoolean("lock_speed", true);
                if (!z) {
                    if (!z2 || MyService.currentSpeed < 15) {
                        FragmentManager m = getParentFragmentManager();
                        WidgetSettingsFragment widgetSettingsFragment = new WidgetSettingsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Tip_Widget", slot.iconName);
                        bundle.putInt("tm_id", this.tmId);
                        widgetSettingsFragment.setArguments(bundle);
                        widgetSettingsFragment.show(m, "Dialog_Click_Widget");
                    }
                } else
                    Toast.makeText(this.activity, getString(R.string.text_lock), Toast.LENGTH_LONG).show();
            }
        }
        // The long press counts as handled even when no slot exists or nothing was done.
        return true;
    }
}
