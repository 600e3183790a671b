/*
 * Periodic tasks for the service, chosen by type code. Code 0 replays stored checkpoint
 * coordinates as GPS update broadcasts once a second, and code 1 checks every 100 seconds for a
 * change of day and runs the stats workers when it sees one. Any other code does a full pass
 * whenever the saved date is not in the future. That pass may launch home after a long gap and
 * computes the sun's refraction-corrected elevation at point A. It turns that into a brightness
 * value and a day flag held in static MyMethods fields, then reschedules the service's periodic
 * runnable.
 */
package app.service.tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import app.stats.StatsWorker;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DayNightTask implements Runnable {

    public final int type;
    public final MyService service;

    public DayNightTask(MyService service, int i) {
        this.type = i;
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                MyService service = this.service;
                Intent intent = new Intent("BROADCAST_GPS_Update");
                // sessionCounter indexes both checkpoint arrays, so they must be the same length;
                // it wraps to 0 after the last index, e.g. with 5 points it goes 0, 1, 2, 3, 4, 0.
                intent.putExtra("Lat", service.checkpointLatitudes[service.sessionCounter]);
                intent.putExtra("Lon", service.checkpointLongitudes[service.sessionCounter]);
                intent.putExtra("Speed", 30);
                service.localBroadcaster.sendBroadcast(intent);
                int i = service.sessionCounter + 1;
                service.sessionCounter = i;
                if (i >= service.checkpointLatitudes.length) {
                    service.sessionCounter = 0;
                }
                // The next step is scheduled through gpsStatusListener one second of uptime later,
                // not by reposting this object.
                service.mainHandler.postAtTime(service.gpsStatusListener, SystemClock.uptimeMillis() + 1000L);
                return;
            case 1:
                MyService service2 = this.service;
                int i2 = MyService.currentSpeed;
                // Calendar field 5 is the day of month. A stored day of 0 means none is recorded,
                // so nothing runs; any other difference, e.g. stored 31 and today 1, queues stats
                // workers 2 then 1.
                int i3 = Calendar.getInstance().get(5);
                int i4 = MyMethods.dayOfMonth;
                if (i4 != 0 && i3 != i4) {
                    service2.executor.execute(new StatsWorker(service2, 2));
                    service2.executor.execute(new StatsWorker(service2, 1));
                }
                // Reposts this same instance, so the check repeats every 100 seconds for as long
                // as the handler runs.
                service2.mainHandler.postDelayed(this, 100000L);
                return;
            default:
                MyService service3 = this.service;
                long currentTimeMillis = System.currentTimeMillis();
                // date_save defaults to 0, so with nothing saved the elapsed time is the whole
                // epoch time and the home launch below fires.
                long j = service3.widgetPrefs.getLong("date_save", 0L);
                DayNightTask dayNightTask = service3.periodicRunnable;
                Handler handler = service3.mainHandler;
                // A saved time in the future skips all work and retries in 5 seconds.
                if (j <= currentTimeMillis) {
                    long j2 = currentTimeMillis - j;
                    // 1200000 ms is 20 minutes; a longer gap since the saved time asks
                    // LauncherUtils to launch home.
                    if (j2 > 1200000) {
                        LauncherUtils.launchHome(service3, "20 минут");
                    }
                    // Coordinates of exactly 0 count as unset: the sun calculation and brightness
                    // update are skipped, but the light mode, stats and rescheduling below still
                    // run.
                    if (MyService.pointALatitude != 0.0d && MyService.pointALongitude != 0.0d) {
                        SharedPreferences sharedPreferences = service3.getSharedPreferences("Light_SP", 0);
                        Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
                        double latitude = MyService.pointALatitude;
                        double longitude = MyService.pointALongitude;
                        // The calendar is fixed to GMT, whose raw offset and DST savings are both
                        // 0, so zoneOffset is 0 hours and dayFraction is the UTC time of day, e.g.
                        // 06:00:00 gives 21600 / 86400 = 0.25.
                        double rawOffset = gmtCalendar.getTimeZone().getRawOffset() / 3600000.0d;
                        double zoneOffset = gmtCalendar.getTimeZone().getDSTSavings() / 3600000.0d + rawOffset;
                        int hourSeconds = gmtCalendar.get(11) * 3600;
                        int daySeconds = gmtCalendar.get(12) * 60 + hourSeconds;
                        double dayFraction = (gmtCalendar.get(13) + daySeconds) / 86400.0d;
                        Date time = gmtCalendar.getTime();
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(time);
                        // Julian day number of the current date
                        int monthShift = (14 - (calendar.get(2) + 1)) / 12;
                        int shiftedYear = calendar.get(1) + 4800 - monthShift;
                        int shiftedMonth = monthShift * 12 + (calendar.get(2) + 1) - 3;
                        int dayOfMonth = calendar.get(5);
                        double year = shiftedYear;
                        double julianDay = calendar.get(11) / 24.0d + (year / 400.0d
                                + (year / 4.0d + (365.0d * year + ((shiftedMonth * 153.0d + 2.0d) / 5.0d + dayOfMonth)) - year / 100.0d)
                                - 32045.0d);
                        double julianDayMinutes = calendar.get(12) / 1440.0d + julianDay;
                        // Subtracting 2451545 and dividing by 36525 gives Julian centuries from
                        // the J2000 epoch, the time unit every polynomial below takes.
                        double centuries = (calendar.get(13) / 86400.0d + julianDayMinutes - zoneOffset / 24.0d - 2451545.0d) / 36525.0d;
                        // Sun position
                        double meanLongitude = ((0.0003032d * centuries + 36000.76983d) * centuries + 280.46646d) % 360.0d;
                        double meanAnomaly = (35999.05029d - 0.0001537d * centuries) * centuries + 357.52911d;
                        double eccentricity = 0.016708634d - (1.267e-07d * centuries + 4.2037e-05d) * centuries;
                        double center1 = (1.914602d - (1.4e-05d * centuries + 0.004817d) * centuries) * Math.sin(Math.toRadians(meanAnomaly));
                        double center2 = (0.019993d - 0.000101d * centuries) * Math.sin(Math.toRadians(meanAnomaly * 2.0d)) + center1;
                        double trueLongitude = Math.sin(Math.toRadians(meanAnomaly * 3.0d)) * 0.000289d + center2 + meanLongitude - 0.00569d;
                        double omega = 125.04d - 1934.136d * centuries;
                        double apparentLongitude = trueLongitude - Math.sin(Math.toRadians(omega)) * 0.00478d;
                        double obliquity = Math.cos(Math.toRadians(omega)) * 0.00256d + (((21.448d
                                - ((0.00059d - 0.001813d * centuries) * centuries + 46.815d) * centuries) / 60.0d + 26.0d) / 60.0d + 23.0d);
                        double sinObliquity = Math.sin(Math.toRadians(obliquity));
                        double declination = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(apparentLongitude)) * sinObliquity));
                        double halfObliquity = obliquity / 2.0d;
                        double tan = Math.tan(Math.toRadians(halfObliquity));
                        // varY is the square of the tangent of half the obliquity, used by the
                        // equation-of-time terms.
                        double varY = Math.tan(Math.toRadians(halfObliquity)) * tan;
                        double equationPart1 = Math.sin(Math.toRadians(meanLongitude) * 2.0d) * varY
                                - Math.sin(Math.toRadians(meanAnomaly)) * (eccentricity * 2.0d);
                        double equationPart2 = Math.sin(Math.toRadians(meanAnomaly)) * (eccentricity * 4.0d * varY);
                        // Solar time in minutes is UTC minutes of the day plus the equation of
                        // time plus 4 minutes per degree of longitude, wrapped at 1440; dividing
                        // by 4 turns it into degrees.
                        double trueSolarTime = (longitude * 4.0d + (dayFraction * 1440.0d + Math.toDegrees(Math.cos(Math.toRadians(meanLongitude) * 2.0d)
                                * equationPart2 + equationPart1 - Math.sin(Math.toRadians(meanLongitude) * 4.0d) * (0.5d * varY * varY)
                                - Math.sin(Math.toRadians(meanAnomaly) * 2.0d) * (1.25d * eccentricity * eccentricity)) * 4.0d) - zoneOffset * 60.0d)
                                % 1440.0d / 4.0d;
                        // Centres the angle on solar noon, e.g. 200 becomes 20 and -30 becomes
                        // 150.
                        double hourAngle = trueSolarTime < 0.0d ? trueSolarTime + 180.0d : trueSolarTime - 180.0d;
                        double sinLatitude = Math.sin(Math.toRadians(latitude));
                        double sinPart = Math.sin(Math.toRadians(declination)) * sinLatitude;
                        double cosLatitude = Math.cos(Math.toRadians(latitude));
                        double cosPart = Math.cos(Math.toRadians(declination)) * cosLatitude;
                        double elevation = 90.0d - Math.toDegrees(Math.acos(Math.cos(Math.toRadians(hourAngle)) * cosPart + sinPart));
                        // Elevation corrected for atmospheric refraction
                        double correctedElevation = (elevation > 85.0d ? 0.0d
                                : elevation > 5.0d
                                ? 58.1d / Math.tan(Math.toRadians(elevation))
                                - 0.07d / Math.pow(Math.tan(Math.toRadians(elevation)), 3.0d)
                                + 8.6e-05d / Math.pow(Math.tan(Math.toRadians(elevation)), 5.0d)
                                : elevation > -0.575d
                                ? (((0.711d * elevation + -12.79d) * elevation + 103.4d) * elevation + -518.2d) * elevation + 1735.0d
                                : -20.772d / Math.tan(Math.toRadians(elevation))) / 3600.0d + elevation;
                        int iRound = (int) Math.round(correctedElevation);
                        // The table needs at least 14 entries, since index 0 and index 13 act as
                        // the lower and upper bounds.
                        int[] iArr = MyService.speedOffsets;
                        int first = iArr[0];
                        if (iRound > first && iRound <= iArr[13]) {
                            for (int i6 = 1; i6 < iArr.length; i6++) {
                                if (iRound == iArr[i6]) {
                                    // 7.6923... is 100/13, so the matched index scales to a
                                    // percentage and is truncated, e.g. index 6 gives 46. A
                                    // rounded elevation inside the bounds that matches no entry
                                    // leaves defaultThreshold unchanged.
                                    MyService.defaultThreshold = (int) (i6 * 7.6923076923076925d);
                                    break;
                                }
                            }
                        } else {
                            if (iRound <= first) {
                                MyService.defaultThreshold = 0;
                            }
                            if (iRound > iArr[13]) {
                                MyService.defaultThreshold = 100;
                            }
                        }
                        int i7 = sharedPreferences.getInt("selected_min", 0);
                        // The threshold is mapped into the selected min..max range and scaled to
                        // 0..1, e.g. min 20, max 80, threshold 46 gives (0.6 × 46 + 20) / 100 =
                        // 0.476.
                        float f = ((sharedPreferences.getInt("selected_max", 100) - i7) / 100.0f * MyService.defaultThreshold + i7)
                                / 100.0f;
                        // The 0.05 floor stops a threshold of 0 with min 0 from giving zero
                        // brightness.
                        if (f < 0.05f) {
                            f = 0.05f;
                        }
                        boolean autoDayNight = MyMethods.autoDayNight;
                        // The day flag turns at a corrected elevation of 0, and the same
                        // "day_night" broadcast goes out in both cases, so listeners must read
                        // MyMethods.isDay.
                        if (correctedElevation >= 0.0d) {
                            MyMethods.isDay = true;
                            Intent intent2 = new Intent("day_night");
                            service3.localBroadcaster.sendBroadcast(intent2);
                        } else {
                            MyMethods.isDay = false;
                            Intent intent3 = new Intent("day_night");
                            service3.localBroadcaster.sendBroadcast(intent3);
                        }
                        MyMethods.brightness = f;
                    }
                    int i8 = MyMethods.lightMode;
                    // Only light modes 3, 4 and 5 apply the brightness; other modes still get
                    // isDay and brightness updated above.
                    if (i8 == 3 || i8 == 4 || i8 == 5) {
                        service3.applyBrightnessMode();
                    }
                    service3.executor.execute(new StatsWorker(service3, 2));
                    // Reschedules the service's periodicRunnable, not necessarily this instance,
                    // for another full pass in 500 seconds.
                    handler.postDelayed(dayNightTask, 500000L);
                } else {
                    handler.postDelayed(dayNightTask, 5000L);
                }
                return;
        }
    }
}
