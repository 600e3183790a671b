/*
 * Shows the newest notification that the app's notification-listener service relays, inside a
 * theme module. onResume checks that the listener is enabled and offers a settings dialog once if
 * it is not, then registers infoReceiver for "info_widget" broadcasts and starts the service;
 * onPause unregisters the receiver. Each posted or updated notification replaces the text and icon
 * and records its package in selectedPackage, while a removal clears them only when it comes from
 * that same package. A tap launches the recorded package, or opens the module settings while
 * nothing is shown.
 */
package alert;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.info_widget.info_service_update;

import app.service.tasks.DialogDismissListener;
import app.widget3.ThemeModuleFragment;

/**
 * Info module ("o_info"): the latest notification of another app (text and icon), relayed by
 * info_service_update as "info_widget" local broadcasts. A tap opens the app that posted it, or
 * the module settings when nothing is shown.
 */
public class InfoFragment extends ThemeModuleFragment {
    /**
     * Static like NaviRadarWidgetFragment.dialogShown: the notification-access dialog shows once
     * until DialogDismissListener kind 12 clears it.
     */
    public static boolean dialogShown;
    /**
     * Both views are looked up by tag in bindViews and stay null when the layout has no such tag,
     * so every use below checks them first.
     */
    public AppCompatTextView infoText;
    public AppCompatImageView infoImage;
    /**
     * Package of the notification now on screen; null means nothing is shown, which makes onClick
     * open the settings instead of launching an app.
     */
    public String selectedPackage = null;

    /**
     * Same extras as AlertReceiver kind 1: "PackageName", "StatusBarNotification" and "action"
     * (posted / update / removed).
     */
    public final BroadcastReceiver infoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that lacks any one of the three extras is dropped here, so a removal
            // must still carry its notification to clear the display.
            if (intent == null) return;
            String packageName = intent.getStringExtra("PackageName");
            Notification notification = intent.getParcelableExtra("StatusBarNotification");
            String action = intent.getStringExtra("action");
            if (packageName == null || notification == null || action == null) return;
            if (action.equals("removed")) {
                // A removal from another package leaves the display alone: with "a" shown,
                // removing a notification of "b" changes nothing.
                if (packageName.equals(selectedPackage)) {
                    selectedPackage = null;
                    if (infoImage != null) infoImage.setImageDrawable(null);
                    if (infoText != null) infoText.setText("---");
                }
                return;
            }
            // Any action other than "removed" counts as posted or updated, so the newest broadcast
            // always takes over the display.
            selectedPackage = packageName;
            if (infoText != null) {
                // The text falls back in order from the ticker text to the "android.title" extra
                // to "---".
                String text = "---";
                if (notification.tickerText != null) {
                    text = notification.tickerText.toString();
                } else if (notification.extras != null && notification.extras.get("android.title") != null) {
                    text = String.valueOf(notification.extras.get("android.title"));
                }
                infoText.setText(text);
            }
            if (infoImage != null) {
                // The large icon wins over the small one; with neither, the image is cleared by
                // setting a null drawable.
                Drawable drawable = null;
                if (notification.getLargeIcon() != null) {
                    drawable = notification.getLargeIcon().loadDrawable(InfoFragment.this.context);
                } else if (notification.getSmallIcon() != null) {
                    drawable = notification.getSmallIcon().loadDrawable(InfoFragment.this.context);
                }
                infoImage.setImageDrawable(drawable);
            }
        }
    };

    public InfoFragment() {
        // Passes a key string and the layout to ThemeModuleFragment, which inflates it before
        // bindViews finds the tagged views.
        super("color_title", R.layout.navi_widget);
    }

    @Override
    public void bindViews(View view) {
        infoImage = view.findViewWithTag("info_image");
        infoText = view.findViewWithTag("info_text");
        styleText(infoText);
    }

    @Override
    public void applyColor(int color) {
        if (infoText != null) infoText.setTextColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, but showNotificationAccessDialog lets only one dialog
        // open while dialogShown is set.
        if (!isNotificationListenerEnabled()) {
            showNotificationAccessDialog();
        }
        getBroadcastManager().registerReceiver(infoReceiver, new IntentFilter("info_widget"));
        // Starting the listener service makes it rebind if the system has not connected it yet.
        context.startService(new Intent(context, info_service_update.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no receiver stays registered with the
        // broadcast manager while the fragment is paused.
        getBroadcastManager().unregisterReceiver(infoReceiver);
    }

    public boolean isNotificationListenerEnabled() {
        // The setting holds flattened component names joined by colons, e.g. "p/p.A:q/q.B"; a
        // match needs both this app's package and the service's class name, and an empty or absent
        // setting gives false.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            for (String name : flat.split(":")) {
                ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null && TextUtils.equals(info_service_update.class.getName(), cn.getClassName())
                        && TextUtils.equals(context.getPackageName(), cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showNotificationAccessDialog() {
        if (!dialogShown) {
            // Set before show so later resumes do not stack more dialogs; the flag is static and
            // so shared by every instance of this fragment.
            dialogShown = true;
            new AlertDialog.Builder(context)
                    .setMessage(getString(R.string.notification_listener_summary))
                    .setTitle(getString(R.string.notification_listener_title))
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        try {
                            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogDismissListener(12))
                    .create()
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored in edit mode, where touches arrange the module instead of using it.
        if (MyMethods.editMode) return;
        if (selectedPackage != null) {
            // When the package has no launch intent the tap does nothing, and the settings are not
            // opened either.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(selectedPackage);
            if (intent != null) {
                startActivity(intent);
            }
            return;
        }
        showSettings();
    }
}
