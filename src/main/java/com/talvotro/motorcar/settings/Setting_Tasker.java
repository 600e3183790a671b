package com.talvotro.motorcar.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.motorcar.R;

/**
 * Settings screen showing the values needed for Tasker integration and
 * copying them to the clipboard.
 */
public class Setting_Tasker extends AppCompatActivity {

    /** Package name of this app. */
    public String packageName;

    /** Shows the package name. */
    public TextView packageNameView;
    /** Shows the class name of the start service. */
    public TextView startClassView;
    /** Shows the package name a second time. */
    public TextView packageView;
    /** Shows the class name of the start service a second time. */
    public TextView startServiceView;

    /**
     * Close this screen.
     *
     * @param view The clicked view.
     */
    public void Back(View view)
    {
        // Called right after finish() so the given transition replaces the default one for this
        // close. The other exits of these settings screens use the same pair.
        this.finish();
        overridePendingTransition(2130772038, 2130772039);
    }

    /**
     * Copy the package name to the clipboard.
     *
     * @param view Associated view
     */
    public void Package_name(View view)
    {
        ClipboardManager cbManager = (ClipboardManager)getSystemService( CLIPBOARD_SERVICE );
        ClipData data = ClipData.newPlainText ("label", packageName);
        // getSystemService can return null. In that case nothing is copied and no toast is shown,
        // and every copy method here has the same guard.
        if (cbManager != null)
        {
            cbManager.setPrimaryClip(data);
            Toast.makeText(getApplicationContext(),"Copy: " + packageName,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copy the player intent to the clipboard.
     *
     * @param view Associated view
     */
    public void Player_intent(View view)
    {
        ClipboardManager cbManager = (ClipboardManager) getSystemService( CLIPBOARD_SERVICE );
        // This is a fixed string, not built from packageName, so it is the same text in every
        // edition of the app.
        ClipData data = ClipData.newPlainText ("label", "com.talvotro.motorcar.AudioPlayerChanged");
        if (cbManager != null)
        {
            cbManager.setPrimaryClip(data);
            Toast.makeText(getApplicationContext(),"Copy: com.talvotro.motorcar.AudioPlayerChanged",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copy the Start intent class to the clipboard.
     *
     * @param view Associated view
     */
    public void Start_class(View view)
    {
        ClipboardManager cbManager = (ClipboardManager)getSystemService( CLIPBOARD_SERVICE );
        // This is the same text startClassView shows and relies on packageName being set in
        // onCreate. For the package com.talvotro.motorcar it copies
        // com.talvotro.motorcar.StartServicePower.
        ClipData data = ClipData.newPlainText ("label", packageName + ".StartServicePower");
        if (cbManager != null)
        {
            cbManager.setPrimaryClip(data);
            Toast.makeText(getApplicationContext(),"Copy: " + packageName + ".StartServicePower",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copy the Start intent to the clipboard.
     *
     * @param view Associated view
     */
    public void Start_intent(View view)
    {
        ClipboardManager cbManager = (ClipboardManager)getSystemService( CLIPBOARD_SERVICE );
        // Like the STOP action, this is a fixed string that does not follow the running package
        // name.
        ClipData data = ClipData.newPlainText ("label", "com.talvotro.motorcar.action.START");
        if (cbManager != null)
        {
            cbManager.setPrimaryClip(data);
            Toast.makeText(getApplicationContext(),"Copy: com.talvotro.motorcar.action.START",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copy the package name to the clipboard.
     *
     * @param view Associated view
     */
    public void Start_package(View view)
    {
        ClipboardManager cbManager = (ClipboardManager)getSystemService( CLIPBOARD_SERVICE );
        // Copies the runtime package name, so each edition copies its own, unlike the fixed action
        // strings.
        ClipData data = ClipData.newPlainText ("label", packageName);
        if (cbManager != null)
        {
            cbManager.setPrimaryClip(data);
            Toast.makeText(getApplicationContext(),"Copy: " + packageName,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copy the Stop intent to the clipboard.
     *
     * @param view Associated view
     */
    public void Stop_intent(View view)
    {
        ClipboardManager cbManager = (ClipboardManager)getSystemService( CLIPBOARD_SERVICE );
        ClipData data = ClipData.newPlainText ("label", "com.talvotro.motorcar.action.STOP");
        if (cbManager != null)
        {
            cbManager.setPrimaryClip(data);
            Toast.makeText(getApplicationContext(),"Copy: com.talvotro.motorcar.action.STOP",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Action to take on back button press.
     */
    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // Set after super.onBackPressed() has started closing the screen, so the transition
        // applies to this close.
        overridePendingTransition(2130772038, 2130772039);
        this.finish();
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
        setContentView(2131493115);

        // Apply display preferences
        SharedPreferences widgetPrefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        // Fullscreen is off unless "wChecked" is stored as true. Keep-screen-on below works the
        // other way round: it is on unless "wChecked_display" is stored as false.
        if(widgetPrefs.getBoolean("wChecked", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // There is no else branch, so when "hide_nav" is false no system UI flags are set or
        // cleared here.
        if(widgetPrefs.getBoolean("hide_nav", false))
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if(widgetPrefs.getBoolean("wChecked_display", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //get the package name of the program
        packageName = getPackageName();

        // Resolve view elements
        packageNameView = findViewById(R.id.packageName);
        startClassView = findViewById(R.id.start_class);
        packageView = findViewById(R.id.package3);
        startServiceView = findViewById(R.id.start_class3);

        // Assign identified values
        packageNameView.setText(packageName);
        // Both views show the same class name, built the same way Start_class builds its copy, so
        // the shown and copied text match.
        String startClassName = packageName + ".StartServicePower";
        startClassView.setText(startClassName);
        packageView.setText(packageName);
        String startServiceName = packageName + ".StartServicePower";
        startServiceView.setText(startServiceName);
    }

}
