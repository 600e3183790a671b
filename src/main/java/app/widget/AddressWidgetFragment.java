/*
 * Shows the device's current street address as a single-line marquee text widget, placed in a
 * ConstraintLayout according to a ModuleElement that comes either from the hosting Speed_Activity
 * or from the fragment arguments. The text starts as MyService.lastAddress or a placeholder
 * string, and showAddress shortens it to fit the view's width. In normal mode, onResume registers
 * the address receiver and asks MyService to run, and onPause unregisters it. In edit mode,
 * onStart registers a colour receiver instead, and onStop removes it. Taps and long presses open a
 * settings dialog, start a configured action, or cycle the parent's page, depending on stored
 * preferences.
 */
package app.widget;

import app.service.tasks.ItemSelectedListener;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import app.widget3.PreviewSlotLayout;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;

import app.widget5.WidgetFragment2;

import app.settings.WidgetSettingsFragment;

import ui.FontLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Both click and long-click listeners of the text view are this fragment, so every gesture is
 * routed through onClick and onLongClick below.
 */
public class AddressWidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set only when the host is a Speed_Activity, but onCreate and the click handlers use it
     * without a null check, so the host is expected to be one.
     */
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    /**
     * Null until onCreateView, and stays null when no module element is found, which is why the
     * lifecycle methods check it before use.
     */
    public AddressTextView addressView;
    public LocalBroadcastManager broadcastManager;
    /**
     * Holds the placeholder string first and then the last text shown, so showAddress can skip
     * setText when nothing changed.
     */
    public String addressText = "";
    /**
     * Taken from the "id" argument; zero means the element must come from the parceled arguments
     * instead.
     */
    public int moduleId = 0;
    /**
     * Reused on every showAddress call to measure text at the view's current size, so no new Paint
     * is allocated per update.
     */
    public final android.text.TextPaint textPaint = new android.text.TextPaint();
    /**
     * Changes the fit test in showAddress: when false, only half the measured width has to fit.
     */
    public boolean centered = false;
    /**
     * When true, the next onResume rereads "color_title" and applies it, then clears the flag.
     */
    public boolean colorPending = false;
    public boolean resumed = false;

    // Joins locality (or admin area), thoroughfare and feature name with commas, skipping missing parts.
    public static String joinAddress(String city, String admin, String feature, String thoroughfare) {
        // Built up part by part; hasPrev decides whether a ", " separator goes before the next
        // part. Example: ("Oslo", x, "12", "Main St") gives "Oslo, Main St, 12".
        String result = "";
        boolean hasPrev = false;
        // The literal string "null" is treated like a missing value, and admin area is used only
        // when locality is absent.
        if (city != null && !city.equals("null")) {
            result += city;
            hasPrev = true;
        } else if (admin != null && !admin.equals("null")) {
            result += admin;
            hasPrev = true;
        }
        // "Unnamed Road" is dropped like an empty street.
        if (thoroughfare != null && !thoroughfare.equals("Unnamed Road") && !thoroughfare.isEmpty() && !thoroughfare.equals("null")) {
            if (hasPrev)
                result += ", ";
            result += thoroughfare;
            hasPrev = true;
        }
        // The feature name is skipped when it equals the street, so "Main St" is not repeated
        // twice.
        if (feature != null && !feature.equals(thoroughfare) && !feature.isEmpty() && !feature.equals("null")) {
            if (hasPrev)
                result += ", ";
            result += feature;
        }

        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener check below is mandatory, but the Speed_Activity check is not, so a host of
        // another type passes here with activity left null.
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }


        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleId = getArguments().getInt("id");
        }

        // Cached here; getBroadcastManager rebuilds it if it is ever null.
        this.broadcastManager = LocalBroadcastManager.getInstance(activity);

        addressText = activity.getResources().getString(com.talvotro.motorcar.R.string.ta_adres);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Without a module element the fragment returns no view, so the click and receiver paths
        // that need addressView do nothing.
        ModuleElement module = getModuleElement();
        if (module == null)
            return null;
        addressView = new AddressTextView(this, activity);
        addressView.setOnClickListener(this);
        addressView.setOnLongClickListener(this);
        addressView.setShadowLayer(4, 0, 1, 0xFF000000);
        addressView.setGravity(Gravity.CENTER);
        // The module's cellRow is stored as a tag on the view under the request_code key.
        addressView.setTag(com.talvotro.motorcar.R.id.request_code, module.cellRow);
        // Zero width and height in a ConstraintLayout mean match-constraint, so the size comes
        // entirely from the four anchors set below.
        ConstraintLayout.LayoutParams l = new ConstraintLayout.LayoutParams(0, 0);
        // Inside preview_layout the anchors are fixed view ids; inside PreviewSlotLayout they come
        // from the module; anywhere else the view also gets a fresh id, which is written back to
        // module.viewId.
        if (viewGroup instanceof preview_layout) {
            l.leftToLeft = com.talvotro.motorcar.R.id.request_code_id;
            l.topToTop = com.talvotro.motorcar.R.id.request_code_cell;
            l.rightToRight = com.talvotro.motorcar.R.id.menuView;
            l.bottomToBottom = com.talvotro.motorcar.R.id.next_list;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            l.leftToLeft = module.startConstraint;
            l.topToTop = module.endConstraint;
            l.rightToRight = module.topConstraint;
            l.bottomToBottom = module.bottomConstraint;
        } else {
            boolean resume = Speed_Activity.isResumed;
            addressView.setId(module.viewId = View.generateViewId());
            l.leftToLeft = module.startConstraint;
            l.topToTop = module.endConstraint;
            l.rightToRight = module.topConstraint;
            l.bottomToBottom = module.bottomConstraint;
        }
        addressView.setLayoutParams(l);

        // Lets the text shrink or grow between 10 and 500 pixels in steps of 2 to fill the
        // constrained box. The marquee lines below keep it on one scrolling line.
        addressView.setAutoSizeTextTypeUniformWithConfiguration(10, 500, 2, TypedValue.COMPLEX_UNIT_PX);
        addressView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        addressView.setMarqueeRepeatLimit(1);
        addressView.setSingleLine(true);


        // Reloaded here as well as in onCreate, so the placeholder follows the current resources
        // when the view is recreated.
        addressText = activity.getResources().getString(com.talvotro.motorcar.R.string.ta_adres);
        Address result = MyService.lastAddress;
        if (result == null) {
            addressView.setText(addressText);
        } else {
            // Shows the last address MyService already holds, so the widget is filled before the
            // next broadcast arrives.
            showAddress(result);
        }

        if (addressView != null) {
            SharedPreferences preferences = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
            int font = preferences.getInt("font_widget", 0);
            // The font number is kept as a tag so onStart can tell whether the "font_widget"
            // preference changed while the fragment was stopped.
            addressView.setTag(com.talvotro.motorcar.R.id.font, font);
            Typeface typeface = FontLoader.getTypeface(activity, font);
            addressView.setTypeface(typeface);
            SharedPreferences prefs = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            int color = prefs.getInt("color_title", 0);
            addressView.setTextColor(color);
        }
        return addressView;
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

        // Dropping the host references after detach keeps the fragment from holding the activity.
        // Any later call that needs them would fail.
        this.listener = null;
        this.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (addressView != null) {
            // A TextView's marquee scrolls only while it is selected, so deselecting here stops
            // the scrolling while paused.
            addressView.setSelected(false);
        }
        // Paired with the registration in onResume. If the fragment was paused in edit mode, this
        // removes a receiver that was never added, which LocalBroadcastManager ignores.
        getBroadcastManager().unregisterReceiver(addressReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Applies a colour change that was deferred while the fragment was not resumed.
        if (colorPending) {
            if (addressView != null) {
                SharedPreferences prefs = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                int color = prefs.getInt("color_title", 0);
                addressView.setTextColor(color);
            }
            colorPending = false;
        }


        // In edit mode the widget neither scrolls nor listens for addresses, so the layout editor
        // shows static text.
        if (!MyMethods.editMode) {
            if (addressView != null) {
                addressView.setSelected(true);
            }
            LocalBroadcastManager broadcastManager = getBroadcastManager();
            IntentFilter filter = new IntentFilter("talvotro_Adress_Update");
            broadcastManager.registerReceiver(addressReceiver, filter);
            // Asks MyService to start with the "run" extra set to 4. The answer is expected
            // through the receiver registered just above.
            activity.startService(new Intent(activity, MyService.class).putExtra("run", 4));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The colour receiver is only needed while layouts are being edited, and it is removed
        // again in onStop.
        if (MyMethods.editMode) {
            LocalBroadcastManager broadcastManager = getBroadcastManager();
            IntentFilter filter = new IntentFilter("Color_Update");
            broadcastManager.registerReceiver(colorReceiver, filter);
        }
        SharedPreferences preferences = activity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        int font = preferences.getInt("font_widget", 0);

        // The typeface is reloaded only when the stored font differs from the one tagged on the
        // view. A view without a font tag is left alone.
        if (addressView != null && (addressView.getTag(com.talvotro.motorcar.R.id.font) != null) && !addressView.getTag(com.talvotro.motorcar.R.id.font).equals(font)) {
            addressView.setTag(com.talvotro.motorcar.R.id.font, font);
            Typeface typeface = FontLoader.getTypeface(activity, font);
            addressView.setTypeface(typeface);
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Called even when onStart did not register the receiver. LocalBroadcastManager treats
        // removing an unknown receiver as a no-op.
        getBroadcastManager().unregisterReceiver(colorReceiver);
    }

    
    public void Q() {
    }

    /**
     * Lazily recreates the manager from activity if the cached one is null, so unregister calls in
     * onPause and onStop always have a manager.
     */
    public LocalBroadcastManager getBroadcastManager() {
        LocalBroadcastManager manager = this.broadcastManager;
        if (manager != null) {
            return manager;
        } else {
            this.broadcastManager = LocalBroadcastManager.getInstance(activity);

            return this.broadcastManager;
        }
    }


    public ModuleElement getModuleElement() {
        // A non-zero id is resolved through the listener, which must be a Speed_Activity. Zero
        // falls back to the element parceled under "SaveLoadModuleElement" in getArguments().
        if (moduleId != 0) {
            return ((Speed_Activity) listener).getModuleAt(moduleId);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                return bundle.getParcelable("SaveLoadModuleElement");
            } else return null;
        }

    }

    /**
     * Registered for "Color_Update"; the address receiver below is registered for
     * "talvotro_Adress_Update".
     */
    public final FragmentReceiver colorReceiver = new FragmentReceiver(this, 1);

    public final FragmentReceiver addressReceiver = new FragmentReceiver(this, 0);


    /**
     * Reads the four address parts once, then builds the display text from them. Nothing changes
     * until onCreateView has made the view.
     */
    public void showAddress(Address address) {


        String city = address.getLocality();
        String country = address.getAdminArea();
        String street = address.getFeatureName();
        String thoroughfare = address.getThoroughfare();

        if (addressView != null) {
            String text = joinAddress(city, country, street, thoroughfare);
            float textSize = addressView.getTextSize();
            Paint paint = textPaint;
            paint.setTextSize(textSize);
            // The width is measured at the view's current auto-sized text size. Example: text 600
            // px wide and view 400 px: when not centered, 300 ≤ 400 keeps the full text; when
            // centered, 600 > 400 drops the city.
            int width = (int) paint.measureText(text);
            // Leave out locality and admin area when the full text is too wide.
            if ((!centered ? width / 2 : width) > addressView.getWidth())
                text = joinAddress(null, null, street, thoroughfare);

            // Calling setText only when the text changed avoids restarting the marquee for
            // repeated identical updates.
            if (!addressText.equals(text)) {
                addressText = text;
                addressView.setText(text);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing in edit mode.
        if (!MyMethods.editMode) {
            SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            ModuleElement moduleElement = getModuleElement();
            if (moduleElement != null) {
                // The preference keyed by the module title holds the tap action. Null means no
                // action was chosen yet, and "none" means taps are ignored.
                String value = preferences.getString(moduleElement.title, null);
                if (value == null) {
                    boolean lock = preferences.getBoolean("lock", false);
                    boolean alwaysBlock = preferences.getBoolean("lock_speed", true);
                    // With "lock_speed" at its default of true, the dialog opens only below speed
                    // 15. Example: unlocked at speed 20 the tap does nothing, and at speed 10 the
                    // dialog opens. "lock" blocks it at any speed.
                    if (!lock && (!alwaysBlock || MyService.currentSpeed < 15)) {
                        ModuleElement module = getModuleElement();
                        if (module != null) {
                            FragmentManager fragmentManager = getChildFragmentManager();

                            // The settings dialog receives the module title and this fragment's
                            // moduleId. It is shown with the child fragment manager, so it belongs
                            // to this fragment.
                            WidgetSettingsFragment settingsFragment = new WidgetSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Tip_Widget", module.title);
                            bundle.putInt("tm_id", moduleId);
                            settingsFragment.setArguments(bundle);
                            settingsFragment.show(fragmentManager, "Dialog_Click_Widget");
                        }
                    }
                } else if (!value.equals("none")) {
                    if (value.equals("screen")) {
                        startActivity(new Intent(this.activity, Clock_Activity.class));
                    } else if (value.equals("player")) {
                        // The package name stored under "Play_app" is launched through its
                        // launcher intent. An empty name or a package with no launch intent does
                        // nothing.
                        String app = this.activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "");
                        if (!app.isEmpty()) {
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(this.activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
                            if (intent != null) {
                                this.activity.startActivity(intent);
                            }
                        }
                    } else if(value.equals("bat")){
                        try {
                            // Not every device has an activity for this system action, so a failed
                            // start only shows a toast.
                            startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                        } catch (Exception e) {
                            Toast.makeText(this.activity, "Statistics not found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // "package,activity" launches an app, "package,activity,label" a launcher shortcut.
                        Intent m = new Intent(Intent.ACTION_MAIN);
                        m.addCategory(Intent.CATEGORY_LAUNCHER);
                        ArrayList<String> result = new ArrayList<>(Arrays.asList(value.split(",")));
                        // Below Android 7.1 launcher shortcuts are unavailable, so there any value
                        // is started as an activity from its first two parts.
                        if (result.size() == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                            if (result.get(0) != null && result.get(1) != null) {
                                m.setComponent(new android.content.ComponentName(result.get(0), result.get(1)));
                                // NEW_TASK together with RESET_TASK_IF_NEEDED starts or brings
                                // forward the target app in its own task, as a home-screen
                                // launcher would.
                                m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                try {
                                    startActivity(m);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (result.size() == 3 && result.get(0) != null && result.get(1) != null && result.get(2) != null) {
                            // Shortcut lookup is done through LauncherApps, limited to the
                            // activity named by the first two parts, for the current user.
                            LauncherApps launcherApps = (LauncherApps) this.activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                            if (launcherApps != null) {
                                LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
                                ShortcutHelper.setQueryFlags(query);
                                ShortcutHelper.setActivity(query, new ComponentName(result.get(0), result.get(1)));
                                try {
                                    List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, android.os.Process.myUserHandle());
                                    if (shortcuts != null && !shortcuts.isEmpty()) {
                                        for (int l = 0; l < shortcuts.size(); l++) {
                                            // Starts the first shortcut whose short label equals
                                            // the third part. Query failures show a toast.
                                            if (Objects.equals(String.valueOf(shortcuts.get(l).getShortLabel()), result.get(2))) {
                                                ShortcutHelper.startShortcut(launcherApps, shortcuts.get(l));
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                    Toast.makeText(this.activity, "Shortcut not available", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Outside edit mode the long press is always consumed and true is returned. In edit mode
        // false is returned so other handlers can take it.
        if (!MyMethods.editMode) {
            ModuleElement moduleElement = getModuleElement();
            if (moduleElement != null) {
                // A long press on the focused view cycles the parent widget's page. Any other long
                // press opens the settings dialog, or warns that settings are locked.
                if (v == activity.getCurrentFocus()) {
                    WidgetFragment2 parentFragment = (WidgetFragment2) getParentFragment();
                    if (parentFragment != null) {
                        View parentView = parentFragment.getView();
                        if (parentView != null && parentView.getTag(com.talvotro.motorcar.R.id.tag_element_key) != null) {
                            // This local moduleId is the parent view's element key, not this
                            // fragment's own field, and it selects the ElementSettings in
                            // SaveLoad_Service.firstMap.
                            int moduleId = (Integer) parentView.getTag(com.talvotro.motorcar.R.id.tag_element_key);

                            ElementSettings elementSettings = (ElementSettings) SaveLoad_Service.firstMap.get(moduleId);

                            // Only the i == 1 pass can return. When page 1 of this cellRow is
                            // empty there is nothing to cycle, so the press is consumed with no
                            // change.
                            for (int i = 0; i < 2; i++) {
                                if (((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, i).isEmpty()) {
                                    if (i == 1)
                                        return true;
                                }
                            }
                            // Move to the next non-empty page, or back to the first one.
                            if (!((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, elementSettings.bottomConstraint + 1).isEmpty()) {
                                elementSettings.bottomConstraint++;
                            } else elementSettings.bottomConstraint = 0;

                            // The layout is marked as changed before the parent saves and
                            // refreshes, so the new page index is taken up.
                            MyMethods.layoutChanged = true;
                            parentFragment.saveAndRefresh();
                            return true;
                        }
                    }
                } else {
                    SharedPreferences preferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                    boolean lock = preferences.getBoolean("lock", false);
                    boolean alwaysBlock = preferences.getBoolean("lock_speed", true);
                    if (!lock) {
                        // The same speed rule as in onClick applies: with "lock_speed" true, the
                        // dialog opens only below speed 15.
                        if (!alwaysBlock || MyService.currentSpeed < 15) {

                            FragmentManager fragmentManager = getChildFragmentManager();

                            WidgetSettingsFragment settingsFragment = new WidgetSettingsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Tip_Widget", moduleElement.title);
                            bundle.putInt("tm_id", moduleId);
                            settingsFragment.setArguments(bundle);
                            settingsFragment.show(fragmentManager, "Dialog_Click_Widget");
                        }
                    } else {
                        // Unlike a tap, a long press on a locked widget tells the user why nothing
                        // opened.
                        Toast.makeText(activity, getString(com.talvotro.motorcar.R.string.toast_block), Toast.LENGTH_LONG).show();
                    }
                }
            }
            return true;
        }
        return false;
    }
}
