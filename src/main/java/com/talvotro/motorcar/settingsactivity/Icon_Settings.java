/*
 * Settings screen where the user opens an icon pack chooser dialog and sees the pack name stored
 * in the iconPack preferences. onCreate applies window options from the Light_SP and widget_pref
 * preferences and wires the chooser button. onResume then refreshes the name label each time the
 * screen comes back. Leaving through the back menu item or the back key uses the same push_open
 * animations.
 */
package com.talvotro.motorcar.settingsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import app.iconpack.IconPackDialogFragment;

public class Icon_Settings extends AppCompatActivity implements View.OnClickListener {
    MyMethods app;

    private TextView packageNameView;

    /**
     * Both choices stay landscape; true lets the sensor flip between the two landscape sides.
     */
    private void setLandscape(boolean isLandscape) {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setFullscreen(boolean isFullscreen) {
        if (isFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_settings_layout);
        app = (MyMethods) getApplication();
        // screenBrightness overrides the brightness for this window only, using the value held by
        // the application object; when enable_light is false the system brightness is left alone.
        if (getSharedPreferences("Light_SP", Activity.MODE_PRIVATE).getBoolean("enable_light", false)) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = app.brightness;
            getWindow().setAttributes(lp);
        }
        // Looked up during creation so that onResume and setIconPackName, which both write to it,
        // find it already set.
        packageNameView = (TextView) findViewById(R.id.this_icon_pack_name);

        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        setFullscreen(sharedPreferences.getBoolean("wChecked", false));
        setLandscape(sharedPreferences.getBoolean("wChecked_orient", false));
        Button thisload =(Button)findViewById(R.id.this_icon_pack_button);
        thisload.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Returning true marks the back item as handled; every other item falls through to the
        // superclass.
        if (id == R.id.back) {
            finish();
            overridePendingTransition (R.anim.push_open_in, R.anim.push_open_out);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onDestroy() {

        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        SharedPreferences sp=getSharedPreferences("iconPack", MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        // Read on every resume, so a name saved while the dialog or another screen was in front
        // shows up on return. With no stored name the label keeps its current text.
        String get=sp.getString("iconPack_app", null);
        if(get!=null)
            packageNameView.setText(get);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Updates the label only and saves nothing, so the next onResume replaces this text whenever a
     * name is stored.
     */
    public void setIconPackName(String s) {
        packageNameView.setText(s);
    }
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition (R.anim.push_open_in, R.anim.push_open_out);
        finish();
    }

    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.this_icon_pack_button:
                // The tag registers the dialog with the support fragment manager, so it can be
                // found by that name later.
                new IconPackDialogFragment().show(getSupportFragmentManager(), "Dialog_choes_iconpack");
                break;

        }
    }

}
