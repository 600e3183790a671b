/*
 * Lets the user set the album_grey switch, a song-window switch and an auto-start switch with a
 * choice of two options, and recolours the current-player label. Values are read from and written
 * to the widget_pref and Choes_player preference files. From API 23 the two overlay-backed
 * switches are only stored as on while Settings.canDrawOverlays holds. Otherwise the flag drops to
 * false and the overlay settings screen opens, and onActivityResult settles the flag for codes 11
 * and 111. The auto-start checkbox is disabled unless the package name and FontLoader.unlocked
 * pass the same test Click_Pro uses.
 */
package com.talvotro.motorcar.settings;

import ui.FontLoader;

import app.service.tasks.DialogDismissListener;
import app.service.tasks.RadioCheckListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvotro.motorcar.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import listeners.PlayerDialogListener;

public class Setting_Player extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    public int selected_start_player;
    public RadioGroup player_radio;
    public RadioButton first_option_radio, second_option_radio;
    public CheckBox wChecked_windows_song, start_my_radio;
    public SharedPreferences widgetb;
    public final static int DEFAULT_FLAG = 0;
    public String PACKAGE1;
    public String PACKAGE2;
    public String PACKAGE3;
    public String CURRENT_PACKAGE;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        // refreshCurrentPlayer calls findViewById, so it must come after setContentView. onResume
        // runs it again each time the screen returns.
        refreshCurrentPlayer();

        SharedPreferences wind = getSharedPreferences("widget_pref", MODE_PRIVATE);
        SharedPreferences.Editor widgetEditor = wind.edit();
        // The window switches are read from widget_pref exactly as in the other settings screens;
        // wChecked_display defaults to true.
        if (wind.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (wind.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (wind.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        player_radio = findViewById(R.id.start_my_player);
        first_option_radio =  findViewById(R.id.first_option_radio);
        second_option_radio =  findViewById(R.id.second_option_radio);


        // album_grey lives in Choes_player, not widget_pref, and onCheckedChanged writes it back
        // through widgetb.
        widgetb = getSharedPreferences("Choes_player", MODE_PRIVATE);
        boolean wChecked_album1 = widgetb.getBoolean("album_grey", false);
        CheckBox wChecked_album = (CheckBox) findViewById(R.id.wChecked_album);
        wChecked_album.setChecked(wChecked_album1);
        wChecked_windows_song = (CheckBox) findViewById(R.id.wChecked_windows_song);
        // From API 23 a stored true is only honoured while overlay permission is present. If
        // permission is missing, the flag is reset to false, the box is unticked and the
        // permission screen opens with code 11. Below API 23 there is no check, and the stored
        // value defaults to true instead of false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (wind.getBoolean("wChecked_windows_song", false)) {
                if (!Settings.canDrawOverlays(this)) {
                    widgetEditor.putBoolean("wChecked_windows_song", false);
                    widgetEditor.apply();
                    wChecked_windows_song.setChecked(false);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 11);
                } else {
                    wChecked_windows_song.setChecked(true);
                }
            } else {
                wChecked_windows_song.setChecked(false);
            }
        } else {
            boolean wChecked_windows_song1 = wind.getBoolean("wChecked_windows_song", true);
            wChecked_windows_song.setChecked(wChecked_windows_song1);
        }
        start_my_radio = (CheckBox) findViewById(R.id.start_my_radio);
        // Auto-start follows the same pattern with code 111. On API 23 and up, the two radio
        // buttons are enabled only while auto-start is on. Below API 23 their enabled state is
        // left as the layout sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (wind.getBoolean("Checked_Start_Player", false)) {
                if (!Settings.canDrawOverlays(this)) {
                    widgetEditor.putBoolean("Checked_Start_Player", false);
                    widgetEditor.apply();
                    start_my_radio.setChecked(false);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 111);
                } else {
                    start_my_radio.setChecked(true);
                    first_option_radio.setEnabled(true);
                    second_option_radio.setEnabled(true);
                }
            } else {
                start_my_radio.setChecked(false);
                first_option_radio.setEnabled(false);
                second_option_radio.setEnabled(false);
            }
        } else {
            boolean wChecked_start_player = wind.getBoolean("Checked_Start_Player", false);
            start_my_radio.setChecked(wChecked_start_player);
        }

        // Only 0 and 1 select a button; any other stored value leaves the group unchecked. The
        // check is made before the group listener is set, so restoring the choice reaches no
        // listener.
        selected_start_player = wind.getInt("selected_start_player", 0);
        if (selected_start_player == 0) {
            player_radio.check(R.id.first_option_radio);
        }
        if (selected_start_player == 1) {
            player_radio.check(R.id.second_option_radio);
        }


        // The editor passed here is the widget_pref editor opened earlier in this method.
        player_radio.setOnCheckedChangeListener(new RadioCheckListener(3,widgetEditor));

        // Both the unlock test below and Click_Pro compare the running package name against these
        // three fields, so they must be set here before either runs.
        PACKAGE1 = "com.talvotro.motorcar";
        PACKAGE2 = "com.talvotro.motorcar.huawei";
        PACKAGE3 = "com.talvotro.motorcar.free";
        CURRENT_PACKAGE = getApplicationContext().getPackageName();

        // Pro features unlock only for PACKAGE1 or PACKAGE2 with FontLoader.unlocked set. PACKAGE3
        // never unlocks them, whatever isPro holds. Otherwise the star and buy button appear and
        // auto-start is disabled.
        if ((CURRENT_PACKAGE.equals(PACKAGE1) & FontLoader.unlocked) | (CURRENT_PACKAGE.equals(PACKAGE2) & FontLoader.unlocked)) {
        } else {
            ((ImageView) findViewById(R.id.star)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.pro_require)).setTextColor(Color.parseColor("#737575"));
            ((Button) findViewById(R.id.Buy_pro)).setVisibility(View.VISIBLE);
            // Disabling keeps whatever checked state was restored above; it only blocks further
            // user changes.
            start_my_radio.setEnabled(false);
        }

        // Listeners are attached last so the setChecked calls made while restoring state do not
        // reach onCheckedChanged, which would write preferences or open the overlay screen again.
        wChecked_windows_song.setOnCheckedChangeListener(this);
        wChecked_album.setOnCheckedChangeListener(this);
        start_my_radio.setOnCheckedChangeListener(this);

    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshCurrentPlayer();
    }

    /**
     * Reads selected_player from Player_SP with a default of 0. Values 0, 1 and 2 all set the same
     * colour; any other value leaves the label colour unchanged.
     */
    public final void refreshCurrentPlayer() {
        int selected_player = getSharedPreferences("Player_SP", MODE_PRIVATE).
                getInt("selected_player", 0);
        TextView currentPlayer= findViewById(R.id.player_current);
        if (selected_player == 0) {
            currentPlayer.setTextColor(Color.parseColor("#ffecefef"));
        } else if (selected_player == 1) {
            currentPlayer.setTextColor(Color.parseColor("#ffecefef"));
        } else if (selected_player == 2) {
            currentPlayer.setTextColor(Color.parseColor("#ffecefef"));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences.Editor ppp = getSharedPreferences("widget_pref", MODE_PRIVATE).edit();
        // The outcome is decided by asking canDrawOverlays again; resultCode and data are not
        // read. Because listeners are attached by now, setChecked here can call onCheckedChanged.
        // For example, when a tick on auto-start is followed by a denial, the box goes from ticked
        // to unticked, and the listener stores false and disables both radio buttons.
        if (requestCode == 11 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                ppp.putBoolean("wChecked_windows_song", false).apply();
                wChecked_windows_song.setChecked(false);
            } else {
                ppp.putBoolean("wChecked_windows_song", true).apply();
                wChecked_windows_song.setChecked(true);
            }
        } else if (requestCode == 111 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                ppp.putBoolean("Checked_Start_Player", false).apply();
                start_my_radio.setChecked(false);
            } else {
                ppp.putBoolean("Checked_Start_Player", true).apply();
                start_my_radio.setChecked(true);
                first_option_radio.setEnabled(true);
                second_option_radio.setEnabled(true);
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This widget_pref editor serves both overlay switches; album_grey goes to Choes_player
        // through widgetb instead.
        SharedPreferences.Editor widgetEditor = getSharedPreferences("widget_pref", MODE_PRIVATE).edit();
        switch (buttonView.getId()) {
            case R.id.wChecked_album:
                SharedPreferences.Editor widgetEditor2 = widgetb.edit();
                widgetEditor2.putBoolean("album_grey", isChecked);
                widgetEditor2.apply();
                break;
            case R.id.wChecked_windows_song:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isChecked) {
                        // A tick without overlay permission keeps the stored flag false and opens
                        // the permission screen. The box stays ticked on screen until
                        // onActivityResult sets it from the real permission state.
                        if (!Settings.canDrawOverlays(this)) {
                            widgetEditor.putBoolean("wChecked_windows_song", false);
                            widgetEditor.apply();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 11);
                        } else {
                            widgetEditor.putBoolean("wChecked_windows_song", true);
                            widgetEditor.apply();
                        }
                    } else {
                        widgetEditor.putBoolean("wChecked_windows_song", false);
                        widgetEditor.apply();
                    }
                } else {
                    widgetEditor.putBoolean("wChecked_windows_song", isChecked);
                    widgetEditor.apply();
                }
                break;
            case R.id.start_my_radio:
                // Auto-start also toggles the two radio buttons. They are enabled only once the
                // flag is stored as true, and disabled whenever it is stored false on API 23 and
                // up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isChecked) {
                        if (!Settings.canDrawOverlays(this)) {
                            widgetEditor.putBoolean("Checked_Start_Player", false);
                            widgetEditor.apply();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 111);
                        } else {
                            widgetEditor.putBoolean("Checked_Start_Player", true);
                            widgetEditor.apply();
                            first_option_radio.setEnabled(true);
                            second_option_radio.setEnabled(true);
                        }
                    } else {
                        widgetEditor.putBoolean("Checked_Start_Player", false);
                        widgetEditor.apply();
                        first_option_radio.setEnabled(false);
                        second_option_radio.setEnabled(false);
                    }
                } else {
                    // Below API 23 the ticked state is stored directly, with no permission check
                    // and no change to the radio buttons.
                    widgetEditor.putBoolean("Checked_Start_Player", isChecked);
                    widgetEditor.apply();
                }
                break;
        }
    }

    public void Back(View view) {
        finish();
        overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
    }

    public void Click_Pro(View view) {
        // Nothing happens when the unlock test passes. Otherwise a dialog is shown: Ok and Site go
        // to PlayerDialogListener with 0 and 1, and No goes to DialogDismissListener.
        if ((CURRENT_PACKAGE.equals(PACKAGE1) & FontLoader.unlocked) || (CURRENT_PACKAGE.equals(PACKAGE2) & FontLoader.unlocked)) {

        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setPositiveButton("Ok", new PlayerDialogListener(this, 0));
            alert.setNegativeButton(R.string.no, new DialogDismissListener(19));
            alert.setNeutralButton("Site", new PlayerDialogListener(this, 1));
            AlertDialog alertDialog = alert.create();
            // The message depends only on the package name. PACKAGE1 or PACKAGE3 get
            // require_pro_player; PACKAGE2 or any other name gets require_pro_player2.
            if (CURRENT_PACKAGE.equals(PACKAGE1) | CURRENT_PACKAGE.equals(PACKAGE3)) {
                alertDialog.setMessage(getString(R.string.require_pro_player));
            } else {
                alertDialog.setMessage(getString(R.string.require_pro_player2));
            }
            alertDialog.show();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set after super.onBackPressed, matching the one Back uses.
        overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
        finish();
    }
}
