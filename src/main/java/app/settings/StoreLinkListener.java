/*
 * Handles a button press in the store prompt dialog, acting on the kind fixed at construction:
 * kind 0 opens the app's store listing, and any other kind opens the product web page in a
 * browser. It reads packageName and the package strings from the fragment, and the fragment's
 * onCreateView sets those, so the dialog must only be shown after the view exists.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvotro.motorcar.R;

public final class StoreLinkListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final WidgetSettingsFragment fragment;

    public StoreLinkListener(WidgetSettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                WidgetSettingsFragment widgetSettingsFragment2 = this.fragment;
                widgetSettingsFragment2.getClass();
                try {
                    // Base and free builds use the market: scheme and every other package uses the
                    // appmarket: listing; startActivity throws when nothing can open the URI, and
                    // that throw lands in the catch.
                    if (widgetSettingsFragment2.packageName.equals(widgetSettingsFragment2.basePackage) || widgetSettingsFragment2.packageName.equals(widgetSettingsFragment2.freePackage)) {
                        widgetSettingsFragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talvotro.motorcar")));
                        return;
                    } else {
                        widgetSettingsFragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.talvotro.motorcar.huawei")));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (widgetSettingsFragment2.packageName.equals(widgetSettingsFragment2.basePackage) || widgetSettingsFragment2.packageName.equals(widgetSettingsFragment2.freePackage)) {
                        // Duration 1 is Toast.LENGTH_LONG; this branch repeats the test above, so
                        // the message matches the store that was tried.
                        Toast.makeText(widgetSettingsFragment2.requireActivity(), widgetSettingsFragment2.getString(R.string.app_gallery_not_found), 1).show();
                        return;
                    } else {
                        Toast.makeText(widgetSettingsFragment2.requireActivity(), "App Gallery application not found", 1).show();
                        return;
                    }
                }
            default:
                WidgetSettingsFragment widgetSettingsFragment3 = this.fragment;
                widgetSettingsFragment3.getClass();
                widgetSettingsFragment3.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://product-site.example/en")));
                return;
        }
    }
}
