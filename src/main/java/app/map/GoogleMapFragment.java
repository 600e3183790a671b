package app.map;

import camera.CameraUpdateFactory;
import common.Preconditions;
import androidx.core.content.ContextCompat;
import dynamic.CreateOperation;
import dynamic.DeferredLifecycleHelper;
import dynamic.LifecycleDelegate;
import dynamic.StartResumeOperation;
import geo.GeoPoint;
import app.service.tasks.ItemSelectedListener;
import mapdelegate.GoogleMapDelegateProxy;
import maps.MapCallback;
import maps.MapCallbackBinder;
import maps.MapViewDelegate;
import maps.MapViewHelper;
import maps.MapsInitializer;
import maps.OnMapReadyCallback;
import maputil.RemoteCallException;
import maputil.ResourceUtils;
import panels.FragmentRefreshInterface;
import parcel.ParcelHelper;
import tasks.BearingRunnable;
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
import android.os.Parcel;
import android.os.RemoteException;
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
import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.internal.measurement.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Hosts one map module cell. The host must implement ItemSelectedListener, and getModuleElement
 * and onKey also cast it to Speed_Activity. nightMode records which style was last applied, so
 * onResume reloads a style only when the day/night state has changed.
 */
public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, MapCallback, View.OnKeyListener {

    public final GeoPoint defaultLocation = new GeoPoint(0.0,0.0);
    public double defaultZoom = 18f;
    public Speed_Activity activity;

    public custom_map_google mapView;
    public GoogleMap googleMap;
    public boolean nightMode=false;
    public int itemId = 0;
    public ItemSelectedListener listener;
    public final Handler handler = new Handler();
    public float heading=0f;
    public final BearingRunnable updateTask = new BearingRunnable(24, this);


    public LocalBroadcastManager broadcastManager;
    public LocationReceiver gpsReceiver;
    public long lastTimeMillis;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // activity stays null for any other host, yet the setup below passes it to preferences,
        // permission checks and the broadcast manager.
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
        Bundle bundle1 = mArguments;
        if(bundle1 != null) {
            // A nonzero id selects a module from the activity; 0 makes getModuleElement fall back
            // to the parceled element in the arguments.
            itemId = bundle1.getInt("id");
        }
        gpsReceiver=new LocationReceiver(this,1);
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no module element the fragment has no view and none of the setup below runs.
        ModuleElement moduleElement=getModuleElement();

        if(moduleElement!=null) {
            mapView = (custom_map_google) inflater.inflate(R.layout.custom_map, container, false);
            DeferredLifecycleHelper mapWrapper=mapView.lifecycleHelper;
            // Thread restrictions are lifted only around the map's create step; finally restores
            // the caller's policy even when creation throws.
            StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldPolicy).permitAll().build());

            try {
                // Throws NullPointerException here if the view has no lifecycle helper.
                mapWrapper.getClass();
                mapWrapper.startWork(savedInstanceState, new CreateOperation(mapWrapper,savedInstanceState));
                // Still no delegate after create: the view shows an unavailable message in place
                // of a map.
                if (mapWrapper.lifecycleDelegate == null) {
                    DeferredLifecycleHelper.showUnavailableMessage(mapView);
                }
            }finally {
                StrictMode.setThreadPolicy(oldPolicy);
            }
            mapView.setOnKeyListener(this);

            try {
                // Locking on the class serializes initialize calls from several fragments or
                // threads.
                synchronized (MapsInitializer.class) {
                    MapsInitializer.initialize(activity);
                }
            } catch (Exception e) {
                // the map still loads without explicit initialization
            }

            // request the map, or queue the callback until the map delegate exists
            Preconditions.checkMainThread("getMapAsync() must be called on the main thread");
            MapViewHelper mapHelper = mapView.lifecycleHelper;
            LifecycleDelegate mapDelegate = mapHelper.lifecycleDelegate;
            if (mapDelegate != null) {
                ((MapViewDelegate) mapDelegate).getMapAsync(this);
            } else {
                mapHelper.pendingCallbacks.add(this);
            }
            mapView.setTag(R.id.tag_PreferenceLayoutId, moduleElement.cellRow);

            ConstraintLayout.LayoutParams center = new ConstraintLayout.LayoutParams(0, 0);

            // Preview container: fixed constraint ids are used and the element's own constraints
            // are ignored.
            if (container instanceof preview_layout) {
                center.startToStart = 2131297244;
                center.endToEnd = 2131297246;
                center.topToTop = 2131297245;
                center.bottomToBottom = 2131297241;


            } else if (container instanceof PreviewSlotLayout) {

                center.startToStart =  moduleElement.startConstraint;
                center.endToEnd =  moduleElement.endConstraint;
                center.topToTop =  moduleElement.topConstraint;
                center.bottomToBottom =  moduleElement.bottomConstraint;
            } else {
                boolean resumed = Speed_Activity.isResumed;
                // Only in the live layout does the view get a fresh id, written back to
                // moduleElement.viewId so the module can find its view.
                mapView.setId(View.generateViewId());
                moduleElement.viewId=mapView.getId();

                center.startToStart =  moduleElement.startConstraint;
                center.endToEnd =  moduleElement.endConstraint;
                center.topToTop =  moduleElement.topConstraint;
                center.bottomToBottom =  moduleElement.bottomConstraint;
            }
            mapView.setLayoutParams(center);

            // Stays false when Google Play services is absent or disabled.
            boolean appInstalledOrNot = false;
            try {
                appInstalledOrNot = activity.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
            } catch (PackageManager.NameNotFoundException e) {
                // Google Play services missing: treated as disabled
            }

            // Without Play services, and outside edit mode, a map mode dialog opens for this row;
            // the map view is still returned.
            if (!appInstalledOrNot && !MyMethods.editMode) {

                FragmentManager fragmentManager = getParentFragmentManager();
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
        mCalled = true;
    }
    @Override
    public final void onDestroyView() {
        mCalled = true;

        DeferredLifecycleHelper helper = mapView.lifecycleHelper;
        LifecycleDelegate delegate = helper.lifecycleDelegate;

        // Forwarded to the map only once a delegate exists; before that, the helper's deferred
        // state is popped with this step's code instead. onPause and onStop follow the same rule.
        if (delegate != null) {
            delegate.onDestroy();
        } else {
            helper.popDeferredState(1);
        }

    }
    @Override
    public final void onPause() {
        mCalled = true;

        //clean up
        handler.removeCallbacksAndMessages(null);
        // onResume registers this receiver again, so the two calls must stay paired.
        broadcastManager.unregisterReceiver(gpsReceiver);
        // Skipped until onMapReady has stored the map.
        if(googleMap!=null) {
            try {
                BaseProxy proxy = (GoogleMapDelegateProxy) googleMap.delegate;
                // A RemoteException is rethrown unchecked, so pause stops before the map view
                // itself is paused.
                proxy.transact(proxy.obtainParcel(), 8);
            } catch (RemoteException e) {
                throw new RemoteCallException(0, e);
            }
        }
        DeferredLifecycleHelper helper = mapView.lifecycleHelper;
        LifecycleDelegate delegate = helper.lifecycleDelegate;
        if(delegate!=null) {
            delegate.onPause();
        }else{
            helper.popDeferredState(5);
        }
        // Paired with the registration at the end of onResume.
        broadcastManager.unregisterReceiver(dayNightReceiver);

    }
    @Override
    public final void onLowMemory() {
        mCalled = true;

        LifecycleDelegate delegate = mapView.lifecycleHelper.lifecycleDelegate;
        if(delegate!=null) {
            delegate.onLowMemory();
        }
    }
    public final LocationReceiver dayNightReceiver=new LocationReceiver(this,0);

    @Override
    public final void onCleared() {
    }


    @Override
    public final void onResume() {
        mCalled = true;

        DeferredLifecycleHelper helper = mapView.lifecycleHelper;
        helper.getClass();
        // Start and resume both go through startWork; onStart passes 0, onResume 1.
        helper.startWork(null, new StartResumeOperation(helper, 1));

        broadcastManager.registerReceiver(gpsReceiver, new IntentFilter("BROADCAST_GPS_Update"));

        // Only in automatic mode 0, and only when dayNightState and nightMode disagree, so an
        // unchanged state does not reload the style.
        if(googleMap!=null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            int selectedMapsMode = sharedPreferences.getInt("selected_maps_mode", 0);
            if (selectedMapsMode == 0) {
                if(MyMethods.isDay && !nightMode){
                    nightMode=true;
                    googleMap.setMapStyle(ResourceUtils.loadRawResourceStyle(activity, R.raw.map_style));
                }else if(!MyMethods.isDay && nightMode){
                    nightMode=false;
                    googleMap.setMapStyle(ResourceUtils.loadRawResourceStyle(activity, R.raw.map_style_day));
                }
            }
        }

        //Day Night Event
        broadcastManager.registerReceiver(dayNightReceiver, new IntentFilter("day_night"));

    }
    @Override
    public final void onStart() {
        mCalled = true;

        DeferredLifecycleHelper helper = mapView.lifecycleHelper;


        helper.getClass();
        helper.startWork(null, new StartResumeOperation(helper,0));

    }
    @Override
    public final void onStop() {
        mCalled = true;

        DeferredLifecycleHelper helper = mapView.lifecycleHelper;
        LifecycleDelegate delegate = helper.lifecycleDelegate;
        if(delegate !=null){
            delegate.onStop();
        }else{
            helper.popDeferredState(4);
        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap =googleMap;
        // Without fine or coarse location the map is kept but nothing below runs: no settings,
        // callback, style or camera move.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GoogleMap g = this.googleMap;

        // Each call writes its arguments into a fresh parcel from the proxy; a RemoteException
        // becomes an unchecked RemoteCallException and aborts the rest of the setup.
        try {
            BaseProxy f = (GoogleMapDelegateProxy) g.delegate;
            Parcel parcel = f.obtainParcel();
            int n = ParcelHelper.initFlag;
            parcel.writeInt(1);

            f.transact(parcel, 22);
        } catch (RemoteException e) {
            throw new RemoteCallException(0, e);
        }

        GoogleMap g2 = this.googleMap;
        try {
            BaseProxy f2 = (GoogleMapDelegateProxy) g2.delegate;
            Parcel parcel2 = f2.obtainParcel();
            parcel2.writeInt(1);

            f2.transact(parcel2, 18);
        } catch (RemoteException e) {
            throw new RemoteCallException(0, e);
        }

        BaseProxy f3 = (GoogleMapDelegateProxy) this.googleMap.delegate;
        try {
            // Hands the map a binder wrapping this fragment so the map can call back into its
            // MapCallback methods.
            MapCallbackBinder binder = new MapCallbackBinder(this);
            Parcel parcel3 = f3.obtainParcel();
            ParcelHelper.writeStrongInterface(parcel3, binder);

            f3.transact(parcel3, 29);
        } catch (RemoteException e) {
            throw new RemoteCallException(0, e);
        }

        GoogleMap g3 = this.googleMap;
        // 1 unless MyMethods.layerHidden is set.
        int kk=!MyMethods.layerHidden ? 1 : 0;
        try {
            BaseProxy f4 = (GoogleMapDelegateProxy) g3.delegate;
            Parcel parcel4 = f4.obtainParcel();
            parcel4.writeInt(kk);

            f4.transact(parcel4, 41);
        } catch (RemoteException e) {
            throw new RemoteCallException(0, e);
        }

        updateMapMode();

        // A zero latitude or longitude counts as no known position and leaves the camera alone;
        // otherwise it centers there at zoom 18.
        if(MyService.pointALatitude !=0.0 && MyService.pointALongitude !=0.0) {
            this.googleMap.moveCamera
                    (CameraUpdateFactory.newLatLngZoom(new LatLng
                            (MyService.pointALatitude, MyService.pointALongitude), 18f));

        }
    }
    /**
     * itemId 0 reads the parceled element from the arguments; any other id asks the host, which
     * must then be a Speed_Activity. Null when neither yields one.
     */
    public final ModuleElement getModuleElement() {
        ModuleElement moduleElement=null;
        if(itemId!=0){
            moduleElement=((Speed_Activity) listener).getModuleAt(itemId);
        }else{
            Bundle bundle = mArguments;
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
                case 0: {

                    if(googleMap.getMapType()!=1){
                        googleMap.setMapType(1);
                    }

                    if(MyMethods.isDay){
                        nightMode=true;

                        googleMap.setMapStyle(ResourceUtils.loadRawResourceStyle(activity, R.raw.map_style));

                    }else{
                        nightMode=false;
                        googleMap.setMapStyle(ResourceUtils.loadRawResourceStyle(activity, R.raw.map_style_day));
                    }
                    break;

                }
                case 1: {

                    if(googleMap.getMapType()!=1){
                        googleMap.setMapType(1);
                    }
                    nightMode=true;
                    googleMap.setMapStyle(ResourceUtils.loadRawResourceStyle(activity, R.raw.map_style));
                    break;
                }
                case 2: {
                    if(googleMap.getMapType()!=1){
                        googleMap.setMapType(1);
                    }
                    nightMode=false;
                    googleMap.setMapStyle(ResourceUtils.loadRawResourceStyle(activity, R.raw.map_style_day));
                    break;
                }

                case 3: {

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
            FragmentRefreshInterface listener = (FragmentRefreshInterface) mParentFragment;
            if(listener!=null){
                View view2=listener.mView;
                if (view2 != null && view2.getTag(R.id.tag_PreferenceIcon) != null) {
                    int moduleId=(Integer) view2.getTag(R.id.tag_PreferenceIcon);
                    ElementSettings elementSettings=(ElementSettings) SaveLoad_Service.firstMap.get(moduleId);
                    boolean isNULl=false;
                    // Only the result for columnStart 1 counts: isNULl is set when that list is
                    // empty, whatever 0 returns.
                    for (int columnStart = 0; columnStart < 2; columnStart++) {
                        if(((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, columnStart).isEmpty()){
                            if(columnStart==1){
                                isNULl=true;
                            }
                        }
                    }
                    if(!isNULl) {
                        // Advances when the next value has modules, otherwise wraps to 0. Example:
                        // bottomConstraint 2 becomes 3 if sortModules(row, 3) is non-empty, else
                        // 0.
                        List<ModuleElement> currentModuleElementList = ((Speed_Activity) this.listener).sortModules(elementSettings.cellRow, elementSettings.bottomConstraint+1);
                        if(!currentModuleElementList.isEmpty()){
                            elementSettings.bottomConstraint+=1;
                        }else{
                            elementSettings.bottomConstraint = 0;
                        }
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
