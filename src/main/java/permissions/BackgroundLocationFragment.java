/*
 * Shows the background-location page of a permission walkthrough: it inflates the shared
 * permission layout and fills it with this page's text, background colour and animated icon.
 * onAttach must succeed first, because both click paths cast the stored listener to Speed_Activity
 * and call its requestPermission. The allow button forwards the permission on every press and
 * counts the presses, and the skip button becomes visible from the second press on. Skipping
 * writes false under the permission name in the "widget_pref" preferences and then forwards the
 * same request.
 */
package permissions;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;

import com.talvotro.motorcar.Speed_Activity;

public class BackgroundLocationFragment extends Fragment implements View.OnClickListener {

    /**
     * Counts allow presses on this instance. It starts at 0 and only grows, so the skip button
     * appears on the second press, and nothing here hides it again.
     */
    public int clickCount = 0;
    public AppCompatButton skipButton;
    /**
     * Holds the host captured in onAttach. A host that is not an ItemSelectedListener makes
     * onAttach throw ClassCastException, so no click handling runs without one.
     */
    public ItemSelectedListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.talvotro.motorcar.R.layout.fragment_permission_item, container, false);

        // CONFIGURE PERMISSION
        AppCompatButton button = view.findViewById(com.talvotro.motorcar.R.id.btn_allow_access);
        button.setOnClickListener(this);
        skipButton = view.findViewById(com.talvotro.motorcar.R.id.btn_skip_permission);
        skipButton.setOnClickListener(this);

        AppCompatTextView permissionInfo = view.findViewById(com.talvotro.motorcar.R.id.txt_version);
        permissionInfo.setText(getString(com.talvotro.motorcar.R.string.perm_background_location));

        AppCompatImageView permissionIcon = view.findViewById(com.talvotro.motorcar.R.id.icon_app_splash);
        ConstraintLayout layout = view.findViewById(com.talvotro.motorcar.R.id.background_layout);
        layout.setBackgroundColor(-7978322);
        permissionIcon.setImageResource(com.talvotro.motorcar.R.drawable.anim_white_background_location);
        Drawable drawable = permissionIcon.getDrawable();
        // Only an AnimatedVectorDrawable is started; any other drawable type is shown without
        // animation.
        if (drawable instanceof AnimatedVectorDrawable) { ((AnimatedVectorDrawable) drawable).start(); }
        return view;
    }

    @Override
    public final void onClick(View view) {
        String[] permission;
        switch (view.getId()) {
            case com.talvotro.motorcar.R.id.btn_skip_permission:
                // apply() saves the flag asynchronously, and the request is forwarded right
                // afterwards no matter what was stored.
                requireActivity().getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean(Manifest.permission.ACCESS_BACKGROUND_LOCATION, false).apply();
                permission = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                ((Speed_Activity) listener).requestPermission(permission);
                break;

            case com.talvotro.motorcar.R.id.btn_allow_access:
                permission = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                ((Speed_Activity) listener).requestPermission(permission);
                this.clickCount += 1;

                // Because the count is checked with >= 2, the first press only requests. Press 1
                // makes clickCount 1; press 2 makes it 2 and reveals skipButton.
                if (this.clickCount >= 2) {
                    skipButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
