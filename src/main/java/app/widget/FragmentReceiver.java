package app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;

import com.talvotro.motorcar.MyService;

/**
 * Receiver of an AddressWidgetFragment. Mode 0 ("talvotro_Adress_Update") shows the address the
 * service cached in MyService.lastAddress; any other mode handles edit-mode colour and exit
 * messages.
 */
public final class FragmentReceiver extends BroadcastReceiver {
    public final int mode;
    public final AddressWidgetFragment owner;

    public FragmentReceiver(AddressWidgetFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AddressWidgetFragment fragment = owner;
        switch (mode) {
            case 0:
                if (intent != null) {
                    Address address = MyService.lastAddress;
                    // Without a cached address the current text stays.
                    if (address != null) {
                        fragment.showAddress(address);
                    }
                }
                return;
            default:
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    String tip = intent.getStringExtra("tip");
                    if (action != null && action.equals("exit_edit_mode")) {
                        // Leaving edit mode detaches the colour receiver.
                        fragment.getBroadcastManager().unregisterReceiver(fragment.colorReceiver);
                    } else if (tip != null && tip.equals("color_title")) {
                        // Applied only while resumed; otherwise onResume catches up.
                        if (fragment.resumed) {
                            if (fragment.addressView != null) {
                                fragment.addressView.setTextColor(intent.getIntExtra("color", 0));
                            }
                        } else {
                            fragment.colorPending = true;
                        }
                    }
                }
                return;
        }
    }
}
