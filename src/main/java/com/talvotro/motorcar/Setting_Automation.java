/*
 * Settings screen for automation options: it restores checkbox states from the "widget_pref"
 * preferences, applies the stored full-screen and landscape-rotation preferences, and writes each
 * checkbox change back to the same file. On Android 8.0 and later, the power option also schedules
 * or cancels a charging-triggered job and sends MyService a command. The Bluetooth option shows a
 * multi-choice list of paired devices and stores the selected addresses as a string set. If
 * Bluetooth is off, a one-shot receiver waits for the adapter to report STATE_ON before it fills
 * the list. On each resume, the window brightness or the Light_ScrollView mode is brought in line
 * with the static values held in MyMethods.
 */
package com.talvotro.motorcar;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvotro.motorcar.SupportClass.Light_ScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Setting_Automation extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    MyMethods app;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Light mode this screen last applied. As an int field it starts at 0, and refreshLight
     * compares it with MyMethods.lightMode to choose between reapplying the level and fully
     * switching modes.
     */
    private int lightMode;
    private Light_ScrollView lightScrollView;
    private ListBlueTouch bluetoothList;
    private TextView bluetoothLabel;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Receiver registered for adapter state changes, or null. It is non-null only between its
     * registration in enableBluetooth and either the STATE_ON callback or onDestroy, so it is
     * never registered twice or left registered.
     */
    private BroadcastReceiver bluetoothStateReceiver;

    private void setAutoRotate(boolean rotate) {
        if (rotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setFullScreen(boolean full) {
        if (full) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Fills the device list at once when the adapter is already on and not discovering. When the
     * adapter is off, it registers a state receiver and asks the user to enable Bluetooth, so the
     * list is filled once the adapter turns on. Without a Bluetooth adapter nothing happens and
     * the list stays empty.
     */
    private void enableBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                if (!bluetoothAdapter.isDiscovering()) loadBondedDevices();
            } else {
                //broadcast receiver
                final BroadcastReceiver bluetoothState = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String stateextra;
                        stateextra = BluetoothAdapter.EXTRA_STATE;
                        int state = intent.getIntExtra(stateextra, -1);
                        switch (state) {
                            case (BluetoothAdapter.STATE_ON):
                                loadBondedDevices();
                                // The receiver unregisters itself after the first STATE_ON and
                                // clears the field, so onDestroy does not unregister it a second
                                // time. Other states, such as STATE_TURNING_ON, are ignored.
                                unregisterReceiver(this);
                                bluetoothStateReceiver = null;
                                break;
                        }
                    }
                };
                if (!bluetoothAdapter.isEnabled()) {
                    IntentFilter bluetoothFilter = new IntentFilter
                            (BluetoothAdapter.ACTION_STATE_CHANGED);
                    // Registers only when no receiver is pending, so toggling the checkbox
                    // repeatedly while Bluetooth is off keeps a single registration. The enable
                    // request is still sent each time.
                    if (bluetoothStateReceiver == null) {
                        bluetoothStateReceiver = bluetoothState;
                        registerReceiver(bluetoothState, bluetoothFilter);
                    }
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 0);
                }

            }
        }
    }

    /**
     * Builds two parallel lists in the same loop: names for display and addresses for storage.
     * Position i in the list view therefore matches addresses.get(i). Saved addresses are checked
     * again in the list, and a saved address with no bonded device is simply not shown.
     */
    private void loadBondedDevices() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        final ArrayList<String> addresses = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bt : pairedDevices) {
                names.add(bt.getName());
                addresses.add(bt.getAddress());
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                (this, android.R.layout.simple_list_item_multiple_choice, names);
        bluetoothList.setAdapter(arrayAdapter);

        // Selection is stored by hardware address, not by the displayed name. The stored set is
        // null until the first click saves one.
        Set<String> checked = prefs.getStringSet("BluetoothDevice", null);
        if (checked != null) {
            String[] checked_array = checked.toArray(new String[checked.size()]);

            for (int idx = 0; idx < addresses.size(); idx++) {
                String address = addresses.get(idx);
                for (String checked_name : checked_array) {
                    if (address.equals(checked_name)) {
                        bluetoothList.setItemChecked(idx, true);
                    }
                }
            }
        }


        // Each click rebuilds the whole stored set from the list's checked positions instead of
        // adding or removing one entry. For example, with three devices and positions 0 and 2
        // checked, the set becomes the first and third addresses. Entries mapped to false are
        // skipped, because SparseBooleanArray also keeps positions that were unchecked.
        bluetoothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListBlueTouch list = (ListBlueTouch) parent;
                SparseBooleanArray checked = list.getCheckedItemPositions();
                Set<String> checked_set = new HashSet<>();
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i))
                        checked_set.add(addresses.get(checked.keyAt(i)));
                }
                prefsEditor.putStringSet("BluetoothDevice", checked_set);
                prefsEditor.apply();
            }

        });
    }

    /**
     * Example: the field starts at 0. If MyMethods.lightMode is 2 on the first resume,
     * stopLightMode clears the mode-0 window override, then startLightMode sets full window
     * brightness and passes the level to the scroll view. If the modes already match, only the
     * level is reapplied.
     */
    private void refreshLight() {
        Log.i("Setting_Automation", "setLight ");
        if (lightMode != MyMethods.lightMode) {
            Log.i("Setting_Automation", "this_light_mode!= MyMethods.light_mode");
            stopLightMode();
            startLightMode();
        } else {
            applyBrightness();
        }
    }

    /**
     * Modes 0 and 1 set the window brightness directly, and mode 2 passes the level to
     * Light_ScrollView. Any other mode value changes nothing.
     */
    private void applyBrightness() {
        switch (MyMethods.lightMode) {
            case 0:
            case 1:
                android.view.WindowManager.LayoutParams layout;
                layout = getWindow().getAttributes();
                layout.screenBrightness = MyMethods.brightness;
                getWindow().setAttributes(layout);
                break;
            case 2:
                lightScrollView.setLightMode(true, MyMethods.brightness);
                break;
        }
    }

    private void stopLightMode() {
        Log.i("Setting_Automation", "stop_light_mode " + lightMode);
        switch (lightMode) {
            case 0:
            case 1:
                android.view.WindowManager.LayoutParams layout;
                layout = getWindow().getAttributes();
                // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, which hands
                // brightness back to the system setting.
                layout.screenBrightness = -1;
                getWindow().setAttributes(layout);
                break;
            case 2:
                lightScrollView.setLightMode(false, 0);
                break;
        }
        // 10 matches none of the cases above, so a second stopLightMode call before startLightMode
        // changes nothing. It also makes refreshLight see a mismatch with any mode value other
        // than 10.
        lightMode = 10;
    }

    private void startLightMode() {
        Log.i("Setting_Automation", "start_light_mode " + MyMethods.lightMode);
        switch (MyMethods.lightMode) {
            case 0:
            case 1:
                android.view.WindowManager.LayoutParams layout;
                layout = getWindow().getAttributes();
                layout.screenBrightness = MyMethods.brightness;
                getWindow().setAttributes(layout);
                break;
            case 2:
                // In mode 2 the window itself is set to full brightness, and the chosen level goes
                // to Light_ScrollView instead.
                layout = getWindow().getAttributes();
                layout.screenBrightness = 1;
                getWindow().setAttributes(layout);
                lightScrollView.setLightMode(true, MyMethods.brightness);
                break;
        }
        lightMode = MyMethods.lightMode;
    }

    /**
     * Cancels every job this app has scheduled with JobScheduler, not only job id 1 from
     * schedulePowerJob.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void cancelPowerJob() {
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null)
            scheduler.cancelAll();
    }

    /**
     * Schedules job id 1 for JobSchedulerService with the requirement that the device is charging.
     * It is skipped when the app already has any pending job, so repeated checks of the power box
     * do not queue duplicates.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void schedulePowerJob() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(getApplicationContext(), JobSchedulerService.class);
        JobInfo.Builder builder = new JobInfo.Builder(1, componentName);
        //задается условие что девайс будет подоключен
        builder.setRequiresCharging(true);
        if (jobScheduler != null)
            if (jobScheduler.getAllPendingJobs().size() < 1)
                jobScheduler.schedule(builder.build());
    }

    public void Light_Start(View view) {
        Intent settingIntent = new Intent(this, Dialog_Light.class);
        startActivity(settingIntent);
    }

    public void Tasker(View v) {
        Intent tasker = new Intent(this, Setting_Tasker.class);
        startActivity(tasker);
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Opens a fresh editor on the same "widget_pref" file as the prefs field. The power and
        // Bluetooth options are saved with the synchronous commit, while the start option uses
        // apply.
        SharedPreferences pref = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();
        switch (buttonView.getId()) {
            case R.id.checkBox_power:
                prefsEditor.putBoolean("wChecked_power", isChecked);
                prefsEditor.commit();
                Intent intent;
                // Below API 26 only the preference is stored. On Android 8.0 and later MyService
                // also receives "run" 7 when the option is turned on and 8 when it is turned off.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (isChecked) {
                        schedulePowerJob();
                        intent = (new Intent(getApplicationContext(), MyService.class)).putExtra("run", 7);
                        startService(intent);
                    } else {
                        cancelPowerJob();
                        intent = (new Intent(getApplicationContext(), MyService.class)).putExtra("run", 8);
                        startService(intent);
                    }
                }
                break;

            case R.id.checkBox_bt:
                prefsEditor.putBoolean("wChecked_bluetooth", isChecked);
                prefsEditor.commit();
                // Turning the option on shows the list and may bring up the system
                // enable-Bluetooth prompt. Turning it off hides the list but leaves the stored
                // device set unchanged.
                if (isChecked) {
                    bluetoothLabel.setVisibility(View.VISIBLE);
                    bluetoothList.setVisibility(View.VISIBLE);
                    enableBluetooth();
                } else {
                    bluetoothLabel.setVisibility(View.GONE);
                    bluetoothList.setVisibility(View.GONE);
                }
                break;
            case R.id.checkBox_start:
                prefsEditor.putBoolean("wChecked_start", isChecked);
                prefsEditor.apply();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_automation);
        app = (MyMethods) getApplication();

        lightScrollView = (Light_ScrollView) findViewById(R.id.Light_ScrollView);

        prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bluetoothLabel = (TextView) findViewById(R.id.textView18);
        bluetoothList = (ListBlueTouch) findViewById(R.id.listView);
        bluetoothList.setExpanded(true);

        // "wChecked" and "wChecked_orient" are set on the interface settings screen; here they are
        // only applied to this window.
        boolean checked = prefs.getBoolean("wChecked", false);
        setFullScreen(checked);

        checked = prefs.getBoolean("wChecked_orient", false);
        setAutoRotate(checked);

        checked = prefs.getBoolean("wChecked_start", false);
        CheckBox checkBoxS = (CheckBox) findViewById(R.id.checkBox_start);
        checkBoxS.setChecked(checked);

        checked = prefs.getBoolean("wChecked_power", false);
        CheckBox checkBoxOd = (CheckBox) findViewById(R.id.checkBox_power);
        checkBoxOd.setChecked(checked);

        // Restoring the Bluetooth state repeats what onCheckedChanged does for that box, because
        // the listener is not attached yet and would not fire.
        checked = prefs.getBoolean("wChecked_bluetooth", false);
        CheckBox checkBoxBluetooth = (CheckBox) findViewById(R.id.checkBox_bt);
        checkBoxBluetooth.setChecked(checked);
        if (checked) {
            bluetoothLabel.setVisibility(View.VISIBLE);
            bluetoothList.setVisibility(View.VISIBLE);
            enableBluetooth();
        } else {
            bluetoothLabel.setVisibility(View.GONE);
            bluetoothList.setVisibility(View.GONE);
        }

        // Listeners are attached only after every box has its stored state. This way restoring
        // does not rewrite preferences, reschedule the job or send commands to MyService.
        checkBoxS.setOnCheckedChangeListener(this);
        checkBoxOd.setOnCheckedChangeListener(this);
        checkBoxBluetooth.setOnCheckedChangeListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.push_open_in, R.anim.push_open_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on first show and on every return, for example from the Dialog_Light screen, so
     * brightness follows the current MyMethods values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshLight();
    }

    @Override
    protected void onDestroy() {
        // Unregisters a state receiver that is still waiting for Bluetooth to turn on, so it is
        // not left registered after the activity is gone.
        if (bluetoothStateReceiver != null) {
            unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;
        }
        super.onDestroy();
    }

}
