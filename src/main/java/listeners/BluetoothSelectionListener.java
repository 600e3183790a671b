/*
 * Saves the Bluetooth devices checked in a multi-choice list of Setting_Automation. Each click
 * rebuilds the selection from the list's checked positions and stores it as a string set under
 * BluetoothDevice.
 */
package listeners;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

import com.talvotro.motorcar.ListBlueTouch;
import com.talvotro.motorcar.settings.Setting_Automation;

import java.util.ArrayList;
import java.util.HashSet;

public final class BluetoothSelectionListener implements AdapterView.OnItemClickListener {
    public final Setting_Automation activity;
    /**
     * Device names indexed like the list rows; a checked position reads the entry at the same
     * index.
     */
    public final ArrayList devices;

    public BluetoothSelectionListener(Setting_Automation activity, ArrayList devices) {
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        position = Setting_Automation.NO_RESULT;
        Setting_Automation settings = this.activity;
        settings.getClass();
        SparseBooleanArray checked = ((ListBlueTouch) parent).getCheckedItemPositions();
        HashSet<String> selected = new HashSet<>();
        int index = 0;

        // checked can hold positions set to false, so only true values are kept; an empty
        // selection stores an empty set, replacing the old one.
        for (var count = checked.size(); index < count; ++index) {
            if (checked.valueAt(index)) {
                int devicePosition = checked.keyAt(index);
                selected.add((String) this.devices.get(devicePosition));
            }
        }

        settings.editor.putStringSet("BluetoothDevice", selected);
        settings.editor.apply();
    }
}
