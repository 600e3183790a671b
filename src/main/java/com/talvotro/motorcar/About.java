/*
 * Shows an info screen with the app version, device and display details, and applies window flags
 * from saved settings. Its options menu opens license and about dialogs, and Privacy opens a
 * policy page. onCreate fills the views and sets currentPackage, which Privacy later reads to
 * choose the page. Long-presses on the logo and on the version label go to listeners that receive
 * this activity and, for the label, the lock preferences.
 */
package com.talvotro.motorcar;

import app.service.tasks.DismissDialogListener;
import app.service.tasks.ResetLockListener;
import app.service.tasks.SignatureCopyListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {
    /**
     * Null until onCreate runs, and static, so every instance shares it.
     */
    public static String currentPackage = null;
    public ImageView logo;
    public boolean locked = false;
    public String freePackage;
    public String freeHuaweiPackage;
    public String huaweiPackage;
    
    public void Back(View v){
        finish();
        // Closes the screen and plays a pair of exit animations.
        overridePendingTransition(R.anim.scale_fade_back, 2130772039);
        
    }
    public void Privacy(View v){
        // Either of the two variant package names gets one policy page; every other package, the
        // base and free ones included, gets the other.
        if(currentPackage.equals(huaweiPackage) || currentPackage.equals(freeHuaweiPackage)){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy_policy")));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/g_p_privacy_policy")));
        }
    }
    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.activity_about);
        
        SharedPreferences pref = getSharedPreferences("widget_pref", MODE_PRIVATE);
        // Settings come from "widget_pref": fullscreen defaults to off, hidden navigation to off
        // and keep-screen-on to on.
        if (pref.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
          getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Hidden navigation is only ever added here, never cleared, and uses sticky immersive
        // mode.
        if (pref.getBoolean("hide_nav", false)) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (pref.getBoolean("wChecked_display", true)) {
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        logo = findViewById(R.id.about_logo);
        logo.setOnLongClickListener(new SignatureCopyListener(this));
        huaweiPackage = "com.talvotro.motorcar.huawei";
        freePackage = "com.talvotro.motorcar.free";
        freeHuaweiPackage = "com.talvotro.motorcar.free.huawei";
        currentPackage = getApplicationContext().getPackageName();
        // Both free package names get the free icon as the logo background; the others keep the
        // layout's image.
        if(currentPackage.equals(freePackage) || currentPackage.equals(freeHuaweiPackage)){
            logo.setBackgroundResource(R.drawable.free_icon);
        }
        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // The text stays "not available" only when the package lookup throws.
        String versionName = "not available";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences lock = getSharedPreferences("lock_static", 0);
        // The lock flag from "lock_static" is read into locked, and the same preferences go to the
        // listener on the version label.
        locked = lock.getBoolean("IsLocked", false);
        TextView textView = findViewById(R.id.version);
        textView.setOnLongClickListener(new ResetLockListener(this,lock));
        textView = findViewById(R.id.version_name);
        textView.setText(" " + versionName);
        textView = findViewById(R.id.device_text);
        // Four lines: manufacturer, brand, model, then SDK level and release, for example "33,
        // 13".
        textView.setText(getString(R.string.manufacturer) + " " + android.os.Build.MANUFACTURER + "\n"+
        getString(R.string.brand) + " " + android.os.Build.BRAND + "\n" +
        getString(R.string.model) + " " + android.os.Build.MODEL + "\n" +
        getString(R.string.android_version) + " " + Build.VERSION.SDK_INT + ", " + android.os.Build.VERSION.RELEASE);
        textView = findViewById(R.id.display_text);
        TextView textView1 = findViewById(R.id.density_text);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        
        display.getMetrics(metrics);
        // Shows width x height and the density factor, then the dpi, for example "1080x2400, 2.75"
        // and "440".
        textView.setText(getString(R.string.display_resolution) + " " + metrics.widthPixels + "x" + metrics.heightPixels + ", " + metrics.density + "\n" + getString(R.string.density_dpi)+ " " + metrics.densityDpi );
        // Only the exact factors 1.0, 1.5, 2, 3 and 4 get a bucket name; 2.75, for example, leaves
        // density_text as it was.
        if ((double)metrics.density == 1.0) {
            textView1.setText("MDPI");
        } else if ((double)metrics.density == 1.5) {
            textView1.setText("HDPI");
        } else if ((double)metrics.density == 2.0) {
            textView1.setText("XHDPI");
        } else if ((double)metrics.density == 3.0) {
            textView1.setText("XXHDPI");
        } else if ((double)metrics.density == 4.0) {
            textView1.setText("XXXHDPI");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.about, paramMenu);
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        int id = paramMenuItem.getItemId();
        // The license item shows the bundled licenses.html in a WebView inside a non-cancelable
        // dialog whose OK button goes to DismissDialogListener(1).
        if (id == R.id.menuloss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.opensource);
        WebView wv = new WebView(this);
        wv.loadUrl("file:///android_asset/licenses.html");

        builder.setView(wv);
        builder.setNegativeButton(android.R.string.ok, new DismissDialogListener(1));
        builder.setCancelable(false);
        builder.show();
        return true;
        }
        // Any item other than the two handled ids goes to the superclass.
        if (id != R.id.menuAbout) {
            return super.onOptionsItemSelected(paramMenuItem);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.about);
        LinearLayout linearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.about_display, null);
        builder.setView(linearLayout);
        // The about dialog follows the same pattern with dismiss code 0.
        builder.setNegativeButton(android.R.string.ok, new DismissDialogListener(0));
        builder.setCancelable(false);
        builder.show();
        return true;
    }
}
