/*
 * Turns the horizontal scroll of a day's timeline into a moment within that day and shows the
 * moment as date and time text. It then walks the activity's time-ordered track points for the
 * pair whose times enclose that moment, and interpolates a map position between them along the
 * great circle. The first position found adds a marker to the map; after that each scroll stores
 * the new position on the activity and reposts its refresh task. The listener keeps no state of
 * its own and reads and writes fields of the statistics_day activity.
 */
package app.service.tasks;

import android.location.Location;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.talvotro.motorcar.statistics_day;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.tasks.TaskRunnable;
import app.widget3.TimingData;

import java.util.Calendar;

public final class TimelineScrollListener
        implements ViewTreeObserver.OnScrollChangedListener {
    public final statistics_day activity;

    public TimelineScrollListener(statistics_day activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        statistics_day activity = this.activity;
        int scrollX = activity.scrollView.getScrollX();
        long time = activity.startOfDay().getTime();
        long span = activity.endOfDay().getTime() - time;
        Calendar instance = Calendar.getInstance();
        double scrollPosition = (double) scrollX;
        double width = activity.trackTimeline.getWidth();
        // The scroll fraction of the timeline width picks a point in the day's span. Example:
        // width 1000, scrollX 250 and a span of 86,400,000 ms give 0.25 × 86,400,000 = 21,600,000
        // ms, six hours after startOfDay. A zero width yields Infinity or NaN rather than an
        // exception.
        double fraction = scrollPosition / width;
        double spanValue = (double) span;
        double offset = fraction * spanValue;
        double start = (double) time;
        long selectedTime = (long) (offset + start);
        instance.setTimeInMillis(selectedTime);
        // Minutes and seconds are zero-padded to two digits, so 7 shows as "07"; the hour is not
        // padded.
        String minutes = instance.get(Calendar.MINUTE) < 10
                ? "0" + instance.get(Calendar.MINUTE)
                : "" + instance.get(Calendar.MINUTE);
        String seconds = instance.get(Calendar.SECOND) < 10
                ? "0" + instance.get(Calendar.SECOND)
                : "" + instance.get(Calendar.SECOND);
        // Adds 1 to activity.month for display, so a stored 0 is shown as 1.
        activity.dateText.setText(activity.day + "." + (activity.month + 1) + "." + activity.year + "   " + instance.get(Calendar.HOUR_OF_DAY) + ":" + minutes + ":" + seconds);
        System.currentTimeMillis();
        int i = 0;
        TimingData timingData = null;
        // The first pass only seeds timingData, so the pairs checked are (0,1), (1,2) and so on up
        // to (size-2, size-1), the last segment included.
        while (i < activity.trackPoints.size()) {
            if (timingData == null) {
                timingData = (TimingData) activity.trackPoints.get(i);
            } else {
                TimingData nextData = (TimingData) activity.trackPoints.get(i);
                // Both comparisons are strict, so a selected time equal to a point's durationMs
                // matches no pair and the position and marker are left as they were.
                if (timingData.durationMs < selectedTime && nextData.durationMs > selectedTime) {
                    float[] results = new float[1];
                    Location.distanceBetween(timingData.scaleX, timingData.scaleY, nextData.scaleX, nextData.scaleY, results);
                    long startMs = timingData.durationMs;
                    double elapsed = (double) (selectedTime - startMs);
                    double interval = (double) (nextData.durationMs - startMs);
                    // Fraction of the segment already covered; since the enclosing test holds,
                    // interval is positive and progress lies strictly between 0 and 1. Example:
                    // startMs 1000, next 5000, selectedTime 2000 gives 1000 / 4000 = 0.25.
                    double progress = elapsed / interval;
                    LatLng fromPoint = new LatLng((double) timingData.scaleX, (double) timingData.scaleY);
                    LatLng point = new LatLng((double) nextData.scaleX, (double) nextData.scaleY);
                    double fromLat = Math.toRadians(fromPoint.latitude);
                    double fromLng = Math.toRadians(fromPoint.longitude);
                    double toLat = Math.toRadians(point.latitude);
                    double cosFromLat = Math.cos(fromLat);
                    double cosToLat = Math.cos(toLat);
                    double toLng = Math.toRadians(point.longitude);
                    double lngDelta = fromLng -
                            Math.toRadians(point.longitude);
                    double sinHalfLat = Math.sin((fromLat - toLat) / 2.0d);
                    double sinHalfLng = Math.sin(lngDelta / 2.0d);
                    LatLng toPoint = point;
                    // angular distance between the two points (haversine)
                    double angle = 2.0d * Math.asin(Math.sqrt((cosFromLat * (
                            sinHalfLng * sinHalfLng) * Math.cos(toLat)) + (sinHalfLat * sinHalfLat)));
                    double sinAngle = Math.sin(angle);
                    // The angle from asin lies in [0, π], so a sine this small means the points
                    // nearly coincide or are nearly opposite; the slerp weights would divide by
                    // almost zero, so latitude and longitude are instead interpolated linearly in
                    // degrees.
                    if (sinAngle < 1.0E-6d) {
                        double fromLatDeg = (double) fromPoint.latitude;
                        double toLatDeg = (double) toPoint.latitude;
                        double lat = fromLatDeg + ((toLatDeg - fromLatDeg) * progress);
                        double fromLngDeg = (double) fromPoint.longitude;
                        double toLngDeg = (double) toPoint.longitude;
                        double lngOffset = (toLngDeg - fromLngDeg) * progress;
                        point = new LatLng(lat, fromLngDeg + lngOffset);
                    } else {
                        // spherical interpolation along the great circle
                        double remaining = 1.0d - progress;
                        // Weights sin((1−t)θ)/sinθ and sin(tθ)/sinθ: at progress 0 they are 1 and
                        // 0, giving the start point, and at progress 1 the end point. x and y are
                        // the blended unit-vector components in the equatorial plane, and the
                        // latitude comes from atan2 of the blended z component over their length.
                        double fromWeight = Math.sin(remaining * angle) / sinAngle;
                        double toWeight = Math.sin(progress * angle) / sinAngle;
                        double x = ((cosFromLat * fromWeight) * Math.cos(fromLng)) + (
                                (cosToLat * toWeight) * Math.cos(toLng));
                        double y = ((cosFromLat * fromWeight) * Math.sin(fromLng)) + (
                                (cosToLat * toWeight) * Math.sin(toLng));
                        double latRad = Math.atan2(((fromWeight * Math.sin(fromLat)) + (toWeight * Math.sin(toLat))), Math.sqrt((x * x) + (y * y)));
                        double lngRad = Math.atan2(y, x);
                        point = new LatLng(Math.toDegrees(latRad), Math.toDegrees(lngRad));
                    }
                    // Stored before the marker branch so that the refresh task, when it runs,
                    // reads the newest interpolated position.
                    activity.selectedPosition = point;
                    // The first match adds the marker to the map. Later matches
                    // only reschedule the refresh task, which reads selectedPosition.
                    if (activity.marker == null) {
                        GoogleMap map = activity.mm;
                        LatLng position = activity.selectedPosition;
                        MarkerOptions options = new MarkerOptions();
                        // Anchoring at horizontal centre and bottom puts the marker's base on the
                        // position.
                        options.anchor(0.5f, 1.0f);
                        options.visible(true);
                        options.flat(false);
                        options.rotation(0.0f);
                        options.infoWindowAnchor(0.5f, 0.0f);
                        options.alpha(1.0f);
                        options.position(position);
                        activity.marker = map.addMarker(options);
                    } else {
                        Handler handler = activity.handler;
                        TaskRunnable refreshTask = activity.refreshTask;
                        // Removing before posting leaves at most one queued run of this task from
                        // these calls, so rapid scrolling does not stack up refreshes.
                        handler.removeCallbacks(refreshTask);
                        handler.post(refreshTask);
                    }
                    // Only the first enclosing pair is used; the scan stops here.
                    return;
                }
                // Slides the window so the current point becomes the start of the next pair.
                timingData = nextData;
            }
            i++;
        }
    }
}
