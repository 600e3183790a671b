/*
 * Settings hub screen that applies window flags from the "widget_pref" preferences, then shows
 * whether this app is the default home activity and whether any permission check fails. Both
 * checks run again in onResume, so returning from a sub-screen updates them. The public methods
 * taking a View each open one sub-screen or system page and then apply the same transition pair.
 * appPname, basePackage and freePackage are set in onCreate and pick the store label and the store
 * URI scheme, so refresh and google_play rely on onCreate having run. Display and setting_theme
 * start their screens with request code 1, which lets a child's result close this hub.
 */
package com.talvotro.motorcar.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.talvotro.motorcar.About;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Send;
import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;
import com.talvotro.screensaver.Setting_Clock;

import app.playerwidget.PermissionUtils;

import androidx.appcompat.app.AppCompatActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AlertDialog;

import helpers.IntentFactory;

public class Setting_Activity extends AppCompatActivity {
    public static final int NO_RESULT = 0;
    /**
     * Package name of the running app, assigned in onCreate; refresh and google_play call equals
     * on it, so they must not run before onCreate.
     */
    public String appPname;
    public String basePackage;
    public String freePackage;
    public RelativeLayout infoBlock;
    public View infoBlockDividerLine;
    public TextView textView14;
    /**
     * Card that refresh makes visible only while another package resolves as the home activity,
     * and hides when this app does.
     */
    public CardView cc;
    /**
     * Text colors of the home-status label as first found; refresh stores them once, before it
     * ever sets the warning color, so it can put them back when this app becomes the home
     * activity.
     */
    private ColorStateList launcherTextColors;

    public void About(View view) {
        startActivity(new Intent(this, About.class));
        // Each navigation method in this class passes the same two animation resources here, so
        // changing the transition means changing every call.
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Back(View view) {
        finish();
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Clock(View view) {
        startActivity(new Intent(this, Setting_Clock.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Display(View view) {
        // Request code 1 ties this call to onActivityResult, which finishes the hub when the child
        // returns -1.
        startActivityForResult(new Intent(this, Setting_Interface.class), 1);
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Edit_Theme(View view) {
        // Only sets MyMethods.editMode and finishes; nothing is opened from here.
        MyMethods.editMode = true;
        finish();
    }

    public void Exit(View view) {
        // Sends "closeSpeedActivity" through LocalBroadcastManager, then stops MyService; this activity itself is
        // not finished.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("closeSpeedActivity"));
        stopService(new Intent(getApplicationContext(), MyService.class));
    }

    public void Launcher(View view) {
        // Opens the system home-app settings by action string; when the user returns, onResume
        // runs refresh and updates the label and card.
        startActivity(new Intent("android.settings.HOME_SETTINGS"));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Player_setting(View view) {
        startActivity(new Intent(this, Setting_Player.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Radar_setting(View view) {
        startActivity(new Intent(this, Setting_Radar.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Screen_Help(View view) {
        try {
            // Any exception from starting the view intent is caught and turned into a toast, so a
            // device with nothing to handle the link does not crash here.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/6rr6aJF0DGI")));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "YouTube is not installed", 1).show();
        }
    }

    public void android(View view) {
        try {
            // Started for result with NO_RESULT (0), which onActivityResult ignores because only
            // request code 1 is handled. The transition below runs even when the start failed and
            // the toast was shown.
            startActivityForResult(new Intent("android.settings.SETTINGS"), NO_RESULT);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Android settings not found", 1).show();
        }
        overridePendingTransition(2130772038, 2130772039);
    }

    public void automation(View view) {
        startActivity(new Intent(this, Setting_Automation.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void bt_backup(View view) {
        startActivity(new Intent(this, Setting_Backup.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void google_play(View view) {
        if (this.appPname.equals(this.basePackage) || this.appPname.equals(this.freePackage)) {
            String url = "market://details?id=" + getPackageName();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            try {
                startActivity(intent);
                overridePendingTransition(2130772038, 2130772039);
                return;
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), getString(2131886354), 1).show();
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("appmarket://details?id=");
        sb.append(getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
        try {
            startActivity(intent);
            overridePendingTransition(2130772038, 2130772039);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(2131886354), 1).show();
        }
    }

    public void gps(View view) {
        startActivity(new Intent(this, Setting_Gps.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void help(View view) {
        startActivity(new Intent(this, Help_YouTube.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void lock(View view) {
        startActivity(new Intent(this, Setting_Lock.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both Display and setting_theme use request code 1, so a -1 result from either child
        // closes the hub; the request from android() uses 0 and never matches.
        if (resultCode == -1 && requestCode == 1) {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after the default back handling has started closing the
        // activity.
        overridePendingTransition(2130772038, 2130772039);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493120);
        // "wChecked" defaults to false and "wChecked_display" to true, so with no saved prefs flag
        // 1024 is cleared and flag 128 added; onResume repeats this so changes made in sub-screens
        // apply on return.
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", 0);
        if (sharedPreferences.getBoolean("wChecked", false)) {
            getWindow().addFlags(1024);
        } else {
            getWindow().clearFlags(1024);
        }
        if (sharedPreferences.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
        findViewById(2131297270);
        findViewById(2131297269);
        this.infoBlock = (RelativeLayout) findViewById(2131297321);
        this.infoBlockDividerLine = findViewById(2131297652);
        this.textView14 = (TextView) findViewById(2131297626);
        this.cc = (CardView) findViewById(2131296734);
        // These two names are compared with the running package here for the label suffix and
        // again in google_play for the URI scheme; a build with any other package name takes the
        // other branch in both.
        this.basePackage = "com.talvotro.motorcar";
        this.freePackage = "com.talvotro.motorcar.free";
        String packageName = getApplicationContext().getPackageName();
        this.appPname = packageName;
        if (packageName.equals(this.basePackage) || this.appPname.equals(this.freePackage)) {
            this.textView14.setText(getString(2131886745) + " Store ");
        } else {
            this.textView14.setText(getString(2131886745) + " AppGallery ");
        }
        // refresh needs cc and appPname and ideteBan needs infoBlock and its divider, all assigned
        // above, so both calls come last.
        refresh();
        ideteBan();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", 0);
        if (sharedPreferences.getBoolean("wChecked", false)) {
            getWindow().addFlags(1024);
        } else {
            getWindow().clearFlags(1024);
        }
        // hide_nav is read only here, not in onCreate; since onResume always follows onCreate it
        // still takes effect on first display. A false value clears nothing set earlier.
        if (sharedPreferences.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
        if (sharedPreferences.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
        sharedPreferences.getBoolean("wChecked_orient", false);
        refresh();
        ideteBan();
    }

    // Shows whether this app is the current default home screen
    public final void refresh() {
        String homePackage;
        Intent intent = IntentFactory.create("android.intent.action.MAIN", "android.intent.category.HOME");
        try {
            // resolveActivity returns null when nothing matches, and the resulting null access is
            // caught like any other failure, leaving homePackage null.
            homePackage = getPackageManager().resolveActivity(intent, 65536).activityInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            homePackage = null;
        }
        TextView launcherText = (TextView) findViewById(2131296594);
        if (this.launcherTextColors == null) {
            this.launcherTextColors = launcherText.getTextColors();
        }
        // equals with a null homePackage is false, so a failed lookup shows the not-default text,
        // the warning color and the card.
        if (this.appPname.equals(homePackage)) {
            launcherText.setText(2131886133);
            launcherText.setTextColor(this.launcherTextColors);
            this.cc.setVisibility(View.GONE);
            return;
        }
        launcherText.setText(2131886228);
        launcherText.setTextColor(-63232);
        this.cc.setVisibility(View.VISIBLE);
    }

    // Shows the permission block when any of the checks reports a non-zero result
    public final void ideteBan() {
        int fineLocation;
        int backgroundLocation;
        int recordAudio;
        int readPhoneState;
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 every check counts as 0 and the block is hidden; background location is
        // checked only from API 29. Example: on API 28 with audio refused, recordAudio is non-zero
        // and the block shows even though backgroundLocation is 0.
        if (sdk >= 23) {
            fineLocation = PermissionUtils.checkFineLocation(this);
            if (sdk >= 29) {
                backgroundLocation = PermissionUtils.checkBackgroundLocation(this);
            } else {
                backgroundLocation = 0;
            }
            recordAudio = PermissionUtils.checkRecordAudio(this);
            readPhoneState = PermissionUtils.checkReadPhoneState(this);
        } else {
            readPhoneState = 0;
            recordAudio = 0;
            backgroundLocation = 0;
            fineLocation = 0;
        }
        if (fineLocation != 0 || backgroundLocation != 0 || recordAudio != 0 || readPhoneState != 0) {
            this.infoBlock.setVisibility(View.VISIBLE);
            this.infoBlockDividerLine.setVisibility(View.VISIBLE);
            return;
        }
        this.infoBlock.setVisibility(View.GONE);
        this.infoBlockDividerLine.setVisibility(View.GONE);
    }

    public void send(View view) {
        startActivity(new Intent(this, Send.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void setting_permission(View view) {
        startActivity(new Intent(this, Setting_Permission.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    public void setting_theme(View view) {
        // Uses request code 1 like Display, so a -1 result from the theme screen also finishes the
        // hub.
        startActivityForResult(new Intent(this, MainActivity_Theme_Download.class), 1);
        overridePendingTransition(2130772038, 2130772039);
    }

    public void telegram(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog layout is inflated without a parent and handed to the builder before create,
        // so the button lookup below searches that inflated view.
        View inflate = LayoutInflater.from(this).inflate(2131493116, null);
        builder.setView(inflate);
        AlertDialog dialog = builder.create();
        // The link behind this button (ClickHandler kind 5) is not in the source; the button closes the dialog.
        ((Button) inflate.findViewById(2131297511)).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void Click_widget(View view) {
    }
}
