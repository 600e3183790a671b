package app.service.tasks;

import android.location.Location;

import com.talvotro.motorcar.MyService;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.List;

/**
 * Passes each fused location result to the service. It then sends
 * three status values graded by the accuracy of the fix.
 */
public final class LocationResultCallback extends LocationCallback {

   public final MyService service;

   public LocationResultCallback(MyService service) {
      this.service = service;
   }

   @Override
   public final void onLocationResult(LocationResult result) {
      List locations = result.getLocations();
      // Only the last location of the result is used. An empty list makes the callback do nothing.
      Location location = (locations.size() == 0 ? null : (Location) locations.get(locations.size() - 1));
      if (location != null) {
         MyService ser = service;
         ser.handleLocation(location);
         float accuracy = location.getAccuracy();
         // Status values chosen by the accuracy of the fix
         int[] values = new int[3];
         // Accuracy is in metres and each bound is inclusive: 7.5 m or exactly 10 m both give {40,
         // 16, 80}. Above 50 m gives {10, 4, 20}. Each tier is {10, 4, 20} multiplied by 5 down to
         // 1.
         if (accuracy <= 5.0F) {
            values[0] = 50;
            values[1] = 20;
            values[2] = 100;
         } else if (accuracy <= 10.0F) {
            values[0] = 40;
            values[1] = 16;
            values[2] = 80;
         } else if (accuracy <= 20.0F) {
            values[0] = 30;
            values[1] = 12;
            values[2] = 60;
         } else if (accuracy <= 50.0F) {
            values[0] = 20;
            values[1] = 8;
            values[2] = 40;
         } else {
            values[0] = 10;
            values[1] = 4;
            values[2] = 20;
         }
         ser.broadcastGpsStatus(values);
      }
   }
}
