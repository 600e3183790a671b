/*
 * Drives the fine-location page of the permission walkthrough: it inflates the shared permission
 * layout with its own text, background colour and animated icon, and routes both buttons through
 * onClick. Both click paths cast the listener stored by onAttach to Speed_Activity and pass a
 * one-element array holding the permission to its requestPermission. Allow presses are counted,
 * and the skip button is revealed from the second press on. Skip stores false for the permission
 * under "widget_pref" before forwarding the same request.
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

public class FineLocationFragment extends Fragment implements View.OnClickListener {

    /**
     * Despite its name, this holds the skip button (btn_skip_permission); onClick reveals it after
     * enough allow presses.
     */
    public AppCompatButton permissionButton;
    public int clickCount = 0;
    public ItemSelectedListener listener;

    /**
     * One permission string serves as both the requested permission and the preference key written
     * on skip.
     */
    private final static String permission = Manifest.permission.ACCESS_FINE_LOCATION;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host lacks ItemSelectedListener, so once attach
        // succeeds, listener is set before any click arrives.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.talvotro.motorcar.R.layout.fragment_permission_item, container, false);

        AppCompatButton button = view.findViewById(com.talvotro.motorcar.R.id.btn_allow_access);
        button.setOnClickListener(this);
        permissionButton = view.findViewById(com.talvotro.motorcar.R.id.btn_skip_permission);
        permissionButton.setOnClickListener(this);

        AppCompatTextView permissionInfo = view.findViewById(com.talvotro.motorcar.R.id.txt_version);
        permissionInfo.setText(getString(com.talvotro.motorcar.R.string.perm_fine_location));

        AppCompatImageView permissionIcon = view.findViewById(com.talvotro.motorcar.R.id.icon_app_splash);
        ConstraintLayout layout = view.findViewById(com.talvotro.motorcar.R.id.background_layout);
        layout.setBackgroundColor(-11751600);
        permissionIcon.setImageResource(com.talvotro.motorcar.R.drawable.anim_white_location);
        Drawable drawable = permissionIcon.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) { ((AnimatedVectorDrawable) drawable).start(); }

        return view;
    }

    @Override
    public final void onClick(View view) {
        String[] permissions;
        // Click ids not listed here pass through the switch with no effect.
        switch (view.getId()) {
            case com.talvotro.motorcar.R.id.btn_allow_access:
                permissions = new String[]{permission};
                ((Speed_Activity) this.listener).requestPermission(permissions);
                // The count is incremented before the check, so press 1 leaves 1 with the skip
                // button hidden, and press 2 reaches 2 and shows it.
                this.clickCount++;

                if (this.clickCount >= 2) {
                    permissionButton.setVisibility(View.VISIBLE);
                }
                break;
            case com.talvotro.motorcar.R.id.btn_skip_permission:
                requireActivity().getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit().putBoolean(permission, false).apply();
                permissions = new String[]{permission};
                ((Speed_Activity) this.listener).requestPermission(permissions);
                break;
        }
    }
}
