/*
 * Forwards system broadcasts to its owning ConnectionFragment, and type picks the job. Type 0 sets
 * the Wi-Fi on/off icons from WIFI_STATE_CHANGED; any other value re-evaluates the connection
 * type.
 */
package app.connection;

import androidx.core.content.ContextCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ConnectionReceiver extends BroadcastReceiver {
    public final int type;
    public final ConnectionFragment owner;

    public ConnectionReceiver(ConnectionFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                // Wi-Fi state change: show the matching on/off icon
                String action = intent.getAction();
                if (action != null && action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                    // A wifi_state of 3 is WIFI_STATE_ENABLED and 1 is WIFI_STATE_DISABLED;
                    // enabling, disabling and unknown states leave both icons unchanged.
                    int intExtra = intent.getIntExtra("wifi_state", 0);
                    ConnectionFragment owner = this.owner;
                    if (intExtra == 3) {
                        owner.wifiOnIcon.setVisibility(0);
                        owner.wifiOffIcon.setVisibility(8);
                        return;
                    } else {
                        if (intExtra != 1) {
                            return;
                        }
                        owner.wifiOnIcon.setVisibility(8);
                        owner.wifiOffIcon.setVisibility(0);
                        return;
                    }
                }
                return;
            default:
                // Connectivity change: the phone's network type can only be read with READ_PHONE_STATE
                if (Build.VERSION.SDK_INT >= 23) {
                    ConnectionFragment owner = this.owner;
                    if (ContextCompat.checkSelfPermission(owner.activity, "android.permission.READ_PHONE_STATE") != 0) {
                        owner.updateNetworkStatus();
                        return;
                    } else {
                        owner.updateNetworkStatusFromPhone();
                        return;
                    }
                }
                return;
        }
    }
}
