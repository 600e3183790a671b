/*
 * Shows a module's icon as a clickable tile and turns taps and long presses into actions.
 * onCreateView builds a ClippedImageView with the same constraint rules as the color tile and
 * loads the element's iconName through Glide without disk caching. Outside edit mode, a tap looks
 * up an action string saved in "widget_pref" under the icon name. A fixed keyword opens battery
 * statistics, a clock screen or a chosen player, while a comma list launches an app or a shortcut.
 * With no action saved, the tap opens the settings dialog unless the lock preferences block it. A
 * long press either cycles the parent's module set or opens the same dialog.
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
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import helpers.IntentFactory;
import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import app.widget.ShortcutHelper;
import app.widget5.WidgetFragment2;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Acts as both the click and the long-click listener of the view it creates.
 */
public class WidgetClickFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    public int moduleId = 0;
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    /**
     * Throws ClassCastException when the host is not an ItemSelectedListener; activity stays null
     * when the host is not a Speed_Activity.
     */
    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);
        if(context instanceof Speed_Activity){
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                    " must implement MyListFragment.OnItemSelectedListener"));
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            moduleId = bundle.getInt("id");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ModuleElement moduleElement = getElement();
        if(moduleElement != null) {
            ClippedImageView imageView = new ClippedImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(com.talvotro.motorcar.R.id.default_tag, moduleElement.cellRow);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0,0);
            if(container instanceof preview_layout){
                params.leftToLeft = com.talvotro.motorcar.R.id.row_guide_start;
                params.topToTop = com.talvotro.motorcar.R.id.row_guide_end;
                params.rightToRight = com.talvotro.motorcar.R.id.row_guide_top;
                params.bottomToBottom = com.talvotro.motorcar.R.id.row_guide_bottom;
            }else {
                if (container instanceof PreviewSlotLayout) {
                    params.leftToLeft = moduleElement.startConstraint;
                    params.topToTop = moduleElement.endConstraint;
                    params.rightToRight = moduleElement.topConstraint;
                    params.bottomToBottom = moduleElement.bottomConstraint;
                } else {
                    boolean resumed = Speed_Activity.isResumed;
                    moduleElement.viewId = View.generateViewId();
                    imageView.setId(moduleElement.viewId);
                    params.leftToLeft = moduleElement.startConstraint;
                    params.topToTop = moduleElement.endConstraint;
                    params.rightToRight = moduleElement.topConstraint;
                    params.bottomToBottom = moduleElement.bottomConstraint;
                }
            }
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);
            // iconName is passed to Glide as the load model. The no-image drawable shows while
            // loading and again if loading fails, and DiskCacheStrategy.NONE keeps results out of
            // the disk cache.
            Glide
                    .with(this)
                    .asBitmap()
                    .load(moduleElement.iconName)
                    .apply(new RequestOptions()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(com.talvotro.motorcar.R.drawable.ic_baseline_no_img)
                            .error(com.talvotro.motorcar.R.drawable.ic_baseline_no_img))
                    .into(imageView);
            return imageView;
        }
        return null;
    }

    /**
     * Resolves the element on every call instead of caching it. A nonzero moduleId asks the
     * activity for its current module; otherwise the parcelled "SaveLoadModuleElement" argument is
     * used. Returns null when neither is available.
     */
    public final ModuleElement getElement(){
        ModuleElement moduleElement = null;
        if(moduleId != 0){
            moduleElement = ((Speed_Activity) listener).getModuleAt(moduleId);
        } else {
            if (getArguments() != null) {
                moduleElement = getArguments().getParcelable("SaveLoadModuleElement");
            }
        }
        return moduleElement;
    }

    @Override
    public final void onClick(View v) {
        // Taps do nothing in edit mode.
        if (!MyMethods.editMode) {
            SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            ModuleElement element = getElement();
            if (element != null) {
                // The action is stored under the element's icon name, so tiles with the same icon
                // name share one action; null means no action has been chosen yet.
                String click = preferences.getString(element.iconName, null);
                if (click != null) {
                    switch (click) {
                        case "bat":
                            // A device may have no handler for ACTION_POWER_USAGE_SUMMARY, so that
                            // failure becomes a toast instead of a crash.
                            try {
                                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "screen":
                            startActivity(new Intent(activity, Clock_Activity.class));
                            break;
                        case "player":
                            // The player is the package saved as "Play_app" in "Choes_player". An
                            // empty or missing value does nothing, and a package with no launch
                            // intent is skipped too.
                            if (!activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "").equals("")) {
                                Intent intentx = activity.getPackageManager()
                                        .getLaunchIntentForPackage(activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
                                if (intentx != null) {
                                    activity.startActivity(intentx);
                                }
                            }
                            break;
                        case "none":
                            break;
                        default:
                            // Example: "pkg,pkg.Main" splits into two items and launches that
                            // activity in a new task. "pkg,pkg.Main,Compose" splits into three
                            // and, from API 25 on, starts the shortcut of pkg.Main labelled
                            // "Compose".
                            Intent intent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);

                            // "package,activity" launches an app, "package,activity,label" a shortcut
                            List<String> stringList = new ArrayList<>(Arrays.asList(click.split(",")));
                            // Below API 25 (N_MR1) LauncherApps shortcut queries do not exist, so
                            // even a three-item value launches its first two items as a component.
                            // On API 25 and later, values with any count other than two or three
                            // items do nothing.
                            if (stringList.size() == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                                if (stringList.get(0) != null && stringList.get(1) != null) {

                                    intent.setComponent(new ComponentName(stringList.get(0), stringList.get(1)));
                                    // NEW_TASK with RESET_TASK_IF_NEEDED opens the target app in
                                    // its own task, as a launcher start would.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // A missing or removed activity is only logged.
                                        e.printStackTrace();
                                    }
                                }
                            } else if (stringList.size() == 3 && stringList.get(0) != null && stringList.get(1) != null
                                    && stringList.get(2) != null) {
                                LauncherApps launcher = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                                if (launcher != null) {
                                    LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                                    ShortcutHelper.setQueryFlags(query);
                                    ShortcutHelper.setActivity(query, new ComponentName(stringList.get(0), stringList.get(1)));
                                    // getShortcuts throws unless this app may read shortcuts. Any
                                    // failure is shown as a toast.
                                    try {
                                        List<ShortcutInfo> shortcutsbuscados = launcher.getShortcuts(query, Process.myUserHandle());
                                        if (shortcutsbuscados != null && !shortcutsbuscados.isEmpty()) {
                                            // start the shortcut whose label matches
                                            for (int i = 0; i < shortcutsbuscados.size(); i++) {
                                                // Only the first shortcut whose short label equals
                                                // the third item is started; if none match, nothing
                                                // happens.
                                                if (Objects.equals(String.valueOf(shortcutsbuscados.get(i).getShortLabel()), stringList.get(2))) {
                                                    ShortcutHelper.startShortcut(launcher, shortcutsbuscados.get(i));
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception ignored) {
                                        Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    // With no action saved, the tap opens the settings dialog instead. "lock"
                    // blocks it outright, and "lock_speed" (true when unset) blocks it while
                    // MyService.currentSpeed is 15 or more. Example: with lock false and
                    // lock_speed unset, a speed of 20 returns silently, while a speed of 10 opens
                    // the dialog.
                    boolean isLock = preferences.getBoolean("lock", false);
                    boolean locks = preferences.getBoolean("lock_speed", true);
                    if (isLock || ((locks && MyService.currentSpeed >= 15))) {
                        return;
                    }
                    if (getElement() != null) {
                        FragmentManager manager = getParentFragmentManager();
                        WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
                        // The dialog receives the icon name as "Tip_Widget" (the same key onClick
                        // uses to look up the action) and the module id as "tm_id".
                        Bundle bundle = new Bundle();
                        bundle.putString("Tip_Widget", element.iconName);
                        bundle.putInt("tm_id",moduleId);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(manager, "Dialog_Click_Widget");
                    }
                }
            }
        }
    }
    @Override
    public final boolean onLongClick(View view) {
        // Returns true in every non-edit case, consuming the press even when nothing happens; in
        // edit mode it returns false so the press falls through to other handlers.
        if (!MyMethods.editMode) {
            ModuleElement element = getElement();
            if (element != null) {
                // When the pressed view holds focus in the activity, the long press cycles which
                // module set the parent shows; otherwise it opens the settings dialog.
                if(view == activity.getCurrentFocus()){
                    WidgetFragment2 fragment = (WidgetFragment2) getParentFragment();
                    // The current position comes from the parent view's tag_element_key. Without that
                    // tag the long press does nothing.
                    if(fragment != null && fragment.getView() != null && fragment.getView().getTag(com.talvotro.motorcar.R.id.tag_element_key) != null){
                        int currentPos = (Integer) fragment.getView().getTag(com.talvotro.motorcar.R.id.tag_element_key);
                        // The parent's tag is a key into SaveLoad_Service.firstMap. The
                        // ElementSettings found there holds the row, and its bottomConstraint
                        // holds the index of the set now shown.
                        ElementSettings info = SaveLoad_Service.firstMap.get(currentPos);
                        // Only the i == 1 check can return. When sortModules finds nothing at
                        // index 1 of the row there is a single set, so there is nothing to cycle
                        // to and the press ends with no change.
                        for (int i = 0; i < 2; i++) {
                            if (((Speed_Activity) listener).sortModules(info.cellRow, i).isEmpty() && i == 1) {
                                return true;
                            }
                        }
                        // move to the next set of modules in the row, back to the first after the last
                        if (!((Speed_Activity) listener).sortModules(info.cellRow, info.bottomConstraint + 1).isEmpty()) {
                            // Example: with sets at indexes 0 and 1, a press at 0 finds set 1 and
                            // moves to it, and a press at 1 finds nothing at 2 and wraps back to
                            // 0.
                            info.bottomConstraint++;
                        } else {
                            info.bottomConstraint = 0;
                        }
                        // layoutChanged is set before saveAndRefresh is called on the parent.
                        MyMethods.layoutChanged = true;
                        fragment.saveAndRefresh();
                    }
                }else {
                    SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                    boolean isLock = preferences.getBoolean("lock", false);
                    boolean locks = preferences.getBoolean("lock_speed", true);
                    // Unlike onClick, "lock" shows a toast here, while the speed lock still skips
                    // the dialog silently.
                    if (isLock) {
                        Toast.makeText(activity, getString(com.talvotro.motorcar.R.string.locks), Toast.LENGTH_LONG).show();
                        return true;
                    }
                    if (!locks || MyService.currentSpeed < 15) {
                        FragmentManager manager = getParentFragmentManager();
                        WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Tip_Widget", element.iconName);
                        bundle.putInt("tm_id",moduleId);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(manager, "Dialog_Click_Widget");
                    }
                }
            }
            return true;
        }
        return false;
    }
}
