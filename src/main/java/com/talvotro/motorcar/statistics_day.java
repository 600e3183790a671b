/*
 * Shows one calendar day of driving: a statistics panel filled from that day's summary row, and a
 * map with the recorded route split into coloured speed-band segments that are linked to a
 * scrollable timeline. onCreate reads the day from the intent, using today when no extras are
 * given, applies window and ad settings, builds the sliding menu and fills the panel through
 * loadDayStats. The map arrives later in onMapReady, which posts scrollTask so that loadTrack runs
 * only once mm is set. loadTrack reads the day's track table, draws the segments, passes the kept
 * ones to the timeline and fits the camera to the track. The year, month and day fields are shared
 * state that every date calculation here reads.
 */
package com.talvotro.motorcar;

import androidx.appcompat.app.AppCompatActivity;

import app.odometer.DatabaseHelper;
import database.TrackDatabase;

import helpers.AppUtils;
import ui.FontLoader;

import app.service.tasks.DatePickerListener;
import app.service.tasks.LockActionClickListener;
import app.service.tasks.LockIconCallback;
import app.service.tasks.SpeedUnits;
import app.service.tasks.TimelineScrollListener;

import app.tasks.TaskRunnable;
import app.widget3.TaskRunner;
import app.widget3.TimingData;

import tour.TourListener;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.motorcar.SupportClass.timeline;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own map-ready, polyline-click and checkbox listener; each is registered on this
 * instance in onCreate or onMapReady.
 */
public class statistics_day extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnPolylineClickListener, CompoundButton.OnCheckedChangeListener {
    public SharedPreferences prefs;
    /**
     * Also compared with MyService.speedUnitIndex in loadDayStats, where index 0 takes the
     * kilometre branch.
     */
    public static final int DEFAULT_INT = 0;
    /**
     * The yyyy-MM-dd text is both the DATE key of Save_Value rows and the name passed to
     * TrackDatabase.getInstance, so the summary and the track of a day share one key.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * -1 means unset, and loadDayStats returns early while any of the three is -1; month is
     * zero-based as in Calendar, which is why the date label adds one.
     */
    public int year = -1;
    public int month = -1;
    public int day = -1;
    public TextView dateText;
    public SlidingMenu sm;
    /**
     * TimingData entries (time, lat, lon) in cursor order, rebuilt by each loadTrack.
     */
    public final ArrayList trackPoints = new ArrayList<>();
    public LinearLayout timelineContainer;
    public timeline trackTimeline;
    public HorizontalScrollView scrollView;
    public ImageButton locateButton;
    public ImageButton lockButton;
    /**
     * Null until onMapReady; loadTrack dereferences it, so it must not run earlier.
     */
    public GoogleMap mm;
    public AppCompatCheckBox ckRecordRoute;
    public AppCompatTextView te1;
    public AppCompatTextView te2;
    public AppCompatTextView te3;
    public AppCompatTextView te4;

    public EditText editStartDate;
    public EditText editEndDate;

    public final Handler handler = new Handler();
    /**
     * Restored from the separate "lock_static" preferences under "IsLocked" and only decides which
     * lock icon is shown at start.
     */
    public boolean isLocked = false;
    public final TaskRunnable refreshTask = new TaskRunnable(24, this);
    /**
     * Picks the largest non-zero unit and pairs it with the next smaller one. For 3725: days 0,
     * hours 1, minutes (3725 % 3600) / 60 = 2, seconds 5, so the result is hours then minutes, "1"
     * and "2" with their labels. For 90000 it gives 1 day and 1 hour, and for 45 only seconds.
     */
    public static String formatDuration(int v) {
        int days = v / 86400;
        // A unit becomes -1 when it and every larger unit are zero; that sentinel chooses the
        // branch below. Without days, the whole hours are taken directly, so they stay under 24.
        int hours = days >= 1 ? (v % 86400) / 3600 : ((v / 3600)==0?-1:(v / 3600));
        int minutes = hours >= 1 ? (v % 3600) / 60 : ((v / 60)==0?-1:(v / 60));
        int seconds = minutes >= 1 ? (v % 60) % 60 : v % 60;

        days = days == 0 ? -1 : days;

        if (days != -1) {
            return days + MyMethods.timeLabels[3] + ":" + hours + MyMethods.timeLabels[0];
        } else if (hours != -1) {
            return hours + MyMethods.timeLabels[0] + ":" + minutes + MyMethods.timeLabels[1];
        } else if (minutes != -1) {
            return minutes + MyMethods.timeLabels[1] + ":" + seconds + MyMethods.timeLabels[2];
        } else if (seconds != -1) {
            return seconds + MyMethods.timeLabels[2];
        } else {
            // Reached only when the remainder is also -1, for example an input of -1; an input of
            // 0 returns "0" with the seconds label.
            return "----";
        }
    }

    /**
     * Click handler: the dialog opens at the current fields, and DatePickerListener receives the
     * chosen date.
     */
    public void Calendar(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerListener(this), this.year, this.month, this.day);
        dialog.show();
    }

    /**
     * Calendar.set(year, month, day) keeps the current time of day, so fields 11 to 14
     * (HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND) are cleared; otherwise the bound would move with
     * the clock.
     */
    public final Date startOfDay() {
        Calendar calendar = Calendar.getInstance();

        calendar.set(this.year, this.month, this.day);

        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);

        return calendar.getTime();
    }

    /**
     * Last millisecond of the day; together with startOfDay it gives a span of 86,399,999 ms on a
     * normal day, which onPolylineClick uses.
     */
    public final Date endOfDay() {
        Calendar calendar = Calendar.getInstance();

        calendar.set(this.year, this.month, this.day);

        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);

        return calendar.getTime();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both layouts must contain every view id looked up below, or findViewById returns null.
        if (MyMethods.darkTheme) {
            setContentView(R.layout.fragment_page_4d);
        } else {
            setContentView(R.layout.fragment_page_4c);
        }
        basePackage = "com.talvotro.motorcar";
        huaweiPackage = "com.talvotro.motorcar.huawei";
        freePackage = "com.talvotro.motorcar.free";
        installedPackage = getApplicationContext().getPackageName();
        // The ad frame stays hidden only when the running package is the base or the huawei one
        // and FontLoader.unlocked is set; the free package always shows it.
        if (!((installedPackage.equals(basePackage)&&FontLoader.unlocked)||(installedPackage.equals(huaweiPackage)&&FontLoader.unlocked))) {
            FrameLayout ad = findViewById(R.id.ad_view_ads);
            ad.setVisibility(View.VISIBLE);
            ad.setOnClickListener(new LockActionClickListener(this,1));
        }
        Calendar calendar = Calendar.getInstance();

        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so missing extras fall back
        // to today.
        this.year = getIntent().getIntExtra("year", calendar.get(1));
        this.month = getIntent().getIntExtra("month", calendar.get(2));
        this.day = getIntent().getIntExtra("dayOfMonth", calendar.get(5));
        this.prefs = getSharedPreferences("widget_pref", MODE_PRIVATE);

        if (this.prefs.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (this.prefs.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Keeping the screen on is the default when the key is absent.
        if (this.prefs.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        this.ckRecordRoute = (AppCompatCheckBox)findViewById(R.id.recording_static);
        // The checked state is set before the listener is attached, so restoring it does not call
        // onCheckedChanged or write preferences.
        this.ckRecordRoute.setChecked(MyService.recordRoute);
        this.ckRecordRoute.setOnCheckedChangeListener(this);
        this.dateText = ((TextView)findViewById(R.id.textView16));
        this.dateText.setText(day + "." + (month + 1) + "." + year);
        // регистрация обратного вызова загрузки карты – onMapReady(H1_2)
        SupportMapFragment smap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frag);
        smap.getMapAsync(this);

        this.timelineContainer = findViewById(R.id.timeline2);
        this.locateButton = (ImageButton)findViewById(R.id.locate_btn);
        SharedPreferences prefer = getSharedPreferences("lock_static", MODE_PRIVATE);
        this.isLocked = prefer.getBoolean("IsLocked",false);

        this.lockButton = (ImageButton)findViewById(R.id.lock_static);
        if(isLocked){
            this.lockButton.setImageResource(R.drawable.ic_lock_close);
        }else{
            this.lockButton.setImageResource(R.drawable.ic_lock_open);
        }
        this.lockButton.setOnClickListener(new LockActionClickListener(this,2));
        // The flag is cleared right after start, so the tutorial is shown once even if it is not
        // finished.
        if (this.prefs.getBoolean("lock_help_static", true)) {
            TapTargetSequence goTutorial = new TapTargetSequence(this);
            TapTarget target = TapTarget.forView(this.lockButton, getString(R.string.lock_map1));
            target.cancelable(false);
            target.drawShadow(true);
            target.outerCircleColor(android.R.color.holo_blue_light);
            target.targetCircleColor(android.R.color.white);
            target.textColor(android.R.color.white);
            target.titleTextSize(16);
            target.transparentTarget(true);
            target.id(1);
            TapTarget[] targets = {target};
            goTutorial.targets(targets);
            goTutorial.listener(new TourListener());
            goTutorial.start();
            prefs.edit().putBoolean("lock_help_static",false).apply();
        }

        AppCompatImageButton bt = (AppCompatImageButton)findViewById(R.id.bt);
        this.sm = new SlidingMenu(this, null);
        this.sm.setMode(1);
        this.sm.setTouchModeAbove(0);
        this.sm.setShadowWidthRes(R.dimen.shadow_width);
        this.sm.setShadowDrawable(R.drawable.shadow);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The menu takes half the screen width in pixels, for example 540 on a 1080-pixel-wide
        // display.
        this.sm.setBehindWidth(point.x / 2);
        this.sm.setFadeDegree(0.35F);
        this.sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        this.sm.setMenu(R.layout.static_day_layout);
        this.sm.setOnClosedListener(new LockIconCallback(bt));
        this.sm.setOnOpenedListener(new LockIconCallback(bt));
        this.trackTimeline = ((timeline)findViewById(R.id.timeline));
        // Must come before loadDayStats, which indexes the unit tables and labels with this value.
        MyService.speedUnitIndex = AppUtils.getSpeedUnit(this);
        loadDayStats();
        this.te1 = ((AppCompatTextView)findViewById(R.id.te1));
        this.te2 = ((AppCompatTextView)findViewById(R.id.te2));
        this.te3 = ((AppCompatTextView)findViewById(R.id.te3));
        this.te4 = ((AppCompatTextView)findViewById(R.id.te4));

        // Index 0 gets the kilometre band labels and every other index the mile labels.
        if (MyService.speedUnitIndex == 0) {
            this.te1.setText("0-40 km");
            this.te2.setText("40-80 km");
            this.te3.setText("80-110 km");
            this.te4.setText("110 km +");
        } else {
            this.te1.setText("0-25 ml");
            this.te2.setText("25-50 ml");
            this.te3.setText("50-68 ml");
            this.te4.setText("68 ml +");
        }
        this.scrollView = findViewById(R.id.timelineScroll2);
        // Scrolling moves the selection along the timeline, the reverse direction of
        // onPolylineClick.
        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new TimelineScrollListener(this));
    }
    public String installedPackage;
    public LatLng selectedPosition = null;
    public ArrayList<Polyline> routeLines;
    @Override
    public final void onMapReady(GoogleMap map) {
        this.mm = map;
        this.mm.getUiSettings().setZoomControlsEnabled(true);
        this.locateButton.setOnClickListener(new LockActionClickListener(this,0));
        this.handler.post(this.scrollTask);
        this.mm.setOnPolylineClickListener(this);
        if(MyMethods.darkTheme){this.mm.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.asphalt_style_n));}else{
        this.mm.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.asphalt_style));}
        }
    /**
     * Redraws the chosen day's route. Posted once the map is ready and again after each date
     * change (DatePickerListener).
     */
    public final Runnable scrollTask = this::loadTrack;
    public int scrollOffset = DEFAULT_INT;
    public Marker marker;
    public String basePackage,huaweiPackage,freePackage;
    /**
     * Fills the panel from the first Save_Value row of the chosen day. Every value starts at a "no
     * data" sentinel and stays there when its column or the row is missing, and each text then
     * shows "---". Acceleration values of exactly 100, 200 or 300 are treated the same as -1 and
     * also display "---".
     */
    public final void loadDayStats() {
        if ((this.year == -1) || (this.month == -1) || (this.day == -1)) {
            return;
        }
        double v = -1.0;
        double v2 = -1.0;
        double v3 = -1.0;
        double v4 = -1.0;
        int i1 = -1;
        int i2 = -1;
        float f = -1;
        // 90.0 is the "no meter402 value" sentinel checked at the end; a stored value that works
        // out to exactly 90.0 also displays "---".
        double v5 = 90.0;
        double v6 = 0.0;
        String[] args = new String[1];
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.year, this.month, this.day);
        SQLiteOpenHelper helper = DatabaseHelper.getInstance(this);
        args[0] = this.dateFormat.format(calendar.getTime());
        // Only the first matching row is read, even if several rows carry the same date.
        Cursor cursor = helper.getReadableDatabase().query("Save_Value", null, "DATE = ?", args, null, null, null);

        int i3;
        int i4;
        int i5;
        int i6;
        int i7;
        int i8;
        int i9;
        int i10;
        if (cursor.getCount() != 0) {
            try {
                if (cursor.moveToFirst()) {
                    i3 = cursor.getColumnIndex("Mspeed");
                    i4 = cursor.getColumnIndex("Probeg");
                    i5 = cursor.getColumnIndex("Dvizen");
                    i6 = cursor.getColumnIndex("Prostoy");
                    i7 = cursor.getColumnIndex("Razgon60");
                    i8 = cursor.getColumnIndex("Razgon100");
                    i9 = cursor.getColumnIndex("Razgon150");
                    i10 = cursor.getColumnIndex("meter402");
                    // getColumnIndex returns -1 for an absent column, which leaves that value at
                    // its sentinel.
                    if (i3 != -1) {
                        v = cursor.getDouble(i3);
                    } else {
                        v = -1.0;
                    }

                    if (i4 != -1) {
                        f = cursor.getFloat(i4);
                    }

                    if (i5 != -1) {
                        i1 = cursor.getInt(i5);
                    }

                    if (i6 != -1) {
                        i2 = cursor.getInt(i6);
                    }

                    if (i7 != -1) {
                        v2 = cursor.getDouble(i7);
                    } else {
                        v2 = -1.0;
                    }

                    if (i8 != -1) {
                        v3 = cursor.getDouble(i8);
                    } else {
                        v3 = -1.0;
                    }

                    if (i9 != -1) {
                        v4 = cursor.getDouble(i9);
                    } else {
                        v4 = -1.0;
                    }
                    // The text is split at the dot: "123.950" gives v5 = 12.3 and v6 = (1000 -
                    // 950) / 10 = 5.0.
                    if (i10 != -1) {
                        String str3 = cursor.getString(i10);
                        if(str3!=null) {
                            String[] traipe =  str3.split("\\.");
                            v5 = Double.parseDouble(traipe[0]) / 10.0;
                            v6 = (1000.0 - Double.parseDouble(traipe[1])) / 10.0;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure keeps whatever was read before it; text without a dot sets v5
                // and then fails on the second part, leaving v6 at 0.0.
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            // No row for the day: the cursor is closed here because the finally block only covers
            // the other branch.
            cursor.close();
            v2 = v3 = v4 = v = -1.0;
        }

        AppCompatTextView speedView = findViewById(R.id.textView68);
        // Scaled by 3600 and the unit's distance factor, then rounded to a whole number before the
        // unit label is added.
        if(v != -1.0){speedView.setText((int) Math.round(v * 3600.0 * SpeedUnits.distanceFactors[MyService.speedUnitIndex])+ " " + MyMethods.unitLabels[MyService.speedUnitIndex]);} else {
            speedView.setText("---");
        }
        if(f != -1){
            TextView distanceView = (AppCompatTextView) findViewById(R.id.textView69);
                if (MyService.speedUnitIndex == DEFAULT_INT) {
                    // Probeg is divided by 1000 and rounded half-up to one decimal: 12345 becomes
                    // 12.3 kilometres.
                    double aux = new BigDecimal(f / 1000.0f).setScale(1, RoundingMode.HALF_UP).doubleValue();
                    if (distanceView != null) {
                        distanceView.setText(String.valueOf(aux) + ' ' + getString(R.string.kilometers));
                    }
                } else {
                    // The same distance in miles: 12345 times 6.21371192E-4 is about 7.67, shown
                    // as 7.7.
                    double aux = new BigDecimal((double) f * 6.21371192E-4D).setScale(1, RoundingMode.HALF_UP).doubleValue();
                    if (distanceView != null) {
                        distanceView.setText(String.valueOf(aux) + ' ' + getString(R.string.miles));
                    }
                }
        }else {
            ((AppCompatTextView)findViewById(R.id.textView69)).setText("---");
        }

        AppCompatTextView textView = (AppCompatTextView)findViewById(R.id.textView65);
        // Total time is Dvizen plus Prostoy; the next field shows Dvizen alone.
        if((i1!=-1)&&(i2!=-1)){textView.setText(formatDuration(i1+i2));} else {
            textView.setText("---");
        }
        textView = (AppCompatTextView)findViewById(R.id.textView28);
        if(i1!=-1){textView.setText(formatDuration(i1));}else {
            textView.setText("---");
        }

        textView = (AppCompatTextView)findViewById(R.id.textView66);
        if((i1==-1)||(i2 ==-1)||(f==-1)){
            textView.setText("---");
        }else{
            // Average is distance over total time times the unit's speed factor; this is float
            // division, so a zero total does not throw.
            textView.setText((int)Math.round(f / (i1 + i2) * SpeedUnits.speedFactors[MyService.speedUnitIndex]) + " " + MyMethods.unitLabels[MyService.speedUnitIndex]);
        }

        ((AppCompatTextView) findViewById(R.id.th21)).setText(v2 != -1.0 ? (v2 != 100.0 && v2 != 200.0 && v2 != 300.0 ? String.valueOf(v2) + MyMethods.timeLabels[2] : "---") : "---");
        ((AppCompatTextView) findViewById(R.id.th28)).setText(v3 != -1.0 ? (v3 != 100.0 && v3 != 200.0 && v3 != 300.0 ? String.valueOf(v3) + MyMethods.timeLabels[2] : "---") : "---");
        ((AppCompatTextView) findViewById(R.id.th25)).setText(v4 != -1.0 ? (v4 != 100.0 && v4 != 200.0 && v4 != 300.0 ? String.valueOf(v4) + MyMethods.timeLabels[2] : "---") : "---");
        AppCompatTextView meterView = (AppCompatTextView) findViewById(R.id.textView96);
// The meter text combines v5 with the seconds label and v6 with the unit label.
if(v5!=90.0)        meterView.setText((v5 != 90.0 ? (v5 == 90.0 ? "---" : String.valueOf(v5) + MyMethods.timeLabels[2] + "-" + String.valueOf(v6) + MyMethods.unitLabels[MyService.speedUnitIndex]) : "---"));
else meterView.setText("---");

    }

    /**
     * Rebuilds the map for the chosen day. Track rows are walked in _id order, and a new polyline
     * starts whenever the speed band changes. Each finished segment is tagged with its start and
     * end time, and only segments that pass a distance check go to routeLines and the timeline.
     * The longitude and latitude bounds are collected along the way for the final camera move.
     */
    public final void loadTrack() {
        // transaction 14 on the map delegate before the track is drawn again
        this.mm.clear();
        // Clearing the map removes every marker and polyline, so the old marker reference would no
        // longer be valid.
        this.marker = null;
        this.trackPoints.clear();
        Calendar calendar = Calendar.getInstance();

        calendar.set(this.year, this.month, this.day);
        SQLiteOpenHelper trackDb = TrackDatabase.getInstance(this, this.dateFormat.format(calendar.getTime()));
        GoogleMap map = this.mm;
        ArrayList lines = new ArrayList<>();
        // Ordering by _id keeps the points in stored order; both the segment split and trackPoints
        // depend on it.
        Cursor cursor = trackDb.getReadableDatabase().query("Save_Track", null, null, null, null, null, "_id");
        // Latitude limits start at the infinities so the first point sets both; NaN longitude
        // marks that no point has been seen yet.
        double maxLat = Double.NEGATIVE_INFINITY;
        double minLng = Double.NaN;
        double maxLng = Double.NaN;
        double minLat = Double.POSITIVE_INFINITY;
        try {
            long time = 0L;
            long segmentStart = 0L;
            // 0 matches no band, so the first row always opens a segment and the null options is
            // never drawn.
            int speedBand = 0;
            PolylineOptions options = null;
            if (cursor.moveToFirst()) {
                do {
                    time = cursor.getLong(cursor.getColumnIndex("DATE"));
                    double lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                    double lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
                    double speed = cursor.getDouble(cursor.getColumnIndex("speed"));
                    TimingData trackPoint = new TimingData();
                    trackPoint.durationMs = time;
                    trackPoint.scaleX = lat;
                    trackPoint.scaleY = lon;
                    this.trackPoints.add(trackPoint);
                    // each speed band gets its own line colour
                    int band;
                    int color;
                    // Speed is compared from the top down, so each row falls into exactly one of
                    // four bands, and each band has its own colour.
                    if (speed > 30.0) {
                        band = 4;
                        color = -65536;
                    } else if (speed > 22.0) {
                        band = 3;
                        color = -256;
                    } else if (speed > 11.0) {
                        band = 2;
                        color = -16711936;
                    } else {
                        band = 1;
                        color = -65281;
                    }
                    if (speedBand != band) {
                        if (options != null) {
                            // The first point of the new band is also appended to the closing
                            // segment, so neighbouring segments meet on the map.
                            options.add(new LatLng(lat, lon));
                            Polyline line = map.addPolyline(options);
                            // "start:end" in the stored DATE values; onPolylineClick parses the
                            // part before the colon.
                            line.setTag(segmentStart + ":" + time);
                            List points = line.getPoints();
                            LatLng previous = (LatLng) points.get(0);
                            int distance = 0;
                            // The loop stops before the last point, leaving out the joining point
                            // just appended.
                            for (int index = 1; index < points.size() - 1; index++) {
                                float[] results = new float[1];
                                Location.distanceBetween(previous.latitude, previous.longitude,
                                        ((LatLng) points.get(index)).latitude,
                                        ((LatLng) points.get(index)).longitude, results);
                                distance = (int) (distance + results[0]);
                                previous = (LatLng) points.get(index);
                            }
                            // keep only segments that average more than one metre per second
                            if (distance > (time - segmentStart) / 1000.0) {
                                lines.add(line);
                            }
                        }
                        options = new PolylineOptions();
                        options.clickable(true);
                        options.width(10.0F);
                        options.color(color);
                        options.startCap(new RoundCap());
                        options.endCap(new RoundCap());
                        segmentStart = time;
                        speedBand = band;
                    }
                    options.add(new LatLng(lat, lon));

                    LatLng position = new LatLng(lat, lon);
                    minLat = Math.min(minLat, position.latitude);
                    maxLat = Math.max(maxLat, position.latitude);
                    double lng = position.longitude;
                    // Longitude is tracked as an arc that may cross 180 degrees, where minLng can
                    // be greater than maxLng. A point outside the arc moves whichever edge is
                    // closer modulo 360.
                    if (Double.isNaN(minLng)) {
                        minLng = lng;
                        maxLng = minLng;
                    } else if ((minLng <= maxLng)
                            ? (!(minLng <= lng) || !(lng <= maxLng))
                            : (!(minLng <= lng) && !(lng <= maxLng))) {
                        // With the arc from 170 to 175 and lng -179, the west gap is 349 and the
                        // east gap is 6, so maxLng becomes -179 and the arc now crosses 180
                        // degrees.
                        if (((minLng - lng) + 360.0) % 360.0 < ((lng - maxLng) + 360.0) % 360.0) {
                            minLng = lng;
                        } else {
                            maxLng = lng;
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The last open segment has no joining point, so its distance loop covers every point;
            // a time of 0 means no row was read.
            if (options != null && time != 0L) {
                Polyline line = map.addPolyline(options);
                line.setTag(segmentStart + ":" + time);
                List points = line.getPoints();
                LatLng previous = (LatLng) points.get(0);
                int distance = 0;
                for (int index = 1; index < points.size(); index++) {
                    float[] results = new float[1];
                    Location.distanceBetween(previous.latitude, previous.longitude,
                            ((LatLng) points.get(index)).latitude,
                            ((LatLng) points.get(index)).longitude, results);
                    distance = (int) (distance + results[0]);
                    previous = (LatLng) points.get(index);
                }
                if (distance > (time - segmentStart) / 1000.0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // The timeline's events are replaced with this day's kept segments.
        this.routeLines = lines;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.trackTimeline.getLayoutParams();

        // The timeline is four viewport widths long with half a viewport on each side: for a
        // 1000-pixel scroll view that is 4000 pixels with 500-pixel margins, so scroll offset x
        // lines the viewport centre up with timeline position x.
        layoutParams.width = (this.scrollView.getWidth() * 4);
        layoutParams.leftMargin = (this.scrollView.getWidth() / 2);
        layoutParams.rightMargin = (this.scrollView.getWidth() / 2);
        this.trackTimeline.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams)this.timelineContainer.getLayoutParams();

        // With the same 1000 pixels, the container becomes 4083 pixels wide with a 458-pixel left
        // margin.
        layoutParams.width = ((int)(this.scrollView.getWidth() * 4.083));
        layoutParams.leftMargin = ((int)(this.scrollView.getWidth() / 2.18));
        this.timelineContainer.setLayoutParams(layoutParams);

        this.trackTimeline.events = this.routeLines;
        this.trackTimeline.calendar = calendar;
        // Posted, so it runs after this method returns and the new layout parameters are queued.
        this.trackTimeline.post(new TaskRunner(0, this.trackTimeline));
        try {
            // With no track points the check throws, and the catch below leaves the camera
            // unchanged.
            Preconditions.checkState(!Double.isNaN(minLng), "no included points");
            CameraUpdate cameraMove = AppUtils.boundsUpdate(new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)));
            this.mm.animateCamera(cameraMove, null);
        }
        catch (Exception e)
        {
            // the camera stays where it is when no track bounds can be applied
        }
    }

    /**
     * A tapped route segment scrolls the timeline to the segment's start time (the first part of
     * its "start:end" tag), the reverse of TimelineScrollListener, which then moves the marker
     * there.
     */
    @Override
    public final void onPolylineClick(Polyline polyline) {
        // A polyline without a tag gives "null", whose parse fails and is caught below.
        String tag = String.valueOf(polyline.getTag());
        try {
            long start = Long.parseLong(tag.split(":")[0]);
            long dayStart = startOfDay().getTime();
            long span = endOfDay().getTime() - dayStart;
            // The start time's share of the day times the timeline width: a segment starting at
            // noon on a 4000-pixel timeline scrolls to about 2000.
            int scrollX = (int) ((double) (start - dayStart) / span * this.trackTimeline.getWidth());
            this.scrollView.smoothScrollTo(scrollX, 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // The fade transition is applied after the default back handling, and finish is then
        // called explicitly.
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    /**
     * Toggles the sliding menu between shown and hidden.
     */
    public void slide_bt(View view) {
        if (this.sm.isMenuShowing()) {
            this.sm.showContent();
        } else {
            this.sm.showMenu();
        }
    }

    /**
     * Here finish comes before the transition, the reverse order of onBackPressed.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // Only the route-recording checkbox is handled; any other id returns without writing.
        switch (button.getId()) {
            default:
                return;
            case R.id.recording_static:
                // Updates the service flag right away and stores it as "record_route" in
                // widget_pref.
                MyService.recordRoute = isChecked;
                editor.putBoolean("record_route", isChecked).apply();
                return;
        }
    }
}
