package alert;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.info_widget.info_service_update;

import app.service.tasks.DialogDismissListener;
import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import ui.FontLoader;

/**
 * Info module ("o_info"): the latest notification of another app (text and icon), relayed by
 * info_service_update as "info_widget" local broadcasts. A tap opens the app that posted it, or
 * the module settings when nothing is shown.
 */
public class InfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Static like NaviRadarWidgetFragment.dialogShown: the notification-access dialog shows once
     * until DialogDismissListener kind 12 clears it.
     */
    public static boolean dialogShown;
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    public LocalBroadcastManager broadcastManager;
    public AppCompatTextView infoText;
    public AppCompatImageView infoImage;
    public String selectedPackage = null;
    public int moduleId = 0;
    public boolean colorPending = false;
    public boolean resumed = false;

    public final BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getStringExtra("action");
            String tip = intent.getStringExtra("tip");
            if (action != null && action.equals("exit_edit_mode")) {
                broadcastManager.unregisterReceiver(colorReceiver);
            } else if (tip != null && tip.equals("color_title")) {
                if (resumed) {
                    if (infoText != null) infoText.setTextColor(intent.getIntExtra("color", 0));
                } else {
                    colorPending = true;
                }
            }
        }
    };

    /**
     * Same extras as AlertReceiver kind 1: "PackageName", "StatusBarNotification" and "action"
     * (posted / update / removed).
     */
    public final BroadcastReceiver infoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String packageName = intent.getStringExtra("PackageName");
            Notification notification = intent.getParcelableExtra("StatusBarNotification");
            String action = intent.getStringExtra("action");
            if (packageName == null || notification == null || action == null) return;
            if (action.equals("removed")) {
                if (packageName.equals(selectedPackage)) {
                    selectedPackage = null;
                    if (infoImage != null) infoImage.setImageDrawable(null);
                    if (infoText != null) infoText.setText("---");
                }
                return;
            }
            selectedPackage = packageName;
            if (infoText != null) {
                String text = "---";
                if (notification.tickerText != null) {
                    text = notification.tickerText.toString();
                } else if (notification.extras != null && notification.extras.get("android.title") != null) {
                    text = String.valueOf(notification.extras.get("android.title"));
                }
                infoText.setText(text);
            }
            if (infoImage != null) {
                Drawable drawable = null;
                if (notification.getLargeIcon() != null) {
                    drawable = notification.getLargeIcon().loadDrawable(activity);
                } else if (notification.getSmallIcon() != null) {
                    drawable = notification.getSmallIcon().loadDrawable(activity);
                }
                infoImage.setImageDrawable(drawable);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleId = getArguments().getInt("id");
        }
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement element = getModuleElement();
        if (element == null) {
            return null;
        }
        // The theme layout is named by iconName, or else by prefix + title + "0".
        int layoutId;
        if (element.iconName != null) {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
        } else {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
        }
        View view;
        if (layoutId != 0) {
            view = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
        } else {
            view = inflater.inflate(R.layout.navi_widget, container, false);
        }
        view.setOnClickListener(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }
        params.width = 0;
        params.height = 0;
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.ps_start_item;
            params.topToTop = R.id.ps_end_item;
            params.rightToRight = R.id.ps_top_item;
            params.bottomToBottom = R.id.ps_bottom_item;
        } else {
            if (!(container instanceof PreviewSlotLayout)) {
                view.setId(element.viewId = View.generateViewId());
            }
            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        }
        view.setLayoutParams(params);
        infoImage = view.findViewWithTag("info_image");
        infoText = view.findViewWithTag("info_text");
        if (infoText != null) {
            infoText.setTypeface(FontLoader.getTypeface(activity, activity.getSharedPreferences("Setting", 0).getInt("font_widget", 0)));
            infoText.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (MyMethods.editMode) {
            broadcastManager.registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (colorPending) {
            if (infoText != null) {
                infoText.setTextColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_title", 0));
            }
            colorPending = false;
        }
        if (!isNotificationListenerEnabled()) {
            showNotificationAccessDialog();
        }
        broadcastManager.registerReceiver(infoReceiver, new IntentFilter("info_widget"));
        // Starting the listener service makes it rebind if the system has not connected it yet.
        activity.startService(new Intent(activity, info_service_update.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        broadcastManager.unregisterReceiver(infoReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        broadcastManager.unregisterReceiver(colorReceiver);
    }

    public boolean isNotificationListenerEnabled() {
        String flat = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            for (String name : flat.split(":")) {
                ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null && TextUtils.equals(info_service_update.class.getName(), cn.getClassName())
                        && TextUtils.equals(activity.getPackageName(), cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showNotificationAccessDialog() {
        if (!dialogShown) {
            dialogShown = true;
            new AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.notification_listener_summary))
                    .setTitle(getString(R.string.notification_listener_title))
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")))
                    .setNegativeButton(android.R.string.cancel, new DialogDismissListener(12))
                    .create()
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        if (MyMethods.editMode) return;
        if (selectedPackage != null) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(selectedPackage);
            if (intent != null) {
                startActivity(intent);
            }
            return;
        }
        SharedPreferences pref = activity.getSharedPreferences("widget_pref", 0);
        ModuleElement element = getModuleElement();
        if (element != null && !pref.getBoolean("lock", false) && (!pref.getBoolean("lock_speed", true) || MyService.currentSpeed < 15)) {
            WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
            Bundle args = new Bundle();
            args.putString("Tip_Widget", element.title);
            args.putInt("tm_id", moduleId);
            dialogFragment.setArguments(args);
            dialogFragment.show(getChildFragmentManager(), "Dialog_Click_Widget");
        }
    }

    public final ModuleElement getModuleElement() {
        if (moduleId != 0) {
            return ((Speed_Activity) listener).getModuleAt(moduleId);
        }
        return getArguments() != null ? getArguments().getParcelable("SaveLoadModuleElement") : null;
    }
}
