/*
 * Turns charger, Bluetooth ACL and two app-specific START/STOP broadcasts into opening
 * Speed_Activity or closing it. Flags in the widget_pref preferences gate the first two sources:
 * wChecked_power for charger connect and disconnect, and wChecked_bluetooth for ACL events from
 * devices whose address is in the stored BluetoothDevice string set. Closing sends a local
 * "closeSpeedActivity" broadcast through LocalBroadcastManager and then stops MyService, so a
 * listener for that action must be registered in the same process.
 */
package com.talvotro.motorcar;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Set;

public class StartServicePower extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and used by every later step; it holds only the context
     * of the latest broadcast.
     */
    public Context context;
    @Override
    public final void onReceive(final Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();

        context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        SharedPreferences widget_pref = this.context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // Both gates default to false, so with no saved preferences only the explicit START and
        // STOP actions below do anything.
        boolean wChecked_power = widget_pref.getBoolean("wChecked_power", false);
        boolean wChecked_bluetooth = widget_pref.getBoolean("wChecked_bluetooth", false);

        if (wChecked_power) {

            if (action != null && action.equals(Intent.ACTION_POWER_CONNECTED)) {
                Intent intentalam = new Intent(this.context, Speed_Activity.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                intentalam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intentalam);
            }

            if (action != null && action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("closeSpeedActivity"));
                this.context.stopService(new Intent(this.context.getApplicationContext(), MyService.class));
            }
        }

        if (wChecked_bluetooth) {
            // Any exception in the Bluetooth branch is printed and swallowed, so the START and
            // STOP checks below still run.
            try {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Set<String> BPackages = widget_pref.getStringSet("BluetoothDevice", null);
                if (BPackages != null || device.getAddress() != null) {
                    if (BPackages != null) {
                        for (String pack : BPackages) {
                            // Acts only when the event's device address is one of the stored
                            // addresses; the action then decides between opening and closing.
                            if (pack.equals(device.getAddress())) {
                                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                                    Intent intentalam = new Intent(this.context, Speed_Activity.class);
                                    intentalam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.context.startActivity(intentalam);
                                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("closeSpeedActivity"));
                                    this.context.stopService(new Intent(this.context.getApplicationContext(), MyService.class));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These app-specific actions work regardless of the widget_pref flags.
        if (action != null && action.equals("com.talvotro.motorcar.action.START")) {
            Intent intentalam = new Intent(this.context, Speed_Activity.class);
            intentalam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intentalam);
        }

        if (action != null && action.equals("com.talvotro.motorcar.action.STOP")) {
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("closeSpeedActivity"));
            this.context.stopService(new Intent(this.context.getApplicationContext(), MyService.class));
        }
    }
}
