/*
 * A fragment that shows one dashboard module as either a navigation-helper widget or a radar
 * widget, picked by its ModuleElement title. onCreate reads the module id and the "widget_pref"
 * preferences. onCreateView inflates a built-in or themed layout and constrains it inside its
 * container. onStart fills packageNames with candidate apps, and onResume, which Android calls
 * after onStart, passes that list to info_service_update and registers the receiver matching the
 * chosen antiradar preference; onPause unregisters the receiver the same branches select. Outside
 * edit mode, a tap launches the selected app.
 */
package alert;

import app.service.tasks.DialogDismissListener;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.info_widget.info_service_update;
import com.talvotro.motorcar.settings.Setting_Radar;

import app.service.tasks.ItemSelectedListener;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import ui.FontLoader;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Collections;

public class NaviRadarWidgetFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance: once either access dialog has set it, no instance
     * shows another dialog until something clears the flag.
     */
    public static boolean dialogShown;
    /**
     * Candidate apps for the "n_navi_help" module; onStart copies them into packageNames, which
     * onResume sends to info_service_update.
     */
    public static final String[] navigationPackages = {
            "ru.yandex.yandexnavi",
            "com.navitel",
            "ru.yandex.yandexmaps",
            "com.kartatech.karta.gps",
            "ru.dublgis.dgismobile",
            "ru.dublgis.dgismobile4preview",
            "map3d.navigasyonfree.navigation.navigation",
            "net.osmand",
            "com.mapfactor.navigator",
            "com.navikey.seven_ways",
            "com.voice.gps.navigator.voice.nearby.places.maps",
            "com.waze",
            "com.mapswithme.maps.pro",
            "com.fam.gps",
            "com.gps.route.finder.mobile.location.tracker.maps.navigation",
            "com.sygic.aura",
            "com.hitech.gps_navigationmaps",
            "com.gps.navigationmaps",
            "com.google.android.apps.maps",
            "net.probki.geonet",
            "com.maps.voice.navigation.traffic.gps.location.route.driving.directions",
            "com.here.app.maps",
            "com.here.app.wego"
    };
    /**
     * Candidate apps for the radar module, used only when the preferences do not name both an
     * antiradar package and its class.
     */
    public static final String[] radarPackages = {
            "air.StrelkaSDFREE",
            "air.StrelkaHUDFREE",
            "com.mybedy.antiradar",
            "com.smartdriver.antiradar",
            "info.mapcam.droid",
            "com.vialsoft.radarbot_free",
            "com.strelkadev.StrelkaGPS",
            "com.macsoftex.antiradar",
            "com.macsoftex.antiradar.free",
            "air.StrelkaHUDPREMIUM",
            "police.speed.gps.antiradar",
            "com.speedcamdetector.antiradar",
            "com.lelic.speedcam",
            "ru.roadar.android",
            "com.radardev.radarua",
            "tat.example.developer.seer",
            "com.speed.camera.detector.radar.detector.speed.limit",
            "com.radarvitesse.radar",
            "com.traffic.speed.camera.detector.radar.traffic.alert",
            "ru.a1nit.dps_radar_map",
            "com.speedcamera.trafficalerts.radar.detector",
            "com.aleprojects.speedtrapalert",
            "com.speedcamera.detector.radar.detector.directions",
            "ru.cowalert",
            "com.camsam",
            "com.app.easyride",
            "com.lelic.speedcam.light",
            "com.strelkadev.estrelka"
    };
    /**
     * The host activity; it is also cast to Speed_Activity for theme resources and for getModuleAt
     * lookups.
     */
    public ItemSelectedListener itemListener;
    /**
     * 0 means no "id" argument was given; getModuleElement then falls back to the parcelable
     * stored in the arguments.
     */
    public int moduleId = 0;
    /**
     * Set only when the host is a Speed_Activity, yet onCreate uses it unchecked, so the host must
     * be a Speed_Activity.
     */
    public Speed_Activity activity;
    public AppCompatTextView infoText, limitText;
    public SharedPreferences prefs;
    public LocalBroadcastManager receiverManager;
    public AppCompatImageView infoImage, cameraType;
    /**
     * The drawable the info image had when the view was inflated.
     */
    public Drawable infoDrawable;
    /**
     * Rebuilt on every onStart and sent to the service on every onResume; final, so it is cleared
     * and refilled rather than replaced.
     */
    public final ArrayList<String> packageNames = new ArrayList<>();
    /**
     * When not null, a tap launches this package.
     */
    public String selectedPackage = null;
    /**
     * When true, the next onResume reapplies "color_title" to infoText and then clears this flag.
     */
    public boolean colorPending = false;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed = false;
    public boolean active;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        // Attaching to any host that does not implement ItemSelectedListener fails at once with a
        // ClassCastException.
        if (context instanceof ItemSelectedListener) {
            itemListener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            moduleId = bundle.getInt("id");
        }
        // Depends on onAttach having already set activity.
        receiverManager = LocalBroadcastManager.getInstance(activity);
        prefs = activity.getSharedPreferences("widget_pref",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // With no element the method returns null, and the fragment has no view.
        ModuleElement element = getModuleElement();
        if (element != null) {
            String title = element.title;
            String iconName = element.iconName;
            // An empty or null iconName selects a built-in layout: "n_navi_help" gives the navi
            // layout, any other non-null title gives the radar layout, and a null title leaves
            // rootView null.
            if (iconName == null || iconName.equals("")) {
                if (title != null) {
                    if (title.equals("n_navi_help")) {
                        rootView = inflater.inflate(R.layout.navi_widget, container, false);
                    } else {
                        rootView = inflater.inflate(R.layout.radar_widget, container, false);
                    }
                }
            } else {
                // Otherwise iconName is the name of a layout resource, looked up and inflated from
                // the theme package's resources.
                int identifier = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
                rootView = ((Speed_Activity) itemListener).getThemeInflater().inflate(identifier, container, false);
            }
            if (rootView != null) {
                rootView.setOnClickListener(this);
                // Stores the element's cellRow on the view under the row_title tag key.
                rootView.setTag(R.id.row_title, element.cellRow);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
                if (params == null) {
                    params = new ConstraintLayout.LayoutParams(0, 0);
                }
                // In a ConstraintLayout a size of 0 means match constraints, so the view fills the
                // space between the four anchors set below.
                params.width = 0;
                params.height = 0;
                // A preview_layout container gets fixed guideline anchors, while a
                // PreviewSlotLayout takes the element's own constraint ids.
                if (container instanceof preview_layout) {
                    params.leftToLeft = R.id.col1;
                    params.topToTop = R.id.col4;
                    params.rightToRight = R.id.row1;
                    params.bottomToBottom = R.id.bottomGuideline;
                } else if (container instanceof PreviewSlotLayout) {
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                } else {
                    boolean resumed = Speed_Activity.isResumed;
                    // On the live dashboard the view gets a fresh id, which is also stored on the
                    // element so other code can find this view.
                    int Id = View.generateViewId();
                    element.viewId = Id;
                    rootView.setId(Id);
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                }
                rootView.setLayoutParams(params);
                // Child views are found by tag, so themed layouts must use these tags; a missing
                // tag leaves its field null, and later code checks for null before use.
                infoImage = rootView.findViewWithTag("info_image");
                infoText = rootView.findViewWithTag("info_text");
                limitText = rootView.findViewWithTag("limit_text");
                cameraType = rootView.findViewWithTag("camera_type");
                if (infoImage != null) {
                    infoDrawable = infoImage.getDrawable();
                }
                if (infoText != null) {
                    String Theme = "Setting";
                    SharedPreferences themePrefs = activity.getSharedPreferences(Theme,0);
                    int textSize = themePrefs.getInt("font_widget",0);
                    // The font index is kept on the view under the mybutton key so onStart can
                    // tell whether the font setting has since changed.
                    infoText.setTag(R.id.mybutton,textSize);
                    final Typeface mTypeface = FontLoader.getTypeface(activity, textSize);
                    infoText.setTypeface(mTypeface);
                    // The text color comes from "color_title" in widget_pref, defaulting to 0.
                    infoText.setTextColor(prefs.getInt("color_title",0));
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        ModuleElement element = getModuleElement();
        if (element != null) {
            // Unregisters the same receiver onResume registered, chosen by the same title and
            // "choes_antiradar" branches.
            if (element.title.equals("n_navi_help")) {
                receiverManager.unregisterReceiver(infoReceiver);
            } else {
                String antiradar = prefs.getString("choes_antiradar","");
                if (antiradar.equals("com.smartdriver.antiradar")) {
                    receiverManager.unregisterReceiver(smartDriverReceiver);
                } else if (antiradar.equals("com.mybedy.antiradar")) {
                    receiverManager.unregisterReceiver(mybedyReceiver);
                } else {
                    receiverManager.unregisterReceiver(infoReceiver);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        ModuleElement element = getModuleElement();
        if (element != null) {
            // Applies a color change that arrived while the fragment was paused.
            if (colorPending) {
                if (infoText != null) {
                    infoText.setTextColor(prefs.getInt("color_title", 0));
                }
                colorPending = false;
            }
            if (element.title.equals("n_navi_help")) {
                // When this app's listener lacks notification access, the "notification_info"
                // count picks the prompt: 0 shows the plain dialog, 1 shows the one with a neutral
                // button, and any other value shows none.
                if (!isNotificationListenerEnabled()) {
                    int NotifyCount = activity.getSharedPreferences("Choes_info",0).getInt("notification_info",0);
                    if (NotifyCount == 0) {
                        showNotificationAccessDialog();
                    } else if (NotifyCount == 1) {
                        showNotificationAccessDialogWithNeutral();
                    }
                }
                // Listens for "info_widget" broadcasts, then starts info_service_update with the
                // package list that onStart built.
                receiverManager.registerReceiver(infoReceiver, new IntentFilter("info_widget"));
                Intent intent = new Intent(activity, info_service_update.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("package_name", packageNames);
                intent.putExtras(bundle);
                activity.startService(intent);
            } else {
                String antiradar = prefs.getString("choes_antiradar","");
                // These two antiradar packages each get their own receiver and broadcast action
                // and skip the notification-access check.
                if (antiradar.equals("com.smartdriver.antiradar")) {
                    receiverManager.registerReceiver(smartDriverReceiver, new IntentFilter("ray_antiradar_brodcast"));
                } else if (antiradar.equals("com.mybedy.antiradar")) {
                    receiverManager.registerReceiver(mybedyReceiver, new IntentFilter("Contra_Cam_brodcast"));
                } else {
                    // Any other antiradar value, or none, takes the same notification-based path
                    // as the navi widget.
                    if (!isNotificationListenerEnabled()) {
                        int NotifyCount = activity.getSharedPreferences("Choes_info",0).getInt("notification_info",0);
                        if (NotifyCount == 0) {
                            showNotificationAccessDialog();
                        } else if (NotifyCount == 1) {
                            showNotificationAccessDialogWithNeutral();
                        }
                    }
                    receiverManager.registerReceiver(infoReceiver, new IntentFilter("info_widget"));
                    Intent intent = new Intent(activity, info_service_update.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("package_name", packageNames);
                    intent.putExtras(bundle);
                    activity.startService(intent);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The color receiver is registered only while the dashboard is in edit mode.
        if (MyMethods.editMode) {
            receiverManager.registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }
        String Theme = "Setting";
        SharedPreferences themePrefs = activity.getSharedPreferences(Theme,0);
        int textSize = themePrefs.getInt("font_widget",0);
        // Reloads the typeface only when the stored index differs from the setting; for example, a
        // tag of 2 and a setting of 3 loads font 3 and stores 3.
        if (infoText != null && infoText.getTag(R.id.mybutton) != null && !infoText.getTag(R.id.mybutton).equals(textSize)) {
            infoText.setTag(R.id.mybutton,textSize);
            final Typeface mTypeface = FontLoader.getTypeface(activity, textSize);
            infoText.setTypeface(mTypeface);
        }
        ModuleElement element = getModuleElement();
        if (element != null) {
            String title = element.title;
            if (title != null) {
                // Cleared first so that repeated onStart calls do not add the same packages twice.
                packageNames.clear();
                if (title.equals("n_navi_help")) {
                    Collections.addAll(packageNames, navigationPackages);
                } else {
                    String String1 = prefs.getString("choes_antiradar","");
                    String String2 = prefs.getString("choes_antiradar_class","");
                    // Both the package and class preferences must be non-empty for the list to
                    // hold just the chosen package; if either is empty, every radar package is
                    // listed.
                    if (!String1.isEmpty() && !String2.isEmpty()) {
                        packageNames.add(prefs.getString("choes_antiradar",""));
                    } else {
                        Collections.addAll(packageNames, radarPackages);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        receiverManager.unregisterReceiver(colorReceiver);
    }

    /**
     * A non-zero moduleId is resolved through the activity; otherwise the element comes from the
     * "SaveLoadModuleElement" argument, and null results when neither is available.
     */
    public ModuleElement getModuleElement() {
        ModuleElement element = null;
        if (moduleId != 0) {
            element = ((Speed_Activity) itemListener).getModuleAt(moduleId);
        } else if (getArguments() != null) {
            element = getArguments().getParcelable("SaveLoadModuleElement");
        }
        return element;
    }

    /**
     * The secure setting holds colon-separated flattened component names, e.g.
     * "pkg/cls:pkg2/cls2". It returns true only when an entry names the info_service_update class
     * under this app's own package.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = activity.getPackageName();
        final String flat = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (final String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals("com.talvotro.motorcar.info_widget.info_service_update", cn.getClassName())) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both dialog methods set the shared dialogShown flag before building, so only one access
     * prompt appears across instances.
     */
    public void showNotificationAccessDialog() {
        if (!dialogShown) {
            dialogShown = true;
            new AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.notification_listener_summary))
                    .setTitle(getString(R.string.notification_listener_title))
                  .setIconAttribute(android.R.attr.alertDialogIcon)
                  .setCancelable(true)
                  .setOnCancelListener(new DialogCancelListener(3))
                  .setPositiveButton(android.R.string.ok, new GuideClickListener(this,2))
                    .setNegativeButton(android.R.string.cancel, new GuideClickListener(this,3))
                    .create()
                    .show();
        }
    }

    /**
     * Same prompt as showNotificationAccessDialog, plus a neutral button.
     */
    public void showNotificationAccessDialogWithNeutral() {
        if (!dialogShown) {
            dialogShown = true;
            new AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.notification_listener_summary))
                    .setTitle(getString(R.string.notification_listener_title))
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setCancelable(true)
                    .setOnCancelListener(new DialogCancelListener(2))
                    .setPositiveButton(android.R.string.ok, new GuideClickListener(this,0))
                    .setNeutralButton(R.string.note_count,
                              new GuideClickListener(this,1))
                    .setNegativeButton(android.R.string.cancel, new DialogDismissListener(13))
                    .create()
                    .show();
        }
    }


    @Override
    public void onClick(View view) {
        // Taps are ignored in edit mode, so editing the dashboard never launches another app.
        if (!MyMethods.editMode) {
            ModuleElement element = getModuleElement();
            if (element != null) {
                // The navi widget launches selectedPackage only when the package manager has a
                // launch intent for it.
                if (element.title.equals("n_navi_help")) {
                    if (selectedPackage != null) {
                        final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(selectedPackage);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } else {
                    String antiradar = prefs.getString("choes_antiradar","");
                    if (!antiradar.isEmpty()) {
                        Intent intent = null;
                        // For this antiradar the package to launch comes from "Radar_Package",
                        // defaulting to the same package name.
                        if (antiradar.equals("com.mybedy.antiradar")) {
                            intent = activity.getPackageManager().getLaunchIntentForPackage(prefs.getString("Radar_Package","com.mybedy.antiradar"));
                            // Any exception thrown while launching is caught and ignored, so a
                            // failed launch leaves the screen as it is.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        } else {
                            intent = activity.getPackageManager().getLaunchIntentForPackage(antiradar);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // With no antiradar chosen, a tap opens selectedPackage if one is set;
                        // otherwise it opens Setting_Radar so the user can pick one.
                        if (selectedPackage != null) {
                            final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(selectedPackage);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(activity, Setting_Radar.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Four receivers bound to this fragment with indices 0 to 3: colorReceiver is registered in
     * onStart, and the others in onResume according to the module and the antiradar choice.
     */
    public final AlertReceiver colorReceiver = new AlertReceiver(this, 0);
    public final AlertReceiver infoReceiver = new AlertReceiver(this,1);
    public final AlertReceiver smartDriverReceiver = new AlertReceiver(this,2);
    public final AlertReceiver mybedyReceiver = new AlertReceiver(this,3);
}
