/*
 * Shows a Bluetooth on/off widget cell and switches Bluetooth, or asks the system to, when it is
 * tapped. onAttach takes the host, and onCreate reads the module id and the default adapter.
 * onCreateView resolves the module element, inflates a themed or bundled layout, pins it into the
 * grid with constraint params and finds the two state icons by tag. onResume registers the state
 * receiver and syncs the icons with the adapter, and onPause unregisters it, so each resume is
 * matched by one pause. Taps toggle Bluetooth, and long clicks on the focused view cycle the
 * cell's module group.
 */
package app.connection;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import app.service.tasks.ItemSelectedListener;

import app.receivers.MultiBroadcastReceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import app.widget5.WidgetFragment2;

import helpers.IntentFactory;

import androidx.constraintlayout.widget.ConstraintLayout;

public class BluetoothWidgetFragment
        extends Fragment
        implements View.OnClickListener,
        View.OnLongClickListener {
    public Speed_Activity activity;
    public BluetoothAdapter bluetoothAdapter;
    public ItemSelectedListener listener;
    public int moduleId = 0;
    /**
     * Found by the tags "bluetooth_on" and "bluetooth_off" in onCreateView. If the inflated layout
     * lacks either tag, onResume leaves the icons alone and onClick does nothing at all.
     */
    public AppCompatImageView onIcon, offIcon;
    public final int permissionRequestCode = 1;
    /**
     * Checked only on Android 12 (S) and later. As soon as one entry is missing, the whole array
     * is requested with permissionRequestCode.
     */
    public final String[] permissions = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
    /**
     * One instance per fragment, so the same object is passed to registerReceiver in onResume and
     * to unregisterReceiver in onPause.
     */
    public final MultiBroadcastReceiver stateReceiver = new MultiBroadcastReceiver(12, this);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity)
            activity = (Speed_Activity) context;
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "id" reads as 0, the same as having no arguments, and then onCreateView
            // falls back to the parcelled element.
            moduleId = getArguments().getInt("id");
        }
        // May be null on a device without Bluetooth; onResume and onClick try getDefaultAdapter
        // again whenever it is still null.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An id other than 0 looks the element up in the activity's modules; otherwise it comes
        // from the "SaveLoadModuleElement" parcelable. With neither, no view is built and null is
        // returned.
        ModuleElement element = null;
        if (moduleId != 0)
            element = ((Speed_Activity) listener).getModuleAt(moduleId);
        else {
            Bundle bundle = getArguments();
            if (bundle != null)
                element = bundle.getParcelable("SaveLoadModuleElement");
        }
        if (element != null) {
            int layoutId;
            // A theme layout named by iconName wins. Otherwise the name is themeFragmentName +
            // title + "0", so a prefix "w_" and title "bt" look up "w_bt0" in themePackage.
            // getIdentifier gives 0 when there is no match.
            if (element.iconName != null) {
                layoutId = ((Speed_Activity) listener).getThemeResources()
                        .getIdentifier(element.iconName, "layout", MyMethods.themePackage);
            } else {
                layoutId = ((Speed_Activity) listener).getThemeResources()
                        .getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
            }
            View v;
            // A layout id of 0 means the theme has no such layout, so the bundled layout is
            // inflated with the fragment's own inflater instead of the theme inflater.
            if (layoutId != 0)
                v = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
            else
                v = inflater.inflate(2131493153, container, false);
            // Reuses the params found for the element's cellRow under gridManager when there are
            // any. Width and height are then forced to 0 so that the constraints set below decide
            // the size.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(v, element.cellRow, com.talvotro.motorcar.R.id.gridManager);
            if (params == null) {
                params = new ConstraintLayout.LayoutParams(0, 0);
            }
            params.width = 0;
            params.height = 0;
            // A preview_layout pins the view to fixed cell guides, and a PreviewSlotLayout uses
            // the element's stored constraints. Any other container also gets a freshly generated
            // view id, which is written back to element.viewId before the same constraints are
            // applied.
            if (container instanceof preview_layout) {
                params.leftToLeft = com.talvotro.motorcar.R.id.cell_start;
                params.topToTop = com.talvotro.motorcar.R.id.cell_end;
                params.rightToRight = com.talvotro.motorcar.R.id.cell_center;
                params.bottomToBottom = com.talvotro.motorcar.R.id.cell_end_h;
            } else {
                if (container instanceof PreviewSlotLayout) {
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                } else {
                    boolean resumed = Speed_Activity.isResumed;
                    int uniqueId = View.generateViewId();
                    element.viewId = uniqueId;
                    v.setId(uniqueId);
                    params.leftToLeft = element.startConstraint;
                    params.topToTop = element.endConstraint;
                    params.rightToRight = element.topConstraint;
                    params.bottomToBottom = element.bottomConstraint;
                }
            }
            v.setLayoutParams(params);
            // The icons are looked up by tag rather than by id, so theme layouts only need to
            // carry these tags.
            onIcon = v.findViewWithTag("bluetooth_on");
            offIcon = v.findViewWithTag("bluetooth_off");
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            return v;
        }
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override public final void onDetach() {
        super.onDetach();
        listener = null;
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. activity is still set at this point because
        // onDetach, which clears it, comes after onPause.
        activity.unregisterReceiver(stateReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered on every resume. The icons are then synced with isEnabled at this moment, so
        // a state change made while paused shows up.
        activity.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (onIcon != null && offIcon != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    onIcon.setVisibility(View.GONE);
                    offIcon.setVisibility(View.VISIBLE);
                } else {
                    onIcon.setVisibility(View.VISIBLE);
                    offIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onClick(View view) {
        // Taps do nothing while the shared edit-mode flag is on.
        if (MyMethods.editMode) return;
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (onIcon != null && offIcon != null) {
                // From Android 12 both permissions must be granted. The first missing one triggers
                // a single request for the whole array and ends the tap, so a further tap is
                // needed to toggle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Ask for the Bluetooth permissions first if any is missing
                    if (activity != null && permissions != null) {
                        for (String permission : permissions) {
                            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
                                return;
                            }
                        }
                    }
                }
                // The intent is chosen from isEnabled at tap time. The icons are not touched in
                // this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Apps may no longer toggle Bluetooth directly, so ask the system
                    if (!bluetoothAdapter.isEnabled()) {
                        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    } else {
                        startActivity(new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE"));
                    }
                } else {
                    // Before Android 13 the adapter is switched directly with enable or disable,
                    // and both icons are set in the same step.
                    if (!bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.enable();
                        onIcon.setVisibility(View.GONE);
                        offIcon.setVisibility(View.VISIBLE);
                    } else {
                        bluetoothAdapter.disable();
                        onIcon.setVisibility(View.VISIBLE);
                        offIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Outside edit mode the long click is always consumed by returning true, even when nothing
        // changes. In edit mode, false lets the event pass on.
        if (!MyMethods.editMode) {
            ModuleElement element = null;
            if (moduleId != 0)
                element = ((Speed_Activity) listener).getModuleAt(moduleId);
            else {
                Bundle bundle = getArguments();
                if (bundle != null)
                    element = bundle.getParcelable("SaveLoadModuleElement");
            }
            if (element != null) {
                // Acts only when the long-clicked view holds focus, and it works on the parent
                // WidgetFragment2's settings, not on this fragment's element.
                if (view == activity.getCurrentFocus()) {
                    View currentContentView;
                    WidgetFragment2 fragment = ((WidgetFragment2) getParentFragment());
                    if (fragment != null) {
                        currentContentView = fragment.getView();
                        if (currentContentView != null && currentContentView.getTag(com.talvotro.motorcar.R.id.tag_element_key) != null) {
                            // This local moduleId shadows the field. It is the key into
                            // SaveLoad_Service.firstMap, read from the parent view's
                            // tag_element_key.
                            Integer moduleId = (Integer) currentContentView.getTag(com.talvotro.motorcar.R.id.tag_element_key);
                            ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get(moduleId);
                            // Only the pass with row == 1 can return. When group 1 of this cellRow
                            // is empty there is nothing to cycle to, and the long click ends with
                            // no change.
                            for (int row = 0; row < 2; row++) {
                                if (((Speed_Activity) listener).sortModules(settings.cellRow, row).isEmpty() &&
                                        row == 1) {
                                    return true;
                                }
                            }
                            // Advance to the next non-empty group, wrapping back to the first
                            if (!((Speed_Activity) listener).sortModules(settings.cellRow, settings.bottomConstraint + 1).isEmpty()) {
                                settings.bottomConstraint = settings.bottomConstraint + 1;
                            } else {
                                settings.bottomConstraint = 0;
                            }
                            // The static layoutChanged flag is raised before the parent saves and
                            // refreshes, so it is already set when saveAndRefresh runs.
                            MyMethods.layoutChanged = true;
                            fragment.saveAndRefresh();
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }
}
