/*
 * Interface settings screen that toggles window options and the assistant mode in widget_pref and
 * opens the other settings screens. onCreate decides from the package name and FontLoader.unlocked
 * whether the fonts entry looks locked. It then applies the stored window options, loads six
 * checkboxes and the assistant radio group, and attaches listeners last. onCheckedChanged writes
 * through the single editor kept in prefsEditor and, for fullscreen and navigation hiding, changes
 * the window at once. Navigation methods are layout click handlers that start a screen with the
 * fade transition.
 */
package com.talvotro.motorcar.settings;

import ui.FontLoader;

import app.service.tasks.DialogDismissListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Setting_Fonts_Widget;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import listeners.InterfaceDialogListener;

public class Setting_Interface extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener {
    public static final int zeroValue = 0;
    /**
     * Created once in onCreate and reused by onCheckedChanged, which therefore depends on onCreate
     * having run first.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set in onCreate; currentPackage is compared with the three fixed names to choose the lock
     * state and the dialog text.
     */
    public String mainPackage, huaweiPackage, freePackage, currentPackage;

    public void Back(View view) {
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void Color_Car(View view) {
        startActivity(new Intent(this, Setting_Color_Car.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void Fonts(View view) {

        // Fonts opens only when the app runs as mainPackage or the second listed package and
        // FontLoader.unlocked is true. For example, freePackage always reaches the dialog, even
        // when unlocked is true.
        if (currentPackage.equals(mainPackage) && FontLoader.unlocked ||
                currentPackage.equals(huaweiPackage) && FontLoader.unlocked) {
            startActivity(new Intent(this,
                    Setting_Fonts_Widget.class));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Ok and Site are handled by InterfaceDialogListener with codes 0 and 1, and Cancel by
        // DialogDismissListener.
        builder.setPositiveButton("Ok", new InterfaceDialogListener(this, 0));
        builder.setNegativeButton(R.string.Cancel, new DialogDismissListener(16));
        builder.setNeutralButton("Site", new InterfaceDialogListener(Setting_Interface.this, 1));
        AlertDialog dialog = builder.create();
        // The message depends only on the package: mainPackage and freePackage show appName, and
        // any other package, including a locked second package, shows appNameGooglePlay.
        if (currentPackage.equals(mainPackage) || currentPackage.equals(freePackage))
            dialog.setMessage(getString(R.string.appName));
        else
            dialog.setMessage(getString(R.string.appNameGooglePlay));
        dialog.show();
    }

    public void Logo_Set(View view) {
        startActivity(new Intent(this,
                Setting_Logo_Logo.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void Notif(View view) {
        startActivity(new Intent(this,
                Setting_Notif.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void Other_setting(View view) {
        startActivity(new Intent(this, Setting_Other.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void Unit(View view) {
        startActivity(new Intent(this, Setting_Unit.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    public void Wallpaper(View view) {
        // Returns RESULT_OK with no data to an activity that started this one for a result, then
        // closes; no new screen is started here.
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (compoundButton.getId()) {
            case R.id.Animation_screen:
                // Updates the static MyMethods.animScreen along with the stored key, so the
                // in-process value changes without reading preferences again.
                MyMethods.animScreen = z;
                prefsEditor.putBoolean("anim_screen", z);
                prefsEditor.apply();
                return;
            case R.id.assistance_switching:
                prefsEditor.putBoolean("assistance_switching", z);
                prefsEditor.apply();
                // This option is only stored; the long toast shows a string resource instead of
                // applying the change here.
                Toast.makeText(this, getString(R.string.Zum_Wirksamkeit_wird_ein_Neustart_der_App_empfohlen), Toast.LENGTH_LONG).show();
                return;
            case R.id.checkedslide:
                prefsEditor.putBoolean("checked_slide", z);
                prefsEditor.apply();
                return;
            // Fullscreen and navigation changes take effect on this window immediately, in
            // addition to being stored for screens opened later.
            case R.id.fullscreen:
                prefsEditor.putBoolean("wChecked", z);
                prefsEditor.apply();
                if (z) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    return;
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    return;
                }
            case R.id.hide_nav:
                prefsEditor.putBoolean("hide_nav", z);
                prefsEditor.apply();
                if (z) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    return;
                } else {
                    // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears both the immersive flag and the
                    // hide-navigation flag set in the branch above.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    return;
                }
            // Only stored here; this window's keep-screen-on flag is set from the preference in
            // onCreate and is not changed in this handler.
            case R.id.wChecked_display:
                prefsEditor.putBoolean("wChecked_display", z);
                prefsEditor.apply();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_interface);
        mainPackage = "com.talvotro.motorcar";
        huaweiPackage = "com.talvotro.motorcar.huawei";
        freePackage = "com.talvotro.motorcar.free";
        currentPackage = getApplicationContext().getPackageName();
        // Same condition as Fonts, negated: the lock icon shows and the label turns grey unless
        // Fonts would open directly.
        if (!(currentPackage.equals(mainPackage) && FontLoader.unlocked) &&
                !(currentPackage.equals(huaweiPackage) && FontLoader.unlocked)) {
            ((ImageView) findViewById(R.id.lock5)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.fonts)).setTextColor(Color.parseColor("#737575"));
        }
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", 0);
        prefsEditor = sharedPreferences.edit();
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.alt_rechts);
        boolean z = sharedPreferences.getBoolean("wChecked", false);
        CheckBox checkBox = (CheckBox) findViewById(R.id.fullscreen);
        checkBox.setChecked(z);
        if (z) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean z2 = sharedPreferences.getBoolean("hide_nav", false);
        CheckBox checkBox2 = (CheckBox) findViewById(R.id.hide_nav);
        checkBox2.setChecked(z2);
        if (z2) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (sharedPreferences.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        boolean z3 = sharedPreferences.getBoolean("assistance_switching", true);
        CheckBox checkBox3 = (CheckBox) findViewById(R.id.assistance_switching);
        checkBox3.setChecked(z3);
        // Reads wChecked_display again, with the same default true, to set its checkbox.
        boolean z4 = sharedPreferences.getBoolean("wChecked_display", true);
        CheckBox checkBox4 = (CheckBox) findViewById(R.id.wChecked_display);
        checkBox4.setChecked(z4);
        boolean z5 = sharedPreferences.getBoolean("anim_screen", false);
        CheckBox checkBox5 = (CheckBox) findViewById(R.id.Animation_screen);
        checkBox5.setChecked(z5);
        boolean z6 = sharedPreferences.getBoolean("checked_slide", true);
        CheckBox checkBox6 = (CheckBox) findViewById(R.id.checkedslide);
        checkBox6.setChecked(z6);
        // Listeners are registered after all setChecked calls, so restoring stored states writes
        // nothing back and shows no toast.
        checkBox3.setOnCheckedChangeListener(this);
        checkBox.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
        checkBox5.setOnCheckedChangeListener(this);
        checkBox6.setOnCheckedChangeListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rd);
        // sp_assistant defaults to 1, so with nothing saved assistant_gron is checked. A stored
        // value outside 0 to 2 leaves no button checked.
        int i = sharedPreferences.getInt("sp_assistant", 1);
        if (i == 0) {
            radioGroup.check(R.id.assistant_auto);
        }
        if (i == 1) {
            radioGroup.check(R.id.assistant_gron);
        }
        if (i == 2) {
            radioGroup.check(R.id.assistant_over);
        }
        // Registered after the check calls above, so the initial selection is not saved again.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Saves "sp_assistant": 0 assistant_auto, 1 assistant_gron, 2 assistant_over.
            SharedPreferences.Editor editor = getSharedPreferences("widget_pref", 0).edit();
            // An id matching none of the three buttons still reaches apply, but with no value
            // written.
            if (checkedId == R.id.assistant_auto) {
                editor.putInt("sp_assistant", 0);
            } else if (checkedId == R.id.assistant_gron) {
                editor.putInt("sp_assistant", 1);
            } else if (checkedId == R.id.assistant_over) {
                editor.putInt("sp_assistant", 2);
            }
            editor.apply();
        });
    }
}
