/*
 * Runs the floating-window page of the permission walkthrough, which sends the user to the system
 * overlay settings screen instead of making a runtime request. On API 23+, when overlays are not
 * yet allowed, the allow button launches that screen through overlayPermissionLauncher. Both the
 * launcher callback and onResume then check Settings.canDrawOverlays, and once it is true they
 * call the host's requestPermission with the marker "Fragment_Up_Windows". onAttach must run
 * first, storing the host as both activity and listener, because every path reads them. Skip
 * records false under the overlay settings action name in "widget_pref" and forwards the same
 * marker.
 */
package permissions;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.Speed_Activity;

public class OverlayPermissionFragment extends Fragment implements View.OnClickListener {

    public ItemSelectedListener listener;
    public AppCompatButton permissionButton;
    /**
     * Set only when the host is a Speed_Activity. The result callback and onResume skip their
     * check while it is null.
     */
    public Speed_Activity activity;
    /**
     * Counts allow presses; the skip button shows once this reaches 2.
     */
    public int clickCount = 0;

    /**
     * registerForActivityResult is called in a field initializer so that registration happens
     * while the fragment is being created, before it starts, as the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> overlayPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Back from the overlay settings screen: report the page as done once the permission is granted.
            if (Build.VERSION.SDK_INT >= 23 && activity != null && Settings.canDrawOverlays(activity)) {
                ((Speed_Activity) listener).requestPermission(new String[]{"Fragment_Up_Windows"});
            }
        }
    });

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.talvotro.motorcar.R.layout.fragment_permission_item, container, false);

        AppCompatButton btn_allow_access = view.findViewById(com.talvotro.motorcar.R.id.btn_allow_access);
        btn_allow_access.setOnClickListener(this);
        this.permissionButton = view.findViewById(com.talvotro.motorcar.R.id.btn_skip_permission);
        this.permissionButton.setOnClickListener(this);

        AppCompatTextView permissionInfo = view.findViewById(com.talvotro.motorcar.R.id.txt_version);
        permissionInfo.setText(getString(com.talvotro.motorcar.R.string.perm_floating_window));

        AppCompatImageView permissionIcon = view.findViewById(com.talvotro.motorcar.R.id.icon_app_splash);
        ConstraintLayout layout = view.findViewById(com.talvotro.motorcar.R.id.background_layout);
        layout.setBackgroundColor(-14575885);
        permissionIcon.setImageResource(com.talvotro.motorcar.R.drawable.anim_white_widget);
        Drawable drawable = permissionIcon.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) { ((AnimatedVectorDrawable) drawable).start(); }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        String[] permissions;
        // Whenever the page resumes and overlays are already allowed, the marker is sent without
        // any click. Below API 23 this never fires.
        if (Build.VERSION.SDK_INT >= 23 && this.activity != null && Settings.canDrawOverlays(this.activity)) {
            permissions = new String[]{"Fragment_Up_Windows"};
            ((Speed_Activity) this.listener).requestPermission(permissions);
        }
    }

    @Override
    public final void onClick(View v) {
        String[] permissions;
        switch (v.getId()) {
            case com.talvotro.motorcar.R.id.btn_allow_access:
                // On API 23+ with overlays still blocked, the settings intent targets this package
                // through a "package:" URI. Otherwise no screen opens, but the press is still
                // counted below.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this.activity)) {
                    try {
                        this.overlayPermissionLauncher.launch(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.activity.getPackageName())));
                    } catch (Exception e) {
                        // settings screen could not be opened: offer the skip button right away
                        this.clickCount = 2;
                    }
                }
                // A normal first press goes from 0 to 1 and keeps skip hidden. A failed launch
                // forces the count to 2 and then increments it to 3, so skip shows at once.
                this.clickCount++;
                if (this.clickCount >= 2) {
                    this.permissionButton.setVisibility(View.VISIBLE);
                }
                break;
            case com.talvotro.motorcar.R.id.btn_skip_permission:
                // Below API 23 a skip press does nothing: it neither stores the flag nor forwards
                // the marker.
                if (Build.VERSION.SDK_INT >= 23) {
                    this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, false).apply();
                    permissions = new String[]{"Fragment_Up_Windows"};
                    ((Speed_Activity) this.listener).requestPermission(permissions);
                    break;
                }
                break;
        }
    }
}
