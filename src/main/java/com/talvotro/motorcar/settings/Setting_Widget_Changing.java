package com.talvotro.motorcar.settings;

import app.service.tasks.DialogDismissListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import com.talvotro.motorcar.Dialog_Light;
import com.talvotro.motorcar.R;


import listeners.WidgetChangingDialogListener;

/**
 * Settings screen for automatic widget changing and the widget choice.
 */
public class Setting_Widget_Changing extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /** Unused default index. */
    public static final int DEFAULT_INDEX = 0;

    /** Widget and display preferences. */
    public SharedPreferences widgetPrefs;

    /** The current package. */
    public String currentPackage;

    /** The talvotro package. */
    public String appPackage;

    /** The free talvotro package. */
    public String freePackage;

    /** The huawei talvotro package. */
    public String huaweiPackage;

    /** Switch for automatic widget changing. */
    public SwitchCompat changingSwitch;

    /* Buttons opening the widget choice screen. */
    public AppCompatButton btnChoice1;
    public AppCompatButton btnChoice2;
    public AppCompatButton btnChoice3;
    public AppCompatButton btnChoice4;
    public AppCompatButton btnChoice5;
    public AppCompatButton btnChoice6;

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
     * Open the light dialog.
     *
     * @param view The associated view.
     */
    public void Light_Start(View view)
    {
        startActivity(new Intent(this, Dialog_Light.class));
    }

    /**
     * Action to take on back button press.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772038, 2130772039);
        this.finish();
    }

    /**
     * Action taken on toggle of the widgets change switch.
     *
     * @param buttonView The associated button view.
     * @param isChecked The switch status.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        SharedPreferences.Editor editor = widgetPrefs.edit();

        // Only the switch with this id writes the preference.
        if (buttonView.getId() == R.id.widget_changing)
        {
            editor.putBoolean("Widget_Changing", isChecked).apply();
        }
    }

    /**
     * Open the widget choice screen, or show a dialog in other editions.
     *
     * @param view The associated view.
     */
    @Override
    public void onClick(View view)
    {
        // Widget choice is only available in the main and Huawei editions
        if(currentPackage.equals(appPackage) || currentPackage.equals(huaweiPackage))
        {
            int id = view.getId();
            // These are the six ids registered in onCreate. A new choice button needs its id added
            // here, or its clicks do nothing.
            if (id == R.id.widget1
                    || id == R.id.button
                    || id == R.id.button1
                    || id == R.id.button2
                    || id == R.id.button3
                    || id == R.id.button4)
            {
                startActivity(new Intent(this,Setting_Widget_Choice.class));
                // Called right after startActivity so the transition applies to opening the choice
                // screen.
                overridePendingTransition(2130772038, 2130772039);
            }
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(
                    "Ok",new WidgetChangingDialogListener(this,0));

            builder.setNegativeButton(2131886238,new DialogDismissListener(20));
            // The neutral button opens the product website.
            builder.setNeutralButton("Site", new WidgetChangingDialogListener(this,1));

            AlertDialog alertDialog = builder.create();

            // In this branch currentPackage is neither the main nor the Huawei package. So the
            // first message shows for the free edition and the second for any other package.
            if(currentPackage.equals(appPackage) || currentPackage.equals(freePackage))
                alertDialog.setMessage(getString(2131886289));
            else
                alertDialog.setMessage(getString(2131886290));

            alertDialog.show();
        }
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
        setContentView(2131493118);

        widgetPrefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        widgetPrefs.edit();

        // Apply display preferences
        if(widgetPrefs.getBoolean("wChecked", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(widgetPrefs.getBoolean("hide_nav", false))
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if(widgetPrefs.getBoolean("wChecked_display", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Defaults to true, so widget changing counts as on until the user turns it off.
        boolean isWidgetChanging = widgetPrefs.getBoolean("Widget_Changing", true);

        changingSwitch = findViewById(R.id.widget_changing);
        // Checked before the listener is attached, so restoring the stored state does not write it
        // back.
        changingSwitch.setChecked(isWidgetChanging);
        changingSwitch.setOnCheckedChangeListener(this);

        //Widget choice buttons
        btnChoice1 = findViewById(R.id.widget1);
        btnChoice2 = findViewById(R.id.button1);
        btnChoice3 = findViewById(R.id.button);
        btnChoice4 = findViewById(R.id.button2);
        btnChoice5 = findViewById(R.id.button3);
        btnChoice6 = findViewById(R.id.button4);
        btnChoice1.setOnClickListener(this);
        btnChoice2.setOnClickListener(this);
        btnChoice3.setOnClickListener(this);
        btnChoice4.setOnClickListener(this);
        btnChoice5.setOnClickListener(this);
        btnChoice6.setOnClickListener(this);

        // Package names of the app's editions
        appPackage = "com.talvotro.motorcar";
        freePackage = "com.talvotro.motorcar.free";
        huaweiPackage = "com.talvotro.motorcar.huawei";

        Context context = getApplicationContext();
        // onClick compares against these package names. They are set here before any click can be
        // delivered, because clicks arrive only after onCreate returns.
        currentPackage = context.getPackageName();

        currentPackage.equals(appPackage);
    }

}
