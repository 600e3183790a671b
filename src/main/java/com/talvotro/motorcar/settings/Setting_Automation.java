/*
 * Automation settings screen that restores three checkboxes from "widget_pref" and writes each
 * change back. One box schedules or cancels a charging job and sends a run code to MyService, one
 * shows the paired Bluetooth devices once the runtime permissions are held, and one is saved only
 * for an unlocked build. onCreate sets every box from the stored values before attaching this
 * activity as listener, so restoring state writes nothing. Permission results, the
 * enable-Bluetooth prompt and the device list meet in enable_Bluetooth and loaded, which share
 * bluetoothAdapter. Locked builds get the show() dialog instead of the gated feature.
 */
package com.talvotro.motorcar.settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.motorcar.Dialog_Light;
import com.talvotro.motorcar.JobSchedulerService;
import com.talvotro.motorcar.ListBlueTouch;
import com.talvotro.motorcar.MyService;

import app.playerwidget.ActionReceiver;

import app.service.tasks.DialogDismissListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ui.FontLoader;

import java.util.ArrayList;
import java.util.Set;

import listeners.AutomationDialogListener;
import listeners.BluetoothSelectionListener;

public class Setting_Automation extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    public static final int NO_RESULT = 0;
    public ListBlueTouch blueList;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    public TextView bluetoothTitle;
    /**
     * Set by enable_Bluetooth right before loaded reads it, so loaded must only be called through
     * enable_Bluetooth.
     */
    public BluetoothAdapter bluetoothAdapter;
    public String basePackage;
    public String huaweiPackage;
    public String freePackage;
    public String packages;
    public CheckBox bluetoothCheckBox;
    public CheckBox oldAppCheckBox;
    /**
     * Passed with every permission request; onRequestPermissionsResult does not compare it, so any
     * request result goes through the same path.
     */
    public final int permissionRequestCode = 1;
    public final String[] bluetoothPermissions = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
    /**
     * Registered in enable_Bluetooth only while Bluetooth is off and none is registered yet;
     * onDestroy unregisters it and clears the field.
     */
    public ActionReceiver bluetoothStateReceiver;

    /**
     * Returns true without checking below API 31 or for a null array, and true for an empty one.
     * Otherwise it stops at the first permission not reported as granted: on API 33 with scan
     * granted and connect refused, the second check returns non-zero and the result is false.
     */
    public static boolean hasBluetoothPermissions(Setting_Automation automation, String... permissions) {
        if (Build.VERSION.SDK_INT >= 31 && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(automation, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void Back(View view) {
        finish();
        overridePendingTransition(2130772038, 2130772039);
    }

    public void Light_Start(View view) {
        startActivity(new Intent(this, Dialog_Light.class));
    }

    public void Tasker(View view) {
        // Only the base or the huawei-named package, and only when FontLoader.unlocked is set, may open
        // Tasker settings. Every other case shows the dialog from show().
        if ((this.packages.equals(this.basePackage) && FontLoader.unlocked) || (this.packages.equals(this.huaweiPackage) && FontLoader.unlocked)) {
            startActivity(new Intent(this, Setting_Tasker.class));
            overridePendingTransition(2130772038, 2130772039);
            return;
        }
        show();
    }

    public void Widget(View view) {
        startActivity(new Intent(this, Setting_Widget_Changing.class));
        overridePendingTransition(2130772038, 2130772039);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772038, 2130772039);
        finish();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A fresh editor is used for each change; the view id picks which preference and side
        // effect apply.
        SharedPreferences.Editor edit = getSharedPreferences("widget_pref", 0).edit();
        int id = compoundButton.getId();
        if (id == 2131296566) {
            edit.putBoolean("wChecked_power", isChecked);
            edit.apply();
            // Below API 26 only the preference is saved; no job is scheduled or cancelled and
            // MyService is not started.
            if (Build.VERSION.SDK_INT >= 26) {
                if (isChecked) {
                    JobScheduler jobScheduler = (JobScheduler) getSystemService("jobscheduler");
                    // Job id 1 needs charging and is scheduled only when the scheduler lists no
                    // pending jobs for this app, so any pending job, of any id, prevents a new
                    // schedule. MyService is started with run 7 whether or not a job was added.
                    JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getApplicationContext(), JobSchedulerService.class));
                    builder.setRequiresCharging(true);
                    if (jobScheduler != null && jobScheduler.getAllPendingJobs().size() < 1) {
                        jobScheduler.schedule(builder.build());
                    }
                    startService(new Intent(getApplicationContext(), MyService.class).putExtra("run", 7));
                } else {
                    // Unchecking cancels every job of this app, not only id 1, and then sends run
                    // 8.
                    JobScheduler jobScheduler2 = (JobScheduler) getSystemService("jobscheduler");
                    if (jobScheduler2 != null) {
                        jobScheduler2.cancelAll();
                    }
                    startService(new Intent(getApplicationContext(), MyService.class).putExtra("run", 8));
                }
            }
        } else if (id == 2131296558) {
            // The true value is stored before permissions are checked; if the request is refused,
            // onRequestPermissionsResult stores false again.
            edit.putBoolean("wChecked_bluetooth", isChecked);
            edit.apply();
            if (isChecked) {
                String[] permissions = this.bluetoothPermissions;
                if (hasBluetoothPermissions(this, permissions)) {
                    this.bluetoothTitle.setVisibility(View.VISIBLE);
                    this.blueList.setVisibility(View.VISIBLE);
                    enable_Bluetooth();
                    return;
                }
                // The list keeps its current visibility until the permission result arrives.
                ActivityCompat.requestPermissions(this, permissions, this.permissionRequestCode);
            } else {
                this.bluetoothTitle.setVisibility(View.GONE);
                this.blueList.setVisibility(View.GONE);
            }
        } else if (id == 2131296557) {
            if ((this.packages.equals(this.basePackage) && FontLoader.unlocked) || (this.packages.equals(this.huaweiPackage) && FontLoader.unlocked)) {
                edit.putBoolean("old_app", isChecked);
                edit.apply();
                return;
            }
            // The listener is detached so that resetting the box does not call this method again,
            // then reattached before the dialog opens.
            this.oldAppCheckBox.setOnCheckedChangeListener(null);
            this.oldAppCheckBox.setChecked(false);
            this.oldAppCheckBox.setOnCheckedChangeListener(this);
            show();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493102);
        this.basePackage = "com.talvotro.motorcar";
        this.huaweiPackage = "com.talvotro.motorcar.huawei";
        this.freePackage = "com.talvotro.motorcar.free";
        String packageName = getApplicationContext().getPackageName();
        this.packages = packageName;
        // Builds other than the base or huaweiPackage build with FontLoader.unlocked set get two
        // images shown and a gray text color, matching the checks in Tasker and the old-app box.
        if (!((packageName.equals(this.basePackage) && FontLoader.unlocked) || (this.packages.equals(this.huaweiPackage) && FontLoader.unlocked))) {
            ((ImageView) findViewById(2131297005)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(2131297006)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131297508)).setTextColor(Color.parseColor("#737575"));
        }
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref", 0);
        this.prefs = sharedPreferences;
        this.editor = sharedPreferences.edit();
        this.bluetoothTitle = (TextView) findViewById(2131297537);
        ListBlueTouch listBlueTouch = (ListBlueTouch) findViewById(2131297050);
        this.blueList = listBlueTouch;
        listBlueTouch.setExpanded(true);
        if (this.prefs.getBoolean("wChecked", false)) {
            getWindow().addFlags(1024);
        } else {
            getWindow().clearFlags(1024);
        }
        if (this.prefs.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
        if (this.prefs.getBoolean("wChecked_display", true)) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
        // Stored values are applied while the boxes have no listener; the listeners are attached
        // only at the end of onCreate.
        boolean powerChecked = this.prefs.getBoolean("wChecked_power", false);
        CheckBox powerCheckBox = (CheckBox) findViewById(2131296566);
        powerCheckBox.setChecked(powerChecked);
        boolean bluetoothChecked = this.prefs.getBoolean("wChecked_bluetooth", false);
        this.bluetoothCheckBox = (CheckBox) findViewById(2131296558);
        boolean oldAppChecked = this.prefs.getBoolean("old_app", false);
        CheckBox oldApp = (CheckBox) findViewById(2131296557);
        this.oldAppCheckBox = oldApp;
        oldApp.setChecked(oldAppChecked);
        // Without permissions the box is left unchecked and a request is sent;
        // onRequestPermissionsResult then either checks the box and shows the list or stores
        // false.
        if (bluetoothChecked) {
            String[] permissions = this.bluetoothPermissions;
            if (hasBluetoothPermissions(this, permissions)) {
                this.bluetoothCheckBox.setChecked(true);
                this.bluetoothTitle.setVisibility(View.VISIBLE);
                this.blueList.setVisibility(View.VISIBLE);
                enable_Bluetooth();
            } else {
                ActivityCompat.requestPermissions(this, permissions, this.permissionRequestCode);
            }
        } else {
            this.bluetoothTitle.setVisibility(View.GONE);
            this.blueList.setVisibility(View.GONE);
        }
        powerCheckBox.setOnCheckedChangeListener(this);
        this.bluetoothCheckBox.setOnCheckedChangeListener(this);
        this.oldAppCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome comes from the current permission state, not from grantResults. On refusal
        // the stored flag is reset so the next start doesn't ask again. On success, the box is
        // checked without running onCheckedChanged.
        if (hasBluetoothPermissions(this, this.bluetoothPermissions)) {
            this.bluetoothTitle.setVisibility(View.VISIBLE);
            this.blueList.setVisibility(View.VISIBLE);
            enable_Bluetooth();
            this.bluetoothCheckBox.setOnCheckedChangeListener(null);
            this.bluetoothCheckBox.setChecked(true);
            this.bluetoothCheckBox.setOnCheckedChangeListener(this);
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences("widget_pref", 0).edit();
        edit.putBoolean("wChecked_bluetooth", false);
        edit.apply();
        // This call runs with the listener attached, so when the box was checked, onCheckedChanged
        // stores false again and hides the list; when it was already unchecked, as after the
        // request from onCreate, nothing is called.
        this.bluetoothCheckBox.setChecked(false);
    }

    // Lists paired devices, or asks to turn Bluetooth on first
    public final void enable_Bluetooth() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        this.bluetoothAdapter = defaultAdapter;
        // With no Bluetooth adapter nothing happens, so the list may be visible but empty.
        if (defaultAdapter != null) {
            if (defaultAdapter.isEnabled()) {
                // While discovery is running the list is not filled on this call.
                if (!this.bluetoothAdapter.isDiscovering()) {
                    loaded();
                }
            } else if (!this.bluetoothAdapter.isEnabled()) {
                // When Bluetooth is off, an ActionReceiver listens for adapter state changes while
                // the system enable prompt is shown. Only one is registered at a time.
                if (this.bluetoothStateReceiver == null) {
                    this.bluetoothStateReceiver = new ActionReceiver(this, 2);
                    registerReceiver(this.bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
                }
                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                // Request code 0 is not read back: this class has no onActivityResult, and the
                // receiver registered above is what gets the adapter state change.
                startActivityForResult(intent, NO_RESULT);
            }
        }
    }

    @SuppressLint({"MissingPermission"})
    public final void loaded() {
        // Names and addresses are added in the same loop, so index i of the list shown and index i
        // of addresses describe the same device.
        Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
        ArrayList addresses = new ArrayList();
        ArrayList names = new ArrayList();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                names.add(bluetoothDevice.getName());
                addresses.add(bluetoothDevice.getAddress());
            }
        }
        this.blueList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, names));
        Set<String> stringSet = this.prefs.getStringSet("BluetoothDevice", null);
        int position = 0;
        if (stringSet != null) {
            String[] savedAddresses = new String[stringSet.size()];
            stringSet.toArray(savedAddresses);
            // Each shown position is compared with every saved address. Example: bonded devices
            // with addresses A, B and C and a saved set {C} check only position 2.
            while (position < addresses.size()) {
                for (String saved : savedAddresses) {
                    if (addresses.get(position).equals(saved)) {
                        this.blueList.setItemChecked(position, true);
                    }
                }
                position++;
            }
        }
        // The listener receives the same addresses list whose indexes match the rows.
        this.blueList.setOnItemClickListener(new BluetoothSelectionListener(this, addresses));
    }

    public final void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Positive and neutral buttons use AutomationDialogListener with kinds 0 and 1; the
        // negative button uses DialogDismissListener.
        builder.setPositiveButton("Ok", new AutomationDialogListener(this, 0));
        builder.setNegativeButton(2131886238, new DialogDismissListener(15));
        builder.setNeutralButton("Site", new AutomationDialogListener(this, 1));
        AlertDialog dialog = builder.create();
        // The message depends on the package: base and free builds get one string resource, every
        // other package the other.
        if (this.packages.equals(this.basePackage) || this.packages.equals(this.freePackage)) {
            dialog.setMessage(getString(2131886289));
        } else {
            dialog.setMessage(getString(2131886290));
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Skipped when enable_Bluetooth never registered a receiver, since unregistering one that
        // is not registered throws.
        if (this.bluetoothStateReceiver != null) {
            unregisterReceiver(this.bluetoothStateReceiver);
            this.bluetoothStateReceiver = null;
        }
        super.onDestroy();
    }
}
