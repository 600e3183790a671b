/*
 * Shows nothing: it computes the total distance, returns it in thousands as the "ProbegAll" result
 * extra and finishes at once. The in-memory MyMethods totals are used when totalMileage is
 * nonzero, otherwise the database total.
 */
package com.talvotro.motorcar.SupportClass;

import app.odometer.DatabaseHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talvotro.motorcar.MyMethods;

public class InvisibleActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent resultIntent = new Intent();
        Log.i("stat5346ic_m54545645", "InvisibleActivity " + (int) (MyMethods.totalMileage + MyMethods.tripDistance));
        if (MyMethods.totalMileage != 0) {
            // The sum is truncated to int before integer division: 12345.6 + 100 gives 12445, then
            // 12.
            resultIntent.putExtra("ProbegAll", ((int) (MyMethods.totalMileage + MyMethods.tripDistance)) / 1000);
        } else {
            resultIntent.putExtra("ProbegAll", ((int) DatabaseHelper.getInstance(this).getTotalDistance()) / 1000);
        }

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
