/*
 * A full-screen clock screen whose whole look comes from the "Setting" preferences, read once in
 * onCreate. Those preferences set the colours, text sizes, analog clock size, one of six clock
 * layouts, one of sixteen typefaces, brightness, and whether speed, date and battery are shown.
 * After setup, broadcasts keep it live: the system minute tick rewrites the date, battery changes
 * rewrite the percentage, and local "BROADCAST_GPS_Update" broadcasts rewrite the speed. Two
 * Handlers run timed work: handler carries clockTicker from onResume to onPause, and
 * animationHandler carries the delayed ClockWidget step from setupAnimation until onDestroy. close
 * ends the screen with a slide-down transition.
 */
package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import app.tasks.TaskRunnable;

import app.widget4.ClockWidget;

import app.service.tasks.LauncherUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.graphics.drawable.DrawableCompat;

import com.tomerrosenfeld.customanalogclockview.CustomAnalogClock;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every view and typeface field is filled in onCreate, so the receivers and methods below rely on
 * onCreate having run first.
 */
public class Clock_Activity extends AppCompatActivity {
    /**
     * Carries clockTicker; onResume posts it and onPause clears everything queued on it.
     */
    public final Handler handler = new Handler();

    /** Runs the delayed ClockWidget step posted by setupAnimation; cleared in onDestroy. */
    private final Handler animationHandler = new Handler();

    /**
     * Built in onCreate, then used by onStart and onStop to register and unregister gpsListener
     * with gpsManager; the lifecycle runs onCreate before the first onStart, so all three are set
     * in time.
     */
    public IntentFilter gpsFilter;
    public LocalBroadcastManager gpsManager;
    public BroadcastReceiver gpsListener;
    /**
     * ACTION_TIME_TICK only reaches receivers registered at runtime, so this one is paired:
     * registerReceiver in onCreate, unregisterReceiver in onDestroy.
     */
    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once a minute: the date line follows the day.
            updateDate();
        }
    };
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onCreate also delivers the
     * current level, not only later changes.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Integer percentage: level 45 with scale 50 gives 4500 / 50 = 90%, and level 1 of 3
            // gives 33%. A scale of 0 shows the raw level to avoid dividing by zero, and missing
            // extras give 0 / 100 = 0%.
            batteryText.setText((scale > 0 ? level * 100 / scale : level) + "%");
        }
    };

    /**
     * Sized from size_time and given hand drawables only for layouts 1, 2 and 5; it updates
     * itself, so no code here moves its hands.
     */
    public CustomAnalogClock analogClock;

    /**
     * Replaced by a new WRAP_CONTENT params object on every setupAnimation call.
     */
    public FrameLayout.LayoutParams clockLayoutParams;

    /**
     * Posted on handler 1 s after each onResume and removed by onPause.
     */
    public final TaskRunnable clockTicker = new TaskRunnable(1, this);

    /** Posted by clockTicker (TaskRunnable 1) every 2 s while the theme is still loading. */
    public final TaskRunnable loadCheckRunnable = new TaskRunnable(1, this);

    public LinearLayout batteryLayout;

    public TextView batteryText;
    public TextView dateText;
    public TextView timeText;
    public TextView timeText1;
    public TextView munText1;
    public TextView timeText2;
    public TextView munText2;

    public TextView speedText;
    /**
     * Loaded once from assets in onCreate; selected_font then picks one of them for all nine text
     * views, with index 0 meaning defaultFont.
     */
    public Typeface defaultFont, fontOne, fontTwo, fontThree
            ,fontFour,fontSix,fontSeven,fontEight,fontRobotoThin, fontN1, fontN2,
            fontN3,fontN4, fontN5,fontN6,fontN7;

    /**
     * layoutPosition comes from Layout_position, defaulting to DEFAULT_VALUE; dateFormat is
     * re-read from data_format on every updateDate call.
     */
    public int layoutPosition , dateFormat;

    public SharedPreferences prefs;
    /**
     * Filled by Display.getSize in onCreate.
     */
    public Point screenSize;
    public Display display;

    /**
     * Each runs its own slide-in animation once, started in onCreate.
     */
    public LinearLayout slideLayout1;
    public LinearLayout slideLayout2;
    public LinearLayout slideLayout3;
    public TextView speedUnitText;

    /**
     * Fallback for Layout_position; 0 selects the digital timeText layout.
     */
    public static final int DEFAULT_VALUE = 0;

    // -------------------------------------------------------------------------
    // Закрытие заставки
    public void close(View view) {
        // The View parameter gives this the signature a layout onClick handler needs; the shared
        // LauncherUtils flag is reset before the activity finishes.
        LauncherUtils.launcherPending = false;

        finish();

        // Called after finish so this enter/exit pair replaces the default close transition.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hides the navigation bar first; the fuller flag set below then replaces it and adds
        // sticky immersive mode, so bars the user swipes in hide again by themselves.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        //noinspection deprecation
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // Turns the screen on when this shows, shows it over the lock screen, and keeps the
        // display awake while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This is the same "Setting" file the Color* picker screens write to, so a colour picked
        // there shows on the next onCreate here.
        prefs = getSharedPreferences("Setting", MODE_PRIVATE);

        layoutPosition = prefs.getInt("Layout_position", DEFAULT_VALUE);

        setContentView(R.layout.clock);

        analogClock = (CustomAnalogClock) findViewById(R.id.analogclock);
        // The analog view keeps its own time once auto update is on; it is only made visible for
        // layouts 1, 2 and 5.
        analogClock.setAutoUpdate(true);

        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        int width = screenSize.x;

        defaultFont = Typeface.DEFAULT;
        fontOne = Typeface.createFromAsset(getAssets(), "fonts/one.ttf");
        fontTwo = Typeface.createFromAsset(getAssets(), "fonts/two.ttf");
        fontThree = Typeface.createFromAsset(getAssets(), "fonts/three.ttf");
        fontFour = Typeface.createFromAsset(getAssets(), "fonts/four.ttf");
        fontSix = Typeface.createFromAsset(getAssets(), "fonts/six.ttf");
        fontSeven = Typeface.createFromAsset(getAssets(), "fonts/seven.ttf");
        fontEight = Typeface.createFromAsset(getAssets(), "fonts/eight.ttf");
        fontRobotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto_Thin.ttf");
        fontN1 = Typeface.createFromAsset(getAssets(), "fonts/n1.ttf");
        fontN2 = Typeface.createFromAsset(getAssets(), "fonts/n2.ttf");
        fontN3 = Typeface.createFromAsset(getAssets(), "fonts/n3.ttf");
        fontN4 = Typeface.createFromAsset(getAssets(), "fonts/n4.ttf");
        fontN5 = Typeface.createFromAsset(getAssets(), "fonts/n5.ttf");
        fontN6 = Typeface.createFromAsset(getAssets(), "fonts/n6.ttf");
        fontN7 = Typeface.createFromAsset(getAssets(), "fonts/n7.ttf");

        speedText = (TextView) findViewById(R.id.speedText);
        speedUnitText = (TextView) findViewById(R.id.SpeedUnitText);
        // The unit comes from a separate "Speed_SP" file: MeasureUnit 0 shows the kilometre string
        // and any other value shows the mile string. The label is set only here, so a unit change
        // shows on the next onCreate.
        if (getSharedPreferences("Speed_SP", 0).getInt("MeasureUnit", 0) == 0) {
            speedUnitText.setText(getString(R.string.Speed_Km));
        } else {
            speedUnitText.setText(getString(R.string.Speed_Mi));
        }

        dateText = (TextView) findViewById(R.id.dateText);
        timeText = (TextView) findViewById(R.id.timeText);
        batteryLayout = (LinearLayout) findViewById(R.id.batLayout);
        timeText1 = (TextView) findViewById(R.id.timeText1);
        munText1 = (TextView) findViewById(R.id.munText1);
        timeText2 = (TextView) findViewById(R.id.timeText2);
        munText2 = (TextView) findViewById(R.id.munText2);
        batteryText = (TextView) findViewById(R.id.batText);

        slideLayout1 = (LinearLayout) findViewById(R.id.slideLayout1);
        slideLayout2 = (LinearLayout) findViewById(R.id.slideLayout2);
        slideLayout3 = (LinearLayout) findViewById(R.id.slideLayout3);

        // Fills the date once now; after that timeTickReceiver refreshes it each minute. dateText
        // must already be looked up, so this call cannot move above the findViewById calls.
        updateDate();

        // Every colour falls back to white when its key was never saved. The picker screens start
        // from their own hard-coded default instead, so the clock stays white until a picker's Ok
        // writes a value.
        int colorSpeed = prefs.getInt("color_speed", Color.WHITE);
        speedText.setTextColor(colorSpeed);
        speedUnitText.setTextColor(colorSpeed);

        int colorData = prefs.getInt("color_data", Color.WHITE);
        dateText.setTextColor(colorData);

        // The time colour is shared by the three time views and also tints the three hand
        // drawables below.
        int colorTime = prefs.getInt("color_time", Color.WHITE);
        timeText.setTextColor(colorTime);
        timeText1.setTextColor(colorTime);
        timeText2.setTextColor(colorTime);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.hours_hour);
        Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.hours_minute);
        Drawable drawable2 = ContextCompat.getDrawable(this, R.drawable.hours_second);

        // The three hand drawables are tinted only when none of them is null, so a single null
        // skips tinting for all three.
        if (drawable != null && drawable1 != null && drawable2 != null) {
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(colorTime));
            DrawableCompat.setTintList(drawable1, ColorStateList.valueOf(colorTime));
            DrawableCompat.setTintList(drawable2, ColorStateList.valueOf(colorTime));
        }

        // munText1 and munText2 share color_mun and size_mun, in the same way the time views share
        // color_time and size_time.
        int colorMun = prefs.getInt("color_mun", Color.WHITE);
        munText1.setTextColor(colorMun);
        munText2.setTextColor(colorMun);

        int colorBat = prefs.getInt("color_bat", Color.WHITE);
        batteryText.setTextColor(colorBat);

        // The unit label is half the speed size by integer division: size_speed 50 gives 25, and
        // 51 also gives 25.
        String sizeSpeednew = String.valueOf(prefs.getInt("size_speed", 50) / 2);
        // setTextSize(float) takes scaled pixels, so every stored size here is an sp value.
        speedText.setTextSize(prefs.getInt("size_speed", 50));
        speedUnitText.setTextSize(Float.parseFloat(sizeSpeednew));

        dateText.setTextSize(prefs.getInt("size_data", 20));

        timeText.setTextSize(prefs.getInt("size_time", 70));
        timeText1.setTextSize(prefs.getInt("size_time", 70));

        // The analog clock is a square four times the time text size, set as layout pixels:
        // size_time 70 gives a 280 by 280 view.
        String sizeNew = String.valueOf(prefs.getInt("size_time", 70) * 4);
        ViewGroup.LayoutParams lp = analogClock.getLayoutParams();
        lp.height = Integer.parseInt(sizeNew);
        lp.width = Integer.parseInt(sizeNew);
        analogClock.setLayoutParams(lp);

        munText1.setTextSize(prefs.getInt("size_mun", 70));
        munText2.setTextSize(prefs.getInt("size_mun", 70));

        batteryText.setTextSize(prefs.getInt("size_bat", 20));

        // Three slide-in animations start together, one per slideLayout, each from its own anim
        // resource.
        Animation animSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_l);
        slideLayout1.startAnimation(animSlideIn);

        Animation animSlideIn1 = AnimationUtils.loadAnimation(this, R.anim.slide_l1);
        slideLayout2.startAnimation(animSlideIn1);

        Animation animSlideIn2 = AnimationUtils.loadAnimation(this, R.anim.slide_l3);
        slideLayout3.startAnimation(animSlideIn2);

        // Queues the delayed ClockWidget step when Anim is on; see setupAnimation.
        setupAnimation();

        // Brig, on by default, decides whether the window brightness is overridden at all;
        // screenBrightness affects only this window while it is shown, not the system setting.
        if (prefs.getBoolean("Brig", true)) {
            // Brightness is brig tenths, so 2 gives 0.2 and 10 gives full brightness (the string
            // "0." + brig made 10 into 0.10).
            int brig = prefs.getInt("brig_lig", 2);
            WindowManager.LayoutParams layout = getWindow()
                    .getAttributes();
            // Яркость собирается из настройки как дробь "0.<значение>"
            layout.screenBrightness = brig / 10F;
            getWindow().setAttributes(layout);
        }

        // Layouts 0 to 5 each show one time display and hide the others: 0 shows timeText; 1, 2
        // and 5 show the analog clock with their own hand set; 3 shows timeText1 with munText1; 4
        // shows timeText2 with munText2. Any other stored value matches no branch, so the views
        // keep the visibility from the clock layout.
        if (layoutPosition == 0) {

            analogClock.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            timeText1.setVisibility(View.GONE);
            munText1.setVisibility(View.GONE);
            timeText2.setVisibility(View.GONE);
            munText2.setVisibility(View.GONE);

        }

        if (layoutPosition == 1) {
            analogClock.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            // init receives this style's hour, minute and second hand drawables; layouts 2 and 5
            // pass their own sets.
            analogClock.init(this, R.drawable.clock_hours_hour1, R.drawable.clock_hours_minute1,
                    R.drawable.clock_hours_second1);

            timeText1.setVisibility(View.GONE);
            munText1.setVisibility(View.GONE);
            timeText2.setVisibility(View.GONE);
            munText2.setVisibility(View.GONE);

        }

        if (layoutPosition == 2) {
            analogClock.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            analogClock.init(this, R.drawable.clock_hours_hour2, R.drawable.clock_hours_minute2,
                    R.drawable.clock_hours_second2);

            timeText1.setVisibility(View.GONE);
            munText1.setVisibility(View.GONE);
            timeText2.setVisibility(View.GONE);
            munText2.setVisibility(View.GONE);

        }

        if (layoutPosition == 3) {
            timeText1.setVisibility(View.VISIBLE);
            munText1.setVisibility(View.VISIBLE);
            analogClock.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            timeText2.setVisibility(View.GONE);
            munText2.setVisibility(View.GONE);

        }

        if (layoutPosition == 4) {
            timeText2.setVisibility(View.VISIBLE);
            munText2.setVisibility(View.VISIBLE);
            timeText1.setVisibility(View.GONE);
            munText1.setVisibility(View.GONE);
            analogClock.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);

        }

        if (layoutPosition == 5) {
            analogClock.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            analogClock.init(this, R.drawable.clock_hours_hour3, R.drawable.clock_hours_minute3,
                    R.drawable.clock_hours_second3);

            timeText1.setVisibility(View.GONE);
            munText1.setVisibility(View.GONE);
            timeText2.setVisibility(View.GONE);
            munText2.setVisibility(View.GONE);
        }

        // Indices 0 to 15 each give one typeface to the same nine text views. No fontFive field
        // exists, so index 5 maps to fontSix, 6 to fontSeven and 7 to fontEight. A value outside 0
        // to 15 keeps the layout's typefaces.
        int selectedFontIndex = prefs.getInt("selected_font", 0);
        if (selectedFontIndex == 0) {
            speedText.setTypeface(defaultFont);
            speedUnitText.setTypeface(defaultFont);
            dateText.setTypeface(defaultFont);
            timeText.setTypeface(defaultFont);
            timeText1.setTypeface(defaultFont);
            munText1.setTypeface(defaultFont);
            timeText2.setTypeface(defaultFont);
            munText2.setTypeface(defaultFont);
            batteryText.setTypeface(defaultFont);
        }

        if (selectedFontIndex == 1) {
            speedText.setTypeface(fontOne);
            speedUnitText.setTypeface(fontOne);
            dateText.setTypeface(fontOne);
            timeText.setTypeface(fontOne);
            timeText1.setTypeface(fontOne);
            munText1.setTypeface(fontOne);
            timeText2.setTypeface(fontOne);
            munText2.setTypeface(fontOne);
            batteryText.setTypeface(fontOne);
        }
        if (selectedFontIndex == 2) {
            speedText.setTypeface(fontTwo);
            speedUnitText.setTypeface(fontTwo);
            dateText.setTypeface(fontTwo);
            timeText.setTypeface(fontTwo);
            timeText1.setTypeface(fontTwo);
            munText1.setTypeface(fontTwo);
            timeText2.setTypeface(fontTwo);
            munText2.setTypeface(fontTwo);
            batteryText.setTypeface(fontTwo);
        }

        if (selectedFontIndex == 3) {
            speedText.setTypeface(fontThree);
            speedUnitText.setTypeface(fontThree);
            dateText.setTypeface(fontThree);
            timeText.setTypeface(fontThree);
            timeText1.setTypeface(fontThree);
            munText1.setTypeface(fontThree);
            timeText2.setTypeface(fontThree);
            munText2.setTypeface(fontThree);
            batteryText.setTypeface(fontThree);
        }

        if (selectedFontIndex == 4) {
            speedText.setTypeface(fontFour);
            speedUnitText.setTypeface(fontFour);
            dateText.setTypeface(fontFour);
            timeText.setTypeface(fontFour);
            timeText1.setTypeface(fontFour);
            munText1.setTypeface(fontFour);
            timeText2.setTypeface(fontFour);
            munText2.setTypeface(fontFour);
            batteryText.setTypeface(fontFour);
        }
        if (selectedFontIndex == 5) {
            speedText.setTypeface(fontSix);
            speedUnitText.setTypeface(fontSix);
            dateText.setTypeface(fontSix);
            timeText.setTypeface(fontSix);
            timeText1.setTypeface(fontSix);
            munText1.setTypeface(fontSix);
            timeText2.setTypeface(fontSix);
            munText2.setTypeface(fontSix);
            batteryText.setTypeface(fontSix);
        }
        if (selectedFontIndex == 6) {
            speedText.setTypeface(fontSeven);
            speedUnitText.setTypeface(fontSeven);
            dateText.setTypeface(fontSeven);
            timeText.setTypeface(fontSeven);
            timeText1.setTypeface(fontSeven);
            munText1.setTypeface(fontSeven);
            timeText2.setTypeface(fontSeven);
            munText2.setTypeface(fontSeven);
            batteryText.setTypeface(fontSeven);
        }
        if (selectedFontIndex == 7) {
            speedText.setTypeface(fontEight);
            speedUnitText.setTypeface(fontEight);
            dateText.setTypeface(fontEight);
            timeText.setTypeface(fontEight);
            timeText1.setTypeface(fontEight);
            munText1.setTypeface(fontEight);
            timeText2.setTypeface(fontEight);
            munText2.setTypeface(fontEight);
            batteryText.setTypeface(fontEight);
        }
        if (selectedFontIndex == 8) {
            speedText.setTypeface(fontRobotoThin);
            speedUnitText.setTypeface(fontRobotoThin);
            dateText.setTypeface(fontRobotoThin);
            timeText.setTypeface(fontRobotoThin);
            timeText1.setTypeface(fontRobotoThin);
            munText1.setTypeface(fontRobotoThin);
            timeText2.setTypeface(fontRobotoThin);
            munText2.setTypeface(fontRobotoThin);
            batteryText.setTypeface(fontRobotoThin);
        }
        if (selectedFontIndex == 9) {
            speedText.setTypeface(fontN1);
            speedUnitText.setTypeface(fontN1);
            dateText.setTypeface(fontN1);
            timeText.setTypeface(fontN1);
            timeText1.setTypeface(fontN1);
            munText1.setTypeface(fontN1);
            timeText2.setTypeface(fontN1);
            munText2.setTypeface(fontN1);
            batteryText.setTypeface(fontN1);
        }
        if (selectedFontIndex == 10) {
            speedText.setTypeface(fontN2);
            speedUnitText.setTypeface(fontN2);
            dateText.setTypeface(fontN2);
            timeText.setTypeface(fontN2);
            timeText1.setTypeface(fontN2);
            munText1.setTypeface(fontN2);
            timeText2.setTypeface(fontN2);
            munText2.setTypeface(fontN2);
            batteryText.setTypeface(fontN2);
        }
        if (selectedFontIndex == 11) {
            speedText.setTypeface(fontN3);
            speedUnitText.setTypeface(fontN3);
            dateText.setTypeface(fontN3);
            timeText.setTypeface(fontN3);
            timeText1.setTypeface(fontN3);
            munText1.setTypeface(fontN3);
            timeText2.setTypeface(fontN3);
            munText2.setTypeface(fontN3);
            batteryText.setTypeface(fontN3);
        }
        if (selectedFontIndex == 12) {
            speedText.setTypeface(fontN4);
            speedUnitText.setTypeface(fontN4);
            dateText.setTypeface(fontN4);
            timeText.setTypeface(fontN4);
            timeText1.setTypeface(fontN4);
            munText1.setTypeface(fontN4);
            timeText2.setTypeface(fontN4);
            munText2.setTypeface(fontN4);
            batteryText.setTypeface(fontN4);
        }
        if (selectedFontIndex == 13) {
            speedText.setTypeface(fontN5);
            speedUnitText.setTypeface(fontN5);
            dateText.setTypeface(fontN5);
            timeText.setTypeface(fontN5);
            timeText1.setTypeface(fontN5);
            munText1.setTypeface(fontN5);
            timeText2.setTypeface(fontN5);
            munText2.setTypeface(fontN5);
            batteryText.setTypeface(fontN5);
        }
        if (selectedFontIndex == 14) {
            speedText.setTypeface(fontN6);
            speedUnitText.setTypeface(fontN6);
            dateText.setTypeface(fontN6);
            timeText.setTypeface(fontN6);
            timeText1.setTypeface(fontN6);
            munText1.setTypeface(fontN6);
            timeText2.setTypeface(fontN6);
            munText2.setTypeface(fontN6);
            batteryText.setTypeface(fontN6);
        }
        if (selectedFontIndex == 15) {
            speedText.setTypeface(fontN7);
            speedUnitText.setTypeface(fontN7);
            dateText.setTypeface(fontN7);
            timeText.setTypeface(fontN7);
            timeText1.setTypeface(fontN7);
            munText1.setTypeface(fontN7);
            timeText2.setTypeface(fontN7);
            munText2.setTypeface(fontN7);
            batteryText.setTypeface(fontN7);
        }

        // Registered only after dateText and batteryText are looked up, since both receivers write
        // to them; onDestroy unregisters both.
        IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(this.timeTickReceiver, timeTickFilter);

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(batteryReceiver, batteryLevelFilter);

        // Speed, Data and Bat each default to shown; the Bat flag hides the whole batteryLayout,
        // not just its text.
        if (prefs.getBoolean("Speed", true)) {
            speedText.setVisibility(View.VISIBLE);
            speedUnitText.setVisibility(View.VISIBLE);
        } else {
            speedText.setVisibility(View.GONE);
            speedUnitText.setVisibility(View.GONE);
        }
        if (prefs.getBoolean("Data", true)) {
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
        if (prefs.getBoolean("Bat", true)) {
            batteryLayout.setVisibility(View.VISIBLE);
        } else {
            batteryLayout.setVisibility(View.GONE);
        }

        // ------------------------------------------------------------------------
        // GPS update broadcasts
        gpsFilter = new IntentFilter();
        // The sender must use this exact action string; LocalBroadcastManager delivers only within
        // this app's process.
        gpsFilter.addAction("BROADCAST_GPS_Update");

        gpsManager = LocalBroadcastManager.getInstance(this);
        gpsListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Shows the Speed extra as a whole number, or 0 when it is absent; the unit label
                // is not changed here.
                speedText.setText(String.valueOf(intent.getIntExtra("Speed", 0)));
            }
        };
    }

    @Override
    public final void onDestroy() {
        // Unregisters the two receivers registered in onCreate; the GPS listener is unregistered
        // in onStop instead.
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(batteryReceiver);

        handler.removeCallbacks(null);
        // Drops any ClockWidget step still waiting, so it cannot run after the activity is
        // destroyed.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A null token removes all callbacks and messages, which stops clockTicker while paused.
        // The Handler used by setupAnimation is a separate one and is not cleared here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onPause clears handler, so each pause/resume pair posts clockTicker once again rather
        // than stacking copies.
        handler.postDelayed(clockTicker, 1000);
    }

    // -------------------------------------------------------------------------
    // Регистрация на получение обновления получения GPS
    @Override
    public final void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so speed updates are received only between onStart
        // and onStop.
        gpsManager.registerReceiver(gpsListener, gpsFilter);
    }

    // -------------------------------------------------------------------------
    // Отмена регистрации на обновления GPS
    @Override
    public final void onStop() {
        super.onStop();
        gpsManager.unregisterReceiver(gpsListener);
    }

    /**
     * Centers slideLayoutImage and, when "Anim" is on (the default), posts ClockWidget after
     * 240000 ms, which is 4 minutes. This uses a separate Handler, so onPause does not cancel it.
     */
    /** Called by the last step of the clock move cycle (TaskRunnable 2): starts it over. */
    public final void restartClockCycle() {
        // Each restart builds fresh layout params and queues a new ClockWidget only if Anim is
        // still on, so turning Anim off ends the cycle at its next restart.
        setupAnimation();
    }

    public final void setupAnimation() {
        // Looked up on every call rather than kept in a field.
        LinearLayout imageView = (LinearLayout) findViewById(R.id.slideLayoutImage);

        // A new params object on every call; it is stored in clockLayoutParams but attached to the
        // view only when Anim is on.
        clockLayoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (prefs.getBoolean("Anim", true)) {
            // Centring here puts the clock back in the middle at the start of each cycle, before
            // the ClockWidget step runs.
            clockLayoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(clockLayoutParams);
            boolean bw = false;
            // Only onDestroy removes this pending step, by clearing animationHandler.
            animationHandler.postDelayed(new ClockWidget(4, this, imageView,
                    bw), 240000);
        }

    }

    // -------------------------------------------------------------------------
    // Переключение Данных
    public final void updateDate() {
        // data_format is read on every call, so a new choice shows at the next minute tick without
        // recreating the activity. SimpleDateFormat uses the default locale, so day and month
        // names follow the system language.
        Calendar calendar = Calendar.getInstance();
        dateFormat = prefs.getInt("data_format", 0);
        // Formats 0 to 11 each use one pattern; any other value matches no branch and leaves the
        // previous text, or the layout's text on the first call. For example, 6 gives a two-digit
        // day.month.year, 7 swaps day and month, 8 gives year-month-day, and 11 shows only the
        // weekday name.
        if (dateFormat == 0) {
            SimpleDateFormat dateDf = new SimpleDateFormat("EEE, d MMM yyyy");
            dateText.setText(dateDf.format(calendar.getTime()));
        }

        if (dateFormat == 1) {
            SimpleDateFormat dateDf = new SimpleDateFormat("MMMM d");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 2) {
            SimpleDateFormat dateDf = new SimpleDateFormat("d EEEE");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 3) {
            SimpleDateFormat dateDf = new SimpleDateFormat("EEEE, d");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 4) {
            SimpleDateFormat dateDf = new SimpleDateFormat("d MMMM");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 5) {
            SimpleDateFormat dateDf = new SimpleDateFormat("EEE, d MMM");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 6) {
            SimpleDateFormat dateDf = new SimpleDateFormat("dd.MM.yy");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 7) {
            SimpleDateFormat dateDf = new SimpleDateFormat("MM.dd.yy");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 8) {
            SimpleDateFormat dateDf = new SimpleDateFormat("yyyy-MM-dd");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 9) {
            SimpleDateFormat dateDf = new SimpleDateFormat("EEEE, d MMMM");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 10) {
            SimpleDateFormat dateDf = new SimpleDateFormat("EEEE, MMMM d");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
        if (dateFormat == 11) {
            SimpleDateFormat dateDf = new SimpleDateFormat("EEEE");
            dateText.setText(dateDf.format(calendar.getTime()));
        }
    }
}
