/*
 * Shows one dashboard widget whose text is an average speed over a chosen period, and turns taps
 * into a settings dialog or a configured launch. onAttach takes the host activity and onCreate
 * reads the module id. onCreateView resolves the ModuleElement through getModule, inflates a theme
 * layout or a fallback, constrains it inside its container and styles the views tagged "value" and
 * "parameter". onStart and onResume refresh the unit label, font and pending colours and register
 * the two receivers; onStop and onPause unregister them. Figures, unit index and edit mode come
 * from static fields on MyMethods and MyService, and per-widget tap targets come from the
 * "widget_pref" preferences.
 */
package app.widget4;

import app.service.tasks.ItemSelectedListener;
import app.service.tasks.SpeedUnits;
import app.widget.ShortcutHelper;
import helpers.IntentFactory;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import app.widget5.WidgetFragment2;
import app.settings.WidgetSettingsFragment;
import ui.FontLoader;
import text.StringUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ModuleWidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Found by the "value" tag in the inflated layout and null when the layout has none, so every
     * use checks it first.
     */
    public AppCompatTextView valueView;
    public Speed_Activity activity;
    public AppCompatTextView titleView;

    /**
     * The host activity, required by onAttach; the code casts it to Speed_Activity to reach theme
     * resources and module lists.
     */
    public ItemSelectedListener listener;
    public LocalBroadcastManager broadcastHub;
    /**
     * Copied from the element's minWidth in onCreateView. updateValue recognises 0, 1, 7, 30 and
     * 999; -1 is mapped to 0.
     */
    public int period = 0;

    /**
     * Speed unit index last written to the title. Because it starts at 0, the title keeps the
     * layout's own text until the unit index differs from 0.
     */
    public int lastIndex = 0;

    /**
     * A value of 0 means the element comes from the "SaveLoadModuleElement" parcel in the
     * arguments instead of from the host.
     */
    public int moduleId = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        // The host must implement ItemSelectedListener; otherwise attaching fails with a
        // ClassCastException.
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                    " must implement MyListFragment.OnItemSelectedListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            moduleId = args.getInt("id");
        }
        // onAttach runs before onCreate, so `activity` has already been set when a Speed_Activity
        // is the host.
        broadcastHub = LocalBroadcastManager.getInstance(this.activity);
    }

    /**
     * While true, onResume re-reads both text colours from "widget_pref" and then clears the flag.
     */
    public boolean colorUpdatePending = false;
    /**
     * True from onResume until onPause.
     */
    public boolean isVisible = false;

    @Override
    public void onPause() {
        super.onPause();

        isVisible = false;

        LocalBroadcastManager hub = getBroadcastHub();
        // Pairs with the registration in onResume, so value updates stop while the fragment is
        // paused.
        hub.unregisterReceiver(exitEditReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;


        if (this.colorUpdatePending) {
            if (valueView != null) {
                valueView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
            }
            if (titleView != null) {
                titleView.setTextColor(activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_title", 0));
            }
            this.colorUpdatePending = false;
        }


        // Recomputes once on resume, because broadcasts sent while paused were not received.
        updateValue();

        LocalBroadcastManager hub = getBroadcastHub();
        // The type-0 receiver listens for "BROADCAST_GPS_Update" despite its field name.
        IntentFilter filter = new IntentFilter("BROADCAST_GPS_Update");
        hub.registerReceiver(exitEditReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The receivers are final so that the same instances are registered and unregistered; the
     * second argument selects the receiver's type.
     */
    public final ModuleWidgetReceiver exitEditReceiver = new ModuleWidgetReceiver(this, 0);
    public final ModuleWidgetReceiver colorReceiver = new ModuleWidgetReceiver(this, 1);

    @Override
    public void onStart() {
        super.onStart();

        if (titleView != null) {
            // Resets the label only when the global unit index has changed since the last write,
            // using the index into MyMethods.unitLabels.
            if (MyService.speedUnitIndex != this.lastIndex) {
                this.lastIndex = MyService.speedUnitIndex;
                titleView.setText(MyMethods.unitLabels[MyService.speedUnitIndex]);
            }
        }

        // colorReceiver is registered only if edit mode is on at start; onStop unregisters it in
        // every case.
        if (MyMethods.editMode) {
            LocalBroadcastManager hub = getBroadcastHub();
            IntentFilter filter = new IntentFilter("Color_Update");
            hub.registerReceiver(colorReceiver, filter);
        }


        int fontRawId = this.activity.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0);


        // The tag holds the font id applied in onCreateView. The typeface is reloaded only when
        // that id differs from the saved one. For example, a tag of 0 and a saved "font_widget" of
        // 5 reloads the font and stores 5.
        if (valueView != null && valueView.getTag(R.id.widget_font) != null && !valueView.getTag(R.id.widget_font).equals(fontRawId)) {
            valueView.setTag(R.id.widget_font,fontRawId);

            Typeface tf = FontLoader.getTypeface(this.activity, fontRawId);

            valueView.setTypeface(tf);

            if (titleView != null) {
                titleView.setTypeface(tf);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();


        LocalBroadcastManager hub = getBroadcastHub();
        hub.unregisterReceiver(colorReceiver);
    }


    /**
     * Falls back to a fresh lookup if onCreate has not stored the manager yet.
     */
    public final LocalBroadcastManager getBroadcastHub() {
        if (this.broadcastHub != null) {
            return this.broadcastHub;
        } else {
            broadcastHub = LocalBroadcastManager.getInstance(this.activity);
            return broadcastHub;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement el = getModule();
        // Returning null leaves the fragment without a view.
        if (el == null) return null;

        int layoutId;

        // An explicit iconName names the layout directly. Otherwise the name is built by
        // StringUtils.concat from themeFragmentName, the element title and "0". Both names are
        // looked up in the theme package.
        if (el.iconName != null) {
            layoutId = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(el.iconName, "layout", MyMethods.themePackage);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(MyMethods.themeFragmentName);


            String constructedName = StringUtils.concat(sb, el.title, "0");
            layoutId = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(constructedName, "layout", MyMethods.themePackage);
        }


        View view;

        // getIdentifier returns 0 when no layout has that name, so the bundled widget_speed_name
        // layout is used instead.
        if (layoutId != 0) {
            view = ((Speed_Activity) this.listener).getThemeInflater().inflate(layoutId, container, false);
        } else {
            view = inflater.inflate(R.layout.widget_speed_name, container, false);
        }


        this.period = el.minWidth;

        if (this.period == -1) this.period = 0;

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);


        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(
                view, el.cellRow, 2131296320
        );

        // New params are created only when findLayoutParams returns none.
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }

        // In a ConstraintLayout, width and height of 0 mean match-constraints, so the four
        // constraints below set the view's size.
        params.width = 0;
        params.height = 0;


        // Views in a preview_layout are pinned to its fixed parent ids. Views in a
        // PreviewSlotLayout use the element's constraints without a new id. All other views get a
        // generated id, stored back in el.viewId, before taking the element's constraints.
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.parent_preview;
            params.topToTop = R.id.parent_preview2;
            params.rightToRight = R.id.parent_top_preview;
            params.bottomToBottom = R.id.parent_top_preview2;
        } else if (container instanceof PreviewSlotLayout) {
            params.leftToLeft = el.startConstraint;
            params.topToTop = el.endConstraint;
            params.rightToRight = el.topConstraint;
            params.bottomToBottom = el.bottomConstraint;
        } else {
            boolean isOnResume = Speed_Activity.isResumed;


            view.setId(el.viewId = View.generateViewId());
            params.leftToLeft = el.startConstraint;
            params.topToTop = el.endConstraint;
            params.rightToRight = el.topConstraint;
            params.bottomToBottom = el.bottomConstraint;
        }


        view.setLayoutParams(params);

        // An optional view tagged "image" is tinted with the saved "color_widget".
        AppCompatImageView img = (AppCompatImageView) view.findViewWithTag("image");
        if (img != null) {
            SharedPreferences tmp = this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            int col = tmp.getInt("color_widget", 0);

            FontLoader.applyColor(img, col, ((Speed_Activity) this.listener).getThemeResources());
        }

        this.valueView = (AppCompatTextView) view.findViewWithTag("value");

        this.titleView = (AppCompatTextView) view.findViewWithTag("parameter");

        // The title is styled only inside this branch, so a layout with a title but no value view
        // keeps its default font and colour.
        if (valueView != null) {
            SharedPreferences settings = this.activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            int tmpFont = settings.getInt("font_widget", 0);

            // Stores the font id that onStart compares against to decide whether to reload the
            // typeface.
            valueView.setTag(R.id.widget_font, tmpFont);
            Typeface tf = FontLoader.getTypeface(this.activity, tmpFont);

            valueView.setTypeface(tf);

            SharedPreferences prefs = this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            valueView.setTextColor(prefs.getInt("color_name", 0));


            if (this.titleView != null) {
                this.titleView.setTypeface(tf);
                this.titleView.setTextColor(prefs.getInt("color_title", 0));
            }
        }


        return view;
    }



    /**
     * A non-zero moduleId asks the host for the element; otherwise the element is read from the
     * arguments bundle. Returns null when neither source applies.
     */
    public final ModuleElement getModule() {
        if (this.moduleId != 0) {
            return ((Speed_Activity) this.listener).getModuleAt(this.moduleId);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                return (ModuleElement) bundle.getParcelable("SaveLoadModuleElement");
            }

        }

        return null;
    }


    // Average speed over the selected period, converted to the current speed unit
    public final void updateValue() {
        // Adds the trip distance to the stored distance for the period, divides by all moving and
        // idle seconds, scales by the current unit's factor and rounds. For example, a distance of
        // 1000 over 80 moving and 20 idle seconds is 10, and a factor of 3.6 turns that into 36. A
        // period outside the five handled values leaves the text unchanged.
        if (this.period == 0) {
            setValueText((int) Math.round(MyMethods.tripDistance / (MyMethods.movingSeconds + MyMethods.idleSeconds) * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
        } else if (this.period == 1) {
            setValueText((int) Math.round((MyMethods.tripDistance + MyMethods.dayMileage) / (MyMethods.movingSeconds + MyMethods.dayMovingTime + MyMethods.idleSeconds + MyMethods.dayIdleTime) * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
        } else if (this.period == 7) {
            setValueText((int) Math.round((MyMethods.tripDistance + MyMethods.weekMileage) / (MyMethods.movingSeconds + MyMethods.weekMovingTime + MyMethods.idleSeconds + MyMethods.weekIdleTime) * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
        } else if (this.period == 30) {
            setValueText((int) Math.round((MyMethods.tripDistance + MyMethods.monthMileage) / (MyMethods.movingSeconds + MyMethods.monthMovingTime + MyMethods.idleSeconds + MyMethods.monthIdleTime) * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
        } else if (this.period == 999) {
            setValueText((int) Math.round((MyMethods.tripDistance + MyMethods.totalMileage) / (MyMethods.movingSeconds + MyMethods.totalMovingTime + MyMethods.idleSeconds + MyMethods.totalIdleTime) * SpeedUnits.speedFactors[MyService.speedUnitIndex]));
        }
    }

    public final void setValueText(int value) {
        if (this.valueView != null) {
            // Formatted by StringUtils.formatValue with an empty suffix; nothing happens without a
            // value view.
            String value_text = StringUtils.formatValue(value, "");
            this.valueView.setText(value_text);
        }
    }


    @Override
    public void onClick(View thisItemView) {
        // Taps are ignored in edit mode.
        if (MyMethods.editMode) return;

        SharedPreferences prefs = this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);


        ModuleElement el = getModule();
        if (el == null) return;

        // The stored value under the element title picks the tap action. When nothing is stored,
        // the tap opens the settings dialog. Otherwise the value is "none", "player", "bat",
        // "screen", or a comma-separated app or shortcut target.
        String paneTip = prefs.getString(el.title, null);

        boolean isLocked;
        if (paneTip == null) {
            isLocked = prefs.getBoolean("lock", false);

            // The speed restriction defaults to on. It then blocks the dialog at a current speed
            // of 15 or more; a set "lock" flag blocks it at any speed.
            boolean restrictToLowSpeed = prefs.getBoolean("lock_speed", true);

            if (!isLocked) {
                if (restrictToLowSpeed && MyService.currentSpeed >= 15) {
                    return;
                }

                if (getModule() != null) {
                    FragmentManager fm2 = getFragmentManager();
                    // The dialog receives the element title, the current period and the module id.
                    WidgetSettingsFragment fragmentWidgetSettings = new WidgetSettingsFragment();
                    Bundle args = new Bundle();
                    args.putString("Tip_Widget", el.title);
                    args.putInt("period", this.period);
                    args.putInt("tm_id", this.moduleId);
                    fragmentWidgetSettings.setArguments(args);
                    fragmentWidgetSettings.show(fm2, "Dialog_Click_Widget");
                }
            }
        } else {
            switch (paneTip) {
                case "none":
                    break;
                case "player":
                    // An empty "Play_app" means no player was chosen. getLaunchIntentForPackage
                    // returns null when that package has no launcher activity, and then nothing
                    // starts.
                    if (!activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "").equals("")) {
                        Intent mIntent = activity.getPackageManager()
                                .getLaunchIntentForPackage(
                                        activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
                        if (mIntent != null) {
                            activity.startActivity(mIntent);
                        }
                    }
                    break;


                case "bat":
                    try {
                        // Opens the system battery usage screen; any failure shows a toast
                        // instead.
                        Intent open_battery_panel = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                        startActivity(open_battery_panel);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Statistics not found", Toast.LENGTH_LONG).show();
                    }
                    break;

                case "screen": {
                    Intent g_screen = new Intent(activity, Clock_Activity.class);
                    startActivity(g_screen);
                }
                break;

                default:

                    Intent intent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                    // For example, "com.a,com.a.Main" names a package and activity to launch. A
                    // three-field value adds a shortcut label.
                    ArrayList<String> data_app = new ArrayList<>(Arrays.asList(paneTip.split(",")));


                    // Below API 25 every value takes this path, and only its first two fields are
                    // used. From API 25, values with a field count other than 2 or 3 do nothing.
                    if (data_app.size() == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        if (data_app.get(0) != null && data_app.get(1) != null) {
                            intent.setComponent(new ComponentName(data_app.get(0), data_app.get(1)));

                            // Starts the app in its own task and brings an existing task to its
                            // root state if needed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (data_app.size() == 3) {
                        if (data_app.get(0) != null && data_app.get(1) != null && data_app.get(2) != null) {
                            LauncherApps launcherService = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                            if (launcherService != null) {
                                // Queries the shortcuts published by the named activity for the
                                // current user.
                                LauncherApps.ShortcutQuery queryIntel = ShortcutHelper.createQuery();

                                ShortcutHelper.setQueryFlags(queryIntel);
                                ShortcutHelper.setActivity(queryIntel, new ComponentName(data_app.get(0), data_app.get(1)));
                                try {
                                    // getShortcuts throws when this app may not query shortcuts;
                                    // the catch logs it and shows a toast.
                                    List<ShortcutInfo> findsIntel = launcherService.getShortcuts(queryIntel, android.os.Process.myUserHandle());
                                    if (findsIntel != null && !findsIntel.isEmpty()) {
                                        for (int j = 0; j < findsIntel.size(); j++) {
                                            // Launches the first shortcut whose short label,
                                            // turned into a string, equals the third field; if
                                            // none matches, nothing happens.
                                            if (Objects.equals(String.valueOf(findsIntel.get(j).getShortLabel()), data_app.get(2))) {

                                                ShortcutHelper.startShortcut(launcherService, findsIntel.get(j));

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
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(final View itemView) {
        // Returning false in edit mode leaves the long press unconsumed.
        if (MyMethods.editMode) return false;

        ModuleElement el = getModule();
        if (el == null) return true;

        SharedPreferences prefs;
        boolean isLocked;

        // A long press on the focused view cycles the parent element's bottomConstraint through
        // the host's module lists for its cell row.
        if (itemView == this.activity.getCurrentFocus()) {
            WidgetFragment2 parent = (WidgetFragment2) this.getParentFragment();
            if (parent != null && parent.getView() != null && parent.getView().getTag(R.id.tag_element_key) != null) {
                Integer tmp = (Integer) parent.getView().getTag(R.id.tag_element_key);
                ElementSettings element = (ElementSettings) SaveLoad_Service.firstMap.get(tmp);

                // The loop returns early only when the list at index 1 is empty; an empty list at
                // index 0 has no effect.
                for (int i = 0; i < 2; i++) {
                    if (((Speed_Activity) this.listener).sortModules(element.cellRow, i).isEmpty()) {
                        if (i == 1) {
                            return true;
                        }
                    }
                }
                // Advances to the next index while that list has modules, and otherwise wraps to
                // 0; for example, index 2 with an empty list at 3 becomes 0.
                if (!((Speed_Activity) this.listener).sortModules(element.cellRow, element.bottomConstraint + 1).isEmpty()) {
                    element.bottomConstraint++;
                } else {
                    element.bottomConstraint = 0;
                }
                // Marks the layout as changed before the parent saves and rebuilds it.
                MyMethods.layoutChanged = true;
                parent.saveAndRefresh();
            }

        } else {
            prefs = this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

            isLocked = prefs.getBoolean("lock", false);

            boolean restrictToLowSpeed = prefs.getBoolean("lock_speed", true);

            // A locked layout shows a hint. Otherwise the same speed rule and settings dialog as
            // in onClick apply.
            if (isLocked) {
                Toast.makeText(activity, getString(R.string.show_guides), Toast.LENGTH_LONG).show();
            } else {
                if (!restrictToLowSpeed || MyService.currentSpeed < 15) {
                    FragmentManager fm = getFragmentManager();
                    WidgetSettingsFragment fragmentWidgetSettings = new WidgetSettingsFragment();
                    Bundle args = new Bundle();
                    args.putString("Tip_Widget", el.title);
                    args.putInt("period", period);
                    args.putInt("tm_id", this.moduleId);
                    fragmentWidgetSettings.setArguments(args);
                    fragmentWidgetSettings.show(fm, "Dialog_Click_Widget");
                }
            }
        }

        // Every path past the edit-mode check consumes the long press.
        return true;
    }
}
