package app.map;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Navigation.MyMapView;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.ViewPager.Custom_Pager;

import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.ItemSelectedListener;
import app.widget3.PreviewSlotLayout;
import app.widget3.ModuleElement;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import C7.MapConfiguration;
import C7.MapConfigurationHolder;
*/
import androidx.core.content.ContextCompat;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.config.Configuration;
/* Left out of the build: library-internal part that nothing in the app calls (see README).
import a5.FileUtils;
*/
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import org.osmdroid.api.IMapController;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map module fragment. A coordinate of exactly 0.0 means "unset" throughout this class, so a real
 * point on the equator or the prime meridian is treated as missing.
 */
public class MapFragment extends Fragment {
    public final GeoPoint currentPosition = new GeoPoint(0.0, 0.0);
    public final GeoPoint targetPosition = new GeoPoint(0.0, 0.0);
    public final GeoPoint previousPosition = new GeoPoint(0.0, 0.0);
    public final GeoPoint lastPosition = new GeoPoint(0.0, 0.0);
    public AppCompatImageView compassImage;
    public AppCompatImageView locationImage;
    public double currentBearing = 0.0;
    public double rotationTask = 0.0;
    public double smoothedBearing = 0.0;
    public double currentZoom = 18.0;
    public double defaultZoom = 18.0;
    public MyMapView myOpenMapView;
    public IMapController mapController;

    public int animationMode = 0;
    public int animationSpeed = 2;

    public ValueAnimator animator;
    public long lastAnimationTime;
    public int moduleId = 0;
    public static long lastUpdateTime;
    public ItemSelectedListener listener;
    public Speed_Activity activity;
    public LocalBroadcastManager broadcastManager;
    public MultiBroadcastReceiver gpsReceiver;
    public long startTime;
    /**
     * The host must implement ItemSelectedListener, or this throws. The activity field stays null
     * when the host is not a Speed_Activity, but later steps call through it.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs after onAttach, so the activity is already set for the broadcast manager. A
        // moduleId of 0 means no id was given, and onCreateView then falls back to the parcelled
        // element.
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            moduleId = b.getInt("id");
        }
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        gpsReceiver = new MultiBroadcastReceiver(15,this);


    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;


        ModuleElement moduleElement = null;
        if (moduleId != 0) {
            // This cast requires the listener to be a Speed_Activity whenever an id is set.
            moduleElement = ((Speed_Activity) listener).getModuleAt(moduleId);
        } else if (getArguments() != null) {
            moduleElement = getArguments().getParcelable("SaveLoadModuleElement");
        }


        // With no module element, nothing is inflated, null is returned, and the map, controller
        // and animator stay unset.
        if (moduleElement != null) {
            rootView = inflater.inflate(R.layout.maps_fragment, container, false);
            // rootView.setTag(R.id.module_element_menu_id, moduleElement.menuId);

            // Anchor the module: fixed ids in the preview, stored ids otherwise
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            if (container instanceof preview_layout) {
                layoutParams.leftToLeft = 2131297244;
                layoutParams.topToTop = 2131297246;
                layoutParams.rightToRight = 2131297245;
                layoutParams.bottomToBottom = 2131297241;
            } else if (container instanceof PreviewSlotLayout) {
                layoutParams.leftToLeft = moduleElement.startConstraint;
                layoutParams.topToTop = moduleElement.endConstraint;
                layoutParams.rightToRight = moduleElement.topConstraint;
                layoutParams.bottomToBottom = moduleElement.bottomConstraint;
            } else {
                // Outside both known containers the view gets a fresh id, which is also written
                // back to moduleElement.viewId so other code can find it. Inside ModuleContainer
                // the layout's own id is kept.
                rootView.setId(moduleElement.viewId = View.generateViewId());
                layoutParams.leftToLeft = moduleElement.startConstraint;
                layoutParams.topToTop = moduleElement.endConstraint;
                layoutParams.rightToRight = moduleElement.topConstraint;
                layoutParams.bottomToBottom = moduleElement.bottomConstraint;
            }
            rootView.setLayoutParams(layoutParams);

            compassImage = rootView.findViewById(R.id.compass);
            locationImage = rootView.findViewById(R.id.location);


            Context context = activity;

            // Preferences
            Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
/* Left out of the build: library-internal part that nothing in the app calls (see README).
   (Inlined osmdroid DefaultConfigurationProvider.load(Context, SharedPreferences); the Configuration.getInstance().load(...) call above does this.)
            MapConfiguration configuration = MapConfigurationHolder.h();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String userAgent;
            // The value is "packageName/versionCode". If the package lookup fails, it is the
            // package name alone.
            if (context == null) {
                userAgent = null;
            } else {
                userAgent = context.getPackageName();
                try {
                    userAgent = userAgent + "/" + context.getPackageManager().getPackageInfo(userAgent, 128).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            configuration.D = userAgent;
            String basePath = preferences.getString("osmdroid.basePath", null);
            HashMap<String, String> requestProperties = configuration.h;
            // Stored settings are used only while the saved base folder still exists. Otherwise
            // the defaults are chosen and saved again.
            if (basePath != null && new File(basePath).exists()) {
                // Load the stored map settings
                configuration.q = new File(preferences.getString("osmdroid.basePath", configuration.c(context).getAbsolutePath()));
                configuration.r = new File(preferences.getString("osmdroid.cachePath", configuration.d(context).getAbsolutePath()));
                configuration.b = preferences.getBoolean("osmdroid.DebugMode", configuration.b);
                configuration.e = preferences.getBoolean("osmdroid.DebugDownloading", configuration.e);
                configuration.c = preferences.getBoolean("osmdroid.DebugMapView", configuration.c);
                configuration.d = preferences.getBoolean("osmdroid.DebugTileProvider", configuration.d);
                configuration.f = preferences.getBoolean("osmdroid.HardwareAcceleration", configuration.f);
                configuration.g = preferences.getString("osmdroid.userAgentValue", context.getPackageName());
                if (requestProperties != null) {
                    requestProperties.clear();
                    for (String key : preferences.getAll().keySet()) {
                        if (key != null && key.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                            // 39 is the length of "osmdroid.additionalHttpRequestProperty.", so
                            // only the property name after the prefix is kept as the map key.
                            requestProperties.put(key.substring(39), preferences.getString(key, null));
                        }
                    }
                }
                configuration.a = preferences.getLong("osmdroid.gpsWaitTime", configuration.a);
                configuration.j = (short) preferences.getInt("osmdroid.tileDownloadThreads", configuration.j);
                configuration.k = (short) preferences.getInt("osmdroid.tileFileSystemThreads", configuration.k);
                configuration.l = (short) preferences.getInt("osmdroid.tileDownloadMaxQueueSize", configuration.l);
                configuration.m = (short) preferences.getInt("osmdroid.tileFileSystemMaxQueueSize", configuration.m);
                long expirationExtended = preferences.getLong("osmdroid.ExpirationExtendedDuration", configuration.s);
                // A negative stored duration is clamped to 0.
                if (expirationExtended < 0L) {
                    configuration.s = 0L;
                } else {
                    configuration.s = expirationExtended;
                }
                configuration.w = preferences.getBoolean("osmdroid.mapViewRecycler", configuration.w);
                configuration.u = preferences.getInt("osmdroid.ZoomSpeedDefault", configuration.u);
                configuration.v = preferences.getInt("osmdroid.animationSpeedShort", configuration.v);
                configuration.x = (short) preferences.getInt("osmdroid.cacheTileOvershoot", configuration.x);
                configuration.B = preferences.getBoolean("osmdroid.TileDownloaderFollowRedirects", configuration.B);
                configuration.C = preferences.getBoolean("osmdroid.enforceTileSystemBounds", false);
                // An absent key leaves t unchanged. A stored -1 is the marker for "no override"
                // and becomes null.
                if (preferences.contains("osmdroid.ExpirationOverride")) {
                    long expirationOverride = preferences.getLong("osmdroid.ExpirationOverride", -1L);
                    configuration.t = expirationOverride;
                    if (expirationOverride == -1L) {
                        configuration.t = null;
                    }
                }
            } else {
                // No stored settings yet: choose the storage folders and save the defaults
                File baseDir = configuration.c(context);
                File cacheDir = configuration.d(context);
                // If the default base folder is missing or fails FileUtils.k, both folders move
                // under the app's private files folder, with "tiles" inside "osmdroid".
                if (!baseDir.exists() || !FileUtils.k(baseDir)) {
                    baseDir = new File(context.getFilesDir(), "osmdroid");
                    cacheDir = new File(baseDir, "tiles");
                    cacheDir.mkdirs();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("osmdroid.basePath", baseDir.getAbsolutePath());
                editor.putString("osmdroid.cachePath", cacheDir.getAbsolutePath());
                editor.apply();
                configuration.q = baseDir;
                configuration.r = cacheDir;
                configuration.g = context.getPackageName();
                // This second editor applies after the first one, so its basePath and cachePath,
                // taken from c(null) and d(null), are the values left in storage.
                SharedPreferences.Editor settingsEditor = preferences.edit();
                settingsEditor.putString("osmdroid.basePath", configuration.c(null).getAbsolutePath());
                settingsEditor.putString("osmdroid.cachePath", configuration.d(null).getAbsolutePath());
                settingsEditor.putBoolean("osmdroid.DebugMode", configuration.b);
                settingsEditor.putBoolean("osmdroid.DebugDownloading", configuration.e);
                settingsEditor.putBoolean("osmdroid.DebugMapView", configuration.c);
                settingsEditor.putBoolean("osmdroid.DebugTileProvider", configuration.d);
                settingsEditor.putBoolean("osmdroid.HardwareAcceleration", configuration.f);
                settingsEditor.putBoolean("osmdroid.TileDownloaderFollowRedirects", configuration.B);
                settingsEditor.putString("osmdroid.userAgentValue", configuration.g);
                // Old property keys are removed first, so properties no longer in the map do not
                // survive in storage.
                for (String key : preferences.getAll().keySet()) {
                    if (key.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                        settingsEditor.remove(key);
                    }
                }
                for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                    settingsEditor.putString("osmdroid.additionalHttpRequestProperty." + entry.getKey(),
                            entry.getValue());
                }
                settingsEditor.putLong("osmdroid.gpsWaitTime", configuration.a);
                settingsEditor.putInt("osmdroid.cacheMapTileCount", configuration.i);
                settingsEditor.putInt("osmdroid.tileDownloadThreads", configuration.j);
                settingsEditor.putInt("osmdroid.tileFileSystemThreads", configuration.k);
                settingsEditor.putInt("osmdroid.tileDownloadMaxQueueSize", configuration.l);
                settingsEditor.putInt("osmdroid.tileFileSystemMaxQueueSize", configuration.m);
                settingsEditor.putLong("osmdroid.ExpirationExtendedDuration", configuration.s);
                Long expirationOverride = configuration.t;
                // A null override is not written, so a later load keeps the key absent and the
                // null.
                if (expirationOverride != null) {
                    settingsEditor.putLong("osmdroid.ExpirationOverride", expirationOverride);
                }
                settingsEditor.putInt("osmdroid.ZoomSpeedDefault", configuration.u);
                settingsEditor.putInt("osmdroid.animationSpeedShort", configuration.v);
                settingsEditor.putBoolean("osmdroid.mapViewRecycler", configuration.w);
                settingsEditor.putInt("osmdroid.cacheTileOvershoot", configuration.x);
                settingsEditor.putBoolean("osmdroid.enforceTileSystemBounds", configuration.C);
                settingsEditor.apply();
            }

            // Keep the tile cache limits within the free space
            File cacheFile = new File(configuration.d(null).getAbsolutePath() + File.separator + "cache.db");
            long cacheSize = cacheFile.exists() ? cacheFile.length() : 0L;
            long freeSpace = configuration.d(null).getFreeSpace();
            long cacheLimit = configuration.n;
            long available = freeSpace + cacheSize;
            // Limits are lowered only when n exceeds the free space plus the current cache file.
            // For example, 1,000 MB free plus a 200 MB cache gives 1,200 MB, so n becomes 1,140 MB
            // and o becomes 1,080 MB.
            if (cacheLimit > available) {
                double availableBytes = available;
                configuration.n = (long) (0.95 * availableBytes);
                configuration.o = (long) (availableBytes * 0.9);
            }
*/
            // Runs after both branches, so it replaces the g value set in either of them.
            Configuration.getInstance().setUserAgentValue("com.talvotro.motorcar");


            myOpenMapView = rootView.findViewById(R.id.open_mapview);

            myOpenMapView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());

            myOpenMapView.setTileSource(TileSourceFactory.MAPNIK);


            mapController = myOpenMapView.getController();
            myOpenMapView.setMultiTouchControls(true);
            myOpenMapView.setTilesScaledToDpi(true);
            mapController.setZoom(currentZoom);

            SharedPreferences switcher = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            boolean isChecked_anim = switcher.getBoolean("anim_screen", false);

            Log.i("isChecked_animdg", "isChecked_anim " + isChecked_anim);


            // The animation speed is 5 with screen animation on and 2 otherwise.
            if (isChecked_anim) {
                animationSpeed = 5;
            } else {
                animationSpeed = 2;
            }


            double[] longlat = null;


            // The shared point A is used only when both its values are non-zero.
            if(MyService.pointALatitude != 0.0 && MyService.pointALongitude != 0.0) {

                longlat = new double[2];
                longlat[0] = MyService.pointALatitude;
                longlat[1] = MyService.pointALongitude;
            }

            else {
                // Both location permissions must be granted. Otherwise the last known location is
                // skipped and the weather position is tried.
                if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    Location location = null;

                    LocationManager locationManager = (LocationManager)
                            activity.getSystemService(Context.LOCATION_SERVICE);

                    if (locationManager != null) {
                        // Passing false lists disabled providers too. The first provider with a
                        // last known location wins, in list order.
                        List<String> providers = locationManager.getProviders(false);

                        for (int i = 0; i < providers.size(); i++) {
                            location = locationManager.getLastKnownLocation(providers.get(i));
                            if (location != null) {
                                break;
                            }

                        }
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            longlat = new double[2];
                            longlat[0] = latitude;
                            longlat[1] = longitude;

                        }
                    }
                }

                // No last known location: use the saved weather position
                if (longlat == null) {

                    SharedPreferences prefs_forecast = activity.getSharedPreferences("Weather_forecast", Context.MODE_PRIVATE);

                    // Coordinates are stored as raw long bits because SharedPreferences cannot
                    // hold a double. A missing key reads back as 0.0, which counts as unset.
                    double myLatitude = Double.longBitsToDouble(prefs_forecast.getLong("lat", Double.doubleToLongBits(0)));
                    double myLongitude = Double.longBitsToDouble(prefs_forecast.getLong("lon", Double.doubleToLongBits(0)));


                    if (myLatitude != 0 && myLongitude != 0) {

                        longlat = new double[2];
                        longlat[0] = myLatitude;
                        longlat[1] = myLongitude;
                    }
                }
            }


            if(longlat != null && longlat[0] != 0 && longlat[1] != 0) {
                GeoPoint geoPoint = new GeoPoint(longlat[0], longlat[1]);
                mapController.setCenter(geoPoint);
            } else {

                    // Fixed fallback centre, used when no source gave a non-zero point.
                    GeoPoint geoPoint = new GeoPoint(48.8534, 2.3488);
                    mapController.setCenter(geoPoint);
            }

            animator = ValueAnimator.ofFloat(0, 1);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new AnimatorUpdateHandler(0, this));
        }

        return rootView;
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
        activity = null;

    }

    
    public final void Q() {


    }





    @Override
    public final void onPause() {
        super.onPause();
        broadcastManager.unregisterReceiver(gpsReceiver);
        // Unregisters in every case, even when M() skipped registration because GPS updates were
        // ignored.
        Custom_Pager.r0 = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Register to receive GPS updates.
        if (MyMethods.ignoreGpsUpdates == false && animator != null) {
            broadcastManager.registerReceiver(gpsReceiver,
                    new IntentFilter("BROADCAST_GPS_Update"));
        }

    }

    /**
     * Compute the rotation the map needs from the current bearing. The bearing from the
     * current position to the target position is taken as a radian in [0, 2*PI).
     *
     * A smoothing algorithm is applied: instead of taking the determined bearing directly
     * we compute the average of the previous bearing and the new bearing, using the sin and
     * cos values and atan2.
     *
     * The difference to the current bearing is adjusted so that it lies between -180 and
     * 180 degree; differences below 2 degree are ignored.
     *
     * @return rotation from the current bearing in degree, or the map orientation when
     * the positions are not usable
     */
    public static double computeBearing(MapFragment fragment) {
        GeoPoint currentPosition = fragment.currentPosition;
        GeoPoint targetPosition = fragment.targetPosition;
        // Equal p or equal o values are rejected, besides zeros, so no bearing is computed along
        // an exact north-south or east-west line.
        if(currentPosition.getLatitude() == 0.0
                || currentPosition.getLongitude() == 0.0
                || targetPosition.getLatitude() == 0.0
                || targetPosition.getLongitude() == 0.0
                || currentPosition.getLatitude() == targetPosition.getLatitude()
                || currentPosition.getLongitude() == targetPosition.getLongitude()) return fragment.myOpenMapView.getMapOrientation();

        final double pivotLatRadian = Math.toRadians(currentPosition.getLatitude());
        final double pivotLongRadian = Math.toRadians(currentPosition.getLongitude());
        final double borderLatRadian = Math.toRadians(targetPosition.getLatitude());
        final double borderLongRadian = Math.toRadians(targetPosition.getLongitude());

        final double cosPivotLatRadian = Math.cos(pivotLatRadian);
        final double cosBorderLatRadian = Math.cos(borderLatRadian);
        final double sinPivotLatRadian = Math.sin(pivotLatRadian);
        final double sinBorderLatRadian = Math.sin(borderLatRadian);
        final double cosLongDiff = Math.cos(borderLongRadian - pivotLongRadian);
        final double sinLongDiff = Math.sin(borderLongRadian - pivotLongRadian);

        double y, x;
        y = sinLongDiff * cosBorderLatRadian;
        x = cosPivotLatRadian * sinBorderLatRadian - sinPivotLatRadian * cosBorderLatRadian * cosLongDiff;

        // atan yields only -90..90 degrees. Adding 180 when x is negative restores the half-plane
        // that atan2 would give.
        double bearing = Math.toDegrees(Math.atan(-y / x));

        if(x < 0.0) {
            bearing += 180.0;
        }

        // This shifts the bearing into -180..180. For example, 190 becomes (370 % 360) - 180 =
        // -170.
        bearing += 180;
        bearing %= 360;
        bearing -= 180;

        double currentBearingCorrected = -Math.toRadians(bearing);
        // Wraps the negated bearing into [0, 2*PI). For example, -PI/2 becomes 3*PI/2.
        currentBearingCorrected -= Math.floor(currentBearingCorrected / (2 * Math.PI)) * (2 * Math.PI);

        // smooth the bearing movement with the previous bearing
        double smoothed;
        // A stored 0.0 counts as "no previous bearing", so the first reading is used unchanged.
        if(fragment.smoothedBearing == 0.0) {
            smoothed = currentBearingCorrected;
        } else {
            final double cosAverage = Math.cos(fragment.smoothedBearing) + Math.cos(currentBearingCorrected);
            final double sinAverage = Math.sin(fragment.smoothedBearing) + Math.sin(currentBearingCorrected);
            // Averaging through sin and cos handles the wrap. 350 and 10 degrees average to 0, not
            // 180.
            smoothed = Math.atan2(sinAverage, cosAverage);
        }
        // The raw reading is stored, not the smoothed one, so each result blends only the last two
        // readings.
        fragment.smoothedBearing = currentBearingCorrected;



        double bearingDifference = -Math.toDegrees(smoothed);

        final double absoluteBearingDifference = Math.abs(bearingDifference - fragment.currentBearing);
        // Picks the shorter way round. For a target of -170 and a current bearing of 170, the
        // absolute gap is 340, so the result is 360 - 340 = +20.
        bearingDifference = bearingDifference < fragment.currentBearing ? absoluteBearingDifference < 180 ? -absoluteBearingDifference : 360 - absoluteBearingDifference : absoluteBearingDifference < 180 ? absoluteBearingDifference : absoluteBearingDifference - 360;

        return Math.abs(bearingDifference) < 2 ? 0.0 : bearingDifference;
    }

    /**
     * Wraps into [-180, 180]. For example, 370 becomes 10 and -540 becomes -180.
     */
    public static double normalizeAngle(double val) {
        while(val < -180.0) {
            val += 360.0;
        }
        while(val > 180.0) {
            val -= 360.0;
        }
        return Math.min(Math.max(val, -180.0), 180.0);
    }


}
