/*
 * A Service whose onBind returns null, so clients cannot bind to it; it declares no other
 * behavior.
 */
package com.talvotro.motorcar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Load_Statictic_Service extends Service {

    public Load_Statictic_Service() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
