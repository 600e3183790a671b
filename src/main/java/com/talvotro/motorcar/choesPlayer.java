/*
 * Shows a vertical list of media player apps the user can pick from, and keeps which of them are
 * visible in a local SQLite table. onCreate applies window flags from the "widget_pref"
 * preferences and reads the launch extras. It then calls loadPlayers, which builds the entries
 * list from the table plus any newly found media-button receivers, before the adapter is created;
 * that order is why loadPlayers checks the adapter for null. onActivityResult adds or re-enables
 * an app chosen in another screen and persists it through savePlayer. onResume checks whether this
 * app's notification listener is enabled and, if not, asks the user in a dialog unless a stored
 * flag turns the prompt off.
 */
package com.talvotro.motorcar;

import app.service.tasks.ConfirmDialogListener;
import app.service.tasks.AppEntry;
import app.service.tasks.MultiViewAdapter;
import app.service.tasks.PlayerClickListener;
import app.service.tasks.DismissDialogListener;

import app.odometer.FavoriteDatabase;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class choesPlayer extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    public PackageManager packageManager;
    public boolean controlActive;
    public String playApp;
    /**
     * List shared with the adapter; after loadPlayers runs, index 0 holds the "active_player"
     * placeholder, followed by stored players, newly found receivers and possibly one extra
     * launcher entry, and onActivityResult appends to the end.
     */
    public ArrayList entries;
    public ImageView iconView;
    public MultiViewAdapter adapter;
    /**
     * When false, loadPlayers drops stored players whose visible column is 0; when true they are
     * listed with enabled set to false. It is public, and this class never changes it.
     */
    public boolean showInvisible = false;
    public FavoriteDatabase dbHelper;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String pkgName = data.getStringExtra("app");
            String className = data.getStringExtra("class");
            AppEntry item = null;
            Intent i = packageManager.getLaunchIntentForPackage(pkgName);
            ResolveInfo result = null;
            if (i != null) {
                try {
                    // resolveActivity can throw here; the failure is only logged and result stays
                    // null, which skips the rest of the method.
                    result = packageManager.resolveActivity(i, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (result != null) {
                item = new AppEntry();
                item.icon = result.activityInfo.loadIcon(packageManager);
                item.packageName = result.activityInfo.packageName;
                // An empty class name reaches savePlayer, but it is stored only when the row is
                // new, because savePlayer writes the class column only on insert.
                item.className = "";
                item.label = result.loadLabel(packageManager);
                boolean listed = false;
                // Scans every entry instead of stopping at the first match, so all entries with
                // the same package are enabled.
                for (Object o : entries) {
                    if (o instanceof AppEntry && item.packageName.equals(((AppEntry) o).packageName)) {
                        ((AppEntry) o).enabled = true;
                        listed = true;
                    }
                }
                if (!listed)
                    entries.add(item);
                savePlayer(item.packageName, item.className, true);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choes_player);
        iconView = findViewById(R.id.icon);
        // Both controls share one listener class; the second argument, 0 for the icon and 1 for
        // the list button, tells them apart.
        iconView.setOnClickListener(new PlayerClickListener(this, 0));
        AppCompatButton appListBtn = findViewById(R.id.app_list);
        appListBtn.setOnClickListener(new PlayerClickListener(this, 1));
        SharedPreferences prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        packageManager = getPackageManager();
        dbHelper = new FavoriteDatabase(choesPlayer.this, "Player_DATABASE_NAME", null, 1, 1);
        boolean fr = prefs.getBoolean("wChecked", false);
        // Window settings come from "widget_pref": fullscreen and hidden navigation default to
        // off, and keep-screen-on defaults to on.
        if (fr) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean hide_nav = prefs.getBoolean("hide_nav", false);
        if (hide_nav) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        boolean FlagKeepScreen = prefs.getBoolean("wChecked_display", true);
        if (FlagKeepScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // control_active defaults to true when the extra is missing, and Play_app stays null
            // if it is absent.
            controlActive = intent.getBooleanExtra("control_active", true);
            playApp = intent.getStringExtra("Play_app");
        }
        // The adapter does not exist yet, so loadPlayers skips its notifyDataSetChanged on this
        // first call.
        loadPlayers();
        RecyclerView playerRecyclerView = findViewById(R.id.player_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        playerRecyclerView.setLayoutManager(layoutManager);
        adapter = new MultiViewAdapter(0, this);
        playerRecyclerView.setAdapter(adapter);
        playerRecyclerView.setHasFixedSize(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        final String service_name = "com.talvotro.motorcar.playerwidget.NotificationListener";
        String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        Log.i("Player_Widget_New", "service_name " + service_name + " |flat| " + flat);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // unflattenFromString returns null for a malformed entry, and such entries are
                // skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(service_name, cn.getClassName()) && TextUtils.equals(getPackageName(), cn.getPackageName())) {
                        return;
                    }
                }
            }
        }
        // Otherwise the prompt appears on every resume unless the "ActivityNotFoundException" flag
        // in the "Choes_player" preferences is true; this class only reads that flag.
        SharedPreferences prefs = getSharedPreferences("Choes_player", Context.MODE_PRIVATE);
        boolean ActivityNotFoundException = prefs.getBoolean("ActivityNotFoundException", false);
        if (!ActivityNotFoundException) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.notification_listeners_description)).setTitle(getString(R.string.notification_listeners_title)).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(true).setPositiveButton(android.R.string.ok, new ConfirmDialogListener(0, this)).setNegativeButton(android.R.string.cancel, new DismissDialogListener(2)).create().show();
        }
    }

    /**
     * Rebuilds entries from scratch in three passes: stored players from the table, then
     * media-button receivers not yet stored, then one fixed launcher package if it is installed.
     * myMap records every stored package, visible or not, so the second pass never re-adds or
     * re-saves an app that is already in the table.
     */
    public final void loadPlayers() {
        entries = new ArrayList();
        AppEntry item = null;
        Map<String, Boolean> myMap = new HashMap<String, Boolean>();
        item = new AppEntry();
        item.icon = null;
        item.packageName = "active_player";
        item.className = null;
        item.label = getResources().getString(R.string.active_player);
        entries.add(item);
        // A stored app must still resolve to a launchable activity, or it is left out of the list
        // without being deleted from the table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.query("Player_TABLE_NAME", null, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                boolean visible = false;
                String app = c.getString(c.getColumnIndex("Player_APP"));
                String class_player = c.getString(c.getColumnIndex("Player_CLASS"));
                int visible_inteher = c.getInt(c.getColumnIndex("Player_VISIBLE"));
                // Any non-zero value counts as visible.
                if (visible_inteher == 0) {
                    visible = false;
                } else {
                    visible = true;
                }
                myMap.put(app, visible);
                Intent i = packageManager.getLaunchIntentForPackage(app);
                ResolveInfo result = null;
                if (i != null) {
                    try {
                        result = packageManager.resolveActivity(i, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (result != null) {
                    Log.i("choesPlayer34", "result!=null " + app);
                    if (showInvisible) {
                        Log.i("choesPlayer34", "show_invisible" + app);
                        item = new AppEntry();
                        item.icon = result.activityInfo.loadIcon(packageManager);
                        item.packageName = result.activityInfo.packageName;
                        item.className = class_player;
                        item.label = result.loadLabel(packageManager);
                        item.enabled = visible;
                        entries.add(item);
                    } else {
                        if (visible) {
                            item = new AppEntry();
                            item.icon = result.activityInfo.loadIcon(packageManager);
                            item.packageName = result.activityInfo.packageName;
                            item.className = class_player;
                            item.enabled = true;
                            item.label = result.loadLabel(packageManager);
                            entries.add(item);
                        }
                    }
                }
            }
            c.close();
        }
        db.close();
        //Check for other apps
        Intent i_player = new Intent(Intent.ACTION_MEDIA_BUTTON);
        List<ResolveInfo> broadcast_app = packageManager.queryBroadcastReceivers(i_player, 0);
        for (int i = 0; i < broadcast_app.size(); i++) {
            ResolveInfo r = broadcast_app.get(i);
            // Media button receivers of apps that are not music players are skipped, as are apps already stored
            if (!r.activityInfo.name.equals("com.spotify.music.internal.receiver.VideoMediaButtonReceiver") &&
                    !r.activityInfo.name.equals("com.sec.factory.app.factorytest.MediaButtonIntentReceiver") &&
                    !r.activityInfo.name.equals("flipboard.service.audio.MediaPlayerService$MusicIntentReceiver") &&
                    !r.activityInfo.name.equals("com.sec.android.app.mediasync.receiver.RemoteControlReceiver") &&
                    !r.activityInfo.name.equals("com.sec.android.app.videoplayer.receiver.VideoBtReceiver") &&
                    !r.activityInfo.name.equals("com.sec.android.app.voicerecorder.util.MediaButtonReceiver") &&
                    !r.activityInfo.name.equals("com.google.apps.dots.android.newsstand.audio.MediaButtonIntentReceiver") &&
                    !r.activityInfo.name.equals("com.sec.android.mmapp.RemoteControlReceiver") &&
                    !r.activityInfo.name.equals("com.infraware.uxcontrol.voice.module.AudioHWKeyReceiver") &&
                    !r.activityInfo.name.equals("com.flixster.android.cast.CastBroadcastReceiver") &&
                    !r.activityInfo.name.equals("com.samsung.music.media.MediaButtonReceiver") &&
                    !r.activityInfo.packageName.equals("com.gotv.crackle.handset") &&
                    !r.activityInfo.packageName.equals("air.com.vudu.air.DownloaderTablet") &&
                    !r.activityInfo.packageName.equals("com.netflix.mediaclient") &&
                    !r.activityInfo.packageName.equals("com.hulu.plus") &&
                    !r.activityInfo.packageName.startsWith("com.opera") &&
                    !r.activityInfo.packageName.equals("com.yidio.androidapp") &&
                    !r.activityInfo.packageName.startsWith("com.kober.head") &&
                    !r.activityInfo.name.equals("com.plexapp.plex.audioplayer.AudioIntentReceiver") &&
                    !r.activityInfo.packageName.equals("com.google.android.youtube") &&
                    !r.activityInfo.packageName.equals("com.google.android.apps.youtube.kids") &&
                    !r.activityInfo.packageName.equals("com.microsoft.skydrive") &&
                    !r.activityInfo.packageName.equals("com.samsung.app.highlightplayer") &&
                    !r.activityInfo.packageName.equals("com.camerasideas.instashot") &&
                    !r.activityInfo.packageName.equals("com.google.android.kk") &&
                    !r.activityInfo.packageName.equals("com.oculus.browser") &&
                    !r.activityInfo.packageName.equals("com.sec.android.app.camera.shootingmode.dual") &&
                    !r.activityInfo.packageName.equals("org.telegram.messenger") &&
                    !r.activityInfo.packageName.equals("com.mxtech.videoplayer.ad") &&
                    !r.activityInfo.packageName.equals("com.sonyericsson.video") &&
                    !r.activityInfo.packageName.equals("com.google.android.videos") &&
                    !r.activityInfo.packageName.equals("com.android.chrome") &&
                    !r.activityInfo.packageName.equals("com.estrongs.android.pop") &&
                    !r.activityInfo.packageName.equals("com.lonelycatgames.Xplore") &&
                    !myMap.containsKey(r.activityInfo.packageName)) {
                // A new receiver is added enabled and marked in myMap, so a second receiver in the
                // same package is skipped. It is also saved as visible with its receiver class, so
                // the next load finds it in the table.
                AppEntry item_app = new AppEntry();
                item_app.icon = r.activityInfo.loadIcon(packageManager);
                item_app.packageName = r.activityInfo.packageName;
                item_app.className = r.activityInfo.name;
                item_app.label = r.loadLabel(packageManager);
                item_app.enabled = true;
                entries.add(item_app);
                myMap.put(r.activityInfo.packageName, true);
                savePlayer(r.activityInfo.packageName, r.activityInfo.name, true);
            }
        }
        // This package's launcher activity is added whenever it is installed; it is neither
        // checked against myMap nor saved to the table.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.acloud.stub.localmusic");
        if (launchIntent != null) {
            ResolveInfo res = getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
            item = new AppEntry();
            item.icon = res.activityInfo.loadIcon(packageManager);
            item.packageName = res.activityInfo.packageName;
            item.className = res.activityInfo.name;
            item.label = res.loadLabel(packageManager);
            item.enabled = true;
            entries.add(item);
        }
        // The list is refreshed only when this runs after onCreate has created the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Upserts by package name. The update touches only the visible flag, so an existing row keeps
     * its class name; only when no row matched is the class added and the row inserted. For
     * example, saving an existing app with visible false updates one row (count 1) and leaves
     * Player_CLASS unchanged.
     */
    public final void savePlayer(String app, String className, boolean visible) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Player_APP", app);
        if (visible) {
            values.put("Player_VISIBLE", 1);
        } else {
            values.put("Player_VISIBLE", 0);
        }
        int count = db.update("Player_TABLE_NAME", values, "Player_APP=?", new String[]{app});
        if (count == 0) {
            values.put("Player_CLASS", className);
            db.insertWithOnConflict("Player_TABLE_NAME", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Each call opens and closes its own database handle.
        db.close();
    }

}
