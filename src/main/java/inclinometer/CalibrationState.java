package inclinometer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.DialogDismissListener;
import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MarketLinkClickListener;
import app.settings.WidgetSettingsFragment;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import ui.FontLoader;
import helpers.IntentFactory;

/**
 * Inclinometer module ("n_inclinometr"): pitch and roll of the car in degrees from the
 * accelerometer, shown relative to the calibrated position stored in "widget_pref"
 * (calibrated_pitch / calibrated_roll). A tap asks whether the current position becomes the new
 * zero (MarketLinkClickListener kind 2 stores it); a long press opens the module settings.
 */
public class CalibrationState extends Fragment implements View.OnClickListener, View.OnLongClickListener, SensorEventListener {
    public Context context;
    public ItemSelectedListener listener;
    public LocalBroadcastManager broadcastManager;
    public SensorManager sensorManager;
    public TextView nameView, subNameView;
    public int moduleId = 0;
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
    /**
     * Colour changes and the end of edit mode (MultiBroadcastReceiver kind 14), registered in
     * edit mode only.
     */
    public final MultiBroadcastReceiver colorReceiver = new MultiBroadcastReceiver(14, this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleId = getArguments().getInt("id");
        }
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        calibratedPitch = prefs.getFloat("calibrated_pitch", 0f);
        calibratedRoll = prefs.getFloat("calibrated_roll", 0f);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement element = getModuleElement();
        if (element == null) {
            return null;
        }
        // The theme layout is named by iconName, or else by prefix + title + "0".
        int layoutId;
        if (element.iconName != null) {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
        } else {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
        }
        View view;
        if (layoutId != 0) {
            view = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
        } else {
            view = inflater.inflate(R.layout.widget_default, container, false);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, element.cellRow, R.id.tag_cell_row);
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }
        params.width = 0;
        params.height = 0;
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.ps_start_item;
            params.topToTop = R.id.ps_end_item;
            params.rightToRight = R.id.ps_top_item;
            params.bottomToBottom = R.id.ps_bottom_item;
        } else {
            if (!(container instanceof PreviewSlotLayout)) {
                view.setId(element.viewId = View.generateViewId());
            }
            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        }
        view.setLayoutParams(params);
        // "value" shows the pitch and "parameter" the roll.
        nameView = view.findViewWithTag("value");
        subNameView = view.findViewWithTag("parameter");
        int color = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0);
        Typeface typeface = FontLoader.getTypeface(context, context.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("font_widget", 0));
        if (nameView != null) {
            nameView.setTypeface(typeface);
            nameView.setTextColor(color);
        }
        if (subNameView != null) {
            subNameView.setTypeface(typeface);
            subNameView.setTextColor(color);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (MyMethods.editMode) {
            getBroadcastManager().registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        if (needsRefresh) {
            int color = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_name", 0);
            if (nameView != null) nameView.setTextColor(color);
            if (subNameView != null) subNameView.setTextColor(color);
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

    @Override
    public void onStop() {
        super.onStop();
        getBroadcastManager().unregisterReceiver(colorReceiver);
    }

    public final LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }
        return broadcastManager;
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

    @Override
    public boolean onLongClick(View view) {
        if (MyMethods.editMode) return false;
        SharedPreferences pref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        ModuleElement element = getModuleElement();
        if (element != null && !pref.getBoolean("lock", false) && (!pref.getBoolean("lock_speed", true) || MyService.currentSpeed < 15)) {
            WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
            Bundle args = new Bundle();
            args.putString("Tip_Widget", element.title);
            args.putInt("tm_id", moduleId);
            dialogFragment.setArguments(args);
            dialogFragment.show(getChildFragmentManager(), "Dialog_Click_Widget");
        }
        return true;
    }

    public final ModuleElement getModuleElement() {
        if (moduleId != 0) {
            return ((Speed_Activity) listener).getModuleAt(moduleId);
        }
        return getArguments() != null ? getArguments().getParcelable("SaveLoadModuleElement") : null;
    }
}
