/*
 * Runs one of three background jobs chosen by a mode number: starting the weather service, loading
 * driving statistics from the Save_Value table into static fields of MyMethods, or writing the
 * current session's figures back to that table. The load reads today's row, then aggregates over
 * the week, the month and all rows, subtracting the offset fields from mileage, moving and idle
 * time, and finally resets the session records. The save inserts today's row or merges session
 * records and pending totals into it, then clears the pending counters. Both data jobs share the
 * "widget_pref" preferences, and the save writes under the MyMethods.currentDate key that the load
 * sets.
 */
package app.stats;

import app.odometer.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.weather_widget.Weather_Service;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Intended to be handed to a thread or executor; all results go to static fields of MyMethods or
 * to the database and preferences, never back to the caller.
 */
public final class StatsWorker implements Runnable {
    // 0 starts the weather service, 1 loads the statistics, anything else saves them
    public final int mode;
    /**
     * Holds the context weakly, so each job first checks it and silently does nothing once the
     * context has been collected.
     */
    public final WeakReference contextRef;

    public StatsWorker(Context context, int mode) {
        this.mode = mode;
        contextRef = new WeakReference<>(context);
    }

    private void startWeatherService() {
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }
        context.startService(new Intent(context, Weather_Service.class));
    }

    @Override
    public final void run() {
        // Only 0 and 1 are matched, so every other value, including negatives, runs saveStats.
        switch (mode) {
            case 0:
                startWeatherService();
                return;
            case 1:
                loadStats();
                return;
            default:
                saveStats();
                return;
        }
    }

    private void loadStats() {
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("widget_pref", 0);
        // A recorded save time later than the current clock makes the load return before any field
        // changes.
        if (sp.getLong("date_save", 0) > System.currentTimeMillis()) {
            return;
        }

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // The same formatter produces the DATE keys written by saveStats and queried here, so
        // equality lookups only match while both use it.
        DateFormat dateFormat = (SimpleDateFormat) helper.dateFormat;

        Calendar calendar = Calendar.getInstance();
        // Shared with saveStats, which writes today's row under this exact string.
        MyMethods.currentDate = dateFormat.format(calendar.getTime());
        MyMethods.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns every row stored under today's date; the loop below assigns from each, so with
        // several rows the last one wins.
        Cursor cursor = db.query("Save_Value", null, "DATE = ?", new String[]{MyMethods.currentDate}, null, null, null);

        if (cursor.getCount() != 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        MyMethods.dayMaxSpeed = cursor.getDouble(cursor.getColumnIndex("Mspeed"));
                        MyMethods.dayAccel60 = cursor.getDouble(cursor.getColumnIndex("Razgon60"));
                        MyMethods.dayAccel100 = cursor.getDouble(cursor.getColumnIndex("Razgon100"));
                        MyMethods.dayAccel150 = cursor.getDouble(cursor.getColumnIndex("Razgon150"));

                        // Offsets are subtracted from stored totals. Example: Prostoy 600 with
                        // idleTimeOffset 100 gives dayIdleTime 500.
                        MyMethods.dayIdleTime = cursor.getInt(cursor.getColumnIndex("Prostoy")) - MyMethods.idleTimeOffset;
                        MyMethods.dayMovingTime = cursor.getInt(cursor.getColumnIndex("Dvizen")) - MyMethods.movingTimeOffset;
                        MyMethods.dayMileage = cursor.getFloat(cursor.getColumnIndex("Probeg")) - MyMethods.mileageOffset;

                        String meter402 = cursor.getString(cursor.getColumnIndex("meter402"));
                        if(meter402 != null) {
                            // Decodes the packed 402 m value. Example: "123.550" gives time 123/10
                            // = 12.3 and speed (1000 - 550)/10 = 45.0.
                            String[] meter = meter402.split("\\.");
                            MyMethods.dayMeter402Time = Double.parseDouble(meter[0])/10;
                            MyMethods.dayMeter402Speed = (1000-Double.parseDouble(meter[1]))/10;
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failure part-way leaves fields already assigned in this pass with their new
                // values and the rest unchanged.
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            cursor.close();
            // With no row for today, totals become the negated offsets, which is what a stored
            // zero would yield after subtraction, and the records take the same values the session
            // fields are reset to at the end of this method.
            MyMethods.dayMileage = -MyMethods.mileageOffset;
            MyMethods.dayIdleTime = -MyMethods.idleTimeOffset;
            MyMethods.dayMovingTime = -MyMethods.movingTimeOffset;
            MyMethods.dayMaxSpeed = 0;
            MyMethods.dayAccel60 = 100;
            MyMethods.dayAccel100 = 200;
            MyMethods.dayAccel150 = 300;
            MyMethods.dayMeter402Time = 90;
            MyMethods.dayMeter402Speed = 0.0;
        }

        Calendar weekCalendar = Calendar.getInstance();
        // Moves to the locale's first day of the current week. Example: with Monday first and
        // today Thursday, the range is Monday through today.
        weekCalendar.set(Calendar.DAY_OF_WEEK, weekCalendar.getFirstDayOfWeek());

        // One aggregate row: sums of mileage, moving and idle time, the highest speed, the lowest
        // acceleration times, and the meter402 string with the smallest integer part (time times
        // ten), ties falling to text order of the whole string.
        String weekStr = "select sum(Probeg), sum(Dvizen), sum(Prostoy), max(Mspeed), min(Razgon60), min(Razgon100), min(Razgon150), (select meter402 from Save_Value where meter402 is not null and DATE BETWEEN ? and ? order by cast(meter402 as integer), meter402 limit 1) from Save_Value where DATE BETWEEN '"
                + dateFormat.format(weekCalendar.getTime()) + "' and '" + MyMethods.currentDate + "'";

        // The two bound dates fill only the subquery's placeholders; the outer range is written
        // into the SQL text from the same two dates.
        cursor = db.rawQuery(weekStr,
                new String[]{dateFormat.format(weekCalendar.getTime()), String.valueOf(MyMethods.currentDate)});
        // An aggregate without GROUP BY always yields exactly one row, so moveToFirst succeeds
        // even for an empty range; the null in column 0 is what sends an empty range to the
        // defaults.
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        MyMethods.weekMileage = cursor.getFloat(0) - MyMethods.mileageOffset;
                        MyMethods.weekMovingTime = cursor.getInt(1) - MyMethods.movingTimeOffset;
                        MyMethods.weekIdleTime = cursor.getInt(2) - MyMethods.idleTimeOffset;

                        MyMethods.weekMaxSpeed = cursor.getDouble(3);
                        // MIN picks the fastest stored time; rows saved without a better session
                        // still hold the reset values 100, 200 and 300, which any smaller time
                        // beats.
                        MyMethods.weekAccel60 = cursor.getDouble(4);
                        MyMethods.weekAccel100 = cursor.getDouble(5);
                        MyMethods.weekAccel150 = cursor.getDouble(6);

                        // Column 7 is NULL when no row in the range holds a meter402 value, which
                        // is why the null check is needed. The sums and other aggregates are NULL
                        // when no rows fall in the range.
                        String meter402 = cursor.getString(7);
                        if(meter402 != null) {
                            String[] meter = meter402.split("\\.");
                            MyMethods.weekMeter402Time = Double.parseDouble(meter[0])/10;
                            MyMethods.weekMeter402Speed = (1000-Double.parseDouble(meter[1]))/10;
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            cursor.close();
            MyMethods.weekMileage = -MyMethods.mileageOffset;
            MyMethods.weekIdleTime = -MyMethods.idleTimeOffset;
            MyMethods.weekMovingTime = -MyMethods.movingTimeOffset;
            MyMethods.weekMaxSpeed = 0;
            MyMethods.weekAccel60 = 100;
            MyMethods.weekAccel100 = 200;
            MyMethods.weekAccel150 = 300;
            MyMethods.weekMeter402Time = 90;
            MyMethods.weekMeter402Speed = 0.0;
        }

        Calendar first_month_day = Calendar.getInstance();
        // The month range runs from day 1 of the current month up to today.
        first_month_day.set(Calendar.DAY_OF_MONTH, 1);

        // Same shape as the week query, differing only in the start date.
        String monthStr = "select sum(Probeg), sum(Dvizen), sum(Prostoy), max(Mspeed), min(Razgon60), min(Razgon100), min(Razgon150), (select meter402 from Save_Value where meter402 is not null and DATE BETWEEN ? and ? order by cast(meter402 as integer), meter402 limit 1) from Save_Value where DATE BETWEEN '"
                + dateFormat.format(first_month_day.getTime()) + "' and '" + MyMethods.currentDate + "'";

        cursor = db.rawQuery(monthStr,
                new String[]{dateFormat.format(first_month_day.getTime()), String.valueOf(MyMethods.currentDate)});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        MyMethods.monthMileage = cursor.getFloat(0) - MyMethods.mileageOffset;
                        MyMethods.monthMovingTime = cursor.getInt(1) - MyMethods.movingTimeOffset;
                        MyMethods.monthIdleTime = cursor.getInt(2) - MyMethods.idleTimeOffset;

                        MyMethods.monthMaxSpeed = cursor.getDouble(3);
                        MyMethods.monthAccel60 = cursor.getDouble(4);
                        MyMethods.monthAccel100 = cursor.getDouble(5);
                        MyMethods.monthAccel150 = cursor.getDouble(6);

                        String meter402 = cursor.getString(7);
                        if(meter402 != null) {
                            String[] meter = meter402.split("\\.");
                            MyMethods.monthMeter402Time = Double.parseDouble(meter[0])/10;
                            MyMethods.monthMeter402Speed = (1000-Double.parseDouble(meter[1]))/10;
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            cursor.close();
            MyMethods.monthMileage = -MyMethods.mileageOffset;
            MyMethods.monthIdleTime = -MyMethods.idleTimeOffset;
            MyMethods.monthMovingTime = -MyMethods.movingTimeOffset;
            MyMethods.monthMaxSpeed = 0;
            MyMethods.monthAccel60 = 100;
            MyMethods.monthAccel100 = 200;
            MyMethods.monthAccel150 = 300;
            MyMethods.monthMeter402Time = 90;
            MyMethods.monthMeter402Speed = 0.0;
        }

        // No date filter, so the sums and records cover the whole table, and no arguments are
        // bound.
        String allStr = "select sum(Probeg), sum(Dvizen), sum(Prostoy), max(Mspeed), min(Razgon60), min(Razgon100), min(Razgon150), (select meter402 from Save_Value where meter402 is not null order by cast(meter402 as integer), meter402 limit 1) from Save_Value";

        cursor = db.rawQuery(allStr,
                null);
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        MyMethods.totalMileage = cursor.getFloat(0) - MyMethods.mileageOffset;
                        MyMethods.totalMovingTime = cursor.getInt(1) - MyMethods.movingTimeOffset;
                        MyMethods.totalIdleTime = cursor.getInt(2) - MyMethods.idleTimeOffset;

                        MyMethods.totalMaxSpeed = cursor.getDouble(3);
                        MyMethods.totalAccel60 = cursor.getDouble(4);
                        MyMethods.totalAccel100 = cursor.getDouble(5);
                        MyMethods.totalAccel150 = cursor.getDouble(6);

                        String meter402 = cursor.getString(7);
                        if(meter402 != null) {
                            String[] meter = meter402.split("\\.");
                            MyMethods.totalMeter402Time = Double.parseDouble(meter[0])/10;
                            MyMethods.totalMeter402Speed = (1000-Double.parseDouble(meter[1]))/10;
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            cursor.close();
            MyMethods.totalMileage = -MyMethods.mileageOffset;
            MyMethods.totalIdleTime = -MyMethods.idleTimeOffset;
            MyMethods.totalMovingTime = -MyMethods.movingTimeOffset;
            MyMethods.totalMaxSpeed = 0;
            MyMethods.totalAccel60 = 100;
            MyMethods.totalAccel100 = 200;
            MyMethods.totalAccel150 = 300;
            MyMethods.totalMeter402Time = 90;
            MyMethods.totalMeter402Speed = 0.0;
        }

        // Session records restart from these values, so the next saveStats merges only what is
        // measured after this load.
        MyMethods.sessionMaxSpeed = 0;
        MyMethods.sessionAccel60 = 100;
        MyMethods.sessionAccel100 = 200;
        MyMethods.sessionAccel150 = 300;
        MyMethods.sessionMeter402Time = 90;
        MyMethods.sessionMeter402Speed = 0.0;

        // The odometer comes from preferences, 0 when never saved.
        MyMethods.odometer = sp.getFloat("SchetchicProbeg", 0);
    }

    private void saveStats() {
        Context context = (Context) contextRef.get();
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("widget_pref", 0);
        // When skipped here, nothing is written, date_save is not refreshed, and the pending
        // counters keep whatever they hold.
        if(sp.getLong("date_save", 0) > System.currentTimeMillis()) return;
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // Without a date from loadStats no row is written, but the preference updates below still
        // run.
        if(MyMethods.currentDate != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.query("Save_Value", null, "DATE = ?", new String[]{MyMethods.currentDate}, null, null, null);
            if (cursor.getCount() == 0) { //при первом запросе не нужно сравнивать показания
                cursor.close();
                db.beginTransaction();
                try {
                    // First save of the day: the row is built directly from the session values,
                    // with no merge.
                    ContentValues values = new ContentValues();

                    values.put("DATE", MyMethods.currentDate);

                    values.put("Mspeed", MyMethods.sessionMaxSpeed);
                    values.put("Razgon60", MyMethods.sessionAccel60);
                    values.put("Razgon100", MyMethods.sessionAccel100);
                    values.put("Razgon150", MyMethods.sessionAccel150);

                    // The pending counters hold increments since the last save; they are copied
                    // into the row and zeroed so the next save does not add them twice.
                    values.put("Probeg", MyMethods.pendingMileage);
                    values.put("Prostoy", MyMethods.pendingIdleTime);
                    values.put("Dvizen", MyMethods.pendingMovingTime);

                    MyMethods.pendingMileage = 0.0F;
                    MyMethods.pendingIdleTime = 0;
                    MyMethods.pendingMovingTime = 0;

                    // stored as "<time * 10>.<1000 - speed * 10>"
                    values.put("meter402", ((int) (MyMethods.sessionMeter402Time * 10)) + "." + ((int) (1000 - MyMethods.sessionMeter402Speed * 10)));
                    // Example of the encoding above: time 12.34 gives (int) 123.4 = 123, speed
                    // 45.06 gives (int) 549.4 = 549, so "123.549" reads back as 12.3 s and 45.1.
                    db.insertOrThrow("Save_Value", null, values);
                    // Reached only when the insert succeeds; otherwise endTransaction rolls the
                    // insert back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } else {
                db.beginTransaction();
                try {
                    // Merges each stored row with the session: the higher speed and the lower
                    // acceleration times are kept.
                    if (cursor.moveToFirst()) {
                        do {
                            double speed = cursor.getDouble(cursor.getColumnIndex("Mspeed"));
                            if(MyMethods.sessionMaxSpeed > speed){
                                speed = MyMethods.sessionMaxSpeed;
                            }

                            double groven = cursor.getDouble(cursor.getColumnIndex("Razgon60"));
                            if(groven > MyMethods.sessionAccel60) groven = MyMethods.sessionAccel60;

                            double groviy = cursor.getDouble(cursor.getColumnIndex("Razgon100"));
                            if(groviy > MyMethods.sessionAccel100) groviy = MyMethods.sessionAccel100;

                            double groshFiv = cursor.getDouble(cursor.getColumnIndex("Razgon150"));
                            if(groshFiv > MyMethods.sessionAccel150) groshFiv = MyMethods.sessionAccel150;

                            // Decoded with the same format as in loadStats.
                            String[] meter = cursor.getString(cursor.getColumnIndex("meter402")).split("\\.");

                            double lit402 = Double.parseDouble(meter[0])/10;
                            double luniy402 = (1000-Double.parseDouble(meter[1]))/10;

                            // Time and speed are replaced as a pair so the speed stays matched to
                            // its time; an equal time keeps the stored pair.
                            if(MyMethods.sessionMeter402Time < lit402){
                                lit402 = MyMethods.sessionMeter402Time;
                                luniy402 = MyMethods.sessionMeter402Speed;
                            }

                            // Pending amounts are added to the stored totals and zeroed at once,
                            // so if several rows share the date only the first receives them.
                            float probeg = cursor.getFloat(cursor.getColumnIndex("Probeg")) + MyMethods.pendingMileage;
                            MyMethods.pendingMileage = 0;

                            int prostoy = cursor.getInt(cursor.getColumnIndex("Prostoy")) + MyMethods.pendingIdleTime;
                            MyMethods.pendingIdleTime = 0;

                            int dvizen = cursor.getInt(cursor.getColumnIndex("Dvizen")) + MyMethods.pendingMovingTime;
                            MyMethods.pendingMovingTime = 0;

                            ContentValues values = new ContentValues();

                            values.put("Mspeed", speed);
                            values.put("Razgon60", groven);
                            values.put("Razgon100", groviy);
                            values.put("Razgon150", groshFiv);

                            values.put("Probeg", probeg);
                            values.put("Prostoy", prostoy);
                            values.put("Dvizen", dvizen);

                            values.put("meter402", ((int) (lit402 * 10)) + "." + ((int) (1000 - luniy402 * 10)));

                            // Writes the merged values to every row carrying today's date.
                            db.update("Save_Value", values, "DATE = ?",
                                    new String[]{MyMethods.currentDate});

                        } while (cursor.moveToNext());
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    // The cursor is closed before the transaction ends; the transaction commits
                    // only if setTransactionSuccessful was reached.
                    db.endTransaction();
                }
            }
        }

        SharedPreferences.Editor editor = sp.edit();

        // The stored odometer is replaced only by a larger value, so this path never lowers it.
        if(MyMethods.odometer > sp.getFloat("SchetchicProbeg", 0)){
            editor.putFloat("SchetchicProbeg", MyMethods.odometer).apply();
        }

        // Records the time of this save; both data jobs skip work while this stored time lies
        // ahead of the clock.
        editor.putLong("date_save", System.currentTimeMillis()).apply();
    }
}
