/*
 * Chooses which radar-warning app the launcher works with and whether to start it. It also shows
 * install or upgrade buttons depending on which of two package families is installed. The choice
 * is kept under the choes_antiradar keys in widget_pref through the shared editor ppp. It is
 * written when a pick returns with request code 6, after which MyService is started with run set
 * to 12. onResume and the Contra and Premium handlers rerun the two refresh methods, which scan
 * installed applications and switch the store, upgrade and lodka views.
 */
package com.talvotro.motorcar.settings;

import app.service.tasks.RadioCheckListener;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class Setting_Radar extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * -1 means no stored choice was recognised. onCreate may set 0, 1 or 2 and check the matching
     * radio button.
     */
    public int selectedOption = -1;
    /**
     * ppp is a single editor on wind, reused by onActivityResult, onCheckedChanged and
     * refreshAntiradarOptions. Each of them applies its own edits.
     */
    public SharedPreferences.Editor ppp;
    public final static int DEFAULT_FLAG = 0;
    public Button mybedy_com_pro, mybedy_com_free, smartdriver_com_pro, smartdriver_com_free;
    public LinearLayout lodka;
    public RadioGroup my_antiradar_package;

    public SharedPreferences wind;


    /**
     * refreshAntiradarOptions checks the version of each installed variant in this array, in array
     * order.
     */
    public final String[] antiradarPackages = {
            "com.mybedy.antiradar",
            "com.mybedy.antiradar.pro",
            "com.mybedy.antiradar.huawei",
            "com.mybedy.antiradar.rustore"
    };

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_integration);

        wind = getSharedPreferences("widget_pref", MODE_PRIVATE);
        ppp = wind.edit();
        // The fullscreen, navigation-hiding and keep-screen-on switches come from widget_pref, as
        // in the other settings screens.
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
        lodka = findViewById(R.id.lodka);
        mybedy_com_pro = findViewById(R.id.mybedy_com_pro);
        smartdriver_com_pro = findViewById(R.id.smartdriver_com_pro);
        mybedy_com_free = findViewById(R.id.mybedy_com_free);
        smartdriver_com_free = findViewById(R.id.smartdriver_com_free);
        final boolean startappRadar = wind.getBoolean("start_antiradar", false);
        SwitchCompat starappRadar = findViewById(R.id.start_my_appRadar);
        // The switch state is restored before its listener is set, so restoring start_antiradar
        // does not write it back.
        starappRadar.setChecked(startappRadar);
        starappRadar.setOnCheckedChangeListener(this);
        my_antiradar_package = (RadioGroup) findViewById(R.id.my_antiradar_package);
        // The order of tests matters: a stored package together with a non-empty class gives
        // option 0, whatever the package is. For example, the name tested in the third branch with
        // an empty class gives 2, but the same name with a class gives 0. When nothing is stored,
        // the value stays -1 and no button is checked.
        if (!wind.getString("choes_antiradar", "").isEmpty() && !wind.getString("choes_antiradar_class", "").isEmpty()) {
            selectedOption = 0;
        } else if (wind.getString("choes_antiradar", "").equals("com.smartdriver.antiradar")) {
            selectedOption = 1;
        } else if (wind.getString("choes_antiradar", "").equals("com.mybedy.antiradar")) {
            selectedOption = 2;
        }

        if (selectedOption == 0) {
            my_antiradar_package.check(R.id.first_option_radio);
        }
        if (selectedOption == 1) {
            my_antiradar_package.check(R.id.second_option_radio);
        }
        if (selectedOption == 2) {
            my_antiradar_package.check(R.id.third_option_radio);
        }

        // The listener is set after restoring the check, so the restoring call reaches no
        // listener.
        my_antiradar_package.setOnCheckedChangeListener(new RadioCheckListener(4,this));

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only an exact match to one of the two package names refreshes anything. An empty or
        // other value leaves all buttons as the layout shows them.
        if (wind.getString("choes_antiradar", "").equals("com.smartdriver.antiradar")) {
            refreshSmartDriverOptions();
        }
        if (wind.getString("choes_antiradar", "").equals("com.mybedy.antiradar")) {
            refreshAntiradarOptions();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 without data (a cancelled pick) clears the choice and unchecks the group.
        // Other request codes such as 1000 from Promocode leave the choice as it is.
        if (requestCode == 6 && data != null) {
            // With data present, the app and class extras replace the stored choice. A missing
            // Shortcut extra is stored as the text "null", the same marker the clearing branch
            // writes.
            ppp.putString("choes_antiradar", data.getStringExtra("app"));
            ppp.putString("choes_antiradar_class", data.getStringExtra("class"));
            if (data.getStringExtra("Shortcut") == null) {
                ppp.putString("choes_antiradar_Shortcut", "null");
            } else {
                ppp.putString("choes_antiradar_Shortcut", data.getStringExtra("Shortcut"));
            }
            // Both branches start MyService before the apply at the end of the method stores the
            // edits.
            startService(new Intent(this, MyService.class).putExtra("run", 12));
        } else if (requestCode == 6) {
            ppp.putString("choes_antiradar", "");
            // Passing null to putString removes the key, so later reads with a default of "" see
            // an empty class and the option-0 test in onCreate fails.
            ppp.putString("choes_antiradar_class", null);
            ppp.putString("choes_antiradar_Shortcut", "null");
            my_antiradar_package.clearCheck();
            startService(new Intent(this, MyService.class).putExtra("run", 12));
        }
        // apply is reached for every request code and commits whatever is pending in ppp.
        ppp.apply();

    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.start_my_appRadar:
                // Only the start_my_appRadar switch is handled, and its value is stored at once.
                ppp.putBoolean("start_antiradar", b).apply();
                break;
        }
    }

    public void Back(View view) {
        finish();
        overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
    }

    public void Contra(View view) {
        refreshAntiradarOptions();
    }


    /**
     * Hides both buttons of the other family, then scans installed applications for a name
     * containing the package. On the first match it shows the free button when the installed
     * version code is below a fixed threshold. It sets lodka from the provider's first value: 1
     * hides it, any other value shows it, and a null cursor leaves it unchanged. It then hides the
     * pro button and returns. With no match, the pro button is shown.
     */
    public final void refreshSmartDriverOptions() {
        mybedy_com_pro.setVisibility(View.GONE);
        mybedy_com_free.setVisibility(View.GONE);
        Context context = getApplication();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.contains("com.smartdriver.antiradar")) {
                try {
                    // A failed lookup here only skips the version check; the provider query still
                    // runs.
                    if (getPackageManager().getPackageInfo("com.smartdriver.antiradar", 0).versionCode < 2136410 ){
                        smartdriver_com_free.setVisibility(View.VISIBLE);
                    }else {
                        smartdriver_com_free.setVisibility(View.GONE);
                    }
                } catch (PackageManager.NameNotFoundException e) {

                }
                Uri knockUri = Uri.parse("content://app.ray.smartdriver.provider");
                ContentResolver resolver = getContentResolver();
                Cursor cursorPromoCode = resolver.query(knockUri, new String[]{"value"}, null, null, null);
                if (cursorPromoCode != null) {
                    cursorPromoCode.moveToFirst();
                    boolean promoActivated = cursorPromoCode.getInt(0) == 1;
                    cursorPromoCode.close();
                    if (!promoActivated) {
                        lodka.setVisibility(View.VISIBLE); //устанавливаем видимость элементу в зависимости от данных значения
                    }else {
                        lodka.setVisibility(View.GONE); //устанавливаем видимость элементу в зависимости от данных значения
                    }
                }

                smartdriver_com_pro.setVisibility(View.GONE);
                return;
            }
        }
        smartdriver_com_pro.setVisibility(View.VISIBLE);
    }

    public void Google_Play_Rey(View view) {
        String packageName = "com.smartdriver.antiradar";
        // Opens the store page through the market scheme with a referrer query. If no app handles
        // that scheme, a toast appears instead.
        final Uri marketUri = Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D<Car%20Launcher>%26utm_campaign%3Dlauncher");
        Intent intent1 = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent1);
            overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.not_found_activity), Toast.LENGTH_LONG).show();
        }
    }

    public void Google_Play_Contra(View view) {
        String packageName = "com.mybedy.antiradar";
        // Works like Google_Play_Rey for the other package, without referrer parameters.
        final Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent1);
            overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.not_found_activity), Toast.LENGTH_LONG).show();
        }
    }

    public void Premium(View view) {
        refreshSmartDriverOptions();
    }

    public void Promocode(View view) {
        // Targets a fixed referral activity in the other app and passes from and code extras. It
        // starts only if the intent resolves, so nothing happens when that app or activity is
        // absent.
        Intent launchIntent = new Intent();
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.setPackage("com.smartdriver.antiradar");
        launchIntent.setComponent(ComponentName.unflattenFromString("com.smartdriver.antiradar/app.ray.smartdriver.referral.ReferralActivateActivity"));
        Bundle extras = new Bundle();
        extras.putString("from", "Интеграция с Car Launcher");
        extras.putString("code", "CARLNCHR");
        launchIntent.putExtras(extras);
        PackageManager packageManager = getPackageManager();
        if (launchIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(launchIntent, 1000);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.xml_predmet4, R.anim.xml_predmet3);
        finish();
    }

    /**
     * Hides the other family's views, then stores under Radar_Package the first installed package
     * whose name contains the base name.
     */
    public final void refreshAntiradarOptions() {
        smartdriver_com_pro.setVisibility(View.GONE);
        lodka.setVisibility(View.GONE);
        smartdriver_com_free.setVisibility(View.GONE);
        String packageName = null;
        Context context = getApplication();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.contains("com.mybedy.antiradar")) {
                ppp.putString("Radar_Package", packageInfo.packageName);
                ppp.apply();
                packageName = packageInfo.packageName;
                break;
            }
        }
        if (packageName != null) {
                // Each listed variant that is installed sets the free button from its own version
                // code, so when several are installed the last one in array order decides.
                // Variants that are not installed are skipped through the caught exception. The
                // pro button shows only when no matching package was found.
                for (String p : antiradarPackages) {
                    try {
                        if (getPackageManager().getPackageInfo(p, 0).versionCode < 3912){
                            mybedy_com_free.setVisibility(View.VISIBLE);
                        }else {
                            mybedy_com_free.setVisibility(View.GONE);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {

                    }
                }
            mybedy_com_pro.setVisibility(View.GONE);
        }else {
            mybedy_com_pro.setVisibility(View.VISIBLE);
        }
    }
}
