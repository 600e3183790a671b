/*
 * Shows a connection tile that toggles Wi-Fi on tap and shows icons for Wi-Fi on or off and for
 * the active connection: Wi-Fi, or mobile 2G to 5G. onCreateView inflates a theme or built-in
 * layout and finds the icon views by tag, adding built-in icons to a FrameLayout root when a tag
 * is missing; it also stores the ConnectivityManager. onResume registers a network callback and
 * two ConnectionReceiver instances, and onPause unregisters them. Every path ends in
 * updateNetworkStatus or updateNetworkStatusFromPhone, which reduce the network state to a type
 * code for postNetworkType. A long press cycles the parent element's layout variant.
 */
package app.connection;

import app.service.tasks.ItemSelectedListener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import androidx.core.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import app.widget5.WidgetFragment2;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import helpers.IntentFactory;
import androidx.constraintlayout.widget.ConstraintLayout;
import text.StringUtils;

public class ConnectionFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    public int itemId = 0;
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    /**
     * Any of these may stay null when the layout lacks the tag and its root is not a FrameLayout,
     * so code that shows or hides them checks for null first.
     */
    public AppCompatImageView wifiOnIcon, wifiOffIcon, wifiConnectionIcon, connection2gIcon, connection3gIcon, connection4gIcon, connection5gIcon;
    public WifiManager wifiManager;
    /**
     * A new callback is created in each onResume and kept here, so onPause unregisters the same
     * instance that was registered.
     */
    public ConnectivityManager.NetworkCallback networkCallback;
    public final ConnectionReceiver networkReceiver;
    public final ConnectionReceiver wifiReceiver;
    public ConnectivityManager connectivityManager;

    public ConnectionFragment() {
        // Both receivers are created once per fragment, so the instances registered in onResume
        // are the ones onPause unregisters; type 0 handles Wi-Fi state broadcasts and type 1
        // handles connectivity broadcasts.
        wifiReceiver = new ConnectionReceiver(this, 0);
        networkReceiver = new ConnectionReceiver(this, 1);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.itemId = bundle2.getInt("id");
        }
        // Relies on onAttach having stored a Speed_Activity; the WifiManager is taken from the
        // application context.
        this.wifiManager = (WifiManager) this.activity.getApplicationContext().getSystemService("wifi");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ModuleElement moduleAt;
        int identifier;
        View inflate;
        int i = this.itemId;
        if (i != 0) {
            // As in the other tiles, a non-zero id uses the host's element and zero uses the
            // argument parcel; with neither, no view is returned and the receivers are never
            // registered.
            moduleAt = ((Speed_Activity) this.listener).getModuleAt(i);
        } else {
            Bundle bundle2 = getArguments();
            if (bundle2 != null) {
                moduleAt = (ModuleElement) bundle2.getParcelable("SaveLoadModuleElement");
            } else {
                moduleAt = null;
            }
        }
        if (moduleAt == null) {
            return null;
        }
        // getIdentifier yields 0 when the theme has no layout of that name, which selects the
        // built-in connection_normal_layout.
        if (moduleAt.iconName != null) {
            identifier = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(moduleAt.iconName, "layout", MyMethods.themePackage);
        } else {
            identifier = ((Speed_Activity) this.listener).getThemeResources()
                    .getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), moduleAt.title, "0"), "layout",
                    MyMethods.themePackage);
        }
        if (identifier != 0) {
            inflate = ((Speed_Activity) this.listener).getThemeInflater().inflate(identifier, viewGroup, false);
        } else {
            inflate = layoutInflater.inflate(com.talvotro.motorcar.R.layout.connection_normal_layout, viewGroup, false);
        }
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(inflate, moduleAt.cellRow, com.talvotro.motorcar.R.id.text_check);
        if (constraintParams == null) {
            constraintParams = new ConstraintLayout.LayoutParams(0, 0);
        }
        // A size of 0 means match constraints, so the constraints chosen below alone size the
        // tile.
        constraintParams.width = 0;
        constraintParams.height = 0;
        if (viewGroup instanceof preview_layout) {
            constraintParams.leftToLeft = com.talvotro.motorcar.R.id.horiz2;
            constraintParams.topToTop = com.talvotro.motorcar.R.id.horiz1;
            constraintParams.rightToRight = com.talvotro.motorcar.R.id.ver1;
            constraintParams.bottomToBottom = com.talvotro.motorcar.R.id.ver7;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            constraintParams.leftToLeft = moduleAt.startConstraint;
            constraintParams.topToTop = moduleAt.endConstraint;
            constraintParams.rightToRight = moduleAt.topConstraint;
            constraintParams.bottomToBottom = moduleAt.bottomConstraint;
        } else {
            boolean z = Speed_Activity.isResumed;
            // Only the live layout gets a generated view id, which is also stored in
            // moduleAt.viewId.
            int generateViewId = View.generateViewId();
            moduleAt.viewId = generateViewId;
            inflate.setId(generateViewId);
            constraintParams.leftToLeft = moduleAt.startConstraint;
            constraintParams.topToTop = moduleAt.endConstraint;
            constraintParams.rightToRight = moduleAt.topConstraint;
            constraintParams.bottomToBottom = moduleAt.bottomConstraint;
        }
        inflate.setLayoutParams(constraintParams);
        // Themes may omit icons; fall back to built-in ones when the root is a FrameLayout
        this.wifiOnIcon = (AppCompatImageView) inflate.findViewWithTag("wifi_on");
        if (this.wifiOnIcon == null && (inflate instanceof FrameLayout)) {
            this.wifiOnIcon = new AppCompatImageView(this.activity, null);
            this.wifiOnIcon.setImageResource(com.talvotro.motorcar.R.drawable.wifi_on_button);
            ((FrameLayout) inflate).addView(this.wifiOnIcon);
            this.wifiOnIcon.setVisibility(View.GONE);
        }
        this.wifiOffIcon = (AppCompatImageView) inflate.findViewWithTag("wifi_off");
        if (this.wifiOffIcon == null && (inflate instanceof FrameLayout)) {
            this.wifiOffIcon = new AppCompatImageView(this.activity, null);
            this.wifiOffIcon.setImageResource(com.talvotro.motorcar.R.drawable.wifi_off_button);
            ((FrameLayout) inflate).addView(this.wifiOffIcon);
            this.wifiOffIcon.setVisibility(View.GONE);
        }
        this.wifiConnectionIcon = (AppCompatImageView) inflate.findViewWithTag("wifi_connection");
        if (this.wifiConnectionIcon == null && (inflate instanceof FrameLayout)) {
            // Unlike the other fallback icons this one is left visible, so it shows until the
            // first type code arrives; code 0 keeps it and any other code hides it.
            this.wifiConnectionIcon = new AppCompatImageView(this.activity, null);
            this.wifiConnectionIcon.setImageResource(com.talvotro.motorcar.R.drawable.wifi_connection_button);
            ((FrameLayout) inflate).addView(this.wifiConnectionIcon);
        }
        this.connection2gIcon = (AppCompatImageView) inflate.findViewWithTag("connection_2g");
        if (this.connection2gIcon == null && (inflate instanceof FrameLayout)) {
            this.connection2gIcon = new AppCompatImageView(this.activity, null);
            this.connection2gIcon.setImageResource(com.talvotro.motorcar.R.drawable.internet_2g_button);
            ((FrameLayout) inflate).addView(this.connection2gIcon);
            this.connection2gIcon.setVisibility(View.GONE);
        }
        this.connection3gIcon = (AppCompatImageView) inflate.findViewWithTag("connection_3g");
        if (this.connection3gIcon == null && (inflate instanceof FrameLayout)) {
            this.connection3gIcon = new AppCompatImageView(this.activity, null);
            this.connection3gIcon.setImageResource(com.talvotro.motorcar.R.drawable.internet_3g_button);
            ((FrameLayout) inflate).addView(this.connection3gIcon);
            this.connection3gIcon.setVisibility(View.GONE);
        }
        this.connection4gIcon = (AppCompatImageView) inflate.findViewWithTag("connection_4g");
        if (this.connection4gIcon == null && (inflate instanceof FrameLayout)) {
            this.connection4gIcon = new AppCompatImageView(this.activity, null);
            this.connection4gIcon.setImageResource(com.talvotro.motorcar.R.drawable.internet_4g_button);
            ((FrameLayout) inflate).addView(this.connection4gIcon);
            this.connection4gIcon.setVisibility(View.GONE);
        }
        this.connection5gIcon = (AppCompatImageView) inflate.findViewWithTag("connection_5g");
        if (this.connection5gIcon == null && (inflate instanceof FrameLayout)) {
            this.connection5gIcon = new AppCompatImageView(this.activity, null);
            this.connection5gIcon.setImageResource(com.talvotro.motorcar.R.drawable.internet_5g_button);
            ((FrameLayout) inflate).addView(this.connection5gIcon);
            this.connection5gIcon.setVisibility(View.GONE);
        }
        // connectivityManager is set only here, after the view is built; onResume and onPause skip
        // all registration while it is null.
        this.connectivityManager = (ConnectivityManager) this.activity.getSystemService("connectivity");
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.connectivityManager == null) {
            return;
        }
        this.activity.unregisterReceiver(this.networkReceiver);
        this.activity.unregisterReceiver(this.wifiReceiver);
        ConnectivityManager.NetworkCallback callback = this.networkCallback;
        if (callback != null) {
            this.connectivityManager.unregisterNetworkCallback(callback);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.connectivityManager == null) {
            return;
        }
        // Capability 12 is NET_CAPABILITY_INTERNET, so only networks that claim internet access
        // trigger the callback; each event re-reads the active network instead of using the
        // network passed in.
        NetworkRequest build = new NetworkRequest.Builder().addCapability(12).build();
        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                refreshNetworkType();
            }

            @Override
            public void onLost(Network network) {
                refreshNetworkType();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                refreshNetworkType();
            }
        };
        this.connectivityManager.registerNetworkCallback(build, this.networkCallback);
        // CONNECTIVITY_CHANGE broadcasts reach the same status methods through the type-1
        // receiver.
        activity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // WIFI_STATE_CHANGED is sticky, so the on/off icon shows the current state at once.
        activity.registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final void updateNetworkStatus() {
        // getActiveNetwork needs API 23; on older versions nothing is posted and the icons keep
        // their state.
        if (Build.VERSION.SDK_INT >= 23) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService("connectivity");
            Network activeNetwork = connectivityManager.getActiveNetwork();
            // No active network or no capabilities counts as code 1, no connection.
            if (activeNetwork == null) {
                postNetworkType(1);
                return;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                postNetworkType(1);
                return;
            }
            // Transport 1 is TRANSPORT_WIFI and gives code 0; transport 0 is TRANSPORT_CELLULAR.
            if (networkCapabilities.hasTransport(1)) {
                postNetworkType(0);
                return;
            }
            if (networkCapabilities.hasTransport(0)) {
                // Without the phone's network type the generation is estimated: internet (12) plus
                // validated (16) plus not-metered (11) gives 4, internet and validated alone give
                // 3, and anything else gives 2. For example, a validated, metered mobile network
                // gives 3.
                if (networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16)) {
                    if (networkCapabilities.hasCapability(11)) {
                        postNetworkType(4);
                        return;
                    } else {
                        postNetworkType(3);
                        return;
                    }
                }
                postNetworkType(2);
                return;
            }
            // Any other transport counts as no connection.
            postNetworkType(1);
        }
    }

    // Type codes: 0 Wi-Fi, 1 no connection, 2 to 5 mobile 2G to 5G; handled on the main thread
    public final void postNetworkType(int i) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Exactly one icon matches the code: the Wi-Fi connection icon for 0, the 2G to 5G
                // icons for 2 to 5; code 1 (no connection) hides them all.
                AppCompatImageView[] icons = {wifiConnectionIcon, null, connection2gIcon, connection3gIcon, connection4gIcon, connection5gIcon};
                // Example: for i = 3 only connection3gIcon is shown and the Wi-Fi and other mobile
                // icons are hidden; null entries, meaning missing icons and slot 1, are skipped.
                for (int k = 0; k < icons.length; k++) {
                    if (icons[k] != null) {
                        icons[k].setVisibility(k == i ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Same choice as the connectivity broadcast: the phone's network type is read only with
     * READ_PHONE_STATE, otherwise the capabilities decide.
     */
    public final void refreshNetworkType() {
        // checkSelfPermission returns 0 when the permission is granted.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != 0) {
            updateNetworkStatus();
        } else {
            updateNetworkStatusFromPhone();
        }
    }

    public final void updateNetworkStatusFromPhone() {
        if (Build.VERSION.SDK_INT >= 23) {
            ConnectivityManager connectivityManager = this.connectivityManager;
            if (connectivityManager != null) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = this.connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(1)) {
                        postNetworkType(0);
                        return;
                    }
                    if (networkCapabilities.hasTransport(0)) {
                        // TelephonyManager types map as follows: 20 (NR) gives 5, 13 (LTE) gives
                        // 4, GPRS, EDGE, CDMA, 1xRTT and iDEN give 2, and the UMTS, EVDO, HSPA and
                        // eHRPD family gives 3. Unknown or other values give 1 even though mobile
                        // transport is present.
                        int networkType = ((TelephonyManager) this.activity.getSystemService("phone")).getNetworkType();
                        if (networkType != 20) {
                            switch (networkType) {
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    postNetworkType(2);
                                    return;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    postNetworkType(3);
                                    return;
                                case 13:
                                    postNetworkType(4);
                                    return;
                                default:
                                    postNetworkType(1);
                                    return;
                            }
                        }
                        postNetworkType(5);
                        return;
                    }
                    // A network that is neither Wi-Fi nor mobile, or one with missing capabilities
                    // or no manager, is reported as code 1.
                    postNetworkType(1);
                    return;
                }
                postNetworkType(1);
                return;
            }
            postNetworkType(1);
        }
    }

    @Override
    public final void onClick(View view) {
        // While MyMethods.editMode is set the click is ignored.
        if (!MyMethods.editMode) {
            int i;
            WifiManager wifiManager2 = this.wifiManager;
            // The toggle needs the WifiManager and both on/off icons; if either icon is missing,
            // the click does nothing.
            if (!(wifiManager2 == null || this.wifiOnIcon == null || this.wifiOffIcon == null)) {
                // Up to API 28 setWifiEnabled switches Wi-Fi directly, and the icons are swapped
                // at once rather than waiting for the state broadcast.
                if (Build.VERSION.SDK_INT <= 28) {
                    if (!wifiManager2.isWifiEnabled()) {
                        this.wifiManager.setWifiEnabled(true);
                        this.wifiOnIcon.setVisibility(View.VISIBLE);
                        i = View.GONE;
                    } else {
                        this.wifiManager.setWifiEnabled(false);
                        this.wifiOnIcon.setVisibility(View.GONE);
                        i = View.VISIBLE;
                    }
                    this.wifiOffIcon.setVisibility(i);
                    return;
                }
                // Apps can no longer toggle Wi-Fi themselves, so open the system settings
                startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // In edit mode it returns false so the long click is not consumed; otherwise it returns
        // true whether or not anything changed.
        if (!MyMethods.editMode) {
            ModuleElement moduleElement;
            int i = this.itemId;
            if (i != 0) {
                moduleElement = ((Speed_Activity) this.listener).getModuleAt(i);
            } else {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    moduleElement = (ModuleElement) bundle.getParcelable("SaveLoadModuleElement");
                } else {
                    moduleElement = null;
                }
            }
            if (moduleElement != null) {
                // Acts only when the long-clicked view is the activity's focused view and the
                // parent fragment is a WidgetFragment2 whose view carries tag_element_key.
                if (view == this.activity.getCurrentFocus()) {
                    WidgetFragment2 widgetFragment2 = (WidgetFragment2) getParentFragment();
                    if (widgetFragment2 != null) {
                        View view2 = widgetFragment2.getView();
                        if (!(view2 == null || view2.getTag(com.talvotro.motorcar.R.id.tag_element_key) == null)) {
                            // Switch the parent element to its next layout variant, wrapping to the first
                            Integer num = (Integer) view2.getTag(com.talvotro.motorcar.R.id.tag_element_key);
                            num.getClass();
                            ((Speed_Activity) this.listener).getClass();
                            // The ElementSettings entry is looked up in SaveLoad_Service.firstMap
                            // by the tag's Integer; its bottomConstraint holds the current variant
                            // index within cellRow.
                            ElementSettings elementSettings = (ElementSettings) SaveLoad_Service.firstMap.get(num);
                            // Only the second pass can return: when sortModules finds nothing for
                            // variant 1, the element has a single variant and nothing changes.
                            for (int i2 = 0; i2 < 2; i2++) {
                                int i3 = elementSettings.cellRow;
                                if (((Speed_Activity) this.listener).sortModules(i3, i2).isEmpty() && i2 == 1) {
                                    return true;
                                }
                            }
                            int i4 = elementSettings.cellRow;
                            // Example: with bottomConstraint 1 and variants 0 to 2, it becomes 2;
                            // the next long press finds variant 3 empty and resets it to 0.
                            int i5 = elementSettings.bottomConstraint + 1;
                            if (!((Speed_Activity) this.listener).sortModules(i4, i5).isEmpty()) {
                                elementSettings.bottomConstraint++;
                            } else {
                                elementSettings.bottomConstraint = 0;
                            }
                            // The flag is set before the parent's saveAndRefresh is called with
                            // the updated settings.
                            MyMethods.layoutChanged = true;
                            widgetFragment2.saveAndRefresh();
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }
}
