/*
 * Shows the logo selection screen. It restores the current logo preview, builds LogoItem label/url
 * pairs from two string arrays and fills a grid through DesignAdapter. The preview source depends
 * on "logo_name": MyImageLogo or MyImageLogo1 load CL_LOGO.png from the private imageDir that
 * Setting_Logo writes, and any other value loads CL_LOGO.png from the app's external Downloads
 * directory. onCreate obtains a DownloadManager and registers a completion receiver, which
 * onDestroy releases. The custom image button opens Setting_Logo for request 111, and
 * onActivityResult refreshes the preview when a result comes back.
 */
package com.talvotro.motorcar.settings;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import ui.FontLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import app.service.tasks.DialogDismissListener;

import app.widget2.DesignAdapter;

import app.playerwidget.ActionReceiver;

import listeners.LogoDialogListener;

import listeners.LogoItem;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.R;
import com.bumptech.glide.Glide;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;


public class Setting_Logo_Logo extends AppCompatActivity implements View.OnClickListener {
    public static final int defaultMode = 0;
    /**
     * Label/url pairs built in onCreate, one per entry of the label array.
     */
    public final ArrayList<LogoItem> items = new ArrayList<>();
    public ImageView logoPreview;
    /**
     * Package names compared with currentPackage to decide which builds may open the custom image
     * screen and which dialog message to show.
     */
    public String basePackage;
    public String huaweiPackage;
    public String freePackage;
    public String currentPackage;
    /**
     * Used with requiredPermissions in the single permission request made from onCreate.
     */
    public final int permissionRequestCode = 1;
    public final String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Obtained from the system service in onCreate and null until then.
     */
    public DownloadManager downloadManager = null;
    public long downloadId = -1L;
    /**
     * Registered for ACTION_DOWNLOAD_COMPLETE in onCreate and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    public final ActionReceiver downloadReceiver = new ActionReceiver(this, 3);

    /**
     * Closes the screen with the same transition resources used by the other exit paths here.
     */
    public void Back(View view) {
        finish();
        overridePendingTransition(2130772038, 2130772039);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772038, 2130772039);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493110);


        basePackage = "com.talvotro.motorcar";
        huaweiPackage = "com.talvotro.motorcar.huawei";
        freePackage = "com.talvotro.motorcar.free";
        currentPackage = getApplicationContext().getPackageName();

        SharedPreferences sPref = getSharedPreferences("widget_pref", MODE_PRIVATE);

        AppCompatButton btn1 = (AppCompatButton) findViewById(R.id.btn_donate);
        btn1.setOnClickListener(this);

        AppCompatButton btn2 = (AppCompatButton) findViewById(R.id.btn_select_chance);
        btn2.setOnClickListener(this);

        if (sPref.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /////HIDE NAV BAR//////////////////
        if (sPref.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
        /////////////////////////////////


        /////FLAG SCREEN ON/OFF///////////
        Boolean wChecked_display = sPref.getBoolean("wChecked_display", true);
        if (wChecked_display) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //////////////////////////////////////

        if (Build.VERSION.SDK_INT >= 23) {
            final String[] requiredPermissions = this.requiredPermissions;

            if (requiredPermissions != null) {
                for (String requiredPermission : requiredPermissions) {
                    if (ContextCompat.checkSelfPermission(this, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
                        break;
                    }
                }
            }
        }

        // Labels and URLs are paired by index. The URL array needs at least as many entries as the
        // label array, or the loop throws ArrayIndexOutOfBoundsException.
        String[] xlabel = getResources().getStringArray(2130903041);
        String[] xurl = getResources().getStringArray(2130903040);

        for (int i = 0; i < xlabel.length; i++) {
            LogoItem item = new LogoItem();
            item.label = xlabel[i];
            item.url = xurl[i];

            items.add(item);
        }

        logoPreview = (ImageView) findViewById(R.id.style);

        // Both custom names point at the same file, because Setting_Logo's saveBitmap alternates
        // between them on each save.
        if (sPref.getString("logo_name", "").equals("MyImageLogo") || sPref.getString("logo_name", "").equals("MyImageLogo1")) {
            Bitmap CL = null;

            try {

                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File file = new File(directory, "CL_LOGO.png");

                try (FileInputStream fis = new FileInputStream(file)) {

                    CL = BitmapFactory.decodeStream(fis);
                }

            } catch (IOException e) {
                // A missing or unreadable file only logs the stack trace, and CL stays null, so
                // the preview keeps its layout image.
                e.printStackTrace();
            }
            if (CL != null) {
                logoPreview.setImageBitmap(CL);
            }
        } else {
            // For any other logo name, a CL_LOGO.png in the app's external Downloads directory is
            // shown if one exists.
            File file1 = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CL_LOGO.png");

            if (file1.exists()) {
                // Glide's disk and memory caches are both skipped, so a file replaced under the
                // same name is decoded again rather than served from cache.
                Glide.with(logoPreview).load(Uri.fromFile(new File(
                        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "CL_LOGO.png"))).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(logoPreview);
            }
        }

        //create download manager
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        //add action listener
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and up the receiver is registered with RECEIVER_EXPORTED, and below that
            // with the plain call. onDestroy unregisters it, so the registration must always
            // happen here.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        }
        else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Landscape uses five columns and portrait four. Otherwise both branches build the same
        // vertical grid and adapter.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.logo_list);

            LinearLayoutManager manager = new GridLayoutManager(this, 5);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            DesignAdapter dAdapter = new DesignAdapter(this, 3, this);
            recyclerView.setAdapter(dAdapter);
        } else {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.logo_list);

            LinearLayoutManager manager = new GridLayoutManager(this, 4);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            DesignAdapter dAdapter = new DesignAdapter(this, 3, this);
            recyclerView.setAdapter(dAdapter);
        }

    }

    /**
     * Runs for any result, including request 111 from Setting_Logo. It reloads the private
     * CL_LOGO.png only when "logo_name" is exactly MyImageLogo; when the value is MyImageLogo1,
     * the preview keeps its current image.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences sPref = getSharedPreferences("widget_pref", MODE_PRIVATE);

        if (sPref.getString("logo_name", "").equals("MyImageLogo")) {
            Bitmap CL = null;

            try {

                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File file = new File(directory, "CL_LOGO.png");

                try (FileInputStream fis = new FileInputStream(file)) {

                    CL = BitmapFactory.decodeStream(fis);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (CL != null) {
                logoPreview.setImageBitmap(CL);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_donate:
                // The custom image screen opens only in the base or huawei package, and only when
                // FontLoader.unlocked is true. Request code 111 matches the one Setting_Logo
                // reports on exit.
                if (currentPackage.equals(basePackage) && FontLoader.unlocked) {
                    startActivityForResult(new Intent(Setting_Logo_Logo.this, Setting_Logo.class), 111);
                    overridePendingTransition(2130772038, 2130772039);
                } else if (currentPackage.equals(huaweiPackage) && FontLoader.unlocked) {
                    startActivityForResult(new Intent(Setting_Logo_Logo.this, Setting_Logo.class), 111);
                    overridePendingTransition(2130772038, 2130772039);
                } else {
                    // In every other case a dialog appears with Ok and Site buttons handled by
                    // LogoDialogListener, plus a dismiss button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Setting_Logo_Logo.this);
                    builder.setPositiveButton("Ok", new LogoDialogListener(this, 0));
                    builder.setNegativeButton(2131886238, new DialogDismissListener(18));
                    builder.setNeutralButton("Site", new LogoDialogListener(this, 1));
                    AlertDialog alert = builder.create();
                    // Base and free packages get one message, and huawei or any other package gets
                    // the other. A base build with FontLoader.unlocked false also reaches this
                    // dialog.
                    if (currentPackage.equals(basePackage) || currentPackage.equals(freePackage)) {
                        alert.setMessage(getString(2131886289));
                    } else {
                        alert.setMessage(getString(2131886290));
                    }
                    alert.show();
                }
                break;

            // Closes this screen with the shared transition.
            case R.id.btn_select_chance:
                overridePendingTransition(2130772038, 2130772039);
                finish();
                break;

        }
    }

    /**
     * Releases what onCreate acquired. The receiver is registered on every onCreate path, so
     * unregistering here always has a matching registration. Glide's memory cache is also cleared.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        //remove action listener
        unregisterReceiver(downloadReceiver);
        //clean up glide
        Glide.get(this).clearMemory();
    }
}
