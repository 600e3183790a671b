/*
 * Asks the user to grant notification-listener access and moves on once it is granted or skipped.
 * onAttach keeps the host both as a Speed_Activity and as an ItemSelectedListener. onCreateView
 * builds the screen, starts the header animation and records notification_player=1 in the
 * "Choes_player" preferences. Each onResume reads the system's enabled_notification_listeners
 * setting and calls skipPermission only when two specific listener classes of this app's own
 * package are both listed. The first button opens the system settings screen; from the second tap
 * on, a settings button is shown that stores false and skips.
 */
package permissions;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;

public class NotificationAccessFragment extends Fragment implements View.OnClickListener {
    /**
     * Counts taps on notificationButton1. When it reaches 2, settingsButton is made visible.
     */
    public int clickCount = 0;
    public ItemSelectedListener itemListener;
    /**
     * Stays null when the host is not a Speed_Activity, yet onCreateView, onResume and onClick all
     * dereference it, so the host must be one.
     */
    public Speed_Activity hostActivity;
    /**
     * Kept as a field so that onClick can reveal it after repeated taps.
     */
    public AppCompatButton settingsButton;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            hostActivity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            itemListener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(context + " must implement "
                + "MyListFragment.OnItemSelectedListener");
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.fragment_notification, container, false);

        AppCompatButton notificationButton1 = view.findViewById(R.id.notificationButton1);
        notificationButton1.setOnClickListener(this);

        settingsButton = view.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);

        AppCompatTextView notificationTitleTV = view.findViewById(R.id.notificationTitleTV);
        notificationTitleTV.setText(getString(R.string.notifi_access));

        final AppCompatImageView mainHeaderIV = view.findViewById(R.id.mainHeaderIV);

        final ConstraintLayout notificationCL65 = view.findViewById(R.id.notificationCL65);
        notificationCL65.setBackgroundColor(0xFF8642AE);

        mainHeaderIV.setImageResource(R.drawable.avd_music);
        // The animation starts only when the drawable really is an AnimatedVectorDrawable;
        // otherwise the image is shown still.
        if (mainHeaderIV.getDrawable() instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) mainHeaderIV.getDrawable()).start();
        }

        // Written each time the view is created, before any access check, and kept separately from
        // "widget_pref".
        hostActivity.getSharedPreferences("Choes_player", 0)
                .edit().putInt("notification_player", 1).apply();

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        String ownPackage = hostActivity.getPackageName();
        // The setting is a colon-separated list of flattened component names. When it is null or
        // empty, nothing happens and the user stays on this screen.
        String enabledListeners = Settings.Secure.getString(
                hostActivity.getContentResolver(),
                "enabled_notification_listeners"
        );
        if (!TextUtils.isEmpty(enabledListeners)) {
            for (String flattenedName : enabledListeners.split(":")) {
                // Entries that cannot be parsed give null and are skipped.
                ComponentName listenerName = ComponentName.unflattenFromString(flattenedName);
                if (listenerName != null) {
                    if (TextUtils.equals(
                            "com.talvotro.motorcar.playerwidget.NotificationListener",
                            listenerName.getClassName()
                    )) {
                        // Only a listener from this same package counts. Once it matches, the
                        // setting is read again and searched for the second class, and the method
                        // returns whatever that search finds, without looking at later entries of
                        // the outer list.
                        if (TextUtils.equals(ownPackage, listenerName.getPackageName())) {
                            final String packageName = hostActivity.getPackageName();
                            final String recheckedListeners = Settings.Secure.getString(
                                    hostActivity.getContentResolver(),
                                    "enabled_notification_listeners"
                            );
                            if (!TextUtils.isEmpty(recheckedListeners)) {
                                for (String componentName : recheckedListeners.split(":")) {
                                    final ComponentName serviceName =
                                            ComponentName.unflattenFromString(componentName);
                                    if (serviceName != null) {
                                        if (TextUtils.equals(
                                                "com.talvotro.motorcar.info_widget.info_service_update",
                                                serviceName.getClassName()
                                        )) {
                                            if (TextUtils.equals(
                                                    packageName,
                                                    serviceName.getPackageName()
                                            )) {
                                                // Reached only when both classes are enabled for
                                                // this package. For example,
                                                // "own/…NotificationListener:own/…info_service_update"
                                                // skips the screen, while a setting with only the
                                                // first entry returns without skipping.
                                                final String[] notificationAccessKeys = new String[]{"enabled_notification_listeners"};
                                                ((Speed_Activity) itemListener).skipPermission(
                                                        notificationAccessKeys
                                                );
                                                return;
                                            }
                                        }
                                    }
                                }
                                // The second class was not found, so the screen stays in place
                                // until a later resume.
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(final View view) {
        int i = view.getId();
        if (i == R.id.notificationButton1) {
            try {
                // If no settings activity exists, the exception is ignored, and the tap is still
                // counted below.
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            } catch (ActivityNotFoundException ignored) {
            }
            clickCount++;
            // setVisibility(0) is View.VISIBLE. The first tap only opens settings, and every tap
            // from the second on reveals the skip path.
            if (clickCount >= 2) {
                settingsButton.setVisibility(0);
            }
        } else if (i == R.id.settingsButton) {
            // The skip path records false under the same key that onResume checks, then hands the
            // same one-key array to skipPermission.
            hostActivity.getSharedPreferences("widget_pref", 0)
                    .edit().putBoolean("enabled_notification_listeners", false).apply();
            final String[] notificationAccessKeys = new String[]{"enabled_notification_listeners"};
            ((Speed_Activity) itemListener).skipPermission(notificationAccessKeys);
        }
    }
}
