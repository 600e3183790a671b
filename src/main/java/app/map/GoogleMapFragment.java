/*
 * Hosts a Google map inside one module cell of Speed_Activity's layout. The module element, found
 * through the "id" argument or a parcelled element, sets the view's constraints, and each fragment
 * lifecycle step is passed on to the map view. Once onMapReady hands over the map, updateMapMode
 * and onResume choose the map type and raw style from the "selected_maps_mode" preference and
 * MyMethods.isDay, and nightMode records which style was last loaded. Between onResume and
 * onPause, two LocationReceiver instances listen on the local "BROADCAST_GPS_Update" and
 * "day_night" broadcasts. A D-pad center long press steps the element's bottomConstraint and asks
 * the parent WidgetFragment2 to save and refresh.
 */
package app.map;

import androidx.core.content.ContextCompat;
import app.service.tasks.ItemSelectedListener;
import app.widget5.WidgetFragment2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import org.osmdroid.util.GeoPoint;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Navigation.custom_map_google;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener, View.OnKeyListener {

    /**
     * Read by updateTask as the camera target, together with defaultZoom and heading.
     */
    public final GeoPoint defaultLocation = new GeoPoint(0.0,0.0);
    public double defaultZoom = 18f;
    public Speed_Activity activity;

    public custom_map_google mapView;
    public GoogleMap googleMap;
    public boolean nightMode=false;
    public int itemId = 0;
    public ItemSelectedListener listener;
    /**
     * onPause clears every callback and message posted here, so a queued updateTask cannot run
     * while the fragment is paused.
     */
    public final Handler handler = new Handler();
    public float heading=0f;
    /**
     * Reads its fields when it runs, not when it is posted, so values written in between take
     * effect. It does nothing until onMapReady has stored googleMap.
     */
    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Follows the last position flat (no tilt), turned to the heading, at the zoom picked
            // from the speed.
            if (googleMap != null) {
                CameraPosition cameraPosition = new CameraPosition(new LatLng(defaultLocation.getLatitude(), defaultLocation.getLongitude()), (float) defaultZoom, 0F, heading);
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    };


    /**
     * Obtained in onCreate. onResume registers both receivers through it and onPause unregisters
     * them, so the two calls stay paired.
     */
    public LocalBroadcastManager broadcastManager;
    public LocationReceiver gpsReceiver;
    public long lastTimeMillis;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }

        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else  {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle1 = getArguments();
        if(bundle1 != null) {
            itemId = bundle1.getInt("id");
        }
        gpsReceiver=new LocationReceiver(this,1);
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement moduleElement=getModuleElement();

        if(moduleElement!=null) {
            mapView = (custom_map_google) inflater.inflate(R.layout.custom_map, container, false);
            // Relaxes the thread policy only around mapView.onCreate, so StrictMode does not flag
            // what it does on this thread. The finally block restores the old policy even when
            // onCreate throws.
            StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldPolicy).permitAll().build());

            try {
                // Without Play services the view shows an unavailable message in place of a map.
                mapView.onCreate(savedInstanceState);
            }finally {
                StrictMode.setThreadPolicy(oldPolicy);
            }
            mapView.setOnKeyListener(this);

            try {
                // Locking on the class lets only one thread at a time run the initializer. A
                // failure here is ignored, as noted below.
                synchronized (MapsInitializer.class) {
                    MapsInitializer.initialize(activity);
                }
            } catch (Exception e) {
                // the map still loads without explicit initialization
            }

            // request the map; the callback is queued until the map delegate exists
            mapView.getMapAsync(this);
            // The view is tagged with the element's cellRow.
            mapView.setTag(R.id.tag_PreferenceLayoutId, moduleElement.cellRow);

            // Zero width and height with all four edges constrained is ConstraintLayout's
            // match-constraint, so the map fills the span between its four targets.
            ConstraintLayout.LayoutParams center = new ConstraintLayout.LayoutParams(0, 0);

            // A preview_layout container uses fixed constraint targets and a PreviewSlotLayout
            // uses the element's own. Any other container also gives the view a fresh id, which is
            // stored back in moduleElement.viewId.
            if (container instanceof preview_layout) {
                center.startToStart = 2131297244;
                center.topToTop = 2131297246;
                center.endToEnd = 2131297245;
                center.bottomToBottom = 2131297241;


            } else if (container instanceof PreviewSlotLayout) {

                center.startToStart =  moduleElement.startConstraint;
                center.topToTop =  moduleElement.endConstraint;
                center.endToEnd =  moduleElement.topConstraint;
                center.bottomToBottom =  moduleElement.bottomConstraint;
            } else {
                boolean resumed = Speed_Activity.isResumed;
                mapView.setId(View.generateViewId());
                moduleElement.viewId=mapView.getId();

                center.startToStart =  moduleElement.startConstraint;
                center.topToTop =  moduleElement.endConstraint;
                center.endToEnd =  moduleElement.topConstraint;
                center.bottomToBottom =  moduleElement.bottomConstraint;
            }
            mapView.setLayoutParams(center);

            // The Play services package must be both installed and enabled. Otherwise, outside
            // edit mode, a MapModeFragment dialog opens in the child fragment manager with the
            // element's cellRow as "id".
            boolean appInstalledOrNot = false;
            try {
                appInstalledOrNot = activity.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
            } catch (PackageManager.NameNotFoundException e) {
                // Google Play services missing: treated as disabled
            }

            if (!appInstalledOrNot && !MyMethods.editMode) {

                FragmentManager fragmentManager = getChildFragmentManager();
                MapModeFragment fragmentDialog = new MapModeFragment();
                Bundle bundleIn = new Bundle();
                if (getModuleElement() != null) {
                    bundleIn.putInt("id", getModuleElement().cellRow);
                }
                fragmentDialog.setArguments(bundleIn);

                fragmentDialog.show(fragmentManager, "Dialog_Maps_Mode");
            }

            return mapView;
        }
        return null;
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // The map view forwards each lifecycle step to the map once it exists; before that it
        // drops the deferred state. onPause and onStop follow the same rule.
        if(mapView!=null) {
            mapView.onDestroy();
        }

    }
    @Override
    public final void onPause() {
        super.onPause();

        //clean up
        handler.removeCallbacksAndMessages(null);
        broadcastManager.unregisterReceiver(gpsReceiver);
        if(googleMap!=null) {
            googleMap.stopAnimation();
        }
        if(mapView!=null) {
            mapView.onPause();
        }
        broadcastManager.unregisterReceiver(dayNightReceiver);

    }
    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        if(mapView!=null) {
            mapView.onLowMemory();
        }
    }
    /**
     * Registered for "day_night" at the end of onResume and unregistered in onPause.
     */
    public final LocationReceiver dayNightReceiver=new LocationReceiver(this,0);

    @Override
    public final void onMapLongClick(LatLng latLng) {
    }


    @Override
    public final void onResume() {
        super.onResume();

        if(mapView!=null) {
            mapView.onResume();
        }

        broadcastManager.registerReceiver(gpsReceiver, new IntentFilter("BROADCAST_GPS_Update"));

        if(googleMap!=null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            int selectedMapsMode = sharedPreferences.getInt("selected_maps_mode", 0);
            if (selectedMapsMode == 0) {
                if(MyMethods.isDay && !nightMode){
                    nightMode=true;
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style));
                }else if(!MyMethods.isDay && nightMode){
                    nightMode=false;
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_day));
                }
            }
        }

        //Day Night Event
        broadcastManager.registerReceiver(dayNightReceiver, new IntentFilter("day_night"));

    }
    @Override
    public final void onStart() {
        super.onStart();

        if(mapView!=null) {
            mapView.onStart();
        }

    }
    @Override
    public final void onStop() {
        super.onStop();

        if(mapView!=null) {
            mapView.onStop();
        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap =googleMap;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // My-location layer and traffic on, long clicks handled here, buildings unless
        // MyMethods.layerHidden is set.
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setTrafficEnabled(true);
        this.googleMap.setOnMapLongClickListener(this);
        this.googleMap.setBuildingsEnabled(!MyMethods.layerHidden);

        // Any earlier updateMapMode call found googleMap null and did nothing, so the mode is
        // applied here.
        updateMapMode();

        // The camera jumps only when both coordinates are nonzero. A value of exactly 0.0 in
        // either one leaves the camera where the map placed it.
        if(MyService.pointALatitude !=0.0 && MyService.pointALongitude !=0.0) {
            this.googleMap.moveCamera
                    (CameraUpdateFactory.newLatLngZoom(new LatLng
                            (MyService.pointALatitude, MyService.pointALongitude), 18f));

        }
    }
    /**
     * A nonzero itemId looks the element up in the activity, which needs listener to be a
     * Speed_Activity. Otherwise the element comes from the "SaveLoadModuleElement" argument.
     * Returns null when neither source yields one.
     */
    public final ModuleElement getModuleElement() {
        ModuleElement moduleElement=null;
        if(itemId!=0){
            moduleElement=((Speed_Activity) listener).getModuleAt(itemId);
        }else{
            Bundle bundle = getArguments();
            if(bundle!=null) {
                moduleElement=(ModuleElement) bundle.getParcelable("SaveLoadModuleElement");
            }
        }
        return moduleElement;
    }
    /**
     * Mode 0 follows MyMethods.isDay, 1 forces the night style, 2 the day style, each on
     * map type 1; mode 3 switches to map type 2 and keeps the current style. Other values change
     * nothing, and nothing happens before the map is ready.
     */
    public final void updateMapMode(){
        if(googleMap!=null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            int selectedMapsMode = sharedPreferences.getInt("selected_maps_mode", 0);

            switch (selectedMapsMode) {
                // Every case except 3 records in nightMode which raw style it loaded, which is
                // what onResume compares against MyMethods.isDay.
                case 0: {

                    if(googleMap.getMapType()!=1){
                        googleMap.setMapType(1);
                    }

                    if(MyMethods.isDay){
                        nightMode=true;

                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style));

                    }else{
                        nightMode=false;
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_day));
                    }
                    break;

                }
                case 1: {

                    if(googleMap.getMapType()!=1){
                        googleMap.setMapType(1);
                    }
                    nightMode=true;
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style));
                    break;
                }
                case 2: {
                    if(googleMap.getMapType()!=1){
                        googleMap.setMapType(1);
                    }
                    nightMode=false;
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_day));
                    break;
                }

                case 3: {

                    // Mode 3 changes neither the style nor nightMode.
                    googleMap.setMapType(2);
                    break;
                }
            }
        }
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent ev) {
        final int action = ev.getAction();
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && action == KeyEvent.ACTION_DOWN && ev.isLongPress()) {
            WidgetFragment2 listener = (WidgetFragment2) getParentFragment();
            if(listener!=null){
                View view2=listener.getView();
                if (view2 != null && view2.getTag(R.id.tag_element_key) != null) {
                    int moduleId=(Integer) view2.getTag(R.id.tag_element_key);
                    // The tag is an Integer key into SaveLoad_Service.firstMap, and the entry
                    // under it is cast to ElementSettings.
                    ElementSettings elementSettings=(ElementSettings) SaveLoad_Service.firstMap.get(moduleId);
                    boolean isNULl=false;
                    // Only the pass with columnStart 1 can set isNULl. The list built for column 0
                    // changes nothing.
                    for (int columnStart = 0; columnStart < 2; columnStart++) {
                        if(((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, columnStart).isEmpty()){
                            if(columnStart==1){
                                isNULl=true;
                            }
                        }
                    }
                    if(!isNULl) {
                        // bottomConstraint steps up while the next column holds modules and wraps
                        // to 0 otherwise. With bottomConstraint 2, a non-empty list at column 3
                        // makes it 3 and an empty one makes it 0.
                        List<ModuleElement> currentModuleElementList = ((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, elementSettings.bottomConstraint+1);
                        if(!currentModuleElementList.isEmpty()){
                            elementSettings.bottomConstraint+=1;
                        }else{
                            elementSettings.bottomConstraint = 0;
                        }
                        // The new value is saved and the layout refreshed through the parent
                        // fragment; returning true marks the key as handled.
                        MyMethods.layoutChanged =true;
                        listener.saveAndRefresh();
                    } else {
                        return false;
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
