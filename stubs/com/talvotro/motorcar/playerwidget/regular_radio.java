// Stand-in for the head unit's radio bridge service, which can't be had: the app only names its class to start and stop it.
package com.talvotro.motorcar.playerwidget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class regular_radio extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
