package com.talvotro.motorcar.settingsactivity;

import icons.IconCache;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.playerwidget.ActionReceiver;

import app.iconpack.IconLoadTask;
import app.iconpack.IconPackDialogFragment;

/**
 * Screen for choosing an app's icon from an icon pack.
 */
public class Choes_icon_for_iconPack extends AppCompatActivity {

    /** Unused default index. */
    public static final int DEFAULT_INDEX = 0;

    /** The loaded icons from the icon pack. */
    public ArrayList icons = new ArrayList();

    /** Package of the app whose icon is being chosen. */
    public String targetPackage;

    /** Resources of the selected icon pack. */
    public Resources iconPackResources = null;

    /** Whether the activity has been stopped. */
    public boolean stopped = false;

    /** Handler on the main thread. */
    public final Handler handler = new Handler();

    /** Grid showing the icons. */
    public RecyclerView iconRecycler;

    /** Position passed by the caller. */
    public int position;

    /** The corresponding Broadcast manager. */
    public LocalBroadcastManager broadcastManager;

    /** Receiver for icon reset broadcasts. */
    public final ActionReceiver resetReceiver = new ActionReceiver(this, 4);

    /** Package name of the selected icon pack. */
    public String iconPackPackage;

    /**
     * Close this screen.
     *
     * @param view The clicked view.
     */
    public void Back(View view)
    {
        this.finish();
        overridePendingTransition(2130772038, 2130772039);
    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If we are being re-initialized after previously being shut
     *                           down then this Bundle contains the data it most recently supplied in
     *                           onSaveInstanceState. Note: Otherwise it is null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        Intent data = getIntent();
        // targetPackage is null if the caller sent no "app" extra, and position defaults to 0.
        targetPackage = data.getStringExtra("app");
        position = data.getIntExtra("pos",0);

        iconRecycler = findViewById(R.id.icon_recycler);

        LinearLayoutManager linearLayoutManager;
        // The column count is chosen once here: 8 in landscape, 5 otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            linearLayoutManager = new GridLayoutManager(this, 8);
        else
            linearLayoutManager = new GridLayoutManager(this, 5);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        iconRecycler.setLayoutManager(linearLayoutManager);

        loadIconPack();
    }

    /**
     * Called when the options menu is first created.
     *
     * @param menu The options menu in which you place your items.
     * @return      Boolean to display the menu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131623938, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Call before Activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    /**
     * Called whenever an item in the options menu is selected.
     *
     * @param item The menu item that was selected.
     * @return     true to process, false to hand down to system
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Any item other than the pack chooser goes to the default handling.
        if (item.getItemId() != R.id.choes_pack)
        {
            return super.onOptionsItemSelected(item);
        }
        IconPackDialogFragment dialog = new IconPackDialogFragment();
        dialog.show(getSupportFragmentManager(), "Dialog_choes_iconpack");
        return true;
    }

    /**
     * Called when the activity is visible.
     */
    @Override
    public final void onStart()
    {
        super.onStart();
        // Registered in onStart and removed in onStop, so reset broadcasts are only received while
        // the screen is visible. Keep the two calls paired.
        broadcastManager.registerReceiver(resetReceiver, new IntentFilter("com.talvotro.BROADCAST_RESET_ICON"));
    }

    /**
     * Called when the activity goes to the background
     */
    @Override
    public final void onStop() {
        super.onStop();
        // Mark the activity as stopped
        stopped = true;
        broadcastManager.unregisterReceiver(resetReceiver);
    }

    /**
     * Load the icons from the icon pack into RecyclerView.
     */
    public final void loadIconPack() {

        iconPackPackage = IconCache.getIconPackPackage(this);

        try {
            // If the pack is not installed, the exception is only logged. iconPackResources keeps
            // its previous value, which is null on first load, and the load task below still runs.
            iconPackResources = getPackageManager().getResourcesForApplication(iconPackPackage);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The icons load on AsyncTask's background executor, so this method returns before the
        // list is filled.
        AsyncTask.execute(new IconLoadTask(this,0));
    }

}
