/*
 * Turns broadcasts into updates on many different owners: a battery label, an app-list service,
 * home-screen widgets, a map camera, a compass and animated images. onReceive switches on kind and
 * casts target to the owner type that case expects, so the two constructor arguments must be
 * paired correctly; a wrong pair fails with ClassCastException only when a broadcast arrives, not
 * at construction. Several widget cases share one protocol: an action extra of exit_edit_mode
 * unregisters the owner's colorReceiver, a tip extra names which colour changed, and a hidden or
 * paused owner only gets a flag so it can repaint later. Location broadcasts carrying Lat, Lon and
 * Speed feed the map case directly and the compass through updateBearing.
 */
package app.receivers;

import ui.FontLoader;

import app.service.tasks.AppFilter;
import inclinometer.CalibrationState;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.map.MapFragment;
import app.map.YandexMapFragment;

import icons.IconCache;

import app.solvoto.SolvoToFragment;
import app.connection.BluetoothWidgetFragment;
import helpers.IntentFactory;
import app.widget2.WidgetEditFragment2;
import app.widget3.ColorWidgetFragment;
import app.widget3.LayoutParcel;
import app.widget3.ModuleElement;
import app.widget3.ModuleItemFragment;
import app.widget4.ClockWidgetFragment;
import app.widget5.SwitcherFragment;
import widget.AnalogClockWidgetFragment;

import org.osmdroid.util.GeoPoint;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.Load_App_Service;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.AnimationImageView;
import com.talvotro.motorcar.SupportClass.AutoResizeTextView;
import com.talvotro.motorcar.applications_menu;
import com.talvotro.screensaver.Setting_Clock;

import pl.droidsonroids.gif.GifDrawable;

// One receiver class shared by many owners: kind selects the handler, target is the owner it acts on.
public final class MultiBroadcastReceiver extends BroadcastReceiver {
    /**
     * Chosen once at construction and never changed; it selects the case in onReceive, and a value
     * with no case there makes the receiver ignore every broadcast.
     */
    public final int kind;
    /**
     * The owner the handler acts on.
     */
    public Object target;

    /**
     * No check is made that target is the type the kind's case casts to; a mismatch surfaces at
     * the first broadcast.
     */
    public MultiBroadcastReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public MultiBroadcastReceiver(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Compass handler used by kind 28. It keeps the last fix in touchPoint, measures the bearing
     * from that point to the new fix, and stores it negated in lastAngle (0 down to -360). It
     * stores in lastX the signed shortest rotation from the face's current angle lastY to
     * lastAngle, labels the sector and starts the fragment's animator. Nothing happens for a null
     * intent or while getUserVisibleHint is false.
     */
    private final void updateBearing(Context context, Intent intent) {
        if(intent != null) {
            SolvoToFragment solvoToFragment = (SolvoToFragment)this.target;
            if(solvoToFragment.getUserVisibleHint()) {
                double latitude = intent.getDoubleExtra("Lat", 0.0);
                double longitude = intent.getDoubleExtra("Lon", 0.0);
                // Bearing work needs a positive Speed and a previous point to measure from; a
                // touchPoint latitude of 0.0 marks the point as not yet seeded, so a stationary
                // fix, a missing Speed extra or the first fix takes the else branch, which only
                // stores the position.
                if(intent.getIntExtra("Speed", 0) > 0 && solvoToFragment.touchPoint.getLatitude() != 0.0) {
                    if(solvoToFragment.animator != null) {
                        // lastY is refreshed from the face's live rotation only when an animator
                        // exists, so the turn is measured from where the face is drawn right now,
                        // even mid-animation; without an animator the previous lastY is reused.
                        solvoToFragment.lastY = (double)solvoToFragment.compassFace.getRotation();
                    }
                    GeoPoint geoPoint = solvoToFragment.touchPoint;
                    double lastLatitude = geoPoint.getLatitude();
                    double turn;
                    // A turn is computed only when both points are non-zero and both latitude and
                    // longitude changed; a fix that moves along only one axis, or repeats the
                    // point, yields a turn of 0 and, further down, leaves touchPoint where it was.
                    if(lastLatitude != 0.0 && geoPoint.getLongitude() != 0.0 && latitude != 0.0 && longitude != 0.0 && lastLatitude != latitude && geoPoint.getLongitude() != longitude) {
                        // initial bearing from the previous point to the new one
                        double lat1 = Math.toRadians(lastLatitude);
                        double lon1 = Math.toRadians(geoPoint.getLongitude());
                        double lat2 = Math.toRadians(latitude);
                        double lon2 = Math.toRadians(longitude);
                        double deltaLon = lon2 - lon1;
                        double cosLat1 = Math.cos(lat1);
                        double cosLat2 = Math.cos(lat2);
                        double sinLat1 = Math.sin(lat1);
                        double sinLat2 = Math.sin(lat2);
                        double cosDeltaLon = Math.cos(deltaLon);
                        double sinDeltaLon = Math.sin(deltaLon);
                        // The numerator is negated, so the result is the negated compass bearing
                        // modulo 360. Example: a small move north-east gives a positive
                        // denominator and a quotient near -1, so bearing is about -45.
                        double bearing = Math.toDegrees(Math.atan((-sinDeltaLon) * cosLat2 / (cosLat1 * sinLat2 - sinLat1 * cosLat2 * cosDeltaLon)));
                        // Math.atan only returns -90..90, so a negative denominator (a southward
                        // move) needs 180 added to land in the right half. Example: a south-east
                        // move gives atan of about +45, then 225, which equals -135 modulo 360.
                        if(cosLat1 * sinLat2 - sinLat1 * cosLat2 * cosDeltaLon < 0.0) {
                            bearing += 180.0;
                        }
                        // Java's % keeps the dividend's sign; with bearing between -90 and 270, as
                        // atan plus the optional 180 guarantees, (b + 180) % 360 - 180 falls in
                        // -180..180, and the leading minus undoes the earlier negation. Example:
                        // bearing -45 gives 135 - 180 = -45, negated to +45 degrees; bearing 225
                        // gives 45 - 180 = -135, negated to +135.
                        double bearingRadians = -Math.toRadians((bearing + 180.0) % 360.0 - 180.0);
                        // Subtracting floor(x / 2π) * 2π wraps the angle into 0..2π, and the final
                        // minus makes lastAngle run from 0 down to -360. Example: +45 stays 45 and
                        // becomes -45; a westward -90 wraps to 270 and becomes -270.
                        solvoToFragment.lastAngle = -Math.toDegrees(bearingRadians - Math.floor(bearingRadians / 6.283185307179586) * 6.283185307179586);
                        // turn becomes the signed shortest rotation from lastY to lastAngle,
                        // between -180 and 180. Example: lastY -10 and lastAngle -40 differ by 30,
                        // and since the target is lower and the gap is under 180 the turn is -30.
                        turn = Math.abs(solvoToFragment.lastAngle - solvoToFragment.lastY);
                        if(solvoToFragment.lastAngle < solvoToFragment.lastY) {
                            if(turn < 180.0) {
                                turn = -turn;
                            }
                            else {
                                // The long way down is replaced by the short way up. Example:
                                // lastY -10 and lastAngle -350 differ by 340, so turn is 360 - 340
                                // = +20, since -350 and +10 are the same heading.
                                turn = 360.0 - turn;
                            }
                        }
                        else if(!(turn < 180.0)) {
                            // Mirror case: lastY -350 and lastAngle -10 differ by 340 upward, so
                            // turn is 340 - 360 = -20.
                            turn = turn - 360.0;
                        }
                    }
                    else {
                        turn = 0.0;
                    }
                    solvoToFragment.lastX = turn;
                    // lastX doubles as the gate: the label, the stored point and the animation
                    // change only for a non-zero turn, so a fix giving exactly the current
                    // heading, or no usable bearing, is measured again from the older point next
                    // time.
                    if(solvoToFragment.lastX != 0.0) {
                        TextView compassLabel = solvoToFragment.compassLabel;
                        if(compassLabel != null) {
                            // label for the compass sector the bearing falls into
                            double angle = solvoToFragment.lastAngle;
                            // Eight sectors about 45 degrees wide, centred on 0, -45, -90 and so
                            // on down to -315, each with its own string resource. Example:
                            // lastAngle -100 falls in (-113, -67], the sector centred on -90. The
                            // bounds are half-open, so -23 belongs to the second sector, not the
                            // first.
                            if(angle <= 0.0 && angle > -23.0) {
                                compassLabel.setText(2131886546);
                            }
                            else if(angle <= -23.0 && angle > -67.0) {
                                compassLabel.setText(2131886550);
                            }
                            else if(angle <= -67.0 && angle > -113.0) {
                                compassLabel.setText(2131886302);
                            }
                            else if(angle <= -113.0 && angle > -157.0) {
                                compassLabel.setText(2131886689);
                            }
                            else if(angle <= -157.0 && angle > -203.0) {
                                compassLabel.setText(2131886675);
                            }
                            else if(angle <= -203.0 && angle > -247.0) {
                                compassLabel.setText(2131886766);
                            }
                            else if(angle <= -247.0 && angle > -293.0) {
                                compassLabel.setText(2131886821);
                            }
                            else if(angle <= -293.0 && angle > -337.0) {
                                compassLabel.setText(2131886573);
                            }
                            else if(angle <= -337.0 && angle > -360.0) {
                                // The range from -337 to -360 wraps round to the sector centred on
                                // 0 and so shows the same string as the first branch.
                                compassLabel.setText(2131886546);
                            }
                        }
                        // touchPoint is mutated in place rather than replaced, so anything else
                        // holding this GeoPoint sees the new fix as well.
                        GeoPoint newPoint = solvoToFragment.touchPoint;
                        newPoint.setLatitude(latitude);
                        newPoint.setLongitude(longitude);
                        ValueAnimator valueAnimator = solvoToFragment.animator;
                        if(valueAnimator != null) {
                            // Without an animator nothing moves on screen, but lastX, lastAngle
                            // and the label are already updated.
                            valueAnimator.start();
                        }
                    }
                }
                else {
                    // Seeding path: at zero speed or before the first seed the fix is only
                    // remembered, so the next moving fix has a start point. A fix at exactly 0.0
                    // latitude is stored too, which keeps the point unseeded.
                    GeoPoint startPoint = solvoToFragment.touchPoint;
                    startPoint.setLatitude(latitude);
                    startPoint.setLongitude(longitude);
                }
            }
        }
    }

    /**
     * Dispatches on kind, and each case treats target as its own owner type. A kind without a case
     * does nothing.
     */
    @Override  // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Cases 0, 6 and 12 read intent directly and so require a non-null one; most other
        // intent-reading cases return early on null.
        switch(this.kind) {
            case 0: {
                // A missing level extra shows 0%.
                int level = intent.getIntExtra("level", 0);
                ((Setting_Clock)this.target).Bat.setText(String.valueOf(level) + "%");
                return;
            }
            case 6: {
                // App-list service handler. A null action does nothing; the string switch first
                // maps the four package actions to 0..3 and leaves anything else at -1, which the
                // second switch ignores.
                String action = intent.getAction();
                if(action != null) {
                    Load_App_Service appService = (Load_App_Service)this.target;
                    int actionType = -1;
                    switch(action) {
                        case "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE": {
                            actionType = 0;
                            break;
                        }
                        case "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE": {
                            actionType = 1;
                            break;
                        }
                        case "android.intent.action.PACKAGE_REMOVED": {
                            actionType = 2;
                            break;
                        }
                        case "android.intent.action.PACKAGE_ADDED": {
                            actionType = 3;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Removal and external-storage changes share one path: possibly reload icons,
                    // then reload the app list. Package additions in case 3 add a theme check
                    // before the same path.
                    switch(actionType) {
                        case 0:
                        case 1:
                        case 2: {
                            IconCache iconCache = IconCache.instance;
                            String currentPack = iconCache.currentPack;
                            // savedPack is the icon pack stored in the iconPack preferences under
                            // iconPack_app; currentPack is the one the shared IconCache last
                            // loaded.
                            String savedPack = context.getSharedPreferences("iconPack", 0).getString("iconPack_app", "");
                            resetIcons: {
                                // Icons are reloaded only when a pack is loaded, the stored choice
                                // differs from it, and the stored pack is still installed:
                                // NameNotFoundException breaks out of the labelled block, skipping
                                // the reload and the reset-icon broadcast but still reaching the
                                // app reload below.
                                if(currentPack != null && (!savedPack.equals(currentPack))) {
                                    int defaultFlag = Load_App_Service.DEFAULT_FLAG;
                                    PackageManager packageManager = context.getPackageManager();
                                    try {
                                        packageManager.getPackageInfo(savedPack, 1);
                                    }
                                    catch(PackageManager.NameNotFoundException ignored) {
                                        break resetIcons;
                                    }
                                    // The cache is reloaded before BROADCAST_RESET_ICON goes out
                                    // through the service's local broadcast manager, so receivers
                                    // redraw from the new icons.
                                    iconCache.reload(context, appService.getPackageManager());
                                    appService.broadcastManager.sendBroadcast(new Intent("com.talvotro.BROADCAST_RESET_ICON"));
                                }
                            }
                            // A second reload is not started while loading is true; reloadPending
                            // records that one was asked for.
                            if(appService.loading) {
                                appService.reloadPending = true;
                                break;
                            }
                            appService.reloadApps();
                            break;
                        }
                        case 3: {
                            // For PACKAGE_ADDED the data URI has the form package:<name>, so the
                            // encoded scheme-specific part is the package name. A missing URI
                            // skips only the theme check.
                            Uri uri = intent.getData();
                            if(uri != null) {
                                String packageName = uri.getEncodedSchemeSpecificPart();
                                // The MAIN action passed to the constructor is replaced by
                                // setAction, so the probe asks for the com.talvotro.motorcar
                                // action limited to the new package; if that package declares an
                                // activity for it, Theme_Update is sent through the local
                                // broadcast manager.
                                Intent themeIntent = new Intent("android.intent.action.MAIN", null);
                                themeIntent.setAction("com.talvotro.motorcar");
                                themeIntent.setPackage(packageName);
                                if(appService.getPackageManager().resolveActivity(themeIntent, 0) != null) {
                                    appService.broadcastManager.sendBroadcast(new Intent("com.talvotro.motorcar.Theme_Update"));
                                }
                            }
                            // From here the package-added path repeats the icon-pack check and app
                            // reload of cases 0 to 2 line for line; a change to one copy needs the
                            // same change in the other.
                            IconCache iconCache = IconCache.instance;
                            String currentPack = iconCache.currentPack;
                            String savedPack = context.getSharedPreferences("iconPack", 0).getString("iconPack_app", "");
                            resetIcons: {
                                if(currentPack != null && (!savedPack.equals(currentPack))) {
                                    int defaultFlag = Load_App_Service.DEFAULT_FLAG;
                                    PackageManager packageManager = context.getPackageManager();
                                    try {
                                        packageManager.getPackageInfo(savedPack, 1);
                                    }
                                    catch(PackageManager.NameNotFoundException ignored) {
                                        break resetIcons;
                                    }
                                    iconCache.reload(context, appService.getPackageManager());
                                    appService.broadcastManager.sendBroadcast(new Intent("com.talvotro.BROADCAST_RESET_ICON"));
                                }
                            }
                            if(appService.loading) {
                                appService.reloadPending = true;
                                break;
                            }
                            appService.reloadApps();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                return;
            }
            case 7: {
                // Loading finished for the applications menu: the progress bar, if the root layout
                // has one, is hidden with GONE (8).
                applications_menu applicationsMenu = (applications_menu)this.target;
                ProgressBar progressBar = (ProgressBar)applicationsMenu.rootLayout.findViewById(2131297251);
                if(progressBar != null) {
                    progressBar.setVisibility(8);
                }
                // getClass() throws NullPointerException when the adapter is null, before an
                // AppFilter is built around it and run with an empty query.
                applicationsMenu.adapter.getClass();
                new AppFilter(applicationsMenu.adapter).filter("");
                return;
            }
            case 8: {
                if(intent != null) {
                    // Analog clock colour handler. action and tip are read independently, and an
                    // exit_edit_mode broadcast returns before tip is looked at.
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    // Leaving edit mode stops colour updates by unregistering the fragment's own
                    // colorReceiver; unlike cases 14, 22 and 23, broadcastManager is used as
                    // stored, with no lazy lookup.
                    if(action != null && action.equals("exit_edit_mode")) {
                        ((AnalogClockWidgetFragment)this.target).broadcastManager.unregisterReceiver(((AnalogClockWidgetFragment)this.target).colorReceiver);
                        return;
                    }
                    if(tip != null && tip.equals("color_widget")) {
                        // A hidden fragment only sets needsRefresh so it can repaint later; a
                        // visible one repaints now.
                        if(((AnalogClockWidgetFragment)this.target).visible) {
                            AnalogClockWidgetFragment analogClockFragment = (AnalogClockWidgetFragment)this.target;
                            // A visible fragment with no view yet paints nothing and does not set
                            // needsRefresh either.
                            if(analogClockFragment.getView() != null) {
                                AppCompatImageView secondHand = analogClockFragment.secondHand;
                                if(secondHand != null) {
                                    // Each hand takes the broadcast's color, falling back to the
                                    // color_widget value saved in widget_pref, plus the theme
                                    // resources of the owning Speed_Activity; the listener must be
                                    // a Speed_Activity or the cast throws.
                                    FontLoader.applyColor(secondHand, intent.getIntExtra("color", ((AnalogClockWidgetFragment)this.target).activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0)), ((Speed_Activity)((AnalogClockWidgetFragment)this.target).listener).getThemeResources());
                                }
                                AppCompatImageView minuteHand = ((AnalogClockWidgetFragment)this.target).minuteHand;
                                if(minuteHand != null) {
                                    FontLoader.applyColor(minuteHand, intent.getIntExtra("color", ((AnalogClockWidgetFragment)this.target).activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0)), ((Speed_Activity)((AnalogClockWidgetFragment)this.target).listener).getThemeResources());
                                }
                                AppCompatImageView hoursHand = ((AnalogClockWidgetFragment)this.target).hoursHand;
                                if(hoursHand != null) {
                                    FontLoader.applyColor(hoursHand, intent.getIntExtra("color", ((AnalogClockWidgetFragment)this.target).activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0)), ((Speed_Activity)((AnalogClockWidgetFragment)this.target).listener).getThemeResources());
                                }
                                // The dial is found by its analog_face tag in the fragment's view
                                // and tinted with the same colour, outside the null checks used
                                // for the three hands.
                                FontLoader.applyColor(((AppCompatImageView)((AnalogClockWidgetFragment)this.target).getView().findViewWithTag("analog_face")), intent.getIntExtra("color", ((AnalogClockWidgetFragment)this.target).activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0)), ((Speed_Activity)((AnalogClockWidgetFragment)this.target).listener).getThemeResources());
                            }
                        }
                        else {
                            ((AnalogClockWidgetFragment)this.target).needsRefresh = true;
                        }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
                    }
                }
                return;
            }
            case 9: {
                if(intent != null) {
                    // Converts m/s to km/h and truncates the result. Example: 13 m/s gives 46.
                    // Anything below 1 m/s counts as stopped. Both values are stored on every
                    // broadcast, but the gauge is redrawn only while visible.
                    double speed = intent.getDoubleExtra("SpeedMS", 0.0);
                    ((SpeedGauge)this.target).speedKmh = (int)(speed * 3.6f);
                    ((SpeedGauge)this.target).stopped = speed < 1.0;
                    if(((SpeedGauge)this.target).visible) {
                        ((SpeedGauge)this.target).refresh();
                    }
                }
                return;
            }
            case 10: {
                if(intent != null) {
                    ((SpeedLabel)this.target).speed = intent.getIntExtra("Speed", 0);
                    if(((SpeedLabel)this.target).visible) {
                        ((SpeedLabel)this.target).refresh();
                    }
                }
                return;
            }
            case 11: {
                if(intent != null) {
                    String action = intent.getAction();
                    if("android.intent.action.AIRPLANE_MODE".equals(action)) {
                        if(intent.hasExtra("state")) {
                            // The state extra is sent as message 10, with arg1 set to 1 for on and
                            // 0 for off. An airplane broadcast without the extra is ignored.
                            int airplaneMode = intent.getBooleanExtra("state", false) ? 1 : 0;
                            ImageDispatcher airplaneDispatcher = (ImageDispatcher)this.target;
                            airplaneDispatcher.handler.sendMessage(airplaneDispatcher.handler.obtainMessage(10, airplaneMode, 0));
                            return;
                        }
                    }
                    else if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        StringBuilder keyBuilder = ImageUtils.keyBuilder;
                        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
                        ImageDispatcher networkDispatcher = (ImageDispatcher)this.target;
                        // getActiveNetworkInfo returns null when no network is active, so message
                        // 9 may carry null.
                        networkDispatcher.handler.sendMessage(networkDispatcher.handler.obtainMessage(9, networkInfo));
*/
                    }
                }
                return;
            }
            case 12: {
                String action = intent.getAction();
                // Bluetooth adapter state: only the final states STATE_OFF (10) and STATE_ON (12)
                // swap the icons; the transitional states leave them as they are.
                if(action != null && action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // Integer.MIN_VALUE as default means a broadcast without the state extra
                    // matches neither branch.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0x80000000);
                    // Off shows offIcon and hides onIcon with GONE (8); on does the reverse with
                    // VISIBLE (0).
                    if(state == 10) {
                        ((BluetoothWidgetFragment)this.target).onIcon.setVisibility(8);
                        ((BluetoothWidgetFragment)this.target).offIcon.setVisibility(0);
                    }
                    else if(state == 12) {
                        ((BluetoothWidgetFragment)this.target).onIcon.setVisibility(0);
                        ((BluetoothWidgetFragment)this.target).offIcon.setVisibility(8);
                    }
                }
                return;
            }
            case 13: {
                if(intent != null) {
                    String action = intent.getStringExtra("action");
                    // Widget edit list handler: the broadcast carries a ModuleElement parcel, and
                    // only one whose rotation field equals SaveLoad_Service.sharedCount is acted
                    // on; a null action or parcel is ignored.
                    ModuleElement moduleElement = (ModuleElement)intent.getParcelableExtra("SaveLoadModuleElement");
                    if(action != null && moduleElement != null && moduleElement.rotation == SaveLoad_Service.sharedCount) {
                        switch(action) {
                            case "delete": {
                                break;
                            }
                            case "update_size": {
                                for(int index = 0; index < ((WidgetEditFragment2)this.target).items.size(); ++index) {
                                    // update_size refreshes each row whose view carries, under the
                                    // tag key used here, an Integer equal to the element's
                                    // cellRow; several matches each get notifyItemChanged. Each
                                    // item must be a View with an Integer under that key, or the
                                    // cast or unboxing fails.
                                    if(moduleElement.cellRow == ((int)(((Integer)((View)((WidgetEditFragment2)this.target).items.get(index)).getTag(2131296320))))) {
                                        ((WidgetEditFragment2)this.target).adapter.notifyItemChanged(index);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 14: {
                if(intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    if(action != null && action.equals("exit_edit_mode")) {
                        // The LocalBroadcastManager is fetched from the owner's context and cached
                        // when not yet set, so exit can unregister colorReceiver even if the
                        // manager was never assigned.
                        LocalBroadcastManager broadcastManager = ((CalibrationState)this.target).broadcastManager;
                        if(broadcastManager == null) {
                            broadcastManager = LocalBroadcastManager.getInstance(((CalibrationState)this.target).context);
                            ((CalibrationState)this.target).broadcastManager = broadcastManager;
                        }
                        broadcastManager.unregisterReceiver(((CalibrationState)this.target).colorReceiver);
                        return;
                    }
                    // Both colour tips are accepted, but a visible owner applies only color_name,
                    // to the name and sub-name views, and color_title while visible changes
                    // nothing. A hidden owner sets needsRefresh for either tip.
                    if(tip != null && tip.equals("color_name") || tip != null && tip.equals("color_title")) {
                        if(((CalibrationState)this.target).visible) {
                            if(tip.equals("color_name")) {
                                TextView nameView = ((CalibrationState)this.target).nameView;
                                if(nameView != null) {
                                    // A missing color extra gives 0, which as an ARGB colour is
                                    // fully transparent.
                                    nameView.setTextColor(intent.getIntExtra("color", 0));
                                }
                                TextView subNameView = ((CalibrationState)this.target).subNameView;
                                if(subNameView != null) {
                                    subNameView.setTextColor(intent.getIntExtra("color", 0));
                                }
                            }
                        }
                        else {
                            ((CalibrationState)this.target).needsRefresh = true;
                        }
                    }
                }
                return;
            }
            case 15: {
                if(intent != null) {
                    // now is wall-clock time for animation durations and zoom timing, while the
                    // five-second hold below compares MapFragment.lastUpdateTime against
                    // SystemClock.uptimeMillis(), so that field must hold an uptime value.
                    long now = System.currentTimeMillis();
                    double latitude = intent.getDoubleExtra("Lat", 0.0);
                    double longitude = intent.getDoubleExtra("Lon", 0.0);
                    int speed = intent.getIntExtra("Speed", 0);
                    // Exactly (0, 0) marks an unseeded map: the first fix only centres the map,
                    // captures the current map orientation and starts the animation clock, with no
                    // animation run.
                    if(((MapFragment)this.target).currentPosition.getLatitude() == 0.0 && ((MapFragment)this.target).currentPosition.getLongitude() == 0.0) {
                        ((MapFragment)this.target).currentPosition.setLatitude(latitude);
                        ((MapFragment)this.target).currentPosition.setLongitude(longitude);
                        ((MapFragment)this.target).currentBearing = ((MapFragment)this.target).myOpenMapView.getMapOrientation();
                        ((MapFragment)this.target).mapController.setCenter(((MapFragment)this.target).currentPosition);
                        ((MapFragment)this.target).lastAnimationTime = now;
                        return;
                    }
                    // Moving: the previous target becomes the current position and the new fix
                    // becomes the target, giving the animator a start and an end point.
                    if(speed > 0) {
                        // Visibility 4 is INVISIBLE: when motion resumes, the compass marker
                        // replaces the location marker.
                        if(((MapFragment)this.target).compassImage.getVisibility() == 4) {
                            ((MapFragment)this.target).compassImage.setVisibility(0);
                            ((MapFragment)this.target).locationImage.setVisibility(4);
                        }
                        ((MapFragment)this.target).currentPosition.setLatitude(((MapFragment)this.target).targetPosition.getLatitude());
                        ((MapFragment)this.target).currentPosition.setLongitude(((MapFragment)this.target).targetPosition.getLongitude());
                        ((MapFragment)this.target).targetPosition.setLatitude(latitude);
                        ((MapFragment)this.target).targetPosition.setLongitude(longitude);
                        // Above 15 the heading is recomputed on every fix by
                        // MapFragment.computeBearing, after capturing the map's current
                        // orientation as the starting bearing.
                        if(speed > 15) {
                            ((MapFragment)this.target).currentBearing = ((MapFragment)this.target).myOpenMapView.getMapOrientation();
                            ((MapFragment)this.target).rotationTask = MapFragment.computeBearing(((MapFragment)this.target));
                        }
                        else {
                            // At 15 or below the bearing is recomputed only after the fix is more
                            // than 5 metres from lastPosition, and closer fixes set rotationTask
                            // to 0, so small jitter does not turn the map. lastPosition advances
                            // only when that threshold is passed. Example: three fixes 2 m apart
                            // in a line give 0, 0, then a new bearing at 6 m.
                            float[] distance = new float[1];
                            Location.distanceBetween(((MapFragment)this.target).lastPosition.getLatitude(), ((MapFragment)this.target).lastPosition.getLongitude(), latitude, longitude, distance);
                            if(distance[0] > 5.0f) {
                                ((MapFragment)this.target).lastPosition.setLatitude(latitude);
                                ((MapFragment)this.target).lastPosition.setLongitude(longitude);
                                ((MapFragment)this.target).currentBearing = ((MapFragment)this.target).myOpenMapView.getMapOrientation();
                                ((MapFragment)this.target).rotationTask = MapFragment.computeBearing(((MapFragment)this.target));
                            }
                            else {
                                ((MapFragment)this.target).rotationTask = 0.0;
                            }
                        }
                        ((MapFragment)this.target).currentZoom = ((MapFragment)this.target).myOpenMapView.getZoomLevelDouble();
                        // Each speed band has a target zoom: up to 15 gives 18, up to 35 gives 17,
                        // up to 60 gives 16, up to 100 gives 15, faster gives 14. Zooming out
                        // steps 0.5 per fix and restarts startTime; zooming in steps 0.5 per fix
                        // only once more than 6000 ms have passed since the last zoom-out.
                        // Example: at zoom 18 and speed 50, four fixes bring it to 16; after
                        // slowing to 10 it climbs back 0.5 per fix from 6 s after the last drop.
                        if(speed <= 15) {
                            if(((MapFragment)this.target).defaultZoom > 18.0) {
                                ((MapFragment)this.target).defaultZoom -= 0.5;
                                ((MapFragment)this.target).startTime = now;
                            }
                            if(((MapFragment)this.target).defaultZoom < 18.0 && now - ((MapFragment)this.target).startTime > 6000L) {
                                ((MapFragment)this.target).defaultZoom += 0.5;
                            }
                        }
                        else if(speed <= 35) {
                            if(((MapFragment)this.target).defaultZoom > 17.0) {
                                ((MapFragment)this.target).defaultZoom -= 0.5;
                                ((MapFragment)this.target).startTime = now;
                            }
                            if(((MapFragment)this.target).defaultZoom < 17.0 && now - ((MapFragment)this.target).startTime > 6000L) {
                                ((MapFragment)this.target).defaultZoom += 0.5;
                            }
                        }
                        else if(speed <= 60) {
                            if(((MapFragment)this.target).defaultZoom > 16.0) {
                                ((MapFragment)this.target).defaultZoom -= 0.5;
                                ((MapFragment)this.target).startTime = now;
                            }
                            if(((MapFragment)this.target).defaultZoom < 16.0 && now - ((MapFragment)this.target).startTime > 6000L) {
                                ((MapFragment)this.target).defaultZoom += 0.5;
                            }
                        }
                        else if(speed <= 100) {
                            if(((MapFragment)this.target).defaultZoom > 15.0) {
                                ((MapFragment)this.target).defaultZoom -= 0.5;
                                ((MapFragment)this.target).startTime = now;
                            }
                            if(((MapFragment)this.target).defaultZoom < 15.0 && now - ((MapFragment)this.target).startTime > 6000L) {
                                ((MapFragment)this.target).defaultZoom += 0.5;
                            }
                        }
                        else {
                            if(((MapFragment)this.target).defaultZoom < 14.0 && now - ((MapFragment)this.target).startTime > 6000L) {
                                ((MapFragment)this.target).defaultZoom += 0.5;
                            }
                            if(((MapFragment)this.target).defaultZoom > 14.0) {
                                ((MapFragment)this.target).defaultZoom -= 0.5;
                                ((MapFragment)this.target).startTime = now;
                            }
                        }
                        ((MapFragment)this.target).animator.setDuration(((long)((now - ((MapFragment)this.target).lastAnimationTime) / MyMethods.animatorScale)));
                        ((MapFragment)this.target).lastAnimationTime = now;
                        // The duration set just above is the time since the previous fix divided
                        // by MyMethods.animatorScale, so the marker moves for about as long as
                        // fixes are apart: 1000 ms apart with a scale of 1 gives 1000 ms. The
                        // animator restarts only when more than 5000 ms of uptime have passed
                        // since MapFragment.lastUpdateTime; otherwise positions and duration are
                        // stored without a restart.
                        if(MapFragment.lastUpdateTime + 5000L < SystemClock.uptimeMillis()) {
                            ((MapFragment)this.target).animator.cancel();
                            ((MapFragment)this.target).animator.start();
                        }
                        return;
                    }
                    // Stationary (speed 0 or missing): after the same five-second hold the map
                    // snaps to the fix without animation, and the location marker replaces the
                    // compass.
                    if(MapFragment.lastUpdateTime + 5000L < SystemClock.uptimeMillis()) {
                        ((MapFragment)this.target).currentPosition.setLatitude(latitude);
                        ((MapFragment)this.target).currentPosition.setLongitude(longitude);
                        ((MapFragment)this.target).mapController.setCenter(((MapFragment)this.target).currentPosition);
                        if(((MapFragment)this.target).compassImage.getVisibility() == 0) {
                            ((MapFragment)this.target).compassImage.setVisibility(4);
                            ((MapFragment)this.target).locationImage.setVisibility(0);
                        }
                        // Zoom returns to 18 over a 3000 ms animation only when it differs, so
                        // repeated stationary fixes do not keep restarting the animator.
                        if(((MapFragment)this.target).defaultZoom != 18.0) {
                            ((MapFragment)this.target).defaultZoom = 18.0;
                            ((MapFragment)this.target).animator.setDuration(3000L);
                            ((MapFragment)this.target).animator.cancel();
                            ((MapFragment)this.target).animator.start();
                        }
                    }
                }
                return;
            }
            case 16: {
                // Night mode follows MyMethods.isDay only while selected_maps_mode is 0 or unset;
                // any other saved mode leaves the map's night setting alone, and the intent is not
                // read.
                if(((YandexMapFragment)this.target).activity.getSharedPreferences("widget_pref", 0).getInt("selected_maps_mode", 0) == 0) {
                    ((YandexMapFragment)this.target).map.setNightModeEnabled(!MyMethods.isDay);
                }
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 17: {
                s_2 connectivityMonitor = (s_2)this.target;
                connectivityMonitor.getClass();
                // The work is handed to the executor instead of running inside onReceive.
                com.bumptech.glide.manager.r_2 connectivityTask = new com.bumptech.glide.manager.r_2(connectivityMonitor, 2);
                s_2.u.execute(connectivityTask);
                return;
            }
            case 18: {
                ((RefreshTarget)this.target).refresh();
                return;
            }
*/
            case 19: {
                if(intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    if(action != null && action.equals("exit_edit_mode")) {
                        // exit_edit_mode unregisters only while receiverRegistered is set and then
                        // clears it, so a repeated exit broadcast does nothing.
                        if(((AnimationImageView)this.target).receiverRegistered) {
                            LocalBroadcastManager.getInstance(((AnimationImageView)this.target).getContext()).unregisterReceiver(((AnimationImageView)this.target).colorReceiver);
                            ((AnimationImageView)this.target).receiverRegistered = false;
                            return;
                        }
                    }
                    else if(((AnimationImageView)this.target).animationDrawable != null && tip != null && ((AnimationImageView)this.target).animationDrawable.getKey().equals(tip)) {
                        // Only broadcasts whose tip equals the drawable's key reach here; a paused
                        // view defers the rebuild by setting pendingReload.
                        if(!((AnimationImageView)this.target).paused) {
                            Handler handler = ((AnimationImageView)this.target).handler;
                            // removeCallbacksAndMessages(null) clears everything queued on this
                            // handler before the reload is posted 200 ms later, so a burst of
                            // colour changes ends in a single reload; any other callback queued on
                            // the same handler is dropped too.
                            handler.removeCallbacksAndMessages(null);
                            AnimationImageView imageView = (AnimationImageView)this.target;
                            // The drawable is rebuilt with the new colour.
                            handler.postDelayed(() -> imageView.loadDrawable(imageView.getContext()), 200L);
                            return;
                        }
                        ((AnimationImageView)this.target).pendingReload = true;
                    }
                }
                return;
            }
            case 20: {
                // The colour comes from the Setting preferences key Color2, not from the intent;
                // the default -1 is opaque white (0xFFFFFFFF).
                int color = context.getSharedPreferences("Setting", 0).getInt("Color2", -1);
                ((AutoResizeTextView)this.target).setTextColor(color);
                return;
            }
            case 21: {
                if(intent == null) {
                    return;
                }
                double speed = intent.getDoubleExtra("SpeedMS", 0.0);
                // gifView's drawable must be a GifDrawable or null, since the cast throws for any
                // other drawable; a null drawable ignores the broadcast.
                GifDrawable gifDrawable = (GifDrawable)((ModuleItemFragment)this.target).gifView.getDrawable();
                if(gifDrawable != null) {
                    // At 1.0 or below the GIF stops; above it, the GIF is started if needed and
                    // its rate follows SpeedMS.
                    if(speed <= 1.0) {
                        gifDrawable.stop();
                        return;
                    }
                    if(!gifDrawable.isRunning()) {
                        gifDrawable.start();
                    }
                    // Rate factor is speed / 5 + 0.75. Example: 1.25 gives 1.0, 10 gives 2.75.
                    gifDrawable.setSpeed(((float)(speed / 5.0 + 0.75)));
                }
                return;
            }
            case 22: {
                if(intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    // Same exit protocol as case 14, with the manager looked up from the owner's
                    // activity when not yet set.
                    if(action != null && action.equals("exit_edit_mode")) {
                        if(((ColorWidgetFragment)this.target).broadcastManager == null) {
                            ((ColorWidgetFragment)this.target).broadcastManager = LocalBroadcastManager.getInstance(((ColorWidgetFragment)this.target).activity);
                        }
                        ((ColorWidgetFragment)this.target).broadcastManager.unregisterReceiver(((ColorWidgetFragment)this.target).colorReceiver);
                        return;
                    }
                    // This widget matches tip against its own colorKey rather than a fixed name,
                    // so each instance reacts only to broadcasts naming its key.
                    if(tip != null && tip.equals(((ColorWidgetFragment)this.target).colorKey)) {
                        if(((ColorWidgetFragment)this.target).visible) {
                            // Visible: the root view itself is tinted, so the fragment's view must
                            // be an AppCompatImageView. Hidden: needsRefresh is set.
                            FontLoader.applyColor(((AppCompatImageView)((ColorWidgetFragment)this.target).getView()), intent.getIntExtra("color", 0), ((Speed_Activity)((ColorWidgetFragment)this.target).listener).getThemeResources());
                            return;
                        }
                        ((ColorWidgetFragment)this.target).needsRefresh = true;
                    }
                }
                return;
            }
            case 23: {
                if(intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    // Same exit protocol as case 22.
                    if(action != null && action.equals("exit_edit_mode")) {
                        if(((ClockWidgetFragment)this.target).broadcastManager == null) {
                            ((ClockWidgetFragment)this.target).broadcastManager = LocalBroadcastManager.getInstance(((ClockWidgetFragment)this.target).activity);
                        }
                        ((ClockWidgetFragment)this.target).broadcastManager.unregisterReceiver(((ClockWidgetFragment)this.target).colorReceiver);
                        return;
                    }
                    if(tip != null && tip.equals("color_name") || tip != null && tip.equals("color_title")) {
                        ClockWidgetFragment clockFragment = (ClockWidgetFragment)this.target;
                        if(!clockFragment.paused) {
                            // refreshInterval decides which tip the date view follows: 60000 or
                            // 1000 ms follow color_name, 3600000 ms follows color_title, and any
                            // other interval ignores both. A null clockDateView skips painting.
                            if(clockFragment.clockDateView != null && tip.equals("color_name") && clockFragment.refreshInterval == 60000L || clockFragment.clockDateView != null && tip.equals("color_name") && clockFragment.refreshInterval == 1000L) {
                                clockFragment.clockDateView.setTextColor(intent.getIntExtra("color", 0));
                            }
                            else if(clockFragment.clockDateView != null && tip.equals("color_title") && clockFragment.refreshInterval == 3600000L) {
                                clockFragment.clockDateView.setTextColor(intent.getIntExtra("color", 0));
                            }
                        }
                        else {
                            // A paused clock records colorChanged instead of painting.
                            clockFragment.colorChanged = true;
                        }
                    }
                }
                return;
            }
            case 24: {
                if(intent != null) {
                    String action = intent.getStringExtra("action");
                    // The LayoutParcel is dereferenced only by add and set_position, which
                    // therefore need it; exit_edit_mode and remove work without it.
                    LayoutParcel layoutParcel = (LayoutParcel)intent.getParcelableExtra("FragmentItemClass");
                    if(action != null) {
                        SwitcherFragment switcherFragment = (SwitcherFragment)this.target;
                        switch(action) {
                            case "add": {
                                // The list gains a sentinel at index 0 below, so every real page
                                // shifts by one, and top + 1 is the pager index of the page at
                                // top. Example: top 2 becomes item 3.
                                int position = layoutParcel.top + 1;
                                switcherFragment.items = ((Speed_Activity)switcherFragment.activity).getBackgroundList();
                                LayoutParcel lastSentinel = new LayoutParcel();
                                // Sentinels are marked by left values Integer.MAX_VALUE at the end
                                // and Integer.MIN_VALUE at the front; exit_edit_mode finds them by
                                // exactly these values, so real items must not use them.
                                lastSentinel.left = 0x7FFFFFFF;
                                switcherFragment.items.add(switcherFragment.items.size(), lastSentinel);
                                LayoutParcel firstSentinel = new LayoutParcel();
                                firstSentinel.left = 0x80000000;
                                switcherFragment.items.add(0, firstSentinel);
                                switcherFragment.adapter.notifyDataSetChanged();
                                switcherFragment.viewPager.setCurrentItem(position);
                                return;
                            }
                            case "exit_edit_mode": {
                                // Each sentinel is removed only if found in its place, so a second
                                // exit broadcast leaves the real items intact.
                                if(((LayoutParcel)switcherFragment.items.get(0)).left == 0x80000000) {
                                    switcherFragment.items.remove(0);
                                }
                                // The item that IntentFactory.itemFromEnd(1, items) returns is
                                // tested, and then the last element of the list is the one
                                // removed.
                                if(((LayoutParcel)IntentFactory.itemFromEnd(1, switcherFragment.items)).left == 0x7FFFFFFF) {
                                    switcherFragment.items.remove(switcherFragment.items.size() - 1);
                                }
                                // The tags follow the android:switcher:<pager id>:<item id> form
                                // that FragmentPagerAdapter uses, with the two sentinel values
                                // written in decimal as item ids, so fragments cached under those
                                // ids are removed as well.
                                Fragment firstFragment = switcherFragment.fragmentManager.findFragmentByTag("android:switcher:" + switcherFragment.viewPager.getId() + ":" + (-2147483648));
                                if(firstFragment != null) {
                                    switcherFragment.fragmentManager.beginTransaction().remove(firstFragment).commit();
                                }
                                Fragment lastFragment = switcherFragment.fragmentManager.findFragmentByTag("android:switcher:" + switcherFragment.viewPager.getId() + ":" + 0x7FFFFFFF);
                                if(lastFragment != null) {
                                    switcherFragment.fragmentManager.beginTransaction().remove(lastFragment).commit();
                                }
                                switcherFragment.adapter.notifyDataSetChanged();
                                return;
                            }
                            case "remove": {
                                // remove rebuilds the list with both sentinels exactly as add
                                // does.
                                switcherFragment.items = ((Speed_Activity)switcherFragment.activity).getBackgroundList();
                                LayoutParcel lastSentinel = new LayoutParcel();
                                lastSentinel.left = 0x7FFFFFFF;
                                switcherFragment.items.add(switcherFragment.items.size(), lastSentinel);
                                LayoutParcel firstSentinel = new LayoutParcel();
                                firstSentinel.left = 0x80000000;
                                switcherFragment.items.add(0, firstSentinel);
                                switcherFragment.adapter.notifyDataSetChanged();
                                // Index 1 is the first real page, just after the front sentinel.
                                switcherFragment.viewPager.setCurrentItem(1);
                                return;
                            }
                            case "set_position": {
                                // set_position uses top directly as the pager index, with no
                                // sentinel offset, unlike add.
                                switcherFragment.viewPager.setCurrentItem(layoutParcel.top);
                            }
                        }
                    }
                }
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            case 25: {
                boolean playing = PlayerWidgetFragment.playing;
                VisualizerController visualizerController = (VisualizerController)this.target;
                // Pending attempts are dropped before a new visualizer is scheduled 1 s after
                // playback starts, so repeated broadcasts schedule only one. When playback stops,
                // an existing visualizer is released.
                if(playing && (Visualizer)visualizerController.visualizer == null) {
                    Handler handler = (Handler)visualizerController.handler;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new TaskRunner(6, visualizerController), 1000L);
                    return;
                }
                if(!playing && (Visualizer)visualizerController.visualizer != null) {
                    visualizerController.release();
                }
                return;
            }
            case 26: {
                if(intent != null) {
                    // Keeps drawing while the player is playing; otherwise the drawable
                    // unschedules itself.
                    if(PlayerWidgetFragment.playing) {
                        ((VisualizerDrawable)this.target).run();
                        return;
                    }
                    ((VisualizerDrawable)this.target).unscheduleSelf(((VisualizerDrawable)this.target));
                }
                return;
            }
            case 27: {
                UpdateListenerRegistry listenerRegistry = (UpdateListenerRegistry)this.target;
                listenerRegistry.getClass();
                // Only broadcasts naming this package become state updates; others are only
                // logged. Missing extras read as 0.
                if(context.getPackageName().equals(intent.getStringExtra("package.name"))) {
                    listenerRegistry.logger.b("List of extras in received intent:");
                    for(String key: intent.getExtras().keySet()) {
                        listenerRegistry.logger.b("Key: %s; value: %s", key, intent.getExtras().get(key));
                    }
                    n_2 logger = listenerRegistry.logger;
                    logger.b("List of extras in received intent needed by fromUpdateIntent:");
                    logger.b("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0));
                    logger.b("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0));
                    int installStatus = intent.getIntExtra("install.status", 0);
                    long bytesDownloaded = intent.getLongExtra("bytes.downloaded", 0L);
                    long totalBytes = intent.getLongExtra("total.bytes.to.download", 0L);
                    int errorCode = intent.getIntExtra("error.code", 0);
                    String packageName = intent.getStringExtra("package.name");
                    zza installState = new zza(installStatus, bytesDownloaded, totalBytes, errorCode, packageName);
                    logger.b("ListenerRegistryBroadcastReceiver.onReceive: %s", installState);
                    // Listeners are copied into a new set and the copy is iterated, so a listener
                    // that unregisters inside onStateUpdate does not disturb the loop.
                    synchronized(listenerRegistry) {
                        for(Object listener: new HashSet(listenerRegistry.listeners)) {
                            ((InstallStateListener)listener).onStateUpdate(installState);
                        }
                        return;
                    }
                }
                listenerRegistry.logger.b("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", intent.getStringExtra("package.name"));
                return;
            }
*/
            case 28: {
                // updateBearing does its own null and visibility checks, so the intent is passed
                // on as received.
                this.updateBearing(context, intent);
                return;
            }
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            // Every kind not listed above lands here and treats target as a title widget.
            default: {
                if(intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    if(action != null && action.equals("exit_edit_mode")) {
                        LocalBroadcastManager broadcastManager = ((TitleWidgetFragment)this.target).broadcastManager;
                        if(broadcastManager == null) {
                            broadcastManager = LocalBroadcastManager.getInstance(((TitleWidgetFragment)this.target).context);
                            ((TitleWidgetFragment)this.target).broadcastManager = broadcastManager;
                        }
                        broadcastManager.unregisterReceiver(((TitleWidgetFragment)this.target).colorReceiver);
                        return;
                    }
                    // Only color_title is handled here. A hidden widget only sets needsRefresh.
                    if(tip == null || !tip.equals("color_title")) {
                        return;
                    }
                    if(((TitleWidgetFragment)this.target).visible) {
                        TextView titleView = ((TitleWidgetFragment)this.target).titleView;
                        if(titleView != null) {
                            titleView.setTextColor(intent.getIntExtra("color", 0));
                            return;
                        }
                    }
                    else {
                        ((TitleWidgetFragment)this.target).needsRefresh = true;
                    }
                }
            }
*/
        }
    }
}
