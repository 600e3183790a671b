/*
 * Runs the main dashboard screen. onCreate loads the "widget_pref" settings into static MyMethods
 * and MyService fields, checks that an external theme package is usable, and sets up the panels,
 * local broadcast receivers and a lifecycle-observing fragment helper. Each onResume walks a
 * checklist of permissions and setup steps through MainHelper.requestPermissions, which is handed
 * the shared pendingPermissions list. While that list is non-empty, loadPanelFragment shows a
 * setup fragment in the desktop panel; once it is empty, it shows the layout keyed by theme,
 * fragment name and orientation, and asks SaveLoad_Service to load data when that key differs from
 * SaveLoad_Service.currentKey. Layout data is read from SaveLoad_Service's static maps and written
 * back by starting that service with an "actionBD" code.
 */
package com.talvotro.motorcar;

import sorting.AppSortComparator;

import app.inflate.LayoutInflaterHelper;

import app.service.tasks.SpeedActivityCallbacks;
import app.service.tasks.SpeedDialogClickListener;
import app.service.tasks.DialogDismissListener;
import app.service.tasks.SpeedActivityStartupTask;
import app.service.tasks.SpeedActivityReceiver;
import app.service.tasks.SpeedActivityTimerTask;
import app.service.tasks.SpeedLayoutInflater;
import app.service.tasks.ActivityLayoutInflater;
import app.service.tasks.ItemSelectedListener;
import app.service.tasks.LauncherUtils;

import app.odometer.DatabaseHelper;

import app.widget2.PreviewFragment;
import app.widget2.DropboxSettingsFragment;
import app.widget2.DragDropFragment;
import app.widget2.ListHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvotro.motorcar.SupportClass.desktop_panel;
import com.talvotro.motorcar.playerwidget.NotificationListener;
import com.talvotro.motorcar.playerwidget.NotificationListener14;
import com.talvotro.motorcar.playerwidget.acloud_stub_localmusic;
import com.talvotro.motorcar.settings.Setting_Radar;
import com.talvotro.motorcar.weather_widget.Weather_Service;
import com.talvotro.screensaver.Clock_Activity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.sensors.AppWidgetHostCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget3.LayoutParcel;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.LayoutFactory;

import app.widget5.SwitcherFragment;

import app.playerwidget.PlayerWidgetFragment;

import app.menu.TripFragment;

import androidx.constraintlayout.widget.ConstraintSet;

import helpers.AppUtils;
import helpers.IntentFactory;

import app.theme2.MainHelper;

import app.wallpaper.ColorSchemeFragment;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Of the two listener interfaces, onClick only reacts to the sliding-menu button. Every delayed
 * task is posted on the single main-thread handler, so onPause can cancel all of them at once.
 */
public class Speed_Activity extends FragmentActivity implements ItemSelectedListener, View.OnClickListener {
    /**
     * Rebuilt in getThemeInflater only for external themes, from the resources that
     * getThemeResources returns.
     */
    public LayoutInflaterHelper inflaterHelper;
    /**
     * Static flag that is true only between onResume and onPause. loadPanelFragment returns at
     * once while it is false, so callbacks that arrive in the background never swap fragments.
     */
    public static boolean isResumed = false;
    public static String secretText  = "";
    /**
     * Cached context for the theme package named in lastThemePackage. It is null when that package
     * could not be found.
     */
    public Context themeContext;
    /**
     * Holds the "widget_pref" file and is assigned in onCreate. Every method that reads it must
     * run after onCreate.
     */
    public SharedPreferences prefs;
    /**
     * Stays null until onStart runs with "enabled_slide" true, so each use checks for null first.
     */
    public SlidingMenu slidingMenu;
    public AppWidgetManager widgetManager;
    public MainHelper themeHelper;
    public SpeedBaseLayout baseLayout;
    /**
     * Each panel's tag holds the tag of the fragment it currently shows, or "none" when it is
     * empty. applyPanelActions and loadPanelFragment compare against the tag before they replace
     * or remove anything.
     */
    public FrameLayout topPanel, leftPanel, rightPanel, editPanel;
    public desktop_panel desktopPanel;
    public LayoutInflater themeInflater;
    /**
     * Each field records the theme package its cache was built for. They start as "none" so that
     * the first call to each getter builds its cache.
     */
    public String lastThemePackage = "none", lastResourcesPackage = "none", lastInflaterPackage = "none";
    public AppCompatImageButton slideButton;
    /**
     * Widget host created by getListener. onStart starts it listening, onStop stops it, and
     * onDestroy drops the reference.
     */
    public AppWidgetHostCompat listener;
    public LocalBroadcastManager broadcastHub;
    /**
     * liveWallpaper remembers the preference value used in onCreate, when the translucent theme
     * was chosen. exitPressed records a first back press that is still waiting for a second one.
     */
    public boolean liveWallpaper = false, fullscreen, exitPressed = false;
    /**
     * Shared by every delayed task in this class. onPause calls removeCallbacksAndMessages(null),
     * which cancels all of them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Lifecycle_SpeedActiviti fragmentHelper;
    public FragmentManager fragmentManager;
    public Resources themeResources;
    /**
     * closeReceiver listens for "closeSpeedActivity" from onCreate until onDestroy. themeReceiver
     * listens for "Update_Theme" only between onStart and onStop.
     */
    public final SpeedActivityReceiver closeReceiver = new SpeedActivityReceiver(this, 0);
    public final SpeedActivityReceiver themeReceiver = new SpeedActivityReceiver(this, 1);
    public String lastKey;
    /**
     * screensaverRunnable is posted after the configured number of minutes, previewRunnable 50 s
     * after each resume, and startupRunnable 10 s after onCreate.
     */
    public final SpeedActivityTimerTask screensaverRunnable = new SpeedActivityTimerTask(this, 0);    public final SpeedActivityStartupTask previewRunnable = new SpeedActivityStartupTask(this, 2);    public final SpeedActivityStartupTask startupRunnable = new SpeedActivityStartupTask(this, 3);
    /**
     * Launched from onStart when light mode 3 is selected but the app cannot write system
     * settings. The launcher is registered in a field initializer because launchers must be
     * registered before the activity is started.
     */
    public final ActivityResultLauncher<Intent> writeSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SpeedActivityCallbacks(this, 4)
    );
    /**
     * Reset to false in onCreate. While it is false, every onResume schedules deferredRunnable 10
     * s later.
     */
    public  boolean initialized = false;

    /**
     * Returns a new list, so callers can add or remove entries without changing
     * SaveLoad_Service.pendingItems, although the elements themselves are shared. The list is
     * empty when the service list is null.
     */
    public final ArrayList<LayoutParcel> getBackgroundList() {
        ArrayList<LayoutParcel> out = new ArrayList<>();
        ArrayList<LayoutParcel> db = SaveLoad_Service.pendingItems;
        if (db != null) {
            out.addAll(db);
        }
        return out;
    }

    /** Возвращает ModuleElement по ключу */
    public final ModuleElement getModuleAt(int rotation) {
        // Plain map lookup by key, which returns null for an absent key. The map is not checked
        // for null here.
        return SaveLoad_Service.secondMap.get(rotation);
    }

    /** Возвращает ModuleElement с данным rotation и cellColumn, при необходимости перенумеровывая их */
    public final ArrayList<ModuleElement> sortModules(int rotation, int iterator) {
        // Returns the elements whose rotation matches and whose cellColumn equals iterator. As a
        // side effect it renumbers that rotation's cellColumn values to 0..N-1 and the result's
        // spanRow values to 0..k-1, persisting every change with actionBD 2.
        ArrayList<ModuleElement> out = new ArrayList<>();
        HashMap<Integer, ModuleElement> db = SaveLoad_Service.secondMap;
        // With a null or empty map, nothing is created or renumbered and an empty list is
        // returned.
        if (db != null && !db.isEmpty()) {
            // Подготовка списка возможных cellColumn (нужно для проверки последовательности)
            ArrayList<Integer> naturalList = new ArrayList<Integer>();

            // 1) фильтруем по rotation и собираем отфильтрованные элементы + собираем "возможные" cellColumn
            for (Map.Entry<Integer, ModuleElement> e : db.entrySet()) {
                ModuleElement el = e.getValue();
                if (el.rotation == rotation) {
                    // Collects each distinct cellColumn used in this rotation, in map iteration
                    // order. It is used below to check whether the columns are contiguous.
                    if (!naturalList.contains(el.cellColumn)) naturalList.add(el.cellColumn);
                    if (el.cellColumn == iterator) out.add(el);
                }
            }

            // если ничего нет — создаём запись
            if (out.isEmpty() && naturalList.isEmpty()) {
                Intent intent = new Intent(this, SaveLoad_Service.class);
                intent.putExtra("actionBD", 7);
                intent.putExtra("pos", -1);
                ElementSettings SaveLoadConteiner = getWidgetAt(rotation);
                intent.putExtra("SaveLoadConteiner", SaveLoadConteiner);
                startService(intent);
            }

            // 2) проверяем, являются ли уникальные cellColumn для rotation последовательностью (0..N-1)
            int sumBySet = 0;
            int sumNatural = 0;
            for (int i = 0; i < naturalList.size(); i++) {
                sumNatural += i;
                sumBySet += naturalList.get(i);
            }

            if (sumNatural != sumBySet) {
                // очищаем out и перенумеровываем rotation-элементы
                out.clear();
                ArrayList<ModuleElement> sortRotation = new ArrayList<ModuleElement>();

                // собираем все элементы с этим rotation
                for (Map.Entry<Integer, ModuleElement> e : db.entrySet()) {
                    ModuleElement el = e.getValue();
                    if (el.rotation == rotation) {
                        sortRotation.add(el);
                    }
                }

                // A new index starts whenever cellColumn differs from the previous element's. The
                // renumbering therefore relies on this sort placing equal columns next to each
                // other.
                Collections.sort(sortRotation, new AppSortComparator(5));
                int f = -1;
                int mem = -1;
                // Trace: sorted columns [0,2,2,5] become f = 0,1,1,2. Every element is written
                // back through actionBD 2, whether its value changed or not, and those with the
                // new index equal to iterator are collected into out.
                for (int v = 0; v < sortRotation.size(); v++) {
                    ModuleElement el = sortRotation.get(v);
                    int c = el.cellColumn;
                    if (mem != c) {
                        f++;
                        mem = c;
                        el.cellColumn = f;
                        Intent intent = new Intent(this, SaveLoad_Service.class);
                        intent.putExtra("actionBD", 2);
                        intent.putExtra("SaveLoadModuleElement", el);
                        startService(intent);
                    } else {
                        el.cellColumn = f;
                        Intent intent = new Intent(this, SaveLoad_Service.class);
                        intent.putExtra("actionBD", 2);
                        intent.putExtra("SaveLoadModuleElement", el);
                        startService(intent);
                    }
                    if (f == iterator) {
                        el.cellColumn = iterator;
                        out.add(el);
                    }
                }
            }

            // после возможной перенумерации повторно проверяем spanRow внутри out
            int rowSumNatural = 0;
            int rowSumNumbers = 0;
            for (int r = 0; r < out.size(); r++) {
                rowSumNatural += r;
                rowSumNumbers += out.get(r).spanRow;
            }
            if (rowSumNatural != rowSumNumbers) {
                Collections.sort(out, new AppSortComparator(6));
                for (int r = 0; r < out.size(); r++) {
                    ModuleElement el = out.get(r);
                    el.spanRow = r;
                    Intent intent = new Intent(this, SaveLoad_Service.class);
                    intent.putExtra("actionBD", 2);
                    intent.putExtra("SaveLoadModuleElement", el);
                    startService(intent);
                }
            }
        }

        return out;
    }

    /**
     * Writes the total mileage, divided by 1000, to the maintenance content provider, then reads
     * that provider's flags to decide whether to show the maintenance dialog and whether to switch
     * the menu button images.
     */
    public final void checkMaintenance() {
        Uri mileageUri = Uri.parse("content://com.talvotro.motorcar.TO/ProbegAll");
        ContentValues values = new ContentValues();
        // A non-zero in-memory total is combined with the current trip. The cast applies to the
        // sum before the integer division, so 12345.6 + 500 becomes 12845, then 12. When the
        // in-memory total is 0, the database total is used instead.
        float savedMileage = MyMethods.totalMileage;
        if (savedMileage != 0.0F) {
            values.put("ProbegAll", Integer.valueOf((int) (savedMileage + MyMethods.tripDistance) / 1000));
        } else {
            values.put("ProbegAll", Integer.valueOf((int) DatabaseHelper.getInstance(this).getTotalDistance() / 1000));
        }
        getContentResolver().insert(mileageUri, values);
        Uri actionUri = Uri.parse("content://com.talvotro.motorcar.TO/action_to");
        Cursor cursor = getContentResolver().query(actionUri, null, null, null, null);
        // A null cursor, when the provider does not answer, skips both checks. Only the first row
        // is read.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(cursor.getColumnIndex("action_to")) == 1) {
                        showMaintenanceDialog();
                    }
                    // Images are swapped only when both the looked-up button and slideButton
                    // exist.
                    if (cursor.getInt(cursor.getColumnIndex("action_red")) == 1) {
                        AppCompatImageButton button = findViewById(2131296597);
                        if (button != null && slideButton != null) {
                            button.setImageResource(2131231294);
                            slideButton.setBackgroundResource(2131231286);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * The order is top, edit, left, right, desktop. A panel with a null tag yields the string
     * "null".
     */
    public final String[] getPanelTags() {
        return new String[]{String.valueOf(topPanel.getTag()), String.valueOf(editPanel.getTag()),
                String.valueOf(leftPanel.getTag()), String.valueOf(rightPanel.getTag()),
                String.valueOf(desktopPanel.getTag())};
    }

    /**
     * Only the first entry decides the path, so the array must hold at least one element. Setup
     * entries that are not real permissions (overlay, color_theme, welcome_window, or any whose
     * preference is false) are reported to MainHelper as granted. Any other entry goes to the
     * system dialog with request code 1, whose answer arrives in onRequestPermissionsResult.
     */
    public final void requestPermission(String[] permissions) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(permissions));
        String first = list.get(0);
        if (first.equals("Fragment_Up_Windows")) {
            // From API 23 on, the overlay entry is reported as granted only if the overlay is now
            // allowed or its preference has been switched off. Below API 23 it is always reported
            // as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)
                        || !prefs.getBoolean("android.settings.action.MANAGE_OVERLAY_PERMISSION", true)) {
                    getThemeHelper().requestPermissions(first, pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
                }
            } else {
                getThemeHelper().requestPermissions(first, pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
            }
        } else if (first.equals("color_theme") || first.equals("welcome_window") || !prefs.getBoolean(first, true)) {
            getThemeHelper().requestPermissions(first, pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        // Shared ending: an empty list continues normal startup through checkStateRunnable, and
        // otherwise the next pending setup fragment is shown.
        if (pendingPermissions.isEmpty()) {
            handler.post(checkStateRunnable);
        } else {
            loadPanelFragment();
        }
    }

    /**
     * Unlike requestPermission, reports the first entry as granted without checking its real
     * state, then refreshes the screen the same way.
     */
    public final void skipPermission(String[] permissions) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(permissions));
        getThemeHelper().requestPermissions(list.get(0), pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
        if (pendingPermissions.isEmpty()) {
            handler.post(checkStateRunnable);
        } else {
            loadPanelFragment();
        }
    }

    /**
     * Posted 5 s after every onResume.
     */
    public final SpeedActivityStartupTask periodicRunnable = new SpeedActivityStartupTask(this, 4);
    /**
     * Checked on each onResume from API 23. From API 29 WRITE_EXTERNAL_STORAGE is not requested,
     * and below API 29 ACCESS_BACKGROUND_LOCATION is not requested.
     */
    public final String[] requiredPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Queue of setup steps still open. Its emptiness after MainHelper.requestPermissions calls
     * decides between the setup screen and the normal layout.
     */
    public final ArrayList<String> pendingPermissions = new ArrayList<>();
    private static final AtomicInteger ID = new AtomicInteger(1);
    /**
     * Both launchers are registered at construction, as the Activity Result API requires, and
     * their results go to SpeedActivityCallbacks with codes 5 and 0.
     */
    public final ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SpeedActivityCallbacks(this, 5)
    );
    public final ActivityResultLauncher<Intent> storageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SpeedActivityCallbacks(this, 0)
    );
    /**
     * Posted 1,000,000 ms (about 16.7 minutes) after each resume.
     */
    public final SpeedActivityTimerTask refreshRunnable = new SpeedActivityTimerTask(this, 2);
    /**
     * Posted 10 s after a resume only while initialized is false.
     */
    public final SpeedActivityTimerTask deferredRunnable = new SpeedActivityTimerTask(this, 1);
    public final SpeedActivityTimerTask permissionRunnable = new SpeedActivityTimerTask(this, 3);
    /**
     * Posted whenever pendingPermissions turns out empty after a permission step.
     */
    public final SpeedActivityTimerTask checkStateRunnable = new SpeedActivityTimerTask(this, 4);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = this.getSharedPreferences("widget_pref", MODE_PRIVATE);
        MyMethods.titleColor = prefs.getInt("color_title", 0);
        MyService.speedUnitIndex = AppUtils.getSpeedUnit(this);
        LauncherUtils.lastLaunchMillis = SystemClock.uptimeMillis();
        // Uses the saved orientation or falls back to 10, the platform value for the full-sensor
        // orientation.
        int getOr = prefs.getInt("ORIENTATION_PREF_KEY", -1);
        if (getOr != -1) {
            this.setRequestedOrientation(getOr);
        } else {
            this.setRequestedOrientation(10);
        }
        initialized = false;
        // Caches the system animator duration scale. A scale of 0, which means animations are off,
        // is replaced by 1.
        MyMethods.animatorScale = Settings.Global.getFloat(this.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        if (MyMethods.animatorScale == 0f) {
            MyMethods.animatorScale = 1;
        }
        // The translucent theme must be set before setContentView. onStart compares the preference
        // with liveWallpaper and recreates the activity if it has changed since.
        if (prefs.getBoolean("Live_Walpaper", false)) {
            liveWallpaper = true;
            setTheme(R.style.AppTheme_Translucent);
        }
        setContentView(R.layout.top_panel_layout);
        Log.i("Loa55hemeBackupg", "Speed_Activity onCreate");
        baseLayout = findViewById(R.id.baseLayout);
        desktopPanel = findViewById(R.id.desktop_panel);
        leftPanel = findViewById(R.id.leftPanel);
        rightPanel = findViewById(R.id.rightPanel);        editPanel = findViewById(R.id.editPanel);
        // Stores 1 for portrait and 2 for any other orientation. This number becomes the last part
        // of getPanelKey.
        topPanel = findViewById(R.id.topPanel);        Configuration configuration = this.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            MyMethods.screenOrientation = 1;
        } else {
            MyMethods.screenOrientation = 2;
        }
        broadcastHub = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("closeSpeedActivity");
        // Registered for the whole life of the activity and unregistered in onDestroy.
        broadcastHub.registerReceiver(closeReceiver, filter);
        MainHelper mainHelper = getThemeHelper();
        Resources resource = this.getResources();
        // The fragment name is used only for the built-in theme, with any "_fragment" suffix
        // removed. External themes use an empty name, which changes the panel key.
        MyMethods.themePackage = prefs.getString("ThemeChoes", resource.getString(R.string.MotorCar));
        String fragmentName = prefs.getString("FragmentName", "theme2");
        String themeCheck = "";
        if (MyMethods.themePackage.equals(resource.getString(R.string.MotorCar))) {
            MyMethods.themeFragmentName = fragmentName.replace("_fragment", "");
        } else {
            MyMethods.themeFragmentName = "";
        }
        // For an external theme: missing resources give "No_APP"; a missing or too low "Revision"
        // gives "OldTheme"; a "min_APP_Version" above the fixed limit gives "OldApp". Each case
        // shows its dialog through applyPanelActions and then calls saveTheme.
        if (!MyMethods.themePackage.equals(resource.getString(R.string.MotorCar))) {
            Resources themeRes = getThemeResources();
            if (themeRes != null) {
                // getIdentifier returns 0 when the theme package does not define the resource, and
                // both checks treat 0 as missing.
                int revisionId = themeRes.getIdentifier("Revision", "integer", MyMethods.themePackage);
                int minAppVersionId = themeRes.getIdentifier("min_APP_Version", "integer", MyMethods.themePackage);
                if (revisionId != 0 && themeRes.getInteger(revisionId) >= resource.getInteger(2131361792)) {
                    // тема требует версию приложения новее 47007
                    if (minAppVersionId != 0 && themeRes.getInteger(minAppVersionId) > 47007) {
                        themeCheck = "OldApp";
                    }
                } else {
                    themeCheck = "OldTheme";
                }
            } else {
                themeCheck = "No_APP";
            }
            switch (themeCheck) {
                case "No_APP":
                    applyPanelActions(null, null, null, null, null, "No_APP", null);
                    mainHelper.saveTheme(prefs,resource);
                    break;
                case "OldApp":
                    applyPanelActions(null, null, null, null, null, "OldApp", null);
                    mainHelper.saveTheme(prefs,resource);
                    break;
                case "OldTheme":
                    applyPanelActions(null, null, null, null, null, "OldTheme", null);
                    mainHelper.saveTheme(prefs,resource);
                    break;
            }
        }
        fragmentManager = getSupportFragmentManager();
        // Must exist before the first onResume, which calls fragmentHelper.resumeFragment.
        // Registering it as a lifecycle observer lets it follow the activity's state.
        fragmentHelper = new Lifecycle_SpeedActiviti(fragmentManager, this);
        getLifecycle().addObserver(fragmentHelper);
        // onPause removes every pending callback, so this task and the dialog_delete task below
        // are dropped if the activity pauses before they fire. onResume does not post them again.
        handler.postDelayed(startupRunnable, 10000);
        fullscreen = prefs.getBoolean("wChecked", false);
        if (fullscreen) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (prefs.getBoolean("wChecked_display", true)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        DateFormat.is24HourFormat(this);
        Intent intent = getIntent();
        // Command 1 opens the radar settings screen. onNewIntent repeats the same check for
        // intents delivered to a running instance.
        if (intent != null) {
            if (intent.getIntExtra("command", 0) != 0) {
                final int command = intent.getIntExtra("command", 0);
                if (command == 1) {
                    Intent raa_intent = new Intent(this, Setting_Radar.class);
                    startActivity(raa_intent);
                }
            }
        }
        // Migrates old light-mode values: 0 and 2 become 4, and 1 becomes 3, and the new value is
        // saved. 10 is the default when nothing is stored. Mode 3 later makes onStart ask for
        // write-settings access.
        SharedPreferences preferences = getSharedPreferences("Light_SP", Context.MODE_PRIVATE);
        MyMethods.lightMode = preferences.getInt("selected_mode", 10);
        if (MyMethods.lightMode == 0 || MyMethods.lightMode==2) {
            MyMethods.lightMode = 4;
            preferences.edit().putInt("selected_mode", 4).apply();
        } else if (MyMethods.lightMode==1) {
            MyMethods.lightMode = 3;
            preferences.edit().putInt("selected_mode", 3).apply();
        }
        slideButton = findViewById(R.id.sliding_menu_button);
        if (slideButton != null) {
            slideButton.setOnClickListener(this);
        }
        if (prefs.getBoolean("dialog_delete", true)) {
            handler.postDelayed(new SpeedActivityStartupTask(this, 1), 20000);
        }
        try {
            byte[] ss = MyMethods.encryptedSecret;
            SecretKeySpec secret = new SecretKeySpec("AES_KEY_PLACEHOLDER_0000".getBytes(), "AES");
            Cipher decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, secret);
            secretText =new String(decryptCipher.doFinal(ss),"UTF-8");
        } catch (Exception e) {}
   }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the flag makes loadPanelFragment ignore calls while the screen is hidden.
        // Removing all callbacks cancels every task posted on the handler.
        isResumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        boolean enabledPrew = prefs.getBoolean("prew_view",true);
        if(enabledPrew){
        // The preview task is posted only while "prew_view" is on.
        handler.postDelayed(previewRunnable, 50000);}
        int screenTime = this.getSharedPreferences("Setting", MODE_PRIVATE).getInt("screen_time", 0);
        if (screenTime != 0) {
            baseLayout.setScreensaver(true);
            // The minutes are converted after widening to long. For example, 5 gives 5*60*1000 =
            // 300,000 ms.
            handler.postDelayed(screensaverRunnable, (long) screenTime * 60 * 1000);
        } else {
            baseLayout.setScreensaver(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // allowed keeps the return value of the last call made with PERMISSION_DENIED, not a
            // combination of all of them. Entries found granted are reported as granted only while
            // something is still pending.
            boolean allowed = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requiredPermissions != null) {
                for (String p : requiredPermissions) {
                    boolean isDenied = ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        boolean iswrite_storage = p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (isDenied && !iswrite_storage) {
                            allowed = getThemeHelper().requestPermissions(p, pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                        } else if (!pendingPermissions.isEmpty()) {
                            getThemeHelper().requestPermissions(p, pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
                        }
                    } else {
                        boolean isautobackgraund = p.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        if (isDenied && !isautobackgraund) {
                            allowed = getThemeHelper().requestPermissions(p, pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                        } else if (!pendingPermissions.isEmpty()) {
                            getThemeHelper().requestPermissions(p, pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
                        }
                    }
                }
                // The overlay, notification listener and color-theme setup steps join the same
                // queue. The notification step is added only when "notification_player" is 0, and
                // the color step only when both color preferences are 0.
                if (!Settings.canDrawOverlays(this)) {
                    allowed = getThemeHelper().requestPermissions("Fragment_Up_Windows", pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                } else {
                    if (!pendingPermissions.isEmpty()) {
                        getThemeHelper().requestPermissions("Fragment_Up_Windows", pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
                    }
                }
                SharedPreferences prefsChoesPlayer = this.getSharedPreferences("Choes_player", MODE_PRIVATE);
                int rrrrr = prefsChoesPlayer.getInt("notification_player", 0);
                if(rrrrr==0){
                    allowed = getThemeHelper().requestPermissions("enabled_notification_listeners", pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                }
                if (prefs.getInt("color_wallpaper", 0) == 0 && prefs.getInt("color_widget", 0) == 0) {
                    allowed = getThemeHelper().requestPermissions("color_theme", pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                } else {
                    if (!pendingPermissions.isEmpty()) {
                        getThemeHelper().requestPermissions("color_theme", pendingPermissions, PackageManager.PERMISSION_GRANTED, prefs);
                    }
                }
            } else {
                allowed = true;
            }
            // When allowed is true, a pending launcher start with the "Start" setting on opens the
            // clock screen with a fade. Otherwise startup continues through checkStateRunnable.
            // When allowed is false, the welcome step is queued and the setup fragment is shown.
            if (allowed) {
                if (LauncherUtils.launcherPending && (this.getSharedPreferences("Setting", MODE_PRIVATE).getBoolean("Start", false))) {
                    Intent launcherIntent = new Intent(this, Clock_Activity.class);
                    startActivity(launcherIntent);
                    overridePendingTransition(R.animator.abc_fade_in, R.animator.abc_fade_out);
                } else {
                    handler.post(checkStateRunnable);
                }
            } else {
                getThemeHelper().requestPermissions("welcome_window", pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                loadPanelFragment();
            }
        } else {
            if (LauncherUtils.launcherPending && (this.getSharedPreferences("Setting", MODE_PRIVATE).getBoolean("Start", false))) {
                Intent launcherIntent = new Intent(this, Clock_Activity.class);
                startActivity(launcherIntent);
                overridePendingTransition(R.animator.abc_fade_in, R.animator.abc_fade_out);
            } else {
                SharedPreferences prefsChoesPlayer = this.getSharedPreferences("Choes_player", MODE_PRIVATE);
                int rrrrr = prefsChoesPlayer.getInt("notification_player", 0);
                if(rrrrr==0){
                    getThemeHelper().requestPermissions("enabled_notification_listeners", pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                }
                if (prefs.getInt("color_wallpaper", 0) == 0 && prefs.getInt("color_widget", 0) == 0) {
                    getThemeHelper().requestPermissions("color_theme", pendingPermissions, PackageManager.PERMISSION_DENIED, prefs);
                }
                handler.post(checkStateRunnable);
            }
        }
        handler.postDelayed(periodicRunnable, 5000);
        // Resumes the fragment helper each time. The refresh task is posted on every resume, and
        // the deferred task only while initialization is unfinished.
        fragmentHelper.resumeFragment();
        handler.postDelayed(refreshRunnable, 1000000L);

        if (!initialized) {
            handler.postDelayed(deferredRunnable, 10000L);
        }
   }
    /**
     * Sets the three LauncherUtils flags under the class lock, stops the app's services and any
     * active player service, then finishes and removes the task.
     */
    public final void stopAllServices() { // 统一停止启动Service+播放器Service
        synchronized (LauncherUtils.class) {
            LauncherUtils.servicePending = true;
            LauncherUtils.launcherPending = true;
            LauncherUtils.refreshPending = true;
        }
        stopService(new Intent(this, Weather_Service.class));
        stopService(new Intent(this, MyService.class));
        stopService(new Intent(this, Load_App_Service.class));
        stopService(new Intent(this, SaveLoad_Service.class));
        // NotificationListener is sent the extra run=7 through startService instead of being
        // stopped. The other two player services are stopped directly. activeService is cleared
        // only when it matches one of the three names.
        if (PlayerWidgetFragment.activeService != null) {
            switch (PlayerWidgetFragment.activeService) {
                case "NotificationListener":
                    PlayerWidgetFragment.activeService = null;
                    startService(new Intent(this, NotificationListener.class).putExtra("run", 7));
                    break;
                case "NotificationListener14":
                    PlayerWidgetFragment.activeService = null;
                    stopService(new Intent(this, NotificationListener14.class));
                    break;
                case "acloud_stub_localmusic":
                    PlayerWidgetFragment.activeService = null;
                    stopService(new Intent(this, acloud_stub_localmusic.class));
                    break;
            }
        }
        super.finishAndRemoveTask();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so theme updates are handled only while the
        // activity is visible.
        IntentFilter filter = new IntentFilter("Update_Theme");
        broadcastHub.registerReceiver(themeReceiver, filter);
        // In edit mode the desktop panel's aspect ratio is locked to the base layout's current
        // size, for example 1280x720 gives "1280:720". This is skipped before the first layout
        // pass, when the size is 0. The slide button is hidden and the menu is put into touch mode
        // 2.
        if (MyMethods.editMode) {
            if (baseLayout.getWidth() != 0 && baseLayout.getHeight() != 0) {
                ConstraintSet oldsl = new ConstraintSet();
                oldsl.clone(baseLayout);
                oldsl.setDimensionRatio(R.id.desktop_panel, baseLayout.getWidth() + ":" + baseLayout.getHeight());
                oldsl.applyTo(baseLayout);
            }
            applyPanelActions(null, "top_edit_mode", null, null, null, null, null);
            if (slidingMenu != null) {
                slideButton.setVisibility(View.GONE);
                slidingMenu.setTouchModeAbove(2);
            }
        } else {
            // Outside edit mode the ratio is cleared and the edit panel is emptied and hidden. The
            // slide button follows "checked_slide", and the menu is put back into touch mode 0.
            ConstraintSet oldsl = new ConstraintSet();
            oldsl.clone(baseLayout);
            oldsl.setDimensionRatio(R.id.desktop_panel, null);
            oldsl.applyTo(baseLayout);
            applyPanelActions(null, "remove", null, null, null, null, null);
            if (slidingMenu != null) {
                if (prefs.getBoolean("checked_slide", true)) {
                    slideButton.setVisibility(View.VISIBLE);
                } else {
                    slideButton.setVisibility(View.GONE);
                }
                slidingMenu.setTouchModeAbove(0);
            }
        }
        // Light mode 3 needs write-settings access. The result goes to SpeedActivityCallbacks code
        // 4.
        if (MyMethods.lightMode == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent ssss = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    ssss.setData(Uri.parse("package:" + getPackageName()));
                    writeSettingsLauncher.launch(ssss);
                }
            }
        }
        // Reapplied on every start because the preference may have changed on another screen.
        if (prefs.getBoolean("wChecked_display", true)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The immersive flags are only set here; turning the preference off does not clear them.
        if (prefs.getBoolean("hide_nav", false)) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        final boolean f = prefs.getBoolean("wChecked", false);
        if (fullscreen != f) {
            fullscreen = f;
            if (fullscreen) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // The window theme can only be chosen in onCreate, so a change to the live wallpaper
        // setting finishes this instance and starts a new one with the same intent.
        if (liveWallpaper != prefs.getBoolean("Live_Walpaper", false)) {
            Intent intent = getIntent();
            Speed_Activity.super.finish();
            startActivity(intent);
        }
        if (prefs.getBoolean("enabled_slide", true)) {
            if (slidingMenu == null) {
                if (slidingMenu == null) {
                    if (slideButton != null && slideButton.getVisibility() == View.GONE && prefs.getBoolean("checked_slide", true)) {
                        slideButton.setVisibility(View.VISIBLE);
                    }
                    // The menu is built once per activity. Its behind width is half the display
                    // width, for example 640 on a 1280-pixel display. Its panel reuses an existing
                    // fragment found under the same tag instead of adding a second one.
                    slidingMenu = new SlidingMenu(this, null);
                    slidingMenu.setMode(1);
                    slidingMenu.setTouchModeAbove(0);
                    slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
                    slidingMenu.setShadowDrawable(R.drawable.shadow);
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    slidingMenu.setBehindWidth(width / 2);
                    slidingMenu.setFadeDegree(0.35f);
                    slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
                    slidingMenu.setMenu(R.layout.slide_menu);
                    slidingMenu.setOnClosedListener(new SpeedActivityCallbacks(this, 1));
                    slidingMenu.setOnOpenedListener(new SpeedActivityCallbacks(this, 2));
                    final String tag = "slide_menu_fragment";
                    Fragment frag = fragmentManager.findFragmentByTag(tag);
                    if (frag == null) {
                        frag = new TripFragment();
                        fragmentHelper.replaceFragment(R.id.slide_menu_conteiner, frag, tag);
                    }
                } else {
                    if (prefs.getBoolean("checked_slide", true)) {
                        slideButton.setVisibility(View.VISIBLE);
                    }
                    slidingMenu.setTouchModeAbove(0);
                }
            }
        } else {
            // Turning the menu off only hides the button and sets touch mode 2; the menu stays
            // attached.
            if (slidingMenu != null) {
                slideButton.setVisibility(View.GONE);
                slidingMenu.setTouchModeAbove(2);
            }
        }
        // Starts listening again if the widget host already exists, matching the stop in onStop.
        if (listener != null) if (!listener.isListening) listener.startListening();
   }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops theme updates and widget host listening while the activity is not visible.
        broadcastHub.unregisterReceiver(themeReceiver);
        if (listener != null) if (listener.isListening) listener.stopListening();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Repeats the onCreate command handling for intents delivered to an instance that is
        // already running.
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getIntExtra("command", 0) != 0) {
                final int command = intent.getIntExtra("command", 0);
                if (command == 1) {
                    Intent raa_intent = new Intent(this, Setting_Radar.class);
                    startActivity(raa_intent);
                }
            }
        }
   }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays, and each pair is reported to
        // MainHelper. The screen is then refreshed as in requestPermission.
        int i = 0;
        while (permissions.length > i) {
            getThemeHelper().requestPermissions(permissions[i], pendingPermissions, grantResults[i], prefs);
            i++;
        }
        if (pendingPermissions.isEmpty()) {
            handler.post(checkStateRunnable);
        } else {
            loadPanelFragment();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        //抑制Fragment的保存行为
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. onStop has already stopped the widget host, so
        // only the reference is dropped here.
        broadcastHub.unregisterReceiver(closeReceiver);
        listener = null;
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onBackPressed() {
        // Order of handling: an open menu is closed, then a "BROADCAST_RED_Favorites" broadcast is
        // sent while that mode is active, and only then is exiting considered. super is never
        // called, so Back never finishes the activity the default way.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else if (MyMethods.red_Favorites) {
            Intent Favorites = new Intent("BROADCAST_RED_Favorites");
            broadcastHub.sendBroadcast(Favorites);
        } else {
            // Nothing happens when this app is the default home screen, or when no home activity
            // resolves. Otherwise the first press shows a toast and posts task 0 two seconds
            // later, and a press while exitPressed is still true stops all services.
            if (prefs.getBoolean("wChecked_exit", true)) {
                Intent launcherIntent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);
                String currentHomePackage = "";
                if (resolveInfo != null) {
                    currentHomePackage = resolveInfo.activityInfo.packageName;
                } else {
                    return;
                }
                if (currentHomePackage != null && currentHomePackage.equals(this.getPackageName())) {
                } else {
                    if (exitPressed) {
                        exitPressed = false;
                        stopAllServices();
                    } else {
                        exitPressed = true;
                        Toast.makeText(this, this.getString(R.string.exitPressed), Toast.LENGTH_LONG).show();
                        handler.postDelayed(new SpeedActivityStartupTask(this, 0), 2000);
                    }
                }
            }
        }
    }

    /**
     * Each non-null argument drives one target: the first drives topPanel, the second editPanel,
     * the third leftPanel, the fourth rightPanel together with the Intent, the fifth desktopPanel,
     * and the sixth selects a dialog. Several can be combined in one call, and unknown values are
     * ignored.
     */
    public final void applyPanelActions(final String bottom_panel_chose, final String leftButtons_chose, final String rightButtons_chose, final String action_RecentActivity, final String clearButton, final String clearFragment, final Intent SettingsFragment) {
        if (bottom_panel_chose != null) {
            MainHelper mainHelper = getThemeHelper();
            FrameLayout panel = topPanel;
            Lifecycle_SpeedActiviti fragHelper = fragmentHelper;
            switch (bottom_panel_chose) {
                // "1" puts a settings fragment into the top panel and tags the panel with it. "2"
                // does nothing.
                case "1":
                    mainHelper.showLayout(panel);
                    fragHelper.replaceFragment(R.id.topPanel,new DropboxSettingsFragment(),"top_edit_mode");
                    panel.setTag("top_edit_mode");
                    break;
                case "2":
                    break;
            }
        }
        if (leftButtons_chose != null) {
            MainHelper mainHelper = getThemeHelper();
            FrameLayout panel = editPanel;
            Lifecycle_SpeedActiviti fragHelper = fragmentHelper;            switch (leftButtons_chose) {
                case "top_edit_mode":
                    mainHelper.showLayout(panel);
                    fragHelper.replaceFragment(R.id.editPanel,new DropboxSettingsFragment(),"top_edit_mode");
                    panel.setTag("top_edit_mode");
                    break;
                case "top_panel_choes":
                    mainHelper.showLayout(panel);
                    fragHelper.replaceFragment(R.id.editPanel,new ColorSchemeFragment(),"top_panel_choes");
                    panel.setTag("top_panel_choes");
                    break;
                case "remove_panel":
                    mainHelper.showLayout(panel);
                    fragHelper.replaceFragment(R.id.editPanel,new DragDropFragment(),"remove_panel");
                    panel.setTag("remove_panel");
                    break;
                // "clear" removes the edit panel's fragment but leaves the panel visible. "remove"
                // also hides it. Both set the tag to "none", which later calls read as empty.
                case "clear":
                    if (panel.getTag() != null && !panel.getTag().equals("none")) {
                        fragHelper.removeFragment(String.valueOf(panel.getTag()));
                    }
                    panel.setTag("none");
                    break;
                case "remove":
                    if (panel.getTag() != null && !panel.getTag().equals("none")) {
                        fragHelper.removeFragment(String.valueOf(panel.getTag()));
                    }
                    panel.setTag("none");
                    panel.setVisibility(View.GONE);
                    break;
            }
        }
        if (rightButtons_chose != null) {
            MainHelper mainHelper = getThemeHelper();
            mainHelper.handleElementsAction(leftPanel, fragmentHelper, rightButtons_chose);
        }
        if (action_RecentActivity != null) {
            MainHelper mainHelper = getThemeHelper();
            mainHelper.handleFragmentAction(rightPanel, fragmentHelper, action_RecentActivity, SettingsFragment);
        }
        if (clearButton != null) {
            MainHelper mainHelper = getThemeHelper();
            mainHelper.handleClearAction(desktopPanel, fragmentHelper, clearButton);
        }
        // All three dialogs cannot be cancelled. OK only dismisses, while the negative buttons of
        // "OldTheme" and "OldApp" run SpeedDialogClickListener codes 1 and 2. The "No_APP" message
        // includes the missing theme package name.
        if (clearFragment != null) {
            switch (clearFragment) {
                case "No_APP":
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setTitle(this.getString(R.string.No_App))
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setMessage(this.getString(R.string.No_App_my_jart1)
                                    + " " + MyMethods.themePackage + " "
                                    + this.getString(R.string.No_App_my_jart2))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogDismissListener(0));
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case "OldTheme":
                    AlertDialog.Builder oldTHEME = new AlertDialog.Builder(this);
                    oldTHEME
                            .setTitle(this.getString(R.string.OldTheme_title))
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setMessage(this.getString(R.string.OldTheme))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogDismissListener(0))
                            .setNegativeButton(R.string.OldTheme_negativeButton, new SpeedDialogClickListener(this, 1));
                    AlertDialog OldTHEME = oldTHEME.create();
                    OldTHEME.show();
                    break;
                case "OldApp":
                    AlertDialog.Builder oldAPP = new AlertDialog.Builder(this);
                    oldAPP
                            .setTitle(this.getString(R.string.OldApp_title))
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setMessage(this.getString(R.string.OldApp))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogDismissListener(0))
                            .setNegativeButton(R.string.OldApp_negativeButton, new SpeedDialogClickListener(this, 2));
                    AlertDialog OldAPP = oldAPP.create();
                    OldAPP.show();
                    break;
            }
        }
    }

    /**
     * Creates one MainHelper on first use and returns the same instance afterwards.
     */
    public final MainHelper getThemeHelper() {
        if (themeHelper == null) {
            themeHelper = new MainHelper(10);
        }
        MainHelper mainHelper = themeHelper;
        return mainHelper;
    }

    /**
     * -1 hides the badge. Any other value, including 0, is shown as text. Nothing happens if the
     * layout has no badge view.
     */
    public final void setBadgeCount(int count) {
        View root = this.baseLayout;
        AppCompatTextView tv = root.findViewById(R.id.badge_count);
        if (count == -1) {
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }
        } else {
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText("" + count);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sliding_menu_button) {
            if (slidingMenu != null) {
                slide_bt(view);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 30 stores the chosen background (actionBD 9, "backgraund") only when an "id"
        // extra other than 0 is present.
        if (requestCode == 30) {
            if (data != null) {
                if (data.getIntExtra("id", 0) != 0) {
                    LayoutParcel f = new LayoutParcel();
                    f.left = data.getIntExtra("id", 0);
                    f.value = data.getStringExtra("walpaper_name");
                    Intent intent = new Intent(this, SaveLoad_Service.class);
                    intent.putExtra("actionBD", 9);
                    intent.putExtra("FragmentItemClass", f);
                    intent.putExtra("action", "backgraund");
                    this.startService(intent);
                }
            }
        } else if(requestCode == 12){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    MyMethods.lightMode = 10;
                    this.getSharedPreferences("Light_SP", MODE_PRIVATE).edit().putInt("selected_mode", 10).apply();
                }
            }
        } else if(requestCode == 31){
            // Request 31 turns live wallpaper on, then stops everything, finishes the task and
            // starts a fresh instance, which picks the translucent theme in onCreate.
            prefs.edit().putBoolean("Live_Walpaper", true).apply();
            stopAllServices();
            Speed_Activity.this.startActivity(new Intent(Speed_Activity.this, Speed_Activity.class));
        } else if (requestCode == 14) {
            // Request 14 passes the widget configuration result on as a local "WidgetConfigure"
            // broadcast. The extras are copied only when present, and resultCode is always added.
            Intent pendingIntent = new Intent("WidgetConfigure");
            if (data != null && data.getExtras() != null) {
                pendingIntent.putExtras(data.getExtras());
            }
            pendingIntent.putExtra("resultCode", resultCode);
            broadcastHub.sendBroadcast(pendingIntent);
        }
    }


    /**
     * Assumes slidingMenu is not null; onClick checks this before calling.
     */
    public void slide_bt(View v) {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            slidingMenu.showMenu();
        }
    }

    /**
     * Caches the manager after the first success. On failure it returns null without caching, so
     * the next call tries again, and it shows the dialog each time while "Manager_Start" is true.
     */
    public final AppWidgetManager getWidgetManager() {
        if (widgetManager == null) {
            try {
                widgetManager = AppWidgetManager.getInstance(this);
            } catch (Exception e) {
                if (prefs.getBoolean("Manager_Start", true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setTitle(this.getString(R.string.attention))
                            .setPositiveButton(R.string.yes, new SpeedDialogClickListener(this, 3))
                            .setNegativeButton(R.string.no, new DialogDismissListener(1))
                            .setCancelable(false);
                    builder.show();
                }
                return null;
            }
        }
        return widgetManager;
    }

    /**
     * The host is cached before startListening is called, so if listening fails, the unstarted
     * host is still returned and kept. Later calls here do not retry, but onStart does, because
     * isListening stays false.
     */
    public final AppWidgetHostCompat getListener() {
        if (listener == null) {
            listener = new AppWidgetHostCompat(this);
            try {
                listener.startListening();
            } catch (Exception e) {
                if (prefs.getBoolean("Host_Start", true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setTitle(this.getString(R.string.attention))
                            .setPositiveButton(R.string.yes, new SpeedDialogClickListener(this, 5))
                            .setNegativeButton(R.string.no, new DialogDismissListener(3))
                            .setCancelable(false);
                    builder.show();
                }
                return listener;
            }
        }
        return listener;
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Обрабатываем нажатие кнопки меню
        if (keyCode == KeyEvent.KEYCODE_MENU && slidingMenu != null) {
            // The menu key toggles the menu and is consumed. Other keys, and the menu key when
            // there is no menu, go to the default handling.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            } else {
                slidingMenu.showMenu();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: package "p", fragment "theme2" and landscape give "p_theme2_2". External themes
     * give "p__1" in portrait. The key is used as the desktop fragment tag, as the preference key
     * for the preview and warning, and for comparison with SaveLoad_Service.currentKey.
     */
    public final String getPanelKey() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(MyMethods.themePackage);
        buffer.append("_");
        buffer.append(MyMethods.themeFragmentName);
        buffer.append("_");
        buffer.append(MyMethods.screenOrientation);
        return buffer.toString();
    }

    public final void loadPanelFragment(){
        // Не загружаем при нахождении в фоне
        if (!isResumed) return;
        // In setup mode, the fragment picked from the queue replaces the desktop content only when
        // its key differs from the current tag, so the same step is not added again. Nothing
        // happens while the desktop tag is null.
        if (!pendingPermissions.isEmpty()) {
            Fragment entry = (Fragment) ListHelper.pickItem(1, pendingPermissions);
            String tag = getThemeHelper().permissionKeyOf(entry);
            if (tag != null && desktopPanel.getTag() != null) {
                if (!desktopPanel.getTag().equals(tag)) {
                    fragmentHelper.replaceFragment(R.id.desktop_panel, entry, tag);
                    desktopPanel.setTag(tag);
                }
            }
        } else {
            String tag = getPanelKey();
            // A currentKey of "none" means no layout data is loaded yet, so the desktop is cleared
            // and the service is asked to load (actionBD 1).
            if (!SaveLoad_Service.currentKey.equals("none")) {
                    Fragment	permissionFragment =fragmentManager.findFragmentByTag(tag);
                    if (permissionFragment == null) {
                        // With no fragment under the key but matching data, a new switcher is
                        // shown, then the warning check runs. The preview overlay is added only
                        // outside edit mode and while the preference under the panel key is true.
                        if (tag.equals(SaveLoad_Service.currentKey)) {
                            Fragment	entry = new SwitcherFragment();
                            fragmentHelper.replaceFragment(R.id.desktop_panel, entry, tag);
                            desktopPanel.setTag(tag);
                            warningLayout(tag);
                            if (!MyMethods.editMode){
                                if (prefs.getBoolean(tag, true)) {
                                    Fragment service = new PreviewFragment();
                                    fragmentHelper.addPreviewFragment(R.id.desktop_panel, service);}
                            }
                        } else {
                            if (!desktopPanel.getTag().equals("none")) {
                                fragmentHelper.removeFragment(String.valueOf(desktopPanel.getTag()));
                                desktopPanel.setTag("none");
                            }
                            Intent saveLoadService = new Intent(this, SaveLoad_Service.class);
                            saveLoadService.putExtra("actionBD", 1);
                            // From API 26 the service is started as a foreground service, because
                            // ordinary service starts from the background are restricted there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextCompat.startForegroundService(this, saveLoadService);
                            } else {
                                startService(saveLoadService);
                            }
                        }
                    } else {
                        // An existing fragment under the matching key is attached again only if it
                        // is not already added.
                        if (tag.equals(SaveLoad_Service.currentKey)) {
                            if (!permissionFragment.isAdded()) {
                                fragmentHelper.replaceFragment(R.id.desktop_panel, permissionFragment, tag);
                                desktopPanel.setTag(tag);
                            }
                        } else {
                            // Data loaded for another key, for example after a rotation or theme
                            // change, clears the desktop and asks for a reload.
                            if (!desktopPanel.getTag().equals("none")) {
                                fragmentHelper.removeFragment(String.valueOf(desktopPanel.getTag()));
                                desktopPanel.setTag("none");
                            }
                            Intent saveLoadService = new Intent(this, SaveLoad_Service.class);
                            saveLoadService.putExtra("actionBD", 1);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextCompat.startForegroundService(this, saveLoadService);
                            } else {
                                startService(saveLoadService);
                            }
                        }
                    }

            } else {
                if (!desktopPanel.getTag().equals("none")) {
                    fragmentHelper.removeFragment(String.valueOf(desktopPanel.getTag()));
                    desktopPanel.setTag("none");
                }
                Intent saveLoadService = new Intent(this, SaveLoad_Service.class);
                saveLoadService.putExtra("actionBD", 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(this, saveLoadService);
                } else {
                    startService(saveLoadService);
                }
            }
        }
    }
    /**
     * Shown only while "warning_view" is on and the preference stored under the panel key is
     * false; that same false value keeps the preview overlay from being added. The negative button
     * runs SpeedDialogClickListener code 7.
     */
    private void warningLayout(String tag) {
        if (prefs.getBoolean("warning_view", true)) {
            if (!prefs.getBoolean(tag, true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                        .setTitle(this.getString(R.string.Warning_No_App))
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setMessage(this.getString(R.string.Warning_No_App_description))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogDismissListener(0))
                        .setNegativeButton(R.string.Warning_No_App_negativeButton, new SpeedDialogClickListener(this, 7));
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
    public final void showMaintenanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setMessage(R.string.DialogMassage);

        // 创建自定义标题布局
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // These padding and margin values are in pixels, so their on-screen size depends on screen
        // density.
        titleLayout.setPadding(16, 16, 16, 16);
        titleLayout.setGravity(Gravity.CENTER); // 居中对齐

        // 创建并设置图标
        ImageView iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.logo2_drawable);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        iconParams.setMargins(16, 16, 16, 16);
        iconView.setLayoutParams(iconParams);

        // 创建并设置标题文本
        TextView titleText = new TextView(this);
        titleText.setText(R.string.DialogTheme);
        titleText.setTextSize(20);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE); // 默认白色文字


        // 添加到标题布局
        titleLayout.addView(iconView);
        titleLayout.addView(titleText);

        // 设置自定义标题
        builder.setCustomTitle(titleLayout);

        // 设置按钮
        builder.setPositiveButton(R.string.posButton, new DialogDismissListener(4));
        builder.setNegativeButton(R.string.negButton,  new SpeedDialogClickListener(this, 6));

        // 创建并显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();

        // 设置按钮颜色
        int posColor = ContextCompat.getColor(this,R.color.light_blue);
        int negColor = ContextCompat.getColor(this,R.color.white);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(posColor);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(negColor);
    }

    public final Context getThemeContext() {
        // The cache is used only while the theme package is unchanged. A null result from a
        // missing package is never cached, because the null check forces another lookup on the
        // next call.
        if (themeContext != null && lastThemePackage.equals(MyMethods.themePackage)) {
            return themeContext;
        }
        lastThemePackage = MyMethods.themePackage;
        if (MyMethods.themePackage.equals(getResources().getString(R.string.MotorCar))) {
            themeContext = this;
            return themeContext;
        }
        try {
            // Loads the theme package's context with its code included, so its classes can be
            // reached through this context.
            themeContext = createPackageContext(MyMethods.themePackage,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            themeContext = null;
        }
        return themeContext;
    }


    public final LayoutInflater getThemeInflater() {
        // The built-in theme gets a SpeedLayoutInflater with LayoutFactory as its factory.
        // External themes refresh inflaterHelper from the theme resources before their inflater is
        // created.
        if (themeInflater == null || !lastInflaterPackage.equals(MyMethods.themePackage)) {
            lastInflaterPackage = MyMethods.themePackage;
            if (MyMethods.themePackage.equals(getResources().getString(R.string.MotorCar))) {
                themeInflater = new SpeedLayoutInflater(this);
                themeInflater.setFactory2(new LayoutFactory());
            } else {
                inflaterHelper = new LayoutInflaterHelper(this, 15, getThemeResources());
                themeInflater = new ActivityLayoutInflater(this,this);
            }
        }
        return themeInflater;
    }

    public final Resources getThemeResources() {
        // A null result, when the package is not installed, is not cached, because the null check
        // makes the next call look it up again.
        if (!lastResourcesPackage.equals(MyMethods.themePackage) || themeResources == null) {
            lastResourcesPackage = MyMethods.themePackage;
            if (MyMethods.themePackage.equals(getResources().getString(R.string.MotorCar))) {
                themeResources = getResources();
            } else {
                try {
                    themeResources = getPackageManager().getResourcesForApplication(MyMethods.themePackage);
                } catch (PackageManager.NameNotFoundException e) {
                    themeResources = null;
                }
            }
        }
        return themeResources;
    }

    /**
     * Returns null when no widget settings exist under that key. The map is not checked for null
     * here.
     */
    public final ElementSettings getWidgetAt(int positions) {
        return SaveLoad_Service.firstMap.get(positions);
    }

    /**
     * Linear search that returns the first background whose left value equals id, or null when the
     * list is null, empty or has no match.
     */
    public final LayoutParcel findBackgroundById(final int id) {
        ArrayList<LayoutParcel> items = SaveLoad_Service.pendingItems;
        if (items != null && !items.isEmpty()) {
            for (int t = 0; t < SaveLoad_Service.pendingItems.size(); t++) {
                if (SaveLoad_Service.pendingItems.get(t).left == id) {
                    return SaveLoad_Service.pendingItems.get(t);
                }
            }
        }
        return null;   // не нашли
    }

    /**
     * Filters widget settings by their cellColumn value. The result is empty when the map is null
     * or empty, and its order follows HashMap iteration, which is not defined.
     */
    public final ArrayList<ElementSettings> getWidgetsByType(final int type) {
        ArrayList<ElementSettings> list = new ArrayList<>();
        HashMap<Integer, ElementSettings> db = SaveLoad_Service.firstMap;
        if (db == null || db.isEmpty()) return list;
        for (Map.Entry<Integer, ElementSettings> entry : db.entrySet()) {
            ElementSettings el = entry.getValue();
            if (el.cellColumn == type) {
                list.add(el);
            }
        }
        return list;
    }



}
