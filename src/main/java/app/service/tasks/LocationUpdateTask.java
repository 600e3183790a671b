/*
 * Runs either a reverse-geocoding pass for point A or a once-a-second clock tick, chosen by type
 * code. The geocoding pass tries the platform Geocoder first and the service's reverseGeocode
 * second, counting failures in unusedCount. On success it stores the address, sets minMoveDistance
 * and addressIntervalMs to a tier that depends on which source answered, saves a summary string
 * and broadcasts the address. The tick reschedules the service's startupTask at the next whole
 * second and adds one second to the moving or idle counters.
 */
package app.service.tasks;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.BaseBundle;
import android.os.SystemClock;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LocationUpdateTask implements Runnable {

    public final int type;
    public final MyService service;

    public LocationUpdateTask(MyService service, int i) {
        this.type = i;
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List arrayList;
        switch (this.type) {
            case 0:
                MyService service = this.service;
                int i = MyService.currentSpeed;
                Geocoder geocoder = new Geocoder(service, Locale.getDefault());
                boolean usedFallback = false;
                try {
                    // Only an IOException switches to the fallback here; a null or empty Geocoder
                    // result takes the branch below instead.
                    arrayList = geocoder.getFromLocation(MyService.pointALatitude, MyService.pointALongitude, 1);
                } catch (IOException unused) {
                    List reverseGeocode = MyService.reverseGeocode(MyService.pointALatitude, MyService.pointALongitude);
                    // The failure count rises even when the fallback then succeeds; success
                    // further down resets it to 0.
                    int i2 = service.unusedCount + 1;
                    service.unusedCount = i2;
                    // From the 11th failure in a row, distance and interval widen to 200 and 20000
                    // and a placeholder address with the no-data text is broadcast. The count is
                    // not reset, so each later failure sends it again.
                    if (i2 > 10) {
                        service.minMoveDistance = 200;
                        service.addressIntervalMs = 20000;
                        Address address = new Address(Locale.getDefault());
                        address.setThoroughfare(service.getResources().getString(R.string.no_data_for_address));
                        Intent intent = new Intent("talvotro_Adress_Update");
                        intent.putExtra("Address", address);
                        MyService.locationRequestEnabled = service.localBroadcaster.sendBroadcast(intent);
                    }
                    usedFallback = true;
                    arrayList = reverseGeocode;
                }
                if (arrayList == null || arrayList.isEmpty()) {
                    // If the fallback already ran and returned nothing, the pass ends without
                    // counting a second failure.
                    if (usedFallback) {
                        return;
                    }
                    ArrayList reverseGeocode2 = MyService.reverseGeocode(MyService.pointALatitude, MyService.pointALongitude);
                    if (reverseGeocode2 == null || reverseGeocode2.isEmpty()) {
                        int i3 = service.unusedCount + 1;
                        service.unusedCount = i3;
                        if (i3 > 10) {
                            service.minMoveDistance = 200;
                            service.addressIntervalMs = 20000;
                            Address address2 = new Address(Locale.getDefault());
                            address2.setThoroughfare(service.getResources().getString(R.string.no_data_for_address));
                            Intent intent2 = new Intent("talvotro_Adress_Update");
                            intent2.putExtra("Address", address2);
                            MyService.locationRequestEnabled = service.localBroadcaster.sendBroadcast(intent2);
                            return;
                        }
                        return;
                    }
                    // Fallback success sets the middle tier of 70 and 7000, between the Geocoder's
                    // 30 and 5000 and the failure tier of 200 and 20000.
                    service.unusedCount = 0;
                    service.lastLatitude = MyService.pointALatitude;
                    service.lastLongitude = MyService.pointALongitude;
                    Address address3 = (Address) reverseGeocode2.get(0);
                    MyService.lastAddress = address3;
                    service.minMoveDistance = 70;
                    service.addressIntervalMs = 7000;
                    BaseBundle extras = address3.getExtras();
                    if (extras != null) {
                        // A "display_name" extra, when present, is split on commas and its first
                        // part becomes the feature name, e.g. "12 Oak Lane, Springfield, Region"
                        // yields "12 Oak Lane".
                        Object obj = extras.get("display_name");
                        if (obj != null) {
                            String str = (String) Arrays.asList(obj.toString().split(",")).get(0);
                            if (str != null) {
                                MyService.lastAddress.setFeatureName(str);
                            }
                        }
                    }
                    Intent intent3 = new Intent("talvotro_Adress_Update");
                    intent3.putExtra("Address", MyService.lastAddress);
                    // The saved summary joins locality, admin area, feature name and thoroughfare
                    // with commas; any missing part appears as the text "null".
                    String str2 = MyService.lastAddress.getLocality() + "," + MyService.lastAddress.getAdminArea() + "," + MyService.lastAddress.getFeatureName() + "," + MyService.lastAddress.getThoroughfare();
                    service.weatherPrefs.edit().putString("resultUpdateAdress", str2).apply();
                    // locationRequestEnabled keeps whatever the broadcaster's sendBroadcast
                    // returns.
                    MyService.locationRequestEnabled = service.localBroadcaster.sendBroadcast(intent3);
                    return;
                }
                service.unusedCount = 0;
                service.lastLatitude = MyService.pointALatitude;
                service.lastLongitude = MyService.pointALongitude;
                Address address4 = (Address) arrayList.get(0);
                MyService.lastAddress = address4;
                // An address that came from the fallback gets the fallback tier and feature-name
                // handling; a Geocoder result keeps its own feature name and the tightest tier.
                if (usedFallback) {
                    service.minMoveDistance = 70;
                    service.addressIntervalMs = 7000;
                    BaseBundle extras2 = address4.getExtras();
                    if (extras2 != null) {
                        Object obj2 = extras2.get("display_name");
                        if (obj2 != null) {
                            String str3 = (String) Arrays.asList(obj2.toString().split(",")).get(0);
                            if (str3 != null) {
                                MyService.lastAddress.setFeatureName(str3);
                            }
                        }
                    }
                } else {
                    service.minMoveDistance = 30;
                    service.addressIntervalMs = 5000;
                }
                Intent intent4 = new Intent("talvotro_Adress_Update");
                intent4.putExtra("Address", MyService.lastAddress);
                String str4 = MyService.lastAddress.getLocality() + "," + MyService.lastAddress.getAdminArea() + "," + MyService.lastAddress.getFeatureName() + "," + MyService.lastAddress.getThoroughfare();
                service.weatherPrefs.edit().putString("resultUpdateAdress", str4).apply();
                MyService.locationRequestEnabled = service.localBroadcaster.sendBroadcast(intent4);
                return;
            default:
                MyService service2 = this.service;
                int i4 = MyService.currentSpeed;
                long uptimeMillis = SystemClock.uptimeMillis();
                // Rounds uptime down to a whole second and adds one, e.g. 12345 ms schedules at
                // 13000 ms, so ticks stay on second boundaries instead of drifting by the handler
                // delay.
                service2.mainHandler.postAtTime(service2.startupTask, ((uptimeMillis / 1000) * 1000) + 1000);
                // Speeds above 0.5 count as moving and the rest, 0.5 included, as idle, so each
                // tick adds to exactly one pair of counters.
                if (service2.speedMs > 0.5d) {
                    MyMethods.movingSeconds++;
                    MyMethods.pendingMovingTime++;
                }
                if (service2.speedMs <= 0.5d) {
                    MyMethods.idleSeconds++;
                    MyMethods.pendingIdleTime++;
                }
                Intent intent5 = new Intent("ClockSec");
                service2.localBroadcaster.sendBroadcast(intent5);
                return;
        }
    }
}
