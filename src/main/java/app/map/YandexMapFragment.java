/*
 * Shows a Yandex MapKit map in one Speed_Activity module cell. The module element, found through
 * the "id" argument or a parcelled element, supplies the view's constraints through applyLayout.
 * onCreateView turns on traffic, sets the map's night-mode flag from the "selected_maps_mode"
 * preference and MyMethods.isDay, and centers on MyService's point A. onResume starts the map view
 * and MapKit and registers a GpsUpdateReceiver for "BROADCAST_GPS_Update" and a
 * MultiBroadcastReceiver for "day_night". onPause stops and unregisters them, in both cases only
 * when a map view was created.
 */
package app.map;

import app.receivers.MultiBroadcastReceiver;
import app.service.tasks.ItemSelectedListener;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.constraintlayout.widget.ConstraintLayout;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.Navigation.custom_map_yandex;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.traffic.TrafficLayer;

public class YandexMapFragment extends Fragment implements MapInterface {

  public Speed_Activity activity;
  public ItemSelectedListener listener;
  public int itemId = 0;
  public LocalBroadcastManager broadcastManager;
  public custom_map_yandex mapView;
  /**
   * Set only when onCreateView succeeds. GpsUpdateReceiver and updateMapMode check it for null
   * before use.
   */
  public Map map;
  /**
   * bearing, zoom and lastUpdate are written by GpsUpdateReceiver on each GPS broadcast. zoom
   * starts at 18, matching the first camera position.
   */
  public float bearing=0f;
  public float zoom=18f;
  public long lastUpdate;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof Speed_Activity) {
      this.activity = (Speed_Activity) context;
    }

    if (context instanceof ItemSelectedListener) {
      listener = (ItemSelectedListener) context;
    } else {
      throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Bundle bundle1 = getArguments();
    if (bundle1 != null) {
      itemId = bundle1.getInt("id");
    }
    try {
      MapKitFactory.initialize(activity);
    } catch (Exception e) {
      // MapKit may already be initialized
    }

    broadcastManager = LocalBroadcastManager.getInstance(activity);
  }

  /**
   * Zero-size params with four edge constraints make the view fill the span between its targets. A
   * preview_layout container gets fixed targets and a PreviewSlotLayout gets the element's own.
   * Any other container also gives the view a fresh id, recorded in moduleElement.viewId.
   */
  public static void applyLayout(ViewGroup container, View view, ModuleElement moduleElement) {
    final ConstraintLayout.LayoutParams center = new ConstraintLayout.LayoutParams(0, 0);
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
      view.setId(View.generateViewId());
      moduleElement.viewId=view.getId();

      center.startToStart =  moduleElement.startConstraint;
      center.topToTop =  moduleElement.endConstraint;
      center.endToEnd =  moduleElement.topConstraint;
      center.bottomToBottom =  moduleElement.bottomConstraint;
    }
    view.setLayoutParams(center);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    ModuleElement moduleElement = getModuleElement();


    if (moduleElement != null) {
      // Any exception during setup yields no view and leaves mapView null, which onResume
      // and onPause check.
      try {
        View view = inflater.inflate(R.layout.custom_map2, container, false);

        view.setTag(R.id.tag_PreferenceLayoutId, moduleElement.cellRow);
        applyLayout(container,view,moduleElement);

        // mapview is a child of the inflated root. The tag, the layout params and the return value
        // all belong to the root.
        mapView = view.findViewById(R.id.mapview);
        // Hands this fragment to the view as its MapInterface.
        mapView.set_interface(this);
        // Get a MapKit instance and request a TrafficLayer object.
        TrafficLayer trafficLayer =
            MapKitFactory.getInstance().createTrafficLayer(mapView.getMapWindow());

        // Show the traffic on the map.
        trafficLayer.setTrafficVisible(true);

        map = mapView.getMap();

        SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        int selectedMapsMode = sharedPreferences.getInt("selected_maps_mode", 0);
        // In mode 0 night mode is enabled exactly when MyMethods.isDay is false; mode 1
        // disables it, mode 2 enables it, and other modes keep the map's default.
        if (selectedMapsMode == 0) {
          if(MyMethods.isDay){
            map.setNightModeEnabled(false);
          }else{
            map.setNightModeEnabled(true);
          }
        }else if (selectedMapsMode == 1) {
          map.setNightModeEnabled(false);
        }else if (selectedMapsMode == 2) {
          map.setNightModeEnabled(true);
        }
        boolean editMode = MyMethods.editMode;
        // The first camera position takes MyService's point A as it stands, zoom 18 and the stored
        // bearing. Unlike the Google map, zero coordinates are not skipped.
        map.move(
                new CameraPosition(new Point(MyService.pointALatitude, MyService.pointALongitude), 18, bearing, 0)
                );

        return view;
      }catch (Exception e){
        // the map could not be created: no view
        Log.e("YandexMapFragment", "map setup failed", e);
        mapView = null;
      }
    }
    return null;
  }

  public final GpsUpdateReceiver gpsReceiver = new GpsUpdateReceiver(this);

  @Override
  public final void onStart() {

    super.onStart();
  }

  @Override
  public final void onStop() {
    super.onStop();
  }

  public final ModuleElement getModuleElement() {
    ModuleElement moduleElement = null;
    if (itemId != 0) {
      moduleElement = ((Speed_Activity) listener).getModuleAt(itemId);
    } else {
      Bundle bundle = getArguments();
      if (bundle != null) {
        moduleElement = (ModuleElement) bundle.getParcelable("SaveLoadModuleElement");
      }
    }
    return moduleElement;
  }

  @Override
  public final void onResume() {

    super.onResume();
    Log.i("RouteListener123", "onResume ");
    if (mapView != null) {
      mapView.onStart();
      MapKitFactory.getInstance().onStart();
      broadcastManager.registerReceiver(gpsReceiver, new IntentFilter("BROADCAST_GPS_Update"));
      broadcastManager.registerReceiver(nightModeReceiver, new IntentFilter("day_night"));
      SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
      int selectedMapsMode = sharedPreferences.getInt("selected_maps_mode", 0);
      if (selectedMapsMode == 0) {
        if(MyMethods.isDay && map.isNightModeEnabled()){
          map.setNightModeEnabled(!MyMethods.isDay);
        }else if(!MyMethods.isDay && !map.isNightModeEnabled()){
          map.setNightModeEnabled(!MyMethods.isDay);
        }
      }
    }
  }

  @Override
  public final void onPause() {

    super.onPause();
    Log.i("RouteListener123", "onPause ");
    if (mapView != null) {
      mapView.onStop();
      MapKitFactory.getInstance().onStop();


      broadcastManager.unregisterReceiver(gpsReceiver);
      broadcastManager.unregisterReceiver(nightModeReceiver);
    }
  }

  /**
   * Registered for "day_night" in onResume and unregistered in onPause.
   */
  public final MultiBroadcastReceiver nightModeReceiver = new MultiBroadcastReceiver(16, this);

  /**
   * Sets the flag in each of modes 0, 1 and 2 without comparing it first. Other mode values and a
   * null map leave it alone.
   */
  public final void updateMapMode() {
    if(map!=null) {
      SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
      int selectedMapsMode = sharedPreferences.getInt("selected_maps_mode", 0);
      if (selectedMapsMode == 0) {
        map.setNightModeEnabled(!MyMethods.isDay);

      }else if(selectedMapsMode == 1) {
        map.setNightModeEnabled(false);
      } else if(selectedMapsMode == 2) {
        map.setNightModeEnabled(true);
      }
    }
  }

}
