/*
 * A fragment that shows one module element inside a theme-supplied layout, plus the host
 * activity's tap handling and settings dialog for it. onAttach captures the host, and onCreate
 * reads the element id. onCreateView resolves the element through getWidgetElement, inflates the
 * matching theme layout or a fallback, and pins it with constraint params chosen by the container
 * type. It then styles the image and text from shared preferences. The start/stop and resume/pause
 * callbacks pair up registration of two local broadcast receivers and refresh font and color. Taps
 * run the command stored for the element's title. Long taps either cycle the parent's page or open
 * the settings dialog.
 */
package widget3;

import helpers.IntentFactory;

import app.service.tasks.ItemSelectedListener;

import app.widget.ShortcutHelper;

import ui.FontLoader;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import app.widget3.PreviewSlotLayout;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import app.widget5.WidgetFragment2;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.settings.WidgetSettingsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Fragment that shows a single module widget and handles its click and long-click actions.
 */
public class WidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Host as a callback; the rest of the class also casts it to Speed_Activity, so the host must
     * be both types.
     */
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    /**
     * Zero means no "id" argument was given, so getWidgetElement falls back to the parceled
     * element in the arguments.
     */
    public int widgetId = 0;
    public AppCompatImageView imageView;
    public AppCompatTextView textView;
    public LocalBroadcastManager broadcastManager;
    /**
     * When true at onResume, the text color is re-read from preferences once and the flag is
     * cleared.
     */
    public boolean pendingColorRefresh = false;
    /**
     * True only between onResume and onPause.
     */
    public boolean resumed = false;

    /**
     * Registered for "onGpsStatus" in onResume outside edit mode, and unregistered in onPause.
     */
    public final WidgetReceiver gpsStatusReceiver = new WidgetReceiver(this, 0);
    /**
     * Registered for "Color_Update" in onStart only in edit mode, and unregistered in onStop.
     */
    public final WidgetReceiver colorUpdateReceiver = new WidgetReceiver(this, 1);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the host is not a Speed_Activity, although listener is still
        // assigned below.
        if (context instanceof Speed_Activity) activity = (Speed_Activity) context;
        // Throws before listener is assigned, so a host of the wrong type never becomes the
        // listener.
        if (!(context instanceof ItemSelectedListener))
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        listener = (ItemSelectedListener) context;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A missing "id" key gives getInt's default of 0, which selects the parceled-element path.
        if (getArguments() != null) widgetId = getArguments().getInt("id");
        // Depends on onAttach having set activity, which the fragment lifecycle runs before
        // onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ModuleElement widgetElement = getWidgetElement();
        // Without an element the fragment has no view at all.
        if (widgetElement == null) return null;

        int id;
        // Layouts are looked up in the theme package, either by the element's iconName or by the
        // theme fragment prefix plus title plus "0"; for a title "clock" the name is the prefix
        // followed by "clock0".
        if (widgetElement.iconName != null) {
            id = ((Speed_Activity) listener).getThemeResources().getIdentifier(widgetElement.iconName, "layout", MyMethods.themePackage);
        } else {
            id = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + widgetElement.title + "0", "layout", MyMethods.themePackage);
        }

        View view;
        // getIdentifier returns 0 when the name is not found, and then the bundled widget_fragment
        // layout is used instead.
        if (id != 0) view = ((Speed_Activity) listener).getThemeInflater().inflate(id, container, false);
        else view = inflater.inflate(R.layout.widget_fragment, container, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, widgetElement.cellRow, 2131296320);
        if (params == null) params = new ConstraintLayout.LayoutParams(0, 0);
        // In ConstraintLayout a size of 0 means match constraints, so the four anchors set below
        // fully determine the view's size.
        params.width = 0;
        params.height = 0;

        // The container type picks the anchors: a preview_layout uses fixed barrier ids, a
        // PreviewSlotLayout uses the element's own constraint ids, and any other parent also gets
        // a fresh view id.
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.BarrierLeft;
            params.topToTop = R.id.BarrierRight;
            params.rightToRight = R.id.Barrier_Top;
            params.bottomToBottom = R.id.Barrier_Bottom;
        } else if (container instanceof PreviewSlotLayout) {
            params.leftToLeft = widgetElement.startConstraint;
            params.topToTop = widgetElement.endConstraint;
            params.rightToRight = widgetElement.topConstraint;
            params.bottomToBottom = widgetElement.bottomConstraint;
        } else {
            id = View.generateViewId();
            boolean tag_4 = Speed_Activity.isResumed;
            view.setId(id);
            // Stores the generated id on the element so that constraints elsewhere can refer to
            // this view.
            widgetElement.viewId = id;
            params.leftToLeft = widgetElement.startConstraint;
            params.topToTop = widgetElement.endConstraint;
            params.rightToRight = widgetElement.topConstraint;
            params.bottomToBottom = widgetElement.bottomConstraint;
        }

        view.setLayoutParams(params);

        // The view tagged "image" is only changed when its drawable is layered.
        imageView = view.findViewWithTag("image");
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layer = (LayerDrawable) drawable;

                Drawable speed_text = layer.findDrawableByLayerId(R.id.textLimit);
                Drawable car_speed_text = layer.findDrawableByLayerId(R.id.car_speed_units);
                Drawable speed_unit = layer.findDrawableByLayerId(R.id.speed_unit);

                // All three layers must exist; if any is missing, none of them is made
                // transparent.
                if (speed_text != null && car_speed_text != null && speed_unit != null) {
                    speed_text.setAlpha(0);
                    car_speed_text.setAlpha(0);
                    speed_unit.setAlpha(0);
                }
            }
        }

        // The view tagged "sputnik" receives the user's widget font and color.
        textView = view.findViewWithTag("sputnik");
        if (textView != null) {

            int font_type = activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0);

            // The font index is kept on the view so that onStart can tell when the preference
            // changed and skip reloading an unchanged typeface.
            textView.setTag(R.id.tag_4, font_type);

            Typeface font = FontLoader.getTypeface(activity, font_type);
            textView.setTypeface(font);
            SharedPreferences widget_pref = activity.getSharedPreferences("widget_pref", 0);
            // A missing key yields 0, which as an ARGB color is fully transparent.
            int color = widget_pref.getInt("color_name", 0);
            textView.setTextColor(color);

        }
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the host references after detach; code that reads them later sees null.
        listener = null;
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        // LocalBroadcastManager ignores unregistering a receiver that was never registered, which
        // is the case in edit mode.
        getBroadcastManager().unregisterReceiver(gpsStatusReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;

        // The flag is cleared even when there is no text view, so a refresh request is consumed
        // once.
        if (pendingColorRefresh) {
            if (textView != null) {

                SharedPreferences widger_pref = activity.getSharedPreferences("widget_pref", 0);
                int color = widger_pref.getInt("color_name", 0);
                textView.setTextColor(color);
            }
            pendingColorRefresh = false;
        }
        // GPS status updates are only listened for outside edit mode, mirroring the color receiver
        // in onStart.
        if (!MyMethods.editMode) {
            LocalBroadcastManager lbm = getBroadcastManager();
            IntentFilter filter = new IntentFilter("onGpsStatus");
            lbm.registerReceiver(gpsStatusReceiver, filter);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Color updates are only wanted while the layout is being edited.
        if (MyMethods.editMode) {
            LocalBroadcastManager lbm = getBroadcastManager();
            IntentFilter filter = new IntentFilter("Color_Update");
            lbm.registerReceiver(colorUpdateReceiver, filter);
        }


        SharedPreferences settings = activity.getSharedPreferences("Setting", 0);
        int font_type = settings.getInt("font_widget", 0);



        // The stored tag is an Integer, and equals compares it with the boxed preference value;
        // for example, a stored 0 and a current 2 reload the typeface for index 2.
        if (textView != null && textView.getTag(R.id.tag_4) != null) {
            if (!textView.getTag(R.id.tag_4).equals(font_type)) {
                textView.setTag(R.id.tag_4, font_type);
                Typeface typeface = FontLoader.getTypeface(activity, font_type);
                textView.setTypeface(typeface);
            }
        }


    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        getBroadcastManager().unregisterReceiver(colorUpdateReceiver);
    }

    /**
     * Returns the cached manager, rebuilding it from activity if the field is null.
     */
    public final LocalBroadcastManager getBroadcastManager() {
        LocalBroadcastManager lbm = broadcastManager;
        return lbm != null ? lbm : (broadcastManager = LocalBroadcastManager.getInstance(activity));
    }

    /**
     * A non-zero id reads the element from the host by id; otherwise the element comes from the
     * "SaveLoadModuleElement" parcel, or is null without arguments.
     */
    public final ModuleElement getWidgetElement() {
        return widgetId != 0 ? ((Speed_Activity) listener).getModuleAt(widgetId)
                : ( getArguments() != null ? (ModuleElement) getArguments().getParcelable("SaveLoadModuleElement") : null );
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while editing the layout.
        if (MyMethods.editMode) {
            return;
        }


        SharedPreferences widget_pref = activity.getSharedPreferences("widget_pref", 0);
        ModuleElement widgetElement = getWidgetElement();

        if (widgetElement != null) {
            // The action for a widget is stored in widget_pref under the element's title; no entry
            // means the settings dialog is offered instead.
            String command = widget_pref.getString(widgetElement.title, null);
            if (command != null) {
                switch (command) {
                    case "none":
                        return;
                    case "player":

                        SharedPreferences Choes_player = activity.getSharedPreferences("Choes_player", 0);
                        // An empty package name means no player was chosen, and the tap does
                        // nothing.
                        String Play_app = Choes_player.getString("Play_app", "");

                        if (!Play_app.equals("")) {

                            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(Play_app);

                            if (launchIntent != null) {
                                activity.startActivity(launchIntent);//null pointer check in case package name was not found
                            }
                        }


                        break;
                    case "bat":
                        try {
                            // Opens the system battery usage screen; any failure, such as no
                            // activity handling the action, becomes a toast.
                            Intent invoker = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
                            startActivity(invoker);

                        } catch (Exception e) {
                            Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                        }

                        break;
                    case "screen":

                        Intent intent = new Intent(activity, Clock_Activity.class);
                        startActivity(intent);
                        break;
                    default:
                        // Any other command is a comma-separated component description.
                        Intent intent_app = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);


                        String[] app_component = command.split(",");
                        List<String> list_command = new ArrayList<>(Arrays.asList(app_component));


                        // "package,activity" starts an app; "package,activity,label" starts a shortcut
                        if (list_command.size() == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {


                            // The first two parts are the package and class names; for example
                            // "com.example,com.example.Main" launches that activity in a new or
                            // reset task.
                            if (list_command.get(0) != null && list_command.get(1) != null) {

                                intent_app.setComponent(new ComponentName(list_command.get(0), list_command.get(1)));
                                intent_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                try {
                                    startActivity(intent_app);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (list_command.size() == 3) {


                            if (list_command.get(0) != null && list_command.get(1) != null && list_command.get(2) != null) {


                                // Shortcuts are looked up for the named activity and matched by
                                // short label, and the first matching shortcut is started; no
                                // match does nothing.
                                LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                                if (launcherApps != null) {
                                    LauncherApps.ShortcutQuery q = ShortcutHelper.createQuery();
                                    ShortcutHelper.setQueryFlags(q);
                                    ShortcutHelper.setActivity(q, new ComponentName(list_command.get(0), list_command.get(1)));

                                    try {
                                        // getShortcuts can throw, for instance when the caller
                                        // lacks shortcut host access, and any exception ends in a
                                        // toast.
                                        List<ShortcutInfo> shortcutInfoList = launcherApps.getShortcuts(q, android.os.Process.myUserHandle());
                                        if (shortcutInfoList != null && !shortcutInfoList.isEmpty()) {
                                            for (int g = 0; g < shortcutInfoList.size(); g++) {
                                                if (Objects.equals(String.valueOf(shortcutInfoList.get(g).getShortLabel()), list_command.get(2))) {

                                                    ShortcutHelper.startShortcut(launcherApps, shortcutInfoList.get(g));
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, "Shortcut not available", Toast.LENGTH_LONG).show();

                                    }
                                }


                            }

                        }
                }
            } else {
                // The global lock defaults to off and the speed lock to on, so with default
                // preferences the dialog opens only below speed 15; at speed 20 the tap is
                // silently ignored.
                boolean lock = widget_pref.getBoolean("lock", false);
                boolean speed_lock = widget_pref.getBoolean("lock_speed", true);

                if (!lock && (!speed_lock || MyService.currentSpeed < 15)) {
                    ModuleElement widgetElement2 = getWidgetElement();
                    if (widgetElement2 != null) {
                        FragmentManager manager = getChildFragmentManager();
                        WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();

                        Bundle bundleClick = new Bundle();
                        // The dialog receives the element title and this fragment's id to know
                        // which widget to configure.
                        bundleClick.putString("Tip_Widget", widgetElement2.title);
                        bundleClick.putInt("tm_id", widgetId);
                        dialogFragment.setArguments(bundleClick);
                        dialogFragment.show(manager, "Dialog_Click_Widget");
                    }
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (MyMethods.editMode) {
            // Returning false leaves the long press unconsumed while editing.
            return false;
        } else {
            ModuleElement widgetElement = getWidgetElement();
            if (widgetElement == null) return true;

            // A long press on the focused view cycles pages in the parent fragment, and any other
            // long press opens settings.
            if ((v == activity.getCurrentFocus())) {

                WidgetFragment2 fragment_2 = (WidgetFragment2) getParentFragment();
                if (fragment_2 != null) {

                    View singleView = fragment_2.getView();

                    if (singleView != null && singleView.getTag(R.id.tag_1) != null) {
                        // The parent view's tag_1 holds the cell row used as the key into
                        // SaveLoad_Service.firstMap.
                        Integer cellRow = (Integer) singleView.getTag(R.id.tag_1);


                        ElementSettings widgetElement1 = (ElementSettings) SaveLoad_Service.firstMap.get(cellRow);
                        // Only an empty page 1 returns early, meaning a single page leaves nothing
                        // to cycle; an empty page 0 alone does not stop the loop.
                        for (int i = 0; i < 2; i++) {
                            if (((Speed_Activity) listener).sortModules(widgetElement1.cellRow, i).isEmpty()) {
                                if (i == 1) return true;
                            }
                        }

                        // switch to the next page, or back to the first one if there is none
                        if (!((Speed_Activity) listener).sortModules(widgetElement1.cellRow, widgetElement1.bottomConstraint + 1).isEmpty()) {
                            // bottomConstraint serves as the current page index: with pages 0 to 2
                            // and page 2 shown, page 3 is empty, so the index wraps to 0.
                            widgetElement1.bottomConstraint++;
                        } else widgetElement1.bottomConstraint = 0;

                        // Marks the layout as changed before the parent saves and redraws with the
                        // new page.
                        MyMethods.layoutChanged = true;
                        fragment_2.saveAndRefresh();

                        return true;

                    }
                }


            } else {
                SharedPreferences widget_pref = activity.getSharedPreferences("widget_pref", 0);
                boolean lock = widget_pref.getBoolean("lock", false);
                boolean speed_lock = widget_pref.getBoolean("lock_speed", true);

                // Unlike the speed lock, which fails silently, the global lock shows a toast.
                if (!lock) {
                    if (!speed_lock || MyService.currentSpeed < 15) {

                        FragmentManager manager = getChildFragmentManager();
                        WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();


                        Bundle bundleClick = new Bundle();
                        bundleClick.putString("Tip_Widget", widgetElement.title);

                        bundleClick.putInt("tm_id", widgetId);
                        dialogFragment.setArguments(bundleClick);
                        dialogFragment.show(manager, "Dialog_Click_Widget");

                    }
                } else
                    Toast.makeText(activity, getString(R.string.widget_locked), Toast.LENGTH_LONG).show();
            }


        }
        // Every path outside edit mode consumes the long press, so no click follows it.
        return true;


    }

}
