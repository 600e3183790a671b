/*
 * Shows whether four runtime permissions are granted, as a check or cross image beside each of
 * four labels. onCreate applies the window switches from the shared widget_pref file, binds the
 * views, gives each label a PermissionClickListener carrying its index 0 to 3, and then draws the
 * images once. onRequestPermissionsResult redraws them after request code 1.
 * refreshPermissionIcons reads every status through PermissionUtils and writes no preferences.
 */
package com.talvotro.motorcar.settings;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.motorcar.R;

import androidx.appcompat.app.AppCompatActivity;

import app.playerwidget.PermissionUtils;

import listeners.PermissionClickListener;

public class Setting_Permission extends AppCompatActivity {
    public final static int DEFAULT_FLAG = 0;

    public SharedPreferences widgetPrefs;
    public ImageView first_activ_img, secondd_activ_img, thirdd_activ_img, fourth_activ_img;
    public TextView first_activ_text, second_activ_text, thirdd_activ_text, fourth_activ_text;
    public LinearLayout lodka;
    public View l_Lodka;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity);

        // widget_pref is the same file the other settings screens read, so the window flags below
        // follow one shared set of switches.
        widgetPrefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        SharedPreferences.Editor widgetEditor = widgetPrefs.edit();

        // wChecked turns fullscreen on and defaults to off. hide_nav adds sticky immersive hiding
        // and is never cleared here. wChecked_display defaults to true, so a missing key keeps the
        // screen awake.
        if (widgetPrefs.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (widgetPrefs.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (widgetPrefs.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Every view is looked up before refreshPermissionIcons runs at the end, because that
        // method dereferences all four image fields and both lodka views.
        l_Lodka = findViewById(R.id.vibiraem5);
        lodka = findViewById(R.id.lodka_background);
        first_activ_img = findViewById(R.id.first_activ_img);
        thirdd_activ_img = findViewById(R.id.thirdd_activ_img);
        secondd_activ_img = findViewById(R.id.secondd_activ_img);
        fourth_activ_img = findViewById(R.id.fourth_activ_img);

        first_activ_text = findViewById(R.id.first_activ_text);
        second_activ_text = findViewById(R.id.second_activ_text);
        thirdd_activ_text = findViewById(R.id.thirdd_activ_text);
        fourth_activ_text = findViewById(R.id.fourth_activ_text);

        // Indexes follow the label order. refreshPermissionIcons uses the same order to pair the
        // first to fourth images with fine location, background location, audio and phone state.
        first_activ_text.setOnClickListener(new PermissionClickListener(this, 0));
        second_activ_text.setOnClickListener(new PermissionClickListener(this, 1));
        thirdd_activ_text.setOnClickListener(new PermissionClickListener(this, 2));
        fourth_activ_text.setOnClickListener(new PermissionClickListener(this, 3));

        refreshPermissionIcons();
    }

    public void Back(View view) {
        finish();
        overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 with at least one result triggers a redraw. The images come from
        // fresh status queries, not from grantResults.
        if (requestCode == 1 && grantResults.length > 0) {
            // После ответа пользователя обновим все иконки.
            refreshPermissionIcons();
        }
    }

    /**
     * Обновляет иконки разрешений на основе их текущего состояния.
     * Использует методы из PermissionUtils.
     */
    public final void refreshPermissionIcons() {
        // Every status starts as granted, so below API 23 all four images show a check. Below API
        // 29 the background image also shows a check, because it is never queried there.
        int fine_status, audio_status, phone_status, back_status;
        fine_status = audio_status = phone_status = back_status = PackageManager.PERMISSION_GRANTED; // по умолчанию

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fine_status = PermissionUtils.checkFineLocation(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                back_status = PermissionUtils.checkBackgroundLocation(this);
                // Both lodka views are only made visible from API 29. On older versions they keep
                // the visibility the layout gives them.
                lodka.setVisibility(View.VISIBLE);
                l_Lodka.setVisibility(View.VISIBLE);
            }
            audio_status = PermissionUtils.checkRecordAudio(this);
            phone_status = PermissionUtils.checkReadPhoneState(this);
        }

        // Each status maps to its image on its own: granted gives the checked drawable, and any
        // other value gives the cross.
        if (fine_status == PackageManager.PERMISSION_GRANTED) {
            first_activ_img.setImageResource(R.drawable.checked);
        } else {
            first_activ_img.setImageResource(R.drawable.cross);
        }

        if (back_status == PackageManager.PERMISSION_GRANTED) {
            secondd_activ_img.setImageResource(R.drawable.checked);
        } else {
            secondd_activ_img.setImageResource(R.drawable.cross);
        }

        if (audio_status == PackageManager.PERMISSION_GRANTED) {
            thirdd_activ_img.setImageResource(R.drawable.checked);
        } else {
            thirdd_activ_img.setImageResource(R.drawable.cross);
        }

        if (phone_status == PackageManager.PERMISSION_GRANTED) {
            fourth_activ_img.setImageResource(R.drawable.checked);
        } else {
            fourth_activ_img.setImageResource(R.drawable.cross);
        }
    }
}
