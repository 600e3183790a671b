/*
 * Shows one app's launcher entry and, on API 25 and later, that activity's shortcuts. It also lets
 * the user set a delay in seconds and a "return_cl" preference. The launching intent supplies the
 * package, class, position and an add_menu code, and codes 3 and 6 hide the delay and return
 * controls. Entries are collected as AppEntry2 items in shortcutItems. The checkbox writes to the
 * "widget_pref" preferences as it changes, and Ok returns the package, class, position, delay and
 * shortcut name as RESULT_OK data.
 */
package com.talvotro.motorcar.app_menu;

import helpers.IntentFactory;

import app.service.tasks.AppEntry2;
import app.service.tasks.MultiViewAdapter;

import app.widget.ShortcutHelper;

import icons.IconCache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class dialog_shortcut extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener{

    public SeekBar delaySeekBar;
    public TextView delayLabel;
    public MultiViewAdapter adapter;
    public SharedPreferences prefs;
    /**
     * Start empty but are replaced from the launching intent. getStringExtra gives null for an
     * absent extra, and a null packageName then throws at the isEmpty check in onCreate.
     */
    public String packageName = "", className="";
    /**
     * -1 means no position, and with -1 no entries are loaded.
     */
    public int position = -1;
    public final ArrayList<AppEntry2> shortcutItems = new ArrayList<>();
    /**
     * Holds the literal text "null" and is returned as the Shortcut extra.
     */
    public String shortcutName = "null";
    /**
     * Defaults to 3, one of the codes that hide the delay and return controls.
     */
    public int addMenu = 3;

    /**
     * Returns the delay as the seek bar's raw progress, which the label shows as whole seconds.
     */
    public void Ok(View view)
    {
        Log.i("postDelayedfhfh", "getProgress "+delaySeekBar.getProgress());
        Intent intent = new Intent();
        intent.putExtra("packageapp", packageName);
        intent.putExtra("classapp", className);
        intent.putExtra("position", position);
        intent.putExtra("time_delay", delaySeekBar.getProgress());
        intent.putExtra("Shortcut", shortcutName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = prefs.edit();
        int id = buttonView.getId();
        if (id == R.id.return_cl_check) {
            editor.putBoolean("return_cl", isChecked).apply();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortcut_dialog);
        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        CheckBox returnCheck = findViewById(R.id.return_cl_check);
        // With nothing stored, the box starts checked.
        boolean returnClass = prefs.getBoolean("return_cl", true);
        returnCheck.setChecked(returnClass);
        // The listener is attached after setChecked, so the initial state is not written back.
        returnCheck.setOnCheckedChangeListener(this);
        delayLabel = findViewById(R.id.delay_label);
        delayLabel.setText("0s");

        RecyclerView listItem = findViewById(R.id.listView);
        delaySeekBar = findViewById(R.id.delay_seekbar);
        delaySeekBar.setOnSeekBarChangeListener(this);

        Intent intent = getIntent();
        if (intent!=null) {
            packageName = intent.getStringExtra("packageapp");
            className = intent.getStringExtra("classapp");
            position = intent.getIntExtra("position", -1);
            addMenu = intent.getIntExtra("add_menu", 3);
        }

        // the delay and return settings are hidden for these menus
        if (addMenu == 3 || addMenu == 6) {
            findViewById(R.id.info_delay).setVisibility(View.GONE);
            delaySeekBar.setVisibility(View.GONE);
            delayLabel.setVisibility(View.GONE);
            returnCheck.setVisibility(View.GONE);
        }

        if (!packageName.isEmpty() && position != -1) {
            // LauncherApps shortcut queries and ShortcutInfo exist from API 25 (N_MR1). Older
            // releases take the else branch and list only the app entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                LauncherApps appsList = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
                PackageManager packageManager = getPackageManager();
                Intent mapIntent;
                // With no class, the package's launch intent is used, which is null when the
                // package has no launcher activity. With a class, an intent from IntentFactory is
                // pointed straight at that component.
                if (className == null) mapIntent = packageManager.getLaunchIntentForPackage(packageName);
                else {
                    mapIntent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                    mapIntent.setComponent(new ComponentName(packageName, className));
                }
                if (mapIntent != null) {
                    // resolveActivity returns null when nothing matches, and then no app entry is
                    // added.
                    ResolveInfo info = packageManager.resolveActivity(mapIntent, 0);
                    if (info!= null) {
                        AppEntry2 item = new AppEntry2();
                        item.label = info.loadLabel(packageManager);
                        Drawable i = IconCache.instance.getIcon(this, info, packageManager);
                        // The icon field is set only when the cache returns an icon.
                        if (i != null) item.icon = i;
                        shortcutItems.add(item);
                    }
                }
                // Shortcuts are queried only when a class is known, because the query is scoped to
                // that activity's component.
                if (appsList != null && className != null) {
                    LauncherApps.ShortcutQuery q = ShortcutHelper.createQuery();
                    ShortcutHelper.setQueryFlags(q);
                    ShortcutHelper.setActivity(q, new ComponentName(packageName, className));
                    try {
                        // getShortcuts throws SecurityException when this app lacks shortcut host
                        // access. The catch then leaves only the app entry in the list.
                        List<ShortcutInfo> shortcutInfos = appsList.getShortcuts(q, Process.myUserHandle());
                        if (shortcutInfos != null && !shortcutInfos.isEmpty()) {
                            for (int i = 0; i < shortcutInfos.size(); i++) {
                                AppEntry2 item = new AppEntry2();
                                item.label = shortcutInfos.get(i).getShortLabel();
                                // category gets the short label as a String, while label keeps the
                                // CharSequence.
                                item.category = String.valueOf(shortcutInfos.get(i).getShortLabel());
                                item.icon = ShortcutHelper.loadIcon(appsList, shortcutInfos.get(i));
                                shortcutItems.add(item);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                PackageManager packageManager = getPackageManager();
                Intent mapIntent;
                if (className == null) mapIntent = packageManager.getLaunchIntentForPackage(packageName);
                else {
                    mapIntent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                    mapIntent.setComponent(new ComponentName(packageName, className));
                }
                if (mapIntent != null) {
                    ResolveInfo info = packageManager.resolveActivity(mapIntent, 0);
                    if (info!= null) {
                        AppEntry2 item = new AppEntry2();
                        item.label = info.loadLabel(packageManager);
                        Drawable i = IconCache.instance.getIcon(this, info, packageManager);
                        if (i != null) item.icon = i;
                        shortcutItems.add(item);
                    }
                }
            }
        }
        adapter = new MultiViewAdapter(8, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        listItem.setLayoutManager(llm);
        listItem.setAdapter(adapter);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows the progress as whole seconds, so 5 becomes "5s". The label starts at "0s" in
        // onCreate, before any change.
        String sec = progress+"s";
        delayLabel.setText(sec);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
