package com.talvotro.motorcar;

import android.app.Application;
import android.content.Intent;

import java.util.Locale;

/**
 * The application object and the state the screens, widgets and services share through static
 * fields. Nothing here is saved: each value is set again from the preferences or the statistics
 * database by the code that owns it.
 */
public class MyMethods extends Application {

    // ---------------------------------------------------------------- theme identity

    /**
     * Package the theme resources come from. The built-in themes live in the app itself, so the
     * default is the app's own package (R.string.MotorCar). Speed_Activity loads it from the
     * "ThemeChoes" preference.
     */
    public static String themePackage = "com.talvotro.motorcar";
    /**
     * Name of the built-in theme ("theme1", "theme2", "theme3"), or "" for a theme from another
     * package. It is also the prefix of the theme's layout and drawable names, e.g.
     * themeFragmentName + "maket0". Speed_Activity loads it from the "FragmentName" preference.
     */
    public static String themeFragmentName = "theme2";
    /** 1 portrait, 2 landscape; part of the panel key and of the per-theme database names. */
    public static int screenOrientation = 1;
    /** Package part of the custom view tags (".SeekArc", ".SnakeView") in theme layout XML. */
    public static String customViewPrefix = "com.talvotro.motorcar";

    // ---------------------------------------------------------------- modes and flags

    /** Dashboard edit mode. While it is set widgets ignore taps and listen for colour changes. */
    public static boolean editMode = false;
    /** Set by a widget before it asks its frame to save and redraw. */
    public static boolean layoutChanged = false;
    /** Favourites edit mode ("BROADCAST_RED_Favorites" ends it). */
    public static boolean red_Favorites = false;
    /** Application list edit mode. */
    public static boolean red_app = false;
    public static boolean keepAddPanel = false;
    public static boolean widgetUpdateEnabled = false;
    /** Picks "Widget_Update" instead of "Widget_multiwidget" for widget updates. */
    public static boolean singleWidget = false;
    public static boolean launcherFlag = false;
    /** Analogue clock second hand jumps each second instead of sweeping. */
    public static boolean stepSecondHand = false;
    public static boolean widget_color = false;
    public static boolean wallpaperChange = false;
    public static boolean animScreen = false;
    public static boolean requestFocusOnAdd = false;
    public static boolean resetAnimation = false;
    public static boolean ignoreGpsUpdates = false;
    public static boolean layerHidden = false;
    public static boolean hidePoi = false;
    public static boolean tiltMode = false;
    public static boolean radarEnabled = false;
    /** Player title is ellipsized instead of scrolling when set. */
    public static boolean N0 = false;
    public static boolean darkTheme = false;
    /** Automatic day/night switching is on. */
    public static boolean autoDayNight = false;
    /** Sun above the horizon; set by the day/night task before it sends "day_night". */
    public static boolean isDay = true;

    /**
     * Light mode from "Light_SP"/"selected_mode": 3, 4 and 5 are the automatic modes, 10 is off.
     */
    public static int lightMode = 10;
    /** Window brightness (0..1) worked out for the automatic light modes. */
    public static float brightness = 1.0f;
    /**
     * System animator duration scale (never 0). Durations are divided by it so animations keep
     * their real length whatever the developer setting.
     */
    public static float animatorScale = 1.0f;
    public static int menuPage = 0;
    /** Package whose store page the "rate" dialog opens. */
    public static String storePackage = "com.talvotro.motorcar";

    // ---------------------------------------------------------------- picker result

    /** What the picker returned: 0 an app, 1 a replacement, 2 an icon. */
    public static int resultType = 0;
    /** The "fragment" extra of the request, matched by the widget that asked; -1 for none. */
    public static int resultFragmentId = -1;
    public static Intent resultIntent = null;

    // ---------------------------------------------------------------- colours

    /** Theme colour ("color" in "widget_pref"); 0 means none. */
    public static int color = 0;
    public static int nameColor = 0;
    public static int titleColor = 0;
    public static int widgetColor = 0;
    public static int wallpaperColor = 0;
    public static int primaryColor = 0xFFCCCCCC;
    public static int secondaryColor = 0;
    /** Non-zero when the statistics list is recoloured with primaryColor/secondaryColor. */
    public static int themeMode = 0;
    public static int headerColor = 0;
    public static int nameTextColor = 0;
    public static int speedColor = 0;
    public static int unitColor = 0;
    public static int color1 = 0;
    public static int color2 = 0;
    public static int color3 = 0;

    // ---------------------------------------------------------------- labels and layouts

    /** [0] hours, [1] minutes, [2] seconds, [3] days. */
    public static String[] timeLabels = {"h", "min", "s", "d"};
    /** Speed unit per MyService.speedUnitIndex: 0 km/h, 1 mph. */
    public static String[] unitLabels = {"km/h", "mph"};
    /** Trip menu layout per "theme" preference. */
    public static int[] K = {R.layout.fragment_trip_menu};
    public static int[] recycler_item_theme = {R.layout.recycler_item_theme};
    public static int[] recycler_item_theme_red = {R.layout.recycler_item_theme_red};

    // ---------------------------------------------------------------- statistics

    /** Date of today's "Save_Value" row (yyyy-MM-dd style, set by StatsWorker); null until loaded. */
    public static String currentDate = null;
    /** Day of month the statistics were loaded for; 0 until loaded. */
    public static int dayOfMonth = 0;

    /** Current trip, metres and seconds; reset on power-on. */
    public static float tripDistance = 0.0f;
    public static int movingSeconds = 0;
    public static int idleSeconds = 0;

    /** Counted since the last save into today's row, then cleared. */
    public static float pendingMileage = 0.0f;
    public static int pendingIdleTime = 0;
    public static int pendingMovingTime = 0;

    /** Part of the stored sums that the live trip counters already show. */
    public static float mileageOffset = 0.0f;
    public static int idleTimeOffset = 0;
    public static int movingTimeOffset = 0;

    public static float dayMileage = 0.0f;
    public static float weekMileage = 0.0f;
    public static float monthMileage = 0.0f;
    public static float totalMileage = 0.0f;
    public static int dayMovingTime = 0;
    public static int weekMovingTime = 0;
    public static int monthMovingTime = 0;
    public static int totalMovingTime = 0;
    public static int dayIdleTime = 0;
    public static int weekIdleTime = 0;
    public static int monthIdleTime = 0;
    public static int totalIdleTime = 0;

    // Speeds in m/s, times in seconds. 100/200/300 and 90 are the "no run yet" values.
    public static double sessionMaxSpeed = 0;
    public static double sessionAccel60 = 100;
    public static double sessionAccel100 = 200;
    public static double sessionAccel150 = 300;
    public static double sessionMeter402Time = 90;
    public static double sessionMeter402Speed = 0.0;
    public static double dayMaxSpeed = 0;
    public static double dayAccel60 = 100;
    public static double dayAccel100 = 200;
    public static double dayAccel150 = 300;
    public static double dayMeter402Time = 90;
    public static double dayMeter402Speed = 0.0;
    public static double weekMaxSpeed = 0;
    public static double weekAccel60 = 100;
    public static double weekAccel100 = 200;
    public static double weekAccel150 = 300;
    public static double weekMeter402Time = 90;
    public static double weekMeter402Speed = 0.0;
    public static double monthMaxSpeed = 0;
    public static double monthAccel60 = 100;
    public static double monthAccel100 = 200;
    public static double monthAccel150 = 300;
    public static double monthMeter402Time = 90;
    public static double monthMeter402Speed = 0.0;
    public static double totalMaxSpeed = 0;
    public static double totalAccel60 = 100;
    public static double totalAccel100 = 200;
    public static double totalAccel150 = 300;
    public static double totalMeter402Time = 90;
    public static double totalMeter402Speed = 0.0;

    /** Odometer in metres ("SchetchicProbeg" in "widget_pref"). */
    public static float odometer = 0.0f;
    public static float averageSpeed = 0.0f;

    /** Holds no data. */
    public static byte[] encryptedSecret = new byte[0];

    // ---------------------------------------------------------------- instance members

    /** Edit mode of the old slide-menu statistics list. */
    public boolean editing = false;

    /**
     * Text of one statistics entry. Index 0 is the odometer. From 1 on the entries come in groups
     * of five, one per period: current trip, day, week, month, total. The groups, in order:
     * distance, moving time, idle time, total time, average speed, maximum speed, 0-60, 0-100,
     * 0-150 and 402 m. The label array of the trip menu must follow the same order.
     */
    public String formatValue(int index) {
        int unit = getSharedPreferences("Speed_SP", 0).getInt("MeasureUnit", 0);
        if (unit != 1) unit = 0;
        if (index == 0) {
            return formatDistance(odometer, unit);
        }
        int group = (index - 1) / 5;
        int period = (index - 1) % 5;
        float distance = tripDistance;
        int moving = movingSeconds;
        int idle = idleSeconds;
        double maxSpeed = sessionMaxSpeed;
        double accel60 = sessionAccel60;
        double accel100 = sessionAccel100;
        double accel150 = sessionAccel150;
        double meterTime = sessionMeter402Time;
        double meterSpeed = sessionMeter402Speed;
        switch (period) {
            case 1:
                distance += dayMileage;
                moving += dayMovingTime;
                idle += dayIdleTime;
                maxSpeed = Math.max(maxSpeed, dayMaxSpeed);
                accel60 = Math.min(accel60, dayAccel60);
                accel100 = Math.min(accel100, dayAccel100);
                accel150 = Math.min(accel150, dayAccel150);
                if (dayMeter402Time < meterTime) {
                    meterTime = dayMeter402Time;
                    meterSpeed = dayMeter402Speed;
                }
                break;
            case 2:
                distance += weekMileage;
                moving += weekMovingTime;
                idle += weekIdleTime;
                maxSpeed = Math.max(maxSpeed, weekMaxSpeed);
                accel60 = Math.min(accel60, weekAccel60);
                accel100 = Math.min(accel100, weekAccel100);
                accel150 = Math.min(accel150, weekAccel150);
                if (weekMeter402Time < meterTime) {
                    meterTime = weekMeter402Time;
                    meterSpeed = weekMeter402Speed;
                }
                break;
            case 3:
                distance += monthMileage;
                moving += monthMovingTime;
                idle += monthIdleTime;
                maxSpeed = Math.max(maxSpeed, monthMaxSpeed);
                accel60 = Math.min(accel60, monthAccel60);
                accel100 = Math.min(accel100, monthAccel100);
                accel150 = Math.min(accel150, monthAccel150);
                if (monthMeter402Time < meterTime) {
                    meterTime = monthMeter402Time;
                    meterSpeed = monthMeter402Speed;
                }
                break;
            case 4:
                distance += totalMileage;
                moving += totalMovingTime;
                idle += totalIdleTime;
                maxSpeed = Math.max(maxSpeed, totalMaxSpeed);
                accel60 = Math.min(accel60, totalAccel60);
                accel100 = Math.min(accel100, totalAccel100);
                accel150 = Math.min(accel150, totalAccel150);
                if (totalMeter402Time < meterTime) {
                    meterTime = totalMeter402Time;
                    meterSpeed = totalMeter402Speed;
                }
                break;
        }
        switch (group) {
            case 0:
                return formatDistance(distance, unit);
            case 1:
                return formatDuration(moving);
            case 2:
                return formatDuration(idle);
            case 3:
                return formatDuration(moving + idle);
            case 4:
                if (moving + idle == 0) return "---";
                return formatSpeed(distance / (moving + idle), unit);
            case 5:
                return formatSpeed(maxSpeed, unit);
            case 6:
                return accel60 != 100 ? formatSeconds(accel60) : "---";
            case 7:
                return accel100 != 200 ? formatSeconds(accel100) : "---";
            case 8:
                return accel150 != 300 ? formatSeconds(accel150) : "---";
            case 9:
                return meterTime != 90 ? formatSeconds(meterTime) + "-" + formatSpeed(meterSpeed, unit) : "---";
        }
        return "---";
    }

    private static String formatDistance(double metres, int unit) {
        double value = unit == 0 ? metres * 0.001 : metres * 0.000621371192;
        return String.format(Locale.US, "%.1f", value) + (unit == 0 ? " km" : " mi");
    }

    private static String formatSpeed(double metresPerSecond, int unit) {
        double value = unit == 0 ? metresPerSecond * 3.6 : metresPerSecond * 2.23693629;
        return Math.round(value) + " " + unitLabels[unit];
    }

    private static String formatSeconds(double seconds) {
        return seconds + timeLabels[2];
    }

    /** Largest two units only: "1d:2h", "1h:2min", "1min:5s", "5s". */
    private static String formatDuration(int seconds) {
        int days = seconds / 86400;
        int hours = seconds % 86400 / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (days > 0) return days + timeLabels[3] + ":" + hours + timeLabels[0];
        if (hours > 0) return hours + timeLabels[0] + ":" + minutes + timeLabels[1];
        if (minutes > 0) return minutes + timeLabels[1] + ":" + secs + timeLabels[2];
        return secs + timeLabels[2];
    }
}
