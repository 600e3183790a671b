/*
 * Settings screen for a clock display that previews each element (speed with its unit label, date,
 * digital or analog time, a minute readout, battery) and lets the user toggle, size, color, font
 * and lay them out. Almost every choice is an int or boolean in the "Setting" preferences file.
 * The Update methods, LayoutPosit and FuntNow read those keys and push them into the views, and
 * onCreate and onResume run the same sequence of them. The six switches write their booleans back
 * through onCheckedChanged. The click handlers at the end open separate screens, and anything
 * those screens store in the file is applied when onResume reads it again.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import app.receivers.MultiBroadcastReceiver;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tomerrosenfeld.customanalogclockview.CustomAnalogClock;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implementing the listener here lets one callback serve all six switches, which it tells apart by
 * view id.
 */
public class Setting_Clock extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Display size in pixels, filled by display.getSize in onCreate and read only to compute sum.
     */
    public Point p;
    public Display display;

    /**
     * The "Setting" preferences file, read by every Update method and written by onCheckedChanged;
     * it is assigned in onCreate, so none of those methods may run before that.
     */
    public SharedPreferences prefs;

    public TextView Data;
    public TextView Time;
    public TextView Bat;
    public TextView secTime;
    public TextView Speed;
    public TextView SpeedXod;
    public TextView SizeText;

    /**
     * A separate "widget_pref" file, read here only for the fullscreen flag.
     */
    public SharedPreferences pref;
    /**
     * Last date-format code read by UpdateData; codes 0 to 11 each select a pattern.
     */
    public int data;
    public LinearLayout Layout_Bat;

    /**
     * Display width plus height in pixels, for example 1080 and 1920 give 3000; it is used only by
     * UpdateSizeBat.
     */
    public int sum;
    /**
     * font1 to font15 are loaded once in onCreate and chosen by FuntNow, where font code n selects
     * fontN.
     */
    public Typeface font1;
    public Typeface font2;
    public Typeface font3;
    public Typeface font4;
    public Typeface font5;
    public Typeface font6;
    public Typeface font7;
    public Typeface font8;
    public Typeface font9;
    public Typeface font10;
    public Typeface font11;
    public Typeface font12;
    public Typeface font13;
    public Typeface font14;
    public Typeface font15;

    /**
     * Typeface for font code 0, the platform default.
     */
    public Typeface face;

    public SwitchCompat Ligth;
    public SwitchCompat Animation;
    public SwitchCompat Speedometr;
    public SwitchCompat Date;
    public SwitchCompat Battery;
    public SwitchCompat Start;
    public CustomAnalogClock Clock;
    public TextView textTime;
    public TextView textMun;


    /**
     * Built with 0 and this activity when the field is initialised; registered for battery-change
     * broadcasts in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    public final MultiBroadcastReceiver batteryReceiver = new MultiBroadcastReceiver(0, this);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_clock);
        // Every later preference read in this class goes through this field, so it must be
        // assigned before anything below runs.
        prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        display = getWindowManager().getDefaultDisplay();
        p = new Point();
        display.getSize(p);
        sum = p.x + p.y;
        face = Typeface.DEFAULT;
        // Every font is decoded up front so FuntNow can switch fonts without reading assets again;
        // createFromAsset throws a RuntimeException if a file cannot be found, which would abort
        // onCreate.
        font1 = Typeface.createFromAsset(getAssets(), "fonts/one.ttf");
        font2 = Typeface.createFromAsset(getAssets(), "fonts/two.ttf");
        font3 = Typeface.createFromAsset(getAssets(), "fonts/three.ttf");
        font4 = Typeface.createFromAsset(getAssets(), "fonts/four.ttf");
        font5 = Typeface.createFromAsset(getAssets(), "fonts/six.ttf");
        font6 = Typeface.createFromAsset(getAssets(), "fonts/seven.ttf");
        font7 = Typeface.createFromAsset(getAssets(), "fonts/eight.ttf");
        font8 = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Thin.ttf");
        font9 = Typeface.createFromAsset(getAssets(), "fonts/n1.ttf");
        font10 = Typeface.createFromAsset(getAssets(), "fonts/n2.ttf");
        font11 = Typeface.createFromAsset(getAssets(), "fonts/n3.ttf");
        font12 = Typeface.createFromAsset(getAssets(), "fonts/n4.ttf");
        font13 = Typeface.createFromAsset(getAssets(), "fonts/n5.ttf");
        font14 = Typeface.createFromAsset(getAssets(), "fonts/n6.ttf");
        font15 = Typeface.createFromAsset(getAssets(), "fonts/n7.ttf");
        Speed = (TextView) findViewById(R.id.speed);
        SpeedXod = (TextView) findViewById(R.id.speedXod);


        // The unit comes from a different file, "Speed_SP": 0 shows the km label and any other
        // value shows mph. It is set only here, so onResume does not refresh it.
        int measured = getSharedPreferences("Speed_SP", 0).getInt("MeasureUnit", 0);
        if (measured == 0) {
            SpeedXod.setText(getString(R.string.km));

        } else {
            SpeedXod.setText(getString(R.string.mph));

        }


        Data = (TextView) findViewById(R.id.data);
        Time = (TextView) findViewById(R.id.time);
        Bat = (TextView) findViewById(R.id.bat);
        Layout_Bat = (LinearLayout) findViewById(R.id.Layout_Bat);
        secTime = (TextView) findViewById(R.id.sekTime);
        SizeText = (TextView) findViewById(R.id.munTime);
        textTime = (TextView) findViewById(R.id.textTimes);
        textMun = (TextView) findViewById(R.id.munSekunds);



        pref = getSharedPreferences("widget_pref", 0);
        pref.edit();
        Clock = (CustomAnalogClock) findViewById(R.id.analog_clock);

        // Automatic updating is switched on once here; LayoutPosit later changes only the clock's
        // visibility and hand images.
        Clock.setAutoUpdate(true);

        // The "wChecked" flag in widget_pref decides fullscreen. The flag is also cleared
        // explicitly in the false case, so the window always matches the stored value.
        Boolean wCheked = pref.getBoolean("wChecked", false);
        if (wCheked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // Each switch is set from its stored value before its listener is attached, so setChecked
        // here cannot fire onCheckedChanged and write the value back. A default of true means the
        // element is shown when its key was never saved.
        boolean sp = prefs.getBoolean("Speed", true);
        Speedometr = (SwitchCompat) findViewById(R.id.switch_speed);
        Speedometr.setChecked(sp);
        // The views are hidden first and made visible only when the flag is set, so what shows
        // follows the stored flag and not the layout's own default.
        Speed.setVisibility(View.GONE);
        SpeedXod.setVisibility(View.GONE);
        if (sp) {
            Speed.setVisibility(View.VISIBLE);
            SpeedXod.setVisibility(View.VISIBLE);
        }
        Speedometr.setOnCheckedChangeListener(this);


        boolean dat = prefs.getBoolean("Data", true);
        Date = (SwitchCompat) findViewById(R.id.switch_data);
        Date.setChecked(dat);
        Data.setVisibility(View.GONE);
        if (dat) {
            Data.setVisibility(View.VISIBLE);
        }
        Date.setOnCheckedChangeListener(this);


        boolean bat = prefs.getBoolean("Bat", true);
        Battery = (SwitchCompat) findViewById(R.id.switch_bat);
        Battery.setChecked(bat);
        Layout_Bat.setVisibility(View.GONE);

        if (bat) {
            Layout_Bat.setVisibility(View.VISIBLE);
        }
        Battery.setOnCheckedChangeListener(this);


        // Start, Anim and Brig default to false, true and true; this class only displays and
        // stores them and changes no view for them.
        boolean st = prefs.getBoolean("Start", false);
        Start = (SwitchCompat) findViewById(R.id.switch_size);
        Start.setChecked(st);
        Start.setOnCheckedChangeListener(this);



        boolean an = prefs.getBoolean("Anim", true);
        Animation = (SwitchCompat) findViewById(R.id.switch_anim);
        Animation.setChecked(an);
        Animation.setOnCheckedChangeListener(this);

        boolean lig = prefs.getBoolean("Brig", true);
        Ligth = (SwitchCompat) findViewById(R.id.switch_brig);
        Ligth.setChecked(lig);
        Ligth.setOnCheckedChangeListener(this);






        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // on registration instead of waiting for the next change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // Pushes every stored setting into the preview. onResume repeats this same sequence, so a
        // change made on another screen shows up on return.
        UpdateData();
        UpdateColorSpeedXod();
        UpdateColorData();
        UpdateColorTime();
        UpdateColorMun();
        UpdateColorBat();
        UpdateSizeText();
        // The date size has no Update method of its own; it is applied inline here and again in
        // onResume, with a default of 20.
        int sizeDataa = prefs.getInt("size_data", 20);
        Data.setTextSize(sizeDataa);
        UpdateSizeTime();
        // The minute size is applied to both SizeText and textMun, with a default of 70.
        int sizeMun = prefs.getInt("size_mun", 70);
        SizeText.setTextSize(sizeMun);
        textMun.setTextSize(sizeMun);

        UpdateSizeBat();
        LayoutPosit();
        // FuntNow comes last and sets the font on all nine text views, including those that
        // LayoutPosit has just hidden.
        FuntNow();
    }



    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clock, menu);
        // Returning the superclass result lets the inflated menu be shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in matching lifecycle
        // methods.
        unregisterReceiver(batteryReceiver);
        Log.i("aaa","Сработал onDestroy");
        super.onDestroy();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs each time the activity comes back to the foreground, so edits made on the screens
        // opened by the click handlers appear here. It also refreshes the date, because UpdateData
        // formats the current date only when it is called.
        UpdateData();
        UpdateColorSpeedXod();
        UpdateColorData();
        UpdateColorTime();
        UpdateColorMun();
        UpdateColorBat();
        UpdateSizeText();
        int sizeDataa = prefs.getInt("size_data", 20);
        Data.setTextSize(sizeDataa);
        UpdateSizeTime();
        int sizeMun = prefs.getInt("size_mun", 70);
        SizeText.setTextSize(sizeMun);
        textMun.setTextSize(sizeMun);

        UpdateSizeBat();
        LayoutPosit();
        FuntNow();
        Log.d("aaa", "Сработал onResume");
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The back animations are set after the superclass starts finishing, so closing uses them
        // instead of the default transition.
        overridePendingTransition(R.anim.transition_back1, R.anim.transition_back2);
        finish();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens Clock_Activity with the forward animations. Returning true marks
        // the item as handled, so the superclass is not asked.
        if (id == R.id.menu_settings) {
            Intent intent = new Intent(this, Clock_Activity.class);

            startActivity(intent);
            overridePendingTransition(R.anim.transition1, R.anim.transition2);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    public final void UpdateData() {
        // The date is taken once per call, so the text does not advance by itself; it is redone on
        // the next onCreate or onResume.
        Calendar calendar = Calendar.getInstance();

        // Codes 0 to 11 each choose one SimpleDateFormat pattern, with day and month names in the
        // default locale. Any other code leaves the previous text in place. For example, code 6
        // gives two-digit day, month and year joined by dots, code 7 swaps day and month, code 8
        // puts a four-digit year first, and code 11 gives only the weekday name.
        data = prefs.getInt("data_format", 0);
        if (data == 0) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy");
            String dataFormat = format.format(calendar.getTime());

            Data.setText(dataFormat);
        }
        if (data == 1) {
            SimpleDateFormat format = new SimpleDateFormat("MMMM d");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }


        if (data == 2) {
            SimpleDateFormat format = new SimpleDateFormat("d EEEE");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }


        if (data == 3) {
            SimpleDateFormat format = new SimpleDateFormat("EEEE, d");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }


        if (data == 4) {
            SimpleDateFormat format = new SimpleDateFormat("d MMMM");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }



        if (data == 5) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }




        if (data == 6) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }
        if (data == 7) {
            SimpleDateFormat format = new SimpleDateFormat("MM.dd.yy");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }
        if (data == 8) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }


        if (data == 9) {
            SimpleDateFormat format = new SimpleDateFormat("EEEE, d MMMM");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }



        if (data == 10) {
            SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM d");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }


        if (data == 11) {
            SimpleDateFormat format = new SimpleDateFormat("EEEE");
            String dataFormat = format.format(calendar.getTime());
            Data.setText(dataFormat);
        }
    }

    // Shows the clock views that belong to the selected layout
    public final void LayoutPosit() {
        // Layout code 0 to 5 from "Layout_position"; any other value leaves every view as it was
        // before the call.
        int sizeDataa = prefs.getInt("Layout_position", 0);
        LinearLayout imageSp = (LinearLayout) findViewById(R.id.gone1_speed);
        LinearLayout textData =  (LinearLayout) findViewById(R.id.gone2_speed);
        LinearLayout layoutTime =  (LinearLayout) findViewById(R.id.gone3_speed);
        // math and math2 are the line1 and line2 views. Every code shows math and imageSp, while
        // math2 and textData appear only for codes 3 and 4.
        View math =  findViewById(R.id.line1);
        View math2 =  findViewById(R.id.line2);

        // Code 0 is the only code that shows the digital Time view. It hides the analog clock and
        // the secTime, SizeText, textTime and textMun views.
        if (sizeDataa == 0) {

            Clock.setVisibility(View.GONE);
            Time.setVisibility(View.VISIBLE);

            secTime.setVisibility(View.GONE);
            SizeText.setVisibility(View.GONE);
            textTime.setVisibility(View.GONE);
            textMun.setVisibility(View.GONE);

            layoutTime.setVisibility(View.VISIBLE);
            imageSp.setVisibility(View.VISIBLE);
            math.setVisibility(View.VISIBLE);
            textData.setVisibility(View.GONE);
            math2.setVisibility(View.GONE);

        }

        // Codes 1, 2 and 5 show the analog clock and differ only in the hand set passed to
        // Clock.init (h_1, h_2 or h_3 with the matching minute and second images). init runs on
        // every call, including each onResume.
        if (sizeDataa == 1) {

            Clock.setVisibility(View.VISIBLE);
            Time.setVisibility(View.GONE);
            Clock.init(this, R.drawable.h_1, R.drawable.m_1,R.drawable.s_1);
            secTime.setVisibility(View.GONE);
            SizeText.setVisibility(View.GONE);
            textTime.setVisibility(View.GONE);
            textMun.setVisibility(View.GONE);

            layoutTime.setVisibility(View.VISIBLE);
            imageSp.setVisibility(View.VISIBLE);
            math.setVisibility(View.VISIBLE);
            textData.setVisibility(View.GONE);
            math2.setVisibility(View.GONE);

        }
        if (sizeDataa == 2) {

            Clock.setVisibility(View.VISIBLE);
            Time.setVisibility(View.GONE);
            Clock.init(this, R.drawable.h_2, R.drawable.m_2, R.drawable.s_2);
            secTime.setVisibility(View.GONE);
            SizeText.setVisibility(View.GONE);
            textTime.setVisibility(View.GONE);
            textMun.setVisibility(View.GONE);

            layoutTime.setVisibility(View.VISIBLE);
            imageSp.setVisibility(View.VISIBLE);
            math.setVisibility(View.VISIBLE);
            textData.setVisibility(View.GONE);
            math2.setVisibility(View.GONE);

        }

        // Code 3 shows secTime together with SizeText and hides both clock forms.
        if (sizeDataa == 3) {


            secTime.setVisibility(View.VISIBLE);
            SizeText.setVisibility(View.VISIBLE);
            Clock.setVisibility(View.GONE);
            Time.setVisibility(View.GONE);
            textTime.setVisibility(View.GONE);
            textMun.setVisibility(View.GONE);

            layoutTime.setVisibility(View.VISIBLE);
            imageSp.setVisibility(View.VISIBLE);
            math.setVisibility(View.VISIBLE);
            textData.setVisibility(View.VISIBLE);
            math2.setVisibility(View.VISIBLE);

        }

        // Code 4 shows textTime with textMun and is the only code that hides layoutTime.
        if (sizeDataa == 4) {


            textTime.setVisibility(View.VISIBLE);
            textMun.setVisibility(View.VISIBLE);
            secTime.setVisibility(View.GONE);
            SizeText.setVisibility(View.GONE);
            Clock.setVisibility(View.GONE);
            Time.setVisibility(View.GONE);

            layoutTime.setVisibility(View.GONE);
            imageSp.setVisibility(View.VISIBLE);
            math.setVisibility(View.VISIBLE);
            textData.setVisibility(View.VISIBLE);
            math2.setVisibility(View.VISIBLE);
        }

        if (sizeDataa == 5) {

            Clock.setVisibility(View.VISIBLE);
            Time.setVisibility(View.GONE);
            Clock.init(this, R.drawable.h_3, R.drawable.m_3,R.drawable.s_3);
            secTime.setVisibility(View.GONE);
            SizeText.setVisibility(View.GONE);
            textTime.setVisibility(View.GONE);
            textMun.setVisibility(View.GONE);

            layoutTime.setVisibility(View.VISIBLE);
            imageSp.setVisibility(View.VISIBLE);
            math.setVisibility(View.VISIBLE);
            textData.setVisibility(View.GONE);
            math2.setVisibility(View.GONE);

        }


    }




    public final void FuntNow() {
        // Font code 0 uses the default typeface and codes 1 to 15 use font1 to font15. Each branch
        // sets the same nine views, so a text view added to the preview needs a line in all
        // sixteen branches. Codes outside 0 to 15 leave the current typefaces.
        int sizeDataa = prefs.getInt("selected_font", 0);
        if (sizeDataa == 0) {
            Speed.setTypeface(face);
            SpeedXod.setTypeface(face);
            Data.setTypeface(face);
            Time.setTypeface(face);
            secTime.setTypeface(face);
            SizeText.setTypeface(face);
            textTime.setTypeface(face);
            textMun.setTypeface(face);
            Bat.setTypeface(face);
        }

        if (sizeDataa == 1) {
            Speed.setTypeface(font1);
            SpeedXod.setTypeface(font1);
            Data.setTypeface(font1);
            Time.setTypeface(font1);
            secTime.setTypeface(font1);
            SizeText.setTypeface(font1);
            textTime.setTypeface(font1);
            textMun.setTypeface(font1);
            Bat.setTypeface(font1);
        }
        if (sizeDataa == 2) {
            Speed.setTypeface(font2);
            SpeedXod.setTypeface(font2);
            Data.setTypeface(font2);
            Time.setTypeface(font2);
            secTime.setTypeface(font2);
            SizeText.setTypeface(font2);
            textTime.setTypeface(font2);
            textMun.setTypeface(font2);
            Bat.setTypeface(font2);
        }

        if (sizeDataa == 3) {
            Speed.setTypeface(font3);
            SpeedXod.setTypeface(font3);
            Data.setTypeface(font3);
            Time.setTypeface(font3);
            secTime.setTypeface(font3);
            SizeText.setTypeface(font3);
            textTime.setTypeface(font3);
            textMun.setTypeface(font3);
            Bat.setTypeface(font3);
        }


        if (sizeDataa == 4) {
            Speed.setTypeface(font4);
            SpeedXod.setTypeface(font4);
            Data.setTypeface(font4);
            Time.setTypeface(font4);
            secTime.setTypeface(font4);
            SizeText.setTypeface(font4);
            textTime.setTypeface(font4);
            textMun.setTypeface(font4);
            Bat.setTypeface(font4);
        }


        if (sizeDataa == 5) {
            Speed.setTypeface(font5);
            SpeedXod.setTypeface(font5);
            Data.setTypeface(font5);
            Time.setTypeface(font5);
            secTime.setTypeface(font5);
            SizeText.setTypeface(font5);
            textTime.setTypeface(font5);
            textMun.setTypeface(font5);
            Bat.setTypeface(font5);
        }


        if (sizeDataa == 6) {
            Speed.setTypeface(font6);
            SpeedXod.setTypeface(font6);
            Data.setTypeface(font6);
            Time.setTypeface(font6);
            secTime.setTypeface(font6);
            SizeText.setTypeface(font6);
            textTime.setTypeface(font6);
            textMun.setTypeface(font6);
            Bat.setTypeface(font6);
        }

        if (sizeDataa == 7) {
            Speed.setTypeface(font7);
            SpeedXod.setTypeface(font7);
            Data.setTypeface(font7);
            Time.setTypeface(font7);
            secTime.setTypeface(font7);
            SizeText.setTypeface(font7);
            textTime.setTypeface(font7);
            textMun.setTypeface(font7);
            Bat.setTypeface(font7);
        }


        if (sizeDataa == 8) {
            Speed.setTypeface(font8);
            SpeedXod.setTypeface(font8);
            Data.setTypeface(font8);
            Time.setTypeface(font8);
            secTime.setTypeface(font8);
            SizeText.setTypeface(font8);
            textTime.setTypeface(font8);
            textMun.setTypeface(font8);
            Bat.setTypeface(font8);
        }
        if (sizeDataa == 9) {
            Speed.setTypeface(font9);
            SpeedXod.setTypeface(font9);
            Data.setTypeface(font9);
            Time.setTypeface(font9);
            secTime.setTypeface(font9);
            SizeText.setTypeface(font9);
            textTime.setTypeface(font9);
            textMun.setTypeface(font9);
            Bat.setTypeface(font9);
        }
        if (sizeDataa == 10) {
            Speed.setTypeface(font10);
            SpeedXod.setTypeface(font10);
            Data.setTypeface(font10);
            Time.setTypeface(font10);
            secTime.setTypeface(font10);
            SizeText.setTypeface(font10);
            textTime.setTypeface(font10);
            textMun.setTypeface(font10);
            Bat.setTypeface(font10);
        }
        if (sizeDataa == 11) {
            Speed.setTypeface(font11);
            SpeedXod.setTypeface(font11);
            Data.setTypeface(font11);
            Time.setTypeface(font11);
            secTime.setTypeface(font11);
            SizeText.setTypeface(font11);
            textTime.setTypeface(font11);
            textMun.setTypeface(font11);
            Bat.setTypeface(font11);
        }

        if (sizeDataa == 12) {
            Speed.setTypeface(font12);
            SpeedXod.setTypeface(font12);
            Data.setTypeface(font12);
            Time.setTypeface(font12);
            secTime.setTypeface(font12);
            SizeText.setTypeface(font12);
            textTime.setTypeface(font12);
            textMun.setTypeface(font12);
            Bat.setTypeface(font12);
        }
        if (sizeDataa == 13) {
            Speed.setTypeface(font13);
            SpeedXod.setTypeface(font13);
            Data.setTypeface(font13);
            Time.setTypeface(font13);
            secTime.setTypeface(font13);
            SizeText.setTypeface(font13);
            textTime.setTypeface(font13);
            textMun.setTypeface(font13);
            Bat.setTypeface(font13);
        }
        if (sizeDataa == 14) {
            Speed.setTypeface(font14);
            SpeedXod.setTypeface(font14);
            Data.setTypeface(font14);
            Time.setTypeface(font14);
            secTime.setTypeface(font14);
            SizeText.setTypeface(font14);
            textTime.setTypeface(font14);
            textMun.setTypeface(font14);
            Bat.setTypeface(font14);
        }

        if (sizeDataa == 15) {
            Speed.setTypeface(font15);
            SpeedXod.setTypeface(font15);
            Data.setTypeface(font15);
            Time.setTypeface(font15);
            secTime.setTypeface(font15);
            SizeText.setTypeface(font15);
            textTime.setTypeface(font15);
            textMun.setTypeface(font15);
            Bat.setTypeface(font15);
        }







    }


    public final void UpdateSizeText() {
        // The unit label is half the number's size, using integer division before the conversion
        // to text: 50 gives 25, and 51 also gives 25.
        int sizeData = (prefs.getInt("size_speed", 50) / 2 );
        String Size = String.valueOf(sizeData);
        int sizeDataa = prefs.getInt("size_speed", 50);
        // setTextSize(float) takes scaled pixels, so the stored sizes are in sp.
        Speed.setTextSize(sizeDataa);
        SpeedXod.setTextSize(Float.parseFloat(Size));

    }


    // Applies the time text size and sizes the analog clock to match
    public final void UpdateSizeTime() {
        // Default 70, shared by Time and secTime.
        int sizeTime = prefs.getInt("size_time", 70);
        Time.setTextSize(sizeTime);
        secTime.setTextSize(prefs.getInt("size_time", 70));
        // The clock's side is four times the time size, in raw pixels because LayoutParams are
        // pixel values: 70 gives a 280 by 280 clock. This relies on the clock already having
        // layout params from the inflated layout.
        String clockSize = String.valueOf(prefs.getInt("size_time", 70) * 4);
        ViewGroup.LayoutParams params = Clock.getLayoutParams();
        params.height = Integer.parseInt(clockSize);
        params.width = Integer.parseInt(clockSize);
        // Passing the params back is what makes the new height and width take effect and triggers
        // a new layout.
        Clock.setLayoutParams(params);
    }


    public final void UpdateSizeBat() {
        // Battery text size, default 20 sp.
        int size = prefs.getInt("size_bat", 20);
        Bat.setTextSize(size);
        int sizeText = prefs.getInt("size_bat", 20);
        String asz = String.valueOf(sum);
        // Logs sum under the tag "www".
        Log.e("www",asz);

        if (sum >= 2016 && sum <= 2080) {
            int asz1 = ( + 2 * sizeText);
            String barimage = String.valueOf(asz1);
        } else {
            int asz1 = ( + 4 * sizeText);
            String barimage = String.valueOf(asz1);
        }
    }


    public final void UpdateColorTime() {
        // The default -1 is 0xFFFFFFFF, opaque white as an ARGB int. One color is shared by Time,
        // secTime, textTime and the img_time button.
        int now = prefs.getInt("color_time", -1);
        Time.setTextColor(now);
        secTime.setTextColor(now);
        textTime.setTextColor(now);
        Button Anim1 = (Button) findViewById(R.id.img_time);
        // MULTIPLY scales each channel of the button background by the color, so white leaves the
        // background unchanged and darker colors darken it.
        Anim1.getBackground().setColorFilter(now, PorterDuff.Mode.MULTIPLY);


        // Tints the hour-hand drawables of the three hand sets that LayoutPosit can pass to
        // Clock.init. getDrawable is nullable, hence the checks.
        Drawable drawableh_1 = ContextCompat.getDrawable(this, R.drawable.h_1);
        Drawable drawableh_2 = ContextCompat.getDrawable(this, R.drawable.h_2);
        Drawable drawableh_3 = ContextCompat.getDrawable(this, R.drawable.h_3);



        if (drawableh_1 != null) {
            DrawableCompat.setTint(drawableh_1, now);
        }

        if (drawableh_2 != null) {
            DrawableCompat.setTint(drawableh_2, now);
        }


        if (drawableh_3 != null) {
            DrawableCompat.setTint(drawableh_3, now);
        }



    }


    public final void UpdateColorSpeedXod() {
        // Speed and its unit label share the color stored under "color_speed", default white,
        // which is repeated on the img_speed button.
        int now = prefs.getInt("color_speed", -1);
        Speed.setTextColor(now);
        SpeedXod.setTextColor(now);
        Button Anim1 = (Button) findViewById(R.id.img_speed);
        Anim1.getBackground().setColorFilter(now, PorterDuff.Mode.MULTIPLY);
    }


    public final void UpdateColorData() {
        // Date color from "color_data", repeated on the img_data button.
        int now = prefs.getInt("color_data", -1);
        Data.setTextColor(now);
        Button ImageData = (Button) findViewById(R.id.img_data);
        ImageData.getBackground().setColorFilter(now, PorterDuff.Mode.MULTIPLY);
    }


    public final void UpdateColorMun() {
        // SizeText and textMun share "color_mun", the same pair that takes "size_mun".
        int now = prefs.getInt("color_mun", -1);
        SizeText.setTextColor(now);
        textMun.setTextColor(now);
        Button munImage = (Button) findViewById(R.id.img_mun);
        munImage.getBackground().setColorFilter(now, PorterDuff.Mode.MULTIPLY);
    }


    public final void UpdateColorBat() {
        // Battery text and the img_bat button take "color_bat", default white.
        int now = prefs.getInt("color_bat", -1);
        Bat.setTextColor(now);
        Button munImage = (Button) findViewById(R.id.img_bat);
        munImage.getBackground().setColorFilter(now, PorterDuff.Mode.MULTIPLY);
    }


    // При выборе свича выдаем значение
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its boolean under the same key that onCreate reads, and apply() saves
        // it asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        Log.e("ddd", String.valueOf(isChecked));
        // Only Speed, Data and Bat change views here, using the same show and hide rule as
        // onCreate. Start, Anim and Brig are only stored, and an id not listed writes nothing.
        switch (buttonView.getId()) {

            case R.id.switch_speed:
                editor.putBoolean("Speed", isChecked).apply();
                if (isChecked) {
                    Speed.setVisibility(View.VISIBLE);
                    SpeedXod.setVisibility(View.VISIBLE);
                } else {
                    Speed.setVisibility(View.GONE);
                    SpeedXod.setVisibility(View.GONE);
                }
                break;

            case R.id.switch_data:
                editor.putBoolean("Data", isChecked).apply();
                if (isChecked) {
                    Data.setVisibility(View.VISIBLE);
                } else {
                    Data.setVisibility(View.GONE);
                }
                break;


            case R.id.switch_bat:
                editor.putBoolean("Bat", isChecked).apply();
                if (isChecked) {
                    Layout_Bat.setVisibility(View.VISIBLE);
                } else {
                    Layout_Bat.setVisibility(View.GONE);
                }
                break;


            case R.id.switch_size:
                editor.putBoolean("Start", isChecked).apply();
                break;


            case R.id.switch_anim:
                editor.putBoolean("Anim", isChecked).apply();
                break;


            case R.id.switch_brig:
                editor.putBoolean("Brig", isChecked).apply();
                break;


        }
    }





    /**
     * Each handler from here on takes a View, so it fits the click-handler signature, and only
     * starts another activity. Whatever that activity leaves in the preferences is applied by
     * onResume when this screen returns.
     */
    public void ColorTime(View view) {
        Intent intent = new Intent(Setting_Clock.this, ColorTime.class);
        startActivity(intent);
    }


    public void DialogSizeMun(View view) {
        Intent intent = new Intent(Setting_Clock.this, DialogSizeMun.class);
        startActivity(intent);
    }


    public void DialogSizeTime(View view) {
        Intent intent = new Intent(Setting_Clock.this, DialogSizeTime.class);
        startActivity(intent);
    }



    public void ColorMun(View view) {
        Intent intent = new Intent(Setting_Clock.this, ColorMun.class);
        startActivity(intent);
    }



    public void ColorSpeed(View view) {
        Intent intent = new Intent(Setting_Clock.this, ColorSpeed.class);
        startActivity(intent);
    }



    public void DialogSizeSpeed(View view) {
        Intent intent = new Intent(Setting_Clock.this, DialogSizeSpeed.class);
        startActivity(intent);
    }



    public void ColorBat(View view) {
        Intent intent = new Intent(Setting_Clock.this, ColorBat.class);
        startActivity(intent);
    }




    public void DialogSizeBat(View view) {
        Intent intent = new Intent(Setting_Clock.this, DialogSizeBat.class);
        startActivity(intent);
    }


    /**
     * Opens Data_Format_Dialog; the date text is reformatted from "data_format" on the next
     * onResume.
     */
    public void Data(View view) {
        Intent intent = new Intent(Setting_Clock.this, Data_Format_Dialog.class);
        startActivity(intent);
    }




    public void ColorData(View view) {
        Intent intent = new Intent(Setting_Clock.this, ColorData.class);
        startActivity(intent);
    }



    public void DialogSizeData(View view) {
        Intent intent = new Intent(Setting_Clock.this, DialogSizeData.class);
        startActivity(intent);
    }



    /**
     * DialogBrig and DialogScreenTime open screens whose settings this class does not read back.
     */
    public void DialogBrig(View view) {
        Intent intent = new Intent(Setting_Clock.this, DialogBrig.class);
        startActivity(intent);
    }



    public void Screen_time(View view) {
        Intent intent = new Intent(Setting_Clock.this, DialogScreenTime.class);
        startActivity(intent);
    }




    /**
     * Opens Fonts_Save; FuntNow applies "selected_font" when this screen resumes.
     */
    public void Fonts(View view) {
        Intent intent = new Intent(Setting_Clock.this, Fonts_Save.class);
        startActivity(intent);

    }

    /**
     * Opens Select_Layout; LayoutPosit reads "Layout_position" again on return.
     */
    public void StartClock(View view) {
        Intent intent = new Intent(Setting_Clock.this, Select_Layout.class);
        startActivity(intent);
    }


    /**
     * Finishes first and then sets the same back animations as onBackPressed.
     */
    public void Back(View view) {
        finish();
        overridePendingTransition(R.anim.transition_back1, R.anim.transition_back2);
    }
}
