/*
 * Lets the user pick one color with a picker, a saturation-value bar and an opacity bar. On
 * leaving, it stores that color and two more translucent variants in the "Setting" preferences and
 * in static MyMethods fields. When the all-theme switch is off, it also writes the three colors as
 * one comma-separated string into a theme database row. Full-screen and landscape modes come from
 * the "widget_pref" preferences. A pro screen is opened with request code 1, and a RESULT_OK from
 * it finishes this screen too.
 */
package com.talvotro.motorcar.color;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import app.odometer.ThemeDatabaseHelper;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class Setting_Color extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener
{
    private ColorPicker colorPicker;
    private boolean allTheme;
    private SVBar svBar;
    private SwitchCompat allThemeSwitch;
    private SharedPreferences widgetPrefs, settingPrefs;
    String basePackage;
    /**
     * Set in onCreate from the running package name; being static, it keeps the last value across
     * instances.
     */
    public static String appPackage;

    /**
     * true follows the sensor between both landscape directions; false keeps one fixed landscape.
     */
    private void applyOrientation(boolean orientation) {
        final boolean isSet = orientation;
        if (isSet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setFullScreen(boolean fullScreen) {
        final boolean isSet = fullScreen;
        if (isSet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void saveColors() {
        final boolean isSet = allThemeSwitch.isChecked();
        int color = colorPicker.getColor();
        // Skips all writes when the picked color equals MyMethods.color2 and the switch matches
        // the stored flag, whose default is true.
        if (color == MyMethods.color2 && settingPrefs.getBoolean("allTheme", true) == isSet) return;
        settingPrefs.edit().putBoolean("allTheme", isSet).apply();
        int originalAlpha = Color.alpha(color);
        // Both variants keep the picked RGB with lower alpha, clamped to at least 70: alpha 255
        // gives 185 and 145, while alpha 100 gives 30 and -10, both raised to 70.
        int alpha = originalAlpha - 70;
        int alpha2 = originalAlpha - 110;
        settingPrefs.edit().putInt("Color2", color).apply();
        MyMethods.color2 = color;
        alpha = alpha < 70 ? 70 : alpha;
        int color1 = androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
        settingPrefs.edit().putInt("Color1", color1).apply();
        MyMethods.color1 = color1;
        alpha2 = alpha2 < 70 ? 70 : alpha2;
        int color2 = androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha2);
        // The more translucent variant goes to Color3 and MyMethods.color3, while the picked color
        // itself is Color2.
        settingPrefs.edit().putInt("Color3", color2).apply();
        MyMethods.color3 = color2;
        // With the switch on, only preferences change and the database is not opened.
        if (allThemeSwitch.isChecked()) return;
        SQLiteDatabase db = ThemeDatabaseHelper.getInstance(this, false).getWritableDatabase();
        // Joined in decimal in the order Color1 value, picked color, Color3 value; negative ARGB
        // ints keep their minus sign.
        String color4Update = color1 + "";
        color4Update += ",";
        color4Update += color  + "";
        color4Update += ",";
        color4Update += color2  + "";
        // A zero picked color, such as fully transparent black, skips the update, but the helper
        // is still closed.
        if (color !=0 && color1 !=0 && color2 !=0) {
            ContentValues cv = new ContentValues();
            cv.put("MC_Backgraund", color4Update);
            // Updates only the row whose TF_Settings is 1; nothing is inserted if no row matches.
            db.update("TF_TABLE_NAME", cv, "TF_Settings = ?", new String[]{String.valueOf(1)});
        }
        ThemeDatabaseHelper.getInstance(this, false).close();
    }

    /**
     * Only the base package opens the pro screen for a result; any other package gets a dialog
     * linking to the base app's store page.
     */
    public void StartProSetting(View view) {
        String app = getPackageName();
        if (app.equals("com.talvotro.motorcar")){
            startActivityForResult(new Intent(this, Setting_Color_pro.class),1);

        }else{
            final AlertDialog.Builder dialog_pro = new AlertDialog.Builder(Setting_Color.this);
            dialog_pro.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talvotro.motorcar"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(Setting_Color.this.getApplicationContext(), getString(R.string.google_play), Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog_pro.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            });
            AlertDialog dialog = dialog_pro.create();
            dialog.setMessage(getString(R.string.dialog_pro_title));
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_color);
        widgetPrefs = getSharedPreferences("widget_pref", 0);
        settingPrefs = getSharedPreferences("Setting", 0);
        colorPicker = (ColorPicker) findViewById(R.id.picker);
        svBar = (SVBar) findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        // The bars are attached to the picker so their changes feed into its color.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        // Old and new centers both start at the current color, so the picker shows no change until
        // the user moves it.
        colorPicker.setColor(MyMethods.color2);
        colorPicker.setOldCenterColor(MyMethods.color2);
        colorPicker.setNewCenterColor(MyMethods.color2);
        boolean fullScreen = widgetPrefs.getBoolean("wChecked", false);
        setFullScreen(fullScreen);
        boolean oriental = widgetPrefs.getBoolean("wChecked_orient", false);
        applyOrientation(oriental);
        allThemeSwitch = (SwitchCompat) findViewById(R.id.all_theme_color);
        allThemeSwitch.setOnCheckedChangeListener(this);
        // The switch defaults to on when no value has been saved yet.
        allTheme = settingPrefs.getBoolean("allTheme", true);
        allThemeSwitch.setChecked(allTheme);
        basePackage = "com.talvotro.motorcar";
        appPackage = getApplicationContext().getPackageName();
        // Builds under any other package show the pro icon and grey out button2.
        if (!appPackage.equals(basePackage)) {
            findViewById(R.id.iv_pro).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.button2)).setTextColor(Color.parseColor("#737575"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves before finishing, and the key event still reaches super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveColors();
            overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id != R.id.back) {
            return super.onOptionsItemSelected(item);
        }
        saveColors();
        finish();
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The pro screen returns RESULT_OK on leaving, so closing it closes this screen as well,
        // without running saveColors.
        if (resultCode == Activity.RESULT_OK&&requestCode==1)
        {
            finish();
        }
    }
}
