package inclinometer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;

import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.DialogDismissListener;
import app.service.tasks.MarketLinkClickListener;
import app.widget3.ThemeModuleFragment;

/**
 * Inclinometer module ("n_inclinometr"): pitch and roll of the car in degrees from the
 * accelerometer, shown relative to the calibrated position stored in "widget_pref"
 * (calibrated_pitch / calibrated_roll). A tap asks whether the current position becomes the new
 * zero (MarketLinkClickListener kind 2 stores it); a long press opens the module settings.
 */
public class CalibrationState extends ThemeModuleFragment implements SensorEventListener {
    public SensorManager sensorManager;
    public TextView nameView, subNameView;
    public boolean visible = false;
    public boolean needsRefresh = false;
    /**
     * Current angles in degrees, and the position taken as zero.
     */
    public double pitch, roll;
    public float calibratedPitch, calibratedRoll;
    /**
     * Low-pass filtered gravity vector.
     */
    public final float[] gravity = new float[3];
    public boolean hasGravity = false;
    // Colour changes and the end of edit mode go to MultiBroadcastReceiver kind 14 in place of
    // the base receiver (registered in edit mode only).
    {
        colorReceiver = new MultiBroadcastReceiver(14, this);
    }

    public CalibrationState() {
        super("color_name", R.layout.widget_default);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        calibratedPitch = prefs.getFloat("calibrated_pitch", 0f);
        calibratedRoll = prefs.getFloat("calibrated_roll", 0f);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void bindViews(View view) {
        // "value" shows the pitch and "parameter" the roll.
        nameView = view.findViewWithTag("value");
        subNameView = view.findViewWithTag("parameter");
        styleText(nameView);
        styleText(subNameView);
    }

    @Override
    public void applyColor(int color) {
        if (nameView != null) nameView.setTextColor(color);
        if (subNameView != null) subNameView.setTextColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        if (needsRefresh) {
            applyColor(context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0));
            needsRefresh = false;
        }
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Pitch is the tilt about the device's x axis (atan2 of z over y), roll the sideways tilt
     * (x against the rest of gravity). Both work for a device standing up or lying flat, once
     * calibrated.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!hasGravity) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else {
            for (int i = 0; i < 3; i++) {
                gravity[i] = gravity[i] + 0.1f * (event.values[i] - gravity[i]);
            }
        }
        float x = gravity[0], y = gravity[1], z = gravity[2];
        pitch = Math.toDegrees(Math.atan2(z, y));
        roll = Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)));
        if (nameView != null) {
            nameView.setText(Math.round(pitch - calibratedPitch) + "°");
        }
        if (subNameView != null) {
            subNameView.setText(Math.round(roll - calibratedRoll) + "°");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onClick(View view) {
        if (MyMethods.editMode || !hasGravity) return;
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.label_n_inclinometr))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new MarketLinkClickListener(2, this))
                .setNegativeButton(android.R.string.cancel, new DialogDismissListener(1))
                .create()
                .show();
    }
}
