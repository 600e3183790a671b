/*
 * Runs one of two disconnect paths for the measurement service of a ConnectionHolder, chosen by
 * kind.
 */
package app.theme;

import android.content.ComponentName;

public final class ServiceDisconnectTask implements Runnable {

    public final int kind;
    public final ConnectionHolder owner;

    public ServiceDisconnectTask(ConnectionHolder serviceConnection, int k) {
        this.kind = k;
        this.owner = serviceConnection;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ConnectionHolder serviceConnection = this.owner;
                MeasurementService listener = serviceConnection.measurement;
                ComponentName name = new ComponentName(((ServiceContext) listener.host).context, "com.google.android.gms.measurement.AppMeasurementService");
                listener.checkThread();
                // Kind 0 acts only while a remote is still set, so a repeated run neither logs nor
                // calls handleDisconnect again.
                if (listener.remote != null) {
                    listener.remote = null;
                    listener.log().info.log("Disconnected from device MeasurementService", name);
                    listener.checkThread();
                    listener.handleDisconnect();
                }
                return;
            }
            // Every kind other than 0 clears the remote unconditionally and reports the loss, even
            // when it was already null.
            default: {
                ConnectionHolder serviceConnection = this.owner;
                MeasurementService listener = serviceConnection.measurement;
                listener.remote = null;
                listener.handleConnectionLost();
                return;
            }
        }
    }
}
