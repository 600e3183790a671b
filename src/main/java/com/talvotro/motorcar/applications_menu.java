/*
 * Lists installed apps in a grid where the user can search, sort, filter, show system apps, resize
 * the grid and pick apps. The add_menu extra sets the mode (1 by default, 2 with a position and
 * id, 3 to store one pick under the Tip_Widget key, 4 to edit a checklist returned as the result),
 * and autorun_click moves in and out of mode 5. Load_App_Service is asked to load with "Load" or
 * "Sistem", and MultiBroadcastReceiver listens for the local appupdate broadcast while the
 * activity is started. Picks made in other screens return through onActivityResult by request
 * code.
 */
package com.talvotro.motorcar;

import app.receivers.MultiBroadcastReceiver;

import ui.FontLoader;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import tour.TourListener;

import app.service.tasks.DialogDismissListener;
import app.service.tasks.MarketDialogListener;
import app.service.tasks.SearchQueryListener;
import app.service.tasks.SpinnerSelectionListener;
import app.service.tasks.AppFilter;
import app.service.tasks.AppListAdapter;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.app_menu.DialogGridApps;
import com.github.clans.fab.FloatingActionMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


import text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class applications_menu extends AppCompatActivity {
    /**
     * Static, so the list outlives this activity; onCreate starts a load only when it is empty or
     * the progress bar view is missing.
     */
    public static ArrayList appList = new ArrayList<>();
    public FloatingActionMenu menu;
    public SearchView searchView;
    public AppListAdapter adapter;
    public ConstraintLayout rootLayout;
    public AppCompatButton helpButton;
    public String currentPackage, mainPackage, freePackage, huaweiPackage;
    /**
     * filterVisible and showingSystemApps are toggles that back and onBackPressed undo, in that
     * order, before leaving the screen.
     */
    public boolean filterVisible = false, showingSystemApps = false;
    public LocalBroadcastManager localBroadcastManager;
    public MultiBroadcastReceiver receiver;
    /**
     * Entries are "package:class"; in mode 4 the list comes from the caller and is returned as the
     * result.
     */
    public ArrayList<String> checkboxApps = new ArrayList();

    /**
     * sortMode comes from layout_sort_app; position is set only in mode 2; gridColumns is the span
     * count of the grid.
     */
    public int sortMode, position, widgetId = 0, gridColumns, gridMargin;
    public String id, Tip_Widget;

    public void Grid(View view) {
        menu.close(true);
        // Request code 1: the result carries grid_x and margin.
        startActivityForResult(new Intent(this, DialogGridApps.class), 1);
    }

    public void Search(View view) {
        // 8 and 0 are View.GONE and View.VISIBLE; hiding clears the query without submitting it.
        if (searchView.getVisibility() == 8) {
            searchView.setVisibility(0);
            searchView.setIconified(false);
        } else {
            searchView.setVisibility(8);
            searchView.setQuery("", false);
        }
    }

    public void Sort(View view) {
        menu.close(true);
        String[] spinnerTitles = getResources().getStringArray(R.array.spinner_add_app_sort);
        ArrayAdapter<CharSequence> dataSort = new ArrayAdapter(this, R.layout.s_layout_layout, R.id.tv_title, spinnerTitles);
        dataSort.setDropDownViewResource(R.layout.s_layout_layout_dropdown);
        Spinner sortSpinner = findViewById(R.id.spinner_add_app_sort);
        sortSpinner.setAdapter(dataSort);
        // Preselects the current sortMode and opens the drop-down at once, so the user sees the
        // choices rather than the closed spinner.
        sortSpinner.setSelection(sortMode);
        sortSpinner.performClick();
        sortSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));
    }

    public void Visible(View v) {
        menu.close(true);
        // Both branches flip filterVisible and then refilter with an empty query.
        if (filterVisible) {
            filterVisible = false;
            new AppFilter(adapter).filter("");
        } else {
            filterVisible = true;
            new AppFilter(adapter).filter("");
        }
    }

    public void system_apps(View v) {
        if(!showingSystemApps) {
            menu.close(true);
            showingSystemApps = true;
            // The service is asked to reload either with system apps ("Sistem") or the regular
            // list ("Load").
            startService(new Intent(this, Load_App_Service.class).putExtra("run", "Sistem"));
        } else {
            menu.close(true);
            showingSystemApps = false;
            startService(new Intent(this, Load_App_Service.class).putExtra("run", "Load"));
        }
    }


    public void autorun(View v) {
        menu.close(true);
        // Autorun is only offered in the main or huawei package with FontLoader.unlocked set;
        // otherwise a dialog is shown instead.
        if ((currentPackage.equals(mainPackage) && FontLoader.unlocked) || (currentPackage.equals(huaweiPackage) && FontLoader.unlocked)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M on, autorun needs the draw-over-other-apps permission; without it
                // the settings screen opens with request code 11 and autorun_click is not called.
                if (!Settings.canDrawOverlays(this)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + this.getPackageName())), 11);
                } else {
                    autorun_click();
                }
            } else {
                autorun_click();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Ok", new MarketDialogListener(this, 0));

            builder.setNegativeButton(R.string.dialog_action_cancel, new DialogDismissListener(6));

            builder.setNeutralButton("Site", new MarketDialogListener(this, 1));

            AlertDialog dialog = builder.create();
            // Only reached when the unlock check fails; the main and free packages get
            // gps_app_msg, any other package gets gps_autorun_msg.
            if (currentPackage.equals(mainPackage) || currentPackage.equals(freePackage)) {
                dialog.setMessage(getString(R.string.gps_app_msg));
            } else {
                dialog.setMessage(getString(R.string.gps_autorun_msg));
            }
            dialog.show();
        }
    }
    public void autorun_click() {
        // Toggles autorun selection: leaving mode 5 always returns to mode 1, whatever mode was
        // active before it.
        if (mode == 5) {
            checkboxApps.clear();
            mode = 1;
        } else {
            mode = 5;
            SharedPreferences widget_pref = getSharedPreferences("widget_pref", MODE_PRIVATE);
            // Stored as comma-separated "package:class:shortcut:delay" entries, as written for
            // request code 2.
            String AutorunApp = widget_pref.getString("autorun_app_new1", "");
            if (!AutorunApp.isEmpty()) {
                ArrayList<String> ArrayApps = new ArrayList<>(Arrays.asList(AutorunApp.split(",")));
                for (int i = 0; i < ArrayApps.size(); i++) {
                    ArrayList<String> List = new ArrayList<>(Arrays.asList(ArrayApps.get(i).split(":")));
                    // Keeps only package and class: "a:A:null:0,b:B:s:5" yields "a:A" and "b:B";
                    // an entry without a colon is skipped.
                    if (List.size() > 1 && List.get(0) != null && List.get(1) != null) {
                        checkboxApps.add(List.get(0) + ':' + List.get(1));
                    }
                }
            }
        }
        // The whole grid is rebound so every item reflects the new mode and list.
        adapter.notifyDataSetChanged();
    }


    /**
     * Current screen mode, read from add_menu in onCreate and changed by autorun_click and back
     * navigation.
     */
    public int mode;
    /**
     * Same steps as onBackPressed; each press undoes one layer (search, filter, system apps, then
     * mode 5) and only otherwise leaves the screen.
     */
    public void back(View view) {
        if (searchView.getVisibility() == 0) {
            searchView.setVisibility(8);
            searchView.setQuery("", false);
        } else if (filterVisible) {
            filterVisible = false;
            new AppFilter(adapter).filter("");
        } else if (showingSystemApps) {
            showingSystemApps = false;
            startService(new Intent(this, Load_App_Service.class).putExtra("run", "Load"));
        } else {
            // Mode 4 hands back the edited list under package_name together with the caller's
            // widget_id.
            if (mode == 4) {
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("package_name", checkboxApps);
                returnIntent.putExtras(bundle);
                returnIntent.putExtra("widget_id", widgetId);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (mode == 5) {
                checkboxApps.clear();
                mode = 1;
                adapter.notifyDataSetChanged();
            } else {
                finish();
                // Fades out instead of using the default exit transition.
                overridePendingTransition(0, R.anim.fadeout);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Kept identical to back so the hardware key and the on-screen button behave the same;
        // change both together.
        if (searchView.getVisibility() == 0) {
            searchView.setVisibility(8);
            searchView.setQuery("", false);
        } else if (filterVisible) {
            filterVisible = false;
            new AppFilter(adapter).filter("");
        } else if (showingSystemApps) {
            showingSystemApps = false;
            startService(new Intent(this, Load_App_Service.class).putExtra("run", "Load"));
        } else {
            if (mode == 4) {
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("package_name", checkboxApps);
                returnIntent.putExtras(bundle);
                returnIntent.putExtra("widget_id", widgetId);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (mode == 5) {
                checkboxApps.clear();
                mode = 1;
                adapter.notifyDataSetChanged();
            } else {
                finish();
                overridePendingTransition(0, R.anim.fadeout);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                int GridX;
                int Margin;
                // Defaults differ by orientation (7 columns in landscape, 4 in portrait, margin
                // 20); the grid is rebuilt only if a value changed, e.g. 4 to 5 columns.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    GridX = data.getIntExtra("grid_x", 7);
                    Margin = data.getIntExtra("margin", 20);
                    if (gridColumns != GridX || gridMargin != Margin) {
                        gridColumns = GridX;
                        gridMargin = Margin;
                        setupGrid();
                    }
                } else {
                    GridX = data.getIntExtra("grid_x", 4);
                    Margin = data.getIntExtra("margin", 20);
                    if (gridColumns != GridX || gridMargin != Margin) {
                        gridColumns = GridX;
                        gridMargin = Margin;
                        setupGrid();
                    }
                }
            }
        }

        if (requestCode == 2) {
            if (data != null) {
                String packageapp = data.getStringExtra("packageapp");
                String classapp = data.getStringExtra("classapp");
                String Shortcut = data.getStringExtra("Shortcut");
                int Time_delay = data.getIntExtra("time_delay", 0);
                // -1 is the fallback when the caller sends no position.
                int pos = data.getIntExtra("position", -1);

                SharedPreferences widget_pref = getSharedPreferences("widget_pref", MODE_PRIVATE);
                SharedPreferences.Editor widget_edit = widget_pref.edit();
                String AutorunAppsDB = widget_pref.getString("autorun_app_new1", "");
                // Appends one entry: empty storage plus package a, class A, no shortcut and delay
                // 3 gives "a:A:null:3"; each later entry is added after a comma.
                if (AutorunAppsDB.isEmpty()) {
                    widget_edit.putString("autorun_app_new1", packageapp + ":" + classapp + ":" + Shortcut + ":" + Time_delay).apply();
                } else {
                    widget_edit.putString("autorun_app_new1", AutorunAppsDB + "," + packageapp + ":" + classapp + ":" + Shortcut + ":" + Time_delay).apply();
                }
                // The new pick is marked at once and only its row is refreshed.
                checkboxApps.add(packageapp + ":" + classapp);
                adapter.notifyItemChanged(pos);
            }
        }


        if (requestCode == 3) {
            if (data != null) {
                String packageapp = data.getStringExtra("packageapp");
                String classapp = data.getStringExtra("classapp");
                String shortcut = data.getStringExtra("Shortcut");
                SharedPreferences widget_pref = getSharedPreferences("widget_pref", MODE_PRIVATE);
                SharedPreferences.Editor widget_edit = widget_pref.edit();
                String comb;
                // With a shortcut the value is "package,class,shortcut"; otherwise
                // StringUtils.concat joins package, comma and class. It is saved under the key
                // passed in as Tip_Widget and the screen closes.
                if (shortcut == null) {
                    comb = StringUtils.concat(packageapp, ",", classapp);
                } else {
                    comb = packageapp + "," + classapp + "," + shortcut;
                }
                widget_edit.putString(Tip_Widget, comb).apply();
                finish();
            }
        }


        if (requestCode == 6) {
            if (data != null) {
                String packageapp = data.getStringExtra("packageapp");
                String classapp = data.getStringExtra("classapp");
                String shortcut = data.getStringExtra("Shortcut");
                // Passes the pick straight back to this activity's caller under app, class and
                // Shortcut.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("app", packageapp);
                returnIntent.putExtra("class", classapp);
                returnIntent.putExtra("Shortcut", shortcut);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applications_menu);

        menu = this.findViewById(R.id.speedmeter_fab);
        // These fixed names are what autorun compares the running package against.
        mainPackage = "com.talvotro.motorcar";
        huaweiPackage = "com.talvotro.motorcar.huawei";
        freePackage = "com.talvotro.motorcar.free";
        currentPackage = this.getApplicationContext().getPackageName();
        searchView = this.findViewById(R.id.search);
        rootLayout = this.findViewById(R.id.app_container);
        ProgressBar progressBar = rootLayout.findViewById(R.id.progress_bar);
        // An existing list is reused: the progress bar is removed and no load is started.
        if (progressBar == null || appList.isEmpty()) {
            startService(new Intent(this, Load_App_Service.class).putExtra("run", "Load"));
        } else {
            rootLayout.removeView(progressBar);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        SharedPreferences widget_pref = getSharedPreferences("widget_pref", MODE_PRIVATE);
        if (widget_pref.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (widget_pref.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
        if (widget_pref.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Intent intent = getIntent();
        // Mode defaults to 1 when the extra is absent.
        mode = intent.getIntExtra("add_menu", 1);
        if (mode == 2) {
            position = intent.getIntExtra("pos", 0);
            id = intent.getStringExtra("id");
        } else if (mode == 3) {
            Tip_Widget = intent.getStringExtra("Tip_Widget");
        } else if (mode == 4) {
            if (intent.getExtras() != null) {
                // In mode 4 the caller's list replaces the empty one and the menu button is
                // hidden.
                checkboxApps = intent.getExtras().getStringArrayList("package_name");
                widgetId = intent.getIntExtra("widget_id", 0);
                findViewById(R.id.speedmeter_fab).setVisibility(View.GONE);
            }
        }
        sortMode = widget_pref.getInt("layout_sort_app", 0);

        helpButton = this.findViewById(R.id.help);
        if (widget_pref.getBoolean("setting_help_apps", true)) {
            TapTargetSequence sequence = new TapTargetSequence(this);
            TapTarget target = TapTarget.forView(helpButton, getString(R.string.tutorial_menu_app));
            target.cancelable(false);
            target.drawShadow(true);
            target.outerCircleColor(android.R.color.holo_blue_light);
            target.targetCircleColor(android.R.color.white);
            target.titleTextColor(android.R.color.white);
            target.transparentTarget(true);
            target.id(1);
            TapTarget[] targets = {target};
            sequence.targets(targets);
            sequence.listener(new TourListener());
            sequence.start();
            // Cleared as soon as the tour starts, so it shows only on the first visit, whether or
            // not it is finished.
            widget_pref.edit().putBoolean("setting_help_apps", false).apply();
        }
        SharedPreferences GridSettings = getSharedPreferences("Grid_XY", MODE_PRIVATE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The same Grid_XY keys serve both orientations; only the defaults differ.
            gridColumns = GridSettings.getInt("grid_x", 7);
            gridMargin = GridSettings.getInt("margin", 20);
        } else {
            gridColumns = GridSettings.getInt("grid_x", 4);
            gridMargin = GridSettings.getInt("margin", 20);
        }
        // Created here but registered only between onStart and onStop.
        receiver = new MultiBroadcastReceiver(7, this);
        searchView = this.findViewById(R.id.search);
        // Lets the expanded search field take the full available width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        setupGrid();
    }

    public void setupGrid() {
        RecyclerView resultList = findViewById(R.id.recycler_view);
        // A fresh adapter is made on each call, so filters and notifications after a grid change
        // use the new one; the span count is gridColumns.
        adapter = new AppListAdapter(this);
        resultList.setLayoutManager(new GridLayoutManager(this, gridColumns));
        resultList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Updates sent while the activity is stopped are not received.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("com.talvotro.motorcar.appupdate"));
    }

    @Override
    public void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(receiver);
    }
}
